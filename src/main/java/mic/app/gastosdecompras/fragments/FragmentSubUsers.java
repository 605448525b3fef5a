/*
 * Shows the sub users of the current subscription in a list and lets the owner add them, edit
 * their email and permissions, disable or re-enable them, and sync with the server by pulling to
 * refresh. onCreateView inflates the layout and calls init, which builds the helpers, reads the
 * subscription and user keys and fills the list from local rows. A tap on a row opens a two-item
 * menu whose index chooses the update or delete flow. Each flow writes local rows where needed and
 * sends a ServerDatabase request, and the request's callback either updates listSubUsers and the
 * adapter or shows the server message. The c_add, c_update and c_delete fields are shared by the
 * add and update dialogs and carry the permission flags that end up in the entity on save.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.adapters.AdapterSubUsers;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.EditTexts;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Needs onAttach to have run before onCreateView, because init and every ServerDatabase call use
 * the stored context.
 */
public class FragmentSubUsers extends Fragment {

    /**
     * Replaced by each updateAdapter call. The callbacks call notifyDataSetChanged on it, so they
     * rely on init having filled it first.
     */
    private AdapterSubUsers adapterSubusers;

    /**
     * Backs the adapter, and menu positions index into it. It is final and only cleared and
     * refilled, so each new adapter receives this same list.
     */
    private final List<ModelSubuser> listSubUsers = new ArrayList<>();

    /**
     * Set by showDialogAddSubUser and read by saveAddClick and validationAdd, so they always point
     * at the fields of the most recent add dialog.
     */
    private EditText editEmail;
    private EditText editPassword;

    /**
     * Matches the index of the update item, which popupMenu adds first. Reordering the menu items
     * means changing both constants.
     */
    private static final int ACTION_UPDATE = 0;

    /**
     * Matches the index of the delete item, the second entry in popupMenu.
     */
    private static final int ACTION_DELETE = 1;

    private static final String TAG = "FRAGMENT_SUBUSERS";

    private Context context;
    private ListView listViewSubUsers;
    private Utilities utilities;
    private Room localDatabaseReference;
    private CustomDialog customDialog;
    /**
     * Read once in init. It filters the list in updateAdapter and is stamped on every new sub
     * user.
     */
    private int fk_subscription;
    /**
     * Key of the logged-in user. save reads this user's currency for the new sub user.
     */
    private int fk_user;
    /**
     * Each permission flag is 1 when granted and 0 when not. The add dialog resets them to 1, 0,
     * 0, and the update dialog loads them from the stored row.
     */
    private int c_add;
    private int c_update;
    private int c_delete;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by saveUpdate before validationUpdate runs, so getAnotherUser can leave the edited row
     * out of the duplicate check.
     */
    private int pk;
    /**
     * Written by validationUpdate and read straight afterwards by saveUpdate. It keeps its old
     * value when no sub user has the email.
     */
    private boolean deletedBoolean;

    public FragmentSubUsers() {
        // The layout id goes to the Fragment constructor, but onCreateView still inflates the same
        // layout itself.
        super(R.layout.fragment_subusers);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_subusers, container, false);

        listViewSubUsers = view.findViewById(R.id.listViewSubusers);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Must run after listViewSubUsers is found, because init ends with updateAdapter, which
        // sets the list's adapter.
        init();

        // set listeners
        view.findViewById(R.id.textNewSubuser).setOnClickListener(view1 -> onButtonClick(this, view1));

        refreshLayout.setOnRefreshListener(() -> refresh(this));

        return view;
    }

    /**
     * Static handler that receives the fragment explicitly. The add dialog opens only while the
     * sub user count is under the limit.
     */
    public static void onButtonClick(FragmentSubUsers f, View view1) {

        boolean maxSubUsersExceeded = f.exceedMaxSubUser();

        if (maxSubUsersExceeded) {
            f.customDialog.createDialog(R.string.exceed_max_subsers, "", R.layout.dialog_attention);

        } else
            f.showDialogAddSubUser();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When logged in, the user is asked whether to upload first. Otherwise the spinner just stops
     * and the list is not reloaded.
     */
    public static void refresh(FragmentSubUsers f) {
        if (f.utilities.isLogged())
            // request refresh
            f.processRefresh();
        else f.closeRefresh(false);
    }

    /**
     * updateAdapter is true only when a sync finished, so the list is reloaded from the local
     * database only after a completed sync.
     */
    private void closeRefresh(boolean updateAdapter) {

        Log.i(TAG, "closeRefresh()");
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (updateAdapter) updateAdapter();
    }

    private void processRefresh() {

        Log.i(TAG, "processRefresh()");
        // show dialog warning
        showDialogUpload();
    }

    private boolean exceedMaxSubUser() {
        // Counts the rows returned by getAll. With 5 rows, 5 >= 5 holds and the attention dialog
        // replaces the add dialog.
        return localDatabaseReference.DaoSubUser().getAll().size() >= 5;
    }

    private void showDialogAddSubUser() {

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_subuser);

        EditText editTextEmail = dialog.findViewById(R.id.editTextEmail);
        // Kept in fields because saveAddClick reads the email and password when OK is pressed.
        editEmail = editTextEmail;

        EditText editTextPassword = dialog.findViewById(R.id.editPassword);
        editPassword = editTextPassword;

        CheckBox checkBoxAdd = dialog.findViewById(R.id.checkBoxAdd);
        CheckBox checkBoxUpdate = dialog.findViewById(R.id.checkBoxUpdate);
        CheckBox checkBoxDelete = dialog.findViewById(R.id.checkBoxDelete);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);

        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        // default permissions: add only
        c_add = 1;
        c_update = 0;
        c_delete = 0;

        // Checked before the listener is attached, so no callback fires here, and c_add is already
        // 1 to match.
        checkBoxAdd.setChecked(true);

        // add listeners
        checkBoxAdd.setOnCheckedChangeListener(this::updateAddColumnOnAdd);

        checkBoxUpdate.setOnCheckedChangeListener(this::updateUpdateColumnOnAdd);

        checkBoxDelete.setOnCheckedChangeListener(this::updateDeleteColumnOnAdd);


        // actions
        buttonOk.setOnClickListener(view -> saveAddClick(dialog, view));

        buttonClose.setOnClickListener(view -> closeAddDialog(dialog, view));
    }

    private void showDialogUpdate(int position) {

        // modelSubuser and modelSubuser1 both refer to the same list element at position.
        ModelSubuser modelSubuser = listSubUsers.get(position);

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_subuser);

        EditText editPassword = dialog.findViewById(R.id.editPassword);

        // Despite its name, this is the password label, hidden together with editPassword so the
        // password cannot be edited in this dialog.
        TextView textEmail = dialog.findViewById(R.id.textPassword);

        TextView textTitle = dialog.findViewById(R.id.textTitle);

        EditText editEmail = dialog.findViewById(R.id.editTextEmail);

        CheckBox checkBoxAdd = dialog.findViewById(R.id.checkBoxAdd);
        CheckBox checkBoxUpdate = dialog.findViewById(R.id.checkBoxUpdate);
        CheckBox checkBoxDelete = dialog.findViewById(R.id.checkBoxDelete);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);

        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        textTitle.setText(R.string.update_subuser);


        ModelSubuser modelSubuser1 = listSubUsers.get(position);

        // hide the password fields
        editPassword.setVisibility(View.GONE);
        textEmail.setVisibility(View.GONE);

        // setChecked only fires a callback when the state actually changes, so c_add, c_update and
        // c_delete are set from the stored permissions below; the listeners then follow the boxes.
        checkBoxAdd.setOnCheckedChangeListener(this::updateAddColumn);

        checkBoxUpdate.setOnCheckedChangeListener(this::updateUpdateColumn);

        checkBoxDelete.setOnCheckedChangeListener(this::updateDeleteColumn);

        // on click listeners
        buttonClose.setOnClickListener(view -> closeUpdateDialog(dialog, view));

        // Prefills the dialog from the stored row. If no row exists, the email stays empty and the
        // c_ fields keep whatever the previous dialog left in them.
        EntitySubUser subUserEntity = localDatabaseReference.DaoSubUser().get(modelSubuser1.getPk());
        if (subUserEntity != null) {
            String email = subUserEntity.getEmail();
            int columnAdd = subUserEntity.getColumnAdd();
            int columnUpdate = subUserEntity.getColumnUpdate();
            int columnDelete = subUserEntity.getColumnDelete();

            editEmail.setText(email);
            c_add = columnAdd;
            c_update = columnUpdate;
            c_delete = columnDelete;
            checkBoxAdd.setChecked(columnAdd == 1);
            checkBoxUpdate.setChecked(columnUpdate == 1);
            checkBoxDelete.setChecked(columnDelete == 1);
        }

        // Passes this dialog's local email field, not the editEmail field that belongs to the add
        // dialog.
        buttonOk.setOnClickListener(view -> saveUpdateClick(modelSubuser, position, dialog, editEmail, view));

    }

    private void showDialogDelete(int position) {

        ModelSubuser subuser = listSubUsers.get(position);

        EntitySubUser subUserEntity = localDatabaseReference.DaoSubUser().get(subuser.getPk());

        // The model's deleted flag picks the flow: a deleted sub user is re-enabled at once with
        // no confirmation, and an active one gets a confirmation dialog. updateAdapter builds
        // every model with false, so after a reload the confirmation branch runs.
        if (subuser.getDeleted()) {
            if (subUserEntity != null) {
                subUserEntity.setDeleted(0);
                localDatabaseReference.DaoSubUser().update(subUserEntity);
                // request enable
                subUserEntity.setDeleted(0);

                // Sends the row with deleted 0. On success the callback flips the model's flag and
                // refreshes the row.
                new ServerDatabase(context).subUser().requestUpdate(subUserEntity,
                        (success, shouldSync, message) -> onEnableSubUserDone(subuser, position, success, shouldSync, message));
            }

        } else {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);

            TextView textBody = dialog.findViewById(R.id.textBody);

            ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

            // set message
            textBody.setText(R.string.message_question_01);

            // set actions
            buttonOk.setOnClickListener(view -> onEnableConfirm(subuser, subUserEntity, dialog, view));

            // Close keeps the sub user unchanged and just refreshes the list.
            buttonClose.setOnClickListener(view -> onKeepSubUser(subuser, dialog, view));

            // show the dialog
            dialog.show();
        }
    }

    /**
     * Both buttons end by closing the refresh spinner. OK runs an upload sync followed by a second
     * sync through onUploadResult, and close runs a single sync.
     */
    private void showDialogUpload() {
        Log.i(TAG, "showDialogUpload()");

        // show dialog warning
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);

        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        // set message
        textBody.setText(R.string.upload_or_delete);

        // set actions
        buttonOk.setOnClickListener(view -> onUploadConfirm(dialog, view));

        buttonClose.setOnClickListener(view -> onUploadAsync(dialog, view));

        // show the dialog
        dialog.show();
    }

    /**
     * With finishSync true the spinner closes when the request ends, and the list is reloaded only
     * if syncFinished is true. A failed sync also shows the server message.
     */
    private void async(boolean finishSync) {
        Log.i(TAG, "async()");
        new ServerDatabase(context).sync()
                .requestSyncChanges(
                (syncFinished, needToSync, message) -> {
                    if (!syncFinished) {
                        customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
                    }
                    if (finishSync) closeRefresh(syncFinished);
                });
    }

    /**
     * Rebuilds the models from this subscription's local rows, each with deleted false whatever
     * the stored flag is. A new adapter is set each time and the row click listener is attached
     * again.
     */
    private void updateAdapter() {
        Log.i(TAG, "updateAdapter()");
        listSubUsers.clear();
        List<EntitySubUser> entitySubUserList = localDatabaseReference.DaoSubUser().getBySubscription(fk_subscription);

        for (EntitySubUser subUserEntity : entitySubUserList) {
            ModelSubuser modelSubuser = new ModelSubuser(
                    subUserEntity.getPkSubUser(),
                    subUserEntity.getEmail(),
                    false
            );

            listSubUsers.add(modelSubuser);
        }

        adapterSubusers = new AdapterSubUsers(context, listSubUsers);
        listViewSubUsers.setAdapter(adapterSubusers);

        // add listeners
        listViewSubUsers.setOnItemClickListener((adapterView, view, position, id) -> popupMenu(position));
    }

    private void init() {

        utilities = new Utilities(context);
        // Helpers are built before the subscription and user keys are read, and updateAdapter runs
        // last because it needs fk_subscription.
        localDatabaseReference = Room.Companion.database(context);

        customDialog = new CustomDialog(context);

        fk_subscription = utilities.getFkSubscription();
        fk_user = utilities.getPkUser();

        updateAdapter();
    }

    /**
     * Builds a new entity from the typed email and password, the permission flags currently in the
     * c_ fields, this subscription and the given currency. No key is set here.
     */
    private EntitySubUser getEntitySubUser(
            String email,
            String password,
            int fkCurrency
    ) {
        EntitySubUser subUserEntity = new EntitySubUser();
        subUserEntity.setEmail(email);
        subUserEntity.setPassword(password);
        subUserEntity.setColumnAdd(c_add);
        subUserEntity.setColumnUpdate(c_update);
        subUserEntity.setColumnDelete(c_delete);
        subUserEntity.setFkSubscription(fk_subscription);
        subUserEntity.setFkCurrency(fkCurrency);

        return subUserEntity;
    }

    /**
     * On success the callback closes the add dialog and reloads the list. On failure the dialog
     * stays open.
     */
    private void requestSubUser(EntitySubUser requestedSubUserEntity, EntityPreference preferenceEntity, Dialog dialog) {
        new ServerDatabase(context).subUser().requestInsert(requestedSubUserEntity, preferenceEntity,
                (success, shouldSync, message) -> onAddSubUserDone(dialog, success, shouldSync, message));
    }

    private void requestDeleteSubUser(ModelSubuser subuser, EntitySubUser subUserEntity, Dialog dialog) {
        new ServerDatabase(context).subUser().requestDisable(subUserEntity,
                (success, shouldSync, message) -> onDeleteSubUserDone(subuser, dialog, success, shouldSync, message));
    }

    private void requestUpdateSubUser(EntitySubUser subUserEntity, int position, ModelSubuser subuser, Dialog dialog) {
        new ServerDatabase(context).subUser().requestUpdate(subUserEntity,
                (success, shouldSync, message) -> onUpdateSubUserDone(position, subuser, dialog, success, shouldSync, message));
    }

    private void save(EditText editEmail, EditText editPassword, Dialog dialog) {
        Log.i(TAG, "save()");

        // The email is trimmed before validation, and the password is read through EditTexts.text.
        String email = editEmail.getText().toString().trim();
        String password = EditTexts.text(editPassword);

        boolean isValidationOk = validationAdd(email, password, 0);
        if (isValidationOk) {

            // The owner's row supplies the currency. Without it, nothing is sent and the dialog
            // stays open.
            EntityUser userEntity = localDatabaseReference.DaoUser().get(fk_user);

            if (userEntity != null) {
                EntitySubUser subUserEntity = getEntitySubUser(
                        email,
                        password,
                        userEntity.getFkCurrency()
                );

                // get max index
                int maxIndex = localDatabaseReference.DaoSubUser().max();
                EntityPreference preferenceEntity = new EntityPreference();
                // Points the preference at one past the current largest sub user key, so a maximum
                // of 7 gives 8. fkUser is null so the preference is tied only to the sub user.
                preferenceEntity.setFkSubUser(maxIndex + 1);
                preferenceEntity.setFkUser(null);

                requestSubUser(subUserEntity, preferenceEntity, dialog);
            }
        }
    }

    /**
     * This validation has a side effect: it stores the matched row's deleted state in
     * deletedBoolean, which saveUpdate reads. pk must hold the edited row's key. When no sub user
     * has this email, deletedBoolean keeps its earlier value. The length warning
     * over 150 characters only shows a dialog; it does not return false.
     */
    private boolean validationUpdate(String email) {

        if (email.length() > 150) {
            customDialog.createDialog(R.string.characters_exceeded, "150", R.layout.dialog_attention);
        }

        // verify there is no user with same email
        EntitySubUser subUserEntity = localDatabaseReference.DaoSubUser().getByEmail(email);

        // Example: editing row 3 and keeping its own email, getByEmail finds row 3,
        // getAnotherUser(3, email) returns null, and only the owner-email check remains. An email
        // no sub user has returns true without checking the users table.
        if (subUserEntity != null) {
            int deleted = subUserEntity.getDeleted();
            deletedBoolean = deleted == 1;

            EntitySubUser byEmail_1 = localDatabaseReference.DaoSubUser().getAnotherUser(pk, email);
            if (byEmail_1 != null) {
                customDialog.createDialog(R.string.email_used, "", R.layout.dialog_attention);
                return false;
            }

            // Also rejects an email that belongs to a main user account.
            EntityUser userEntity = localDatabaseReference.DaoUser().getByEmail(email);
            if (userEntity != null) {
                // show dialog
                customDialog.createDialog(R.string.email_used, "", R.layout.dialog_attention);
                return false;
            }

        }

        return true;
    }

    /**
     * Checks run in this order: empty email, format, empty password, length, then two duplicate
     * lookups. The first failure shows its message and returns false. save passes pk 0.
     */
    private boolean validationAdd(String email, String password, int pk) {

        Functions functions = new Functions(context);

        // verify whether email is empty or not
        if (email.isEmpty()) {
            functions.toast(R.string.message_valid_email);
            return false;
        }

        boolean isValidEmail = validateEmail(email);
        // validateEmail returns true for an invalid address, so true here means reject.
        if (isValidEmail) {
            functions.toast(R.string.message_valid_email);
            return false;
        }

        if (password.isEmpty()) {
            functions.toast(R.string.message_attention_08);
            return false;
        }

        // password length
        int passwordLength = password.length();
        // A 7-character password is rejected and an 8-character one passes.
        if (passwordLength < 8) {
            functions.toast(R.string.message_password_length);
            return false;
        }

        // verify there is no user with same email
        EntitySubUser subUserEntity = localDatabaseReference.DaoSubUser().get(pk, email);
        if (subUserEntity != null) {
            customDialog.createDialog(R.string.email_used, "", R.layout.dialog_attention);
            return false;
        }

        // Reads the text directly from the add dialog's field rather than the email parameter.
        EntitySubUser byEmail = localDatabaseReference.DaoSubUser().getByEmail(editEmail.getText().toString());
        if (byEmail != null) {
            customDialog.createDialog(R.string.email_used, "", R.layout.dialog_attention);
            return false;
        }

        return true;
    }

    private boolean validateEmail(String email) {
        // true when the email is not valid
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Builds a two-item menu. The tapped item's index is passed on as the action, and position
     * identifies the list row.
     */
    public void popupMenu(int position) {

        Log.i(TAG, "popupMenu()");

        Dialog dialog = customDialog.buildDialogList(R.layout.menu);

        ListView listView = dialog.findViewById(R.id.listMenu);

        ArrayList<ModelImageText> arrayList = new ArrayList<>();

        // create the model objects
        ModelImageText modelImageText1 = new ModelImageText(context.getString(R.string.update), R.drawable.menu_edit);
        ModelImageText modelImageText2 = new ModelImageText(context.getString(R.string.delete), R.drawable.menu_delete);

        // load model objects into the arraylist
        arrayList.add(modelImageText1);
        arrayList.add(modelImageText2);

        AdapterImageText adapterImageText = new AdapterImageText(context, arrayList);
        listView.setAdapter(adapterImageText);

        // add listener
        listView.setOnItemClickListener((adapterView, view, action, id) ->
                onMenuAction(position, dialog, adapterView, view, action, id));
    }

    public void onMenuAction(int position, Dialog dialog, AdapterView<?> adapterView, View view, int action, long ll) {

        // The action runs first, then the menu is dismissed. Any dialog opened by doActions is
        // separate and stays open.
        doActions(action, position);

        dialog.dismiss();
    }

    private void doActions(int action, int position) {

        // Any index other than the two constants does nothing.
        switch (action) {

            case ACTION_DELETE:
                showDialogDelete(position);
                break;

            case ACTION_UPDATE:
                showDialogUpdate(position);
                break;
        }
    }

    /**
     * Listener used by the update dialog. The add dialog uses separate listeners that have the
     * same effect.
     */
    public void updateDeleteColumn(CompoundButton compoundButton, boolean isChecked) {
        c_delete = isChecked ? 1 : 0;
    }

    public void updateUpdateColumn(CompoundButton compoundButton, boolean isChecked) {
        c_update = isChecked ? 1 : 0;
    }

    public void updateAddColumn(CompoundButton compoundButton, boolean isChecked) {
        c_add = isChecked ? 1 : 0;
    }

    /**
     * This is a static helper that receives the fragment explicitly. After the upload result it
     * runs a second sync with finishSync true, which closes the refresh spinner when it ends.
     */
    public static void onUploadResult(FragmentSubUsers f, boolean synced, boolean showDialog, String message) {
        if (!synced) {
            f.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        // Runs even when the upload failed, so the spinner always closes.
        f.async(true);
    }

    // region Callbacks

    public void onUploadConfirm(Dialog dialog, View view) {
        // The confirmation closes before the upload request starts, and onUploadResult then takes
        // over.
        dialog.dismiss();
        new ServerDatabase(context).sync().requestSyncChanges(
                (synced, showDialog, message) -> onUploadResult(this, synced, showDialog, message));
    }

    public void onUploadAsync(Dialog dialog, View view) {
        // Skips the upload and runs one sync that closes the spinner when it ends.
        async(true);
        dialog.dismiss();
    }

    /**
     * On success the model is removed from the list and the view is refreshed. On failure the
     * server message is shown. The confirmation dialog is dismissed in both cases.
     */
    private void onDeleteSubUserDone(ModelSubuser subuser, Dialog dialog, boolean success, boolean shouldSync, String newRegister) {
        if (success) {
            listSubUsers.remove(subuser);
            adapterSubusers.notifyDataSetChanged();
        } else {
            customDialog.createDialog(R.string.server_error, newRegister, R.layout.dialog_attention);
        }
        dialog.dismiss();
    }

    /**
     * On success the list is reloaded from the local database so the new row appears. On failure
     * the dialog stays open for another try.
     */
    private void onAddSubUserDone(Dialog dialog, boolean success, boolean shouldSync, String newRegister) {
        if (success) {
            dialog.dismiss();
            updateAdapter();
        } else {
            customDialog.createDialog(R.string.server_error, newRegister, R.layout.dialog_attention);
        }
    }

    /**
     * Stores the already edited model back at its position. The dialog closes only on success.
     */
    public void onUpdateSubUserDone(int position, ModelSubuser subuser, Dialog dialog, boolean success, boolean shouldSync, String newRegister) {
        if (success) {
            listSubUsers.set(position, subuser);
            adapterSubusers.notifyDataSetChanged();
            dialog.dismiss();
        } else {
            customDialog.createDialog(R.string.server_error, newRegister, R.layout.dialog_attention);
        }
    }

    /**
     * Add-dialog listener. Unchecking the default add box sets c_add to 0.
     */
    public void updateAddColumnOnAdd(CompoundButton cb, boolean isChecked) {
        c_add = isChecked ? 1 : 0;
    }

    public void updateUpdateColumnOnAdd(CompoundButton cb, boolean isChecked) {
        c_update = isChecked ? 1 : 0;
    }

    public void updateDeleteColumnOnAdd(CompoundButton cb, boolean isChecked) {
        c_delete = isChecked ? 1 : 0;
    }

    public void saveAddClick(Dialog dialog, View view) {
        // Reads the fields of the most recent add dialog.
        save(editEmail, editPassword, dialog);
    }

    public static void closeAddDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public void onEnableConfirm(ModelSubuser subuser, EntitySubUser subUserEntity, Dialog dialog, View view) {
        // The model's flag is flipped before the row is found. The row is then marked deleted
        // locally before the disable request is sent, and if no row exists a toast is shown and
        // the dialog stays open.
        subuser.setDeleted(!subuser.getDeleted());
        if (subUserEntity != null) {
            subUserEntity.setDeleted(1);
            localDatabaseReference.DaoSubUser().update(subUserEntity);
            requestDeleteSubUser(subuser, subUserEntity, dialog);
        } else {
            Toast.makeText(context, "Sub user not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void onKeepSubUser(ModelSubuser subuser, Dialog dialog, View view) {
        // The flag stays as it was. The list is refreshed and the confirmation closes.
        subuser.setDeleted(subuser.getDeleted());
        adapterSubusers.notifyDataSetChanged();
        dialog.dismiss();
    }

    private void onEnableSubUserDone(ModelSubuser subuser, int position, boolean success, boolean shouldSync, String newRegister) {
        if (success) {
            // On success the flag flips, so a sub user shown as deleted now shows as enabled.
            subuser.setDeleted(!subuser.getDeleted());
            listSubUsers.set(position, subuser);
            adapterSubusers.notifyDataSetChanged();
        } else {
            customDialog.createDialog(R.string.server_error, newRegister, R.layout.dialog_attention);
        }
    }

    public void saveUpdateClick(ModelSubuser subuser, int position, Dialog dialog, EditText editEmail, View view) {
        // The email text is read when OK is clicked, without trimming.
        saveUpdate(subuser, position, dialog, editEmail.getText().toString());
    }

    public static void closeUpdateDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * pk is the edited row's key; validation fills deletedBoolean.
     * Without a local row for pk, nothing is sent and the dialog stays open.
     */
    private void saveUpdate(ModelSubuser subuser, int position, Dialog dialog, String email) {

        // Set before validation, because validationUpdate uses pk to leave this row out of the
        // duplicate search.
        pk = subuser.getPk();
        boolean isValidationOk = validationUpdate(email);
        if (!isValidationOk) return;

        // The model takes the deleted state found during validation, along with the new email.
        subuser.setDeleted(deletedBoolean);
        subuser.setPk(pk);
        subuser.setText(email);

        // The row is changed in memory and sent to the server. This method makes no local DAO
        // update itself.
        EntitySubUser subUserEntity = localDatabaseReference.DaoSubUser().get(pk);
        if (subUserEntity != null) {
            subUserEntity.setEmail(email);
            subUserEntity.setColumnAdd(c_add);
            subUserEntity.setColumnDelete(c_delete);
            subUserEntity.setColumnUpdate(c_update);

            requestUpdateSubUser(subUserEntity, position, subuser, dialog);
        }
    }

    // endregion
}
