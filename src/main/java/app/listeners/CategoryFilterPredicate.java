/*
 * Filters projects or categories by handing each test to a method tied to the object captured at
 * construction. The kind chooses that method and also how the object and the tested element are
 * cast.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.graphics.ChartView;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class CategoryFilterPredicate implements Predicate {

    /**
     * Its runtime type depends on kind: a FragmentProjects for 0, a ModelCategory for 1, a
     * FragmentReports for 2, a String for 3, and a CustomDialog for any other value.
     */
    public final Object source;
    public final int kind;

    public CategoryFilterPredicate(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean test(Object item) {
        // Only kind 0 tests an EntityProject; every other kind expects an EntityCategory element.
        switch(kind){
            case 0: return ((FragmentProjects) source).matchesSubscription((EntityProject)item);
            case 1: return FragmentReports.isSameCategory((ModelCategory) source, (EntityCategory)item);
            case 2: return ((FragmentReports) source).matchesSign((EntityCategory) item);
            case 3: return ChartView.hasSign((String) source, (EntityCategory)item);
        };
        return CustomDialog.filterCategory((CustomDialog) source, (EntityCategory)item);
    }
}
