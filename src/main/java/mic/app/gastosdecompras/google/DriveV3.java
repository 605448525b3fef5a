/*
 * Runs one Google Drive session as an activity. It signs the user in with the Drive file scope,
 * finds or creates the app's folder, and then carries out the action passed in the "drive_action"
 * extra. Each Drive step is an asynchronous task whose success callback starts the next step, so
 * control moves from signInGoogleDrive through onActivityResult, onAccountSignedIn and
 * searchAppFolder to executeAction, which either uploads the file named by "file_drive" or lists
 * the folder's backups. From that list a file can be downloaded and, after confirmation, restored
 * locally. The callbacks share folderId, listFiles and the progress views, and those views are
 * pointed at the download dialog's views once a download starts.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterFileBackup;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

/**
 * Each instance handles one session: the action, file name and path are read once in onCreate, and
 * the activity finishes when an automatic upload succeeds, the backups dialog is closed, the close
 * button is pressed or the action is unrecognized.
 */
public class DriveV3 extends Activity {

    private static final String TAG = "DRIVE_API_REST";
    /**
     * The same value is passed to saveBackupDate after an automatic upload and to the backups
     * adapter.
     */
    private static final int BACKUP_DRIVE = 1;
    /**
     * onActivityResult matches this code to recognise the sign-in result and ignores every other
     * request code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1001;
    private Functions functions;
    private CustomDialog customDialog;
    private BackupManager backupManager;
    private Context context;
    /**
     * Created in onAccountSignedIn; every Drive call goes through it, so none of them may run
     * before sign-in has succeeded.
     */
    private DriveService driveService;
    private Drive driveClient;

    private Button buttonClose;
    private ProgressBar progressAction;
    private TextView textMessage;
    private TextView textEmail, textFileName;

    /**
     * Compared by exact name with the folder's files to choose between overwriting and creating,
     * and shown in the upload message.
     */
    private String fileName; // backup file name
    private String fileSource; // backup file path
    /**
     * Read from the "drive_action" extra with 9 as the default; any value other than the three
     * public action codes makes executeAction finish the activity, but only after sign-in and the
     * folder search have run.
     */
    private int driveAction;
    private String folderAppName;
    /**
     * Null until onAppFolderSearched finds the folder or onFolderCreated stores the new folder's
     * id; onAppFolderSearched treats null as a missing folder, and the upload and list queries
     * both use this id.
     */
    private String folderId;
    /**
     * Backup entries shown in the backups dialog and looked up by position on an item click;
     * setListFiles only appends and cleanBackupFolder only removes, so the list is never cleared
     * during a session.
     */
    private final List<ModelFileBackup> listFiles = new ArrayList<>();
    private String email;

    /**
     * Action codes that callers pass as "drive_action"; both upload kinds search the folder for a
     * same-named file first.
     */
    public static final int UPLOAD_FILE = 0;
    public static final int GET_FILE_LIST = 2;
    public static final int UPLOAD_AUTOMATIC_BACKUP = 3;
    /**
     * Makes onResume start sign-in only once, because returning from the sign-in activity resumes
     * this one again and would otherwise open a second sign-in.
     */
    private boolean isFirstOpen = true;

    // dialog confirm restore.
    private void customDialogRestoreBackup(File file) {
        // Asks before restoring a downloaded file; only the OK button leads to onRestoreConfirmed,
        // which dismisses this dialog first.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        // components
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        // texts
        textBody.setText(R.string.message_question_04);
        // listeners
        buttonOk.setOnClickListener(view -> onRestoreConfirmed(dialog, file, view));
        buttonClose.setOnClickListener(view -> dialog.dismiss());
    }

    // delete file from drive.
    private void delete(String fileName, String fileId) {
        // The deletion is not awaited: cleanBackupFolder removes the entry from listFiles right
        // after this call, and a failure only reaches onFailure under the tag "deleteFile".
        driveService.deleteFile(fileId).addOnSuccessListener(
                aVoid -> onFileDeleted(fileName, aVoid)).addOnFailureListener(failureListener("deleteFile"));
    }

    // create folder on drive.
    private void createAppFolder() {
        logMessage("createAppFolder()");
        // On success onFolderCreated runs the action with isFolderOnDrive false, so a list request
        // on a just-created folder shows the no-backups message instead of querying it.
        driveService.createFolder(folderAppName).addOnSuccessListener(
                this::onFolderCreated).addOnFailureListener(failureListener("createAppFolder"));
    }

    /**
     * The listing goes to onAppFolderListed, which fills listFiles and opens the backups dialog.
     */
    private void createListFromAppFolder() {
        logMessage("createListFromAppFolder()");
        driveService.queryFiles(folderId).addOnSuccessListener(
                this::onAppFolderListed).addOnFailureListener(failureListener("createListFromAppFolder"));
    }

    /**
     * isFolderOnDrive matters only for GET_FILE_LIST; both upload actions go through
     * searchFileOnFolder either way, since folderId is set in both cases.
     */
    private void executeAction(boolean isFolderOnDrive) {
        switch (driveAction) {
            case UPLOAD_FILE: // replace existing file or create a new file.
                logMessage("UPLOAD_FILE");
                searchFileOnFolder();
                break;
            case UPLOAD_AUTOMATIC_BACKUP:
                logMessage("UPLOAD_AUTOMATIC_BACKUP");
                searchFileOnFolder();
                break;
            case GET_FILE_LIST:
                logMessage("GET_FILE_LIST");
                if (isFolderOnDrive) {
                    createListFromAppFolder();
                } else // no app folder, so no backups on drive.
                    updateMessage(R.string.message_drive_02, true);
                break;
            default:
                logMessage("Unrecognized action: " + driveAction);
                logMessage("Session is over...");
                // Ends the session without showing any message to the user.
                finish(); // unrecognized action.
        }
    }

    /**
     * Binds the step name into the listener, so the shown message reads, for example,
     * "searchAppFolder(): " followed by the exception message.
     */
    private OnFailureListener failureListener(String tag) {
        return e -> onFailure(tag, e);
    }

    // get date from file.
    private String getDate(String fileName) {
        String date = "";
        // Example: a 22-character name ending in ".db" yields its characters at indexes 9 to 18,
        // ten characters; any other name, null included, yields "", which sortListFiles places
        // after the dated entries.
        if (fileName != null && fileName.length() == 22 && getExtension(fileName).equals("db"))
            date = fileName.substring(9, 19);
        return date;
    }

    // get file extension.
    private String getExtension(String fileName) {
        // With no dot, lastIndexOf gives -1 and the whole name comes back, so "backup" yields
        // "backup"; a name ending in "." yields "".
        int dot = fileName.lastIndexOf(".");
        return fileName.substring(dot + 1, fileName.length());
    }

    // get user friendly type.
    private String getType(String fileName) {
        // Checks run in order: the exact name "database.db", then a 22-character ".db" name, then
        // any name containing "json"; a name matching none is returned unchanged and null stays
        // null. cleanBackupFolder relies on the automatic label produced here.
        String type = fileName;
        Functions functions = new Functions(this);
        if (fileName != null) {
            if (fileName.equals("database.db"))
                type = functions.getstr(R.string.user) + " db";
            else if (fileName.length() == 22 && getExtension(fileName).equals("db"))
                type = functions.getstr(R.string.automatic);
            else if (fileName.contains("json"))
                type = functions.getstr(R.string.user) + " json";
        }
        return type;
    }

    // search existing app folder, get folder ID to create or update a file.
    private void handleSignInResult(Intent data) {
        logMessage("handleSignInResult()");
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(
                this::onAccountSignedIn).addOnFailureListener(failureListener("handleSignInResult"));
    }


    /**
     * Passes false because a folder created just now cannot hold any backups yet.
     */
    void onFolderCreated(String folderId) {
        logMessage("Folder was created successfully!");
        this.folderId = folderId; // the upload goes into the new folder.
        executeAction(false);
    }

    void onAppFolderListed(FileList files) {
        Log.i(TAG, "createListFromAppFolder: " + files.size());
        setListFiles(files);
        showDialogBackups();
        logMessage("Backup list has items: " + listFiles.size());
    }

    /**
     * A name containing "json" takes priority over one containing "db"; JSON goes through
     * restore(), other "db" names go to FileManager.restoreFile by name only, and a name
     * containing neither does nothing.
     */
    public void onRestoreConfirmed(Dialog dialog, File file, View view) {
        dialog.dismiss();
        // restore database.json.
        if (file.getName().contains("json")) restore(file);
            // restore room/database.db
        else if (file.getName().contains("db")) {
            FileManager fileManager = new FileManager(context);
            fileManager.restoreFile(file.getName());
        }
    }

    /**
     * Only logs; the entry was already removed from listFiles when the delete was issued.
     */
    void onFileDeleted(String name, Void aVoid) {
        logMessage(name + " file was deleted!");

    }

    /**
     * Writes into whichever progress views are current, so a failure during a download shows in
     * the download dialog; revealing the close button gives the user a way out.
     */
    void onFailure(String tag, Exception e) {
        String message = tag + "(): " + e.getMessage();
        logMessage(message);
        textMessage.setText(message);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }

    /**
     * The email is kept for the backups dialog as well as shown here.
     */
    void onAccountSignedIn(GoogleSignInAccount account) {
        email = account.getEmail();
        textEmail.setText(email);
        logMessage("Signed in as: " + email);
        // Uses the same DRIVE_FILE scope that signInGoogleDrive requested in its sign-in options.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE)); // restricted access.
        credential.setSelectedAccount(account.getAccount());
        // Build a Drive client and set user authenticated.
        driveClient = new com.google.api.services.drive.Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName(folderAppName).build();
        // From here updateMessage shows progress with the close button hidden while the folder
        // search runs.
        driveService = new DriveService(driveClient);
        updateMessage(R.string.message_drive_01, false);
        searchAppFolder();
    }

    /**
     * A manual upload leaves the activity open with the close button shown; only an automatic
     * backup records its date and finishes at once.
     */
    void onFileCreated(String id) {
        logMessage(fileName + " was created!");
        updateMessage(R.string.message_file_uploaded, fileName);
        if (driveAction == UPLOAD_AUTOMATIC_BACKUP) {
            backupManager.saveBackupDate(BACKUP_DRIVE);
            logMessage("Session is over...");
            finish();
        }
    }

    public void onCloseClicked(View view) {
        logMessage("Session is over...");
        finish();
    }

    /**
     * Ends an overwrite in the same way that onFileCreated ends a new upload.
     */
    void onFileUpdated(String id) {
        logMessage(fileName + " was updated!");
        updateMessage(R.string.message_file_uploaded, fileName);
        if (driveAction == UPLOAD_AUTOMATIC_BACKUP) {
            backupManager.saveBackupDate(BACKUP_DRIVE);
            logMessage("Session is over...");
            finish();
        }
    }

    /**
     * Receives the JSON export result: true shows an information dialog with the path, false the
     * attention dialog, independently of how the upload turns out.
     */
    void onBackupSaved(Boolean isWritten, String currentDriveFilePath) {
        if (isWritten) customDialog.createDialog(R.string.message_information_04, currentDriveFilePath, R.layout.dialog_information);
        else customDialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
    }

    /**
     * The first entry whose name equals folderAppName supplies folderId; with no match folderId
     * stays null and the folder is created.
     */
    void onAppFolderSearched(FileList files) {
        for (com.google.api.services.drive.model.File file : files.getFiles()) {
            String fileFolderName = file.getName();
            String fileFolderId = file.getId();
            if (folderAppName.equals(fileFolderName)) {
                logMessage("Folder: " + fileFolderName + " -> " + fileFolderId);
                folderId = fileFolderId; // used by searchFileOnFolder() and createListFromAppFolder().
                break;
            }
        }
        if (folderId == null) createAppFolder();
        else executeAction(true);
    }

    /**
     * Uses an exact, case-sensitive match against fileName; the first match is overwritten,
     * otherwise a new file is created.
     */
    void onFileSearchResult(FileList files) {
        String oldFileId = null;
        for (com.google.api.services.drive.model.File file : files.getFiles()) {
            logMessage("file: " + file.getName());
            if (fileName.equals(file.getName())) {
                oldFileId = file.getId();
                break;
            }
        }
        if (oldFileId != null) overwriteFileInFolder(oldFileId);
        else newFileInFolder();

        // For an automatic backup the same listing also drives cleanBackupFolder through
        // setListFiles; it was fetched before this upload began, so a newly created file is not in
        // it.
        if (driveAction == UPLOAD_AUTOMATIC_BACKUP) setListFiles(files);
    }

    /**
     * Closing the backups list ends the whole session.
     */
    private void onBackupsDialogClosed(Dialog dialog, View view) {
        logMessage("Session is over...");
        dialog.dismiss();
        finish();
    }

    /**
     * The position indexes listFiles directly, which holds because the adapter was built on this
     * same list.
     */
    public void onBackupItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModelFileBackup clickedItem = listFiles.get(position);
        startDownload(clickedItem.getFileName(), clickedItem.getFileId());
    }

    /**
     * The message goes to the download dialog's views, which the fields now reference, and the
     * confirm dialog then asks about restoring.
     */
    public void onDownloadFinished(Dialog dialog, String name, File file, Void result) {
        logMessage("Download finished!");
        dialog.dismiss();
        updateMessage(R.string.message_file_downloaded, name);
        customDialogRestoreBackup(file);
    }

    // write message to log.
    private void logMessage(String message) {
        Log.i(TAG, message);
    }

    // create a new file on drive.
    private void newFileInFolder() {
        logMessage("newFileOnFolder()");
        // The JSON export runs before createFile() is called; for a backup, file_path names the
        // file the export writes in the local backups folder; a shared file is uploaded as it is.
        saveBackupOnDrive();
        // The upload reads fileSource, the "file_path" extra, as a local file and places it in
        // folderId.
        File file = new File(fileSource);
        driveService.createFile(file, folderId).addOnSuccessListener(this::onFileCreated).addOnFailureListener(failureListener("newFileOnFolder"));
    }

    /**
     * Replaces the content of the Drive file with id oldFileId; the JSON export runs first here
     * too, as in newFileInFolder.
     */
    private void overwriteFileInFolder(String oldFileId) {
        logMessage("overwriteFileInFolder()");
        saveBackupOnDrive();
        driveService.overwriteFile(fileName, fileSource, folderId, oldFileId).addOnSuccessListener(this::onFileUpdated).addOnFailureListener(failureListener("overwriteFileInFolder"));
    }

    /**
     * A JSON backup replaces the Room user rows only once it has been read (BackupManager.convertFile).
     */
    private void restore(File file) {
        boolean isWritten;
        Log.i(TAG, "DriveV3 restore: ");
        // The target is the local database path named "database-room".
        File fileDatabase = new File(context.getDatabasePath("database-room").toString());
        Log.i(TAG, "fileDatabase: " + fileDatabase.getAbsolutePath());
        // A JSON file is converted into the database by convertFile and any other file is copied
        // over it by copyFile; either result chooses between the information and attention
        // dialogs.
        if (file.getName().contains("json"))
            isWritten = backupManager.convertFile(file, fileDatabase);
        else
            isWritten = backupManager.copyFile(file, fileDatabase);
        if (isWritten)
            customDialog.createDialog(R.string.message_information_02, file.getName(), R.layout.dialog_information);

        else
            customDialog.createDialog(R.string.message_attention_04, "", R.layout.dialog_attention);
    }

    /**
     * Exports the database under fileName for the DRIVE destination; onBackupSaved reports the
     * outcome.
     */
    private void saveBackupOnDrive() {
        JsonDatabase jsonDatabase = new JsonDatabase(context);
        // save backup on drive.
        jsonDatabase.getJsonDatabase(fileName, Constants.Companion.getDRIVE(), this::onBackupSaved);
    }

    // search for already existing app folder on drive.
    private void searchAppFolder() {
        // onAppFolderSearched receives the folder listing.
        logMessage("searchAppFolder()");
        driveService.queryFolders().addOnSuccessListener(this::onAppFolderSearched).addOnFailureListener(failureListener("searchAppFolder"));
    }

    /**
     * The query lists folderId's files for onFileSearchResult.
     */
    private void searchFileOnFolder() {
        logMessage("searchFileOnFolder() -> " + fileName);
        driveService.queryFiles(folderId).addOnSuccessListener(this::onFileSearchResult).addOnFailureListener(failureListener("searchFileOnFolder"));
    }

    // auto clean backup folder on drive: automatic backups past the newest eight files are deleted.
    private void cleanBackupFolder() {
        // Example with eleven sorted entries: indexes 10, 9 and 8 are checked, and each of those
        // labelled automatic is deleted on Drive and removed here; indexes 0 to 7 are always kept
        // whatever their label.
        logMessage("cleanBackupFolder()");
        sortListFiles();
        // Walking from the end means remove(i) only shifts entries that were already visited.
        for (int i = listFiles.size() - 1; i >= 0; i--) {
            ModelFileBackup modelFileBackup = listFiles.get(i);
            if (i > 7) {
                String format = modelFileBackup.getFileFormat();
                String automatic = functions.getstr(R.string.automatic);
                Log.i(TAG, "name: " + modelFileBackup.getFileName() + ", format: " + modelFileBackup.getFileFormat());
                if (format.equals(automatic)) {
                    delete(modelFileBackup.getFileName(), modelFileBackup.getFileId());
                    listFiles.remove(i);
                }
            }
        }
    }

    /**
     * Keeps only names with extension "db" or "json", each with its date and label, appending to
     * listFiles without clearing it, and then trims old automatic backups.
     */
    private void setListFiles(FileList files) {
        Log.i(TAG, "setListFiles: ");
        for (com.google.api.services.drive.model.File file : files.getFiles()) {
            String fileName = file.getName();
            String date = getDate(fileName);
            String format = getType(fileName);
            String extension = getExtension(fileName);
            if (extension.equals("db") || extension.equals("json")) {
                listFiles.add(new ModelFileBackup(fileName, date, format, file.getId()));
            }
        }
        cleanBackupFolder();
    }

    // show backups dialog.
    private void showDialogBackups() {
        // By the time the dialog is shown, cleanBackupFolder has already sorted listFiles newest
        // first.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backups);
        // components
        TextView textTitle = dialog.findViewById(R.id.titleDialog);
        TextView textEmail = dialog.findViewById(R.id.textEmail);
        ListView listView = dialog.findViewById(R.id.listBackups);
        Button buttonDelete = dialog.findViewById(R.id.buttonDeleteAll);
        Button buttonClose = dialog.findViewById(R.id.buttonClose);
        // disabled button delete (not used on drive).
        if (listFiles.isEmpty()) buttonDelete.setEnabled(false);
        // text
        textTitle.setText(R.string.drive);
        textEmail.setText(email);
        // The delete-all button is hidden for Drive whatever enabled state was set above.
        buttonDelete.setVisibility(View.INVISIBLE);
        // list of drive backups
        AdapterFileBackup adapter = new AdapterFileBackup(context, listFiles, BACKUP_DRIVE);
        listView.setAdapter(adapter);
        // click listeners
        listView.setOnItemClickListener((parent, view, position, id) -> onBackupItemClick(parent, view, position, id));
        buttonClose.setOnClickListener(view -> onBackupsDialogClosed(dialog, view));
    }

    /**
     * Reassigns the shared progress fields to this dialog's views, so later updateMessage and
     * onFailure calls write here instead of to the activity layout.
     */
    private Dialog showDialogDownloading() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connection);
        dialog.setCancelable(true);
        dialog.show();
        // components
        ImageView imageLogo = dialog.findViewById(R.id.imageLogo);
        TextView textTitle = dialog.findViewById(R.id.textTitle);
        progressAction = dialog.findViewById(R.id.progressAction);
        textMessage = dialog.findViewById(R.id.textMessage);
        textFileName = dialog.findViewById(R.id.textFileName);
        buttonClose = dialog.findViewById(R.id.buttonClose);
        // initial texts
        imageLogo.setImageResource(R.drawable.drive);
        textTitle.setText(R.string.drive);
        textMessage.setText(R.string.message_dropbox_02);
        // The close button stays hidden until onFailure reveals it, although the dialog can still
        // be cancelled because it is cancelable.
        buttonClose.setVisibility(View.GONE);
        // listeners
        buttonClose.setOnClickListener(view -> dismissDownloadDialog(dialog, view));
        return dialog;
    }

    /**
     * Only dismisses the dialog; the activity keeps running.
     */
    public static void dismissDownloadDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Sign in on google drive.
    private void signInGoogleDrive() {
        logMessage("signInGoogleDrive()");
        // Requests the DRIVE_FILE scope and the email address, which onAccountSignedIn displays.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope(DriveScopes.DRIVE_FILE)).requestEmail().build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN); // -> onActivityResult() -> handleSignInResult()
    }

    private void activityUpdateTables() { }

    // newest backups first.
    private void sortListFiles() {
        // Compares the date strings from getDate case-insensitively and then reverses them for
        // descending order, so entries with an empty date end up last.
        listFiles.sort((o1, o2) -> o1.getFileDate().compareToIgnoreCase(o2.getFileDate()));
        Collections.reverse(listFiles);
    }

    private void startDownload(String name, String fileId) {
        logMessage("startDownload() -> " + name);
        Dialog dialog = showDialogDownloading();
        // The download target is the local file that getFileContainer gives for this name, and the
        // same File object is restored later.
        File file = backupManager.getFileContainer(name);
        driveService.downloadFile(file, fileId).addOnSuccessListener(result -> onDownloadFinished(dialog, name, file, result)).addOnFailureListener(failureListener("startDownload"));
    }

    // update message.
    private void updateMessage(int stringId, boolean showButton) {
        // true marks a finished step, with progress hidden and close shown; false means work is
        // still running.
        textMessage.setText(stringId);
        if (showButton) {
            buttonClose.setVisibility(View.VISIBLE);
            progressAction.setVisibility(View.GONE);
        } else {
            buttonClose.setVisibility(View.GONE);
            progressAction.setVisibility(View.VISIBLE);
        }
    }

    // update message, file name and hide progress.
    private void updateMessage(int stringId, String fileName) {
        // Always ends a step: it shows the file name and close button and hides the progress.
        textMessage.setText(stringId);
        textFileName.setText(fileName);
        textFileName.setVisibility(View.VISIBLE);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are handled only by the superclass.
        if (requestCode == REQUEST_CODE_SIGN_IN) { // signInGoogleDrive().
            logMessage("REQUEST_CODE_SIGN_IN");
            // A cancelled sign-in or missing data shows the authentication error and leaves the
            // close button as the only way out.
            if (resultCode == Activity.RESULT_OK && data != null) {
                logMessage("Signed in successfully!");
                handleSignInResult(data); // search folder.
            } else { // onError.
                logMessage("resultCode: " + resultCode);
                updateMessage(R.string.message_authentication_error, true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android throws if a window feature is requested after the content view has been set.
        super.onCreate(savedInstanceState);
        // disable header (before content view)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initial settings
        setContentView(R.layout.dialog_connection);
        context = this;
        backupManager = new BackupManager(this);
        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        // get intent extras
        Intent intent = getIntent();
        fileName = intent.getStringExtra("file_drive"); // backup file.
        fileSource = intent.getStringExtra("file_path"); // backup file path.
        driveAction = intent.getIntExtra("drive_action", 9);
        // The folder name also serves as the Drive client's application name in onAccountSignedIn.
        folderAppName = functions.getstr(R.string.app_folder);
        // components
        ImageView imageLogo = findViewById(R.id.imageLogo);
        TextView textTitle = findViewById(R.id.textTitle);
        // These fields start on the activity layout; showDialogDownloading later points them at
        // its own views.
        progressAction = findViewById(R.id.progressAction);
        textEmail = findViewById(R.id.textEmail);
        textMessage = findViewById(R.id.textMessage);
        textFileName = findViewById(R.id.textFileName);
        buttonClose = findViewById(R.id.buttonClose);
        // initial texts
        imageLogo.setImageResource(R.drawable.drive);
        textTitle.setText(R.string.drive);
        textMessage.setText(R.string.message_progress_07);
        buttonClose.setVisibility(View.GONE);
        // listeners
        buttonClose.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in starts from onResume, not from onCreate.
        if (isFirstOpen) {
            // sync with cloud.
            signInGoogleDrive(); // + onActivityResult() -> handleSignInResult().
            isFirstOpen = false;
        }
    }

}
