/*
 * Bridges the backup dialog's selection and delete-button callbacks to the on-device backup
 * searcher. A picked backup file goes to onBackupPicked, and the delete button opens the
 * searcher's delete-backups dialog.
 */
package files;

import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.models.ModelFileBackup;

public final class SearchBackupsListener implements DialogBackups.OnSelectedListener,
        DialogBackups.OnButtonDeletePressed {
    public final SearchBackupsOnDevice searcher;

    public SearchBackupsListener(SearchBackupsOnDevice searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onBackupSelected(ModelFileBackup file) {
        searcher.onBackupPicked(file);
    }

    @Override
    public void onButtonPressed() {
        searcher.showDialogDeleteBackups();
    }
}
