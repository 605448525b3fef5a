package androidx.constraintlayout.core.state;

import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.json.Services;

/**
 * Merged lambda with nothing captured: tag 15 takes the Dropbox upload result.
 */
public final class b_2 implements Services.OnFinishedFile {
    public final int tag;

    public b_2(int tag) {
        this.tag = tag;
    }

    @Override
    public void onFinish(Boolean finish, String path) {
        DropboxV2.handleUploadResult(finish, path);
    }
}
