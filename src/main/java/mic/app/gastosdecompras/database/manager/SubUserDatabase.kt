/*
 * Applies server sub-user JSON to the local table and exports the table as a JSON envelope. Each
 * incoming row must reference a subscription and a currency found in snapshots loaded at
 * construction, and the first missing reference fills error. The single-object path upserts by
 * pkSubUser without comparing dates. The array path batches rows and updates only those whose
 * serverDate changed.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log


import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants

import org.json.JSONArray
import org.json.JSONObject

class SubUserDatabase(val context: Context) : Services() {
    private val TAG = "SUB_USER_DATABASE"

    private val room = Room.database(context)
    /**
     * Existence checks use this construction-time snapshot, not a fresh query, so rows inserted by
     * this instance are not added to it.
     */
    private val allSubUsers = room.DaoSubUser().getAll()
    private val allSubscriptions = room.DaoSubscription().getAll()
    private val allCurrencies = room.DaoCurrency().getAll()

    private var error: String? = null

    /**
     * The subscription is checked before the currency, so when both are missing the error names
     * only the subscription.
     */
    private fun validationFk(entity: EntitySubUser): Boolean {
        val subscription = allSubscriptions.find { it.pkSubscription == entity.fkSubscription }

        if (subscription == null) {
            error = "Subscription not found in subUser " + entity.email + " subscription = " + entity.fkSubscription
            return true
        }

        val currency = allCurrencies.find { it.pkCurrency == entity.fkCurrency }

        if (currency == null) {
            error = "Currency not found in subUser " + entity.email + " currency = " + entity.fkCurrency
            return true
        }

        return false
    }

    fun json(): JSONObject {

        val json = JSONObject()
        val jsonArray = JSONArray()

        for (e in room.DaoSubUser().getAll()) {
            jsonArray.put(e.json(true))
        }

        json.put(Constants.TABLE, "sub_users")
        json.put(Constants.VALUES, jsonArray)

        return json
    }

    fun subUserJson(json: JSONObject, listener: Services.OnFinishHasError) {

        Log.i(TAG, "subUserJson: $json")

        val subUser = EntitySubUser(json)

        if (validationFk(subUser)) {
            listener.finished(false, true, error)
            return
        }

        // A match needs only the same pkSubUser; email and other fields are not compared.
        val localSubUser = allSubUsers.find { it.pkSubUser == subUser.pkSubUser }

        subUser.localUpdate = 0

        // Any existing row is overwritten here, even when serverDate is unchanged.
        if (localSubUser == null) {
            room.DaoSubUser().insert(subUser)
        } else {
            room.DaoSubUser().update(subUser)
        }

        listener.finished(true, false, null)
    }

    fun subUserJsonArray(jsonArray: JSONArray, listener: Services.OnFinishHasError) {
        Log.i(TAG, "subUserJsonArray: $jsonArray")

        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // Both lists are written after the loop, inserts first and then updates.
        val subUsersUpdate = mutableListOf<EntitySubUser>()
        val subUsersInsert = mutableListOf<EntitySubUser>()

        for (i in 0 until jsonArray.length()) {

            val json = getJsonObject(jsonArray, i)
            val subUser = EntitySubUser(json)

            subUser.localUpdate = 0

            val localSubUser = allSubUsers.find { it.pkSubUser == subUser.pkSubUser }

            // Rows that fail validation are dropped without affecting the success result.
            if (validationFk(subUser).not()) {
                if (localSubUser == null) {
                    subUsersInsert.add(subUser)
                } else if (localSubUser.serverDate != subUser.serverDate) {
                    subUsersUpdate.add(subUser)
                }
            }
        }

        if (subUsersInsert.isNotEmpty()) room.DaoSubUser().insert(subUsersInsert)
        if (subUsersUpdate.isNotEmpty()) room.DaoSubUser().update(subUsersUpdate)

        listener.finished(true, false, null)
    }
}
