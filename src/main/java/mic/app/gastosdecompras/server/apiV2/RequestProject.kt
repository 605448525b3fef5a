/*
 * Sends project delete, create and update requests to the server and reports each outcome to a
 * Services.OnFinishHasError listener. Each public request method first checks connectivity. When
 * offline it calls the listener at once and makes no request. Otherwise it hands RequestManager a
 * URL or JSON body plus three callbacks: response, timeout and exception. On success, the
 * companion handlers pass the response's data object and the same listener to
 * ProjectDatabase.projectJson. Every other path calls listener.finished(false, true, text)
 * directly.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

class RequestProject(val context: Context) : Services() {

    private val TAG ="REQUEST_PROJECT"

    /**
     * Shared by all three request methods; the companion handlers reach these private fields
     * through with(request).
     */
    private val requestManager:RequestManager= RequestManager(context)
    private val manager: ProjectDatabase = ProjectDatabase(context)
    private val utilities: Utilities = Utilities(context)
    private val network: NetworkState = NetworkState(context)

    /**
     * Identifies the project only by its pkProject, sent in a query string rather than a JSON
     * body.
     */
    fun requestDelete(entity: EntityProject, listener: OnFinishHasError) {
        Log.i(TAG, "requestDelete: ")
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // Only the email is URL-encoded, so characters such as '@' or '+' survive the query
        // string; the numeric and id values are inserted as they are.
        val url =
            "projects/disabled/?pk_project=${entity.pkProject}&pk_subscription=${utilities.fkSubscription}&${Constants.USER_ID}=${utilities.idLogin()}&email=${URLEncoder.encode(utilities.email, "UTF-8")}&pk_user=${utilities.userPk()}"

        // Each lambda captures this instance and forwards it, so the static handlers can use its
        // manager and TAG.
        requestManager.delete(
            url,
            { response, success, message -> onDeleteResponse(this, listener, response, success, message) },
            { message -> onDeleteTimeout(listener, this, message) },
            { error -> onDeleteException(listener, this, error) })
    }

    fun requestInsert(entity: EntityProject, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // Serializes with json(false), while requestUpdate uses json(true); both go to
        // RequestManager with the endpoint path.
        requestManager.insert(entity.json(false), "projects/create", { response, success, message -> onInsertResponse(this, listener, response, success, message) },
            { message -> onInsertTimeout(listener, this, message) },
            { error -> onInsertException(listener, this, error) })
    }

    fun requestUpdate(entity: EntityProject, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        if (!network.isOnline) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        requestManager.update(entity.json(true), "projects/update", { response, success, message -> onUpdateResponse(this, listener, response, success, message) },
            { message -> onUpdateTimeout(listener, this, message) },
            { error -> onUpdateException(listener, this, error) })
    }

    companion object {
        @JvmStatic
        fun onDeleteResponse(request: RequestProject, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response")
            if (success) {
                manager.projectJson(getDataObject(response), listener)
            } else {
                Log.i(TAG, "Message : $message")
                // The failure text shown to the listener comes from the response body via
                // getMessage. The message argument is only logged.
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onDeleteTimeout(listener: Services.OnFinishHasError, request: RequestProject, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onDeleteException(listener: Services.OnFinishHasError, request: RequestProject, error: Exception): Unit = with(request) {
            // The exception's message may be null, and it is passed to the listener unchanged.
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }

        @JvmStatic
        fun onInsertResponse(request: RequestProject, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response")
            if (success) {
                manager.projectJson(getDataObject(response), listener)
            } else {
                Log.i(TAG, "Message : $message")
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestProject, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onInsertException(listener: Services.OnFinishHasError, request: RequestProject, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }

        @JvmStatic
        fun onUpdateResponse(request: RequestProject, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response")
            if (success) {
                manager.projectJson(getDataObject(response), listener)
            } else {
                Log.i(TAG, "Message : $message")
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onUpdateTimeout(listener: Services.OnFinishHasError, request: RequestProject, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onUpdateException(listener: Services.OnFinishHasError, request: RequestProject, error: Exception): Unit = with(request) {
            // Reports the raw exception message and then logs it, the same as the insert and
            // delete exception handlers.
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }
    }
}
