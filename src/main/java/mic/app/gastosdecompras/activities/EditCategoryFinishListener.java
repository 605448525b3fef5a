/*
 * Carries a category and a dialog into a service callback, so that when the request ends
 * ActivityEditCategories gets the result together with the objects it concerns. The action code
 * chooses between two static handlers.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.json.Services;

public final class EditCategoryFinishListener implements Services.OnFinishHasError {
    public final int action;
    public final ActivityEditCategories categories;
    public final EntityCategory category;
    /**
     * Held until finished runs, then passed to the handler unchanged, just as it was given at
     * construction.
     */
    public final Dialog dialog;

    public EditCategoryFinishListener(ActivityEditCategories categories, EntityCategory category,
                                      Dialog dialog, int action) {
        this.action = action;
        this.categories = categories;
        this.category = category;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean cancelled, String error) {
        switch (action) {
            case 0:
                ActivityEditCategories.onCategoryServiceFinished(categories, category, dialog, success, cancelled, error);
                break;
            default:
                ActivityEditCategories.onCategoryServiceCompleted(categories, category, dialog, success, cancelled, error);
        }
    }
}
