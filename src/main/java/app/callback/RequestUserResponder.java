/*
 * Adapts the three outcomes of a send-code request (response, timeout and exception) to static
 * handlers on RequestUser. Each outcome passes along the stored user and password listener. The
 * two constructors differ only in argument order and fill the same fields.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class RequestUserResponder implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final Services.OnFinishHasErrorSendEmailPassword passwordListener;
    public final RequestUser user;

    public RequestUserResponder(Services.OnFinishHasErrorSendEmailPassword passwordListener, RequestUser user) {
        this.passwordListener = passwordListener;
        this.user = user;
    }

    public RequestUserResponder(RequestUser user, Services.OnFinishHasErrorSendEmailPassword passwordListener) {
        this.user = user;
        this.passwordListener = passwordListener;
    }

    @Override
    public void onException(Exception error) {
        RequestUser.onSendCodeError(
                passwordListener,
                user,
                error);
    }

    @Override
    public void onResponse(JSONObject response, boolean has_error, String message) {
        // Unlike the error and timeout handlers, this handler takes the user before the listener,
        // and the response, error flag and message pass through unchanged.
        RequestUser.onSendCodeResponse(
                user,
                passwordListener,
                response,
                has_error,
                message);
    }

    @Override
    public void onTimeOut(String error) {
        RequestUser.onSendCodeTimeout(
                passwordListener,
                user,
                error);
    }
}
