/*
 * Builds, shows and wires the app's dialogs, toasts and popup lists, and runs the category-create
 * and record-delete flows behind them. Every builder goes through buildDialog, which shows the
 * dialog and remembers it in the dialog field. Some flows park their inputs in fields (sign,
 * textDate, requestCode) that the static click handlers read later, so a second call on the same
 * instance overwrites what an open dialog will use. Deletes and category inserts go to
 * ServerDatabase when there is a subscription or login, fall back to Room flags when the request
 * fails, and end by dismissing and reporting.
 */
package mic.app.gastosdecompras.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import java.util.List;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.BuildConfig;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.adapters.AdapterCategoriesRoom;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;

/**
 * Builds and shows the app's dialogs. Every builder shows the dialog it returns.
 */
public class CustomDialog {

    private final Context context;
    private final Utilities utilities;
    private final Functions functions;
    private final Room room;
    /**
     * Sign of the categories to list; dialogListViewCategories sets it before filtering, and the
     * static filterCategory reads it.
     */
    private String sign = "+";
    /**
     * Target of the last showDialogCalendar call; onDateDialogFirstClick writes the chosen date
     * into it.
     */
    private TextView textDate;
    /**
     * Kept from showDialogPermission so onMessageDialogClick can pass it to requestPermissions,
     * which hands it back to the activity's result callback.
     */
    private int requestCode;
    /**
     * The latest dialog built on this instance. onFirstViewClick, onSecondViewClick and
     * onOtherViewClick dismiss this one.
     */
    private Dialog dialog;

    public interface OnCategory {
        void getCategory(int id);
    }

    public interface OnUpdatedDate {
        void updated(String date);
    }

    public interface OnFinished {
        void finished(boolean ok);
    }

    public CustomDialog(Context context) {
        this.context = context;
        utilities = new Utilities(context);
        functions = new Functions(context);
        room = Room.Companion.database(context);
    }

    /**
     * Shows the dialog before returning, so callers look up views and attach listeners on a dialog
     * already on screen. The layout must hold every id the caller looks up.
     */
    public Dialog buildDialog(@LayoutRes int layout) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    public Dialog buildDialogList(@LayoutRes int layout) {
        Dialog list = buildDialog(layout);
        // List menus close on a tap outside the window.
        list.setCanceledOnTouchOutside(true);
        return list;
    }

    /**
     * The layout must contain titleDialog, textLine1 and buttonOk. OK only dismisses, so this
     * serves information, attention and error messages alike.
     */
    public void createDialog(@StringRes int title, String detail, @LayoutRes int layout) {
        Dialog dialog = buildDialog(layout);
        ((TextView) dialog.findViewById(R.id.titleDialog)).setText(title);
        ((TextView) dialog.findViewById(R.id.textLine1)).setText(detail);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> onOkClick(dialog, v));
    }

    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public void showDialogAbout() {
        createDialog(R.string.dialog_about, context.getString(R.string.app_name) + "\n"
                + context.getString(R.string.text_version, getVersion()), R.layout.dialog_information);
    }

    public void showMessageSaved() {
        Toast.makeText(context, R.string.message_saved, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDeleted() {
        Toast.makeText(context, R.string.message_deleted, Toast.LENGTH_SHORT).show();
    }

    /**
     * dialog_confirm supplies textBody, buttonOk and buttonClose; callers attach both buttons.
     */
    private Dialog buildDialogConfirm(@StringRes int message) {
        Dialog dialog = buildDialog(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.textBody)).setText(message);
        return dialog;
    }

    public void showDialogPlanRequired() {
        Dialog dialog = buildDialogConfirm(R.string.message_plan_required);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> onConfirmDialogFirstClick(this, dialog, v));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onConfirmDialogOtherClick(this, dialog, v));
    }

    public void showDialogPermission(int requestCode) {
        this.requestCode = requestCode;
        Dialog dialog = buildDialogConfirm(R.string.message_permission_storage);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v ->
                onMessageDialogClick(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, dialog, v));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onNegativeClick(dialog, v));
    }

    /**
     * The width copies the anchor's current width, so the anchor must already be laid out.
     * Focusable plus outside-touchable lets a tap outside close the popup.
     */
    public PopupWindow buildPopupWindow(TextView anchor) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public void displayPopup(PopupWindow popupWindow, TextView anchor, ListView listView) {
        popupWindow.setContentView(listView);
        popupWindow.showAsDropDown(anchor);
    }

    // Categories of the sign, for the add/edit record screens; the row picked is written to target.
    public void dialogListViewCategories(String sign, TextView target, OnCategory onCategory) {
        this.sign = sign;
        // Keeps categories of this sign and of the current subscription that are not deleted by
        // either flag. The filtered list is captured, so a clicked position indexes the same
        // entries the adapter shows.
        List<EntityCategory> list = room.DaoCategory().getAll().stream()
                .filter(c -> filterCategory(this, c))
                .collect(Collectors.toList());
        Dialog dialog = buildDialogList(R.layout.menu);
        ListView listMenu = dialog.findViewById(R.id.listMenu);
        listMenu.setAdapter(new AdapterCategoriesRoom(context, list));
        // Writes the name, dismisses, then reports the key, so the callback runs with the menu
        // already closed.
        listMenu.setOnItemClickListener((parent, view, position, id) -> {
            EntityCategory category = list.get(position);
            target.setText(category.getCategoryName());
            dialog.dismiss();
            onCategory.getCategory(category.getPkCategory());
        });
    }

    // month is 1-12; the date comes back as yyyy-MM-dd, as records store it.
    public void showDialogCalendar(TextView target, int year, int month, int day, OnUpdatedDate onUpdatedDate) {
        textDate = target;
        Dialog dialog = buildDialog(R.layout.dialog_calendar);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> onDateDialogFirstClick(this, onUpdatedDate, dialog, v));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onDateDialogOtherClick(this, onUpdatedDate, dialog, v));
    }

    // Creates a category of the sign as ActivityEditCategories does.
    public void showDialogCategoryCreate(String sign) {
        Dialog dialog = buildDialog(R.layout.dialog_edit_category);
        EditText editCategory = dialog.findViewById(R.id.editCategory);
        editCategory.requestFocus();
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onDismissClick(dialog, v));
        // validCategory runs on OK, so while a name is rejected the dialog stays open behind the
        // toast or message.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> onInputDialogClick(this, editCategory, sign, dialog, v));
    }

    /**
     * Checks in order and stops at the first failure: empty, apostrophe, more than 50 characters,
     * then a same-name, same-sign category in the current subscription found by
     * getByNameCoincidences. A 51-character name opens the characters_exceeded dialog showing 50.
     */
    private boolean validCategory(String name, String sign) {
        if (name.isEmpty()) {
            functions.toast(R.string.category_valid_name);
            return false;
        }
        if (name.contains("'")) {
            functions.toast(R.string.message_apostrophe_category);
            return false;
        }
        if (name.length() > 50) {
            createDialog(R.string.characters_exceeded, "50", R.layout.dialog_attention);
            return false;
        }
        if (room.DaoCategory().getByNameCoincidences(utilities.getFkSubscription(), name, sign) != null) {
            functions.toast(R.string.category_duplicate);
            return false;
        }
        return true;
    }

    /**
     * Error dialog whose body is the save-error text, a space, then the server's message.
     */
    private void saveServerError(String message) {
        createDialog(R.string.server_error, context.getString(R.string.message_server_save_error) + " " + message,
                R.layout.dialog_attention);
    }

    /**
     * Deletes a category ("categories") or a movement ("movements") after confirmation: on the
     * server when there is a subscription, and in Room.
     */
    public void showDialogDelete(String table, int pk, View anchor, OnFinished onFinished) {
        Dialog dialog = buildDialogConfirm(R.string.message_delete_record);
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onCancelClick(dialog, v));
        // OK runs the delete. The confirm dialog stays up until finishDelete dismisses it, which
        // for a server request is after the reply.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> delete(table, pk, anchor, onFinished, dialog));
    }

    private void delete(String table, int pk, View anchor, OnFinished onFinished, Dialog dialog) {
        // A subscription key of 0 means no server account, so the delete stays local.
        boolean server = utilities.getFkSubscription() != 0;
        // Any table value other than categories is handled as a movement.
        if (table.equals("categories")) {
            EntityCategory category = room.DaoCategory().get(pk);
            // A missing row reports false with no animation and no toast.
            if (category == null) {
                finishDelete(anchor, onFinished, dialog, false);
            } else if (server) {
                new ServerDatabase(context).category().requestDelete(category, (success, error, message) ->
                        onCategoryRequestFinished(this, room, category, anchor, onFinished, dialog, success, error, message));
            } else {
                // The local path reuses the server callback with success true, so the row ends as
                // after a successful request.
                onCategoryRequestFinished(this, room, category, anchor, onFinished, dialog, true, false, "");
            }
        } else {
            EntityMovement movement = room.DaoMovement().get(pk);
            if (movement == null) {
                finishDelete(anchor, onFinished, dialog, false);
            } else if (server) {
                new ServerDatabase(context).movement().requestDelete(pk, (success, error, message) ->
                        onMovementRequestFinished(this, movement, room, anchor, onFinished, dialog, success, error, message));
            } else {
                onMovementRequestFinished(this, movement, room, anchor, onFinished, dialog, true, false, "");
            }
        }
    }

    // Plays the delete animation on the row, then reports.
    private void finishDelete(View anchor, OnFinished onFinished, Dialog dialog, boolean ok) {
        dialog.dismiss();
        if (ok) anchor.startAnimation(AnimationUtils.loadAnimation(context, R.anim.delete));
        // With ok the report waits for the animation_delete_delay integer so the row animation can
        // play first. With false it is posted at once: a missing row gives delay 0 and
        // finished(false) with no toast.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (ok) showMessageDeleted();
            onFinished.finished(ok);
        }, ok ? context.getResources().getInteger(R.integer.animation_delete_delay) : 0);
    }

    // A failed server delete leaves the row flagged local_delete=1 for the next sync.
    public static void onCategoryRequestFinished(CustomDialog customDialog, Room room, EntityCategory category, View anchor,
                                                 OnFinished onFinished, Dialog dialog, boolean success, boolean error, String message) {
        // Categories are soft-deleted: deleted=1 is set in every case and the row stays in Room,
        // where filterCategory hides it from lists.
        category.setDeleted(1);
        if (!success) {
            category.setLocalDeleted(1);
            customDialog.saveServerError(message);
        }
        room.DaoCategory().update(category);
        // Reports true even after a failed request, since the row is already flagged locally.
        customDialog.finishDelete(anchor, onFinished, dialog, true);
    }

    public static void onMovementRequestFinished(CustomDialog customDialog, EntityMovement movement, Room room, View anchor,
                                                 OnFinished onFinished, Dialog dialog, boolean success, boolean error, String message) {
        // On success the movement is removed from Room; otherwise it stays with local_delete=1 and
        // the error is shown.
        if (success) {
            room.DaoMovement().delete(movement);
        } else {
            movement.setLocalDeleted(1);
            room.DaoMovement().update(movement);
            customDialog.saveServerError(message);
        }
        customDialog.finishDelete(anchor, onFinished, dialog, true);
    }

    public static boolean filterCategory(CustomDialog customDialog, EntityCategory category) {
        // Keeps a category only if its sign equals the sign field, its subscription key is the
        // current one, and both deleted and localDeleted are 0.
        return category.getSign().equals(customDialog.sign)
                && category.getFkSubscription() == customDialog.utilities.getFkSubscription()
                && category.getDeleted() == 0 && category.getLocalDeleted() == 0;
    }

    // OK of the create-category dialog: name, sign.
    public static void onInputDialogClick(CustomDialog customDialog, EditText editText, String sign, Dialog dialog, View view) {
        String name = editText.getText().toString().trim();
        if (!customDialog.validCategory(name, sign)) return;
        EntityCategory category = new EntityCategory();
        category.setPkCategory(0);
        category.setCategoryName(name);
        category.setSign(sign);
        category.setFkSubscription(customDialog.utilities.getFkSubscription());
        // Logged-out users save straight to Room. Logged-in users send the category to the server;
        // on a failed request the error is shown and the category is inserted in Room, and the
        // dialog closes in both outcomes.
        if (!customDialog.utilities.isLogged()) {
            customDialog.room.DaoCategory().insert(category);
            dialog.dismiss();
            customDialog.showMessageSaved();
        } else {
            new ServerDatabase(customDialog.context).category().requestInsert(category, (success, error, message) -> {
                if (!success) {
                    customDialog.saveServerError(message);
                    customDialog.room.DaoCategory().insert(category);
                }
                dialog.dismiss();
            });
        }
    }

    // OK of the permission dialog: asks again for the permission.
    public static void onMessageDialogClick(CustomDialog customDialog, String permission, Dialog dialog, View view) {
        dialog.dismiss();
        // requestPermissions needs an Activity; with any other context the dialog just closes.
        if (customDialog.context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) customDialog.context, new String[]{permission}, customDialog.requestCode);
        }
    }

    // OK of the plan-required dialog: offers the plans.
    public static void onConfirmDialogFirstClick(CustomDialog customDialog, Dialog dialog, View view) {
        dialog.dismiss();
        customDialog.context.startActivity(new Intent(customDialog.context, ActivityBilling.class));
    }

    public static void onConfirmDialogOtherClick(CustomDialog customDialog, Dialog dialog, View view) {
        dialog.dismiss();
    }

    // OK of the calendar: writes the date shown and reports yyyy-MM-dd.
    public static void onDateDialogFirstClick(CustomDialog customDialog, OnUpdatedDate onUpdatedDate, Dialog dialog, View view) {
        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        Functions functions = customDialog.functions;
        // Year, month and day joined with dashes. The picker's 0-based month gets +1 before
        // doubleDigit, so index 11 becomes 12.
        String date = datePicker.getYear() + "-" + functions.doubleDigit(datePicker.getMonth() + 1)
                + "-" + functions.doubleDigit(datePicker.getDayOfMonth());
        // The field shows the getDateToDisplay form, while the callback gets the dashed form built
        // above.
        customDialog.textDate.setText(functions.getDateToDisplay(date));
        dialog.dismiss();
        onUpdatedDate.updated(date);
    }

    public static void onDateDialogOtherClick(CustomDialog customDialog, OnUpdatedDate onUpdatedDate, Dialog dialog, View view) {
        dialog.dismiss();
    }

    // The last dialog built.
    public static void onFirstViewClick(CustomDialog customDialog, View view) {
        customDialog.dialog.dismiss();
    }

    public static void onSecondViewClick(CustomDialog customDialog, View view) {
        customDialog.dialog.dismiss();
    }

    public static void onOtherViewClick(CustomDialog customDialog, View view) {
        customDialog.dialog.dismiss();
    }

    /**
     * Dismiss-only handlers for plain button wiring; each closes the dialog it is given.
     */
    public static void onOkClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onAcceptClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onConfirmClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDismissClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onNegativeClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onPositiveClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
