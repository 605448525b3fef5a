/*
 * Receives a completion signal and replays it, together with six context values captured at
 * construction, into one of four static continuations: two sync steps on RequestSync and two
 * dialog steps on CustomDialog. Because the six fields are untyped, what each slot holds depends
 * on the mode. The caller must fill each slot with an object of the type that mode's cast expects,
 * or finished throws ClassCastException. The success, done and message arguments pass through
 * unchanged.
 */
package app.callback;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.utils.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GenericFinishHandler implements Services.OnFinishHasError {

    // The stored values are untyped; each mode casts them to the types its target expects.
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object callback;
    public final Object view;
    public final Object listener;
    public final Object dialog;

    /**
     * General constructor: the caller supplies all six slots and the mode. For mode 0 payload must
     * be a JSONObject, for 1 a JSONArray, for 2 a Room, and for any other value an EntityMovement.
     */
    public GenericFinishHandler(final Object owner, final Object payload,
                                final Object callback, final Object view,
                                final Object listener, final Object dialog,
                                final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.callback = callback;
        this.view = view;
        this.listener = listener;
        this.dialog = dialog;
    }

    /**
     * Fixes mode at 1 and spreads the arrays over the generic slots (data into view, pending into
     * listener, extra into dialog, result into payload), so that case 1 reads each one back from
     * the slot it was put in.
     */
    public GenericFinishHandler(final RequestSync sync, final JSONArray dataArray,
                                final Services.OnFinishHasError callback,
                                final JSONArray pendingArray, final JSONArray extraArray,
                                final JSONArray resultArray) {
        this.mode = 1;
        this.owner = sync;
        this.view = dataArray;
        this.callback = callback;
        this.listener = pendingArray;
        this.dialog = extraArray;
        this.payload = resultArray;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        switch (this.mode) {
            case 0:
                RequestSync.onSyncAllSubUsersSaved((RequestSync) this.owner, (JSONObject) this.payload,
                        (Services.OnFinishHasError) this.callback, (JSONArray) this.view,
                        (JSONArray) this.listener, (JSONArray) this.dialog,
                        success, done, message);
                break;
            case 1:
                RequestSync.onSyncChangesPreferenceSaved((RequestSync) this.owner, (JSONArray) this.view,
                        (Services.OnFinishHasError) this.callback, (JSONArray) this.listener,
                        (JSONArray) this.dialog, (JSONArray) this.payload, success, done, message);
                break;
            case 2:
                CustomDialog.onCategoryRequestFinished((CustomDialog) this.owner, (Room) this.payload,
                        (EntityCategory) this.callback, (View) this.view,
                        (CustomDialog.OnFinished) this.listener, (Dialog) this.dialog,
                        success, done, message);
                break;
            default:
                // Every mode other than 0, 1 or 2 is treated as a movement request; here callback
                // holds the Room and payload the entity, the reverse of case 2.
                CustomDialog.onMovementRequestFinished((CustomDialog) this.owner, (EntityMovement) this.payload,
                        (Room) this.callback, (View) this.view,
                        (CustomDialog.OnFinished) this.listener, (Dialog) this.dialog,
                        success, done, message);
                break;
        }
    }
}
