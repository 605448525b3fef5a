/*
 * Syncs project rows between server JSON and the local Room table, and exports the whole table as
 * a JSON envelope. Each incoming project is first checked against a subscription list read once at
 * construction. It is then inserted, updated in place, or handed to DatabaseRepeatProcess when the
 * matching local row has a different key. validationFk reports failures through the shared error
 * field, which callers read right after a true result. Each public sync method calls the
 * OnFinishHasError listener exactly once.
 */
package mic.app.gastosdecompras.database.manager

import android.content.Context
import android.util.Log


import mic.app.gastosdecompras.database.DatabaseRepeatProcess
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants

import org.json.JSONArray
import org.json.JSONObject

class ProjectDatabase(val context : Context) : Services() {
    private val TAG = "PROJECT_DATABASE"

    private val room = Room.database(context)
    /**
     * This snapshot is taken at construction, so subscriptions stored afterwards are not visible
     * to this instance's foreign-key checks.
     */
    private val allSubscriptions = room.DaoSubscription().getAll()
    private val databaseRepeatProcess = DatabaseRepeatProcess(context)

    private var error: String? = null

    /**
     * A true result means the project is invalid. error is set only on failure and never cleared,
     * so its text is meaningful only straight after a true return.
     */
    private fun validationFk(entity: EntityProject): Boolean {
        val subscription = allSubscriptions.find { it.pkSubscription == entity.fkSubscription }

        if (subscription == null) {
            error = "Subscription not found in project (" + entity.pkProject + " " + entity.projectName +
                ") subscription = " + entity.fkSubscription
            return true
        }

        return false
    }

    fun json(): JSONObject {
        val json = JSONObject()

        val entities = room.DaoProject().getAll()
        val jsonArray = JSONArray()

        for (e in entities) {
            jsonArray.put(e.json(true))
        }

        // The result has the shape {TABLE: "projects", VALUES: [row.json(true), ...]}, with one
        // element per local project.
        json.put(Constants.TABLE, "projects")
        json.put(Constants.VALUES, jsonArray)
        return json
    }

    fun projectJson(json: JSONObject, listener: Services.OnFinishHasError) {

        val project = EntityProject(json)

        if (validationFk(project)) {
            listener.finished(false, true, error)
            return
        }

        val serverProject = room.DaoProject()
            .findSync(project.pkProject, project.projectName, project.fkSubscription)
        // Zeroing localUpdate marks the stored row as matching the server copy.
        project.localUpdate = 0

        if (serverProject == null) {
            room.DaoProject().insert(project)
        } else if (project.serverDate != serverProject.serverDate) {
            project.selected = serverProject.selected
            room.DaoProject().update(project)
        }

        listener.finished(true, false, null)
    }

    fun projectJsonArray(jsonArray: JSONArray, listener: Services.OnFinishHasError) {

        Log.i(TAG, "projectJsonArray: ")

        // An empty array reports success with an empty-string message rather than null.
        if (jsonArray.length() == 0) {
            listener.finished(true, false, "")
            return
        }

        // New rows are collected and inserted in one batch after the loop, while updates are
        // written immediately row by row.
        val projectsInsert = mutableListOf<EntityProject>()

        for (i in 0 until jsonArray.length()) {

            val json = getJsonObject(jsonArray, i)
            val project = EntityProject(json)

            project.localUpdate = 0
            // A project that fails the subscription check is skipped silently; the loop continues
            // and the listener still reports success.
            if (validationFk(project).not()) {

                val localProject = room.DaoProject()
                    .findSync(project.pkProject, project.projectName, project.fkSubscription)

                if (localProject == null) {
                    projectsInsert.add(project)
                } else if (localProject.serverDate != project.serverDate || localProject.fkSubscription != project.fkSubscription) {

                    if (localProject.pkProject == project.pkProject) {
                        project.selected = localProject.selected
                        if (localProject.projectName != project.projectName) {
                            // When the name changed, the old local row is inserted again with
                            // pkProject 0 before the incoming row overwrites the original key.
                            localProject.pkProject = 0
                            room.DaoProject().insert(localProject)
                        }
                        room.DaoProject().update(project)
                    } else {
                        // A local match with a different pkProject is reconciled by
                        // DatabaseRepeatProcess instead of a plain update.
                        databaseRepeatProcess.updateProject(localProject, project)
                    }
                }
            }
        }

        if (projectsInsert.isNotEmpty()) room.DaoProject().insert(projectsInsert)

        listener.finished(true, false, null)
    }
}
