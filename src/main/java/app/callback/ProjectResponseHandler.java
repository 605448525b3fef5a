/*
 * Routes the three outcomes of a project request (response, timeout, exception) to static handlers
 * on RequestProject, passing the stored request object and completion callback. The int mode fixed
 * at construction chooses between the update, delete and insert variants. Each method tests its
 * own mode values, and anything unmatched falls to the insert variant rather than delete.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestProject;

import org.json.JSONObject;

public final class ProjectResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestProject project;

    /**
     * Both constructors store the same three values; only the parameter order differs.
     */
    public ProjectResponseHandler(final RequestProject project,
                                  final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.project = project;
        this.callback = callback;
    }

    public ProjectResponseHandler(final Services.OnFinishHasError callback,
                                  final RequestProject project, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.project = project;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Mode 0 selects the update response and 3 the delete response; every other value is
        // handled as an insert.
        switch (this.mode) {
            case 0:
                RequestProject.onUpdateResponse(this.project, this.callback, object, resultServer, message);
                break;
            case 3:
                RequestProject.onDeleteResponse(this.project, this.callback, object, resultServer, message);
                break;
            default:
                RequestProject.onInsertResponse(this.project, this.callback, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeouts use 1 for update and 4 for delete; for example mode 1 calls onUpdateTimeout,
        // while mode 0 falls through to onInsertTimeout.
        switch (this.mode) {
            case 1:
                RequestProject.onUpdateTimeout(this.callback, this.project, message);
                break;
            case 4:
                RequestProject.onDeleteTimeout(this.callback, this.project, message);
                break;
            default:
                RequestProject.onInsertTimeout(this.callback, this.project, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exceptions use 2 for update and 5 for delete; any other mode reaches onInsertException.
        switch (this.mode) {
            case 2:
                RequestProject.onUpdateException(this.callback, this.project, ex);
                break;
            case 5:
                RequestProject.onDeleteException(this.callback, this.project, ex);
                break;
            default:
                RequestProject.onInsertException(this.callback, this.project, ex);
                break;
        }
    }
}
