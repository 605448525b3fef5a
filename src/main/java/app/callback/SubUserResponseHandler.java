/*
 * Routes the outcomes of sub-user requests to static handlers on RequestSubUser, passing the
 * stored request object and completion callback. Each of the five operations owns a run of three
 * codes: the response code is a multiple of three, the timeout code is one above it and the
 * exception code two above. Disable uses 0/1/2, change password 3/4/5, change password at login
 * 6/7/8 and update 9/10/11. Any other code in any method goes to the insert variant.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubUser;

import org.json.JSONObject;

public final class SubUserResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestSubUser user;

    /**
     * Both constructors store the same three values; only the parameter order differs.
     */
    public SubUserResponseHandler(final RequestSubUser user,
                                  final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.user = user;
        this.callback = callback;
    }

    public SubUserResponseHandler(final Services.OnFinishHasError callback,
                                  final RequestSubUser user, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Response codes are 0, 3, 6 and 9; for example mode 6 calls
        // onChangePasswordLoginResponse, and mode 12 or any unlisted value calls onInsertResponse.
        switch (this.mode) {
            case 0:
                RequestSubUser.onDisableResponse(this.user, this.callback, object, resultServer, message);
                break;
            case 3:
                RequestSubUser.onChangePasswordResponse(this.user, this.callback, object, resultServer, message);
                break;
            case 6:
                RequestSubUser.onChangePasswordLoginResponse(this.user, this.callback, object, resultServer, message);
                break;
            case 9:
                RequestSubUser.onUpdateResponse(this.user, this.callback, object, resultServer, message);
                break;
            default:
                RequestSubUser.onInsertResponse(this.user, this.callback, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeout codes are 1, 4, 7 and 10; the first three cases read the callback field without
        // this., which is the same field.
        switch (this.mode) {
            case 1:
                RequestSubUser.onDisableTimeout(callback, this.user, message);
                break;
            case 4:
                RequestSubUser.onChangePasswordTimeout(callback, this.user, message);
                break;
            case 7:
                RequestSubUser.onChangePasswordLoginTimeout(callback, this.user, message);
                break;
            case 10:
                RequestSubUser.onUpdateTimeout(this.callback, this.user, message);
                break;
            default:
                RequestSubUser.onInsertTimeout(this.callback, this.user, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exception codes are 2, 5, 8 and 11; for example mode 5 calls onChangePasswordError, and
        // any other value calls onInsertError.
        switch (this.mode) {
            case 2:
                RequestSubUser.onDisableError(this.callback, this.user, ex);
                break;
            case 5:
                RequestSubUser.onChangePasswordError(this.callback, this.user, ex);
                break;
            case 8:
                RequestSubUser.onChangePasswordLoginError(this.callback, this.user, ex);
                break;
            case 11:
                RequestSubUser.onUpdateError(this.callback, this.user, ex);
                break;
            default:
                RequestSubUser.onInsertError(this.callback, this.user, ex);
                break;
        }
    }
}
