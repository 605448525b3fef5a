/*
 * Routes the three outcomes of a category request (server response, timeout, exception) to static
 * handlers on RequestCategory, along with the request object and the completion callback the
 * handler was built with. One int mode, fixed at construction, chooses between the update, insert
 * and delete variants. Each of the three methods tests its own set of mode values and sends
 * anything unmatched to the delete variant. The instance has only final fields and implements all
 * three listener interfaces, so one object can serve as each of them.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestCategory;

import org.json.JSONObject;

public final class CategoryResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int mode;
    public final Services.OnFinishHasError callback;
    public final RequestCategory category;

    /**
     * Both constructors store the same three values and differ only in parameter order, so either
     * order yields an equivalent handler.
     */
    public CategoryResponseHandler(final RequestCategory category,
                                   final Services.OnFinishHasError callback, final int mode) {
        this.mode = mode;
        this.category = category;
        this.callback = callback;
    }

    public CategoryResponseHandler(final Services.OnFinishHasError callback,
                                   final RequestCategory category, final int mode) {
        this.mode = mode;
        this.callback = callback;
        this.category = category;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        // Mode 0 selects the update response and 3 the insert response; every other value goes to
        // the delete branch.
        switch (this.mode) {
            case 0:
                RequestCategory.onUpdateResponse(this.category, this.callback, object, resultServer, message);
                break;
            case 3:
                RequestCategory.onInsertResponse(this.category, this.callback, object, resultServer, message);
                break;
            default:
                RequestCategory.onDeleteResponse(this.category, this.callback, object, resultServer, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeouts use their own codes: 1 for update, 4 for insert, anything else for delete; for
        // example mode 4 calls onInsertTimeout, while mode 0 ends in onDeleteTimeout.
        switch (this.mode) {
            case 1:
                RequestCategory.onUpdateTimeout(this.callback, this.category, message);
                break;
            case 4:
                RequestCategory.onInsertTimeout(this.callback, this.category, message);
                break;
            default:
                RequestCategory.onDeleteTimeout(this.callback, this.category, message);
                break;
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exceptions use 2 for update and 5 for insert; any other mode reaches onDeleteError.
        switch (this.mode) {
            case 2:
                RequestCategory.onUpdateError(this.callback, this.category, ex);
                break;
            case 5:
                RequestCategory.onInsertError(this.callback, this.category, ex);
                break;
            default:
                RequestCategory.onDeleteError(this.callback, this.category, ex);
                break;
        }
    }
}
