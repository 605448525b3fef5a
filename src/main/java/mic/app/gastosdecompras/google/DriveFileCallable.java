/*
 * Wraps a blocking DriveService file operation in a Callable so it can be handed to anything that
 * runs Callables, which then receives the returned value. The two constructors fill the same
 * fields and differ only in the type code they set.
 */
package mic.app.gastosdecompras.google;

import java.io.File;
import java.util.concurrent.Callable;

// The constructor's argument order selects download (file first) or update (id first).
public final class DriveFileCallable implements Callable {
    public final int type;
    public final DriveService driveService;
    public final File file;
    public final String fileId;

    public DriveFileCallable(DriveService driveService, File file, String fileId) {
        this.type = 0;
        this.driveService = driveService;
        this.file = file;
        this.fileId = fileId;
    }

    public DriveFileCallable(DriveService driveService, String fileId, File file) {
        this.type = 1;
        this.driveService = driveService;
        this.fileId = fileId;
        this.file = file;
    }

    @Override
    public final Object call() throws Exception {
        // Type 0 (file-first constructor) calls downloadFileBlocking(file, fileId); type 1
        // (id-first) calls createFileBlocking(fileId, file), and the result or exception passes
        // straight to the caller.
        switch (this.type) {
            case 0:
                return this.driveService.downloadFileBlocking(this.file, this.fileId);
            default:
                return this.driveService.createFileBlocking(this.fileId, this.file);
        }
    }
}
