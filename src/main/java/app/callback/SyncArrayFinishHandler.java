/*
 * Carries the context of one step in a chained sync. When a save step finishes, its outcome is
 * forwarded with the stored request, three arrays and the next callback to a RequestSync
 * continuation. Mode 0 continues after categories are saved during a changes sync; any other value
 * continues after preferences are saved during a full sync.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncArrayFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError callback;
    public final JSONArray array1;
    public final JSONArray array2;

    /**
     * The arrays are passed on in the same positions they arrive in, so the receiving method
     * decides what each one holds.
     */
    public SyncArrayFinishHandler(final RequestSync sync, final JSONArray array,
                                  final Services.OnFinishHasError callback, final JSONArray array1,
                                  final JSONArray array2, final int mode) {
        this.mode = mode;
        this.sync = sync;
        this.array = array;
        this.callback = callback;
        this.array1 = array1;
        this.array2 = array2;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        // The same argument list suits both continuations; only the mode picks the target.
        switch (this.mode) {
            case 0:
                RequestSync.onSyncChangesCategoriesSaved(this.sync, this.array,
                        this.callback, this.array1, this.array2, success, done, message);
                break;
            default:
                RequestSync.onSyncAllPreferencesSaved(this.sync, this.array,
                        this.callback, this.array1, this.array2, success, done, message);
                break;
        }
    }
}
