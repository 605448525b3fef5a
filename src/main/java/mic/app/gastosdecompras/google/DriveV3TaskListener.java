/*
 * Tags both outcomes of an asynchronous task with the file id given at construction: success goes
 * to DriveV3.onFileDeleted with the Void result, failure to DriveV3.onFailure with the exception.
 */
package mic.app.gastosdecompras.google;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class DriveV3TaskListener implements OnFailureListener, OnSuccessListener {
    public final DriveV3 driveV3;
    public final String fileId;

    public DriveV3TaskListener(DriveV3 driveV3, String fileId) {
        this.driveV3 = driveV3;
        this.fileId = fileId;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.driveV3.onFailure(this.fileId, exc);
    }

    @Override
    public final void onSuccess(Object obj) {
        this.driveV3.onFileDeleted(this.fileId, (Void) obj);
    }
}
