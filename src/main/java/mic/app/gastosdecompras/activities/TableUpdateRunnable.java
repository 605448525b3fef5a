/*
 * Lets ActivityUpdateTables move work between threads. Kind 0 starts the background run, and kind
 * 1 finishes the migration and opens the main screen. Any other kind performs the table copy,
 * which ActivityUpdateTables submits to its executor as kind 2.
 */
package mic.app.gastosdecompras.activities;

public final class TableUpdateRunnable implements Runnable {
    public final int kind;
    public final ActivityUpdateTables tables;

    public TableUpdateRunnable(ActivityUpdateTables activityUpdateTables, int i) {
        this.kind = i;
        this.tables = activityUpdateTables;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.tables.updateTablesOnBackground();
                return;
            case 1:
                ActivityUpdateTables.dispatchFinishTablesUpdate(this.tables);
                return;
            default:
                ActivityUpdateTables.dispatchRunTableUpdates(this.tables);
                return;
        }
    }
}
