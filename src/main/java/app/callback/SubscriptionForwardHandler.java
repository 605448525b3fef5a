/*
 * Hands the three outcomes of a subscription fetch to RequestSubscription's static get handlers.
 * The handlers receive a Services.OnResponse listener to report to instead of an OnFinishHasError
 * callback. There is no mode, so every response, timeout and exception goes to the get path.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubscription;

import org.json.JSONObject;

public final class SubscriptionForwardHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final Services.OnResponse responseCallback;
    public final RequestSubscription subscription;

    /**
     * Stores the listener to be passed on and the request it belongs to.
     */
    public SubscriptionForwardHandler(final Services.OnResponse responseCallback,
                                      final RequestSubscription subscription) {
        this.responseCallback = responseCallback;
        this.subscription = subscription;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        RequestSubscription.requestGetResponse(this.responseCallback, this.subscription, object, resultServer, message);
    }

    @Override
    public void onTimeOut(final String message) {
        RequestSubscription.requestGetOnTime(this.responseCallback, this.subscription, message);
    }

    @Override
    public void onException(final Exception ex) {
        RequestSubscription.requestGetError(this.responseCallback, this.subscription, ex);
    }
}
