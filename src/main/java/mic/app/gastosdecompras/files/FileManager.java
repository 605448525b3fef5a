package mic.app.gastosdecompras.files;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.MigrateCursorToRoom;

/**
 * Resolves the app-private storage folders and, on construction, migrates files from the old app
 * folder in shared external storage.
 */
public class FileManager {

    private final Context context;

    // Variables
    private final File folderApp;
    private final File folderTemp;
    private static final String TAG = "FILE_MANAGER";

    public FileManager(Context context) {
        this.context = context;
        this.folderApp = new File(getRootDirectory(), getFolderApp());
        this.folderTemp = new File(getRootDirectory(), getFolderApp() + "/temp");
        // The folders are created on every construction; mkdir only makes the last level, so a
        // null or missing storage root leaves them uncreated.
        createFolder(getFolderStorage(), "backups");
        createFolder(getFolderStorage(), "documents");
        createFolder(getFolderStorage(), "temporary");
        // The migration runs every time a FileManager is built, including the nested one inside
        // restoreFile.
        if(folderApp.exists()){
            searchFiles();
        }
    }

    /**
     * create a folder
     * @param dir folder
     * @param folder folder name
     */
    private void createFolder(File dir, String folder){
        File folderNew = new File(dir, "/" + folder);
        if (!folderNew.exists()) {
            if (folderNew.mkdir()) {
                Log.i(TAG, folder + " was created successfully!");
            } else {
                Log.i(TAG, folder + " could not be created!");
            }
        }
    }

    /**
     * get the root directory
     * @return string path
     */
    private File getRootDirectory(){
        return Environment.getExternalStorageDirectory();
    }

    /**
     * get the name of the folder
     * @return string path
     */
    private String getFolderApp(){
        return context.getString(R.string.app_folder);
    }

    /**
     * get the folder to save the data
     * @return string path
     */
    private File getFolderStorage(){
        return context.getExternalFilesDir(null);
    }

    /**
     * get the backup folder
     * @return string path
     */
    public File getFolderBackups() { return new File(getFolderStorage(), "/backups"); }

    /**
     * get the documents folder
     * @return string path
     */
    public File getFolderDocuments(){ return new File(getFolderStorage(), "/documents"); }

    /**
     * get the temporary folder
     * @return string path
     */
    public File getFolderTemporary(){ return new File(getFolderStorage(), "/temporary"); }

    /**
     * copy a file
     * @param src source
     * @param dst destination
     * @return true or false, depending on whether it was successful or not.
     */
    public static boolean copyFile(File src, File dst) {
        Log.i(TAG, "copyFile()");

        boolean result = false;
        try {
            if(!dst.exists()){
                Log.i(TAG, "!target.exists(): ");
                dst.createNewFile();
            }

            Log.i(TAG, "getAbsolutePath: " + dst.getAbsolutePath());
            Log.i(TAG, "source: " + src.getAbsolutePath());

            // Opening the output stream truncates dst, so a failed transfer can leave the
            // destination empty or partial.
            FileChannel source = new FileInputStream(src).getChannel();
            FileChannel destination = new FileOutputStream(dst).getChannel();

            Log.i(TAG, "copyFile: " + source.size());

            destination.transferFrom(source, 0, source.size());

            source.close();
            destination.close();
            result = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error: " + e.getMessage());
            Log.e(TAG, "source: " + src.getAbsolutePath());
            Log.e(TAG, "target: " + dst.getAbsolutePath());
        }
        return result;
    }

    /**
     * order files by date of modification, newest first
     * @param files array of files
     */
    public void sortFilesByDate(File[] files){
        if(files != null){
            if(files.length > 0){
                // Sorts newest first; ties keep their relative order because Arrays.sort on
                // objects is stable.
                Arrays.sort(files, (Comparator) (f1, f2) ->{
                    Long l1 = ((File) f1).lastModified();
                    Long l2 = ((File) f2).lastModified();
                    return l2.compareTo(l1);
                });
            }
        }
    }

    /**
     * move all files to new folder and then delete
     * @param files list of files
     */
    private void moveFiles(List<String> files, String folderSource, String folderDestination){
        Log.i(TAG, "moveFiles() -> " + folderDestination);
        for (String fileName : files) {
            File fileSource = new File(getRootDirectory(), folderSource + "/" + fileName);
            File fileDestination = new File(getFolderStorage(), folderDestination + "/" + fileName);
            boolean isCopied = copyFile(fileSource, fileDestination);
            if(isCopied){
                // The source is deleted only after a successful copy, so a failed copy keeps the
                // original in place.
                fileSource.delete();
            }
        }
    }

    private void searchFiles(){
        Log.i(TAG, "searchFiles():");

        String fileName;
        File[] fileItems;

        ArrayList<String> FILES_DATABASES = new ArrayList<>();
        ArrayList<String> FILES_DOCUMENTS = new ArrayList<>();
        ArrayList<String> FILES_TEMPORARY = new ArrayList<>();

        // check if there are files in the app folder
        try{
            fileItems = folderApp.listFiles();
            // requireNonNull turns a missing or unreadable folder into an NPE, which the catch
            // block below treats as "no folder".
            for (File file : Objects.requireNonNull(fileItems)) {
                fileName = file.getName();
                if (file.isFile()) {
                    // Any name containing ".db", including "-journal" files, goes to backups;
                    // every other file goes to documents.
                    if(fileName.contains(".db")){
                        FILES_DATABASES.add(fileName);
                    } else {
                        FILES_DOCUMENTS.add(fileName);
                    }
                }
            }
        } catch (NullPointerException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i(TAG, "No app folder!");
        }

        // check if there are files in the temp folder
        try {
            fileItems = folderTemp.listFiles();
            for (File file : Objects.requireNonNull(fileItems)) {
                String temp = file.getName();
                FILES_TEMPORARY.add(temp);
            }
        } catch (NullPointerException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i(TAG, "No temp folder!");
        }

        // moves all files to their destination
        if(!FILES_DATABASES.isEmpty()){
            moveFiles(FILES_DATABASES, getFolderApp(), "backups");
        }
        if(!FILES_DOCUMENTS.isEmpty()){
            moveFiles(FILES_DOCUMENTS, getFolderApp(), "documents");
        }
        if(!FILES_TEMPORARY.isEmpty()){
            // Temp files are deleted, not moved. listFiles is called again here, so files added
            // after the first scan are removed too.
            for (File file : Objects.requireNonNull(folderTemp.listFiles())) {
                file.delete();
            }
        }

        if(FILES_TEMPORARY.isEmpty()){
            // File.delete only removes an empty directory, so this succeeds only when nothing is
            // left inside.
            folderTemp.delete();
        }

        if(FILES_DOCUMENTS.isEmpty() && FILES_DATABASES.isEmpty()){
            // delete main folder, if it's empty...
            folderApp.delete();
        }
    }

    /**
     * delete the older backups
     */
    public void cleanFolderBackups(){
        Log.i(TAG, "cleanFolderBackup()");

        if(getFolderBackups().exists()){
            File[] files = getFolderBackups().listFiles();
            sortFilesByDate(files);
            if(files != null){
                if(files.length > 0){
                    ArrayList<File> listFiles = new ArrayList<>();
                    // count 20 characters or more because that's how long the name of the backup files in json format are
                    // 01234567890123456789 -> 20 characters
                    // database-2022-01-01.json
                    for (File file : files) {
                        // Names shorter than 20 characters, for example "database.db", are never
                        // pruned.
                        if(file.getName().length() >= 20){
                            Log.i(TAG, file.getName() + ": " + file.getName().length());
                            listFiles.add(file);
                        }
                    }
                    // keep only the 8 most recent backups
                    for(int i = 0; i < listFiles.size(); i++){
                        // Because of the newest-first sort, indices 0 to 7 are kept, so with 10
                        // candidates the 2 oldest are deleted.
                        if(i > 7){
                            listFiles.get(i).delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * delete all files in the temporary folder
     */
    public void cleanFolderTemporary(){
        Log.i(TAG, "cleanFolderTemp()");
        if(getFolderTemporary().exists()){
            try{
                File[] files = getFolderTemporary().listFiles();
                sortFilesByDate(files);
                if(files != null){
                    if(files.length > 0){
                        // The folder is listed again rather than reusing the sorted array;
                        // subfolders are left alone.
                        for (File file : Objects.requireNonNull(getFolderTemporary().listFiles())) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.i(TAG, "Error: " + e.getMessage());
            }

        }
    }

    /**
     * restore file
     * @param fileName name of file
     */
    public void restoreFile(String fileName) {
        Log.i(TAG, "restoreFile: " + fileName);
        FileManager fileManager = new FileManager(context);
        File file = new File(fileManager.getFolderTemporary(), fileName);

        if(file.exists()){
            // The copy goes into the database named "database", not "database-room";
            // MigrateCursorToRoom then moves its contents into Room.
            File fileTarget = new File(context.getDatabasePath("database").toString());
            copyFile(file, fileTarget);
            new MigrateCursorToRoom(context, aBoolean -> ignoreResult(aBoolean));
        }
    }

    private static void ignoreResult(Boolean aBoolean) {
        // No implementation required
    }

    /**
     * write a file in the backup folder
     * @param data byte array
     */
    public void writeToFile(String fileName, byte[] data) {
        Log.i(TAG, "writeToFile: ");
        try {
            File fileBackup  = new File(getFolderBackups(), fileName);
            // Overwrites any existing file with the same name. If write throws, the stream is not
            // closed.
            FileOutputStream out = new FileOutputStream(fileBackup );

            out.write(data);
            out.close();

            if(fileBackup.exists()){
                Log.i(TAG, fileBackup.getAbsolutePath());
            } else {
                Log.i(TAG, fileBackup.getName() + " NOT FOUND!");
            }

        } catch (IOException e) {
            Log.e(TAG, "writeToFile(): " + e.getMessage());
        }
    }
}
