/*
 * Wraps one of three name-based blocking DriveService calls in a Callable; the type code stored at
 * construction picks which one runs, and call returns that operation's result or propagates its
 * exception.
 */
package mic.app.gastosdecompras.google;

import java.util.concurrent.Callable;

// Runs the DriveService operation selected by type with the given name.
public final class DriveServiceCallable implements Callable {
    public final int type;
    public final DriveService driveService;
    public final String name;

    public DriveServiceCallable(DriveService driveService, String name, int type) {
        this.type = type;
        this.driveService = driveService;
        this.name = name;
    }

    @Override
    public final Object call() throws Exception {
        // 0 deletes, 1 creates a folder, and 2 or any other value queries files by the name.
        switch (this.type) {
            case 0:
                return this.driveService.deleteFileBlocking(this.name);
            case 1:
                return this.driveService.createFolderBlocking(this.name);
            default:
                return this.driveService.queryFilesBlocking(this.name);
        }
    }
}
