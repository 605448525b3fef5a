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

class RequestUser(val context: Context) : Services() {

    private val TAG = "REQUEST_USER"
    private val requestManager = RequestManager(context)
    private val manager = UserDatabase(context)
    private val utilities = Utilities(context)
    private val network = NetworkState(context)

    private fun queryValue(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    private fun getParamsCode(email: String, value: String, password: Boolean) : JSONObject {
        val params = JSONObject()
        params.put("message", context.getString(R.string.message_email_body))
        params.put("appName", context.getString(R.string.app_name))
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

    fun requestChangePassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val url = "pk_user=${utilities.getPkUser()}&password=${queryValue(password)}&" +
                  "${Constants.USER_ID}=${utilities.getPkUser()}&email=${queryValue(utilities.getEmail())}"
        requestManager.updateByUrl("users/changePassword/?$url",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "requestChangePassword: $message")
                if (status) {
                    manager.userJson(response, listener)
                }
                else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime $message")
                Log.i(TAG, "requestUpdate: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, "requestUpdate: exception ${error.message}")
                Log.i(TAG, "requestUpdate: exception ${error.message}")
            }
        )
    }

    fun requestChangePasswordLogin(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestChangePasswordLogin: ")
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val url = "password=${queryValue(password)}&email=${queryValue(email)}"
        requestManager.updateByUrl("users/changePasswordLogin/?$url",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "message: $message")
                if (status) {
                    manager.userJson(response, listener)
                }
                else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime $message")
                Log.i(TAG, "changePasswordLogin: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, "changePasswordLogin: exception ${error.message}")
                Log.i(TAG, "changePasswordLogin: exception ${error.message}")
            }
        )
    }

    fun requestDisable(listener: OnFinishHasError) {
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val params = "pk_user=${utilities.getPkUser()}&email=${queryValue(utilities.getEmail())}&" +
                     "${Constants.USER_ID}=${utilities.idLogin()}"
        requestManager.deleteByUrl("users/disable/?$params",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "requestDisable: $message")
                listener.finished(status, !status, getMessage(response))
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime: $message")
                Log.i(TAG, "requestDisable: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, "requestDisable : exception " + error.message)
                Log.i(TAG, "requestDisable: exception " + error.message)
            }
        )
    }

    fun requestInsert(
        user: EntityUser,
        preference: EntityPreference,
        subscription: EntitySubscription,
        listener: OnFinishHasError
    ) {
        Log.i(TAG, "requestInsert: ")
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val params = paramsInsert(user, preference, subscription)
        val body = JSONObject()
        body.put(Constants.DATA, params)

        requestManager.insert(
            body, "utils-user/create",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "RESPONSE: $message $status")
                if (getStatus(response) == 1) {
                    saveDataInsert(response, listener)
                } else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            onTimeOutListener = { message ->
                listener.finished(
                    false,
                    true,
                    "requestUpdate: onTime $message onTime() "
                )
                Log.i(TAG, "requestLogin: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(
                    false,
                    true,
                    "requestUpdate: onTime $error ${error.message} "
                )
                Log.i(TAG, "requestLogin: exception ${error.message}")
            }
        )
    }

    fun requestLogin(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "requestLogin: ")

        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))
        val json = paramsLogin(email, password, service)
        requestManager.login(
            json,
            onResponseListener = { response, status, message ->
                if (getStatus(response) == 1) {
                    val data = getDataObject(response)
                    val user = getJsonObject(data, Constants.USER)
                    val subUser = getJsonObject(data, Constants.SUB_USER)
                    if (
                        (!user.isNull("pk_user") && getInt(user,"deleted") == 1) ||
                        (!subUser.isNull("pk_sub_user") && getInt(subUser,"deleted") == 1)
                    ) {
                        listener.finished(false, true, getMessage(response))
                    } else {
                        if (user.isNull("pk_user") && subUser.isNull("pk_sub_user")) {
                            listener.finished(false, true, getMessage(response))
                        } else
                            saveDataLogin(response, listener)
                    }
                } else
                    listener.finished(status, true, getMessage(response))

                Log.i(TAG, "requestLogin -> MESSAGE: ${getMessage(response)}")
            },
            onTimeOutListener = { message ->
                listener.finished(
                    false,
                    true,
                    "requestUpdate: onTime $message" + "onTime"
                )
                Log.i(TAG, "requestLogin: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, error.message)
                Log.i(TAG, "requestLogin: exception ${error.message}")
            }
        )
    }

    fun requestResetDatabase(listener: OnFinishHasError) {
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val params = "pk_user=${utilities.getPkUser()}"+
                     "&pk_subscription=${utilities.getFkSubscription()}"+
                     "&email=${queryValue(utilities.getEmail())}&"+
                     "${Constants.USER_ID}=${utilities.idLogin()}"
        requestManager.deleteByUrl("utils-user/resetDb/?$params",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "requestResetDatabase: $response $message")
                if (status)
                    listener.finished(true, false, "")
                else
                    listener.finished(false, true, getMessage(response))
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime: $message")
                Log.i(TAG, "requestResetDatabase: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, "requestDisable : exception " + error.message)
                Log.i(TAG, "requestResetDatabase: exception ${error.message}")
            }
        )
    }

    fun requestSendCode(
        email: String,
        code: String,
        listener: OnFinishHasErrorSendEmailPassword
    ) {
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network),
                false)

        val params = getParamsCode(email, code, false)
        requestManager.recoverPassword(
            params, "utils-user/sendEmail/",
            onResponseListener = { response, status, message ->
                    val isOwner = status && getInt(getDataObject(response), "isOwner") == 1
                    listener.finished(status, !status, getMessage(response), isOwner)
                Log.i(TAG, "requestSendCode: $message")
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime: $message", false)
                Log.i(TAG, "requestSendCode: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(false, true, "requestDisable : exception " + error.message,
                    false)
                Log.i(TAG, "requestSendCode: exception ${error.message}")
            }
        )
    }

    fun requestSendPassword(email: String, password: String, listener: OnFinishHasError) {
        Log.i(TAG, "requestSendPassword: ")
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val params = getParamsCode(email, password, true)
        requestManager.recoverPassword(
            params, "utils-user/sendEmailPasswordApp/",
            onResponseListener = { response, status, message ->
                listener.finished(status, !status, getMessage(response))
                Log.i(TAG, "requestSendCode: $message")
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime: $message")
                Log.i(TAG, "requestSendCode: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(
                    false,
                    true,
                    "requestDisable : exception " + error.message
                )
                Log.i(TAG, "requestSendCode: exception ${error.message}")
            }
        )
    }

    fun requestUpdate(user: EntityUser, listener: OnFinishHasError) {
        Log.i(TAG, "requestUpdate: ")
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val params : JSONObject = user.json(true, false)
        requestManager.update(params, "users/update",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "RESPONSE: $response")
                if (getStatus(response) == 1) {
                    saveDataUpdate(response, listener)
                } else {
                    listener.finished(status, true, getMessage(response))
                }
                Log.i(TAG, "requestUpdate: $message")
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "requestUpdate: onTime $message onTime()")
                Log.i(TAG, "requestUpdate: onTime")
            },
            onExceptionListener = { error ->
                listener.finished(
                    false,
                    true,
                    "requestUpdate: onTime $error ${error.message}"
                )
                Log.i(TAG, "requestUpdate: exception ${error.message}")
            }
        )
    }

    fun verifyPassword(password: String, listener: OnFinishHasError) {
        if (!network.isOnline())
            listener.finished(false, true, context.getString(R.string.message_not_network))

        val param = if (utilities.isOwner()) "pk_user=${utilities.getPkUser()}"
                    else "pk_sub_user=${utilities.getPkSubUser()}"
        val params = "$param&" +
                     "${Constants.USER_ID}=${utilities.idLogin()}&"+
                     "email=${queryValue(utilities.getEmail())}&"+
                     "password=${queryValue(password)}"
        requestManager.get("utils-user/verifyPassword/?$params",
            onResponseListener = { response, status, message ->
                Log.i(TAG, "verifyPassword: $message")
                if (status) {
                    listener.finished(true, false, "")
                } else {
                    listener.finished(false, true, getMessage(response))
                }
            },
            onTimeOutListener = { message ->
                listener.finished(false, true, "onTime: $message")
                Log.i(TAG, "verifyPassword: onTime")
            },
            onExceptionListener = {
                listener.finished(false, true, "requestDisable : exception " + it.message)
                Log.i(TAG, "verifyPassword: exception $it")
            },
        )
    }

    private fun saveDataInsert(response: JSONObject, listenerHasError: OnFinishHasError) {
        val data = getDataObject(response)
        val json = getJsonObject(data, Constants.USER)
        val finish = getInt(data, "subscription_finish")
        val jsonSubscription = getJsonObject(data, Constants.SUBSCRIPTION)
        val jsonPreference = getJsonObject(data, Constants.PREFERENCE)

        val manager = UserDatabase(context)
        manager.userJson(json) { status, hasError, message ->
            if (status) {
                val managerSubscription = SubscriptionDatabase(context)
                managerSubscription.subscriptionJson(jsonSubscription, finish) { status, hasError, message ->
                    if (status) {
                        val managerPreference = PreferenceDatabase(context)
                        managerPreference.preferenceJson(jsonPreference) { status, hasError, message ->
                            listenerHasError.finished(status, hasError, message)
                        }
                    } else {
                        listenerHasError.finished(false, hasError, message)
                    }
                }
            } else {
                listenerHasError.finished(false, hasError, message)
            }
        }
    }

    private fun saveDataLogin(response: JSONObject, listenerHasError: OnFinishHasError) {

        Log.i(TAG, "saveDataLogin: ")
        val data = getDataObject(response)
        val token = getString(data, "token")
        val isUser = getInt(data, "owner") == 1
        Log.i(TAG, "isUser: $isUser ${getInt(data,"owner")}");
        val finish = getInt(response, "subscription_finish")

        val sharedPreferences = Functions(context).getSharedPreferences()
        sharedPreferences.edit().putString(Constants.KEY_TOKEN, token).apply()

        if (isUser) {
            val manager = UserDatabase(context)
            val json = getJsonObject(data, Constants.USER)
            manager.userJson(json) { status, hasError, message ->
                if (status) {
                    val managerSubscription = SubscriptionDatabase(context)
                    val subscription = getJsonObject(data, Constants.SUBSCRIPTION)
                    managerSubscription.subscriptionJson(subscription, finish) { status, hasError, message ->
                        if (status) {
                            val managerPreference = PreferenceDatabase(context)
                            val preference = getJsonObject(data, Constants.PREFERENCE)
                            managerPreference.preferenceJson(preference) { status, hasError, message ->
                                listenerHasError.finished(status, hasError, message)
                            }
                        } else {
                            listenerHasError.finished(false, hasError, message)
                        }
                    }
                } else {
                    listenerHasError.finished(false, hasError, message)
                }
            }
        } else {
            // A sub-user also stores its own record before the preferences
            val manager = UserDatabase(context)
            val json = getJsonObject(data, Constants.USER)
            manager.userJson(json) { status, hasError, message ->
                if (status) {
                    val managerSubscription = SubscriptionDatabase(context)
                    val jsonSub = getJsonObject(data, Constants.SUBSCRIPTION)
                    managerSubscription.subscriptionJson(jsonSub, finish) { status, hasError, message ->
                        if (status) {
                            val managerSubUser = SubUserDatabase(context)
                            val jsonSubUser = getJsonObject(data, Constants.SUB_USER)
                            managerSubUser.subUserJson(jsonSubUser) { status, hasError, message ->
                                if (status) {
                                    val managerPreference = PreferenceDatabase(context)
                                    val jsonPreference = getJsonObject(data, Constants.PREFERENCE)
                                    managerPreference.preferenceJson(jsonPreference) { status, hasError, message ->
                                        listenerHasError.finished(status, hasError, message)
                                    }
                                } else {
                                    listenerHasError.finished(false, hasError, message)
                                }
                            }
                        } else {
                            listenerHasError.finished(false, hasError, message)
                        }
                    }
                } else {
                    listenerHasError.finished(false, hasError, message)
                }
            }
        }
    }

    private fun saveDataUpdate(response: JSONObject, listenerHasError: OnFinishHasError) {
        val data = getDataObject(response)
        val manager = UserDatabase(context)
        manager.userJson(data) { status, hasError, message ->
            listenerHasError.finished(status, hasError, message)
        }
    }
}
