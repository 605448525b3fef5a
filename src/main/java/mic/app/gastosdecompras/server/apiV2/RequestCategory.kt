/*
 * Sends single category changes to the server and reports the outcome through a
 * Services.OnFinishHasError listener. Each request first checks connectivity. When offline, it
 * finishes the listener with a failure and the no-network string and never calls RequestManager.
 * When online, the call goes to RequestManager with three lambdas for response, timeout and error,
 * which forward to companion functions that run inside with(request) to reach this instance's TAG,
 * CategoryDatabase and inherited helpers. Successful inserts and updates pass the server's data
 * object and the listener to CategoryDatabase.categoryJson instead of finishing here.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONObject
import java.net.URLEncoder

class RequestCategory(val context: Context): Services() {
    private val TAG = "REQUEST_CATEGORY"
    private val requestManager = RequestManager(context)
    private val manager = CategoryDatabase(context)
    private val utilities = Utilities(context)
    private val network = NetworkState(context)

    /**
     * The category is identified by pk, and the caller by email, id, subscription and user pk, all
     * placed in the URL query string. Only the email is URL-encoded; the other values are inserted
     * as they are.
     */
    fun requestDelete(entity: EntityCategory, listener: OnFinishHasError) {
        if(network.isOnline){
            val pk = entity.pkCategory
            val email = URLEncoder.encode(utilities.email, "UTF-8")
            val password = utilities.idLogin()
            val subscription = utilities.fkSubscription
            val user = utilities.userPk()

            val url = "categories/disable/?pk_category=$pk&email=$email&id=$password&pk_subscription=$subscription&pk_user=$user"
            requestManager.delete(url,
                    { response, success, message -> onDeleteResponse(this, listener, response, success, message) },
                    { message -> onDeleteTimeout(listener, this, message) },
                    { onDeleteError(listener, this, it) }
            )
        }else{
            listener.finished(false, true, context.getString(R.string.message_not_network))
        }
    }

    /**
     * The row is sent with json(false), the same form ParamsSyncChanges uses for pending inserts.
     */
    fun requestInsert(entity: EntityCategory, listener: OnFinishHasError) {
        Log.i(TAG, "requestInsert: ")
        if(network.isOnline){
            requestManager.insert(entity.json(false), "categories/create",
                    { response, success, message -> onInsertResponse(this, listener, response, success, message) },
                    { message -> onInsertTimeout(listener, this, message) },
                    { onInsertError(listener, this, it) }
            )
        }else{
            listener.finished(false, true, context.getString(R.string.message_not_network))
        }
    }

    /**
     * Uses json(true), matching the form ParamsSyncChanges uses for rows the server already knows.
     */
    fun requestUpdate(entity: EntityCategory, listener: OnFinishHasError) {
        if(network.isOnline){
            requestManager.update(entity.json(true), "categories/update",
                    { response, success, message -> onUpdateResponse(this, listener, response, success, message) },
                    { message -> onUpdateTimeout(listener, this, message) },
                    { onUpdateError(listener, this, it) }
            )
        }else{
            listener.finished(false, true, context.getString(R.string.message_not_network))
        }
    }

    companion object {
        /**
         * The second flag passed to finished is always the negation of success. The message comes
         * from the response body, while the RequestManager message is only logged.
         */
        @JvmStatic
        fun onDeleteResponse(request: RequestCategory, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestDelete: $message")
            listener.finished(success, !success, getMessage(response))
        }

        /**
         * The timeout and exception handlers for all three operations report finished(false, true,
         * ...). The timeout text given to the listener reads "requestUpdate: onTime" followed by
         * the message for each operation.
         */
        @JvmStatic
        fun onDeleteTimeout(listener: Services.OnFinishHasError, request: RequestCategory, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestDelete: onTime $message")
        }

        /**
         * The exception's message may be null and is passed to the listener unchanged.
         */
        @JvmStatic
        fun onDeleteError(listener: Services.OnFinishHasError, request: RequestCategory, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestDelete: exception ${error.message}")
        }

        /**
         * On failure the listener receives getMessage(response), while the RequestManager message
         * goes only to the log.
         */
        @JvmStatic
        fun onInsertResponse(request: RequestCategory, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response $message")
            if(success){
                manager.categoryJson(getDataObject(response), listener)
            }else{
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestCategory, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime $message")
        }

        @JvmStatic
        fun onInsertError(listener: Services.OnFinishHasError, request: RequestCategory, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }

        /**
         * Unlike the insert handler, a failure passes on the RequestManager message rather than
         * getMessage(response), and nothing is logged.
         */
        @JvmStatic
        fun onUpdateResponse(request: RequestCategory, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            if(success){
                manager.categoryJson(getDataObject(response), listener)
            }else{
                listener.finished(false, true, message)
            }
        }

        @JvmStatic
        fun onUpdateTimeout(listener: Services.OnFinishHasError, request: RequestCategory, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message")
            Log.i(TAG, "requestUpdate: onTime $message")
        }

        @JvmStatic
        fun onUpdateError(listener: Services.OnFinishHasError, request: RequestCategory, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }
    }
}
