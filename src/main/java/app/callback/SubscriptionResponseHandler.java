/*
 * Routes the outcomes of a subscription request to RequestSubscription's static handlers, choosing
 * between an update and an insert variant by the stored mode. Each method tests a single code: 0
 * for response, 1 for timeout, 2 for exception. Any other value selects the insert variant. Every
 * call receives the completion callback and the request object.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubscription;

import org.json.JSONObject;

public final class SubscriptionResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final RequestSubscription subscription;
    public final Services.OnFinishHasError callback;
    public final int mode;

    /**
     * This constructor fixes mode at 0, so a response goes to the update handler, while a timeout
     * or exception, which test for 1 and 2, goes to the insert handler.
     */
    public SubscriptionResponseHandler(final RequestSubscription subscription,
                                       final Services.OnFinishHasError callback) {
        this.mode = 0;
        this.subscription = subscription;
        this.callback = callback;
    }

    /**
     * Takes the mode explicitly; only 0, 1 and 2 reach an update path, each in a single method,
     * and any other value gives insert for all three outcomes.
     */
    public SubscriptionResponseHandler(final Services.OnFinishHasError callback,
                                       final RequestSubscription subscription, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.subscription = subscription;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Only mode 0 reaches requestUpdateResponse; every other value calls
        // requestInsertResponse.
        switch (this.mode) {
            case 0:
                RequestSubscription.requestUpdateResponse(this.callback, this.subscription,
                        object, resultServer, message);
                break;
            default:
                RequestSubscription.requestInsertResponse(this.callback, this.subscription,
                        object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Only mode 1 reaches requestUpdateOnTime; for example mode 0 calls requestInsertOnTime.
        switch (this.mode) {
            case 1:
                RequestSubscription.requestUpdateOnTime(this.callback, this.subscription,
                        message);
                break;
            default:
                RequestSubscription.requestInsertOnTime(this.callback, this.subscription,
                        message);
                break;        }
    }

    @Override
    public void onException(final Exception ex) {
        // Only mode 2 reaches requestUpdateError; any other value calls requestInsertError.
        switch (this.mode) {
            case 2:
                RequestSubscription.requestUpdateError(this.callback, this.subscription, ex);
                break;
            default:
                RequestSubscription.requestInsertError(this.callback, this.subscription, ex);
                break;
        }
    }
}
