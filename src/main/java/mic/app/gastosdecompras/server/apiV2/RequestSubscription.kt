/*
 * Sends get, insert and update requests for one subscription to the server through RequestManager
 * and reports each outcome to a listener supplied by the caller. Every public method first checks
 * connectivity; when offline it answers the listener at once and never reaches RequestManager.
 * Online, it builds three callbacks (response, timeout, error) through private factory functions.
 * Each callback forwards to a static handler in the companion object and passes this instance
 * along, so the handler can reach context, TAG and the helpers inherited from Services. Only a
 * successful update goes on to the local SubscriptionDatabase; get and insert only report back.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import org.json.JSONObject

class RequestSubscription(val context: Context) : Services() {

    val room: Room = Room.database(context)

    /**
     * Read by every companion handler through with(request) when it logs.
     */
    private val TAG = "REQUEST_USER"

    private val requestManager: RequestManager = RequestManager(context)

    private val network: NetworkState = NetworkState(context)

    /**
     * requests the subscription with the given key from the server
     * @param pkSubscription int
     * @param listener OnResponse
     */
    fun requestGet(pkSubscription: Int, listener: Services.OnResponse) {
        // When offline, the listener is only told the network is unavailable.
        if (!network.isOnline) {
            listener.onResponse(null, false, context.getString(R.string.message_not_network))
            return
        }

        // The key is sent as a query parameter, and the three callbacks are built fresh for each
        // call, so each one captures the listener of this call.
        requestManager.get(
            "subscriptions/?pk_subscription=$pkSubscription",
            requestGetResponse(listener),
            requestGetOnTime(listener),
            requestGetError(listener)
        )
    }

    fun requestInsert(entity: EntitySubscription, listener: Services.OnFinishHasError) {

        if (!network.isOnline) {
            val message = context.getString(R.string.message_not_network)
            // Offline uses the same (false, true, message) arguments as the server-failure
            // handlers, so a caller can only tell the two apart by the message text.
            listener.finished(false, true, message)
            return
        }

        // Insert serializes with json(false) and update with json(true); apart from that flag and
        // the endpoint, the two requests are built the same way.
        requestManager.insert(
                entity.json(false),
                "subscriptions/create",
                requestInsertResponse(listener),
                requestInsertOnTime(listener),
                requestInsertError(listener)
        )

    }

    fun requestUpdate(entity: EntitySubscription, listener: Services.OnFinishHasError) {

        if (!network.isOnline) {
            val message = context.getString(R.string.message_not_network)
            listener.finished(false, true, message)
            return
        }

        requestManager.update(
            entity.json(true),
            "subscriptions/update",
            requestUpdateResponse(listener),
            requestUpdateOnTime(listener),
            requestUpdateError(listener)
        )

    }

    private
    /**
     * Each factory returns a lambda with the signature RequestManager expects. Inside the lambda,
     * this is the RequestSubscription instance, which the static handler needs.
     */
    fun requestGetResponse(listener: Services.OnResponse): (JSONObject, Boolean, String) -> Unit = { json, success, message -> RequestSubscription.requestGetResponse(listener, this, json, success, message) }

    private
    fun requestGetOnTime(listener: Services.OnResponse): (String) -> Unit = { RequestSubscription.requestGetOnTime(listener, this, it) }

    private
    fun requestGetError(listener: Services.OnResponse): (Exception) -> Unit = { RequestSubscription.requestGetError(listener, this, it) }

    private
    fun requestInsertResponse(listener: Services.OnFinishHasError): (JSONObject, Boolean, String) -> Unit = { json, success, message -> RequestSubscription.requestInsertResponse(listener, this, json, success, message) }

    private
    fun requestInsertOnTime(listener: Services.OnFinishHasError): (String) -> Unit = { RequestSubscription.requestInsertOnTime(listener, this, it) }

    private
    fun requestInsertError(listener: Services.OnFinishHasError): (Exception) -> Unit = { RequestSubscription.requestInsertError(listener, this, it) }

    private
    fun requestUpdateResponse(listener: Services.OnFinishHasError): (JSONObject, Boolean, String) -> Unit = { json, success, message -> RequestSubscription.requestUpdateResponse(listener, this, json, success, message) }

    private
    fun requestUpdateOnTime(listener: Services.OnFinishHasError): (String) -> Unit = { RequestSubscription.requestUpdateOnTime(listener, this, it) }

    private
    fun requestUpdateError(listener: Services.OnFinishHasError): (Exception) -> Unit = { RequestSubscription.requestUpdateError(listener, this, it) }

    /**
     * The handlers are static and get the instance explicitly; with(request) makes its context,
     * TAG, getMessage and getDataObject usable unqualified.
     */
    companion object {
        @JvmStatic
        fun requestGetResponse(listener: Services.OnResponse, request: RequestSubscription, json: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            // The second argument is the inverse of success, so it is true on failure. The text
            // comes from getMessage(json), not from the message parameter.
            listener.onResponse(json, !success, getMessage(json))
        }

        @JvmStatic
        fun requestGetOnTime(listener: Services.OnResponse, request: RequestSubscription, message: String?): Unit = with(request) {
            // A timeout reaches the listener as a failure with no JSON: (null, true, text).
            listener.onResponse(null, true, "requestGet: onTime $message")
            Log.i(TAG, "requestGet: onTime")
        }

        @JvmStatic
        fun requestGetError(listener: Services.OnResponse, request: RequestSubscription, error: Exception): Unit = with(request) {
            listener.onResponse(null, true, error.message)
            Log.e(TAG, "requestGet: exception ${error.message}")
        }

        @JvmStatic
        fun requestInsertResponse(listener: Services.OnFinishHasError, request: RequestSubscription, json: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            if (success) {
                // A successful insert ignores the response body and reports an empty message.
                listener.finished(true, false, "")
            } else {
                listener.finished(false, true, getMessage(json))
            }
        }

        @JvmStatic
        fun requestInsertOnTime(listener: Services.OnFinishHasError, request: RequestSubscription, message: String?): Unit = with(request) {
            // A timeout is reported as a failure. The text includes the message RequestManager
            // supplied.
            listener.finished(false, true, "requestUpdate: onTime $message onTime() ")
            Log.i(TAG, "requestInsert: onTime")
        }

        @JvmStatic
        fun requestInsertError(listener: Services.OnFinishHasError, request: RequestSubscription, error: Exception): Unit = with(request) {
            // An exception is reported as a failure. The text holds the exception itself and its
            // message.
            listener.finished(false, true, "requestUpdate: onTime $error ${error.message} ")
            Log.e(TAG, "requestInsert: exception ${error.message}")
        }

        @JvmStatic
        fun requestUpdateResponse(listener: Services.OnFinishHasError, request: RequestSubscription, json: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            // The server's message is logged on every update response, whether or not it
            // succeeded.
            Log.e(TAG, "requestUpdate: $message")
            if (success) {
                // On success the listener is not called here. The data object taken from the
                // response is passed with 0 and the listener to SubscriptionDatabase, so
                // completion is reported from that call.
                SubscriptionDatabase(context).subscriptionJson(getDataObject(json), 0, listener)
            } else {
                // On failure the listener receives the message that getMessage takes from the
                // response JSON.
                listener.finished(false, true, getMessage(json))
            }
        }

        @JvmStatic
        fun requestUpdateOnTime(listener: Services.OnFinishHasError, request: RequestSubscription, message: String?): Unit = with(request) {
            // An update timeout fails the same way as an insert timeout.
            listener.finished(false, true, "requestUpdate: onTime $message onTime() ")
            Log.i(TAG, "requestInsert: onTime")
        }

        @JvmStatic
        fun requestUpdateError(listener: Services.OnFinishHasError, request: RequestSubscription, error: Exception): Unit = with(request) {
            // An update exception fails with the exception and its message in the text.
            listener.finished(false, true, "requestUpdate: onTime $error ${error.message} ")
            Log.e(TAG, "requestInsert: exception ${error.message}")
        }
    }
}
