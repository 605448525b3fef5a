/*
 * Forwards the outcomes of a preference update request to RequestPreference's static update
 * handlers. There is no mode, so every response, timeout and exception goes to the update path
 * with the stored request and callback.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestPreference;

import org.json.JSONObject;

public final class PreferenceResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final RequestPreference preference;
    public final Services.OnFinishHasError callback;

    /**
     * Either constructor order gives the same handler.
     */
    public PreferenceResponseHandler(final RequestPreference preference,
                                     final Services.OnFinishHasError callback) {
        this.preference = preference;
        this.callback = callback;
    }

    public PreferenceResponseHandler(final Services.OnFinishHasError callback,
                                     final RequestPreference preference) {
        this.callback = callback;
        this.preference = preference;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        RequestPreference.onUpdateResponse(this.preference, this.callback, object, resultServer, message);
    }

    @Override
    public void onTimeOut(final String message) {
        // The timeout handler takes the request before the callback, while the exception handler
        // below takes the callback first.
        RequestPreference.onUpdateTimeout(this.preference, this.callback, message);
    }

    @Override
    public void onException(final Exception ex) {
        RequestPreference.onUpdateError(this.callback, this.preference, ex);
    }
}
