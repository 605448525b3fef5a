/*
 * Reports the outcome of backup recovery inserts back to BackupsServer, with the kind telling the
 * project step apart from the movement step.
 */
package app.selbetec;

import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

public final class BackupFinishListener implements Services.OnFinished {

    public final BackupsServer server;
    public final int kind;

    public BackupFinishListener(BackupsServer server, int kind) {
        this.kind = kind;
        this.server = server;
    }

    @Override
    public void onFinish(Boolean data) {
        // Kind 0 reports projects inserted; any other kind is taken as movements inserted, and the
        // data flag goes to that handler.
        switch(kind){
            case 0: BackupsServer.onRecoverProjectsInserted(server, data);break;
            default: BackupsServer.onRecoverMovementsInserted(server, data); break;
        }
    }
}
