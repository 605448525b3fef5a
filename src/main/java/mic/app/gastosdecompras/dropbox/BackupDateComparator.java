/*
 * Orders ModelFileBackup entries by handing each pair to DropboxV2.compareBackupDates.
 */
package mic.app.gastosdecompras.dropbox;

import java.util.Comparator;

import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * Merged lambda: tag 3 orders Dropbox backups by date.
 */
public final class BackupDateComparator implements Comparator<ModelFileBackup> {
    public final int tag;

    public BackupDateComparator(int tag) {
        this.tag = tag;
    }

    @Override
    public int compare(ModelFileBackup a, ModelFileBackup b) {
        // The tag field plays no part in the ordering.
        return DropboxV2.compareBackupDates(a, b);
    }
}
