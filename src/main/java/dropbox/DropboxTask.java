/*
 * Runnable that wraps work on the Dropbox helper as a task object. Kind 0 runs the static
 * background-result handler and any other value runs the background-task handler; both take the
 * helper.
 */
package dropbox;

import mic.app.gastosdecompras.dropbox.DropboxV2;

public final class DropboxTask implements Runnable {
    public final int kind;
    public final DropboxV2 dropbox;

    public DropboxTask(DropboxV2 dropbox, int kind) {
        this.kind = kind;
        this.dropbox = dropbox;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                DropboxV2.handleBackgroundResult(dropbox);
                break;
            default:
                DropboxV2.handleBackgroundTask(dropbox);
                break;
        }
    }
}
