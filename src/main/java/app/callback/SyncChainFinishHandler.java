/*
 * Forwards a finished save step, with the stored request, one array and the next callback, to a
 * RequestSync continuation. Mode 0 continues after projects are saved during a full sync; any
 * other value continues after movements are saved during a changes sync.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncChainFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError callback;

    /**
     * The mode is the last argument; only 0 selects the full-sync continuation.
     */
    public SyncChainFinishHandler(final RequestSync sync, final JSONArray array,
                                  final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.sync = sync;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        switch (this.mode) {
            case 0:
                RequestSync.onSyncAllProjectsSaved(this.sync, this.array,
                        this.callback, success, done, message);
                break;
            default:
                RequestSync.onSyncChangesMovementsSaved(this.sync, this.array,
                        this.callback, success, done, message);
                break;
        }
    }
}
