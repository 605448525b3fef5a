package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log

import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject

class MovementDatabase(
	val context: Context
) : Services() {

	private val TAG = "MOVEMENT_DATABASE"

	private val room = Room.database(context)
	private var error: String? = null

	//obtenemos todos
	private val allProjects = room.DaoProject().getAll()
	/**
	 * Loaded once per instance; a movement referring to a category stored after construction fails
	 * validation.
	 */
	private val allCategories = room.DaoCategory().getAll()
	private val allUsers = room.DaoUser().all
	private val allSubUsers = room.DaoSubUser().getAll()

	//procesos repetidos
	private val databaseRepeatProcess = DatabaseRepeatProcess(context)

	/**
	 * Sub user is checked first, so its error wins over user, project and category errors; a null
	 * fkSubUser skips that check.
	 */
	private fun validationFk(entity: EntityMovement): Boolean {

		//valida el project
		val project = allProjects.find {
			it.pkProject == entity.fkProject
		}

		//valida la categoria
		val category = allCategories.find {
			it.pkCategory == entity.fkCategory
		}

		//valida el usuario
		val user = allUsers.find {
			it.pkUser == entity.fkUser
		}

		//valida el subusuario
		if (entity.fkSubUser != null) {

			val subUser = allSubUsers.find {
				it.pkSubUser == entity.fkSubUser
			}

			//retornamos si falla
			if (subUser == null) {
				error = "Sub user not found in movement (${entity.pkMovement}) subUser = ${entity.fkSubUser}"
				return true
			}
		}


		when {

			// Order here decides which message is reported when several keys are missing: user,
			// then project, then category.
			user == null -> {

				error = "User not found in movement (${entity.pkMovement}) user = ${entity.fkUser}"
				return true
			}


			project == null -> {

				error = "Project not found in movement (${entity.pkMovement}) project = ${entity.fkProject}"
				return true
			}

			category == null -> {

				error = "Category not found in movement (${entity.pkMovement}) category = ${entity.fkCategory}"
				return true
			}

			else -> return false
		}
	}


	//borra todos los movimientos
	//local de un usuario especifico
	fun deleteLocalMovements(listener: OnFinishHasError) {
		// Removes only rows of the current user's key as returned by userPk.
		room.DaoMovement().deleteLocal(Utilities(context).userPk())
		listener.finished(true, false, "")
	}


	//borra los movimientos
	//indicados en el historial
	fun historyDelete(
		jsonArray: JSONArray,
		listener: OnFinishHasError
	) {
		Log.i(TAG, "historyDelete: $jsonArray")

		//verifica error
		if (jsonArray.length() == 0) {
			listener.finished(true, false, "")
			return
		}

		//recorremos
		for (idx in 0 until jsonArray.length()) {

			val json = getJsonObject(jsonArray, idx)

			//solo si no es un reinicio
			if (getInt(json, "is_reset") == 0) {

				//borra el registro
				getInt(json, "record").let { record ->
					room.DaoMovement().delete(record)
				}
			}
		}

		//termina el proceso
		listener.finished(true, false, "")
	}


	//obtiene el json de
	//todos los datos
	fun json(): JSONObject {

		//json resultante
		val jsonContainer = JSONObject()

		//json para
		//todos los datos
		val jsonArray = JSONArray()
		room.DaoMovement().getAll().forEach {

			//agrega al json
			//todos los datos
			jsonArray.put(it.json(true))
		}

		//agrega a
		//contenedor
		jsonContainer.put(Constants.TABLE, "movements")
		jsonContainer.put(Constants.VALUES, jsonArray)

		//retorna json
		return jsonContainer
	}


	//interfaz
	fun movementJson(
		json: JSONObject,
		listener: OnFinishHasError
	) {

		//crea un objeto tipo entidad
		val entity = EntityMovement(json)
			.apply {
				localUpdate = 0
			}

		//verifica error
		if (validationFk(entity)) {
			// On failure the caller gets success false and the error text built by validationFk.
			listener.finished(false, true, error)
			return
		}

		//guardar todos los datos
		if (room.DaoMovement().findSync(
				entity.pkMovement,
				entity.dateIdx,
				entity.amount,
				entity.sign
			) == null) {
			//inserta
			room.DaoMovement().insert(entity)
		} else {
			//actualiza
			room.DaoMovement().update(entity)
		}

		//terminamos el proceso
		listener.finished(true, true, null)
	}


	//interfaz
	fun movementJsonArray(
		jsonArray: JSONArray,
		listener: OnFinishHasError
	) {
		Log.i(TAG, "movementJsonArray: ")

		//verifica error
		if (jsonArray.length() == 0) {
			// Empty input finishes as success with an empty message.
			listener.finished(true, false, "")
			return
		}

		//para adicionar nuevos
		val newEntities = mutableListOf<EntityMovement>()

		//recorremos
		for (idx in 0 until jsonArray.length()) {

			val json = getJsonObject(jsonArray, idx)
			val entity = EntityMovement(json).apply {
				localUpdate = 0
			}

			//validacion de error
			if (validationFk(entity)) {
				continue
			}

			//busca si ya existe en local
			val existing = room.DaoMovement().findSync(
				entity.pkMovement,
				entity.dateIdx,
				entity.amount,
				entity.sign
			)

			//actualiza si ya existe
			if (existing != null) {

				// An unchanged serverDate means nothing to apply for this movement.
				if (existing.serverDate.equals(entity.serverDate)) {
					continue
				}

				//actualiza
				if (existing.pkMovement == entity.pkMovement) {

					//inserta local
					if (existing.amount != entity.amount &&
						existing.dateIdx != entity.dateIdx) {
						// Only when both amount and date differ is the old local copy kept as a
						// new row with a generated key.
						existing.pkMovement = 0
						room.DaoMovement().insert(existing)
					}
					//actualiza
					room.DaoMovement().update(entity)

					//repite
				} else {
					//repite
					databaseRepeatProcess.updateMovement(existing, entity)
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
			room.DaoMovement().insert(newEntities)
		}

		//terminamos del todos
		listener.finished(true, false, null)
	}


}
