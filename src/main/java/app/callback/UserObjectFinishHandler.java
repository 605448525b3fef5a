/*
 * Forwards a completion signal, with the stored RequestUser and JSON object, to one of four static
 * RequestUser continuations for login and insert. The mode fixed at construction picks the
 * continuation, and the object and callback are passed through untouched.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class UserObjectFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final RequestUser user;
    public final JSONObject object;
    public final Services.OnFinishHasError callback;

    /**
     * The object is stored as given and reaches the continuation as the second argument.
     */
    public UserObjectFinishHandler(final RequestUser user, final JSONObject object,
                                   final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.user = user;
        this.object = object;
        this.callback = callback;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        // 0 selects the sub-user preference result, 1 the login preference result and 2 the
        // sub-user login result; any other value goes to onInsertPreferenceResult.
        switch (this.mode) {
            case 0:
                RequestUser.onLoginSubUserPreferenceResult(this.user, this.object,
                        this.callback, success, done, message);
                break;
            case 1:
                RequestUser.onLoginPreferenceResult(this.user, this.object, this.callback,
                        success, done, message);
                break;
            case 2:
                RequestUser.onLoginSubUserResult(this.user, this.object, this.callback,
                        success, done, message);
                break;
            default:
                RequestUser.onInsertPreferenceResult(this.user, this.object, this.callback,
                        success, done, message);
                break;
        }
    }
}
