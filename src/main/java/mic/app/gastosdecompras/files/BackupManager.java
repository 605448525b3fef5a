/*
 * Builds, stores and restores backups of the app's Room database. Automatic backups start at
 * createAutomaticBackup, which reads shared preferences to decide whether today's backup is due.
 * sendBackupTo then writes a dated JSON file to the backups folder and, with a plan and the
 * allowed network, hands it to Drive or Dropbox. Manual backups copy the raw SQLite file after a
 * WAL checkpoint, and restoreBackup either copies a .db file over the database or parses a .json
 * file back into Room. saveBackupDate writes the preference keys that both the due check and
 * getBackupDate read.
 */
package mic.app.gastosdecompras.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.SaveDataBackup;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.NetworkState;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupManager {

    // values for backup methods
    public static final int BACKUP_DEVICE = 0;  // database device
    /**
     * These codes are the values read from the "backup_send_to" preference in sendBackupTo and
     * passed to saveBackupDate; any other value makes sendBackupTo do nothing.
     */
    public static final int BACKUP_DRIVE = 1;   // google drive
    public static final int BACKUP_DROPBOX = 2; // dropbox
    public static final int BACKUP_EMAIL = 3;   // email
    public static final int BACKUP_SERVER = 4;  // for server databases

    // values for connection preference
    private static final int CONNECTION_ONLY_WIFI = 0;
    /**
     * Values of the "backup_connection" preference: 0 allows uploads only over Wi-Fi, 1 over any
     * available network.
     */
    private static final int CONNECTION_WIFI_OR_CELLULAR = 1;

    private final Activity activity;
    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;

    // Variables
    private final File fileDatabase;
    private final File folderTemporary;
    private final File folderBackups;
    private final FileManager fileManager;
    private static final String TAG = "BACKUP_MANAGER";

    /**
     * The context must be an Activity, since the cast on the next line otherwise throws
     * ClassCastException; the Activity is later used to build the Drive intent.
     */
    public BackupManager(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        this.functions = new Functions(this.context);
        this.preferences = functions.getSharedPreferences();

        // SQLITE database|room
        this.fileDatabase = new File(this.context.getDatabasePath("database-room").toString());

        Log.i(TAG, "fileDatabase exist: " + fileDatabase.exists() + " ------ " + fileDatabase.getAbsolutePath());

        this.fileManager = new FileManager(this.context);
        this.folderBackups = fileManager.getFolderBackups();
        this.folderTemporary = fileManager.getFolderTemporary();
    }

    /**
     * create the backup file
     */
    private File generateBackup() {
        Log.i(TAG, "generateBackup()");

        String DATABASE_NAME = "database";
        String date = functions.getDate();
        // When getDate returns a 10-character string, the name becomes
        // database-year-month-day.json, with month and day passed through doubleDigit; with any
        // other length the name stays "database" with no extension.
        if(date.length() == 10){
            String day = functions.doubleDigit(functions.getDayInteger(date));
            String month = functions.doubleDigit(functions.getMonthInteger(date));
            DATABASE_NAME = DATABASE_NAME + "-" + functions.getYearInteger(date) + "-" + month + "-" + day + ".json";
        }
        File fileBackup = new File(folderBackups, DATABASE_NAME);
        // An existing file with today's name is returned as is, so at most one JSON backup is
        // written per name. saveBackupDate runs right after the call returns, not from the JSON
        // callback, so the date is stored whatever that result is.
        if(!fileBackup.exists()){
            Log.i(TAG, "Trying to copy...");
            saveBackupOnDevice(DATABASE_NAME);
            saveBackupDate(BACKUP_DEVICE);
        }
        return fileBackup;
    }

    /**
     * Generate user data if it does not exist
     */
    private void generateDataUser(Room room){
        Log.i(TAG, "generateDataUser: ");

        // create default user data
        Utilities utilities = new Utilities(context);

        // A user row is always inserted, while subscription and preference rows are only added
        // when their tables are empty, so rows restored from a backup are kept.
        EntityUser entityUser = new EntityUser();
        entityUser.setPkUser(utilities.userPk());
        room.DaoUser().insert(entityUser);

        // add subscription data
        // Check if empty, this is to avoid create a new subscription without [is_free]
        if(room.DaoSubscription().getAll().isEmpty()){
            EntitySubscription entitySubscription = new EntitySubscription();
            entitySubscription.setFkUser(utilities.userPk());
            room.DaoSubscription().insert(entitySubscription);
        }

        // add preferences data
        if(room.DaoPreference().getAll().isEmpty()){
            EntityPreference entityPreference = new EntityPreference();
            entityPreference.setFkUser(utilities.userPk());
            room.DaoPreference().insert(entityPreference);
        }
    }

    /**
     * Generate the user data and save the subscription information if there is no user
     * @param isInitialized result of saving the data
     */
    private void initializeUserIfEmpty(Boolean isInitialized){
        // Runs as the saveData callback. Default user data is created, and the subscription
        // information saved, only when the restore left the user table empty.
        Room room = Room.Companion.database(context);
        if(room.DaoUser().getAll().isEmpty()){
            generateDataUser(room);
            DatabaseRepeatProcess databaseRepeatProcess = new DatabaseRepeatProcess(context);
            databaseRepeatProcess.saveInformationSubscription(aBoolean -> ignoreResult(aBoolean));
        }
    }

    private static void ignoreResult(Boolean aBoolean) {
        // No implementation required
    }

    /**
     * create a dialog for 'createBackupOnDevice' method
     */
    private static void showBackupResultDialog(CustomDialog dialog, Boolean success, String path) {
        if (success) {
            dialog.createDialog(R.string.message_information_04, path, R.layout.dialog_information);
        }
        else {
            dialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
        }
    }

    private void saveBackupOnDevice(String fileName) {
        CustomDialog customDialog = new CustomDialog(context);
        JsonDatabase jsonDatabase = new JsonDatabase(context);
        // The callback shows the information dialog with the backup path on success and the
        // attention dialog otherwise.
        jsonDatabase.getJsonDatabase(fileName, Constants.Companion.getDEVICE(), (aBoolean, path) -> showBackupResultDialog(customDialog, aBoolean, path));
    }

    /**
     * where do you want to send/save backup?
     * - device
     * - drive
     * - dropbox
     */
    private void sendBackupTo(){
        int BACKUP_SEND_TO = preferences.getInt("backup_send_to", BACKUP_DEVICE);
        int CONNECTION = preferences.getInt("backup_connection", CONNECTION_ONLY_WIFI);
        NetworkState networkState = new NetworkState(context);

        Log.i(TAG, "sendBackupTo(): " + BACKUP_SEND_TO);

        // Device backups need no plan or network. Drive and Dropbox need hasPlan plus a network
        // that matches the connection preference. When a check fails, nothing is written,
        // automatic_backup_daily keeps its old value, and the next createAutomaticBackup call
        // tries again. Example: with connection 0 and only cellular data up, neither upload branch
        // runs.
        switch (BACKUP_SEND_TO){
            case BACKUP_DEVICE:
                // STORAGE DEVICE
                Log.i(TAG, "Backup on device...");
                generateBackup();
                break;
            case BACKUP_DRIVE:
                // GOOGLE DRIVE
                if(functions.hasPlan()){
                    Log.i(TAG, "Backup on drive...");
                    if(CONNECTION == CONNECTION_ONLY_WIFI && networkState.isWiFiAvailable()){
                        Log.i(TAG, "wifi is available...");
                        uploadToDrive(generateBackup());
                    }
                    else if(CONNECTION == CONNECTION_WIFI_OR_CELLULAR && networkState.isNetworkAvailable()){
                        Log.i(TAG, "network is available...");
                        uploadToDrive(generateBackup());
                    }
                }
                break;
            case BACKUP_DROPBOX:
                // DROPBOX
                if(functions.hasPlan()){
                    Log.i(TAG, "Backup on dropbox...");
                    if(CONNECTION == CONNECTION_ONLY_WIFI && networkState.isWiFiAvailable()){
                        Log.i(TAG, "wifi is available...");
                        uploadToDropbox(generateBackup());
                    }
                    else if(CONNECTION == CONNECTION_WIFI_OR_CELLULAR && networkState.isNetworkAvailable()){
                        Log.i(TAG, "network is available...");
                        uploadToDropbox(generateBackup());
                    }
                }
                break;
        }
    }

    /**
     * upload the file to Google Drive
     */
    private void uploadToDrive(File fileDatabase) {
        Log.i(TAG, "uploadToDrive()");
        if(fileDatabase != null){
            // DriveV3 receives the file name, its absolute path and the automatic-upload action as
            // extras, and is started from the context.
            Intent intent = new Intent(activity, DriveV3.class);
            intent.putExtra("file_drive", fileDatabase.getName());
            intent.putExtra("file_path", fileDatabase.getAbsolutePath());
            intent.putExtra("drive_action", DriveV3.UPLOAD_AUTOMATIC_BACKUP);
            context.startActivity(intent);
        }
    }

    /**
     * upload the file to Dropbox
     * @param fileBackup dropbox file
     */
    private void uploadToDropbox(File fileBackup) {
        if(fileBackup != null){
            new DropboxV2(context).startUploadBackup(fileBackup, true);
        }
    }

    /**
     * convert file
     */
    public boolean convertFile(File fileSource, File fileTarget){
        Log.i(TAG, "convertFile: ");

        String line;
        StringBuilder sStringBuilder;
        try {
            if (!fileTarget.exists()) {
                fileTarget.createNewFile();
            }
            // read
            FileInputStream fis = new FileInputStream(fileSource);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(fis));
            sStringBuilder = new StringBuilder();
            // Lines are appended without their line breaks; valid JSON is unchanged by this,
            // because JSON allows raw line breaks only as whitespace between tokens.
            while ((line = bReader.readLine()) != null) {
                sStringBuilder.append(line);
            }
            bReader.close();

            // get the json array
            JSONArray jsonArray = new JSONArray(sStringBuilder.toString());
            // create a json object with convert structure
            JSONObject jsonTable = new JSONObject();
            // The file must hold an array of objects, each with a table name under TABLE and a row
            // array under VALUES. The result maps each table name to its rows, and a repeated
            // table name keeps only its last array because put replaces the key.
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonTable.put(jsonObject.getString(Constants.Companion.getTABLE()), jsonObject.getJSONArray(Constants.Companion.getVALUES()));
            }
            // the backup has been read, so the user rows (and the rows that hang on them) give way to it
            Room.Companion.database(context).DaoUser().deleteAll();
            // save the new data in the room database
            SaveDataBackup saveDataBackup = new SaveDataBackup(context);
            saveDataBackup.saveData(jsonTable, result -> initializeUserIfEmpty(result));
        } catch (Exception e){
            // A failure while reading or parsing lands here before deleteAll runs, so a malformed
            // file leaves the current data untouched and false is returned.
            Log.e(TAG, "EXCEPTION : " + e);
            return false;
        }
        return true;
    }

    /**
     * Copy the backup to a new location
     * @return false or true
     */
    public boolean copyFile(File sourceFile, File destFile) {
        boolean isCopied = false;
        try {
            // The copy only happens while the backups folder is writable, whatever the
            // destination, so restoring a .db file also depends on it; otherwise false is returned
            // with no exception.
            if(folderBackups.canWrite()){
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                FileChannel source = new FileInputStream(sourceFile).getChannel();
                // A FileOutputStream opened without append truncates the destination first, so a
                // shorter source leaves no stale tail from the old file.
                FileChannel destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
                isCopied = true;
            }

        } catch (Exception e) {
            // Exceptions are logged at info level and reported to the caller only through the
            // false return.
            Log.i(TAG, "" + e.getMessage());
        }
        return isCopied;
    }

    public void createAutomaticBackup(){
        String date = functions.getDate();

        Log.i(TAG, "createAutomaticBackups()");

        String PERIOD_DAILY = preferences.getString("automatic_backup_daily", "");

        // Runs at most once per calendar day, as long as saveBackupDate writes today's date to
        // "automatic_backup_daily", and only while "automatic_backup" is on.
        if(!PERIOD_DAILY.equals(date) && preferences.getBoolean("automatic_backup", false)){
            Log.i(TAG, "PERIOD_DAILY: " + PERIOD_DAILY + " != " + date );
            sendBackupTo();
        } else {
            Log.i(TAG, "PERIOD_DAILY: today is not necessary...");
        }
    }

    /**
     * create the backup
     * @param fileBackupName file name
     */
    public String[] createBackupOnDevice(String fileBackupName){
        // Create the new file -> db
        File fileBackup = new File(folderBackups, fileBackupName);
        // Copies the raw database file, unlike the automatic backup, which writes JSON; the
        // write-ahead log is checkpointed first so that the file holds the latest writes.
        Room.Companion.database(context).getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)").close();
        // The result array holds a status tag ("success" or "error"), a localized message and the
        // backup path, in that order.
        if(copyFile(fileDatabase, fileBackup)){
            return new String[]{"success", functions.getstr(R.string.message_information_04), fileBackup.toString()};
        }
        return new String[]{"error", functions.getstr(R.string.message_attention_21), fileBackup.toString()};
    }

    /**
     * create the backup (temp)
     * @param fileBackupName file name
     */
    public File createBackupTemp(String fileBackupName){
        File fileBackup = null;
        // Returns null when the temporary folder is missing. Otherwise the File is returned
        // whether or not copyFile wrote it, and copyFile only writes while the backups folder is
        // writable.
        if(folderTemporary.exists()){
            fileBackup = new File(folderTemporary, fileBackupName);
            Room.Companion.database(context).getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)").close();
            copyFile(fileDatabase, fileBackup);
        }
        return fileBackup;
    }

    /**
     * files in folderBackups
     * @return array files
     */
    public final ArrayList listBackupFiles(){
        ArrayList<ModelFileBackup> arrayList = new ArrayList<>();

        File[] files = folderBackups.listFiles();
        // Newest files come first, because sortFilesByDate orders by last-modified time descending
        // and tolerates a null array.
        fileManager.sortFilesByDate(files);

        // if there is documents...
        if(files != null && folderBackups.exists()){
            if(files.length > 0){
                for (File file : files) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        String absolutePath = file.getAbsolutePath();
                        // The extension is the text after the last dot; a name with no dot yields
                        // the whole path, which matches no branch and is skipped. Example:
                        // "backup.json" gives "json" and the label user json, while "database.db"
                        // is the only .db name labelled as a user backup.
                        String extension = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
                        if(fileName.equals("database.db")){
                            arrayList.add(new ModelFileBackup(file, functions.getstr(R.string.user) + " db"));
                        } else if(extension.equals("db")) {
                            arrayList.add(new ModelFileBackup(file, functions.getstr(R.string.automatic) + " db"));
                        } else if(extension.equals("json")) {
                            arrayList.add(new ModelFileBackup(file, functions.getstr(R.string.user) + " json"));
                        }
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * Delete all existing backups
     */
    public final void clearBackups(){
        if(folderBackups.exists()){
            File[] files = folderBackups.listFiles();
            if(files != null){
                if(files.length > 0){
                    for (File file : files) {
                        // Delete results are not checked, and a subfolder that still holds files
                        // stays in place, because File.delete cannot remove a non-empty directory.
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * db: copy backup to main db
     * json: import to room db
     * @param filename file name
     */
    public final boolean restoreBackup(String filename){
        // The ".db" test runs first and both tests match anywhere in the name, so a name like
        // "a.db.json" is treated as a raw database copy.
        if(filename.contains(".db")){
            return copyFile(new File(folderBackups, filename), fileDatabase);
        } else if(filename.contains(".json")){
            return convertFile(new File(folderBackups, filename), fileDatabase);
        }
        return false;
    }

    /**
     * show the last backup
     * @return last backup
     */
    public String getBackupDate(){
        // get values from shared preferences
        String lastBackupDate = preferences.getString("last_backup_date", "");
        String lastBackupTime = preferences.getString("last_backup_time", "");
        String lastBackupPlace = preferences.getString("last_backup_place", "");

        String message = functions.getstr(R.string.database_no_backup);
        // With no stored date, the no-backup message is returned. Otherwise the message spans
        // three lines: the heading, the display date with the time, and the place in parentheses.
        if(!lastBackupDate.isEmpty()){
            message = functions.getstr(R.string.database_backup_last) + "\n"
                    + functions.getDateToDisplay(lastBackupDate) + ", "
                    + lastBackupTime + "\n"
                    + " (" + lastBackupPlace + ")";
        }
        return message;
    }

    /**
     * get the file container
     * @return file
     */
    public File getFileContainer(String fileName){
        File file = new File(folderTemporary, fileName);
        try {
            // createNewFile returns false without error when the file already exists. On
            // IOException the message is shown in a toast and the File is still returned.
            file.createNewFile();
        } catch (IOException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG, "Error: " + e.getMessage());
        }
        return file;
    }

    /**
     * get the file database
     * @return File database
     */
    public File getFileDatabase(){
        return fileDatabase;
    }

    /**
     * store the new backup date
     */
    public void saveBackupDate(int backupSendTo){
        Log.i(TAG, "saveBackupDate()");
        // Any code other than BACKUP_DRIVE or BACKUP_DROPBOX, including the email and server
        // codes, is recorded as the device.
        String backupPlace = functions.getstr(R.string.device);
        if(backupSendTo == BACKUP_DRIVE){
            backupPlace = functions.getstr(R.string.drive);
        }
        else if(backupSendTo == BACKUP_DROPBOX){
            backupPlace = functions.getstr(R.string.dropbox);
        }
        String date = functions.getDate();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_backup_date", date);
        editor.putString("last_backup_time", functions.getTime());
        editor.putString("last_backup_place", backupPlace);
        // Writing today's date here is what makes createAutomaticBackup skip further automatic
        // backups for the rest of the day.
        editor.putString("automatic_backup_daily", date);
        editor.putInt("automatic_backup_weekly", functions.getWeekNumber(date));
        editor.putInt("automatic_backup_monthly", functions.getMonthInteger(date));
        editor.apply();
    }
}
