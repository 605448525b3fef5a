/*
 * Predicate that decides whether a movement belongs to a given category by delegating to one of
 * two static checks. Kind 0 uses the reports fragment's test and any other value uses the chart
 * view's.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.graphics.ChartView;

public final class CategoryMovementFilter implements Predicate {
    public final int kind;
    public final EntityCategory category;

    public CategoryMovementFilter(EntityCategory category, int kind) {
        this.kind = kind;
        this.category = category;
    }

    @Override
    public boolean test(Object mvm) {
        switch (kind) {
            case 0:
                return FragmentReports.matchesCategoryMovement(category, (EntityMovement) mvm);
            default:
                return ChartView.belongsToCategory(category, (EntityMovement) mvm);
        }
    }
}
