/*
 * Filters EntityMovement elements by an id, with the two constructors fixing which FragmentReports
 * check is used.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;

public final class MovementPredicate implements Predicate {
    public final Object source;
    /**
     * The sign constructor stores the id it is given here, and the fragment constructor stores its
     * category id.
     */
    public final int id;
    public final int kind;

    public MovementPredicate(int id, String sign){
        kind = 0;
        this.id = id;
        source = sign;
    }

    public MovementPredicate(FragmentReports fragmentReports, int categoryId) {
        kind = 1;
        source = fragmentReports;
        id = categoryId;
    }

    @Override
    public boolean test(Object item) {
        // Kind 0, set by the String constructor, uses the static category check with the stored
        // sign; kind 1 falls through to the fragment's dialog check.
        switch(kind){
            case 0:
                return FragmentReports.isCategoryMovement(id, (EntityMovement)item, (String) source);
        }
        return ((FragmentReports) source).isDialogMovement(id, (EntityMovement) item);
    }
}
