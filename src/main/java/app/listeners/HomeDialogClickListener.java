/*
 * Click listener for buttons in dialogs raised by the home fragment, passing that dialog back to
 * the handler. Kind 0 is the clean-data option; 1, 2 and any other value cover the log-out choices
 * of cancel, keep data and clean data.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final FragmentHome home;
    public final Dialog dialog;

    public HomeDialogClickListener(FragmentHome home, Dialog dialog, int kind) {
        this.kind = kind;
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                home.onCleanDataOptionClick(dialog);
                break;
            case 1:
                home.onCancelLogOutClick(dialog);
                break;
            case 2:
                home.onKeepDataLogOutClick(dialog);
                break;
            default:
                home.onCleanDataLogOutClick(dialog);
        }
    }
}
