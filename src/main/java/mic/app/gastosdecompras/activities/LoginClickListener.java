/*
 * Routes login screen clicks by action code: 0 goes to the static button handler, 1 goes to back,
 * and anything else opens the recover-password dialog.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityLogin login;

    public LoginClickListener(ActivityLogin login, int action) {
        this.action = action;
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        // Every code above 1 opens the recovery dialog.
        switch (action) {
            case 0:
                ActivityLogin.onButtonClick(login, v);
                break;
            case 1:
                login.onBackPressed(v);
                break;
            default:
                login.showDialogRecoverPassword();
        }
    }
}
