/*
 * Receives Services results for password operations on the user screen. It passes the fragment,
 * the dialog captured at construction, and the success flag, offline flag and message to a static
 * FragmentUser handler. Kind 0 routes to onPasswordUpdated, 1 to onPasswordUpdateResult and any
 * other value to onPasswordVerified.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.Services;

public final class UserFinishListener implements Services.OnFinishHasError {
    public final int kind;
    public final FragmentUser user;
    public final Dialog dialog;

    public UserFinishListener(FragmentUser user, Dialog dialog, int kind) {
        this.kind = kind;
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean offline, String message) {
        switch (kind) {
            case 0:
                FragmentUser.onPasswordUpdated(user, dialog, success, offline, message);
                break;
            case 1:
                FragmentUser.onPasswordUpdateResult(user, dialog, success, offline, message);
                break;
            default:
                FragmentUser.onPasswordVerified(user, dialog, success, offline, message);
        }
    }
}
