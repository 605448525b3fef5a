/*
 * Reads a numeric amount from a list element as a double so it can be summed or compared. The int
 * given at construction picks the element type the object is cast to, which lets one class serve
 * several call sites.
 */
package app.listeners;

import java.util.function.ToDoubleFunction;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.models.ModelCategory;

public final class AmountExtractor implements ToDoubleFunction {

    /**
     * Kinds 0 to 4, and any value outside 0 to 7, read the element as an EntityMovement; kinds 5
     * to 7 read it as a ModelCategory.
     */
    public final int kind;

    public AmountExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public double applyAsDouble(Object item) {
        // The element must match the kind or the cast throws a ClassCastException; for example,
        // kind 6 given an EntityMovement fails.
        switch(kind){
            case 0:
                return ((EntityMovement)item).getAmount();
            case 1:
                return ((EntityMovement)item).getAmount();
            case 2:
                return ((EntityMovement)item).getAmount();
            case 3:
                return ((EntityMovement)item).getAmount();
            case 4:
                return ((EntityMovement)item).getAmount();
            case 5:
                return ((ModelCategory)item).getAmount();
            case 6:
                return ((ModelCategory)item).getAmount();
            case 7:
                return ((ModelCategory)item).getAmount();
        };
        return ((EntityMovement)item).getAmount();
    }
}
