/*
 * Sends movement create, update and delete calls to the server, each only after NetworkState
 * reports a connection, and turns every outcome into one OnFinishHasError callback. On success,
 * create and update hand the reply's data object and the listener to
 * MovementDatabase.movementJson. Delete reports the server message directly. Timeouts and
 * exceptions report false with true as second argument. The public methods pass this instance into
 * companion handlers, which use with(request) to reach private fields such as TAG and manager.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Class to request the server of movement
 *
 */
class RequestMovement(val context: Context) : Services() {
    private val TAG = "REQUEST_MOVEMENT"
    private val requestManager = RequestManager(context)
    private val manager = MovementDatabase(context)
    private val utilities = Utilities(context)
    private val network = NetworkState(context)

    /**
     * Request the server to delete an movement for email and pkMovement
     *
     * @param pkMovement pk for delete movement
     */
    fun requestDelete(pkMovement: Int, listener: OnFinishHasError) {
        // Reports the missing network and returns without sending the delete request.
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // The delete query carries the movement pk, the user pk, the URL-encoded email and the
        // login id under the literal name id, e.g.
        // pk_movement=12&pk_user=3&email=a%40b.com&id=<idLogin>.
        val userPk = utilities.userPk()
        val email = URLEncoder.encode(utilities.email, "UTF-8")
        val id = "id"
        val idLogin = utilities.idLogin()
        val parameters =
            "movements/delete/?pk_movement=$pkMovement&pk_user=$userPk&email=$email&$id=$idLogin"
        requestManager.delete(parameters,
            onResponseListener = { response, success, message -> onDeleteResponse(this, listener, response, success, message) },
            onTimeOutListener = { onDeleteTimeout(listener, this, it) },
            onExceptionListener = { onDeleteError(listener, this, it) })
    }

    /**
     * Request the server to store an movement
     *
     * @param entity contain all data of movement for send on server
     */
    fun requestInsert(entity: EntityMovement, listener: OnFinishHasError) {
        // As in requestDelete, the offline report stops the request that follows.
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        Log.i(TAG, "requestInsert: ")
        // Insert serializes with json(false) while requestUpdate uses json(true). Otherwise the
        // two differ only in route and handlers.
        val table = entity.json(false)
        requestManager.insert(table,
            "movements/create",
            onResponseListener = { response, success, message -> onInsertResponse(this, listener, response, success, message) },
            onTimeOutListener = { onInsertTimeout(listener, this, it) },
            onExceptionListener = { onInsertError(listener, this, it) })
    }

    /**
     * Request the server to update an movement
     *
     * @param entity contain all data of movement for send on server
     */
    fun requestUpdate(entity: EntityMovement, listener: OnFinishHasError) {
        // Unlike insert and delete, this logs before the network check, so the log line appears
        // even when offline.
        Log.i(TAG, "requestUpdate: ")
        // Offline is reported and the update is not attempted.
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        val table = entity.json(true)
        requestManager.update(table,
            "movements/update",
            onResponseListener = { response, success, message -> onUpdateResponse(this, listener, response, success, message) },
            onTimeOutListener = { onUpdateTimeout(listener, this, it) },
            onExceptionListener = { onUpdateError(listener, this, it) })
    }

    companion object {
        @JvmStatic
        fun onDeleteResponse(request: RequestMovement, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestDelete: $message")
            // The second argument is the inverse of success, and the caller gets the message read
            // from the response body. The message parameter is only logged.
            listener.finished(success, !success, getMessage(response))
        }

        @JvmStatic
        fun onDeleteTimeout(listener: Services.OnFinishHasError, request: RequestMovement, message: String?): Unit = with(request) {
            // The same requestUpdate: onTime prefix is passed for the delete, insert and update
            // timeouts alike.
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestDelete: onTime")
        }

        @JvmStatic
        fun onDeleteError(listener: Services.OnFinishHasError, request: RequestMovement, error: Exception): Unit = with(request) {
            // Exception paths pass only error.message, which is nullable, and the listener is
            // called before the log line.
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestDelete: exception ${error.message}")
        }

        @JvmStatic
        fun onInsertResponse(request: RequestMovement, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: " + response)
            if (success) {
                // On success the listener is not called here; it is passed to movementJson
                // together with the data object.
                val data = getDataObject(response)
                manager.movementJson(data, listener)
            } else {
                // A failed reply reports the message parsed from the response body, not the
                // message argument.
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestMovement, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestInsert: onTime")
        }

        @JvmStatic
        fun onInsertError(listener: Services.OnFinishHasError, request: RequestMovement, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestInsert: exception ${error.message}")
        }

        @JvmStatic
        fun onUpdateResponse(request: RequestMovement, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: " + response)
            // The update reply takes the same path as the insert reply, so both successful
            // outcomes go through movementJson with the caller's listener.
            if (success) {
                val data = getDataObject(response)
                manager.movementJson(data, listener)
            } else {
                // As with insert, failure reports false, true and the body's message, and nothing
                // is written locally.
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onUpdateTimeout(listener: Services.OnFinishHasError, request: RequestMovement, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onUpdateError(listener: Services.OnFinishHasError, request: RequestMovement, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }
    }
}
