/*
 * Shows the current subscription's projects from the local Room database and lets the user select,
 * add, edit or delete them, each guarded by permission flags. A tap on a row opens a three-entry
 * menu dialog whose position is used directly as the action code; add and edit share one form
 * dialog. When the user is logged in, saves and deletes go through ServerDatabase, and the
 * callbacks fall back to writing the row locally with a pending flag if the server call fails.
 * Swipe-to-refresh runs a server sync, and onResume reloads user identity, permissions and the
 * list each time the fragment becomes visible.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.OnUpdateBalanceListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.adapters.AdapterProjectRoom;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

public class FragmentProjects extends Fragment {

    private CustomDialog customDialog;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private EditText editProjectName, editInitialBalance;
    private Functions functions;
    private ListView listProjects;
    private OnUpdateBalanceListener listener;
    private Room room;
    private SwipeRefreshLayout refreshLayout;
    private Utilities utilities;


    /**
     * These values must match the row order that ListPopup builds, because popupMenu passes the
     * tapped row position straight to doActions as the action.
     */
    private static final int ACTION_SELECT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_DELETE = 2;
    private static final String TAG = "FRAGMENT_PROJECTS";

    /**
     * Set in onAttach; every helper built in init and every string lookup relies on it, so nothing
     * here may run before attachment.
     */
    private Context context;
    /**
     * All three start true and are only narrowed by setPermissions in onResume, so a sub-user is
     * unrestricted until the first resume.
     */
    private boolean canAdd = true;
    private boolean canUpdate = true;
    private boolean canDelete = true;
    /**
     * Filled by userPk: the current user's pk, a flag where 0 means sub-user, and the subscription
     * key that the duplicate-name check in validations uses.
     */
    private int owner, pk, fk_subscription;
    /**
     * Must be the same list handed to the adapter, because onProjectItemClick indexes it by the
     * clicked row position; setListAdapter assigns both together.
     */
    private List<EntityProject> list;

    public FragmentProjects() {
        super(R.layout.fragment_projects);
    }

    /**
     * Builds a new list on every call, in the order select, update, delete, which is the order of
     * ACTION_SELECT, ACTION_UPDATE and ACTION_DELETE.
     */
    private List<ModelImageText> ListPopup() {
        List<ModelImageText> list = new ArrayList<>();
        list.add(new ModelImageText(context.getString(R.string.select), R.drawable.menu_select));
        list.add(new ModelImageText(context.getString(R.string.update), R.drawable.menu_edit));
        list.add(new ModelImageText(context.getString(R.string.delete), R.drawable.menu_delete));
        return list;
    }

    /**
     * Stops the swipe spinner; the list is reloaded only when the caller asks, which
     * onSyncComplete does only after a successful sync.
     */
    private void closeRefresh(boolean refreshList) {
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (refreshList) updateAdapter();
    }

    private void doActions(int action, View v, EntityProject item) {
        Log.i(TAG, "doActions()");
        switch (action) {

            case ACTION_SELECT:

                // Update selected
                databaseRepeatProcess.selectedProject(item.getPkProject());
                // The list is re-read so the adapter can show the new selection, and the host is
                // then told to refresh its balance, which may depend on the selected project.
                setListAdapter();
                listenerUpdate();
                break;

            case ACTION_UPDATE:

                if (canUpdate) {
                    showDialogUpdate(item);
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE",
                            R.layout.dialog_attention);
                }
                break;

            case ACTION_DELETE:

                if (canDelete) {
                    showDialogDelete(item.getPkProject(), v);
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_DELETE",
                            R.layout.dialog_attention);
                }
                break;
        }

    }

    /**
     * setListAdapter reads room, so init must already have run; onCreateView keeps that order.
     */
    private void findViewById(View view) {
        TextView textNewProject = view.findViewById(R.id.textNewProject);
        listProjects = view.findViewById(R.id.listProjects);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        userPk();
        setListAdapter();


        listProjects.setOnItemClickListener((parent, view1, position, id) -> onProjectItemClick(this, parent, view1, position, id));


        refreshLayout.setOnRefreshListener(() -> {
            // Refresh sync with server
            processRefreshIfLogged();
        });

        textNewProject.setOnClickListener(v -> onAddClick());
    }

    /**
     * Position 2 of the ListView maps to list.get(2), which holds only while list is the adapter's
     * own backing list.
     */
    public static void onProjectItemClick(FragmentProjects fragment, AdapterView<?> parent, View view1, int position, long id) {
        EntityProject item = fragment.list.get(position);
        fragment.showPopupForItem(view1, item);
    }

    private void init() {
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        customDialog = new CustomDialog(context);
        room = Room.Companion.database(context);
        functions = new Functions(context);
        utilities = new Utilities(context);
        ListPopup();
    }

    private void showPopupForItem(View view, EntityProject item) {
        popupMenu(view, item);
    }

    /**
     * When nobody is logged in there is nothing to sync, so only the spinner is stopped and the
     * list is left as is.
     */
    public void processRefreshIfLogged() {
        if (new Utilities(context).isLogged()) {
            processRefresh();
        } else {
            closeRefresh(false);
        }
    }

    public void onAddClick() {
        if (canAdd) {
            showDialogUpdate(null);
        } else {
            customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_ADD", R.layout.dialog_attention);
        }
    }

    /**
     * The action runs before the menu closes; update and delete open their own dialogs from here.
     */
    public void onPopupActionClick(View view, EntityProject item, Dialog dialog, int action) {
        doActions(action, view, item);
        dialog.dismiss();
    }

    public void onSyncComplete(boolean isResponse, boolean insetData, String message) {
        if (!isResponse) {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        closeRefresh(isResponse);
    }

    /**
     * On failure the row, already marked deleted by confirmDelete, is also flagged locally deleted
     * and written to Room, so it drops out of the list while still holding a pending flag. On
     * success only the row animation runs, and finishDelete reloads the list after the delay.
     */
    public void onDeleteResult(EntityProject item, View view, Dialog dialog, boolean isResponse, boolean insetData, String message) {
        if (!isResponse) {
            item.setLocalDeleted(1);
            String messageShow = context.getString(R.string.message_server_save_error) + " " + message;
            customDialog.createDialog(R.string.server_error, messageShow, R.layout.dialog_attention);
            room.DaoProject().update(item);
            updateAdapter();
        } else {
            startAnimationDelete(view);
        }
        dialog.dismiss();
    }

    /**
     * If the server call fails, the project is still kept by inserting it into Room with
     * localUpdate set to 1; the dialog closes and the list reloads either way.
     */
    public void onInsertResult(EntityProject item, Dialog dialog, boolean isResponse, boolean insetData, String message) {
        if (!isResponse) {
            item.setLocalUpdate(1);
            room.DaoProject().insert(item);
            String messageShow = context.getString(R.string.message_server_save_error) + " " + message;
            customDialog.createDialog(R.string.server_error, messageShow, R.layout.dialog_attention);
        }
        dialog.dismiss();
        updateAdapter();
    }

    public void onUpdateResult(EntityProject item, Dialog dialog, boolean isResponse, boolean insetData, String message) {
        if (!isResponse) {
            item.setLocalUpdate(1);
            room.DaoProject().update(item);
            String messageShow = context.getString(R.string.message_server_save_error) + " " + message;
            customDialog.createDialog(R.string.server_error, messageShow, R.layout.dialog_attention);
        }
        dialog.dismiss();
        updateAdapter();
    }

    /**
     * A row is listed only if it is not marked deleted and its subscription equals the one
     * Utilities reports now. For example, with subscription 7, rows of subscription 0 or 8 are
     * hidden.
     */
    public boolean matchesSubscription(EntityProject item) {
        return item.getDeleted() == 0 && item.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * The project is read again from Room by pk rather than trusted from the row. A missing
     * project, or the one currently selected, cannot be deleted, so the user sees a notice and the
     * confirm dialog closes. With subscription 0 the deletion stays local; any other value sends
     * it to the server, and the outcome is handled in onDeleteResult.
     */
    private void confirmDelete(int pk_project, Dialog dialog, View view, View v) {
        EntityProject item = room.DaoProject().get(pk_project);
        if (item == null || item.getSelected() == 1) {
            customDialog.createDialog(R.string.message_delete_project, "", R.layout.dialog_attention);
            dialog.dismiss();
            return;
        }
        item.setDeleted(1);
        if (utilities.getFkSubscription() != 0) {
            requestDelete(item, dialog, view);
        } else {
            room.DaoProject().update(item);
            startAnimationDelete(view);
            dialog.dismiss();
        }
    }

    public void saveFromDialog(EntityProject item, Dialog dialog) {
        item.setProjectName(editProjectName.getText().toString());
        // An empty balance field becomes 0; any other text is converted with the same helper
        // that save uses before its own rounding and validation.
        item.setInitialBalance(editInitialBalance.getText().toString().length() > 0 ? functions.strToDouble(editInitialBalance.getText().toString()) : 0d);
        save(item, dialog);
    }

    /**
     * The list is re-read before closing so that edits made to the form do not affect what is
     * shown.
     */
    private void cancelUpdate(Dialog dialog) {
        setListAdapter();
        dialog.dismiss();
    }

    /**
     * Runs after the delete animation delay: it shows the deleted notice, reloads the list and
     * lets the host refresh its balance.
     */
    private void finishDelete() {
        customDialog.showMessageDeleted();
        updateAdapter();
        listenerUpdate();
    }

    /**
     * Listener to update balance on the activity
     */
    private void listenerUpdate() {
        if (listener != null) listener.updateBalance();
    }

    private void popupMenu(View v, EntityProject item) {
        Log.i(TAG, "popupMenu()");

        List<ModelImageText> list = ListPopup();

        // Each tap builds a new menu dialog; the lambda below captures this dialog and the tapped
        // item, so a later tap cannot act on the wrong project.
        Dialog dialog = customDialog.buildDialogList(R.layout.menu);
        ListView menu = dialog.findViewById(R.id.listMenu);
        menu.setAdapter(new AdapterImageText(context, list));

        menu.setOnItemClickListener((parent, view1, position, id) ->
                onPopupActionClick(v, item, dialog, position));
    }

    private void processRefresh() {
        Log.i(TAG, "processRefresh()");
        ServerDatabase serverDatabase = new ServerDatabase(context);
        // The result arrives in onSyncComplete, which closes the refresh spinner either way.
        serverDatabase.sync().requestSyncChanges((isResponse, insetData, message) ->
                onSyncComplete(isResponse, insetData, message));
    }

    /**
     * Process the deletion of an object
     */
    private void requestDelete(EntityProject item, Dialog dialog, View view) {
        ServerDatabase serverDatabase = new ServerDatabase(context);
        // Whether the call succeeds or fails, the deleted row view and confirm dialog are handed
        // on to onDeleteResult.
        serverDatabase.project().requestDelete(item, (isResponse, insetData, message) ->
                onDeleteResult(item, view, dialog, isResponse, insetData, message));
    }

    /**
     * Process of insert of a new object
     */
    private void requestInsert(EntityProject item, Dialog dialog) {
        Log.i(TAG, "requestInsert: ");
        ServerDatabase serverDatabase = new ServerDatabase(context);
        serverDatabase.project().requestInsert(item, (isResponse, insetData, message) ->
                onInsertResult(item, dialog, isResponse, insetData, message));
    }


    /**
     * Process of update of an object
     */
    private void requestUpdate(EntityProject item, Dialog dialog) {
        Log.i(TAG, "requestUpdate: ");
        ServerDatabase serverDatabase = new ServerDatabase(context);
        serverDatabase.project().requestUpdate(item, (isResponse, insetData, message) ->
                onUpdateResult(item, dialog, isResponse, insetData, message));
    }

    /**
     * Validate and update or insert values
     */
    private void save(EntityProject item, Dialog dialog) {
        Log.i(TAG, "save()");
        // Check if the new values are correct
        String projectName = editProjectName.getText().toString();
        // Validation uses the rounded balance text, while the item keeps the value saveFromDialog
        // already parsed from the unrounded text.
        String initialBalance = functions.roundString(editInitialBalance.getText().toString());
        double initialBalanceDouble = functions.strToDouble(initialBalance);
        // The subscription is stamped on the item before validation, so a rejected save still
        // leaves it changed on the in-memory object.
        item.setFkSubscription(utilities.getFkSubscription());

        if (validations(projectName, initialBalanceDouble, item.getPkProject())) {
            // A pk of 0 means the project has not been stored yet, so it is inserted; any other pk
            // is updated. When logged in, the server callbacks dismiss the dialog; otherwise the
            // change is written to Room and the dialog is closed here.
            if (item.getPkProject() == 0) {

                if (utilities.isLogged()) {
                    requestInsert(item, dialog);
                } else {
                    room.DaoProject().insert(item);
                    updateAdapter();
                    dialog.dismiss();
                }

            } else {
                if (utilities.isLogged()) {
                    requestUpdate(item, dialog);
                } else {
                    room.DaoProject().update(item);
                    updateAdapter();
                    dialog.dismiss();
                }
            }
        }
    }

    private void setListAdapter() {
        Log.i(TAG, "setListAdapter");
        // Reloads from Room every time and keeps only rows that pass matchesSubscription, then
        // gives the same list object to a new adapter.
        list = room.DaoProject().getAll().stream()
                .filter(this::matchesSubscription).collect(Collectors.toList());
        listProjects.setAdapter(new AdapterProjectRoom(context, list));
    }

    /**
     * Hierarchically check user roles
     */
    private void setPermissions() {
        Log.i(TAG, "setPermissions()");
        // Only sub-users (owner 0) are restricted; owners get every permission. If no sub-user
        // row is found, the previous flags stay, which are all true at first.
        if (owner == 0) {
            EntitySubUser subUser = room.DaoSubUser().get(pk);
            if (subUser != null) {
                canAdd = subUser.getColumnAdd() == 1;
                canUpdate = subUser.getColumnUpdate() == 1;
                canDelete = subUser.getColumnDelete() == 1;
            }
        } else {
            canAdd = canUpdate = canDelete = true;
        }
    }

    private void showDialogDelete(int pk_project, View view) {
        Log.i(TAG, "showDialogDelete()");

        // The pk and the row view are passed through to confirmDelete; the view is the one
        // animated once the deletion succeeds.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        TextView textInfo = dialog.findViewById(R.id.textBody);

        textInfo.setText(R.string.message_question_05);
        buttonClose.setOnClickListener(v -> onCancelDeleteClick(dialog, v));
        buttonOk.setOnClickListener(v -> confirmDelete(pk_project, dialog, view, v));
    }

    public static void onCancelDeleteClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showDialogUpdate(EntityProject item) {
        Log.i(TAG, "showDialogUpdate()");

        // The form fields are stored in instance fields, and save and validations read them from
        // there, so they always refer to the most recently opened form.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_edit_project);
        TextView titleDialog = dialog.findViewById(R.id.titleDialog);

        editProjectName = dialog.findViewById(R.id.editProjectName);
        editProjectName.requestFocus();
        editInitialBalance = dialog.findViewById(R.id.editInitialBalance);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        String projectNameString = "";
        double initialBalance = 0d;

        // A null item means add: a new EntityProject is created, and the title is changed only in
        // the update case.
        if (item == null) {
            item = new EntityProject();
        } else {
            projectNameString = item.getProjectName();
            initialBalance = item.getInitialBalance();
            titleDialog.setText(R.string.update);
        }

        editProjectName.setText(projectNameString);
        // The balance is shown rounded by Functions, so what the user sees matches what save will
        // validate.
        editInitialBalance.setText(functions.roundDouble(initialBalance));

        // The lambda below needs an effectively final variable, and item was reassigned above, so
        // it is copied here.
        EntityProject projectToSave = item;
        buttonOk.setOnClickListener(v -> saveFromDialog(projectToSave, dialog));
        buttonClose.setOnClickListener(v -> cancelUpdate(dialog));
    }

    private void startAnimationDelete(View v) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.delete);
        v.startAnimation(animation);
        // The list reload and message are posted on the main thread after the delay set in
        // resources, so the row can finish its delete animation first.
        new Handler(Looper.getMainLooper()).postDelayed(this::finishDelete, context.getResources().getInteger(R.integer.animation_delete_delay));
    }

    /**
     * Update list in adapter
     */
    private void updateAdapter() {
        Log.i(TAG, "updateAdapter()");
        List<EntityProject> database = room.DaoProject().getAll();
        // This list is then replaced inside setListAdapter, whose subscription filter also drops
        // deleted rows.
        list = database.stream().filter(FragmentProjects::isNotDeleted).collect(Collectors.toList());
        setListAdapter();
    }

    public static boolean isNotDeleted(EntityProject item) {
        return item.getDeleted() == 0;
    }

    /**
     * Gets pk of the current user.
     */
    private void userPk() {
        Log.i(TAG, "userPk()");
        // All three values come from one ValidationGetPk, so they describe the same user; onResume
        // re-reads them so that a change of user is picked up.
        ValidationGetPk validationGetPk = new ValidationGetPk(context);
        pk = validationGetPk.getPk();
        owner = validationGetPk.getOwner();
        fk_subscription = validationGetPk.getPk_subscription();
    }

    /**
     * Get the data entered from the dialog and check if it is valid.
     */
    private boolean validations(String projectName, double initialBalance, int pk) {
        Log.i(TAG, "validations()");
        EntityProject item1;

        // Checks run in order and stop at the first failure, so only one toast or dialog is shown
        // per save.
        if (projectName.isEmpty()) {
            functions.toast(R.string.project_valid_name);
            return false;
        }

        if (projectName.contains("'")) {
            functions.toast(R.string.message_apostrophe_project);
            return false;
        }

        if (projectName.length() > 50) {
            String messageLength = getString(R.string.project_name) + " 50";
            customDialog.createDialog(R.string.characters_exceeded, messageLength, R.layout.dialog_attention);
            return false;
        }

        // EditText.length() counts the characters of the raw balance text, not its numeric value;
        // 21 characters is rejected even when the number is small.
        if (editInitialBalance.length() > 20) {
            String messageLength = getString(R.string.add_initial_balance) + " " + 20;
            customDialog.createDialog(R.string.characters_exceeded, messageLength, R.layout.dialog_attention);
            return false;
        }

        if (initialBalance < 0) {
            functions.toast(R.string.message_attention_01);
            return false;
        }

        // The duplicate lookup uses the name and the subscription key from userPk. Finding the
        // project being edited is allowed: editing pk 5 whose lookup returns pk 5 passes, while a
        // new project (pk 0) that matches an existing name is rejected.
        item1 = room.DaoProject().getValidate(projectName, fk_subscription);

        if (item1 != null && item1.getPkProject() != pk) {
            functions.toast(R.string.project_duplicate);
            return false;
        }

        // return true if all conditions are fulfilled
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        // If the host activity does not implement OnUpdateBalanceListener, the cast fails, the
        // error is logged and reported, and listener stays null; listenerUpdate checks for null
        // before calling it.
        try {
            listener = (OnUpdateBalanceListener) context;
        } catch (ClassCastException classCastException) {
            FirebaseCrashlytics.getInstance().recordException(classCastException);
            Log.e(TAG, "Can not implement FragmentProjects listener: " + classCastException);
        }

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_projects, container, false);
        // init must come before findViewById, because setListAdapter there uses the Room instance
        // that init creates.
        init();
        findViewById(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The reference to the activity is cleared so that a delayed finishDelete after detachment
        // cannot call back into it.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        new SetAnalytics(context);
        // The order matters: setPermissions reads owner and pk, which userPk must refresh first.
        userPk();
        setPermissions();
        updateAdapter();
    }
}
