/*
 * Builds one JSON payload that reports local changes not yet sent to the server, grouped into
 * insert, update and delete sections plus the last stored server date. Category, project and
 * movement rows are read once when the object is created, and every builder filters those same
 * lists. A call to paramsSyncChanges therefore describes the database as it stood at construction
 * time. Rows count as pending through their localUpdate and localDeleted flags, and serverDate
 * decides whether a pending row is new or already known to the server. Categories and projects are
 * scoped by subscription, and movements by the current user's pk.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context

import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject

class ParamsSyncChanges(val context: Context) {
    private val TAG = "PARAMS_SYNC_CHANGES"
    /**
     * Replaced in paramsSyncChanges before any builder runs, so the filters use the Utilities
     * created at call time rather than this one.
     */
    private var utilities: Utilities = Utilities(context)
    private val room = Room.database(context)

    /**
     * Loaded eagerly at construction, so later edits to these tables are not seen; a fresh
     * instance is needed to pick them up.
     */
    private val categories = room.DaoCategory().getAll()
    private val projects = room.DaoProject().getAll()
    private val movements = room.DaoMovement().getAll()

    /**
     * Owners read their preference row by pkUser and sub-users by pkSubUser. The row's json(true)
     * is returned only when localUpdate is 1. Null means there is no row or nothing changed, and
     * update() then leaves the key out.
     */
    private fun preferencesUpdate(): JSONObject?{
        val entity = if(utilities.isOwner){
            room.DaoPreference().getUser(utilities.pkUser)
        }else{
            room.DaoPreference().getBySubUser(utilities.pkSubUser)
        }
        return if(entity != null){
            if(entity.localUpdate == 1){
                entity.json(true)
            } else{
                null
            }
        } else{
            null
        }
    }

    /**
     * Unlike usersUpdate, this does not check localUpdate, so an existing sub-user row is always
     * sent in full; an empty object stands for a missing row.
     */
    private fun subUsersUpdate(): JSONObject {
        val entity = room.DaoSubUser().get(utilities.pkSubUser)
        return if(entity == null){
            JSONObject()
        } else{
            entity.json(true)
        }
    }

    /**
     * Returns an empty object both when the user row is missing and when it has no local change,
     * so the caller cannot tell the two cases apart.
     */
    private fun usersUpdate(): JSONObject {
        val entity = room.DaoUser().get(utilities.pkUser)
        return if(entity == null){
            JSONObject()
        } else{
            if(entity.localUpdate == 1){
                entity.json(true, false)
            } else{
                JSONObject()
            }
        }
    }

    /**
     * A row is a pending insert when localUpdate is 1, it has never received a serverDate, and it
     * belongs to the current subscription; each one is serialized with json(false).
     */
    private fun categoriesInsert(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityCategory>()
        categories.forEach{
            if(it.localUpdate == 1 && it.serverDate.isNullOrEmpty() && it.fkSubscription == utilities.fkSubscription){
                filtered.add(it)
            }
        }
        filtered.forEach{
            data.put(it.json(false))
        }
        return data
    }

    private fun projectsInsert(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityProject>()
        projects.forEach{
            if(it.localUpdate == 1 && it.serverDate.isNullOrEmpty() && it.fkSubscription == utilities.fkSubscription){
                filtered.add(it)
            }
        }
        filtered.forEach{
            data.put(it.json(false))
        }
        return data
    }

    private fun movementsInsert(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityMovement>()
        movements.forEach{
            if(it.localUpdate == 1 && it.serverDate.isNullOrEmpty() && it.fkUser == utilities.userPk()){
                filtered.add(it)
            }
        }
        // Each movement is sent together with its category and project. These lookups search the
        // full loaded lists, not only the rows pending insert.
        filtered.forEach{ movement ->
            val row = JSONObject()
            // If the referenced category or project is not in the loaded lists, !! throws a
            // NullPointerException and building the whole payload stops.
            val category = categories.find { it.pkCategory == movement.fkCategory }!!
            val project = projects.find { it.pkProject == movement.fkProject }!!
            row.put("movement", movement.json(false))
            row.put("category", category.json(false))
            row.put("project", project.json(false))
            data.put(row)
        }
        return data
    }

    /**
     * Returns null when no category of this subscription is flagged localDeleted, so delete() adds
     * no entry for it; otherwise the result is {TABLE: "categories", VALUES: [pk, ...]}.
     */
    private fun categoriesDelete(): JSONObject?{
        var response: JSONObject? = null
        val values = JSONArray()
        val categoriesDelete = ArrayList<EntityCategory>()
        categories.forEach{
            if(it.localDeleted == 1 && it.fkSubscription == utilities.fkSubscription){
                categoriesDelete.add(it)
            }
        }
        categoriesDelete.forEach{
            values.put(it.pkCategory)
        }
        if(values.length()>0){
            response = JSONObject()
            response.put(Constants.TABLE, "categories")
            response.put(Constants.VALUES, values)
        }
        return response
    }

    private fun projectsDelete(): JSONObject?{
        var response: JSONObject? = null
        val values = JSONArray()
        val projectsDelete = ArrayList<EntityProject>()
        projects.forEach{
            if(it.localDeleted == 1 && it.fkSubscription == utilities.fkSubscription){
                projectsDelete.add(it)
            }
        }
        projectsDelete.forEach{
            values.put(it.pkProject)
        }
        if(values.length()>0){
            response = JSONObject()
            response.put(Constants.TABLE, "projects")
            response.put(Constants.VALUES, values)
        }
        return response
    }

    /**
     * Unlike the category and project versions, this returns an empty object, never null, when
     * nothing is deleted.
     */
    private fun movementsDelete(): JSONObject{
        val data = JSONObject()
        val values = JSONArray()
        val filtered = ArrayList<EntityMovement>()
        movements.forEach {
            if(it.localDeleted == 1 && it.fkUser == utilities.userPk()){
                filtered.add(it)
            }
        }
        filtered.forEach({
            values.put(it.pkMovement)
        })
        if(values.length()>0){
            data.put(Constants.TABLE, "movements")
            data.put(Constants.VALUES, values)
        }

        return data
    }

    /**
     * Example: one deleted category and nothing else gives [{TABLE:"categories",VALUES:[pk]}, {}],
     * because the empty object from movementsDelete passes the null check.
     */
    private fun delete(): JSONArray{
        val data = JSONArray()
        val deleteCategories = categoriesDelete()
        val deleteProjects = projectsDelete()
        val deleteMovements = movementsDelete()

        if (deleteCategories != null) {
            data.put(deleteCategories)
        }

        if (deleteProjects != null) {
            data.put(deleteProjects)
        }

        if (deleteMovements != null) {
            data.put(deleteMovements)
        }

        return data
    }

    /**
     * All three keys are always present, with empty arrays when nothing is pending. The insert
     * filters do not look at localDeleted, so a new row that is also flagged deleted appears both
     * here and in delete().
     */
    private fun insert(): JSONObject {
        val categories = categoriesInsert()
        val projects = projectsInsert()
        val movements = movementsInsert()

        val data = JSONObject()

        data.put("categories", categories)
        data.put("projects", projects)
        data.put("movements", movements)

        return data
    }

    private fun categoriesUpdate(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityCategory>()
        categories.forEach{
            // A serverDate that is neither null nor empty counts as updated. An empty string is
            // treated as an insert above, so the same row never appears in both.
            if(it.localUpdate == 1 && !it.serverDate.isNullOrEmpty() && it.fkSubscription == utilities.fkSubscription){
                filtered.add(it)
            }
        }
        filtered.forEach{
            data.put(it.json(true))
        }
        return data
    }

    private fun projectsUpdate(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityProject>()
        projects.forEach{
            if(it.localUpdate == 1 && !it.serverDate.isNullOrEmpty() && it.fkSubscription == utilities.fkSubscription){
                filtered.add(it)
            }
        }
        filtered.forEach{
            data.put(it.json(true))
        }
        return data
    }

    /**
     * Uses the same pairing as movementsInsert, but only the movement itself uses json(true); its
     * category and project stay in json(false).
     */
    private fun movementsUpdate(): JSONArray{
        val data = JSONArray()
        val filtered = ArrayList<EntityMovement>()
        movements.forEach{
            if(it.localUpdate == 1 && !it.serverDate.isNullOrEmpty() && it.fkUser == utilities.userPk()){
                filtered.add(it)
            }
        }
        filtered.forEach{ entity ->
            val movement = JSONObject()
            val category = categories.find { it.pkCategory == entity.fkCategory }!!
            val project = projects.find { it.pkProject == entity.fkProject }!!
            movement.put("category", category.json(false))
            movement.put("project", project.json(false))
            movement.put("movement", entity.json(true))
            data.put(movement)
        }
        return data
    }

    /**
     * Only one of the user or sub_users keys is written, chosen by isOwner, in the same way
     * preferencesUpdate picks its row.
     */
    private fun update(): JSONObject {
        val data = JSONObject()
        val categories = categoriesUpdate()
        val movements = movementsUpdate()
        val preference = preferencesUpdate()
        val projects = projectsUpdate()

        data.put("categories", categories)
        data.put("movements", movements)
        if(preference != null)
            data.put(Constants.PREFERENCE, preference)
        data.put("projects", projects)

        if(utilities.isOwner){
            data.put(Constants.USER, usersUpdate())
        } else{
            data.put("sub_users", subUsersUpdate())
        }

        return data
    }

    fun paramsSyncChanges(): JSONObject {
        val preferences = Functions(context).sharedPreferences
        utilities = Utilities(context)

        val response = JSONObject()
        val inserts = insert()
        val updates = update()
        val deletes = delete()

        response.put(Constants.INSERT, inserts)
        response.put(Constants.UPDATE, updates)
        response.put(Constants.DELETE, deletes)

        // Sends back the last stored server_date, or an empty string if none has been stored yet.
        response.put("server_date", preferences.getString("server_date", ""))

        return response
    }
}
