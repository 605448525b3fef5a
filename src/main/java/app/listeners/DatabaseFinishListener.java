/*
 * Receives completion callbacks from the Services layer for work started on the database screen.
 * It passes the result, together with the dialog captured at construction, back to the fragment.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.json.Services;

public final class DatabaseFinishListener implements Services.OnFinished, Services.OnFinishHasError {
    public final int kind;
    public final FragmentDatabase database;
    public final Dialog dialog;

    public DatabaseFinishListener(FragmentDatabase database, Dialog dialog, int kind) {
        this.kind = kind;
        this.database = database;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean toast, String message) {
        database.onResetResult(dialog, success, toast, message);
    }

    @Override
    public void onFinish(Boolean success) {
        switch (kind) {
            case 0:
                database.saveSubscriptionInfo(dialog, success);
                break;
            default:
                database.onSyncChangesDone(dialog, success);
        }
    }
}
