/*
 * Writes server user JSON into the local user table and exports the table through json(true,
 * true). Each user must reference a currency found in a snapshot loaded at construction. An
 * existing row is updated only when pkUser is nonzero and serverDate changed, so a row keyed 0 is
 * inserted once and then left alone. The array path keeps only rows keyed 0 or matching the
 * signed-in user's key from Utilities, and it stops at the first currency failure.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log


import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject

class UserDatabase(val context: Context) : Services() {
    private val TAG = "USER_DATABASE"

    private val room = Room.database(context)
    private val allCurrencies = room.DaoCurrency().getAll()
    private val utilities = Utilities(context)

    fun json(): JSONObject {
        val json = JSONObject()

        val entities = room.DaoUser().all
        val jsonArray = JSONArray()

        for (e in entities) {
            jsonArray.put(e.json(true, true))
        }

        json.put(Constants.TABLE, "users")
        json.put(Constants.VALUES, jsonArray)
        return json
    }

    fun userJson(json: JSONObject, listener: Services.OnFinishHasError) {

        Log.i(TAG, "userJson: $json")

        // isNull is true for both a missing key and a JSON null. In either case the call reports
        // success with an empty message and stores nothing.
        if (json.isNull("pk_user")) {
            listener.finished(true, false, "")
            return
        }

        val user = EntityUser(json)

        user.localUpdate = 0

        val currency = allCurrencies.find { it.pkCurrency == user.fkCurrency }
        if (currency == null) {
            listener.finished(
                false, true,
                "Currency not found in user (" + user.pkUser + " " + user.email + ") currency = " + user.fkCurrency
            )
            return
        }

        // The lookup uses pkUser alone, so incoming rows with pkUser 0 all match the same local
        // row.
        val localUser = room.DaoUser().get(user.pkUser)

        when {
            localUser == null -> room.DaoUser().insert(user)

            // For example, if local pk 7 is dated A and incoming pk 7 is dated B, the row is
            // updated; with pk 0, an existing row is never updated.
            user.pkUser != 0 && user.serverDate != localUser.serverDate -> {
                room.DaoUser().update(user)
            }
        }

        listener.finished(true, false, null)
    }

    fun userJsonArray(jsonArray: JSONArray, listener: Services.OnFinishHasError) {
        Log.i(TAG, "userJsonArray:")
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        for (i in 0 until jsonArray.length()) {

            val json = getJsonObject(jsonArray, i)
            val user = EntityUser(json)

            // only rows without a key or belonging to the signed-in user are stored
            if (user.pkUser == 0 || user.pkUser == utilities.userPk()) {

                user.localUpdate = 0

                val currency = allCurrencies.find { it.pkCurrency == user.fkCurrency }
                // This return ends the whole loop. Rows before the failing one are already written
                // and later rows are not processed.
                if (currency == null) {
                    listener.finished(
                        false, true,
                        "Currency not found in user (" + user.pkUser + " " + user.email + ") currency = " + user.fkCurrency
                    )
                    return
                }

                val localUser = room.DaoUser().get(user.pkUser)

                if (localUser == null) {
                    room.DaoUser().insert(user)
                } else {
                    // This repeats the single-object rule: an existing row keyed 0 is never
                    // overwritten.
                    if (user.pkUser != 0 && user.serverDate != localUser.serverDate) {
                        room.DaoUser().update(user)
                    }
                }
            }
        }
        // Success is reported even when every row was filtered out by the key check.
        listener.finished(true, false, null)
    }
}
