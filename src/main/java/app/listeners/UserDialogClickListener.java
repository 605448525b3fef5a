/*
 * Handles button clicks in FragmentUser dialogs, passing the fragment, the dialog and the clicked
 * view to the handler the kind selects.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentUser;

public final class UserDialogClickListener implements View.OnClickListener {

    public final FragmentUser user;
    public final Dialog dialog;
    public final int kind;

    public UserDialogClickListener(FragmentUser user, Dialog dialog, int kind){
        this.kind = kind;
        this.user = user;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
       // Kind 0 runs the password check; any other kind confirms deletion.
       switch(kind){
           case 0: FragmentUser.onVerifyPasswordClick(user, dialog, v); break;
           default: FragmentUser.onDeleteConfirmClick(user, dialog, v);
       };
    }
}
