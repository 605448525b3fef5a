/*
 * Forwards a completion signal to one of six static continuations spread over RequestSubUser,
 * RequestSync and RequestUser. The handler holds only the mode and the next callback, so each
 * continuation receives just that callback and the three outcome values.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubUser;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

public final class UserFinishHandler implements Services.OnFinishHasError {

    public final int mode;
    public final Services.OnFinishHasError callback;

    /**
     * The mode comes first here, unlike the response handlers, and is fixed for the life of the
     * handler.
     */
    public UserFinishHandler(final int mode, final Services.OnFinishHasError callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void finished(final boolean success, final boolean done, final String message) {
        // Codes 0 to 4 select preference-saved, finish-full-sync, login-preference-saved,
        // insert-finished and update-finished; any other value, such as 5 or -1, goes to
        // onLoginFinished.
        switch (this.mode) {
            case 0:
                RequestSubUser.onPreferenceSaved(this.callback, success, done, message);
                break;
            case 1:
                RequestSync.finishSyncAll(this.callback, success, done, message);
                break;
            case 2:
                RequestUser.onLoginPreferenceSaved(this.callback, success, done, message);
                break;
            case 3:
                RequestUser.onInsertFinished(this.callback, success, done, message);
                break;
            case 4:
                RequestUser.onUpdateFinished(this.callback, success, done, message);
                break;
            default:
                RequestUser.onLoginFinished(this.callback, success, done, message);
                break;
        }
    }
}
