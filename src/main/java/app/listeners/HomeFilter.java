/*
 * Predicate over projects or categories whose kind selects which home-fragment test runs.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeFilter implements Predicate {
    public final int kind;
    public final FragmentHome home;

    public HomeFilter(FragmentHome home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public boolean test(Object o) {
        switch (kind) {
            case 0:
                return home.isActiveProject((EntityProject) o);
            case 1:
                return home.isSubscriptionProjectOnUpdate((EntityProject) o);
            case 2:
                return home.isSubscriptionCategory(((EntityCategory) o));
            default:
                return home.isSubscriptionProject((EntityProject) o);
        }
    }
}
