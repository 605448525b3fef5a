/*
 * Predicate built from an int value and a kind. Kind 0 tests movements through the list-records
 * fragment, and other kinds test ModelCategory items through the reports fragment.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.models.ModelCategory;

public final class ListFilter implements Predicate {
    public final int kind;
    public final int value;

    public ListFilter(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public boolean test(Object o) {
        switch (kind) {
            case 0:
                return FragmentListRecords.isOtherMovement(value, (EntityMovement) o);
            case 1:
                return FragmentReports.hasFkCategory(value, (ModelCategory) o);
            default:
                return FragmentReports.belongsToCategory(value, (ModelCategory) o);
        }
    }
}
