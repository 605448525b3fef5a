/*
 * Routes a view click to one of three static handlers chosen by tag, casting owner and extra to
 * the types that handler takes.
 */
package com.google.android.material.snackbar;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityPassword;
import mic.app.gastosdecompras.dropbox.DropboxV2;

/**
 * Merged lambda: tag 4 acknowledges the subscription dialog, 5 checks the lock password, 6
 * confirms a Dropbox restore.
 */
public final class a_2 implements View.OnClickListener {
    /**
     * Only 4 and 5 are matched; every other value falls through to the restore handler.
     */
    public final int tag;
    /**
     * Cast when the click happens, so an owner or extra of the wrong type for the tag throws
     * ClassCastException then, not at construction.
     */
    public final Object owner;
    public final Object extra;

    public a_2(int tag, Object owner, Object extra) {
        this.tag = tag;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (tag) {
            case 4:
                ActivityMain.acknowledgeSubscriptionDialog((ActivityMain) owner, (Dialog) extra, v);
                return;
            case 5:
                ActivityPassword.checkPasswordClick((ActivityPassword) owner, (EditText) extra, v);
                return;
            default:
                DropboxV2.handleRestoreConfirm((DropboxV2) owner, (Dialog) extra, v);
        }
    }
}
