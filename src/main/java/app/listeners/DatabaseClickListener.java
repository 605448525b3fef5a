/*
 * Routes clicks on the database screen's buttons to one of four dialog-opening methods on the
 * fragment, chosen by the kind code given at construction. The clicked view is handed along
 * unchanged.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentDatabase;

public final class DatabaseClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentDatabase database;

    public DatabaseClickListener(FragmentDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public void onClick(View view) {
        // Any code outside 0 to 2 opens the details dialog.
        switch (kind) {
            case 0:
                database.openBackupCreateDialog(view);
                break;
            case 1:
                database.openBackupSearchDialog(view);
                break;
            case 2:
                database.openResetDialog(view);
                break;
            default:
                database.openDetailsDialog(view);
        }
    }
}
