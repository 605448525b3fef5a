/*
 * Finish callback that keeps no fragment instance. It hands the dialog and the result to static
 * methods on the database and user fragments.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.Services;

public final class DialogFinishListener implements Services.OnFinished, Services.OnFinishHasError {
    public final int kind;
    public final Dialog dialog;

    public DialogFinishListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean toast, String message) {
        FragmentDatabase.dismissOnResult(dialog, success, toast, message);
    }

    @Override
    public void onFinish(Boolean success) {
        switch (kind) {
            case 0:
                FragmentDatabase.dismissAfterReset(dialog, success);
                break;
            default:
                FragmentUser.onRestoringDone(dialog, success);
        }
    }
}
