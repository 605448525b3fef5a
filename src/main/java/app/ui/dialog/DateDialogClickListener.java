/*
 * Routes a click in a date dialog to one of two static CustomDialog handlers and passes the
 * CustomDialog, the OnUpdatedDate listener, the Dialog and the view through as given. The action
 * code set at construction decides: 0 calls the first-click handler, and every other value calls
 * the other one.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

public final class DateDialogClickListener implements View.OnClickListener {
    public final int action;
    public final CustomDialog customDialog;
    public final CustomDialog.OnUpdatedDate dateListener;
    public final Dialog dateDialog;

    public DateDialogClickListener(CustomDialog customDialog, CustomDialog.OnUpdatedDate onUpdatedDate, Dialog dialog, int i) {
        this.action = i;
        this.customDialog = customDialog;
        this.dateListener = onUpdatedDate;
        this.dateDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CustomDialog.onDateDialogFirstClick(this.customDialog, this.dateListener, this.dateDialog, view);
                return;
            default:
                CustomDialog.onDateDialogOtherClick(this.customDialog, this.dateListener, this.dateDialog, view);
        }
    }
}
