/*
 * Sends JSON requests to a fixed backend base address through the app's shared Volley queue and
 * hands each outcome to one of three callbacks. Each public verb method fixes an HTTP method,
 * whether the body is wrapped in the auth envelope, and whether the token header is sent, then
 * calls request(). request() builds the envelope from Utilities values, attaches the headers and
 * retry policy, and queues the request. Failures pass through handleRequestError, which splits
 * them into server JSON replies, timeouts and other exceptions.
 */
package mic.app.gastosdecompras.server

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import kotlin.text.Charsets
import mic.app.gastosdecompras.AppController
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.json.Services.OnException
import mic.app.gastosdecompras.json.Services.OnResponse
import mic.app.gastosdecompras.json.Services.OnTimeOut
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RequestManager(val context: Context): Services() {

    private val TAG = "REQUEST_MANAGER"

    /**
     * The value is in seconds; retryPolicy() turns 7 into 7000 ms per attempt.
     */
    private val maxSecondsConnection = 7
    private val utilities = Utilities(context)

    /**
     * Build the auth according if user is a guest or no.
     */
    private fun jsonAuth(): JSONObject {

        // Owners send their own pk as the id, while non-owners send getFkUser() instead.
        val userID = if (utilities.isOwner()) {
            utilities.getPkUser()
        } else {
            utilities.getFkUser()
        }

        val json = JSONObject()
        try {
            json.put("email", utilities.getEmail())
            json.put(Constants.USER_ID, userID)
        } catch (e: JSONException) {
            captureException(TAG, e, "jsonAuth()")
        }
        return json
    }

    // Used to know it user in subscription or not
    private fun jsonDataUser(): JSONObject {
        // Uses the same id choice as jsonAuth(), so the auth_params and data_user blocks of one
        // envelope name the same user.
        val userID = if (utilities.isOwner()) { utilities.getPkUser() } else { utilities.getFkUser() }

        val json = JSONObject()
        try {
            json.put("pk_user", userID)
            json.put("pk_subscription", utilities.getFkSubscription())
        } catch (e: JSONException) {
            captureException(TAG, e, "jsonDataUser")
        }
        return json
    }

    private fun sendRequest(request: JsonObjectRequest) {
            // The policy is set before queueing so the request never runs with Volley's default
            // policy.
            request.retryPolicy = retryPolicy()
            // Add to default queue
            AppController.getInstance().addToRequestQueue(request)
    }

    fun delete(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // auth is true but data is null, and a null value adds no key in JSONObject.put, so the
        // envelope carries only auth_params and data_user.
        request(true, Request.Method.DELETE, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun deleteByUrl(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // No body is sent here, because auth is false and data is null, so the route itself must
        // carry everything the server needs.
        request(false, Request.Method.DELETE, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun get(route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        Log.i(TAG, "get: ")
        request(false, Request.Method.GET, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun headers(sendToken: Boolean): Map<String, String> {
        // Get the token
        val token = Functions(context).getSharedPreferences().getString(Constants.KEY_TOKEN, "")!!
        val headers = HashMap<String, String>()

        headers["Content-Type"] = "application/json"
        // Content-Type is always set; the token is added only when sendToken is true, and login,
        // recoverPassword and updateByUrlHasNtHeaders pass false.
        if (sendToken) { headers["token"] = token }

        Log.i(TAG, "headers: ")
        return headers
    }

    fun insert(json: JSONObject, route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The two account-creation routes go out with the bare json body, and every other route
        // gets the auth envelope.
        val sendAutParams = !(route == "utils-user/create" || route == "utils-user/create/sub_user")
        request(sendAutParams, Request.Method.POST, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun login(json: JSONObject, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // Credentials are sent as given, with no envelope and no token header.
        request(false, Request.Method.POST, "utils-user/login", json, headers(false), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    /**
     *
     *  SEND A REQUEST TO SERVER.
     *
     */
    fun request(auth: Boolean, method: Int, route: String, data: JSONObject?, headers: Map<String, String>, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {

        var paramsToSend: JSONObject? = null

        // For example, data {a:1} becomes {data:{a:1}, auth_params:{email, id},
        // data_user:{pk_user, pk_subscription}}. A JSONException partway through keeps whatever
        // keys were already put.
        if (auth) {

            val json = JSONObject()
            try {
                json.put(Constants.DATA, data)
                json.put(Constants.AUTH_PARAMS, jsonAuth())
                json.put(Constants.DATA_USER, jsonDataUser())
            } catch (e: JSONException) {
                captureException(TAG, e, "request()")
            }

            paramsToSend = json
        }
        else { paramsToSend = data }

        val urlApi = "https://backend.example/nodejs-api/api-1.0/v1.0.0/"
        // The route is appended as-is, so it must not begin with a slash, and it may carry a query
        // string.
        val urlToUse= "$urlApi$route"


        // Only the field count and the URL without its query are logged, never the values.
        Log.i(TAG, "params: ${paramsToSend?.length() ?: 0} fields")
        Log.i(TAG, "URL: ${urlToUse.substringBefore('?')}")

        val callbacks = Response.ErrorListener { error -> handleRequestError(onResponseListener, onTimeOutListener, this, onExceptionListener, error) }
        val responseListener = Response.Listener<JSONObject> {
                // Success always reports true with an empty message. onResponse gets false only
                // through handleRequestError.
                response -> onResponseListener.onResponse(response, true, "")
        }

        val jsonObjReq = object : JsonObjectRequest(method, urlToUse, paramsToSend, responseListener, callbacks) {
            // This override is what delivers the map from headers(), including Content-Type and
            // the token, with the request.
            override fun getHeaders() = headers
        }

        sendRequest(jsonObjReq)
    }

    fun recoverPassword(json: JSONObject, route: String, onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, onExceptionListener: OnException) {
        // The body is wrapped in the auth envelope, but the token header is left out.
        request(true, Request.Method.POST, route, json, headers(false), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    /**
     * In milliseconds.
     */
    fun retryPolicy(): DefaultRetryPolicy {
        // This gives 7 * 1000 = 7000 ms with one retry and multiplier 1.0. Volley then grows the
        // timeout to 7000 + 7000 = 14000 ms for the second attempt.
        val socketTimeout = maxSecondsConnection * 1000
        return DefaultRetryPolicy(socketTimeout,
            1,
            1.0f)
    }

    fun syncChanges(json: JSONObject, route: String,
                    onResponseListener: OnResponse,
                    onTimeOutListener: OnTimeOut,
                    onExceptionListener: OnException) {
        request(true, Request.Method.POST, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun update(json: JSONObject, route: String,
               onResponseListener: OnResponse,
               onTimeOutListener: OnTimeOut,
               onExceptionListener: OnException) {
        request(true, Request.Method.PUT, route, json, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun updateByUrl(route: String,
                    onResponseListener: OnResponse,
                    onTimeOutListener: OnTimeOut,
                    onExceptionListener: OnException) {
        // Works like deleteByUrl but with PUT: there is no body, and the token header is sent.
        request(false, Request.Method.PUT, route, null, headers(true), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    fun updateByUrlHasNtHeaders(route: String,
                    onResponseListener: OnResponse,
                    onTimeOutListener: OnTimeOut,
                    onExceptionListener: OnException) {
        // Identical to updateByUrl except that the token header is omitted.
        request(false, Request.Method.PUT, route, null, headers(false), onResponseListener, onTimeOutListener, onExceptionListener)
    }

    companion object {
        /**
         * with(manager) lets this static helper use the manager's TAG and captureException.
         */
        @JvmStatic
        fun handleRequestError(onResponseListener: OnResponse, onTimeOutListener: OnTimeOut, manager: RequestManager, onExceptionListener: OnException, error: VolleyError): Unit = with(manager) {
            when {
                // A server reply with a body is checked first. A JSON body goes to onResponse with
                // success false and the Volley message, so callers can read the server's error,
                // and a non-JSON body goes to onException. Because this branch comes first, a
                // timeout that carries a body is handled here, not as a timeout.
                error.networkResponse != null && error.networkResponse.data != null -> {
                    val response = error.networkResponse.data
                    val json = try { JSONObject(String(response, Charsets.UTF_8)) } catch (e: JSONException) { null }
                    if (json != null) onResponseListener.onResponse(json, false, error.message) else onExceptionListener.onException(error)
                }
                // A timeout is detected by its error type or by this class name appearing in the
                // error message; any other error goes to the exception listener below.
                error is TimeoutError || error.message?.contains("com.android.volley.TimeoutError") == true -> {
                    onTimeOutListener.onTimeOut("com.android.volley.TimeoutError")
                }
                else -> {
                    // Anything that is neither a server body nor a timeout is logged and captured
                    // before the exception listener runs.
                    Log.i(TAG, "captureException: $error")
                    captureException(TAG, error, "request()")
                    onExceptionListener.onException(error)
                }
            }
        }
    }
}
