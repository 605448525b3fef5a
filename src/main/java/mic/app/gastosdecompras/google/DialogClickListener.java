/*
 * Lets one View.OnClickListener class stand in for nine dialog click actions by storing the dialog
 * and an action code, then passing both to a static handler on each click. Eight codes lead to
 * CustomDialog handlers and one to DriveV3.
 */
package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

// Routes a click inside a dialog to the handler selected by type.
public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public DialogClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 7 each map to one handler; 8 or any other unmatched value, negatives
        // included, ends in CustomDialog.onOkClick, so an unmatched code acts as an OK click.
        switch (this.type) {
            case 0:
                DriveV3.dismissDownloadDialog(this.dialog, view);
                return;
            case 1:
                CustomDialog.onAcceptClick(this.dialog, view);
                return;
            case 2:
                CustomDialog.onCancelClick(this.dialog, view);
                return;
            case 3:
                CustomDialog.onCloseClick(this.dialog, view);
                return;
            case 4:
                CustomDialog.onConfirmClick(this.dialog, view);
                return;
            case 5:
                CustomDialog.onDismissClick(this.dialog, view);
                return;
            case 6:
                CustomDialog.onNegativeClick(this.dialog, view);
                return;
            case 7:
                CustomDialog.onPositiveClick(this.dialog, view);
                return;
            default:
                CustomDialog.onOkClick(this.dialog, view);
                return;
        }
    }
}
