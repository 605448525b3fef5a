/*
 * Lists the subscription's categories in an income tab (sign "+") and an expense tab (sign "-"),
 * and lets the user add, rename or delete them within per-sub-user permissions. At creation,
 * permissions are loaded first and the views are bound after. Each reload then reads every
 * category from the Room DAO, keeps the current subscription's undeleted ones in list, and narrows
 * them to the selected sign in listFilter, which backs the ListView. Saving writes only to the
 * local database when the user is not logged in; otherwise the change goes to the server, and a
 * failure falls back to a local write. Saves and the delete callback end in updateAdapter, which
 * reloads and rebinds the list.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterCategoriesRoom;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

public class ActivityEditCategories extends AppCompatActivity {

    private final static String TAG = "EDIT_CATEGORIES";
    /**
     * These match the popup menu's row positions: "update" is added first (0) and "delete" second
     * (1).
     */
    private static final int ACTION_UPDATE = 0;
    private static final int ACTION_DELETE = 1;

    private TextView tabItem;
    private TextView tabItem1;
    private ListView listViewCategory;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout layoutNoRecords;
    private AdapterCategoriesRoom adapter;
    private CustomDialog customDialog;
    private Room room;
    private Utilities utilities;
    /**
     * Filled by setUserPk; an owner value of 0 makes setPermissions read sub-user rights for pk.
     */
    private int pk;
    private int owner;
    private int fk_subscription;
    /**
     * Everything is allowed by default, and these are only narrowed for a sub-user whose row
     * exists.
     */
    private boolean canAdd = true;
    private boolean canUpdate = true;
    private boolean canDelete = true;
    /**
     * 0 is the income tab and 1 the expense tab; the tab handlers always change this together with
     * sign.
     */
    private int positionTabs = 0;
    private String sign = "+";
    /**
     * list holds the subscription's active categories; listFilter is the subset with the current
     * sign, and it is what the adapter shows and item clicks index into.
     */
    private List<EntityCategory> list = new ArrayList<>();
    private List<EntityCategory> listFilter = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_categories);
        // initActivity must run first, because loadList inside findViewById needs room and
        // utilities.
        initActivity();
        findViewById();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key goes through onBackPressed(View) so it gets the same slide animation as the
        // on-screen arrow; every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Back button action
            View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
            onBackPressed(view);
        }
        return false;
    }

    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    private void initActivity() {
        customDialog = new CustomDialog(this);
        room = Room.Companion.database(this);
        utilities = new Utilities(this);
        setUserPk();
        setPermissions();
    }

    private void findViewById() {
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);

        listViewCategory = findViewById(R.id.listViewCategory);
        layoutNoRecords = findViewById(R.id.layoutNoRecords);
        refreshLayout = findViewById(R.id.refreshLayout);
        tabItem = findViewById(R.id.tabItem);
        tabItem1 = findViewById(R.id.tabItem1);

        // loadList fills listFilter before any adapter is built; setListAdapter then colours the
        // tabs and rebuilds from a fresh load.
        loadList();
        setAdapter();
        // The item click listener set in setAdapter stays on the ListView, so it survives
        // setListAdapter swapping in new adapters.
        setListAdapter();
        onClick();
    }

    private void onClick() {
        findViewById(R.id.textNewCategory).setOnClickListener(this::onAddClick);
        tabItem.setOnClickListener(this::onIncomeTabClick);
        tabItem1.setOnClickListener(this::onExpenseTabClick);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    void onAddClick(View v) {
        if (canAdd) {
            showDialogUpdate(null);
        } else {
            customDialog.createDialog(
                    R.string.message_permission_denied,
                    "PERMISSION_ADD",
                    R.layout.dialog_attention
            );
        }
    }

    void onIncomeTabClick(View v) {
        // Tapping the tab that is already selected does nothing, so there is no reload.
        if (positionTabs != 0) {
            sign = "+";
            positionTabs = 0;
            setListAdapter();
        }
    }

    void onExpenseTabClick(View v) {
        if (positionTabs != 1) {
            sign = "-";
            positionTabs = 1;
            setListAdapter();
        }
    }

    void onRefreshRequested() {
        // Syncing requires a logged-in user; otherwise the spinner is stopped and the list is left
        // as it is.
        if (new Utilities(this).isLogged()) {
            processRefresh();
        } else {
            closeRefresh(false);
        }
    }

    private void setListAdapter() {
        //tab selection
        if (positionTabs == 0) {
            tabItem1.setTextColor(getColor(R.color.grey_800));
            tabItem.setTextColor(getColor(R.color.orange_400));
        } else {
            tabItem1.setTextColor(getColor(R.color.orange_400));
            tabItem.setTextColor(getColor(R.color.grey_800));
        }
        lineSelect();
        // The database is read again on every call, so a tab switch or refresh shows what is
        // currently stored.
        loadList();
        adapter = new AdapterCategoriesRoom(this, listFilter);
        listViewCategory.setAdapter(adapter);
    }

    private void lineSelect() {
        View divider_tab = findViewById(R.id.divider_tab);
        View divider_tab1 = findViewById(R.id.divider_tab1);
        if (positionTabs == 0) {
            divider_tab.setVisibility(View.VISIBLE);
            divider_tab1.setVisibility(View.GONE);
        } else {
            divider_tab.setVisibility(View.GONE);
            divider_tab1.setVisibility(View.VISIBLE);
        }
    }

    private void processRefresh() {
        Log.i(TAG, "processRefresh()");
        // Pulls server changes; onRefreshResult receives the outcome.
        new ServerDatabase(this).sync().requestSyncChanges(this::onRefreshResult);
    }

    void onRefreshResult(boolean success, boolean b, String message) {
        if (!success) {
            customDialog.createDialog(
                    R.string.server_error,
                    message,
                    R.layout.dialog_attention
            );
        }
        // The spinner always stops, but the list is rebuilt only after a successful sync.
        closeRefresh(success);
    }

    private void closeRefresh(boolean success) {
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (success) {
            setListAdapter();
        }
    }

    /**
     * Insert list in the listView
     */
    private void setAdapter() {
        adapter = new AdapterCategoriesRoom(this, listFilter);
        listViewCategory.setAdapter(adapter);
        listViewCategory.setOnItemClickListener(this::onCategoryItemClick);
    }

    /**
     * Shows the update / delete menu for a category in a popup
     *
     * @param view     The view
     * @param category The category to edit or delete
     */
    private void popupMenu(View view, EntityCategory category) {
        Log.i(TAG, "popupMenu()");

        Dialog dialog = new CustomDialog(this).buildDialogList(R.layout.menu);

        ListView listView = dialog.findViewById(R.id.listMenu);
        ArrayList<ModelImageText> arrayList = new ArrayList<>();
        arrayList.add(new ModelImageText(getString(R.string.update), R.drawable.menu_edit));
        arrayList.add(new ModelImageText(getString(R.string.delete), R.drawable.menu_delete));
        AdapterImageText adapter = new AdapterImageText(this, arrayList);
        listView.setAdapter(adapter);
        // The lambda carries the tapped row's view and category; the menu position picks the
        // ACTION_ constant in doActions.
        listView.setOnItemClickListener((p, v, position, id) -> onCategoryOptionItemClick(this, view, category, dialog, p, v, position, id));

        dialog.show();
    }

    public static void onCategoryOptionItemClick(ActivityEditCategories categories, View view, EntityCategory category, Dialog dialog, AdapterView<?> p, View v, int position, long id) {
        // The action runs before the menu closes, so an update dialog opens while the menu is
        // still up.
        categories.doActions(position, view, category);
        dialog.dismiss();
    }

    private void layoutVisibility() {
        Log.i(TAG, "layoutVisibility()");
        // Called from processList, so the empty-state view follows listFilter on every reload and
        // tab switch.
        if (listFilter.isEmpty()) {
            layoutNoRecords.setVisibility(View.VISIBLE);
        } else {
            layoutNoRecords.setVisibility(View.GONE);
        }
    }

    private void setUserPk() {
        ValidationGetPk obj = new ValidationGetPk(this);
        pk = obj.getPk();
        owner = obj.getOwner();
        fk_subscription = obj.getPk_subscription();
    }

    private void setPermissions() {
        Log.i(TAG, "setPermissions()");
        // Owners keep every permission; for a sub-user with no stored row, the defaults also stay
        // true.
        if (owner == 0) {
            EntitySubUser usr = room.DaoSubUser().get(pk);
            if (usr != null) {
                // Only a stored value of 1 grants the right; any other value denies it.
                canAdd = usr.getColumnAdd() == 1;
                canUpdate = usr.getColumnUpdate() == 1;
                canDelete = usr.getColumnDelete() == 1;
            }
        }
    }

    /**
     * Loads the active categories of the subscription from the database and filters them
     */
    private void loadList() {
        // All categories are fetched and filtered in memory rather than queried per subscription.
        list = room.DaoCategory().getAll().stream()
                .filter(this::isActiveForSubscription)
                .collect(Collectors.toList());
        processList();
    }

    boolean isActiveForSubscription(EntityCategory n) {
        // Both the server-deleted flag and the local-deleted flag must be 0 for a category to be
        // shown.
        return n.getFkSubscription() == utilities.getFkSubscription()
                && n.getDeleted() == 0
                && n.getLocalDeleted() == 0;
    }

    private void processList() {
        listFilter = list.stream()
                .filter(this::matchesSign)
                .collect(Collectors.toList());
        layoutVisibility();
    }

    boolean matchesSign(EntityCategory n) {
        // Exact string match, so a "+" category shows only under the income tab.
        return n.getSign().equals(sign);
    }

    /**
     * Call the updateAdapter() method
     */
    void onActionUpdated(boolean success) {
        // The success flag is ignored; the list is reloaded either way.
        updateAdapter();
    }

    /**
     * Shows a dialog to add or update a category
     */
    public void showDialogUpdate(EntityCategory category) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_edit_category);

        TextView titleDialog = dialog.findViewById(R.id.titleDialog);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        EditText editCategory = dialog.findViewById(R.id.editCategory);

        buttonClose.setOnClickListener(v -> onCancelClick(dialog, v));
        editCategory.requestFocus();

        // A null argument means a new category; pk 0 later sends save down the insert path.
        if (category != null) {
            titleDialog.setText(R.string.category_edit);
            editCategory.setText(category.getCategoryName());
        } else {
            category = new EntityCategory();
            category.setPkCategory(0);
        }
        // A final copy is needed because the lambda cannot capture category after it was
        // reassigned.
        final EntityCategory finalCategory = category;
        buttonOk.setOnClickListener(v -> onSaveClick(dialog, editCategory, finalCategory, v));
    }

    static void onCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    void onSaveClick(Dialog dialog, EditText editCategory, EntityCategory finalCategory, View v) {
        save(dialog, editCategory, finalCategory);
    }

    private void save(Dialog dialog, EditText editCategory, EntityCategory category) {
        Log.i(TAG, "save:");
        // The name is trimmed first, so "  Food " is saved as "Food" and input of only spaces
        // fails as empty.
        String description = editCategory.getText().toString().trim();
        if (validations(description, category)) {
            // A pk of 0 marks a category not yet stored; any other pk is an existing row to
            // rename.
            if (category.getPkCategory() == 0) {
                insert(category, dialog, description);
            } else {
                update(category, dialog, description);
            }
        }
    }

    private void insert(EntityCategory category, Dialog dialog, String description) {
        category.setCategoryName(description);
        // A new category takes the sign of the visible tab, so it appears in the tab the user is
        // on.
        category.setSign(sign);
        category.setFkSubscription(utilities.getFkSubscription());

        // When logged out, the record is only inserted locally and no server call is made.
        if (!utilities.isLogged()) {
            room.DaoCategory().insert(category);
            dialog.dismiss();
            updateAdapter();
        } else {
            requestInsert(dialog, category);
        }
    }

    private void doActions(int position, View view, EntityCategory category) {
        // This local pk shadows the user pk field and holds the category key passed to the delete
        // dialog.
        int pk = category.getPkCategory();
        switch (position) {
            case ACTION_UPDATE: {
                if (canUpdate) {
                    showDialogUpdate(category);
                } else {
                    customDialog.createDialog(
                            R.string.message_permission_denied,
                            "PERMISSION_UPDATE",
                            R.layout.dialog_attention
                    );
                }
                break;
            }
            case ACTION_DELETE: {
                if (canDelete) {
                    // The table name and key are handed to the shared delete dialog, and
                    // onActionUpdated reloads the list afterwards.
                    customDialog.showDialogDelete("categories", pk, view, this::onActionUpdated);
                } else {
                    customDialog.createDialog(
                            R.string.message_permission_denied,
                            "PERMISSION_DELETE",
                            R.layout.dialog_attention
                    );
                }
                break;
            }
        }
    }

    private void requestInsert(Dialog dialog, EntityCategory category) {
        new ServerDatabase(this).category().requestInsert(category, (success, b, message) -> onCategoryServiceFinished(this, category, dialog, success, b, message));
    }

    public static void onCategoryServiceFinished(ActivityEditCategories categories, EntityCategory category, Dialog dialog, boolean success, boolean b, String message) {
        Log.i(TAG, "requestInsert: " + success);
        // If the server insert fails, the category is still inserted locally so the entry is kept;
        // on success nothing is written locally here.
        if (!success) {
            String result = categories.getString(R.string.message_server_save_error) + " " + message;
            categories.customDialog.createDialog(
                    R.string.server_error,
                    result,
                    R.layout.dialog_attention
            );
            categories.room.DaoCategory().insert(category);
        }
        // The list reloads and the dialog closes whether the request succeeded or failed.
        categories.updateAdapter();
        dialog.dismiss();
    }

    private void update(EntityCategory e, Dialog dialog, String description) {
        // The stored row is fetched again and edited, not the list object; if no row has that pk,
        // nothing happens and the dialog stays open.
        EntityCategory category = room.DaoCategory().get(e.getPkCategory());
        if (category != null) {
            category.setCategoryName(description);
            if (!utilities.isLogged()) {
                room.DaoCategory().update(category);
                dialog.dismiss();
                updateAdapter();
            } else {
                requestUpdate(dialog, category);
            }
        }
    }

    private void requestUpdate(Dialog dialog, EntityCategory category) {
        new ServerDatabase(this).category().requestUpdate(category, (success, b, message) -> onCategoryServiceCompleted(this, category, dialog, success, b, message));
    }

    public static void onCategoryServiceCompleted(ActivityEditCategories categories, EntityCategory category, Dialog dialog, boolean success, boolean b, String message) {
        if (!success) {
            String result = categories.getString(R.string.message_server_save_error) + " " + message;
            categories.customDialog.createDialog(
                    R.string.server_error,
                    result,
                    R.layout.dialog_attention
            );
            // After a server failure the row is flagged with localUpdate = 1 and saved locally
            // with the new name.
            category.setLocalUpdate(1);
            categories.room.DaoCategory().update(category);
        }
        categories.updateAdapter();
        dialog.dismiss();
    }

    /**
     * Reloads the list and calls setListAdapter()
     */
    private void updateAdapter() {
        Log.i(TAG, "updateAdapter()");
        loadList();
        setListAdapter();
    }

    /**
     * Make data validations
     */
    private boolean validations(String newName, EntityCategory category) {
        Log.i(TAG, "validations()");
        Functions obj = new Functions(this);
        // Checks run in order (empty, apostrophe, over 50 characters, duplicate), and the first
        // failure reports the problem and stops the save.
        if (newName.isEmpty()) {
            obj.toast(R.string.category_valid_name);
            return false;
        }
        if (newName.contains("'")) {
            obj.toast(R.string.message_apostrophe_category);
            return false;
        }
        // A 50-character name passes; 51 characters is rejected, with "50" shown in the dialog.
        if (newName.length() > 50) {
            customDialog.createDialog(
                    R.string.characters_exceeded,
                    "50",
                    R.layout.dialog_attention
            );
            return false;
        }
        EntityCategory categoryWithSameName = null;
        // For an existing category, its own pk is excluded so keeping its current name is not a
        // duplicate; duplicates are only checked within the current sign.
        if (category.getPkCategory() > 0) {
            categoryWithSameName = room.DaoCategory().getByNameCoincidences(
                    fk_subscription, newName, sign, category.getPkCategory()
            );
        } else {
            categoryWithSameName = room.DaoCategory().getByNameCoincidences(fk_subscription, newName, sign);
        }
        if (categoryWithSameName != null) {
            obj.toast(R.string.category_duplicate);
            return false;
        }
        return true;
    }

    void onCategoryItemClick(AdapterView<?> p, View v, int position, long id) {
        // The position indexes listFilter, the same list the current adapter was built from.
        popupMenu(v, listFilter.get(position));
    }
}
