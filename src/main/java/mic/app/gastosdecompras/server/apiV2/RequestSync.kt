/*
 * Downloads the user's data from the server and writes it into the local database managers, either
 * as a full copy (sync all) or as an exchange of changes. Each public request first checks
 * connectivity, builds a query string from the stored login, and hands RequestManager three
 * callbacks for response, timeout and failure. A good response is split into JSON parts that are
 * saved one after another through the database managers' callback methods. Each companion step
 * starts the next save only when the previous one reported success, carrying the parts still to be
 * saved along as arguments. Any false result goes straight to the caller's listener with that
 * step's haveInternet flag and message.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Extends Services, whose helpers (getStatus, getMessage, getDataObject, getString, getInt,
 * getJsonObject, getArray, showDialogMessage) are used both here and in the companion steps
 * through with(request).
 */
class RequestSync(val context: Context) : Services() {

    /**
     * The companion functions reach this tag through with(request), so it must stay a member of
     * the instance.
     */
    private val TAG = "REQUEST_SYNC"

    /**
     * One RequestManager per RequestSync serves both the full and the change request.
     */
    private val requestManager = RequestManager(context)

    private val utilities = Utilities(context)

    /**
     * Checked before any request is built, so no network call is made while offline.
     */
    private val network = NetworkState(context)

    /**
     * Full download: replaces local users, subscription, sub-users, preferences, categories,
     * projects and movements with what the server returns, then reports once through the listener.
     */
    fun requestSyncAll(listener: OnFinishHasError) {

        if (!network.isOnline()) {
            // Offline reports failure with haveInternet false, the only place here that passes
            // false on failure without taking it from a database step.
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        val params = "pk_user=" + utilities.userPk() + "&" + Constants.USER_ID +
                "=" + utilities.idLogin() + "&email=" + URLEncoder.encode(utilities.getEmail(), "UTF-8") + "&pk_sub_user=" +
                utilities.getPkSubUser()

        // The lambdas only forward to companion functions, passing this so those functions can use
        // the instance's context and helpers.
        requestManager.get("sync/syncAll/?$params",
            { response, isError, message -> onSyncAllResponse(this, listener, response, isError, message) },
            { onTime -> onSyncAllTimeout(listener, this, onTime) },
            { exception -> onSyncAllFailure(listener, this, exception) })
    }

    /**
     * Change sync: sends what ParamsSyncChanges collects together with the identity query, then
     * applies the server's reply, including deletions.
     */
    fun requestSyncChanges(listener: OnFinishHasError) {
        Log.i(TAG, "requestSyncChanges: ")

        if (!network.isOnline()) {
            listener.finished(false, true, context.getString(R.string.message_not_network))
            return
        }

        // These params go to requestManager.syncChanges separately from the query string below.
        val params = ParamsSyncChanges(context).paramsSyncChanges()

        // Unlike the full sync, this query carries fk_subscription and no pk_sub_user.
        val query =
            Constants.USER_ID + "=" + utilities.idLogin() + "&email=" + URLEncoder.encode(utilities.getEmail(), "UTF-8") +
                    "&pk_user=" + utilities.userPk() + "&fk_subscription=" + utilities.getFkSubscription()

        requestManager.syncChanges(params, "sync/syncChanges/?$query",
            { response, isError, message -> onSyncChangesResponse(this, listener, response, isError, message) },
            { onTime -> onSyncChangesTimeout(listener, this, onTime) },
            { exception -> onSyncChangesFailure(listener, this, exception) })
    }

    // Saves each part of the response in turn; the first failure ends the chain.
    private fun syncAll(response: JSONObject, listener: OnFinishHasError) {

        // All parts are read up front so the save chain can pass them along as arguments instead
        // of reparsing the response.
        val data = getDataObject(response)

        val serverDate = getString(data, "server_date")
        // Passed with the subscriptions object to SubscriptionDatabase in the next step.
        val subscriptionFinish = getInt(data, "subscription_finish")

        val users = getJsonObject(data, "users")
        val preferences = getJsonObject(data, "preferences")
        val subscriptions = getJsonObject(data, "subscriptions")

        val categories = getArray(data, "categories")
        val projects = getArray(data, "projects")
        val movements = getArray(data, "movements")
        val subUsers = getArray(data, "sub_users")
        Log.i(TAG, "syncAll: $subUsers")
        // The server date is stored before any save, so it stays updated even when a later save in
        // the chain fails.
        utilities.setServerDate(serverDate)

        // Users are saved first and the subscription second; inner lambda parameters shadow the
        // outer ones, so each branch reads only its own step's result.
        UserDatabase(context).userJson(users) { success, haveInternet, message ->
            if (success) {
                SubscriptionDatabase(context).subscriptionJson(subscriptions, subscriptionFinish) { success, haveInternet, message -> onSyncAllSubscriptionSaved(this, subUsers, listener, preferences, categories, projects, movements, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }
    }

    // Saves the changed parts in turn, then applies deletions and removes local movements.
    private fun syncChanges(response: JSONObject, listener: OnFinishHasError) {
        Log.i(TAG, "syncChanges: ")
        val data = getDataObject(response)

        val serverDate = getString(data, "server_date")
        val subscriptionFinish = getInt(data, "subscription_finish")

        val subscriptions = getJsonObject(data, "subscriptions")

        val categories = getArray(data, "categories")
        val projects = getArray(data, "projects")
        val movements = getArray(data, "movements")
        val subUsers = getArray(data, "sub_users")
        val preferences = getJsonObject(data, "preferences")
        // The user object is read under the key held in Constants.USER, not the literal "users"
        // used by the full sync.
        val users = getJsonObject(data, Constants.USER)
        Log.i(TAG, "syncChanges: $data")
        // Deletion history exists only in the change reply and is applied after movements are
        // saved.
        val historyDelete = getArray(data, "history_delete")

        // Here the date is written straight to shared preferences under "server_date" rather than
        // through utilities, and also before any save.
        Functions(context).getSharedPreferences().edit()
            .putString("server_date", serverDate).apply()

        // The first three saves are nested inline; from sub-users onward the chain continues in
        // the companion functions.
        UserDatabase(context).userJson(users) { successUser, haveInternet, message ->
            Log.i(TAG, "successUser: $successUser")
            if (successUser) {
                SubscriptionDatabase(context).subscriptionJson(subscriptions, subscriptionFinish) { successSubscription, haveInternet, messageSubscription ->
                    if (successSubscription) {
                        SubUserDatabase(context).subUserJsonArray(subUsers) { successSubUser, haveInternet, messageSubUser -> onSyncChangesSubUserSaved(this, categories, listener, preferences, projects, movements, historyDelete, successSubUser, haveInternet, messageSubUser) }
                    } else listener.finished(false, haveInternet, messageSubscription)
                }
            } else listener.finished(false, haveInternet, message)
        }
    }

    companion object {
        @JvmStatic
        fun onSyncAllResponse(request: RequestSync, listener: Services.OnFinishHasError, response: JSONObject, isError: Boolean, message: String?): Unit = with(request) {
            Log.i(TAG, "requestSyncAll: " + response)
            // Status 1 starts the save chain; any other status shows the server's message in a
            // dialog, while the listener gets the message passed in by requestManager.
            if (getStatus(response) == 1)
                syncAll(response, listener)
            else {
                showDialogMessage(getMessage(response), context)
                listener.finished(false, true, message)
            }
        }

        @JvmStatic
        fun onSyncAllTimeout(listener: Services.OnFinishHasError, request: RequestSync, onTime: String?): Unit = with(request) {
            // A timeout is reported with haveInternet true and the onTime text appended to the
            // message.
            listener.finished(false, true, "requestUpdate: onTime $onTime")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onSyncAllFailure(listener: Services.OnFinishHasError, request: RequestSync, exception: Exception): Unit = with(request) {
            listener.finished(false, true, exception.message)
            Log.i(TAG, "requestUpdate: exception ${exception.message}")
        }

        @JvmStatic
        fun onSyncChangesResponse(request: RequestSync, listener: Services.OnFinishHasError, response: JSONObject, isError: Boolean, message: String?): Unit = with(request) {
            // The save chain starts only when the isError flag from requestManager is true;
            // otherwise the listener receives failure with that call's message.
            if (isError) syncChanges(response, listener)
            else listener.finished(false, true, message)
        }

        @JvmStatic
        fun onSyncChangesTimeout(listener: Services.OnFinishHasError, request: RequestSync, onTime: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $onTime")
            Log.i(TAG, "requestUpdate: onTime")
        }

        @JvmStatic
        fun onSyncChangesFailure(listener: Services.OnFinishHasError, request: RequestSync, exception: Exception): Unit = with(request) {
            listener.finished(false, true, exception.message)
            Log.i(TAG, "requestUpdate: exception ${exception.message}")
        }

        /**
         * Each onSyncAll step saves the next part when the previous save succeeded, passing the
         * remaining parts on; order is sub-users, preferences, categories, projects, then
         * movements.
         */
        @JvmStatic
        fun onSyncAllSubscriptionSaved(request: RequestSync, subUsers: JSONArray, listener: Services.OnFinishHasError, preferences: JSONObject, categories: JSONArray, projects: JSONArray, movements: JSONArray, success: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            if (success) {
                // The lambda names shadow this function's success, haveInternet and message, so
                // the next step sees only the sub-user result.
                SubUserDatabase(context).subUserJsonArray(subUsers) { success, haveInternet, message -> onSyncAllSubUsersSaved(request, preferences, listener, categories, projects, movements, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }

        @JvmStatic
        fun onSyncAllSubUsersSaved(request: RequestSync, preferences: JSONObject, listener: Services.OnFinishHasError, categories: JSONArray, projects: JSONArray, movements: JSONArray, success: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            if (success) {
                PreferenceDatabase(context).preferenceJson(preferences) { success, haveInternet, message -> onSyncAllPreferencesSaved(request, categories, listener, projects, movements, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }

        @JvmStatic
        fun onSyncAllPreferencesSaved(request: RequestSync, categories: JSONArray, listener: Services.OnFinishHasError, projects: JSONArray, movements: JSONArray, success: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            if (success) {
                CategoryDatabase(context).categoryJsonArray(categories) { success, haveInternet, message -> onSyncAllCategoriesSaved(request, projects, listener, movements, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }

        @JvmStatic
        fun onSyncAllCategoriesSaved(request: RequestSync, projects: JSONArray, listener: Services.OnFinishHasError, movements: JSONArray, success: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            if (success) {
                ProjectDatabase(context).projectJsonArray(projects) { success, haveInternet, message -> onSyncAllProjectsSaved(request, movements, listener, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }

        @JvmStatic
        fun onSyncAllProjectsSaved(request: RequestSync, movements: JSONArray, listener: Services.OnFinishHasError, success: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            if (success) {
                // Movements are the last part of the full sync; their result decides the final
                // report.
                MovementDatabase(context).movementJsonArray(movements) { success, haveInternet, message -> finishSyncAll(listener, success, haveInternet, message) }
            } else listener.finished(false, haveInternet, message)
        }

        @JvmStatic
        fun finishSyncAll(listener: Services.OnFinishHasError, success: Boolean, haveInternet: Boolean, message: String?) {
            // Success is reported with haveInternet false and a null message; callers must not
            // treat that flag as a network state on success.
            if (success) listener.finished(true, false, null)
            else listener.finished(false, haveInternet, message)
        }

        /**
         * The change chain continues with preferences, categories, projects, movements, deletion
         * history and local movement removal, each step forwarding the first failure unchanged.
         */
        @JvmStatic
        fun onSyncChangesSubUserSaved(request: RequestSync, categories: JSONArray, listener: Services.OnFinishHasError, preferences: JSONObject, projects: JSONArray, movements: JSONArray, historyDelete: JSONArray, successSubUser: Boolean, haveInternet: Boolean, messageSubUser: String?): Unit = with(request) {
            Log.i(TAG, "successSubUser: $successSubUser")
            if (successSubUser) {
                PreferenceDatabase(context).preferenceJson(preferences) { successPreferences, haveInternet, messagePreferences -> onSyncChangesPreferenceSaved(request, categories, listener, projects, movements, historyDelete, successPreferences, haveInternet, messagePreferences) }
            } else listener.finished(false, haveInternet, messageSubUser)
        }

        @JvmStatic
        fun onSyncChangesPreferenceSaved(request: RequestSync, categories: JSONArray, listener: Services.OnFinishHasError, projects: JSONArray, movements: JSONArray, historyDelete: JSONArray, successPreferences: Boolean, haveInternet: Boolean, messagePreferences: String?): Unit = with(request) {
            Log.i(TAG, "successPreference: $successPreferences")
            if (successPreferences) {
                CategoryDatabase(context).categoryJsonArray(categories) { successCategories, haveInternet, messageCategories -> onSyncChangesCategoriesSaved(request, projects, listener, movements, historyDelete, successCategories, haveInternet, messageCategories) }
            } else listener.finished(
                false,
                haveInternet,
                messagePreferences
            )
        }

        @JvmStatic
        fun onSyncChangesCategoriesSaved(request: RequestSync, projects: JSONArray, listener: Services.OnFinishHasError, movements: JSONArray, historyDelete: JSONArray, successCategories: Boolean, haveInternet: Boolean, messageCategories: String?): Unit = with(request) {
            Log.i(TAG, "successCategory: $successCategories")
            if (successCategories) {
                ProjectDatabase(context).projectJsonArray(projects) { successProjects, haveInternet, messageProjects -> onSyncChangesProjectsSaved(request, movements, listener, historyDelete, successProjects, haveInternet, messageProjects) }
            } else listener.finished(
                false,
                haveInternet,
                messageCategories
            )
        }

        @JvmStatic
        fun onSyncChangesProjectsSaved(request: RequestSync, movements: JSONArray, listener: Services.OnFinishHasError, historyDelete: JSONArray, successProjects: Boolean, haveInternet: Boolean, messageProjects: String?): Unit = with(request) {
            Log.i(TAG, "successProjects: $successProjects")
            if (successProjects) {
                MovementDatabase(context).movementJsonArray(movements) { successMovements, haveInternet, messageMovements -> onSyncChangesMovementsSaved(request, historyDelete, listener, successMovements, haveInternet, messageMovements) }
            } else listener.finished(
                false,
                haveInternet,
                messageProjects
            )
        }

        @JvmStatic
        fun onSyncChangesMovementsSaved(request: RequestSync, historyDelete: JSONArray, listener: Services.OnFinishHasError, successMovements: Boolean, haveInternet: Boolean, messageMovements: String?): Unit = with(request) {
            Log.i(TAG, "successMovements: $successMovements")
            if (successMovements) {
                // Deletions from history_delete are applied only after the changed movements are
                // saved, so a movement both updated and deleted in one reply ends up deleted.
                MovementDatabase(context).historyDelete(historyDelete) { historySuccess, haveInternet, message -> onSyncChangesHistoryDeleted(request, listener, historySuccess, haveInternet, message) }
            }
            else listener.finished(
                false,
                haveInternet,
                messageMovements
            )
        }

        @JvmStatic
        fun onSyncChangesHistoryDeleted(request: RequestSync, listener: Services.OnFinishHasError, historySuccess: Boolean, haveInternet: Boolean, message: String?): Unit = with(request) {
            // The listener is handed to deleteLocalMovements, so the final success of the change
            // sync is reported from there rather than from this class.
            if (historySuccess) MovementDatabase(context).deleteLocalMovements(listener)
            else listener.finished(false, haveInternet, message)
        }
    }
}
