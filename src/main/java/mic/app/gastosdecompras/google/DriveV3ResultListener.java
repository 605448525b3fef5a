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

    /**
     * Completion of an archive call ignores type and always goes to onArchiveFinished.
     */
    @Override
    public final void onFinish(Boolean success, String message) {
        DriveV3.onArchiveFinished(this.driveV3, success, message);
    }

    /**
     * The cast per type must match the task result: FileList for 0, 2 and 6, String for 1, 4 and
     * other codes, account for 5. A mismatch throws ClassCastException.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                DriveV3.onAppFolderQueried(this.driveV3, (FileList) obj);
                return;
            case 1:
                DriveV3.onDriveFileQueried(this.driveV3, (String) obj);
                return;
            case 2:
                DriveV3.onUpdateFileListed(this.driveV3, (FileList) obj);
                return;
            // Type 3 has no case here and falls to the default, onFileIdReceived.
            case 4:
                DriveV3.onDeleteFileResult(this.driveV3, (String) obj);
                return;
            case 5:
                DriveV3.onAccountSignedIn(this.driveV3, (GoogleSignInAccount) obj);
                return;
            case 6:
                DriveV3.onAppFolderListed(this.driveV3, (FileList) obj);
                return;
            default:
                DriveV3.onFileIdReceived(this.driveV3, (String) obj);
                return;
        }
    }
}
