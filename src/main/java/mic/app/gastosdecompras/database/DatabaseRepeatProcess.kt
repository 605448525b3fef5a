/*
 * Reconciles the locally stored categories, projects and movements with a subscription and user,
 * and answers small count and selection queries on those tables. changeSubscriptionData and
 * changeDataSubscription run the same chain: categories, then projects, then movements. Each step
 * calls its listener before it returns, so the chain runs in order on the calling thread. login
 * first needs the server to accept the credentials. It then resolves an owner or a sub-user from
 * Room, writes their keys to shared preferences, and runs a full sync before reporting back.
 * Several methods recreate Utilities before they read the current subscription or user keys.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.models.ModelProjectSelector
import mic.app.gastosdecompras.server.apiV2.ServerDatabase
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.NetworkState
import mic.app.gastosdecompras.utils.Utilities

@Suppress("DeprecatedCallableAddReplaceWith")
class DatabaseRepeatProcess(val context: Context) : Services() {

    private val TAG  = "DATABASE_REPEAT_PROCESS"

    /**
     * Room handle used by every method; getCount replaces it with a new one.
     */
    var room: Room = Room.database(context)
    /**
     * Source of the current subscription, user and sub-user keys. It is reassigned in several
     * methods, so the instance a method reads depends on which method ran last.
     */
    var utilities: Utilities = Utilities(context)
    /**
     * Preferences where login writes pk_user or pk_sub_user, fk_user, email and owner.
     */
    var preferences: SharedPreferences = Functions(context).getSharedPreferences()

//    change data from temporary local data
    fun changeSubscriptionData(pkSubscription: Int, pkUser: Int, listener: OnFinished) {
        Log.i(TAG, "changeSubscriptionData: ")
        // Categories and projects use pkSubscription as the old owner key, and movements use
        // pkUser. Because every callback fires synchronously, movements are reassigned only after
        // categories and projects are done.
        utilities = Utilities(context)
        changeDataCategories(pkSubscription) { _ ->
            changeDataProjects(pkSubscription) { _ ->
                changeDataMovements(pkUser, listener)
            }
        }
    }

    fun login(email: String, password: String, service: Int, listener: OnFinishHasError) {
        Log.i(TAG, "login: ")
        if (NetworkState(context).isOnline()) {
            Log.i(TAG, "NetworkState(context).isOnline: ")
            // No local lookup happens until the server accepts the credentials. On failure the
            // listener gets isError true, with the server message appended to the not-found text.
            ServerDatabase(context).user().requestLogin(email, password, service) { success, isError, message ->
                Log.i(TAG, "RESPONSE: $success $message")
                if (success) {
                    // An owner account is tried first. The sub-user path runs only when no user
                    // row matches the email.
                    val entityUser = room.DaoUser().getLogin(email)
                    if (entityUser == null) {
                        Log.i(TAG, "entityUser == null $email")
                        // Service 1 matches a sub-user by email alone; any other service value
                        // also checks the password.
                        val suers: EntitySubUser? = if (service == 1) room.DaoSubUser().getLogin(email) else room.DaoSubUser().getLogin(email, password)
                        if (suers == null) {
                            Log.i(TAG, "entitySubUser == null")
                            listener.finished(false, false, context.getString(R.string.user_not_found))
                        } else if (suers.deleted == 0) {
                            preferences.edit().putInt("pk_sub_user", suers.pkSubUser).apply()
                            val ent = room.DaoSubscription().get(suers.fkSubscription)
                            // fk_user comes from the sub-user's subscription row; if that row is
                            // missing, the !! throws.
                            preferences.edit().putInt("fk_user", ent?.fkUser!!).apply()
                            preferences.edit().putString("email", email).apply()
                            // Owner 0 marks a sub-user session; the owner branch writes 1.
                            preferences.edit().putInt("owner", 0).apply()
                            // The sync result is ignored. getSelectedProjectPk makes sure a
                            // project of the current subscription is selected, and the listener
                            // then gets the server's login result.
                            ServerDatabase(context).sync().requestSyncAll { _, _, _ ->
                                getSelectedProjectPk()
                                listener.finished(success, isError, message)
                            }
                        } else {
                            listener.finished(false, false, context.getString(R.string.user_not_found))
                        }
                    } else {
                        Log.i(TAG, "ELSE LOGIN")
                        // This branch does not write pk_sub_user, so any earlier value stays in
                        // preferences.
                        preferences.edit().putInt("pk_user", entityUser.pkUser).apply()
                        preferences.edit().putString("email", email).apply()
                        preferences.edit().putInt("owner", 1).apply()
                        ServerDatabase(context).sync().requestSyncAll { _, _, _ ->
                            getSelectedProjectPk()
                            listener.finished(success, isError, message)
                        }
                    }
                } else {
                    listener.finished(false, true, "${context.getString(R.string.user_not_found)} sever error = $message")
                }
            }
        } else {
            // When offline, the server is never called.
            listener.finished(false, true, context.getString(R.string.not_internet))
        }
    }

    private fun changeDataCategories(pk: Int, listener: OnFinished) {
        Log.i(TAG, "changeDataCategories: ")
        // Categories are fetched by the old key pk together with the current subscription key.
        // Each one is then looked up again by name across the same pair.
        val cats = room.DaoCategory().getBySubscription(pk, utilities.getFkSubscription())
        val catPk = ArrayList<Int>()
        if (cats.isNotEmpty()) {
            utilities = Utilities(context)
            for (cat in cats) {
                val catFind = room.DaoCategory().getCategory(cat.categoryName, pk, utilities.getFkSubscription())
                when {
                    // A single match means there is no name clash, so the row moves to the current
                    // subscription and is flagged localUpdate 1. No match leaves everything
                    // untouched.
                    catFind.size == 1 -> {
                        val end = catFind[0]
                        end.fkSubscription = utilities.getFkSubscription()
                        end.localUpdate = 1
                        room.DaoCategory().update(end)
                    }
                    // Several rows with one name go to processCategoryDuplicateName, which
                    // repoints movements and returns the keys to drop.
                    catFind.size > 1 -> {
                        catPk.addAll(processCategoryDuplicateName(cat.categoryName, cat.sign))
                    }
                }
            }
        }
        // Keys collected for every name are deleted in one call after the loop.
        if (catPk.isNotEmpty()) {
            room.DaoCategory().deleteByPk(catPk)
        }
        // Always reports true.
        listener.onFinish(true)
    }

    private fun changeDataProjects(pk: Int, listener: OnFinished) {
        val projects = room.DaoProject().getList(pk, utilities.getFkSubscription())
        // All projects are loaded once and filtered in memory. Room updates made in the loop do
        // not refresh this list, though rows changed through it keep their new field values.
        val allProjects = room.DaoProject().getAll()
        val deletePk = ArrayList<Int>()
        for ((_, project) in projects.withIndex()) {
            // Matches the name among projects owned by pk or by the current subscription.
            val projectsFilter = allProjects.filter { it.fkSubscription == pk || it.fkSubscription == utilities.getFkSubscription() }.filter { it.projectName == project.projectName }
            when {
                projectsFilter.size == 1 -> {
                    Log.i(TAG, "projectsFilter.size == 1: ${utilities.getFkSubscription()}")
                    val projectAdd = projectsFilter[0]
                    // The single match is moved to the current subscription and flagged
                    // localUpdate 1, the same as for categories.
                    projectAdd.fkSubscription = utilities.getFkSubscription()
                    projectAdd.localUpdate = 1
                    room.DaoProject().update(projectAdd)
                }
                projectsFilter.size > 1 -> {
                    Log.i(TAG, "projectsFilter.size > 1: ")
                    // The same snapshot is passed on, so the helper sees the values this loop has
                    // already changed in memory.
                    deletePk.addAll(processProjectDuplicateName(project.projectName, allProjects))
                }
            }
        }
        if (deletePk.isNotEmpty()) {
            room.DaoProject().delete(deletePk)
        }
        Log.i(TAG, "END : listener")
        listener.onFinish(true)
    }

//    change movements data from temporary local data
    private fun changeDataMovements(pk: Int, listener: OnFinished) {
        utilities = Utilities(context)
        // With a positive user key, movements go to that user, and also to the sub-user when one
        // is set. Otherwise the two-argument update runs with whatever user key Utilities returns.
        if (utilities.getPkUser() > 0) {
            if (utilities.getPkSubUser() != 0) {
                room.DaoMovement().updateUser(utilities.getPkUser(), pk, utilities.getPkSubUser())
            } else {
                room.DaoMovement().updateUser(utilities.getPkUser(), pk)
            }
        } else {
            room.DaoMovement().updateUser(utilities.getPkUser(), pk)
        }
        listener.onFinish(true)
    }

    fun changeDataSubscription(listener: OnFinished) {
        // Runs the same chain as changeSubscriptionData with 0 as the old subscription and user
        // key. The duplicate helpers also treat 0 as the owner of the row to discard.
        changeDataCategories(0) {
            changeDataProjects(0) {
                Log.i(TAG, "changeDataProjects: ")
                changeDataMovements(0, listener)
            }
        }
    }

//    clear the server date of categories, projects and movements
    fun cleanServerDate(fkSubscription: Int, fkUser: Int) {
        // Categories and projects are cleared by subscription key, but movements by fkUser.
        room.DaoCategory().cleanServerDate("", fkSubscription)
        room.DaoProject().cleanServerDate("", fkSubscription)
        room.DaoMovement().cleanServerDate("", fkUser)
    }

//    store the categories and projects of the current subscription
    fun saveInformationSubscription(listener: OnFinished) {
        Log.i(TAG, "saveInformationSubscription: ")
        val categoriesArray: ArrayList<EntityCategory> = Room.getCategories(context, utilities.getFkSubscription())
        val projectsArray: ArrayList<EntityProject> = Room.getProjects(context, utilities.getFkSubscription())
        Log.i(TAG, "Projects: ${projectsArray.size}")
        // The rows are inserted without deleting existing ones first; how clashes resolve is up to
        // the DAO insert.
        room.DaoCategory().insert(categoriesArray)
        room.DaoProject().insert(projectsArray)
        listener.onFinish(true)
    }

    private fun processCategoryDuplicateName(name: String, sign: String): List<Int> {
        // First case: a row under key 0 with this name and sign exists, and that row is dropped.
        // If the current subscription has a row with the same name, updateByCategory gets the kept
        // key first and the dropped key second. Example: Food with sign - is pk 7 under 0 and pk
        // 12 under the current subscription, so the call is (12, 7) and 7 is returned.
        val category = room.DaoCategory().getByName(0, name, sign)
        val deleteCategoryPk = ArrayList<Int>()
        if (category != null) {
            deleteCategoryPk.add(category.pkCategory)
            val categoryFind = room.DaoCategory().getByName(utilities.getFkSubscription(), name, sign)
            if (categoryFind != null)
                room.DaoMovement().updateByCategory(categoryFind.pkCategory, category.pkCategory)
        } else {
            // Otherwise only duplicates inside the current subscription count. Of two or more
            // rows, the first whose serverDate is a single space is dropped, and the first with
            // any other serverDate is kept.
            val categories = room.DaoCategory().getByNameList(utilities.getFkSubscription(), name, sign)
            if (categories.isNotEmpty()) {
                if (categories.size > 1) {
                    val newCategories = categories.filter { it.serverDate == " " }
                    // If no row has a single-space serverDate, nothing is dropped and movements
                    // stay as they are.
                    if (newCategories.isNotEmpty()) {
                        val newCategory = newCategories[0]
                        deleteCategoryPk.add(newCategory.pkCategory)
                        val oldCategories = categories.filter { it.serverDate != " " }
                        if (oldCategories.isNotEmpty()) {
                            val oldCategory = oldCategories[0]
                            room.DaoMovement().updateByCategory(oldCategory.pkCategory, newCategory.pkCategory)
                        }
                    }
                }
            }
        }
        // Can be empty, and then the caller deletes nothing for this name.
        return deleteCategoryPk
    }

    private fun processProjectDuplicateName(name: String, allProjects: List<EntityProject>): List<Int> {
        val deleteProjectPk = ArrayList<Int>()
        // Mirrors the category helper: a project with this name under key 0 is dropped, and its
        // movements go to the first same-named project of the current subscription.
        val projectFind = room.DaoProject().get(name, 0)
        if (projectFind != null) {
            deleteProjectPk.add(projectFind.pkProject)
            val projectsFindNew = allProjects.filter { it.fkSubscription == utilities.getFkSubscription() }.filter { name == it.projectName }
            if (projectsFindNew.isNotEmpty()) {
                val projectNew = projectsFindNew[0]
                room.DaoMovement().updateByProject(projectNew.pkProject, projectFind.pkProject)
            }
        } else {
            val projects = allProjects.filter { it.fkSubscription == utilities.getFkSubscription() }.filter { name == it.projectName }
            if (projects.isNotEmpty()) {
                if (projects.size > 1) {
                    // The first same-named project of the current subscription whose serverDate is
                    // a single space is dropped. Its movements go to the first one with any other
                    // serverDate, so with no single-space row nothing changes.
                    val projectFindNew = allProjects.filter { it.serverDate == " " }.filter { it.fkSubscription == utilities.getFkSubscription() }.filter { it.projectName == name }
                    if (projectFindNew.isNotEmpty()) {
                        val newPro = projectFindNew[0]
                        deleteProjectPk.add(newPro.pkProject)
                        val projectFindOld = allProjects.filter { it.fkSubscription == utilities.getFkSubscription() }.filter { it.projectName == name }.filter { it.serverDate != " " }
                        if (projectFindOld.isNotEmpty()) {
                            val proOld = projectFindOld[0]
                            room.DaoMovement().updateByProject(proOld.pkProject, newPro.pkProject)
                        }
                    }
                }
            }
        }
        return deleteProjectPk
    }

    fun updateInformationSubscriptionToLocal(fkOldSubscription: Int) {
        // Only projects and categories are touched; movements stay as they are.
        room.DaoProject().updateInformationToLocal(fkOldSubscription)
        room.DaoCategory().updateInformationToLocal(fkOldSubscription)
    }

    fun selectedProject(pkProject: Int) {
        // Deselect runs first so the new choice does not leave an earlier project also marked
        // selected.
        room.DaoProject().deselected()
        room.DaoProject().selected(pkProject)
    }

    fun getListProjectsToModels(list: List<EntityProject>): List<ModelProjectSelector> {
        val models = ArrayList<ModelProjectSelector>()
        // Only projects of the current subscription become models; selected 1 maps to true and any
        // other value to false.
        val projectsFilter = list.filter { it.fkSubscription == utilities.getFkSubscription() }
        for (project in projectsFilter) {
            models.add(ModelProjectSelector(project.pkProject, project.projectName, project.selected == 1))
        }
        return models
    }

    fun getSelectedProjectPk(): Int {
        utilities = Utilities(context)
        val fk = utilities.getFkSubscription()
        // A project already selected for the current subscription is returned with no writes.
        // Otherwise every selection is cleared and getMin's project is selected and returned. When
        // the subscription has no project, 0 comes back after the deselect has still run.
        val project = room.DaoProject().getBySubscriptionSelected(fk)
        return if (project != null) {
            project.pkProject
        } else {
            Log.i(TAG, "getSelectedProjectPk: $fk")
            val projects = room.DaoProject().getMin(fk)
            room.DaoProject().deselected()
            if (projects != null) {
                room.DaoProject().selected(projects.pkProject)
                projects.pkProject
            } else {
                0
            }
        }
    }

    fun getCount(table: String): Int {
        utilities = Utilities(context)
        room = Room.database(context)
        // Unknown table names give 0.
        return when (table) {
            "categories" -> {
                room.DaoCategory().getCount()
            }
            "projects" -> {
                room.DaoProject().getCount()
            }
            "movements" -> {
                // Movements are counted for the current user only, in step with the server or not;
                // categories and projects count every row.
                room.DaoMovement().getCount(utilities.userPk()) + room.DaoMovement().getCountUpload(utilities.userPk())
            }
            else -> 0
        }
    }

    fun getCountColumns(table: String): Int {
        utilities = Utilities(context)
        return when (table) {
            "categories" -> EntityCategory::class.java.declaredFields.size
            "projects" -> EntityProject::class.java.declaredFields.size
            "movements" -> EntityMovement::class.java.declaredFields.size
            else -> 0
        }
    }

    fun getCountUpload(table: String): Int {
        return when (table) {
            "categories" -> room.DaoCategory().getCountUpload(utilities.getFkSubscription())
            "projects" -> room.DaoProject().getCountUpload(utilities.getFkSubscription())
            "movements" -> room.DaoMovement().getCountUpload(utilities.getFkUser())
            else -> 0
        }
    }

    fun updateProject(local: EntityProject, server: EntityProject) {
        // server.serverDate must not be null or the !! throws. The server key is passed first,
        // then the local key.
        room.DaoProject().updateFromServer(server.pkProject, local.pkProject, server.serverDate!!)
    }

    fun updateCategory(local: EntityCategory, server: EntityCategory) {
        // Same as updateProject, for categories.
        room.DaoCategory().updateFromServer(server.pkCategory, local.pkCategory, server.serverDate!!)
    }

    fun updateMovement(local: EntityMovement, server: EntityMovement) {
        // Same as updateProject, for movements.
        room.DaoMovement().updateFromServer(server.pkMovement, local.pkMovement, server.serverDate!!)
    }

    fun findCategory(pkCategory: Int, list: List<EntityCategory>): EntityCategory? {
        // Returns the first match by key, or null when the list has none; later duplicates are
        // ignored.
        val cats = list.filter { it.pkCategory == pkCategory }
        return if (cats.isNotEmpty()) cats[0] else null
    }

    fun resetDatabase(listener: OnFinished) {
        // Removes projects and categories of the current subscription, but movements stay. The
        // listener always gets true.
        room.DaoProject().deleteBySubscription(utilities.getFkSubscription())
        room.DaoCategory().deleteBySubscription(utilities.getFkSubscription())
        listener.onFinish(true)
    }
}
