/*
 * Routes the outcomes of a sync request to RequestSync's static handlers, choosing between a full
 * sync and a changes sync by the stored mode. It also implements OnFinishHasError, whose finished
 * ignores the mode and always continues the changes sync after history is deleted. Each network
 * method tests a single code (0 for response, 1 for timeout, 2 for exception) for the full-sync
 * variant. Any other value selects the changes-sync variant.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONObject;

public final class SyncResponseHandler  implements
        Services.OnResponse,
        Services.OnTimeOut,
        Services.OnException,
        Services.OnFinishHasError {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestSync sync;

    /**
     * Both constructors store the same three values; only the parameter order differs.
     */
    public SyncResponseHandler(final Services.OnFinishHasError callback,
                               final RequestSync sync, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.sync = sync;
    }

    public SyncResponseHandler(final RequestSync sync,
                               final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.sync = sync;
        this.callback = callback;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Only mode 0 reaches onSyncAllResponse; any other mode is treated as a changes sync.
        switch (this.mode) {
            case 0:
                RequestSync.onSyncAllResponse(this.sync, this.callback, object, resultServer, message);
                break;
            default:
                RequestSync.onSyncChangesResponse(this.sync, this.callback, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Only mode 1 reaches onSyncAllTimeout; for example mode 0 calls onSyncChangesTimeout.
        switch (this.mode) {
            case 1:
                RequestSync.onSyncAllTimeout(this.callback, this.sync, message);
                break;
            default:
                RequestSync.onSyncChangesTimeout(this.callback, this.sync, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Only mode 2 reaches onSyncAllFailure; any other value calls onSyncChangesFailure.
        switch (this.mode) {
            case 2:
                RequestSync.onSyncAllFailure(this.callback, this.sync, ex);
                break;
            default:
                RequestSync.onSyncChangesFailure(this.callback, this.sync, ex);
                break;
        }

    }

    /**
     * This path uses the stored request and callback regardless of mode.
     */
    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        RequestSync.onSyncChangesHistoryDeleted(this.sync, this.callback, success, done, message);
    }
}
