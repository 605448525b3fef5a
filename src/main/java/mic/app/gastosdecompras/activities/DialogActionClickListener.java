/*
 * Routes a click on a dialog button to a static handler in one of many activities, fragments and
 * backup helpers. Each call passes along the Dialog captured at construction and the clicked view.
 * The integer kind picks the handler, so every creator depends on its number: renumbering a case
 * changes which handler existing listeners reach.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.FileShare;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.google.DriveV3;

public final class DialogActionClickListener implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * Values 0 to 28 select a named case. 29 and every other value, negative ones included, fall
     * to the DriveV3 download-dialog handler instead of throwing.
     */
    public final int kind;

    public DialogActionClickListener(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns right after its call, so exactly one handler runs per click.
        switch (this.kind) {
            case 0:
                // Cases 0 to 6 target activities: ActivityBilling takes 0-1,
                // ActivityEditCategories 2, ActivityLogin 3-5 and ActivityPassword 6.
                ActivityBilling.onMessageOkClick(this.dialog, view);
                return;
            case 1:
                ActivityBilling.dismissDialogOnClick(this.dialog, view);
                return;
            case 2:
                ActivityEditCategories.onCancelClick(this.dialog, view);
                return;
            case 3:
                ActivityLogin.closeRecoverDialogClick(this.dialog, view);
                return;
            case 4:
                ActivityLogin.closePasswordDialogClick(this.dialog, view);
                return;
            case 5:
                ActivityLogin.closeCodeDialogClick(this.dialog, view);
                return;
            case 6:
                ActivityPassword.dismissDialogOnClick(this.dialog, view);
                return;
            case 7:
                // Cases 7 to 10 go to backup and file helpers rather than screens: Dropbox
                // restore, file sharing and the on-device backup search.
                DropboxV2.handleRestoreCancel(this.dialog, view);
                return;
            case 8:
                FileShare.onCloseClick(this.dialog, view);
                return;
            case 9:
                SearchBackupsOnDevice.dismissDeleteDialog(this.dialog, view);
                return;
            case 10:
                SearchBackupsOnDevice.dismissRestoreDialog(this.dialog, view);
                return;
            case 11:
                // Cases 11 to 28 go to fragments, grouped per fragment: FragmentDatabase takes
                // four kinds, FragmentSettings four, FragmentUser five and FragmentSubUsers two.
                FragmentDatabase.dismissBackupDialog(this.dialog, view);
                return;
            case 12:
                FragmentDatabase.dismissDetailsDialog(this.dialog, view);
                return;
            case 13:
                FragmentDatabase.dismissResetDialog(this.dialog, view);
                return;
            case 14:
                FragmentDatabase.dismissDatabaseDialog(this.dialog, view);
                return;
            case 15:
                FragmentListRecords.dismissDialog(this.dialog, view);
                return;
            case 16:
                FragmentProjects.onCancelDeleteClick(this.dialog, view);
                return;
            case 17:
                FragmentReports.dismissDialog(this.dialog, view);
                return;
            case 18:
                FragmentSettings.invokeDialogCloseClick(this.dialog, view);
                return;
            case 19:
                FragmentSettings.invokeRateAppCloseClick(this.dialog, view);
                return;
            case 20:
                FragmentSettings.invokeDateFormatCloseClick(this.dialog, view);
                return;
            case 21:
                FragmentSettings.invokePasswordCloseClick(this.dialog, view);
                return;
            case 22:
                FragmentSubUsers.closeUpdateDialog(this.dialog, view);
                return;
            case 23:
                FragmentSubUsers.closeAddDialog(this.dialog, view);
                return;
            case 24:
                FragmentUser.onPasswordCloseClick(this.dialog, view);
                return;
            case 25:
                FragmentUser.onVerifyCloseClick(this.dialog, view);
                return;
            case 26:
                FragmentUser.onBackupsCloseClick(this.dialog, view);
                return;
            case 27:
                FragmentUser.onRestoreCancelClick(this.dialog, view);
                return;
            case 28:
                FragmentUser.onDeleteCancelClick(this.dialog, view);
                return;
            default:
                DriveV3.dismissDownloadDialog(this.dialog, view);
                return;
        }
    }
}
