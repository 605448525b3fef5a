/*
 * Click listener for the user account screen that calls static FragmentUser handlers with the
 * fragment and the clicked view. Kind 0 goes to change password, 1 to update, 2 to backups, and
 * any other value to the delete-account handler.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentUser;

public final class UserClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentUser user;

    public UserClickListener(FragmentUser user, int kind) {
        this.kind = kind;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                FragmentUser.onChangePasswordClick(user, view);
                break;
            case 1:
                FragmentUser.onUpdateClick(user, view);
                break;
            case 2:
                FragmentUser.onBackupsClick(user, view);
                break;
            default:
                FragmentUser.onDeleteAccountClick(user, view);
        }
    }
}
