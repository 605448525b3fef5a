/*
 * Sends sub-user requests to the server through RequestManager: change password, change password
 * from login, disable, insert and update. Each reply is routed either into local storage or back
 * to the caller's OnFinishHasError listener. Every public request first checks connectivity and,
 * when offline, reports a no-network message without contacting the server. The network callbacks
 * are lambdas that forward to static companion handlers, and those handlers use with(request) to
 * reach this instance's TAG, context, manager and inherited helpers. Insert stores the returned
 * sub user first and stores the preference only after that save succeeds.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Extends Services, whose helpers getStatus, getMessage, getDataObject, getJsonObject and
 * showDialogMessage are called without qualification by the handlers below to read replies and
 * show messages.
 */
class RequestSubUser(val context: Context) : Services(){
    /**
     * Private, but the companion handlers can still log with it because they run inside
     * with(request) and belong to the same class.
     */
    private val TAG = "REQUEST_SUB_USER"
    private val requestManager = RequestManager(context)
    private val utilities = Utilities(context)
    /**
     * Only the change-password reply uses this shared instance; the insert and update paths each
     * create their own SubUserDatabase.
     */
    private val manager = SubUserDatabase(context)
    private val network = NetworkState(context)

    private fun jsonParamsDisable() : JSONObject{
        return JSONObject()
            .put("pk_sub_user", utilities.pkSubUser)
            .put("email", utilities.email)
            .put(Constants.USER_ID, utilities.idLogin())
    }

    /**
     * A null value becomes an empty string, so the parameter is still sent but with no content;
     * the encoding keeps reserved characters from breaking the query, for example "a b&c" becomes
     * "a+b%26c".
     */
    private fun encodeParam(value: String?): String {
        return URLEncoder.encode(value ?: "", "UTF-8")
    }

    /**
     * Insert sends both records nested under their Constants keys in one body, each built with
     * json(false); update instead sends the sub user's json(true) as the whole body.
     */
    private fun paramsInsert(subUser: EntitySubUser, preference: EntityPreference): JSONObject{
        return JSONObject()
            .put(Constants.SUB_USER, subUser.json(false))
            .put(Constants.PREFERENCE, preference.json(false))
    }

    /**
     * Changes the password of the signed-in account, identified by utilities.pkUser, the login id
     * and the stored email. The reply is written to the sub-user store through
     * onChangePasswordResponse.
     */
    fun requestChangePassword(password: String, listener: OnFinishHasError){
        Log.i(TAG, "requestChangePassword: ")

        // Offline reports finished(false, true, message) and returns at once, so no request is
        // queued; the other four requests follow the same rule.
        if(!network.isOnline()){
            listener.finished(false, true,context.getString(R.string.message_not_network))
            return
        }

        // Only the password and email go through encodeParam; pkUser and idLogin() are
        // concatenated as they are. A password such as "a&b" is sent as password=a%26b, so it is
        // not split into two parameters.
        val params = "pk_user=" + utilities.pkUser + "&password=" +
                encodeParam(password) + "&" + Constants.USER_ID + "=" + utilities.idLogin() + "&" +
                "email=" + encodeParam(utilities.email)

        val urlChangePassword = "sub-users/changePassword/?$params"
        // Each lambda passes this to its static handler, so the handler works on this request's
        // context and databases.
        requestManager.updateByUrl(urlChangePassword,
            { response, success, message -> onChangePasswordResponse(this, listener, response, success, message) },
            { message -> onChangePasswordTimeout(listener, this, message) },
            { exception -> onChangePasswordError(listener, this, exception) })
    }

    /**
     * Used before sign-in: it sends only the caller-supplied email and password, with no user id,
     * and the result goes straight to the listener without touching local storage.
     */
    fun requestChangePasswordLogin(email: String, password: String, listener: OnFinishHasError){
        Log.i(TAG, "requestChangePasswordLogin: ")

        if(!network.isOnline()){
            listener.finished(false, true,context.getString(R.string.message_not_network))
            return
        }

        val params = "password=" + encodeParam(password) + "&email=" + encodeParam(email)
        val urlChangePassword = "sub-users/changePassword/?$params"

        requestManager.updateByUrlHasNtHeaders(urlChangePassword,
            { response, success, message -> onChangePasswordLoginResponse(this, listener, response, success, message) },
            { message -> onChangePasswordLoginTimeout(listener, this, message) },
            { exception -> onChangePasswordLoginError(listener, this, exception) })
    }

    fun requestDisable(subUser: EntitySubUser, listener: OnFinishHasError){
        Log.i(TAG, "requestDisable: ")

        if(!network.isOnline()){
            listener.finished(false, true,context.getString(R.string.message_not_network))
            return
        }

        // The sub user's key comes from the argument, while the email and login id come from the
        // current session in utilities.
        val params = "pk_sub_user=" + subUser.pkSubUser + "&" +
                "email=" + encodeParam(utilities.email) + "&" +
                Constants.USER_ID + "="+utilities.idLogin()

        val urlDisable = "sub-users/disabled/?$params"
        // Disabling goes through deleteByUrl, with all data carried in the query string rather
        // than in a body.
        requestManager.deleteByUrl(urlDisable,
            { response, success, message -> onDisableResponse(this, listener, response, success, message) },
            { message -> onDisableTimeout(listener, this, message) },
            { exception -> onDisableError(listener, this, exception) })
    }

    fun requestInsert(subUser: EntitySubUser, preference: EntityPreference, listener: OnFinishHasError){
        Log.i(TAG, "requestInsert: ")

        if(!network.isOnline()){
            listener.finished(false, true,context.getString(R.string.message_not_network))
            return
        }

        val params = paramsInsert(subUser, preference)
        val route = "utils-user/create/sub_user/"

        // On a status-1 reply, onInsertResponse hands the reply to saveDataInsert, which stores
        // both records locally.
        requestManager.insert(params, route,
            { response, success, message -> onInsertResponse(this, listener, response, success, message) },
            { message -> onInsertTimeout(listener, this, message) },
            { exception -> onInsertError(listener, this, exception) })
    }

    fun requestUpdate(subUser: EntitySubUser, listener: OnFinishHasError){
        Log.i(TAG, "requestUpdate: ")

        if(!network.isOnline()){
            listener.finished(false, true,context.getString(R.string.message_not_network))
            return
        }

        // The whole serialized sub user is the request body for the update route.
        val params = subUser.json(true)
        val route = "sub-users/update"

        requestManager.update(params, route,
            { response, success, message -> onUpdateResponse(this, listener, response, success, message) },
            { message -> onUpdateTimeout(listener, this, message) },
            { exception -> onUpdateError(listener, this, exception) })
    }

    /**
     * Reads the reply's data object and takes its sub user and preference children. The listener
     * is called once, either with the sub-user failure or with the preference result.
     */
    private fun saveDataInsert(response: JSONObject, listener: OnFinishHasError){
        val data = getDataObject(response)
        val subUser = getJsonObject(data, Constants.SUB_USER)
        val preference = getJsonObject(data, Constants.PREFERENCE)

        val database = SubUserDatabase(context)
        // The preference is stored only after the sub user was saved
        database.subUserJson(subUser) { success, failed, message ->
            if(success){
                val preferenceDatabase = PreferenceDatabase(context)
                // The preference save result becomes the final insert result through
                // onPreferenceSaved.
                preferenceDatabase.preferenceJson(preference) { saved, hasError, text -> onPreferenceSaved(listener, saved, hasError, text) }
            }else{
                // When the sub-user save fails, the preference is never stored, and the listener
                // receives the failure flag and message from the database.
                listener.finished(false, failed, message)
            }
        }
    }

    /**
     * The handlers take the request explicitly and are exposed as JVM statics; with(request) makes
     * the instance's private fields and the Services helpers available inside them.
     */
    companion object {
        @JvmStatic
        fun onChangePasswordResponse(request: RequestSubUser, listener: Services.OnFinishHasError, response: JSONObject, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "message: $message")
            // On success, the raw response, not its data object, goes to manager.subUserJson
            // together with the caller's listener. On failure, the server message is reported with
            // the error flag set.
            if(success){
                manager.subUserJson(response, listener)
            }else{
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onChangePasswordTimeout(listener: Services.OnFinishHasError, request: RequestSubUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onChangePasswordError(listener: Services.OnFinishHasError, request: RequestSubUser, exception: Exception): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: exception ${exception.message}")
            Log.i(TAG, "requestUpdate: exception ${exception.message}")
        }

        @JvmStatic
        fun onChangePasswordLoginResponse(request: RequestSubUser, listener: Services.OnFinishHasError, response: JSONObject, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestChangePassword: $message")
            // The error flag is the inverse of success, so a failed reply reports finished(false,
            // true, ...) with the server's message.
            listener.finished(success, !success, getMessage(response))
        }

        @JvmStatic
        fun onChangePasswordLoginTimeout(listener: Services.OnFinishHasError, request: RequestSubUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime $message")
            Log.i(TAG, "requestChangePassword: onTime")
        }

        @JvmStatic
        fun onChangePasswordLoginError(listener: Services.OnFinishHasError, request: RequestSubUser, exception: Exception): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: exception ${exception.message}")
            Log.i(TAG, "requestChangePassword: exception ${exception.message}")
        }

        @JvmStatic
        fun onDisableResponse(request: RequestSubUser, listener: Services.OnFinishHasError, response: JSONObject, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "message: $message")
            // A status other than 1 shows a dialog, but the listener still gets RequestManager's
            // success flag. For example, success true with status 0 shows the dialog and then
            // calls finished(true, false, message).
            if(getStatus(response) != 1){
                showDialogMessage(getMessage(response), context)
            }
            listener.finished(success, !success, getMessage(response))
        }

        @JvmStatic
        fun onDisableTimeout(listener: Services.OnFinishHasError, request: RequestSubUser, message: String?): Unit = with(request) {
            // Unlike the other timeouts, a disable timeout also shows a dialog before notifying
            // the listener.
            showDialogMessage("requestUpdate: onTime $message", context)
            listener.finished(false, true, "onTime: $message")
            Log.i(TAG, "requestDisable: onTime")
        }

        @JvmStatic
        fun onDisableError(listener: Services.OnFinishHasError, request: RequestSubUser, exception: Exception): Unit = with(request) {
            listener.finished(false, true, "requestDisable : exception ${exception.message}")
            Log.i(TAG, "requestDisable: exception ${exception.message}")
        }

        @JvmStatic
        fun onInsertResponse(request: RequestSubUser, listener: Services.OnFinishHasError, response: JSONObject, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestInsert: $response")

            // The branch depends on the JSON status rather than the success argument. A non-1
            // status always reports the error flag as true, even if success was true.
            if(getStatus(response) == 1){
                saveDataInsert(response, listener)
            }else{
                listener.finished(success, true, getMessage(response))
            }
            Log.i(TAG, "requestInsert: $message")
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestSubUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestInsert: onTime")
            Log.i(TAG, "requestInsert: onTime")
        }

        @JvmStatic
        fun onInsertError(listener: Services.OnFinishHasError, request: RequestSubUser, exception: Exception): Unit = with(request) {
            listener.finished(false, true, exception.message)
            Log.i(TAG, "requestInsert: exception ${exception.message}")
        }

        @JvmStatic
        fun onUpdateResponse(request: RequestSubUser, listener: Services.OnFinishHasError, response: JSONObject, success: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response")

            // Status 1 stores the reply's data object through a fresh SubUserDatabase, which
            // receives the caller's listener for the final result.
            if(getStatus(response) == 1){
                val database = SubUserDatabase(context)
                val data = getDataObject(response)
                database.subUserJson(data, listener)
            }else{
                listener.finished(success, true, getMessage(response))
            }
            Log.i(TAG, "requestUpdateSubUser: $message")
        }

        @JvmStatic
        fun onUpdateTimeout(listener: Services.OnFinishHasError, request: RequestSubUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdateSubUser: onTime")
            Log.i(TAG, "requestUpdateSubUser: onTime")
        }

        @JvmStatic
        fun onUpdateError(listener: Services.OnFinishHasError, request: RequestSubUser, exception: Exception): Unit = with(request) {
            listener.finished(false, true, exception.message)
            Log.i(TAG, "requestUpdateSubUser: exception ${exception.message}")
        }

        @JvmStatic
        fun onPreferenceSaved(listener: Services.OnFinishHasError, saved: Boolean, hasError: Boolean, text: String?) {
            listener.finished(saved, hasError, text)
        }
    }
}
