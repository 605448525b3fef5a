/*
 * Routes the outcomes of user account requests to static handlers on RequestUser, passing the
 * completion callback and the stored request object. Each of the eight listed operations owns a
 * run of three codes. The response code is a multiple of three, the timeout code one above it and
 * the exception code two above: insert 0/1/2, send password 3/4/5, change password 6/7/8, change
 * password at login 9/10/11, login 12/13/14, verify password 15/16/17, disable 18/19/20 and reset
 * database 21/22/23. Any code a method does not list goes to the update variant.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class UserResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestUser user;

    /**
     * Both constructors store the same three values; only the parameter order differs.
     */
    public UserResponseHandler(final RequestUser user,
                               final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.user = user;
        this.callback = callback;
    }

    public UserResponseHandler(final Services.OnFinishHasError callback,
                               final RequestUser user, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // For example mode 12 calls onLoginResponse, while mode 24, or a timeout code such as 13
        // reaching this method, calls onUpdateResponse.
        switch (this.mode) {
            case 0:
                RequestUser.onInsertResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 3:
                RequestUser.onSendPasswordResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 6:
                RequestUser.onChangePasswordResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 9:
                RequestUser.onChangePasswordLoginResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 12:
                RequestUser.onLoginResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 15:
                RequestUser.onVerifyPasswordResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 18:
                RequestUser.onDisableResponse(this.callback, this.user, object, resultServer, message);
                break;
            case 21:
                RequestUser.onResetDatabaseResponse(this.callback, this.user, object, resultServer, message);
                break;
            default:
                RequestUser.onUpdateResponse(this.callback, this.user, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeout codes sit one above the response codes; for example 22 calls
        // onResetDatabaseTimeout, and an unlisted value calls onUpdateTimeout.
        switch (this.mode) {
            case 1:
                RequestUser.onInsertTimeout(this.callback, this.user, message);
                break;
            case 4:
                RequestUser.onSendPasswordTimeout(this.callback, this.user, message);
                break;
            case 7:
                RequestUser.onChangePasswordTimeout(this.callback, this.user, message);
                break;
            case 10:
                RequestUser.onChangePasswordLoginTimeout(this.callback, this.user, message);
                break;
            case 13:
                RequestUser.onLoginTimeout(this.callback, this.user, message);
                break;
            case 16:
                RequestUser.onVerifyPasswordTimeout(this.callback, this.user, message);
                break;
            case 19:
                RequestUser.onDisableTimeout(this.callback, this.user, message);
                break;
            case 22:
                RequestUser.onResetDatabaseTimeout(this.callback, this.user, message);
                break;
            default:
                RequestUser.onUpdateTimeout(this.callback, this.user, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exception codes sit two above the response codes; for example 17 calls
        // onVerifyPasswordError, and any other value calls onUpdateError.
        switch (this.mode) {
            case 2:
                RequestUser.onInsertError(this.callback, this.user, ex);
                break;
            case 5:
                RequestUser.onSendPasswordError(this.callback, this.user, ex);
                break;
            case 8:
                RequestUser.onChangePasswordError(this.callback, this.user, ex);
                break;
            case 11:
                RequestUser.onChangePasswordLoginError(this.callback, this.user, ex);
                break;
            case 14:
                RequestUser.onLoginError(this.callback, this.user, ex);
                break;
            case 17:
                RequestUser.onVerifyPasswordError(this.callback, this.user, ex);
                break;
            case 20:
                RequestUser.onDisableError(this.callback, this.user, ex);
                break;
            case 23:
                RequestUser.onResetDatabaseError(this.callback, this.user, ex);
                break;
            default:
                RequestUser.onUpdateError(this.callback, this.user, ex);
                break;
        }
    }
}
