/*
 * Restores a backup JSON object into local tables by handing each named array to that table's
 * manager in a fixed chain: users, subscriptions, sub_users, preferences, projects, categories,
 * then movements. Each manager's callback starts the next step and passes its success flag along,
 * so the steps run one after another. The run ends with OnFinished(false) at the first failed
 * step, or with the movements step's result. The source JSON and the listener are passed through
 * every step rather than kept as fields.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.manager.CategoryDatabase
import mic.app.gastosdecompras.database.manager.MovementDatabase
import mic.app.gastosdecompras.database.manager.PreferenceDatabase
import mic.app.gastosdecompras.database.manager.ProjectDatabase
import mic.app.gastosdecompras.database.manager.SubUserDatabase
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase
import mic.app.gastosdecompras.database.manager.UserDatabase
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

/**
 * Each manager this class creates gets the same Context; getArray comes from the Services base
 * class.
 */
class SaveDataBackup(private val context: Context) : Services() {
    private val TAG = "SAVE_DATA_BACKUP"

    /**
     * Sixth step, after projects: on success it stores the categories array and then moves on to
     * movements; on failure it ends the run with false and leaves categories untouched.
     */
    private fun saveCategories(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val categoryDatabase = CategoryDatabase(context)
            val jsonArray = getArray(json, "categories")
            categoryDatabase.categoryJsonArray(jsonArray) { done, synced, text ->
                saveMovements(json, listener, done, synced, text)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Last step: the listener gets the movement manager's done flag directly, so a run reports
     * true only if every earlier step and this one succeeded.
     */
    private fun saveMovements(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val movementDatabase = MovementDatabase(context)
            val jsonArray = getArray(json, "movements")
            movementDatabase.movementJsonArray(jsonArray) { done, _, _ ->
                listener.onFinish(done)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Second step, reached from the users callback in saveData; a failed user import stops the
     * chain here with false.
     */
    private fun saveSubscriptions(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val subscriptionDatabase = SubscriptionDatabase(context)
            val jsonArray = getArray(json, "subscriptions")
            subscriptionDatabase.subscriptionJsonArray(jsonArray) { done, synced, text ->
                saveSubUsers(json, listener, done, synced, text)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Third step: sub users are stored only after subscriptions succeed.
     */
    private fun saveSubUsers(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val subUserDatabase = SubUserDatabase(context)
            val jsonArray = getArray(json, "sub_users")
            subUserDatabase.subUserJsonArray(jsonArray) { done, synced, text ->
                savePreferences(json, listener, done, synced, text)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Fourth step: preferences follow sub users.
     */
    private fun savePreferences(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val preferenceDatabase = PreferenceDatabase(context)
            val jsonArray = getArray(json, "preferences")
            preferenceDatabase.preferenceJsonArray(jsonArray) { done, synced, text ->
                saveProjects(json, listener, done, synced, text)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Fifth step: projects are stored before categories and movements.
     */
    private fun saveProjects(
        json: JSONObject, listener: OnFinished,
        success: Boolean, allSynced: Boolean, message: String?
    ) {
        if (success) {
            val projectDatabase = ProjectDatabase(context)
            val jsonArray = getArray(json, "projects")
            projectDatabase.projectJsonArray(jsonArray) { done, synced, text ->
                saveCategories(json, listener, done, synced, text)
            }
        } else {
            listener.onFinish(false)
        }
    }

    /**
     * Entry point that runs only the users step itself; every later step is started from a
     * callback. The result reaches the caller only through the listener.
     */
    fun saveData(json: JSONObject, listener: OnFinished) {
        Log.i(TAG, "saveData: ")
        //save users
        val userDatabase = UserDatabase(context)
        val jsonArray = getArray(json, "users")

        userDatabase.userJsonArray(jsonArray) { done, synced, text ->
            saveSubscriptions(json, listener, done, synced, text)
        }
    }

}
