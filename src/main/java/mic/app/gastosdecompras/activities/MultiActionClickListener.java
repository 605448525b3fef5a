/*
 * One click listener that serves buttons in activities, fragments and helpers across the app. It
 * holds an owner and two loosely typed extras, and the action code decides which handler runs and
 * what the extras are cast to. The constructor arguments must therefore match the action; a
 * mismatch surfaces as ClassCastException on the click, not when the listener is built.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    /**
     * In most actions extra2 holds the Dialog and extra1 holds the value the handler needs, such
     * as an EditText, a String, a File or an entity.
     */
    public final Object extra1, extra2;

    public MultiActionClickListener(int action, Object owner, Object extra1, Object extra2) {
        this.action = action;
        this.owner = owner;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /**
     * Fills the same slots as the first constructor in a different argument order: dialog goes to
     * extra2 and extra to extra1, matching the casts in onClick.
     */
    public MultiActionClickListener(Object owner, Dialog dialog, Object extra, int action) {
        this.action = action;
        this.owner = owner;
        this.extra2 = dialog;
        this.extra1 = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((ActivityBilling) owner).onAccountSaveClick((EditText) extra1, (Dialog) extra2, v);
                break;
            case 1:
                ActivityLogin.onInputDialogClick((ActivityLogin) owner, (EditText) extra1, (Dialog) extra2, v);
                break;
            case 2:
                ActivityPassword.sendPasswordRecovery((ActivityPassword) owner, (EditText) extra1, (Dialog) extra2, v);
                break;
            case 3:
                SearchBackupsOnDevice.onBackupDialogClick((SearchBackupsOnDevice) owner, (Dialog) extra2, (String) extra1, v);
                break;
            case 4:
                ((FragmentDatabase) owner).onResetConfirmed((DatabaseRepeatProcess) extra1, (Dialog) extra2, v);
                break;
            case 5:
                // Here both extras are cast to Dialog, and they reach the handler in the order
                // extra2, then extra1.
                FragmentDatabase.onNestedDialogClick((FragmentDatabase) owner, (Dialog) extra2, (Dialog) extra1, v);
                break;
            case 6:
                ((FragmentListRecords) owner).handleCategoryFieldClick((String) extra1, (EntityMovement) extra2, v);
                break;
            case 7:
                ((FragmentProjects) owner).saveFromDialog((EntityProject) extra1, (Dialog) extra2);
                break;
            case 8:
                ((FragmentSubUsers) owner).onKeepSubUser((ModelSubuser) extra1, (Dialog) extra2, v);
                break;
            case 9:
                FragmentUser.onPasswordSaveClick((FragmentUser) owner, (EditText) extra1, (Dialog) extra2, v);
                break;
            case 10:
                FragmentUser.onRestoreConfirmClick((FragmentUser) owner, (Dialog) extra2, (String) extra1, v);
                break;
            case 11:
                ((DriveV3) owner).onRestoreConfirmed((Dialog) extra2, (File) extra1, v);
                break;
            // Codes above 11 treat the owner as a CustomDialog.
            default:
                CustomDialog.onMessageDialogClick((CustomDialog) owner, (String) extra1, (Dialog) extra2, v);
        }
    }
}
