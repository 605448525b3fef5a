/*
 * Receives the Google sign-in outcome and a service result for ActivityLogin; it needs no action
 * code because each interface has exactly one handler.
 */
package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.google.GoogleLogin;
import mic.app.gastosdecompras.json.Services;

public final class LoginSignInCallback implements GoogleLogin.OnSignIn, Services.OnFinishHasError {
    public final ActivityLogin login;

    public LoginSignInCallback(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void onSigned(Boolean success, String error) {
        login.saveLogin(error, "", 1);
    }

    @Override
    public void finished(boolean success, boolean cancelled, String error) {
        ActivityLogin.onSignInServiceFinished(login, success, cancelled, error);
    }
}
