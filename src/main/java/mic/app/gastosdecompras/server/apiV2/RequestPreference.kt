/*
 * Sends a preference update to the server when online and reports the outcome to an
 * OnFinishHasError listener. The entity is serialized with json(true) and sent to
 * preferences/update. On success a PreferenceDatabase takes the reply's data object and the
 * listener. Otherwise the listener gets failure with the server's message. The companion handlers
 * receive this instance and use with(request) for its context and TAG.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import org.json.JSONObject

/**
 * Class to request the server of preferences
 *
 */
class RequestPreference(val context: Context) : Services() {
    private val manager = RequestManager(context)
    private val TAG = "REQUEST_PREFERENCE"
    private val network = NetworkState(context)


    fun requestUpdate(entity: EntityPreference, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        // The offline report stops the request from being sent.
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        val table = entity.json(true)
        manager.update(table, "preferences/update",
            onResponseListener = { response, success, message -> onUpdateResponse(this, listener, response, success, message) },
            onTimeOutListener = { onUpdateTimeout(this, listener, it) },
            onExceptionListener = { onUpdateError(listener, this, it) })
    }

    companion object {
        @JvmStatic
        fun onUpdateResponse(request: RequestPreference, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: " + response)
            if (success) {
                // A new PreferenceDatabase is built from the request's context for each successful
                // reply, and the listener is passed on rather than called here.
                val preferenceDatabase = PreferenceDatabase(context)
                preferenceDatabase.preferenceJson(getDataObject(response), listener)
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onUpdateTimeout(request: RequestPreference, listener: Services.OnFinishHasError, message: String?): Unit = with(request) {
            // Unlike the error path, a timeout also shows a dialog with the same text before
            // reporting failure. This handler takes the request before the listener, the reverse
            // of onUpdateError.
            showDialogMessage("requestUpdate: onTime $message", context)
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onUpdateError(listener: Services.OnFinishHasError, request: RequestPreference, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }
    }
}
