/*
 * Stores server subscription JSON locally after checking that its fkUser exists in a user list
 * read at construction, and exports the table. Both sync paths look up an existing row by
 * pkSubscription and fkUser together, then insert or update without comparing serverDate. Only the
 * single-object path stamps the caller-supplied finish value onto the row.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context

import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants

import org.json.JSONArray
import org.json.JSONObject

class SubscriptionDatabase(val context: Context) : Services() {

    private val room = Room.database(context)
    /**
     * Users are read once through the DAO's all property. A subscription whose user arrives later
     * than this construction fails validation.
     */
    private val allUsers = room.DaoUser().all

    private var error: String? = null

    /**
     * Returns true when the subscription's fkUser is not in the snapshot; the error text carries
     * that fkUser value.
     */
    private fun validationFk(entity: EntitySubscription): Boolean {
        val user = allUsers.find { it.pkUser == entity.fkUser }

        if (user == null) {
            error = "Subscription Not found " + entity.fkUser
            return true
        }

        return false
    }

    fun json(): JSONObject {
        val json = JSONObject()

        val jsonArray = JSONArray()

        for (e in room.DaoSubscription().getAll()) {
            jsonArray.put(e.json(true))
        }

        json.put(Constants.TABLE, "subscriptions")
        json.put(Constants.VALUES, jsonArray)
        return json
    }

    fun subscriptionJson(
        json: JSONObject,
        subscriptionFinished: Int,
        listener: Services.OnFinishHasError
    ) {

        val serverSubscription = EntitySubscription(json)
        serverSubscription.localUpdate = 0

        if (validationFk(serverSubscription)) {
            listener.finished(false, true, error)
            return
        }

        val localSubscription = room.DaoSubscription()
            .get(serverSubscription.pkSubscription, serverSubscription.fkUser)

        // finish is taken from the caller and replaces whatever value the entity constructor set.
        serverSubscription.finish = subscriptionFinished

        if (localSubscription == null) {
            room.DaoSubscription().insert(serverSubscription)
        } else {
            room.DaoSubscription().update(serverSubscription)
        }

        listener.finished(true, false, null)
    }

    fun subscriptionJsonArray(jsonArray: JSONArray, listener: Services.OnFinishHasError) {

        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // Each valid row is written immediately inside the loop. The finish value stays as the
        // constructor produced it.
        for (i in 0 until jsonArray.length()) {

            val json = getJsonObject(jsonArray, i)
            val serverSubscription = EntitySubscription(json)
            serverSubscription.localUpdate = 0

            // Invalid rows are skipped, and the final callback still reports success.
            if (validationFk(serverSubscription).not()) {

                val localSubscription = room.DaoSubscription()
                    .get(serverSubscription.pkSubscription, serverSubscription.fkUser)

                if (localSubscription == null) {
                    room.DaoSubscription().insert(serverSubscription)
                } else {
                    room.DaoSubscription().update(serverSubscription)
                }
            }
        }

        // Unlike the single-object path, success here carries an empty-string message instead of
        // null.
        listener.finished(true, false, "")
    }
}
