package mic.app.gastosdecompras.dropbox;

import mic.app.gastosdecompras.json.Services;

/**
 * Merged lambda with nothing captured: tag 15 takes the Dropbox upload result.
 */
public final class DropboxExportCallback implements Services.OnFinishedFile {
    public final int tag;

    public DropboxExportCallback(int tag) {
        this.tag = tag;
    }

    @Override
    public void onFinish(Boolean finish, String path) {
        DropboxV2.handleUploadResult(finish, path);
    }
}
