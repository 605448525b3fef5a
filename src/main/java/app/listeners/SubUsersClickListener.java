/*
 * Click listener for dialog buttons on the sub-users screen that passes the dialog captured at
 * construction back to the fragment. Kind 0 calls saveAddClick, 1 calls onUploadConfirm and any
 * other value calls onUploadAsync.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class SubUsersClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSubUsers users;
    public final Dialog dialog;

    /**
     * Unlike most listeners in this package, this constructor takes kind as its first parameter.
     */
    public SubUsersClickListener(int kind, Dialog dialog, FragmentSubUsers users) {
        this.kind = kind;
        this.users = users;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                users.saveAddClick(dialog, view);
                break;
            case 1:
                users.onUploadConfirm(dialog, view);
                break;
            default:
                users.onUploadAsync(dialog, view);
        }
    }
}
