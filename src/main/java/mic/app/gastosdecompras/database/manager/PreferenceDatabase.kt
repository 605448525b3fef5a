package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * mapeo de preferencias
 */
class PreferenceDatabase(
	val context: Context
) : Services() {

	private val TAG = "PREFERENCE_DATABASE"

	private val room = Room.database(context)
	private var error: String? = null

	//obtenemos todos
	private val allPreferences = room.DaoPreference().getAll()
	private val allUsers = room.DaoUser().all
	private val allSubUsers = room.DaoSubUser().getAll()


	/**
	 * Only a missing sub user rejects the row; a missing user sets error but still returns false,
	 * so the preference is saved.
	 */
	private fun validationFk(entity: EntityPreference): Boolean {
		Log.i(TAG, "validationFk: ")

		//user
		val user = if (entity.fkUser == null) {
			allSubUsers.find {
				it.pkSubUser == entity.fkSubUser
			}
		} else {
			allUsers.find {
				it.pkUser == entity.fkUser
			}
		}

		//valida
		if (user == null) {

			//sub usuario
			if (entity.fkUser == null) {
				// When fkUser is null the lookup used fkSubUser, so this message always prints a
				// null user key.
				error = "User not found in preference ${entity.fkUser}"
				Log.i(TAG, "entity.fkUser == null: ")
				return true

				//usuario
			} else {
				Log.i(TAG, "Else: ")
				error = "Sub user not found in preference ${entity.fkSubUser}"
			}
		}

		//no hay error
		return false
	}


	//obtiene el json de
	//todos los datos
	fun json(): JSONObject {

		//json resultante
		val jsonContainer = JSONObject()

		//json para
		//todos los datos
		val jsonArray = JSONArray()
		room.DaoPreference().getAll().forEach {

			//agrega al json
			//todos los datos
			jsonArray.put(it.json(true))
		}

		//agrega a
		//contenedor
		jsonContainer.put(Constants.TABLE, "preferences")
		jsonContainer.put(Constants.VALUES, jsonArray)

		//retorna json
		return jsonContainer
	}


	//interfaz
	fun preferenceJson(json: JSONObject, listener: OnFinishHasError) {
		Log.i(TAG, "preferenceJson: $json")

		//verifica error
		if (json.isNull("pk_preference")) {
			listener.finished(true, false, "")
			return
		}

		//crea un objeto tipo entidad
		val entity = EntityPreference(json)

		//verifica error
		if (validationFk(entity)) {
			listener.finished(false, true, error)
			return
		}

		//grabar
		saved(entity)

		//terminamos del todos
		listener.finished(true, false, null)
	}


	fun preferenceJsonArray(
		jsonArray: JSONArray,
		listener: OnFinishHasError
	) {
		Log.i(TAG, "preferenceJsonArray: $jsonArray")

		//verifica error
		if (jsonArray.length() == 0) {
			listener.finished(true, false, "")
			return
		}

		//recorremos
		for (idx in 0 until jsonArray.length()) {

			val json = getJsonObject(jsonArray, idx)
			val entity = EntityPreference(json)

			//validacion de error
			if (validationFk(entity)) {
				continue
			}

			//guardado o actualizado
			saved(entity)
		}

		//terminamos del todos
		listener.finished(true, false, "")
	}


	//guarda o actualiza
	fun saved(entity: EntityPreference) {
		// Cleared before saving so server rows are not treated as pending local changes.
		entity.localUpdate = 0

		//busca la preferencia en local
		val preference = allPreferences.find {
			it.pkPreference == entity.pkPreference
		}

		val room = room.DaoPreference()

		//no lo encontró en local
		if (preference == null) {

			//adiciona para insertar
			room.insert(entity)

			//actualiza en local
		} else {

			//actualiza si cambio el registro
			if (!preference.serverDate.equals(entity.serverDate)) {

				//actualiza
				room.update(entity)
			}
		}
	}


}
