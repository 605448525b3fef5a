/*
 * Sends a click to one of three static CustomDialog handlers by the action code set at
 * construction. Code 0 picks the first handler and 1 the second.
 */
package app.ui.dialog;

import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final CustomDialog dialog;

    public DialogClickListener(CustomDialog customDialog, int i) {
        this.action = i;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CustomDialog.onFirstViewClick(this.dialog, view);
                return;
            case 1:
                CustomDialog.onSecondViewClick(this.dialog, view);
                return;
            // Every code other than 0 and 1, negatives included, ends up here.
            default:
                CustomDialog.onOtherViewClick(this.dialog, view);
        }
    }
}
