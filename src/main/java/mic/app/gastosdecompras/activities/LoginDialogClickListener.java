/*
 * Binds a dialog's two buttons to ActivityLogin. Code 0 goes to the positive handler and any other
 * code to the negative one, and each handler receives the activity, the dialog and the clicked
 * view.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;

public final class LoginDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityLogin login;
    public final Dialog dialog;

    public LoginDialogClickListener(ActivityLogin login, Dialog dialog, int action) {
        this.action = action;
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ActivityLogin.onDialogPositiveClick(login, dialog, v);
                break;
            default:
                ActivityLogin.onDialogNegativeClick(login, dialog, v);
        }
    }
}
