/*
 * Routes the three outcomes of a movement request (response, timeout, exception) to static
 * handlers on RequestMovement, passing the stored request object and completion callback. The int
 * mode fixed at construction chooses between the insert, update and delete variants. Each method
 * tests its own mode values and sends anything unmatched to the delete variant.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestMovement;

import org.json.JSONObject;

public final class MovementResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestMovement movement;

    /**
     * Both constructors store the same three values; only the parameter order differs.
     */
    public MovementResponseHandler(final RequestMovement movement,
                                   final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.movement = movement;
        this.callback = callback;
    }

    public MovementResponseHandler(final Services.OnFinishHasError callback,
                                   final RequestMovement movement, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.movement = movement;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Mode 0 selects insert and 3 update; every other value goes to the delete response.
        switch (this.mode) {
            case 0:
                RequestMovement.onInsertResponse(this.movement, this.callback, object, resultServer, message);
                break;
            case 3:
                RequestMovement.onUpdateResponse(this.movement, this.callback, object, resultServer, message);
                break;
            default:
                RequestMovement.onDeleteResponse(this.movement, this.callback, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeouts use 1 for insert and 4 for update; for example mode 4 calls onUpdateTimeout,
        // while mode 0 falls through to onDeleteTimeout.
        switch (this.mode) {
            case 1:
                RequestMovement.onInsertTimeout(this.callback, this.movement, message);
                break;
            case 4:
                RequestMovement.onUpdateTimeout(this.callback, this.movement, message);
                break;
            default:
                RequestMovement.onDeleteTimeout(this.callback, this.movement, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exceptions use 2 for insert and 5 for update; any other mode reaches onDeleteError.
        switch (this.mode) {
            case 2:
                RequestMovement.onInsertError(this.callback, this.movement, ex);
                break;
            case 5:
                RequestMovement.onUpdateError(this.callback, this.movement, ex);
                break;
            default:
                RequestMovement.onDeleteError(this.callback, this.movement, ex);
                break;
        }
    }
}
