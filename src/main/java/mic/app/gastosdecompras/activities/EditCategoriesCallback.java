/*
 * Bridges three callback interfaces to ActivityEditCategories without an action code. A pull to
 * refresh, a dialog's finished flag and a service result each reach their own activity method.
 */
package mic.app.gastosdecompras.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class EditCategoriesCallback implements SwipeRefreshLayout.OnRefreshListener,
        CustomDialog.OnFinished, Services.OnFinishHasError {

    public final ActivityEditCategories categories;

    public EditCategoriesCallback(ActivityEditCategories categories) {
        this.categories = categories;
    }

    @Override
    public void onRefresh() {
        categories.onRefreshRequested();
    }

    @Override
    public void finished(boolean removed) {
        categories.onActionUpdated(removed);
    }

    @Override
    public void finished(boolean success, boolean cancelled, String error) {
        categories.onRefreshResult(success, cancelled, error);
    }
}
