/*
 * Dispatches clicks on the category editor's add button, income and expense tabs and back control
 * to ActivityEditCategories, choosing by the stored action code.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

public final class EditCategoriesClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityEditCategories categories;

    public EditCategoriesClickListener(ActivityEditCategories categories, int action) {
        this.action = action;
        this.categories = categories;
    }

    @Override
    public void onClick(View v) {
        // Any code other than 0, 1 or 2, not just 3, acts as back.
        switch (action) {
            case 0:
                categories.onAddClick(v);
                break;
            case 1:
                categories.onIncomeTabClick(v);
                break;
            case 2:
                categories.onExpenseTabClick(v);
                break;
            default:
                categories.onBackPressed(v);
        }
    }
}
