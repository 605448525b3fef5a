package com.google.android.material.color.utilities;

import java.util.Comparator;

import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * Merged lambda: tag 3 orders Dropbox backups by date.
 */
public final class p implements Comparator<ModelFileBackup> {
    public final int tag;

    public p(int tag) {
        this.tag = tag;
    }

    @Override
    public int compare(ModelFileBackup a, ModelFileBackup b) {
        return DropboxV2.compareBackupDates(a, b);
    }
}
