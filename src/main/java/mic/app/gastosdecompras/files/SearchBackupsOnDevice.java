/*
 * Lists backup files stored on the device and lets the user restore or delete them.
 * executeOnBackground shows a progress dialog and runs the listing through BackupManager on a
 * worker thread. The result goes back to the main thread, where either a backup dialog opens or,
 * if the listing threw, an error dialog shows the exception message. Picking a file asks for
 * confirmation and then restores it by a route chosen from its name. The delete button asks before
 * clearing every backup.
 */
package mic.app.gastosdecompras.files;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Utilities;

public class SearchBackupsOnDevice {

    private static final String TAG = "SEARCH_BACKUPS";

    private final Context context;

    private final Room room;

    private final CustomDialog customDialog;
    private final BackupManager backupManager;


    private ProgressDialog progressDialog;

    private String message;
    /**
     * Set to false only when the listing throws; read on the main thread to choose between the
     * backup list and the error dialog.
     */
    private boolean success = true;

    /**
     * Starts empty, is replaced by the listing result and is cleared when backups are deleted.
     */
    private List<ModelFileBackup> listFiles = new ArrayList<>();


    public SearchBackupsOnDevice(Context context) {

        this.context = context;

        this.customDialog = new CustomDialog(context);

        this.backupManager = new BackupManager(context);

        this.room = Room.Companion.database(context);
    }


    public void executeOnBackground() {

        progressDialog = ProgressDialog.show(context, this.context.getString(R.string.dialog_progress), this.context.getString(R.string.message_progress_05));
        progressDialog.setCancelable(false);

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this::searchFiles);
    }

    /**
     * Runs on the worker thread. A RuntimeException from the listing is caught so the completion
     * step is still posted, and its message is kept for the error dialog.
     */
    public void searchFiles() {

        try{
            listFiles = this.backupManager.listBackupFiles();

        } catch (RuntimeException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i(TAG, "error: "+ e.getMessage());
            message = e.getMessage();
            success = false;
        }

        Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.post(this::onSearchDone);
    }


    /**
     * Runs on the main thread after the search and closes the progress dialog before showing
     * either outcome.
     */
    public void onSearchDone() {
        progressDialog.dismiss();

        if(success){
            dialogBackups();

        } else {
            this.customDialog.createDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
        }
    }


    private void dialogBackups() {

        // The context must be a FragmentActivity, because the dialog is shown through its support
        // fragment manager.
        DialogBackups dialogBackups = DialogBackups.newInstance(context, "", listFiles, modelFileBackup -> onBackupPicked(modelFileBackup));
        dialogBackups.setType(R.string.device, BackupManager.BACKUP_DEVICE);

        dialogBackups.setOnButtonDeletePressed(() -> showDialogDeleteBackups());

        dialogBackups.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }


    /**
     * A null pick is ignored; otherwise only the file name is passed on to the confirmation
     * dialog.
     */
    public void onBackupPicked(ModelFileBackup modelFileBackup) {

        if(modelFileBackup != null) {

            showDialogRestoreBackup(modelFileBackup.getFileName());
        }
    }


    /**
     * On confirm, BackupManager clears the stored backups and the in-memory list is emptied as
     * well; the close button only dismisses the dialog.
     */
    public void showDialogDeleteBackups() {

        final Dialog dialog = this.customDialog.buildDialog(R.layout.dialog_confirm);
        final TextView textBody = dialog.findViewById(R.id.textBody);
        final ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        final ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        textBody.setText(R.string.message_question_10);

        buttonOk.setOnClickListener(view -> {
            Toast.makeText(context, R.string.message_toast_15, Toast.LENGTH_LONG).show();

            backupManager.clearBackups();
            listFiles.clear();

            dialog.dismiss();
        });
        buttonClose.setOnClickListener(view1 -> dismissDeleteDialog(dialog, view1));
    }


    public static void dismissDeleteDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    private void showDialogRestoreBackup(String fileName) {

        Log.i(TAG, "showDialogRestoreBackup: ");
        final Dialog dialog = this.customDialog.buildDialog(R.layout.dialog_confirm);
        final TextView textBody = dialog.findViewById(R.id.textBody);
        final ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        final ImageButton buttonCancel = dialog.findViewById(R.id.buttonClose);

        textBody.setText(R.string.message_question_04);

        buttonOk.setOnClickListener(view -> onBackupDialogClick(this, dialog, fileName, view));

        buttonCancel.setOnClickListener(view -> dismissRestoreDialog(dialog, view));
    }


    /**
     * Dismisses the confirmation first, then routes by name. A name containing "json" is restored
     * here through BackupManager. Otherwise a name containing "db" goes to FileManager, and any
     * other name does nothing. A name holding both, such as "db_backup.json", takes the JSON
     * route.
     */
    public static void onBackupDialogClick(SearchBackupsOnDevice searcher, Dialog dialog, String fileName, View view) {

        dialog.dismiss();

        Log.i(TAG, "fileName: "+ fileName);

        if(fileName.contains("json")){
            searcher.restore(fileName);

        } else if(fileName.contains("db")) {
            final FileManager fileManager = new FileManager(searcher.context);
            fileManager.restoreFile(fileName);
        }
    }


    public static void dismissRestoreDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Shows an information dialog and checks for other users when restoreBackup reports success,
     * and shows an attention dialog otherwise.
     */
    private void restore(String nameForRestore) {

        Log.i(TAG, "restore: ");

        // A JSON backup replaces the users only once it has been read (BackupManager.convertFile).
        if (this.backupManager.restoreBackup(nameForRestore)){
            this.customDialog.createDialog(R.string.message_information_02, "", R.layout.dialog_information);
            this.activityUpdateTables();

        } else {
            this.customDialog.createDialog(R.string.message_attention_04, "", R.layout.dialog_attention);
        }
    }


    /**
     * After a successful JSON restore, looks for users other than the logged-in one and, if any
     * are found, warns that the restored backup holds another user's information.
     */
    private void activityUpdateTables() {

        final Utilities utilities = new Utilities(context);
        final List<?> listUsers = this.room.DaoUser().getUsersNotLogin(utilities.getPkUser());

        if (!listUsers.isEmpty()) {

            this.customDialog.createDialog(R.string.detail, "En el repaldo que se rescato hay informacion de otro usuario...", R.layout.dialog_attention);
        }

    }

}
