/*
 * Runnable wrapper for FillDatabase. Kind 0 runs the background fill and any other value runs
 * onFillDone, so one class can carry both the fill work and its completion step.
 */
package files;

import mic.app.gastosdecompras.files.FillDatabase;

public final class FillDatabaseTask implements Runnable {
    public final int kind;

    public final FillDatabase database;

    public FillDatabaseTask(FillDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                database.runBackgroundFill();
                break;
            default:
                database.onFillDone();
        }
    }
}
