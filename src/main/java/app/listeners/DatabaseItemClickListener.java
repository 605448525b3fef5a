/*
 * Item-click listener shared by two fragments. Each constructor fixes kind to match the fragment
 * type it accepts, so the cast in onItemClick always targets the type that was stored. Alongside
 * the tapped row, it carries a position and a dialog captured when the list was shown.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class DatabaseItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment fragment;
    public final int position;
    public final Dialog dialog;

    /**
     * Sub-users variant: it sets kind 1, so onItemClick takes the default branch.
     */
    public DatabaseItemClickListener(int position, Dialog dialog, FragmentSubUsers users) {
        this.kind = 1;
        this.fragment = users;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * Database variant: it sets kind 0.
     */
    public DatabaseItemClickListener(FragmentDatabase database, Dialog dialog, int position) {
        this.kind = 0;
        this.fragment = database;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int which, long did) {
        switch (kind) {
            case 0:
                ((FragmentDatabase) fragment).onBackupOptionSelected(dialog, position, parent, view, which, did);
                break;
            default:
                ((FragmentSubUsers) fragment).onMenuAction(position, dialog, parent, view, which, did);
        }
    }
}
