/*
 * Item-click listener for option lists tied to one category or project. It keeps the view and
 * entity the options apply to, plus the dialog, and passes them on together with the tapped
 * position.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;

public final class SelectionClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    /**
     * services holds an EntityCategory for action 0 and an EntityProject for any other code.
     */
    public final Object owner, services;
    public final Dialog dialog;
    public final View view;

    public SelectionClickListener(Object owner, View view, Object services, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.view = view;
        this.services = services;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0:
                // The view parameter shadows the stored field, so this.view is the view captured
                // at construction, while the bare view is the tapped row.
                ActivityEditCategories.onCategoryOptionItemClick((ActivityEditCategories) owner, this.view,
                        (EntityCategory) services, dialog, parent, view, position, id);
                break;
            default:
                ((FragmentProjects) owner).onPopupActionClick(this.view,
                        (EntityProject) services, dialog, position);
        }
    }
}
