package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * mapeo de categoria
 */
class CategoryDatabase(
	val context: Context
) : Services() {

	private val TAG = "CATEGORY_DATABASE"

	/**
	 * Lookup lists below are read once at construction, so rows added later are not seen by
	 * validationFk.
	 */
	private val room = Room.database(context)
	private var error: String? = null

	//obtenemos todos
	private val allSubscriptions = room.DaoSubscription().getAll()

	//procesos repetidos
	private val databaseRepeatProcess = DatabaseRepeatProcess(context)

	/**
	 * Returns true when the row must be rejected; the reason is left in error for the caller.
	 */
	private fun validationFk(entity: EntityCategory): Boolean {

		//valida foreign key
		val subscription = allSubscriptions.find {
			it.pkSubscription == entity.fkSubscription
		}

		//retornamos si falla
		if (subscription == null) {
			// The message carries the category's own key, not the missing fkSubscription value.
			error = "Subscription not found ${entity.pkCategory}"
			return true
		}

		//no hay error
		return false
	}


	//interfaz
	fun categoryJson(
		json: JSONObject,
		listener: OnFinishHasError
	) {
		Log.i(TAG, "categoryJson: ")

		//crea un objeto tipo entidad
		val entity = EntityCategory(json)
			.apply {
				// Rows built from server JSON are marked as not pending local upload.
				localUpdate = 0
			}

		//verifica error
		if (validationFk(entity)) {
			// Single-row path reports the failure to the listener; the array path skips the row
			// instead.
			listener.finished(false, true, error)
			return
		}

		//guardar todos los datos
		if (room.DaoCategory().findSync(
				entity.pkCategory,
				entity.categoryName,
				entity.sign,
				entity.fkSubscription
			) == null) {
			//inserta
			room.DaoCategory().insert(entity)
		} else {
			//actualiza
			room.DaoCategory().update(entity)
		}

		//terminamos el proceso
		listener.finished(true, false, null)
	}


	/**
	 * Existing rows are updated one by one; unknown ones are collected and inserted in a single
	 * batch after the loop.
	 */
	fun categoryJsonArray(
		jsonArray: JSONArray,
		listener: OnFinishHasError
	) {
		Log.i(TAG, "categoryJsonArray: ")

		//verifica error
		if (jsonArray.length() == 0) {
			// An empty array counts as success with an empty message, not null.
			listener.finished(true, false, "")
			return
		}

		//para adicionar nuevos
		val newEntities = mutableListOf<EntityCategory>()

		//recorremos
		for (idx in 0 until jsonArray.length()) {

			val json = getJsonObject(jsonArray, idx)
			val entity = EntityCategory(json).apply {
				localUpdate = 0
			}

			//validacion de error
			if (validationFk(entity)) {
				continue
			}

			//busca si ya existe en local
			val existing = room.DaoCategory().findSync(
				entity.pkCategory,
				entity.categoryName,
				entity.sign,
				entity.fkSubscription
			)

			//actualiza la categoria si ya existe
			if (existing != null) {

				// Same serverDate and subscription mean the server copy is unchanged, so the row is skipped.
				if (existing.serverDate.equals(entity.serverDate) && existing.fkSubscription == entity.fkSubscription) {
					continue
				}

				//actualiza
				if (existing.pkCategory == entity.pkCategory) {

					//inserta local
					if (existing.categoryName != entity.categoryName) {
						// Key 0 lets the insert assign a new key, keeping the renamed local row as
						// a separate category before the server version overwrites the original
						// key.
						existing.pkCategory = 0
						room.DaoCategory().insert(existing)
					}
					//actualiza
					room.DaoCategory().update(entity)

					//repite
				} else {
					//repite
					databaseRepeatProcess.updateCategory(existing, entity)
				}

				//no lo encontró
			} else {
				//adiciona para insertar
				newEntities.add(entity)
			}
		}

		//guarda nuevos
		if (newEntities.isNotEmpty()) {

			//insercion multiple
			room.DaoCategory().insert(newEntities)
		}

		//terminamos del todos
		listener.finished(true, false, null)
	}



	//obtiene el json de
	//todos los datos
	fun json(): JSONObject {

		//json resultante
		val jsonContainer = JSONObject()

		//json para
		//todos los datos
		val jsonArray = JSONArray()
		room.DaoCategory().getAll().forEach {

			//agrega al json
			//todos los datos
			jsonArray.put(it.json(true))
		}

		//agrega a
		//contenedor
		jsonContainer.put(Constants.TABLE, "categories")
		jsonContainer.put(Constants.VALUES, jsonArray)

		//retorna json
		return jsonContainer
	}
}
