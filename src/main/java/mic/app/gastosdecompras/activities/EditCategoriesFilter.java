/*
 * Predicate over categories whose test is chosen by the action code. Code 0 delegates to
 * isActiveForSubscription and any other code to matchesSign.
 */
package mic.app.gastosdecompras.activities;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;

public final class EditCategoriesFilter implements Predicate {
    public final int action;
    public final ActivityEditCategories categories;

    public EditCategoriesFilter(ActivityEditCategories categories, int action) {
        this.action = action;
        this.categories = categories;
    }

    @Override
    public boolean test(Object o) {
        switch (action) {
            case 0:
                return categories.isActiveForSubscription((EntityCategory) o);
            default:
                return categories.matchesSign((EntityCategory) o);
        }
    }
}
