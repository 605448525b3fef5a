/*
 * Shows and edits the signed-in account's profile inside a fragment. onAttach stores the host;
 * onCreateView builds the helpers, wires the four buttons, loads the keys from ValidationGetPk and
 * fills name, e-mail and subscription end date from the local Room database. Every account action
 * branches on owner: when it is 1 it uses the EntityUser table and user() server calls, otherwise
 * the EntitySubUser table and subUser() calls. Clicks and server results re-enter through the
 * public static entry points, which forward to private handlers that validate input, send
 * ServerDatabase or BackupsServer requests and show CustomDialog messages. Deleting the account
 * ends in logOut, which clears the stored keys and restarts at ActivityLogin.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.listeners.DialogFinishListener;
import app.listeners.UserDialogClickListener;
import app.listeners.FragmentUserFinishCallback;
import app.listeners.ItemClickDispatcher;
import app.listeners.UserClickListener;
import app.listeners.UserFinishListener;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.activities.DialogActionClickListener;
import mic.app.gastosdecompras.activities.MultiActionClickListener;
import mic.app.gastosdecompras.adapters.AdapterFileBackup;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.EditTexts;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

public class FragmentUser extends Fragment {

    private static final String TAG = "FRAGMENT_USER";

    /**
     * Both are set in onAttach before any view exists; logOut later casts context to Activity, so
     * it must stay the host activity passed to onAttach.
     */
    private Activity activity;
    private Context context;
    private Room room;
    private BackupsServer backupsServer;

    /**
     * editPassword is shared by two dialogs: verifyPassword assigns it first, then
     * showDialogPassword reassigns it. Each click handler reads whichever field was assigned last.
     */
    private CustomDialog customDialog;
    private EditText editPassword;
    private TextView textSubscription;
    private TextView dateSubscriptionFinish;

    /**
     * pk is the key of the row in the table that owner selects (EntityUser when owner is 1,
     * EntitySubUser otherwise), and fk_subscription keys DaoSubscription. getPk fills all three
     * before dataSetText reads them; userPk refreshes only pk and owner.
     */
    private int pk, fk_subscription, owner;
    private Utilities utilities;
    private EditText editName, editEmail;

    /**
     * Starts at 0 with the fragment instance and only grows up to 3. Nothing resets it, so once it
     * reaches 3 every later click on the subscription text sends a request until the fragment is
     * recreated.
     */
    private int counter;

    public FragmentUser() {
        super(R.layout.fragment_user);
    }

    /**
     * Must run on the inflated view before dataSetText, which writes into editName, editEmail and
     * the two subscription TextViews. Each button gets its own UserClickListener index from 0 to
     * 3, so the index is the only thing telling the listener which control was clicked.
     */
    private void findViewById(View view) {
        editName = view.findViewById(R.id.editName);
        editEmail = view.findViewById(R.id.editEmail);
        dateSubscriptionFinish = view.findViewById(R.id.dateSubscriptionFinish);
        TextView buttonChangePassword = view.findViewById(R.id.buttonChangePassword);
        Button buttonUpdate = view.findViewById(R.id.buttonUpdate);
        textSubscription = view.findViewById(R.id.textSubscriptionFinish);
        View buttonDelete = view.findViewById(R.id.buttonDeleteUserAccount);

        buttonChangePassword.setOnClickListener(new UserClickListener(this,0));
        buttonUpdate.setOnClickListener(new UserClickListener(this,1));
        textSubscription.setOnClickListener(new UserClickListener(this,2));
        buttonDelete.setOnClickListener(new UserClickListener(this,3));
    }

    /********************************************************/
    /**************** COUNTER TO SHOW BACKUPS ***************/
    // After three clicks on the subscription text, each further click shows the backups list
    private void clicksListBackups() {
        // Trace: the first three clicks move counter from 0 to 1, 2 and 3 and show nothing. The
        // fourth click finds counter at 3 and requests the list, whose result comes back through
        // FragmentUserFinishCallback with index 0.
        if (counter < 3) {
            counter++;

        } else {
            // Request list of backups
            backupsServer.getListBackups(new FragmentUserFinishCallback(this, 0));
        }
    }

    /**
     * Room and Utilities are built from the context field before it is reassigned below. They
     * therefore rely on the value onAttach stored, which is always set before onCreateView calls
     * init.
     */
    private void init() {
        room = Room.Companion.database(context);
        utilities = new Utilities(context);

        activity = getActivity();
        context = getContext();

        // CustomDialog is created once here and reused for every attention, confirm and loading
        // dialog in this fragment.
        customDialog = new CustomDialog(context);
        backupsServer = new BackupsServer(context);
    }

    private void dataSetText() {
        Log.i(TAG, "dataSetText()");

        // Functions supplies the date formatting and the paid check used below.
        Functions s = new Functions(context);
        // Starting from empty strings means a missing row clears both fields instead of leaving
        // earlier text in place.
        String name = "", email = "";

        if (owner == 1) {
            EntityUser user = room.DaoUser().get(pk);
            if (user != null) {
                name = user.getName();
                email = user.getEmail();
            }
        } else {
            EntitySubUser subUser = room.DaoSubUser().get(pk);
            if (subUser != null) {
                name = subUser.getName();
                email = subUser.getEmail();
            }
        }

        editName.setText(name);
        editEmail.setText(email);

        // Get subscription to show its finish date
        EntitySubscription subs = room.DaoSubscription().get(fk_subscription);

        if (subs != null) {

            // Update subscription_finish text
            String sub_finish = subs.getSubscriptionFinish();

            // A null finish date leaves the date view unchanged, but the label below is still
            // chosen.
            if (sub_finish != null) {
                // Will display the subscription finish date
                dateSubscriptionFinish.setText(s.getDateToDisplay(sub_finish));
            }

            // If subscription is not paid will show subscription ended
            // else will show subscription finish label
            if (!s.isSubscriptionPaid()) {
                // The label follows Functions.isSubscriptionPaid(), not any field read from subs,
                // so it can say ended even when a finish date is shown.
                textSubscription.setText(getText(R.string.subscription_ended));

            } else {
                textSubscription.setText(getText(R.string.subscription_finish));
            }
        }
    }

    // This is used to disable the user account on the server
    private void deleteUserAccount() {
        Log.i(TAG, "deleteUserAccount: ");

        // The owner request is sent without reading the local row. The sub-user request must carry
        // the EntitySubUser, so that row is looked up first; if it is missing, only a toast is
        // shown and nothing is sent. Callback indexes 1 and 2 keep the two replies apart.
        if (owner == 1) {
            new ServerDatabase(context)
                    .user()
                    .requestDisable(
                            new FragmentUserFinishCallback(this, 1)
                    );
        } else {
            EntitySubUser subUser = room.DaoSubUser().get(pk);
            if (subUser != null) {
                new ServerDatabase(context)
                        .subUser()
                        .requestDisable(subUser,
                                new FragmentUserFinishCallback(this, 2)
                        );
            } else {
                Toast.makeText(context, "sub user not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getPk() {
        Log.i(TAG, "getPk()");

        // Reads all three keys at once; onCreateView calls this after init because ValidationGetPk
        // needs the context.
        ValidationGetPk vg = new ValidationGetPk(context);
        pk = vg.getPk();
        fk_subscription = vg.getPk_subscription();
        owner = vg.getOwner();
    }

    private void userPk() {
        Log.i(TAG, "userPk()");

        // Same as getPk except that fk_subscription is left unchanged, so the subscription key
        // survives the reload done in logOut.
        ValidationGetPk vg = new ValidationGetPk(context);
        pk = vg.getPk();
        owner = vg.getOwner();
    }

    /**
     * The checks run in a fixed order and the first failure shows a single attention dialog. For
     * example, with both fields empty only the e-mail message appears. The limits are inclusive:
     * 150 characters pass and 151 fail.
     */
    private boolean validations(String email, String name) {
        Log.i(TAG, "validations()");

        // This validations are for e-mail and name
        if (email.isEmpty()) {
            customDialog.createDialog(R.string.empty_fields, getString(R.string.add_email), R.layout.dialog_attention);
            return false;
        } else if (name.isEmpty()) {
            customDialog.createDialog(R.string.empty_fields, getString(R.string.user_name), R.layout.dialog_attention);
            return false;
        } else if (email.length() > 150) {
            customDialog.createDialog(R.string.characters_exceeded, "150", R.layout.dialog_attention);
            return false;
        } else if (name.length() > 150) {
            customDialog.createDialog(R.string.characters_exceeded, "150", R.layout.dialog_attention);
            return false;
        } else {
            return true;
        }
    }

    private boolean validationsPassword(String newPass, String newPass2) {
        Log.i(TAG, "validationsPassword()");

        // Mismatch is tested first, so two empty fields pass it and are then caught by the empty
        // check. The accepted length is 8 to 100 inclusive: "abcdefg" (7 characters) gets the
        // length message, while exactly 100 characters pass.
        if (!newPass.equals(newPass2)) {
            customDialog.createDialog(R.string.password_not_match, "", R.layout.dialog_attention);
            return false;
        } else if (newPass.isEmpty()) {
            customDialog.createDialog(R.string.empty_fields, getString(R.string.add_password), R.layout.dialog_attention);
            return false;
        } else if (newPass.length() < 8) {
            customDialog.createDialog(R.string.message_password_length, "", R.layout.dialog_attention);
            return false;
        } else if (newPass.length() > 100) {
            customDialog.createDialog(R.string.characters_exceeded, "100", R.layout.dialog_attention);
            return false;
        } else return true;
    }

    // This ask password to user
    // Then need to verify if password is correct
    private void verifyPassword() {
        // This is the first step of a password change: the current password must be verified
        // before the new-password dialog opens.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_verify_password);

        // handleVerifyPasswordClick reads this field, so it must still point at this dialog's
        // input when OK is clicked; showDialogPassword overwrites it afterwards.
        editPassword = dialog.findViewById(R.id.editPassword);
        View buttonOk = dialog.findViewById(R.id.imageOk);
        View buttonClose = dialog.findViewById(R.id.imageClose);

        // OK carries the dialog so the handler can dismiss it after the server replies; close uses
        // the generic DialogActionClickListener with index 25.
        buttonOk.setOnClickListener(new UserDialogClickListener(this, dialog, 0));
        buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 25));
    }

    /********************************************************/
    /********************** L O G   O U T *******************/
    // This will clear the stored user keys and shared_preferences
    // Close the activity
    // And redirect user to activityLogin
    private void logOut() {
        Log.i(TAG, "logOut()");
        // Clear pk db
        utilities.setPkUser(0);
        utilities.setFkUser(0);
        utilities.setPkSubUser(0);
        utilities.setSubscription(0);

        // Clear shared preferences values
        Functions s = new Functions(context);
        SharedPreferences sp = s.getSharedPreferences();
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("pk_user", 0);
        ed.putInt("fk_user", 0);
        ed.putInt("pk_sub_user", 0);
        ed.putString("email", "");
        // apply() writes asynchronously, which is enough here because the values are reread only
        // after the login screen starts.
        ed.apply();

        // Reload pk and owner
        userPk();

        // Close host activity
        Activity mainActivity = (Activity) context;
        // The cast works only because onAttach stored the host activity in context. The host is
        // finished first, and the login activity is then started through this fragment with that
        // activity as the Intent's context.
        mainActivity.finish();

        // Start activity login new config
        startActivity(new Intent(
                mainActivity,
                ActivityLogin.class
        ));
    }

    /**
     * Only sends the request; the reply arrives through FragmentUserFinishCallback with index 3.
     */
    private void requestUpdateSubUser(EntitySubUser subUser) {
        new ServerDatabase(context)
                .subUser()
                .requestUpdate(
                        subUser,
                        new FragmentUserFinishCallback(this, 3)
                );
    }

    /**
     * The local row was already updated before this call; the reply arrives with callback index 4.
     */
    private void requestUpdateUser(EntityUser user) {
        new ServerDatabase(context)
                .user()
                .requestUpdate(user,
                        new FragmentUserFinishCallback(this, 4));
    }

    // Shows the list of backups stored on the server
    private void showDialogBackup(List<ModelFileBackup> list) {
        // The same list instance goes to the adapter and to ItemClickDispatcher, so a clicked
        // position indexes the backup that row shows.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backups);

        ListView listBackups = dialog.findViewById(R.id.listBackups);
        // Set values to listView
        listBackups.setAdapter(new AdapterFileBackup(context, list, BackupManager.BACKUP_SERVER));

        // Delete All is hidden because these are server backups opened in
        // BackupManager.BACKUP_SERVER mode.
        dialog.findViewById(R.id.buttonDeleteAll).setVisibility(View.GONE);
        View buttonClose = dialog.findViewById(R.id.buttonClose);

        buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 26));
        listBackups.setOnItemClickListener(new ItemClickDispatcher(this, list, 2));

    }

    private void showDialogDeleteUserAccount() {
        Log.i(TAG, "showDialogDeleteUserAccount: ");

        // OK does not close the dialog here; handleDeleteConfirm sends the disable request and
        // then dismisses it.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        View buttonOk = dialog.findViewById(R.id.buttonOk);
        View buttonClose = dialog.findViewById(R.id.buttonClose);

        textBody.setText(R.string.question_delete_user_account);

        buttonOk.setOnClickListener(new UserDialogClickListener(this, dialog, 1));
        buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 28));
    }

    // This dialog is to change password
    // First you need to know actual password
    // Then save new password
    private void showDialogPassword() {
        Log.i(TAG, "showDialogPassword()");
        // Skips building the dialog when the host is already finishing, for example when the
        // verify reply arrives after the user has left the screen.
        if (!activity.isFinishing()) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_password);

            CheckBox checkBox = dialog.findViewById(R.id.checkEnabled);
            // Reassigns the shared field to the first new-password input; the second input is
            // passed to the listener, so handlePasswordSaveClick can compare the two.
            editPassword = dialog.findViewById(R.id.editPassword1);
            EditText editPassword2 = dialog.findViewById(R.id.editPassword2);
            View buttonOk = dialog.findViewById(R.id.buttonOk);
            View buttonClose = dialog.findViewById(R.id.buttonClose);

            // The enable checkbox in this shared layout is hidden because it plays no part in a
            // password change.
            checkBox.setVisibility(View.GONE);

            buttonOk.setOnClickListener(new MultiActionClickListener(9, this, editPassword2, dialog));
            buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 24));
        }
    }

    // Ask user if want to restore this backup
    private void showDialogRestoreBackup(String name) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        View buttonOk = dialog.findViewById(R.id.buttonOk);
        View buttonClose = dialog.findViewById(R.id.buttonClose);
        TextView textBody = dialog.findViewById(R.id.textBody);

        textBody.setText(R.string.message_question_04);

        // The backup name travels with the listener, so the confirm handler receives it without
        // any fragment state.
        buttonOk.setOnClickListener(new MultiActionClickListener(this, dialog, name, 10));
        buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 27));
    }

    // Show dialog and await complete restored
    private void showDialogRestoring(String name) {
        // The loading dialog is handed to DialogFinishListener, and closeRestoringDialog later
        // dismisses it whatever the outcome.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);

        // Get backup from server; the loading dialog closes when done
        backupsServer.recoverBackup(name, new DialogFinishListener(dialog, 2));
    }

    /******************************************************/
    /******************** UPDATE USER NAME & E-MAIL *******/
    private void updateNameEmail() {
        Log.i(TAG, "updateNameEmail()");

        String name = EditTexts.text(editName);
        String email = EditTexts.text(editEmail);

        // Nothing is saved when validation fails; the dialog shown by validations is the only
        // feedback.
        if (validations(email, name)) {
            // For the owner, Room is updated before the server request, so handleUserUpdateResult
            // can read the new e-mail back from the local row. For a sub user, only the server
            // request is made and the local row keeps its old values.
            if (owner == 1) {
                EntityUser user = room.DaoUser().get(pk);
                if (user != null) {
                    user.setName(name);
                    user.setEmail(email);

                    // Save changes on local database
                    room.DaoUser().update(user);
                    // Save changes on server database
                    requestUpdateUser(user);
                }
            } else {
                EntitySubUser subUser = room.DaoSubUser().get(pk);
                if (subUser != null) {
                    subUser.setName(name);
                    subUser.setEmail(email);
                    subUser.setColumnAdd(subUser.getColumnAdd());
                    subUser.setColumnUpdate(subUser.getColumnUpdate());
                    subUser.setColumnDelete(subUser.getColumnDelete());

                    // Sub user changes are only sent to the server
                    requestUpdateSubUser(subUser);
                }
            }

        }
    }

    /**
     * Called only after validationsPassword accepts the new password. The dialog is dismissed as
     * soon as the request is sent. If no local row exists, nothing is sent and the dialog simply
     * closes.
     */
    private void updatePassword(Dialog dialog, String password) {
        Log.i(TAG, "updatePassword()");

        if (owner == 1) {
            // Only when the user exists locally
            EntityUser user = room.DaoUser().get(pk);
            if (user != null) {
                // Save update on server
                new ServerDatabase(context)
                        .user()
                        .requestChangePassword(password,
                                new UserFinishListener(this, dialog, 0));
            }
        } else {
            // Only when the sub user exists locally
            EntitySubUser subUser = room.DaoSubUser().get(pk);
            if (subUser != null) {
                // Save update on server
                new ServerDatabase(context)
                        .subUser()
                        .requestChangePassword(password,
                                new UserFinishListener(this, dialog, 1));
            }
        }
        // The same dialog is also handed to UserFinishListener, so the result handlers call
        // dismiss on it a second time.
        dialog.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, which is why init can build Room and Utilities from
        // this context.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here explicitly, so the constructor's layout id is not what
        // supplies the view wired below.
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // The order matters: init builds room and customDialog, findViewById binds the views,
        // getPk loads the keys, and dataSetText needs all three.
        init();
        findViewById(view);

        getPk();
        dataSetText();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Save analytics when user open this fragment
        SetAnalytics setAnalytics = new SetAnalytics(context);
    }

    /**
     * -----------------------------------------
     * Listener entry points
     * -----------------------------------------
     */

    // Called when user clicks the close button in the restore confirmation dialog
    public static void onRestoreCancelClick(Dialog dialog, View v) {
        // The public static methods below are the only way into the private handlers. Those that
        // take no fragment only dismiss their dialog.
        closeRestoreDialog(dialog, v);
    }

    // User confirmed restore
    public static void onRestoreConfirmClick(FragmentUser fragment, Dialog dialog, String backupName, View v) {
        // Passes the backup name kept by the listener, not one read from fragment state.
        fragment.handleRestoreConfirm(dialog, backupName, v);
    }

    // Called after the password verification request completes
    public static void onPasswordVerified(
            FragmentUser fragment,
            Dialog dialog,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        // responseOk decides whether the new-password dialog opens; the response text is shown
        // only on failure.
        fragment.handleVerifyPasswordResult(dialog, responseOk, isError, response);
    }

    // Called after requestUpdate (EntityUser) finishes and result is validated
    public static void onUserUpdated(
            FragmentUser fragment,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handleUserUpdateResult(responseOk, isError, response);
    }

    // Closes the backups dialog
    public static void onBackupsCloseClick(Dialog dialog, View v) {
        closeBackupsDialog(dialog, v);
    }

    // Called after the list of backups has been received
    public static void onBackupsLoaded(
            FragmentUser fragment,
            Boolean responseOk,
            List<ModelFileBackup> list
    ) {
        // responseOk is a boxed Boolean and may be null; showBackupsList treats null the same as
        // false.
        fragment.showBackupsList(responseOk, list);
    }

    // User clicks on backup info -> handle counter logic
    public static void onBackupsClick(FragmentUser fragment, View v) {
        // Each call moves the click counter, so this handler must run once per click.
        fragment.handleBackupsClick(v);
    }

    // Called after restore process finishes (DialogFinishListener)
    public static void onRestoringDone(Dialog dialog, Boolean responseOk) {
        closeRestoringDialog(dialog, responseOk);
    }

    // Called after requestUpdate (EntitySubUser) finishes
    public static void onSubUserUpdated(
            FragmentUser fragment,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handleSubUserUpdateResult(responseOk, isError, response);
    }

    // User clicked on OK button for password verification
    public static void onVerifyPasswordClick(FragmentUser fragment, Dialog dialog, View v) {
        fragment.handleVerifyPasswordClick(dialog, v);
    }

    // User clicked on backup item in the list
    public static void onBackupItemClick(
            FragmentUser fragment,
            List<ModelFileBackup> list,
            AdapterView<?> parent,
            View v,
            int position,
            long id
    ) {
        // Only list and position are used; the other arguments follow the AdapterView callback
        // shape.
        fragment.handleBackupItemClick(list, parent, v, position, id);
    }

    // User clicked "Change Password"
    public static void onChangePasswordClick(FragmentUser fragment, View v) {
        fragment.handleChangePasswordClick(v);
    }


    // Called when user clicks "CANCEL" in the delete account confirmation dialog
    public static void onDeleteCancelClick(Dialog dialog, View v) {
        closeDeleteDialog(dialog, v);
    }

    // User clicked on "Update"
    public static void onUpdateClick(FragmentUser fragment, View v) {
        fragment.handleUpdateClick(v);
    }

    // User clicked "X" to close the verify password dialog
    public static void onVerifyCloseClick(Dialog dialog, View v) {
        closeVerifyDialog(dialog, v);
    }

    // Called after requestChangePassword completes and result is handled
    public static void onPasswordUpdated(
            FragmentUser fragment,
            Dialog dialog,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handlePasswordUpdated(dialog, responseOk, isError, response);
    }

    // User clicked OK to save a new password
    public static void onPasswordSaveClick(FragmentUser fragment, EditText editPassword2, Dialog dialog, View v) {
        // Reaches handlePasswordSaveClick, which compares the second input passed here with the
        // shared first input.
        fragment.handlePasswordSaveClick(editPassword2, dialog, v);
    }

    // Called when user confirms in the account deletion dialog
    public static void onDeleteConfirmClick(FragmentUser fragment, Dialog dialog, View v) {
        // Starts the disable request; the dialog closes before any reply arrives.
        fragment.handleDeleteConfirm(dialog, v);
    }

    // User clicked "X" to close the change password dialog
    public static void onPasswordCloseClick(Dialog dialog, View v) {
        closePasswordDialog(dialog, v);
    }

    // Called when user clicks the delete account button
    public static void onDeleteAccountClick(FragmentUser fragment, View v) {
        fragment.handleDeleteAccountClick(v);
    }

    // Called after the sub user disable request completes
    public static void onSubUserDeleted(
            FragmentUser fragment,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handleSubUserDeleteResult(responseOk, isError, response);
    }

    // Called when result of password update has been handled
    public static void onPasswordUpdateResult(
            FragmentUser fragment,
            Dialog dialog,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handlePasswordUpdateResult(dialog, responseOk, isError, response);
    }

    // Called after the user disable request completes
    public static void onUserDeleted(
            FragmentUser fragment,
            boolean responseOk,
            boolean isError,
            String response
    ) {
        fragment.handleUserDeleteResult(responseOk, isError, response);
    }

    /**
     * -----------------------------------------
     * Inner Helpers
     * -----------------------------------------
     */

    private void handleBackupItemClick(
            List<ModelFileBackup> list,
            AdapterView<?> parent,
            View v,
            int position,
            long id
    ) {
        // The position comes from the ListView that was given this same list, so it indexes the
        // backup on the clicked row. Its id becomes the name used for the restore request.
        ModelFileBackup backup = list.get(position);
        showDialogRestoreBackup(backup.getIdBackup());
    }

    private void handleBackupsClick(View v) {
        clicksListBackups();
    }

    private void handleChangePasswordClick(View v) {
        verifyPassword();
    }

    private void handleDeleteAccountClick(View v) {
        showDialogDeleteUserAccount();
    }

    private void handleDeleteConfirm(Dialog dialog, View v) {
        // The request is sent before the confirm dialog closes; the outcome later comes through
        // onUserDeleted or onSubUserDeleted.
        deleteUserAccount();
        dialog.dismiss();
    }

    private static void closeBackupsDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void closeDeleteDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void closePasswordDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void handlePasswordSaveClick(EditText editPassword2, Dialog dialog, View v) {
        // editPassword is the first input of the new-password dialog at this point, because
        // showDialogPassword assigned it after the verify step.
        String newPass2 = EditTexts.text(editPassword2);
        String newPass = EditTexts.text(editPassword);
        if (validationsPassword(newPass, newPass2)) {
            updatePassword(dialog, newPass);
        }
    }

    private void handleRestoreConfirm(Dialog dialog, String backupName, View v) {
        // The confirm dialog is dismissed first so the loading dialog shown by showDialogRestoring
        // is not stacked on top of it.
        dialog.dismiss();
        showDialogRestoring(backupName);
    }

    private static void closeRestoreDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void closeRestoringDialog(Dialog dialog, Boolean responseOk) {
        // responseOk is not used; the loading dialog closes on success and on failure alike.
        dialog.dismiss();
    }

    private void handlePasswordUpdateResult(Dialog dialog, boolean responseOk, boolean isError, String response) {
        // Only failures show a message. A successful change closes the dialog silently, and
        // isError is not consulted.
        if (!responseOk) {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
        dialog.dismiss();
    }

    private void handlePasswordUpdated(Dialog dialog, boolean responseOk, boolean isError, String response) {
        // Same behaviour as handlePasswordUpdateResult: an attention dialog on failure, then the
        // dialog is dismissed in either case.
        if (!responseOk) {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
        dialog.dismiss();

    }

    private void handleVerifyPasswordResult(Dialog dialog, boolean responseOk, boolean isError, String response) {
        // On success the new-password dialog is built before this verify dialog is dismissed; on
        // failure the server response text is shown instead.
        if (responseOk) {
            showDialogPassword();
        } else {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
        dialog.dismiss();

    }

    private void handleVerifyPasswordClick(Dialog dialog, View v) {
        // Reads the password from the verify dialog's field and sends it through user() with
        // UserFinishListener index 2, carrying the dialog so it can be dismissed once the reply
        // arrives.
        String password = EditTexts.text(editPassword);
        new ServerDatabase(context)
                .user()
                .verifyPassword(password,
                        new UserFinishListener(this, dialog, 2));
    }

    private static void closeVerifyDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void handleUserUpdateResult(boolean responseOk, boolean isError, String response) {
        if (responseOk) {
            // Reads the e-mail back from Room, which updateNameEmail changed before sending the
            // request, and stores it under the same "email" key that logOut blanks. An update
            // request is sent only when that row existed, so get(pk) returns it here.
            new Functions(context).getSharedPreferences().edit().putString("email", room.DaoUser().get(pk).getEmail()).apply();
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        } else {
            // The server's response text is appended after the localized save-error message.
            customDialog.createDialog(
                    R.string.server_error,
                    context.getString(
                            R.string.message_server_save_error) + " " + response,
                    R.layout.dialog_attention);
        }
    }

    private void handleUserDeleteResult(boolean responseOk, boolean isError, String response) {
        if (responseOk) {
            // The local user row is deleted only after the server confirms the disable, and logOut
            // then clears the keys and leaves for the login screen.
            EntityUser user = room.DaoUser().get(pk);
            if (user != null) {
                room.DaoUser().delete(user);
            }
            logOut();
        } else {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
    }

    private void handleSubUserDeleteResult(boolean responseOk, boolean isError, String response) {
        if (responseOk) {
            // No local row is removed for a sub user; clearing the keys and logging out is the
            // whole local effect.
            logOut();
        } else {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
    }

    private void handleSubUserUpdateResult(boolean responseOk, boolean isError, String response) {
        if (responseOk) {
            // The local EntitySubUser row was never changed by updateNameEmail, so a successful
            // reply only shows a toast.
            Toast.makeText(context, "Saved Updated", Toast.LENGTH_SHORT).show();
        } else {
            customDialog.createDialog(
                    R.string.server_error,
                    context.getString(
                            R.string.message_server_save_error) + " " + response,
                    R.layout.dialog_attention);
        }
    }

    private void showBackupsList(Boolean responseOk, List<ModelFileBackup> list) {
        // The dialog is built from the list exactly as received, when the request succeeded;
        // on failure BackupsServer has shown the error.
        if (Boolean.TRUE.equals(responseOk) && list != null) {
            showDialogBackup(list);
        }

    }

    /**
     * Reached from the Update button; the name and e-mail are read from the fields at click time.
     */
    private void handleUpdateClick(View v) {
        updateNameEmail();
    }
}
