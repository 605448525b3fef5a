/*
 * Implements three single-method callback interfaces in one object, so the interface the caller
 * invokes decides which handler runs. No method here reads tag, and each method casts owner to its
 * own type. An instance therefore only works through the interface that matches its owner; any
 * other throws ClassCastException.
 */
package mic.app.gastosdecompras.activities;

import androidx.core.splashscreen.SplashScreen;

import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * Merged lambda: tag 12 keeps the splash, 13 continues a forced table update, 14 takes a Dropbox
 * backup choice.
 */
public final class SplashUpdateDropboxCallback implements SplashScreen.KeepOnScreenCondition, DatabaseV2.OnFinish,
        DialogBackups.OnSelectedListener {
    public final Object owner;
    /**
     * Stored but not consulted by any of the three methods.
     */
    public final int tag;

    public SplashUpdateDropboxCallback(Object owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return ActivitySplash.dispatchShouldKeepSplashScreen((ActivitySplash) owner);
    }

    @Override
    public void finished(boolean login) {
        ActivityUpdateTables.dispatchPrepareForcedUpdate((ActivityUpdateTables) owner, login);
    }

    @Override
    public void onBackupSelected(ModelFileBackup file) {
        DropboxV2.handleBackupSelected((DropboxV2) owner, file);
    }
}
