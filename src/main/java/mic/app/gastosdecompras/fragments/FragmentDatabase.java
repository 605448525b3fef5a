/*
 * Runs the backup screen for the app's local database: saving a backup to the device, Drive,
 * Dropbox or mail, listing existing backups, resetting the data and showing table counts.
 * onCreateView calls init and then findViewById, which reads the preferences, backup manager and
 * utilities that init creates. Each backup button opens a list dialog, and the tapped position
 * becomes the selector that execute maps to a destination. Dropbox steps that leave the screen are
 * resumed in onResume through the "dropbox_continue" and "dropbox_action" preferences. The reset
 * path differs for logged-out users (local reset only) and logged-in users (server reset, then
 * local reset, subscription save and sync).
 */
package mic.app.gastosdecompras.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterBackupOption;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.files.FillDatabase;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class FragmentDatabase extends Fragment {

    private static final String TAG = "FRAGMENT_DATABASE";
    /**
     * Export name shared by the Drive upload, the Dropbox upload and the mail option, all under
     * the backups folder; the device option writes "backup.json" instead.
     */
    private static final String BACKUP_NAME = "database-room.json";
    /**
     * Dialog types passed to showDialogBackup and execute; they choose the title, the option list
     * and the branch in execute.
     */
    private static final int BACKUP_CREATE = 0;
    private static final int BACKUP_SEARCH = 1;
    /**
     * Selectors for getCount: ROW asks for a row count, any other value for a column count.
     */
    private static final String ROW = "_ROW_";
    private static final String COLUMN = "_COLUMN_";
    private SharedPreferences preferences;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private BackupManager backupManager;
    private Context context;
    private CustomDialog customDialog;
    private Activity activity;
    private Functions functions;
    /**
     * Assigned in findViewById and switched together by setEnableButtons.
     */
    private Button buttonCreate, buttonSearch, buttonReset, buttonDetails;
    /**
     * Lets the first onResume record analytics and every later resume check for a pending Dropbox
     * step instead.
     */
    private boolean isFirstOpen = true;
    private Utilities utilities;
    /**
     * Taps on the version text in the details dialog; starting at 1 means the third tap reaches
     * the test-mode checks, and since it is never reset every later tap does too.
     */
    private int counter = 1;

    public FragmentDatabase() {
        super(R.layout.fragment_database);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_database, container, false);
        // Must run before findViewById, which reads preferences, backupManager and utilities
        // created here.
        init(container);
        findViewById(view);
        return view;
    }

    private void init(ViewGroup container) {
        context = container.getContext();
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        preferences = functions.getSharedPreferences();
        backupManager = new BackupManager(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        // Tries the automatic backup each time the view is created, not only when the setting
        // changes.
        backupManager.createAutomaticBackup();
        utilities = new Utilities(context);
    }

    private void findViewById(View view) {
        CheckBox checkAutomaticBackup = view.findViewById(R.id.checkBackup);
        // Set before onClick attaches the listener, so restoring the saved state does not trigger
        // onAutomaticBackupChanged; the setting defaults to off.
        checkAutomaticBackup.setChecked(preferences.getBoolean("automatic_backup", false));
        buttonCreate = view.findViewById(R.id.buttonCreate);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        buttonReset = view.findViewById(R.id.buttonReset);
        buttonDetails = view.findViewById(R.id.buttonDetails);
        TextView textLastBackup = view.findViewById(R.id.textLastBackup);
        textLastBackup.setText(backupManager.getBackupDate());
        onClick(checkAutomaticBackup);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first resume, a pending Dropbox step of this screen resumes here. The flag is
        // cleared before acting so the step runs once. Action 4 fetches the backup list and any
        // other value but 1 (a shared file, resumed by the screen that shared it) retries the upload.
        if (isFirstOpen) {
            new SetAnalytics(context);
            isFirstOpen = false;
        } else if (preferences.getBoolean("dropbox_continue", false) && preferences.getInt("dropbox_action", 0) != 1) {
            preferences.edit().putBoolean("dropbox_continue", false).apply();
            int action = preferences.getInt("dropbox_action", 0);
            if (action == 4)
                getBackupListFromDropbox();
            else uploadToDropbox();
        }
    }

    private void onClick(CheckBox checkAutomaticBackup) {
        checkAutomaticBackup.setOnCheckedChangeListener((b, isChecked) -> {
            onAutomaticBackupChanged(b, isChecked);
        });

        // A non-owner with a nonzero user key is a subuser: a toast is shown and the create,
        // search and reset buttons get no listener, so they do nothing, while details stays
        // usable.
        boolean isOwner = utilities.isOwner();
        if (!isOwner && utilities.userPk() != 0) {
            Toast.makeText(context, "Function not allowed for subusers.", Toast.LENGTH_SHORT).show();
        } else {
            buttonCreate.setOnClickListener((v) -> {
                openBackupCreateDialog(v);
            });
            buttonSearch.setOnClickListener((v) -> {
                openBackupSearchDialog(v);
            });
            buttonReset.setOnClickListener((v) -> {
                openResetDialog(v);
            });
        }

        buttonDetails.setOnClickListener((v) -> {
            openDetailsDialog(v);
        });
    }

    /**
     * The new setting is stored first, so the automatic backup tried next runs only when it is on.
     */
    private void onAutomaticBackupChanged(CompoundButton button, boolean isChecked) {
        preferences.edit().putBoolean("automatic_backup", isChecked).apply();
        backupManager.createAutomaticBackup();
    }

    public void openBackupCreateDialog(View view) {
        showDialogBackup(BACKUP_CREATE);
    }

    public void openBackupSearchDialog(View view) {
        showDialogBackup(BACKUP_SEARCH);
    }

    public void openResetDialog(View view) {
        showDialogReset();
    }

    public void openDetailsDialog(View view) {
        showDialogDetails();
    }

    /**
     * type is BACKUP_CREATE or BACKUP_SEARCH and selector is the list position from
     * getListOptions: 0 device, 1 Drive, 2 Dropbox, 3 mail (create only). Selector 0, the option
     * add never labels premium, skips both the button lock and the plan check.
     */
    private void execute(int type, int selector) {
        Log.i(TAG, "execute()");

        // Deshabilita los botones durante 3 segundos
        if (selector != 0) {
            setEnableButtons(false);
            // For example, choosing Dropbox locks all four buttons and the main looper turns them
            // back on 3000 ms later, whatever the outcome of the upload.
            new Handler(Looper.getMainLooper()).postDelayed(this::enableButtons, 3000);
        }

        boolean isExpired = validationSubscription();

        if (selector != 0) {
            // Remote options stop here and show the plan dialog when the user has no plan and
            // validationSubscription reports them as premium.
            if (!functions.hasPlan() && isExpired) {
                customDialog.showDialogPlanRequired();
                return;
            }
        }

        if (type == BACKUP_CREATE) {
            switch (selector) {
                case 0: {
                    saveBackupOnDevice();
                    break;
                }
                case 1: {
                    drive(0);
                    break;
                }
                case 2: {
                    uploadToDropbox();
                    break;
                }
                case 3: {
                    sendMailByServer();
                    break;
                }
            }
        }
        else if (type == BACKUP_SEARCH) {
            // Search mirrors the create positions: device search runs in the background, Drive is
            // opened with action 2 to list files, and Dropbox requests its list.
            if (selector == 0) {
                new SearchBackupsOnDevice(context).executeOnBackground();
            } else if (selector == 1) {
                drive(2);
            } else if (selector == 2) {
                getBackupListFromDropbox();
            }
        }
        else {
            // Reached only for a type other than the two dialog types.
            customDialog.createDialog(R.string.message_attention_31, "", R.layout.dialog_attention);
        }
    }

    /**
     * True when add() labels the options premium: no plan, and for a logged-in user also a nonzero
     * finish value.
     */
    private boolean validationSubscription() {
        return (!utilities.isLogged() || utilities.getFinish() != 0) && !functions.hasPlan();
    }

    private void drive(int action) {
        Intent intent = new Intent(activity, DriveV3.class);
        intent.putExtra("drive_action", action);
        // Action 0 uploads the backup, any other action lists the files
        if (action == 0) {
            File file = new File(new FileManager(context).getFolderBackups(), BACKUP_NAME); // DriveV3 writes the JSON export there.
            intent.putExtra("file_drive", BACKUP_NAME);
            intent.putExtra("file_path", file.getAbsolutePath());
            Log.i(TAG, "Save backup on Google Drive...");
        } else {
            Log.i(TAG, "Get file list from Google Drive...");
        }
        context.startActivity(intent);
    }

    private void getBackupListFromDropbox() {
        Log.i(TAG, "Get file list from Dropbox...");
        // A new DropboxV2 is built on each call, so no Dropbox state is kept in this fragment.
        DropboxV2 dropbox = new DropboxV2(context);
        dropbox.requestBackupList();
    }

    private void uploadToDropbox() {
        Log.i(TAG, "Save backup on Dropbox...");
        // Also called from onResume to retry an upload that left the screen, so it rebuilds the
        // file path each time instead of taking it as an argument.
        File folder = new FileManager(context).getFolderBackups();
        File file = new File(folder, BACKUP_NAME);
        DropboxV2 dropboxV2 = new DropboxV2(context);
        dropboxV2.startUploadBackup(file, false);
    }

    private void saveBackupOnDevice() {
        // The export callback hands its success flag and the written path to showBackupSaveResult.
        new JsonDatabase(context).getJsonDatabase("backup.json", Constants.Companion.getDEVICE(),
                (result, path) -> showBackupSaveResult(result, path));
    }

    private void sendMailByServer() {
        Log.i(TAG, "sendMailByServer()");
        // Mails the JSON export that the Drive and Dropbox backups send, written under BACKUP_NAME
        // in the backups folder as for drive(0); when it could not be written, says so instead.
        File fileTemp = new File(new FileManager(context).getFolderBackups(), BACKUP_NAME);
        // The export's callback is ignored; whether to mail is decided by the exists() check that
        // follows.
        new JsonDatabase(context).getJsonDatabase(BACKUP_NAME, Constants.Companion.getGMAIL(), (result, path) -> { });
        if (fileTemp.exists()) {
            Log.i(TAG, "fileTemp.getAbsolutePath(): " + fileTemp.getAbsolutePath());
            Intent intent = new Intent(context, ServerApi.class);
            // SEND_EMAIL_FILE asks the ServerApi activity to mail the file at server_file_path.
            intent.putExtra("server_action", ServerApi.SEND_EMAIL_FILE);
            intent.putExtra("server_file_path", fileTemp.getAbsolutePath());
            context.startActivity(intent);
        } else {
            customDialog.createDialog(R.string.message_attention_21, BACKUP_NAME, R.layout.dialog_attention);
        }
    }

    private void enableButtons() {
        setEnableButtons(true);
    }

    /**
     * Details is locked too, so no dialog of this screen can be opened while a remote action has
     * just started.
     */
    private void setEnableButtons(boolean enabled) {
        buttonCreate.setEnabled(enabled);
        buttonSearch.setEnabled(enabled);
        buttonReset.setEnabled(enabled);
        buttonDetails.setEnabled(enabled);
    }

    /**
     * Confirmation for test data: OK closes this dialog and the details dialog under it and starts
     * FillDatabase in the background, while close dismisses only this dialog.
     */
    private void showDialogActivateTest(Dialog dialogDetails) {

        @SuppressLint("InflateParams")
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        textBody.setText("Activate test mode?");
        buttonOk.setOnClickListener((v) -> onNestedDialogClick(this, dialog, dialogDetails, v));
        buttonClose.setOnClickListener((v) -> dismissDatabaseDialog(dialog, v));
    }

    /**
     * Static and given the fragment so it can reach the fragment's context for FillDatabase.
     */
    public static void onNestedDialogClick(FragmentDatabase fragment, Dialog dialog, Dialog dialogDetails, View v) {
        dialog.dismiss();
        dialogDetails.dismiss();
        new FillDatabase(fragment.context).excuteOnBackground();
    }

    public static void dismissDatabaseDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void showDialogDetails() {

        @SuppressLint("InflateParams")
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_database_details);
        TextView textRow1 = dialog.findViewById(R.id.database_row_1);
        TextView textRow2 = dialog.findViewById(R.id.database_row_2);
        TextView textRow3 = dialog.findViewById(R.id.database_row_3);
        TextView textCol1 = dialog.findViewById(R.id.database_col_1);
        TextView textCol2 = dialog.findViewById(R.id.database_col_2);
        TextView textCol3 = dialog.findViewById(R.id.database_col_3);
        textRow1.setText(getCount("movements", ROW));
        textRow2.setText(getCount("categories", ROW));
        textRow3.setText(getCount("projects", ROW));
        textCol1.setText(getCount("movements", COLUMN));
        textCol2.setText(getCount("categories", COLUMN));
        textCol3.setText(getCount("projects", COLUMN));

        TextView textVersion = dialog.findViewById(R.id.textVersion);
        String version = functions.getstr(R.string.database_version) + " " + Room.Companion.getVersion();
        textVersion.setText(version);
        textVersion.setOnClickListener((v) -> {
            activateTest(dialog);
        });

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener((v) -> dismissDetailsDialog(dialog, v));
    }

    public static void dismissDetailsDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void activateTest(Dialog dialogDetails) {
        Log.i(TAG, "activateTest()");
        // Hidden trigger for test data. It asks for confirmation only after the tap threshold,
        // when the user has no movements (FillDatabase seeds only an empty table) and the
        // activity is not finishing. Otherwise an attention dialog is shown instead.
        if (counter < 3) {
            counter++;
        } else if (databaseRepeatProcess.getCount("movements") != 0) {
            customDialog.createDialog(R.string.message_attention_20, "", R.layout.dialog_attention);
        } else if (!activity.isFinishing()) {
            showDialogActivateTest(dialogDetails);
        }
    }

    /**
     * Both counts come from databaseRepeatProcess and are turned into text; a null type is not
     * equal to ROW under Objects.equals, so it yields the column count.
     */
    private String getCount(String table, String type) {
        return String.valueOf(Objects.equals(type, ROW) ?
                databaseRepeatProcess.getCount(table) : databaseRepeatProcess.getCountColumns(table));
    }

    @SuppressLint("SetTextI18n")
    private void showDialogReset() {

        @SuppressLint("InflateParams")
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_reset);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        DatabaseRepeatProcess repeatProcess = new DatabaseRepeatProcess(context);
        buttonOk.setOnClickListener((v) -> onResetConfirmed(repeatProcess, dialog, v));
        buttonClose.setOnClickListener((v) -> dismissResetDialog(dialog, v));
    }

    /**
     * Logged-out users get a local reset followed by a subscription save, and the dialog closes
     * only when that save reports back; logged-in users go through the server first and no sync is
     * requested on the local path.
     */
    public void onResetConfirmed(DatabaseRepeatProcess repeatProcess, Dialog dialog, View v) {
        if (!new Utilities(context).isLogged()) {
            repeatProcess.resetDatabase(result -> onSubscriptionSaved(repeatProcess, dialog, result));
        }
        else requestResetDatabase(dialog);
    }

    private void requestResetDatabase(Dialog dialog) {
        new ServerDatabase(context).user().requestResetDatabase(
                (success, hasError, message) -> onResetResult(dialog, success, hasError, message));
    }

    public void onResetResult(Dialog dialog, boolean success, boolean hasError, String message) {
        // The local reset, subscription save and sync run only when success is true. When success is
        // false the server message is shown. Either way the dialog closes at once, before the
        // async chain ends.
        if (success) {
            databaseRepeatProcess.resetDatabase(result -> saveSubscriptionInfo(dialog, result));
        } else {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        dialog.dismiss();
    }

    /**
     * Runs after the local reset whatever its result, since the result argument is not read; then
     * chains into the sync.
     */
    public void saveSubscriptionInfo(Dialog dialog, Boolean result) {
        databaseRepeatProcess.saveInformationSubscription(saved -> onSyncChangesDone(dialog, saved));
    }

    /**
     * Last step of the logged-in reset; the sync outcome is not inspected, only passed to
     * dismissOnResult, which closes the dialog that onResetResult already dismissed.
     */
    public void onSyncChangesDone(Dialog dialog, Boolean result) {
        RequestSync requestSync = new RequestSync(context);
        requestSync.requestSyncChanges((isPremium, synced, path) -> dismissOnResult(dialog, isPremium, synced, path));
    }

    /**
     * Success shows the information dialog with the saved path; failure shows the attention dialog
     * with no detail.
     */
    private void showBackupSaveResult(Boolean isSave, String path) {
        if (isSave)
            customDialog.createDialog(R.string.message_information_04, path, R.layout.dialog_information);
        else
            customDialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
    }

    @SuppressLint("SetTextI18n")
    private void showDialogBackup(int type) {

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backup);

        ListView listBackups = dialog.findViewById(R.id.listBackups);
        TextView titleDialog = dialog.findViewById(R.id.titleDialog);
        ImageButton buttonClose= dialog.findViewById(R.id.buttonClose);

        List<ModelImageText> list = getListOptions(type);

        titleDialog.setText(type == BACKUP_CREATE ? R.string.database_backup : R.string.database_search);

        AdapterBackupOption adapterBackupOption = new AdapterBackupOption(context, list);
        listBackups.setAdapter(adapterBackupOption);
        listBackups.setOnItemClickListener((parent, view1, position, id) -> {
            onBackupOptionSelected(dialog, type, parent, view1, position, id);
        });

        buttonClose.setOnClickListener((v) -> dismissBackupDialog(dialog, v));
    }

    /**
     * Order is part of the contract with execute: a list position is used directly as its
     * selector, and the mail entry exists only for create, so search positions stop at 2.
     */
    private List<ModelImageText> getListOptions(int type) {
        List<ModelImageText> list = new ArrayList<>();
        list.add(add(R.string.device, R.drawable.cellphone_medium, false));
        list.add(add(R.string.drive, R.drawable.drive_medium, true));
        list.add(add(R.string.dropbox, R.drawable.dropbox_medium, true));
        if (type == BACKUP_CREATE)
            list.add(add(R.string.email, R.drawable.email_medium, true));
        return list;
    }

    /**
     * Appends the plan label only when premium is true and the user counts as premium: logged in
     * with a nonzero finish value and no plan, or logged out with no plan. Example: a logged-out
     * user without a plan sees the Drive text followed by the label in parentheses, while the
     * device entry (premium false) stays plain.
     */
    private ModelImageText add(int message, int icon, boolean premium) {
        String str = functions.getstr(message);
        String isPremium = "";
        boolean isLogged = utilities.isLogged();
        if (isLogged) {
            if (utilities.getFinish() != 0 && !functions.hasPlan()) {
                isPremium += " (" + functions.getstr(R.string.dialog_plan) + ")";
                str += premium ? isPremium : "";
            }
        }
        else if (!functions.hasPlan()) {
            isPremium += " (" + functions.getstr(R.string.dialog_plan) + ")";
            str += premium ? isPremium : "";
        }
        return new ModelImageText(str, icon);
    }

    public void onBackupOptionSelected(Dialog dialog, int type, AdapterView<?> parent, View view, int position, long id) {
        // The option dialog is closed before execute, so any dialog that execute opens is not
        // stacked under it.
        dialog.dismiss();
        execute(type, position);
    }

    public static void dismissBackupDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Callback target for the sync; only the dialog is used, the other values are ignored.
     */
    public static void dismissOnResult(Dialog dialog, boolean isPremium, boolean result, String path) {
        dialog.dismiss();
    }

    public static void dismissResetDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissAfterReset(Dialog dialog, Boolean result) {
        dialog.dismiss();
    }

    /**
     * Logged-out reset chain: after the local reset, whatever its result, the subscription info is
     * saved and then the reset dialog is dismissed.
     */
    private static void onSubscriptionSaved(DatabaseRepeatProcess repeatProcess, Dialog dialog, Boolean result) {
        repeatProcess.saveInformationSubscription(saved -> dismissAfterReset(dialog, saved));
    }

}
