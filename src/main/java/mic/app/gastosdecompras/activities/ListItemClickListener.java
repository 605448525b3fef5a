/*
 * Shared item-click listener for lists across activities, dialogs and fragments. The owner is
 * stored as Object and cast to the type the action code implies, so the code and owner given to
 * the constructor must agree. A mismatch fails with ClassCastException only when an item is
 * tapped.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;
import android.widget.AdapterView;

import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.google.DriveV3;

public final class ListItemClickListener implements AdapterView.OnItemClickListener  {
    public final int action;
    public final Object owner;

    public ListItemClickListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Codes 1 and 3 call static handlers that receive the owner as an argument; the other
        // codes call methods on the cast owner.
        switch (action) {
            case 0:
                ((ActivityEditCategories) owner).onCategoryItemClick(parent, view, position, id);
                break;
            case 1:
                DialogBackups.onBackupItemClick((DialogBackups) owner, parent, view, position, id);
                break;
            case 2:
                ((FragmentListRecords) owner).handleListItemClick(parent, view, position, id);
                break;
            case 3:
                FragmentProjects.onProjectItemClick((FragmentProjects) owner, parent, view, position, id);
                break;
            case 4:
                ((FragmentReports) owner).onListItemClick(parent, view, position, id);
                break;
            case 5:
                ((FragmentSettings) owner).show(position);
                break;
            case 6:
                ((FragmentSubUsers) owner).popupMenu(position);
                break;
            // Codes above 6 treat the owner as a DriveV3.
            default:
                ((DriveV3) owner).onBackupItemClick(parent, view, position, id);
        }
    }
}
