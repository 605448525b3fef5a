/*
 * Connects a Volley upload or recovery request to BackupsServer, passing the server and the finish
 * callback to the handler for each outcome. The kind picks the handler on each path.
 */
package app.selbetec;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

import org.json.JSONObject;

public final class BackupResponseListener implements Response.Listener,
        Response.ErrorListener {
    public final BackupsServer server;
    public final Services.OnFinished callback;
    public final int kind;

    public BackupResponseListener(BackupsServer server, Services.OnFinished callback, int kind) {
        this.kind = kind;
        this.server = server;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 1 sends errors to the upload handler; any other kind sends them to the recovery
        // handler.
        switch(kind){
            case 1: BackupsServer.uploadBackupError(server, callback, error);break;
            default: BackupsServer.recoverBackupError(server, callback, error);
        }
    }

    @Override
    public void onResponse(Object o) {
        // Kind 0 sends the JSON response to the upload handler; any other kind sends it to the
        // recovery handler.
        switch(kind){
            case 0: BackupsServer.uploadBackupResponse(server, callback, (JSONObject) o);break;
            default: BackupsServer.recoverBackupResponse(server, callback, (JSONObject) o);
        }
    }
}
