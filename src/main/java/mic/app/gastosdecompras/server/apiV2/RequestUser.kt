/*
 * Sends account requests for the signed-in user to the server and, on success, writes the returned
 * records into the local database. Each public request follows the same pattern: it checks
 * connectivity, builds either a query string or a JSON body, and hands it to RequestManager with
 * three callbacks for response, timeout and exception. Those callbacks are static functions in the
 * companion object that take the RequestUser and report to the caller's listener. Insert and login
 * responses start a chain of asynchronous database saves, where each step runs only after the
 * previous one reports success. Any failure along the way ends the chain with finished(false,
 * ...).
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Holds the context shared by all requests and database managers. Callers get their result only
 * through the listener they pass in, never as a return value.
 */
class RequestUser(val context: Context) : Services() {

    /**
     * Log tag. The companion callbacks read it through with(request).
     */
    private val TAG = "REQUEST_USER"
    /**
     * Sends every HTTP call made here. The path strings passed to it are relative, and their base
     * is set elsewhere.
     */
    private val requestManager = RequestManager(context)
    /**
     * UserDatabase that the change-password callbacks use to store the returned user. The save
     * helpers create their own local instances instead.
     */
    private val manager = UserDatabase(context)
    /**
     * Supplies the stored session values that the query strings are built from: pk_user,
     * pk_sub_user, subscription key, login id, email and the owner flag.
     */
    private val utilities = Utilities(context)
    /**
     * Every public request checks this first and does not reach the server while offline.
     */
    private val network = NetworkState(context)

    /**
     * A null argument becomes the text "null" before encoding, because toString on null returns
     * "null" in Kotlin. URLEncoder turns spaces into "+" and reserved characters into percent
     * escapes, so "a b&c" becomes "a+b%26c". This stops a value from breaking the query string it
     * is placed in.
     */
    private fun queryValue(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * Builds the email body for the two recovery endpoints. The message, app name and subject come
     * from string resources in every case; only the identity key and the secret key change with
     * the flag.
     */
    private fun getParamsCode(email: String, value: String, password: Boolean) : JSONObject {
        val params = JSONObject()
        params.put("message", context.getString(R.string.message_email_body))
        params.put("appName", context.getString(R.string.app_name))
        // When true, the value goes under "password" and the address under "email". When false,
        // the value goes under "code" and the address under Constants.USER.
        if (password) {
            params.put("email", email)
            params.put("password", value)
        }
        else {
            params.put(Constants.USER, email)
            params.put("code", value)
        }
        params.put("subject", context.getString(R.string.password_recover))
        return params
    }

    /**
     * Wraps the three entities as nested objects under the keys "user", "preference" and
     * "subscription". requestInsert then places this object under Constants.DATA.
     */
    private fun paramsInsert(
        user: EntityUser,
        preference: EntityPreference,
        subscription: EntitySubscription
    ) : JSONObject {
        val params = JSONObject()
        params.put("user", user.json(false, true))
        params.put("preference", preference.json(false))
        params.put("subscription", subscription.json(false))
        return params
    }

    /**
     * Builds the login body. With service 1 only the email is sent; any other value also sends the
     * password. The service number is always added under Constants.SERVICE_REQUEST, so the server
     * can tell the two kinds apart.
     */
    private fun paramsLogin(email: String, password: String, service: Int) : JSONObject {
        val params = JSONObject()
        try {
            if (service == 1)
                params.put("email", email)
            else {
                params.put("email", email)
                params.put("password", password)
            }

            params.put(Constants.SERVICE_REQUEST, service)
        } catch (e: JSONException) {
            captureException(TAG, e, "getParams()")
        }
        return params
    }

    /**
     * Changes the password of the stored owner account. The new password goes in the query string,
     * and the success path stores the response through manager.
     */
    fun requestChangePassword(password: String, listener: OnFinishHasError) {
        // Offline: reports status false and hasError true with the no-network message, and returns
        // before anything is sent.
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // getPkUser() is used twice, once as pk_user and once as Constants.USER_ID. Only the
        // password and the email are URL-encoded; the numeric keys are interpolated directly.
        val url = "pk_user=${utilities.getPkUser()}&password=${queryValue(password)}&" +
                  "${Constants.USER_ID}=${utilities.getPkUser()}&email=${queryValue(utilities.getEmail())}"
        // Each lambda passes `this` so that the static handler can reach this instance's private
        // members.
        requestManager.updateByUrl("users/changePassword/?$url",
            onResponseListener = { response, status, message -> onChangePasswordResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onChangePasswordTimeout(listener, this, message) },
            onExceptionListener = { error -> onChangePasswordError(listener, this, error) }
        )
    }

    /**
     * Sets a password for the given email without a stored session, so both values come from the
     * arguments rather than from utilities.
     */
    fun requestChangePasswordLogin(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestChangePasswordLogin: ")
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        val url = "password=${queryValue(password)}&email=${queryValue(email)}"
        requestManager.updateByUrl("users/changePasswordLogin/?$url",
            onResponseListener = { response, status, message -> onChangePasswordLoginResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onChangePasswordLoginTimeout(listener, this, message) },
            onExceptionListener = { error -> onChangePasswordLoginError(listener, this, error) }
        )
    }

    /**
     * Asks the server to disable the stored account. The result is only forwarded, and no local
     * data is changed here.
     */
    fun requestDisable(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // Unlike requestChangePassword, Constants.USER_ID here takes idLogin() rather than the
        // pk_user value.
        val params = "pk_user=${utilities.getPkUser()}&email=${queryValue(utilities.getEmail())}&" +
                     "${Constants.USER_ID}=${utilities.idLogin()}"
        requestManager.deleteByUrl("users/disable/?$params",
            onResponseListener = { response, status, message -> onDisableResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onDisableTimeout(listener, this, message) },
            onExceptionListener = { error -> onDisableError(listener, this, error) }
        )
    }

    /**
     * Creates an account on the server from the three entities. When the server accepts it, the
     * records it returns are saved locally in the order user, subscription, preference.
     */
    fun requestInsert(
        user: EntityUser,
        preference: EntityPreference,
        subscription: EntitySubscription,
        listener: OnFinishHasError
    ) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // The body has the form {DATA: {user, preference, subscription}}.
        val params = paramsInsert(user, preference, subscription)
        val body = JSONObject()
        body.put(Constants.DATA, params)

        requestManager.insert(
            body, "utils-user/create",
            onResponseListener = { response, status, message -> onInsertResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onInsertTimeout(listener, this, message) },
            onExceptionListener = { error -> onInsertError(listener, this, error) }
        )
    }

    /**
     * Logs in with the email, plus the password unless service is 1. The response handler decides
     * whether the account may be saved locally.
     */
    fun requestLogin(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "requestLogin: ")

        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }
        // The JSON body is sent through RequestManager.login, which takes no endpoint argument
        // here.
        val json = paramsLogin(email, password, service)
        requestManager.login(
            json,
            onResponseListener = { response, status, message -> onLoginResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onLoginTimeout(listener, this, message) },
            onExceptionListener = { error -> onLoginError(listener, this, error) }
        )
    }

    /**
     * Asks the server to reset the account's data, identified by user, subscription, email and
     * login id. Success is reported with an empty message.
     */
    fun requestResetDatabase(listener: OnFinishHasError) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        val params = "pk_user=${utilities.getPkUser()}"+
                     "&pk_subscription=${utilities.getFkSubscription()}"+
                     "&email=${queryValue(utilities.getEmail())}&"+
                     "${Constants.USER_ID}=${utilities.idLogin()}"
        requestManager.deleteByUrl("utils-user/resetDb/?$params",
            onResponseListener = { response, status, message -> onResetDatabaseResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onResetDatabaseTimeout(listener, this, message) },
            onExceptionListener = { error -> onResetDatabaseError(listener, this, error) }
        )
    }

    /**
     * Emails a code to the address. The listener's fourth argument tells whether the account is an
     * owner; it is false on every failure path.
     */
    fun requestSendCode(
        email: String,
        code: String,
        listener: OnFinishHasErrorSendEmailPassword
    ) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network),
                false)
            return
        }

        val params = getParamsCode(email, code, false)
        requestManager.recoverPassword(
            params, "utils-user/sendEmail/",
            onResponseListener = { response, status, message -> onSendCodeResponse(this, listener, response, status, message) },
            onTimeOutListener = { message -> onSendCodeTimeout(listener, this, message) },
            onExceptionListener = { error -> onSendCodeError(listener, this, error) }
        )
    }

    /**
     * Emails the given password to the address. It uses the same body builder as requestSendCode,
     * but with the password keys and a different endpoint.
     */
    fun requestSendPassword(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestSendPassword: ")
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        val params = getParamsCode(email, password, true)
        requestManager.recoverPassword(
            params, "utils-user/sendEmailPasswordApp/",
            onResponseListener = { response, status, message -> onSendPasswordResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onSendPasswordTimeout(listener, this, message) },
            onExceptionListener = { error -> onSendPasswordError(listener, this, error) }
        )
    }

    /**
     * Sends the user entity as the JSON body. When the server reports status 1, the returned data
     * object overwrites the local user record.
     */
    fun requestUpdate(user: EntityUser, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // The flags passed to json differ from the ones used in paramsInsert, so the two requests
        // serialize the entity differently.
        val params : JSONObject = user.json(true, false)
        requestManager.update(params, "users/update",
            onResponseListener = { response, status, message -> onUpdateResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onUpdateTimeout(listener, this, message) },
            onExceptionListener = { error -> onUpdateError(listener, this, error) }
        )
    }

    /**
     * Checks a password against the server for the current session. It succeeds with an empty
     * message, and nothing local is changed.
     */
    fun verifyPassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // Owners are identified by pk_user and sub-users by pk_sub_user, so the server receives
        // exactly one of the two keys.
        val param = if (utilities.isOwner()) "pk_user=${utilities.getPkUser()}"
                    else "pk_sub_user=${utilities.getPkSubUser()}"
        val params = "$param&" +
                     "${Constants.USER_ID}=${utilities.idLogin()}&"+
                     "email=${queryValue(utilities.getEmail())}&"+
                     "password=${queryValue(password)}"
        // This is the only call here that uses a GET request, and the password is sent encoded in
        // its query string.
        requestManager.get("utils-user/verifyPassword/?$params",
            onResponseListener = { response, status, message -> onVerifyPasswordResponse(listener, this, response, status, message) },
            onTimeOutListener = { message -> onVerifyPasswordTimeout(listener, this, message) },
            onExceptionListener = { onVerifyPasswordError(listener, this, it) },
        )
    }

    /**
     * Reads user, subscription and preference from the response's data object. It saves them one
     * after another, and each save starts only inside the previous save's callback.
     */
    private fun saveDataInsert(response: JSONObject, listenerHasError: OnFinishHasError) {
        val data = getDataObject(response)
        val json = getJsonObject(data, Constants.USER)
        // subscription_finish is read from the data object here. The login path reads it from the
        // top-level response instead.
        val finish = getInt(data, "subscription_finish")
        val jsonSubscription = getJsonObject(data, Constants.SUBSCRIPTION)
        val jsonPreference = getJsonObject(data, Constants.PREFERENCE)

        val manager = UserDatabase(context)
        // Only when the user save reports status true does the subscription save start. A failure
        // goes straight to the listener, with that save's hasError and message.
        manager.userJson(json) { status, hasError, message ->
            if (status) {
                val managerSubscription = SubscriptionDatabase(context)
                // The inner lambda's status, hasError and message shadow the outer ones.
                // onInsertPreferenceResult therefore sees the subscription save's result, not the
                // user save's.
                managerSubscription.subscriptionJson(jsonSubscription, finish) { status, hasError, message -> onInsertPreferenceResult(this, jsonPreference, listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }
    }

    /**
     * Stores the session token first and then saves the account records. The order of saves
     * depends on whether the data marks the account as owner.
     */
    private fun saveDataLogin(response: JSONObject, listenerHasError: OnFinishHasError) {

        Log.i(TAG, "saveDataLogin: ")
        val data = getDataObject(response)
        val token = getString(data, "token")
        // Only an owner value of exactly 1 counts as an owner. Any other number, for example 0,
        // takes the sub-user branch.
        val isUser = getInt(data, "owner") == 1
        Log.i(TAG, "isUser: $isUser ${getInt(data,"owner")}");
        // This reads from the top-level response, not from data. Both branches pass the value on
        // to the subscription save.
        val finish = getInt(response, "subscription_finish")

        val sharedPreferences = Functions(context).getSharedPreferences()
        // apply() updates the in-memory preferences at once, so the token is readable before any
        // database callback runs. The disk write happens in the background.
        sharedPreferences.edit().putString(Constants.KEY_TOKEN, token).apply()

        // Owner chain: user, subscription, preference. Sub-user chain: user, subscription,
        // sub-user, preference. Both chains start from the same USER object.
        if (isUser) {
            val manager = UserDatabase(context)
            val json = getJsonObject(data, Constants.USER)
            manager.userJson(json) { status, hasError, message -> onLoginOwnerSubscriptionSaved(this, data, finish, listenerHasError, status, hasError, message) }
        } else {
            // A sub-user also stores its own record before the preferences
            val manager = UserDatabase(context)
            val json = getJsonObject(data, Constants.USER)
            manager.userJson(json) { status, hasError, message -> onLoginSubscriptionSaved(this, data, finish, listenerHasError, status, hasError, message) }
        }
    }

    /**
     * Unlike the insert and login paths, the whole data object is passed to userJson rather than a
     * nested USER object.
     */
    private fun saveDataUpdate(response: JSONObject, listenerHasError: OnFinishHasError) {
        val data = getDataObject(response)
        val manager = UserDatabase(context)
        manager.userJson(data) { status, hasError, message -> onUpdateFinished(listenerHasError, status, hasError, message) }
    }

    /**
     * The callbacks are static and receive the RequestUser explicitly. with(request) lets them use
     * its private members, such as TAG, manager and the save helpers, because a companion object
     * can access the private members of its class.
     */
    companion object {
        /**
         * On success, the whole response, not just its data object, is passed to userJson. The
         * caller's listener is handed on, so userJson itself reports the final result.
         */
        @JvmStatic
        fun onChangePasswordResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestChangePassword: $message")
            if (status) {
                manager.userJson(response, listener)
            }
            else {
                // When status is false, the server's message from the response is passed on in
                // place of the transport message.
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onChangePasswordTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime $message")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onChangePasswordError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: exception ${error.message}")
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }

        /**
         * Same handling as onChangePasswordResponse: on success, the full response is stored
         * through manager and the listener is handed on.
         */
        @JvmStatic
        fun onChangePasswordLoginResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "message: $message")
            if (status) {
                manager.userJson(response, listener)
            }
            else {
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onChangePasswordLoginTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime $message")
            Log.i(TAG, "changePasswordLogin: onTime")
        }

        @JvmStatic
        fun onChangePasswordLoginError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "changePasswordLogin: exception ${error.message}")
            Log.i(TAG, "changePasswordLogin: exception ${error.message}")
        }

        @JvmStatic
        fun onDisableResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestDisable: $message")
            // hasError is always the inverse of status, so a failed disable is reported as an
            // error carrying the server's message.
            listener.finished(status, !status, getMessage(response))
        }

        @JvmStatic
        fun onDisableTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime: $message")
            Log.i(TAG, "requestDisable: onTime")
        }

        @JvmStatic
        fun onDisableError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestDisable : exception " + error.message)
            Log.i(TAG, "requestDisable: exception " + error.message)
        }

        /**
         * This decides using the status field inside the response body, not the status argument. A
         * value other than 1 is reported as a failure with the server's message.
         */
        @JvmStatic
        fun onInsertResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $message $status")
            if (getStatus(response) == 1) {
                saveDataInsert(response, listener)
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(
                false,
                true,
                "requestUpdate: onTime $message onTime() "
            )
            Log.i(TAG, "requestLogin: onTime")
        }

        @JvmStatic
        fun onInsertError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(
                false,
                true,
                "requestUpdate: onTime $error ${error.message} "
            )
            Log.i(TAG, "requestLogin: exception ${error.message}")
        }

        /**
         * Accepts a login only when the body status is 1, neither present identity is marked
         * deleted, and at least one of pk_user and pk_sub_user is present. Only then is
         * saveDataLogin run.
         */
        @JvmStatic
        fun onLoginResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            if (getStatus(response) == 1) {
                val data = getDataObject(response)
                val user = getJsonObject(data, Constants.USER)
                val subUser = getJsonObject(data, Constants.SUB_USER)
                // Example: if pk_user is present with deleted 1, the login is refused even if the
                // sub-user looks valid. If pk_user is null, its deleted value is never read.
                if (
                    (!user.isNull("pk_user") && getInt(user,"deleted") == 1) ||
                    (!subUser.isNull("pk_sub_user") && getInt(subUser,"deleted") == 1)
                ) {
                    listener.finished(false, true, getMessage(response))
                } else {
                    // Both keys null means the server returned no identity. The login is refused
                    // before anything, including the token, is stored.
                    if (user.isNull("pk_user") && subUser.isNull("pk_sub_user")) {
                        listener.finished(false, true, getMessage(response))
                    } else
                        saveDataLogin(response, listener)
                }
            } else
                listener.finished(status, true, getMessage(response))

            Log.i(TAG, "requestLogin -> MESSAGE: ${getMessage(response)}")
        }

        @JvmStatic
        fun onLoginTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(
                false,
                true,
                "requestUpdate: onTime $message" + "onTime"
            )
            Log.i(TAG, "requestLogin: onTime")
        }

        @JvmStatic
        fun onLoginError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, error.message)
            Log.i(TAG, "requestLogin: exception ${error.message}")
        }

        @JvmStatic
        fun onResetDatabaseResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestResetDatabase: $response $message")
            // On success the message is an empty string, and the response body is only logged.
            if (status)
                listener.finished(true, false, "")
            else
                listener.finished(false, true, getMessage(response))
        }

        @JvmStatic
        fun onResetDatabaseTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime: $message")
            Log.i(TAG, "requestResetDatabase: onTime")
        }

        @JvmStatic
        fun onResetDatabaseError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestDisable : exception " + error.message)
            Log.i(TAG, "requestResetDatabase: exception ${error.message}")
        }

        @JvmStatic
        fun onSendPasswordResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            // Same outcome rule as onDisableResponse: hasError is the inverse of status.
            listener.finished(status, !status, getMessage(response))
            Log.i(TAG, "requestSendCode: $message")
        }

        @JvmStatic
        fun onSendPasswordTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime: $message")
            Log.i(TAG, "requestSendCode: onTime")
        }

        @JvmStatic
        fun onSendPasswordError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(
                false,
                true,
                "requestDisable : exception " + error.message
            )
            Log.i(TAG, "requestSendCode: exception ${error.message}")
        }

        @JvmStatic
        fun onUpdateResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "RESPONSE: $response")
            // Only a body status of 1 leads to the local save. Otherwise the transport status is
            // passed on with hasError true.
            if (getStatus(response) == 1) {
                saveDataUpdate(response, listener)
            } else {
                listener.finished(status, true, getMessage(response))
            }
            Log.i(TAG, "requestUpdate: $message")
        }

        @JvmStatic
        fun onUpdateTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message onTime()")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onUpdateError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(
                false,
                true,
                "requestUpdate: onTime $error ${error.message}"
            )
            Log.i(TAG, "requestUpdate: exception ${error.message}")
        }

        @JvmStatic
        fun onVerifyPasswordResponse(listener: Services.OnFinishHasError, request: RequestUser, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "verifyPassword: $message")
            // This relies on the transport status alone; the body is read only to get the failure
            // message.
            if (status) {
                listener.finished(true, false, "")
            } else {
                listener.finished(false, true, getMessage(response))
            }
        }

        @JvmStatic
        fun onVerifyPasswordTimeout(listener: Services.OnFinishHasError, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime: $message")
            Log.i(TAG, "verifyPassword: onTime")
        }

        @JvmStatic
        fun onVerifyPasswordError(listener: Services.OnFinishHasError, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestDisable : exception " + error.message)
            Log.i(TAG, "verifyPassword: exception $error")
        }

        @JvmStatic
        fun onSendCodeResponse(request: RequestUser, listener: Services.OnFinishHasErrorSendEmailPassword, response: JSONObject, status: Boolean, message: String?): Unit = with(request) {
                // Because of the && short-circuit, isOwner is read only when status is true, and
                // it counts only when the data value equals 1. A failed send therefore always
                // reports false.
                val isOwner = status && getInt(getDataObject(response), "isOwner") == 1
                listener.finished(status, !status, getMessage(response), isOwner)
            Log.i(TAG, "requestSendCode: $message")
        }

        @JvmStatic
        fun onSendCodeTimeout(listener: Services.OnFinishHasErrorSendEmailPassword, request: RequestUser, message: String?): Unit = with(request) {
            listener.finished(false, true, "onTime: $message", false)
            Log.i(TAG, "requestSendCode: onTime")
        }

        @JvmStatic
        fun onSendCodeError(listener: Services.OnFinishHasErrorSendEmailPassword, request: RequestUser, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestDisable : exception " + error.message,
                false)
            Log.i(TAG, "requestSendCode: exception ${error.message}")
        }

        /**
         * Second step of the insert chain. It runs after the subscription save and starts the
         * preference save only if that save succeeded.
         */
        @JvmStatic
        fun onInsertPreferenceResult(request: RequestUser, jsonPreference: JSONObject, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerPreference = PreferenceDatabase(context)
                managerPreference.preferenceJson(jsonPreference) { status, hasError, message -> onInsertFinished(listenerHasError, status, hasError, message) }
            } else {
                // A failed subscription save ends the chain. The preference record is not written.
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * Last step of the insert chain. It passes the preference save's result on unchanged, so
         * the caller sees that save's outcome as the insert's outcome.
         */
        @JvmStatic
        fun onInsertFinished(listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?) {
            listenerHasError.finished(status, hasError, message)
        }

        /**
         * Owner login, step two: runs after the user save. It reads SUBSCRIPTION from the same
         * data object and uses the finish value that saveDataLogin read earlier.
         */
        @JvmStatic
        fun onLoginOwnerSubscriptionSaved(request: RequestUser, data: JSONObject, finish: Int, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerSubscription = SubscriptionDatabase(context)
                val subscription = getJsonObject(data, Constants.SUBSCRIPTION)
                managerSubscription.subscriptionJson(subscription, finish) { status, hasError, message -> onLoginPreferenceResult(request, data, listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * Owner login, step three: saves PREFERENCE only if the subscription save reported
         * success.
         */
        @JvmStatic
        fun onLoginPreferenceResult(request: RequestUser, data: JSONObject, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerPreference = PreferenceDatabase(context)
                val preference = getJsonObject(data, Constants.PREFERENCE)
                managerPreference.preferenceJson(preference) { status, hasError, message -> onLoginPreferenceSaved(listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * End of the owner login chain. It passes the preference save's result to the caller
         * unchanged.
         */
        @JvmStatic
        fun onLoginPreferenceSaved(listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?) {
            listenerHasError.finished(status, hasError, message)
        }

        /**
         * Sub-user login, step two: the same subscription save as for an owner. The next step
         * stores the sub-user record instead of the preferences.
         */
        @JvmStatic
        fun onLoginSubscriptionSaved(request: RequestUser, data: JSONObject, finish: Int, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerSubscription = SubscriptionDatabase(context)
                val jsonSub = getJsonObject(data, Constants.SUBSCRIPTION)
                managerSubscription.subscriptionJson(jsonSub, finish) { status, hasError, message -> onLoginSubUserResult(request, data, listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * Sub-user login, step three: stores the SUB_USER object. This step exists only in the
         * sub-user chain.
         */
        @JvmStatic
        fun onLoginSubUserResult(request: RequestUser, data: JSONObject, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerSubUser = SubUserDatabase(context)
                val jsonSubUser = getJsonObject(data, Constants.SUB_USER)
                managerSubUser.subUserJson(jsonSubUser) { status, hasError, message -> onLoginSubUserPreferenceResult(request, data, listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * Sub-user login, step four: the preferences are saved last, after the sub-user record,
         * and only if that save succeeded.
         */
        @JvmStatic
        fun onLoginSubUserPreferenceResult(request: RequestUser, data: JSONObject, listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?): Unit = with(request) {
            if (status) {
                val managerPreference = PreferenceDatabase(context)
                val jsonPreference = getJsonObject(data, Constants.PREFERENCE)
                managerPreference.preferenceJson(jsonPreference) { status, hasError, message -> onLoginFinished(listenerHasError, status, hasError, message) }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }

        /**
         * End of the sub-user login chain. It forwards the preference save's status, hasError and
         * message as they are.
         */
        @JvmStatic
        fun onLoginFinished(listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?) {
            listenerHasError.finished(status, hasError, message)
        }

        /**
         * End of the update path. It forwards the user save's result from saveDataUpdate
         * unchanged.
         */
        @JvmStatic
        fun onUpdateFinished(listenerHasError: Services.OnFinishHasError, status: Boolean, hasError: Boolean, message: String?) {
            listenerHasError.finished(status, hasError, message)
        }
    }
}
