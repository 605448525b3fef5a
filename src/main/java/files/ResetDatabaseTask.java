/*
 * Runnable wrapper for ResetDatabase. Kind 0 runs the reset and any other value runs onResetDone,
 * so one class can carry both the reset work and its completion step.
 */
package files;

import mic.app.gastosdecompras.files.ResetDatabase;

public final class ResetDatabaseTask implements Runnable {
    public final int kind;

    public final ResetDatabase database;

    public ResetDatabaseTask(ResetDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                database.runReset();
                break;
            default:
                database.onResetDone();
        }
    }
}
