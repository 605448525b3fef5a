/*
 * Carries the context of one step in a chained sync and forwards a finished save step, with the
 * stored request, two arrays and the next callback, to a RequestSync continuation. Mode 0
 * continues after categories are saved during a full sync; any other value continues after
 * projects are saved during a changes sync.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncBatchFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError callback;
    public final JSONArray array1;

    /**
     * The arrays and callback are kept in the order the continuations take them, so they are
     * passed through without rearranging.
     */
    public SyncBatchFinishHandler(final RequestSync sync, final JSONArray array,
                                  final Services.OnFinishHasError callback, final JSONArray array1,
                                  final int mode) {
        this.mode = mode;
        this.sync = sync;
        this.array = array;
        this.callback = callback;
        this.array1 = array1;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        switch (this.mode) {
            case 0:
                RequestSync.onSyncAllCategoriesSaved(this.sync, this.array,
                        this.callback, this.array1, success, done, message);
                break;
            default:
                RequestSync.onSyncChangesProjectsSaved(this.sync, this.array,
                        this.callback, this.array1, success, done, message);
                break;
        }
    }
}
