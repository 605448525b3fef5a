/*
 * Service callback for ActivityLogin that carries a Dialog into one of three static result
 * handlers chosen by action code. It also serves as a finish callback that requests a change sync
 * with the same dialog.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.json.Services;

public final class LoginCallback implements Services.OnFinishHasError, Services.OnFinished {
    public final int action;
    public final ActivityLogin login;
    public final Dialog dialog;

    public LoginCallback(ActivityLogin login, Dialog dialog, int action) {
        this.action = action;
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean cancelled, String error) {
        switch (action) {
            case 0:
                ActivityLogin.onServiceFinished(login, dialog, success, cancelled, error);
                break;
            case 1:
                ActivityLogin.onServiceCompleted(login, dialog, success, cancelled, error);
                break;
            default:
                ActivityLogin.onServiceResponse(login, dialog, success, cancelled, error);
        }
    }

    @Override
    public void onFinish(Boolean login) {
        this.login.requestSyncChanges(dialog);
    }
}
