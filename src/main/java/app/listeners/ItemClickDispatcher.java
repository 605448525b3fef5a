/*
 * Turns list item clicks into calls on the owning fragment, passing the click's parent, view,
 * position and id. The kind chooses which fragment type and which handler receive them.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentUser;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    public final Fragment fragment;
    /**
     * Extra context passed to the handler: a Dialog for kinds 0 and 1, and a List for any other
     * kind, where it goes to the backup item handler.
     */
    public final Object param;
    public final int kind;

    public ItemClickDispatcher(Fragment fragment, Object param, int kind){
        this.kind = kind;
        this.fragment = fragment;
        this.param = param;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(kind){
            // The fragment must be the type the kind expects or the cast throws: kind 0 needs
            // FragmentListRecords, kind 1 FragmentReports, and any other kind FragmentUser.
            case 0: ((FragmentListRecords) fragment).handleFilterSelected((Dialog) param, parent, view, position, id); break;
            case 1: ((FragmentReports) fragment).onFilterSelected((Dialog) param, parent, view, position, id); break;
            default: FragmentUser.onBackupItemClick((FragmentUser) fragment, (List) param, parent, view, position, id);
        };
    }
}
