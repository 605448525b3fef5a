/*
 * Forwards a finished save step, with the stored request, a JSON object, four arrays and the next
 * callback, to a RequestSync continuation. The mode is not a parameter: it is fixed by which
 * constructor the argument types select. Mode 0 continues after the subscription is saved during a
 * full sync; mode 1 continues after sub-users are saved during a changes sync.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final RequestSync sync;
    public final JSONObject object;
    public final Services.OnFinishHasError callback;
    public final JSONArray dataArray;
    public final JSONArray pendingArray;
    public final JSONArray extraArray;
    public final JSONArray resultArray;

    /**
     * Taking a JSONArray second and a JSONObject fourth selects this overload and fixes mode at 0.
     */
    public SyncFinishHandler(final RequestSync sync, final JSONArray dataArray,
                             final Services.OnFinishHasError callback, final JSONObject object,
                             final JSONArray pendingArray, final JSONArray extraArray,
                             final JSONArray resultArray) {
        this.mode = 0;
        this.sync = sync;
        this.dataArray = dataArray;
        this.callback = callback;
        this.object = object;
        this.pendingArray = pendingArray;
        this.extraArray = extraArray;
        this.resultArray = resultArray;
    }

    /**
     * Taking a JSONObject second and a JSONArray fourth selects this overload and fixes mode at 1;
     * the fields end up in the same slots as with the other constructor.
     */
    public SyncFinishHandler(final RequestSync sync, final JSONObject object,
                             final Services.OnFinishHasError callback, final JSONArray dataArray,
                             final JSONArray pendingArray, final JSONArray extraArray,
                             final JSONArray resultArray) {
        this.mode = 1;
        this.sync = sync;
        this.object = object;
        this.callback = callback;
        this.dataArray = dataArray;
        this.pendingArray = pendingArray;
        this.extraArray = extraArray;
        this.resultArray = resultArray;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        // Both continuations take the same argument list, so only the target method changes with
        // the mode.
        switch (this.mode) {
            case 0:
                RequestSync.onSyncAllSubscriptionSaved(this.sync, this.dataArray, this.callback,
                        this.object, this.pendingArray, this.extraArray, this.resultArray,
                        success, done, message);
                break;
            default:
                RequestSync.onSyncChangesSubUserSaved(this.sync, this.dataArray, this.callback,
                        this.object, this.pendingArray, this.extraArray, this.resultArray,
                        success, done, message);
                break;
        }
    }
}
