/*
 * Routes a view click to one of two static handlers on CustomDialog and passes along the owning
 * CustomDialog, the Dialog and the clicked view. The action code fixed at construction picks the
 * handler: 0 picks the first, and any other value picks the second.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final int action;
    public final CustomDialog customDialog;
    public final Dialog dialog;

    public ConfirmDialogClickListener(CustomDialog customDialog, Dialog dialog, int i) {
        this.action = i;
        this.customDialog = customDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CustomDialog.onConfirmDialogFirstClick(this.customDialog, this.dialog, view);
                return;
            default:
                CustomDialog.onConfirmDialogOtherClick(this.customDialog, this.dialog, view);
        }
    }
}
