/*
 * Performs Dropbox work for the app: uploading a document or a backup, listing the backups in the
 * app folder, and downloading one to restore it, using the token saved by ActivityDropboxLogin.
 * Each public start method sets action, file and fileName, then start() either opens the login
 * screen with the pending action saved in preferences, or builds the client, shows a progress
 * dialog and submits a DropboxTask to a single-thread executor. runBackgroundAction does the
 * network work, leaves its outcome in message, listFiles and email, then posts a DropboxTask to
 * the main looper. showBackgroundResult fills in the dialog and moves on to the backup picker or
 * the restore confirmation. These fields persist between calls, so starting a new operation on the
 * same object overwrites the previous one's state.
 */
package mic.app.gastosdecompras.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogActionClickListener;
import mic.app.gastosdecompras.activities.NavigationClickListener;
import mic.app.gastosdecompras.activities.SplashUpdateDropboxCallback;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import dropbox.DropboxTask;

public class DropboxV2 {
    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;

    /**
     * Same key ActivityDropboxLogin writes the token under.
     */
    private static final String ACCESS_TOKEN = "ACCESS_KEY";
    /**
     * Backup entries gathered by setListFiles and reordered by cleanBackupFolder; handed to
     * DialogBackups for the user to pick one.
     */
    private final List<ModelFileBackup> listFiles = new ArrayList<>();
    private static final String TAG = "DROPBOX_V2";

    /**
     * Action codes: the current one picks the work in runBackgroundAction, the dialog text in
     * getMessageConnection and the follow-up step in showBackgroundResult.
     */
    private static final int UPLOAD_DOCUMENT = 1;
    private static final int UPLOAD_BACKUP = 2;
    private static final int DOWNLOAD_BACKUP = 3;
    private static final int GET_BACKUPS_LIST = 4;
    private static final int UPLOAD_AUTOMATIC_BACKUP = 5;

    private int action;
    private String  fileName;
    private File file;
    private DbxClientV2 client;

    /**
     * Result text built on the background thread and shown by showBackgroundResult; an operation
     * that sets none leaves the previous value, or null.
     */
    private String message;
    private String email;

    private TextView textMessage;
    private ProgressBar progressAction;
    private Dialog dlgProgress;
    private Button buttonClose;
    private TextView textFileName;
    /**
     * Remote folder "/<app_folder>/"; every remote file path is this prefix plus a file name.
     */
    private final String folderDropbox;
    private final BackupManager backupManager;

    //--------------------------------------------------------------------------------------------------------------------------
    public DropboxV2(Context context) {
        super();
        Log.i(TAG, "DropboxV2: ");
        this.context = context;
        this.functions = new Functions(context);
        this.preferences = functions.getSharedPreferences();
        this.folderDropbox = "/" + functions.getstr(R.string.app_folder) + "/";
        this.backupManager = new BackupManager(context);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void cleanBackupFolder() {
        logMessage("cleanBackupFolder()");
        sortListFiles();

        for (int i = listFiles.size() - 1; i >= 0; i--) {
            ModelFileBackup modelFile = listFiles.get(i);
            if ((i > 7) && modelFile.getFileFormat().equals(functions.getstr(R.string.automatic))) {
                deleteFile(modelFile.getFileName());
                listFiles.remove(i);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void clearKeyToken() {
        // Resets the linked flag and drops the token, so isLogged becomes false and the next
        // start() opens the login screen.
        SharedPreferences preferences = functions.getSharedPreferences();
        preferences.edit().putInt("dropbox", 0).apply();
        preferences.edit().remove(ACCESS_TOKEN).apply();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void close() {
        // dlgProgress must already exist, so this only works after showDialogConnection has run.
        dlgProgress.dismiss();

        // Also finishes the sign-in screen, if one was created, so the user returns to the calling
        // screen.
        Activity activityLogin = ActivityDropboxLogin.getInstance();
        if (activityLogin != null) {
            activityLogin.finish();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void deleteFile(String fileName) {
        logMessage("deleteFile(): " + fileName);

        try {
            String filePath = folderDropbox + fileName;
            Metadata metadata = client.files().getMetadata(filePath);

            client.files().deleteV2(metadata.getPathLower());
            logMessage("The file: " + fileName + " was successfully deleted!");
        } catch (DbxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            logMessage("Error: " + e.getMessage());
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void dialogConfirmRestore() {
        logMessage("dialogConfirmRestore()");

        CustomDialog cm = new CustomDialog(context);
        Dialog dlg = cm.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dlg.findViewById(R.id.textBody);
        textBody.setText(R.string.message_question_04);

        ImageButton buttonOk = dlg.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dlg.findViewById(R.id.buttonClose);
        buttonOk.setOnClickListener(new com.google.android.material.snackbar.a_2(6, this, dlg));
        buttonClose.setOnClickListener(new DialogActionClickListener(dlg, 7));
    }

    private void confirmRestore(Dialog dlg, View v) {
        dlg.dismiss();
        restore(file);
    }

    private static void cancelRestore(Dialog dlg, View v) {
        dlg.dismiss();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void downloadBackup() throws IOException, DbxException {
        logMessage("downloadBackup(): " + fileName);

        String filePath = folderDropbox + fileName;
        Metadata metadata = client.files().getMetadata(filePath);

        if (metadata != null) {
            FileOutputStream targetNew = new FileOutputStream(file);
            client.files().download(metadata.getPathLower()).download(targetNew);
            message = functions.getstr(R.string.message_file_downloaded) + "\n\n"
                    + fileName;
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void executeOnBackground() {
        // Null when no token is stored; runBackgroundAction then skips the work and only posts the
        // result.
        client = getClient();
        showDialogConnection();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DropboxTask(this, 1));
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private boolean existAppFolder(ListFolderResult result) {
        for (Metadata metadata : result.getEntries()) {
            if (metadata.getName().equals(functions.getstr(R.string.app_folder))) {
                logMessage("App folder was found!");
                return true;
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void getBackups() throws DbxException {
        logMessage("getBackups()");

        ListFolderResult result = client.files().listFolder("");

        if (existAppFolder(result)) {
            result = client.files().listFolder(folderDropbox);
            setListFiles(result);
            // Looked up here, on the background thread, so showDialogBackups can pass it without a
            // network call.
            email = getEmail();

            if (listFiles.isEmpty()) {
                message = functions.getstr(R.string.message_dropbox_05);
            }
        } else {
            message = functions.getstr(R.string.message_dropbox_05);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private DbxClientV2 getClient() {
        // Reads the same "ACCESS_KEY" preference as ACCESS_TOKEN.
        String ACCESS_TOKEN1 = "ACCESS_KEY";
        String accessToken = preferences.getString(ACCESS_TOKEN1, null);
        DbxRequestConfig config = new DbxRequestConfig("dropbox");
        return (accessToken != null) ? new DbxClientV2(config, accessToken): null;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private String getEmail() {
        String result;
        try {
            result = client.users().getCurrentAccount().getEmail();
        } catch (DbxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            logMessage(e.getMessage());
            result = "";
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private String getExtension(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private String getFileDate(String file) {
        String result = "";
        if ((file.length() == 22) && getExtension(file).equals("db")) {
            result = file.substring(9, 19);
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private String getFileType(String file) {
        if (file != null) {
            if (file.equals("database.db")) {
                return functions.getstr(R.string.user) + " db";
            } else if ((file.length() == 22) && getExtension(file).equals("db")) {
                return functions.getstr(R.string.automatic);
            }
        }
        return file;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private int getMessageConnection() {
        return switch (action) {
            case UPLOAD_DOCUMENT, UPLOAD_BACKUP, UPLOAD_AUTOMATIC_BACKUP -> R.string.message_dropbox_01;
            case DOWNLOAD_BACKUP -> R.string.message_dropbox_02;
            default -> R.string.message_progress_07;
        };
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private boolean isLogged() {
        return preferences.getString(ACCESS_TOKEN, null) != null;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void onBackupSelected(ModelFileBackup modelFile) {
        if (modelFile != null) {
            BackupManager backupManager = new BackupManager(context);
            File fileOutput = backupManager.getFileContainer(modelFile.getFileName());
            DropboxV2 dropbox = new DropboxV2(context);
            dropbox.startDownloadBackup(fileOutput);
        } else {
            close();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void onCloseClicked(View view) {
        close();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void activityUpdateTables() {
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private static int compareByFileDate(ModelFileBackup a, ModelFileBackup b) {
        return a.getFileDate().compareToIgnoreCase(b.getFileDate());
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void logMessage(String message) {
        Log.i(TAG, message);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void restore(File fileInput) {
        logMessage("restore(): " + fileName);

        Room room = Room.Companion.database(context);

        BackupManager backupManager = new BackupManager(context);
        File fileOutput = new File(context.getDatabasePath("database").toString());

        boolean isDone;
        // JSON backups are converted into the database file, which replaces the users once the
        // backup has been read; any other file is handed to FileManager by fileName, after the
        // users are deleted, and always counted as done.
        if (fileInput.getName().contains("json")) {
            Log.i(TAG, "fileOutput.getName().contains(\"json\"): ");
            isDone = backupManager.convertFile(fileInput, fileOutput);
        } else {
            Log.i(TAG, "restoreFIle else: ");
            room.DaoUser().deleteAll();
            FileManager fileManager = new FileManager(context);
            fileManager.restoreFile(fileName);
            isDone = true;
        }

        // textMessage and textFileName come from showDialogConnection, so this must run on the
        // main thread after that dialog exists.
        if (isDone) {
            textMessage.setText(R.string.message_information_02);
            textFileName.setText(fileName);
            textFileName.setVisibility(View.VISIBLE);
        } else {
            textMessage.setText(R.string.message_attention_04);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void setListFiles(ListFolderResult result) {
        for (Metadata metadata : result.getEntries()) {
            String fileName = metadata.getName();
            if (getExtension(fileName).equals("db")
                    || getExtension(fileName).equals("json")
                    || getExtension(fileName).equals("sqlite")) {
                ModelFileBackup modelFile = new ModelFileBackup(fileName, getFileDate(fileName), getFileType(fileName), 0);
                listFiles.add(modelFile);
            }
        }
        cleanBackupFolder();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void showBackgroundResult() {
        textMessage.setText(message);
        progressAction.setVisibility(View.GONE);

        if (action == UPLOAD_AUTOMATIC_BACKUP) {
            dlgProgress.dismiss();
        } else {
            buttonClose.setVisibility(View.VISIBLE);
            if (action == GET_BACKUPS_LIST && !listFiles.isEmpty()) {
                showDialogBackups();
            } else if (action == DOWNLOAD_BACKUP) {
                dialogConfirmRestore();
            } else {
                dlgProgress.dismiss();
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void showDialogBackups() {
        // context must be a FragmentActivity, because the dialog is shown through its support
        // fragment manager.
        logMessage("showDialogBackups()");

        // The account e-mail was looked up by getBackups on the background thread.
        DialogBackups dialog = DialogBackups.newInstance(context, email, listFiles, new SplashUpdateDropboxCallback(this, 14));
        dialog.setType(R.string.dropbox, BackupManager.BACKUP_DROPBOX);
        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void showDialogConnection() {
        logMessage("showDialogConnection()");

        // Creates the dialog and the view fields that showBackgroundResult and restore update
        // later.
        dlgProgress = new Dialog(context);
        dlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgProgress.setContentView(R.layout.dialog_connection);
        dlgProgress.setCancelable(true);
        dlgProgress.show();

        ImageView imageLogo = dlgProgress.findViewById(R.id.imageLogo);
        TextView textTitle = dlgProgress.findViewById(R.id.textTitle);
        TextView textAccount = dlgProgress.findViewById(R.id.textEmail);
        progressAction = dlgProgress.findViewById(R.id.progressAction);
        textMessage = dlgProgress.findViewById(R.id.textMessage);
        textFileName = dlgProgress.findViewById(R.id.textFileName);
        buttonClose = dlgProgress.findViewById(R.id.buttonClose);

        imageLogo.setImageResource(R.drawable.dropbox);
        textTitle.setText(R.string.dropbox);
        // The account e-mail is fetched on its own thread and posted back to the main looper,
        // because the view may only be touched there; shutdown lets the queued task finish and
        // then ends that thread.
        ExecutorService emailExecutor = Executors.newSingleThreadExecutor();
        emailExecutor.execute(() -> {
            String account = getEmail();
            new Handler(Looper.getMainLooper()).post(() -> textAccount.setText(account));
        });
        emailExecutor.shutdown();
        textMessage.setText(getMessageConnection());
        // Hidden while work runs; showBackgroundResult shows it again for every action except the
        // automatic backup.
        buttonClose.setVisibility(View.GONE);

        buttonClose.setOnClickListener(new NavigationClickListener(this, 7));
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void sortListFiles() {
        // Sorts with BackupDateComparator and then reverses the result, which gives the order
        // cleanBackupFolder counts positions in.
        listFiles.sort(new BackupDateComparator(3));
        Collections.reverse(listFiles);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void start() {
        // Allows every operation on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Only checks that a token is stored, not that it is valid; a rejected token shows up
        // later as an error in runBackgroundAction.
        if (isLogged()) {
            executeOnBackground();
            logMessage("Dropbox: app is linked.");
        } else {
            startActivityLogin(context, action, file, fileName);
            logMessage("Dropbox: app isn't linked, open the ActivityLogin.");
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void startActivityLogin(Context context, int action, File file, String fileInput) {
        logMessage("startActivityLogin()");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("dropbox_action", action);
        editor.putString("file_name", fileInput);
        editor.putBoolean("dropbox_show_message", false);
        if (file != null) {
            // Only the file's name is stored, not its path.
            editor.putString("file_output", file.getName());
        }
        editor.apply();

        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, ActivityDropboxLogin.class);
        activity.startActivity(intent);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void uploadBackup() throws IOException, DbxException {
        JsonDatabase jsonDatabase = new JsonDatabase(context);
        jsonDatabase.getJsonDatabase(fileName, Constants.Companion.getDROPBOX(), new DropboxExportCallback(15));

        String filePath = folderDropbox + fileName;
        FileInputStream fis = new FileInputStream(file);

        client.files().uploadBuilder(filePath)
                .withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(fis);

        ListFolderResult result = client.files().listFolder("");
        if (existAppFolder(result)) {
            result = client.files().listFolder(folderDropbox);
            setListFiles(result);
        }

        message = functions.getstr(R.string.message_file_uploaded) + "\n\n" +
                fileName;
        backupManager.saveBackupDate(BackupManager.BACKUP_DROPBOX);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void uploadDocument() throws IOException, DbxException {
        logMessage("uploadDocument(): " + fileName);

        String filePath = folderDropbox + fileName;

        FileInputStream fis = new FileInputStream(file);
        client.files().uploadBuilder(filePath)
                .withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(fis);
        message = functions.getstr(R.string.message_file_uploaded) + "\n\n" +
                fileName;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public void requestBackupList() {
        action = GET_BACKUPS_LIST;
        start();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public void startDownloadBackup(File file) {
        Log.i(TAG, "startDownloadBackup: " + file.getAbsolutePath());
        action = DOWNLOAD_BACKUP;
        this.file = file;
        fileName = file.getName();
        start();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public void startUploadBackup(File file, boolean automatic) {
        this.file = file;
        fileName = file.getName();
        action = automatic ? UPLOAD_AUTOMATIC_BACKUP : UPLOAD_BACKUP;

        fileName = automatic ? file.getName() : "database-room.json";

        start();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public void startUploadFile(File file) {
        action = UPLOAD_DOCUMENT;
        this.file = file;
        fileName = file.getName();
        start();
    }

    // Metodos de lambda
    //-------------------------------------------------------------------------------------------------------
    public static void handleBackupSelected(DropboxV2 dropboxV2, ModelFileBackup modelFile) {
        dropboxV2.onBackupSelected(modelFile);
    }
    public static void handleConnectionClose(DropboxV2 dropboxV2, View view) {
        dropboxV2.onCloseClicked(view);
    }
    public static void handleBackgroundResult(DropboxV2 dropboxV2) {
        dropboxV2.showBackgroundResult();
    }
    public static void handleRestoreConfirm(DropboxV2 dropboxV2, Dialog dlg, View v) {
        dropboxV2.confirmRestore(dlg, v);
    }
    public static void handleRestoreCancel(Dialog dlg, View v) {
        DropboxV2.cancelRestore(dlg, v);
    }
    /**
     * The upload export callback result is discarded.
     */
    public static void handleUploadResult(Boolean success, String message) {
        DropboxV2.ignoreResult(success, message);
    }
    public static void handleBackgroundTask(DropboxV2 dropboxV2) {
        dropboxV2.runBackgroundAction();
    }
    public static int compareBackupDates(ModelFileBackup a, ModelFileBackup b) {
        return DropboxV2.compareByFileDate(a, b);
    }
    private static void ignoreResult(Boolean success, String message) {
        // No-op
    }
    //-------------------------------------------------------------------------------------------------------
    private void runBackgroundAction() {
        if (client != null) {
            try {
                switch (action) {
                    case UPLOAD_DOCUMENT:
                        uploadDocument();
                        break;
                    case UPLOAD_BACKUP:
                        uploadBackup();
                        break;
                    case DOWNLOAD_BACKUP:
                        downloadBackup();
                        break;
                    case GET_BACKUPS_LIST:
                        getBackups();
                        break;
                    case UPLOAD_AUTOMATIC_BACKUP :
                        logMessage("automatic backup");
                        // Same work as a manual upload; only the names chosen in startUploadBackup
                        // and the handling in showBackgroundResult differ.
                        uploadBackup();
                }
            } catch (DbxException | IOException e) {
                Log.i(TAG, "DbxException | IOException e: ");
                FirebaseCrashlytics.getInstance().recordException(e);
                message = context.getString(R.string.message_error_try_again) + "\n\n" + e.getMessage();

                if (message.contains("token is malformed")) {
                    clearKeyToken();
                }
                if (message.contains("oauth2-access-token")) {
                    clearKeyToken();
                }

                if (message.contains("invalid_access_token")) {
                    message = context.getString(R.string.message_dropbox_03) + "\n\n" +
                            context.getString(R.string.title_settings) + "-" + context.getString(R.string.dropbox);
                }
                logMessage("Error: " + e.getMessage());
            }
        }
        // Posted on every path, including an error or a null client, so the progress dialog always
        // gets its result step on the main thread.
        new Handler(Looper.getMainLooper()).post(new DropboxTask(this, 0));
    }
}
