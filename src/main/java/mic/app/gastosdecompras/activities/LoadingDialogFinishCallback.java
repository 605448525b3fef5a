/*
 * Forwards the three finish values, together with the owner and dialog held since construction, to
 * one of two static activity handlers chosen by tag.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.json.Services;

/**
 * Merged lambda: tag 5 ends ActivityMain's sync, 6 ActivityPassword's recovery request.
 */
public final class LoadingDialogFinishCallback implements Services.OnFinishHasError {
    /**
     * Only 5 is matched; every other value reaches ActivityPassword's handler.
     */
    public final int tag;
    public final Object owner;
    /**
     * Cast to Dialog only when finished is called.
     */
    public final Object extra;

    public LoadingDialogFinishCallback(int tag, Object owner, Object extra) {
        this.tag = tag;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void finished(boolean finish, boolean error, String msg) {
        switch (tag) {
            case 5:
                ActivityMain.onSyncFinished((ActivityMain) owner, (Dialog) extra, finish, error, msg);
                return;
            default:
                ActivityPassword.onLoadingFinished((ActivityPassword) owner, (Dialog) extra, finish, error, msg);
        }
    }
}
