/*
 * Wraps a Google Drive client so that folder and plain-text file operations run off the caller's
 * thread: each public method submits a blocking counterpart to a single-thread executor and
 * returns a Task. Because the executor has one thread, submitted operations run one at a time in
 * submission order. Files sit in a parent folder whose id comes from createFolder or queryFolders.
 * overwriteFile replaces a file by deleting it and uploading anew, so the id it returns differs
 * from the one passed in.
 */
package mic.app.gastosdecompras.google;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveService {

    private static final String TAG = "DRIVE_API_REST";

    /**
     * A single worker thread means no two Drive calls made through this instance overlap.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private final Drive driveClient;

    public DriveService(Drive googleService) {
        driveClient = googleService;
    }

    public final Task<String> createFolder(String name) {
        return Tasks.call(executor, () -> createFolderBlocking(name));
    }

    /**
     * Creates the folder under the Drive root and returns its id; a null response fails the Task
     * with an IOException.
     */
    String createFolderBlocking(String name) throws Exception {
        File metadata = new File()
                .setParents(Collections.singletonList("root"))
                .setMimeType("application/vnd.google-apps.folder")
                .setName(name);
        File googleFile = driveClient.files().create(metadata).execute();
        if (googleFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }
        return googleFile.getId();
    }

    public final Task<Void> deleteFile(String fileId) {
        return Tasks.call(executor, () -> deleteFileBlocking(fileId));
    }

    Void deleteFileBlocking(String fileId) throws Exception {
        driveClient.files().delete(fileId).execute();
        // Returns null only because Tasks.call needs a value.
        return null;
    }

    public final Task<Void> downloadFile(java.io.File file, String fileId) {
        Log.i(TAG, "downloadFile: ");
        return Tasks.call(executor, () -> downloadFileBlocking(file, fileId));
    }

    Void downloadFileBlocking(java.io.File file, String fileId) throws Exception {
        // try-with-resources closes the stream even when the download throws; an existing local
        // file is truncated and overwritten.
        try (FileOutputStream os = new FileOutputStream(file)) {
            driveClient.files().get(fileId).executeMediaAndDownloadTo(os);
        }
        return null;
    }

    public final Task<FileList> queryFiles(String folderId) {
        return Tasks.call(executor, () -> queryFilesBlocking(folderId));
    }

    FileList queryFilesBlocking(String folderId) throws Exception {
        // Lists only plain-text files directly inside folderId, which is placed between quotes in
        // the query string.
        return driveClient.files().list().setQ("mimeType='text/plain' and '" + folderId + "' in parents").setSpaces("drive").execute();
    }

    public final Task<FileList> queryFolders() {
        return Tasks.call(executor, this::queryFoldersBlocking);
    }

    private FileList queryFoldersBlocking() throws Exception {
        // Matches every folder the client can see, wherever it sits in Drive.
        return driveClient.files().list().setQ("mimeType='application/vnd.google-apps.folder'").execute();
    }

    public final Task<String> createFile(java.io.File file, String documentId) {
        Log.i(TAG, "createFile: " + file);
        return Tasks.call(executor, () -> createFileBlocking(documentId, file));
    }

    String createFileBlocking(String documentId, java.io.File file) throws Exception {
        // The Drive name comes from the local file's name, and documentId serves as the parent
        // folder id.
        File metadata = new File().setParents(Collections.singletonList(documentId)).setMimeType("text/plain").setName(file.getName());
        FileContent mediaContent = new FileContent("text/plain", file);
        File googleFile = driveClient.files().create(metadata, mediaContent).execute();
        return googleFile.getId();
    }

    public final Task<String> overwriteFile(String name, String path, String folderId, String fileId) {
        Log.i(TAG, "overwriteFile: ");
        return Tasks.call(executor, () -> {
            // Set up file's metadata.
            File metadata = new File()
                    .setParents(Collections.singletonList(folderId))
                    .setMimeType("text/plain")
                    .setName(name);
            java.io.File file = new java.io.File(path);

            // A missing local file resolves the Task with null and leaves the Drive file
            // untouched.
            if (!file.exists()) {
                Log.i(TAG, "File not found: " + file);
                return null;
            }
            // Destroy the current file to replace it.
            driveClient.files().delete(fileId).execute();
            FileContent mediaContent = new FileContent("text/plain", file);
            File googleFile = driveClient.files().create(metadata, mediaContent).execute();
            return googleFile.getId();
        });
    }
}
