/*
 * Receives the Volley response or error for a backup list request and hands it to static
 * BackupsServer handlers, together with the server and the list listener captured at construction.
 */
package app.selbetec;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdecompras.json.BackupsServer;

import org.json.JSONObject;

public final class BackupResponseHandler implements Response.Listener,
        Response.ErrorListener {
    public final BackupsServer server;
    public final BackupsServer.OnFinishedList listener;

    public BackupResponseHandler(BackupsServer server, BackupsServer.OnFinishedList listener){
        this.server = server;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      BackupsServer.getListBackupsError(server, listener, error);
    }

    @Override
    public void onResponse(Object o) {
      // The response is cast to JSONObject, so the request must be one that yields a JSON object.
      BackupsServer.getListBackupsResponse(server, listener, (JSONObject) o);
    }
}
