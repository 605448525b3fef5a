/*
 * Item-click listener for a list shown in a dialog or popup. It passes the owner's item list and
 * the container along with the tapped position, parent, view and id.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentHome;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    /**
     * popup holds a Dialog for action 0 and a PopupWindow for any other code, matching the casts
     * in onItemClick.
     */
    public final Object owner, popup;
    public final List items;

    public PopupItemClickListener(Object owner, List items, Object popup, int action) {
        this.action = action;
        this.owner = owner;
        this.items = items;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0:
                ActivityCurrencyFormat.onListDialogItemClick((ActivityCurrencyFormat) owner, items, (Dialog) popup, parent, view, position, id);
                break;
            default:
                ((FragmentHome) owner).onProjectSelected(items, (PopupWindow) popup, parent, view, position, id);
        }
    }
}
