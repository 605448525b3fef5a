/*
 * Acts as the success listener for DriveV3's asynchronous Drive and sign-in tasks and as its
 * Services file-finished callback. onSuccess casts the untyped task result to whatever the
 * selected callback expects, so the type code must match the task the listener is attached to, or
 * the cast throws ClassCastException.
 */
package mic.app.gastosdecompras.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.FileList;

import mic.app.gastosdecompras.json.Services;

// Routes task results to the DriveV3 callback selected by type.
public final class DriveV3ResultListener implements OnSuccessListener, Services.OnFinishedFile {
    public final int type;
    public final DriveV3 driveV3;

    public DriveV3ResultListener(DriveV3 driveV3, int type) {
        this.type = type;
        this.driveV3 = driveV3;
    }

    @Override
    public final void onFinish(Boolean success, String message) {
        this.driveV3.onBackupSaved(success, message);
    }

    @Override
    public final void onSuccess(Object obj) {
        // No case 3 exists: 3 and any other unmatched value go to onFileUpdated with a String
        // cast.
        switch (this.type) {
            case 0:
                this.driveV3.onAppFolderSearched((FileList) obj);
                return;
            case 1:
                this.driveV3.onFolderCreated((String) obj);
                return;
            case 2:
                this.driveV3.onFileSearchResult((FileList) obj);
                return;
            case 4:
                this.driveV3.onFileCreated((String) obj);
                return;
            case 5:
                this.driveV3.onAccountSignedIn((GoogleSignInAccount) obj);
                return;
            case 6:
                this.driveV3.onAppFolderListed((FileList) obj);
                return;
            default:
                this.driveV3.onFileUpdated((String) obj);
                return;
        }
    }
}
