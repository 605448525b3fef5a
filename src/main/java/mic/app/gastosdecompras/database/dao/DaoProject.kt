/*
 * Room data-access interface for the projects table, mostly scoped by fk_subscription. Name
 * lookups compare project_name with COLLATE NOCASE, so "Home" and "home" match, and most of them
 * skip rows whose deleted flag is set. For sync, getCountUpload counts rows with local_update = 1,
 * and updateFromServer swaps a local key for the server key and clears that flag. Selection takes
 * two calls in order: deselected() first, then selected(pk), so only that row keeps selected = 1
 * for getBySubscriptionSelected to read back.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityProject

@Dao
interface DaoProject
{
    // Unlike getValidate, this returns a matching row whatever its deleted flag is.
    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fk_subscription")
    fun getProject(projectName:String, fk_subscription:Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fk_subscription AND deleted=0")
    fun getValidate(projectName:String, fk_subscription:Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fk_subscription AND deleted=0")
    operator fun get(projectName: String, fk_subscription: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE project_name=:projectName COLLATE NOCASE AND fk_subscription = :fk_subscription AND deleted=0 AND pk_project = :pkProject")
    fun get(projectName: String, fk_subscription: Int, pkProject: Int): EntityProject?

    @Query("SELECT * FROM projects ORDER BY project_name COLLATE NOCASE ASC")
    fun getAll(): MutableList<EntityProject>

    // No ORDER BY, so which ten rows come back depends on SQLite's scan order.
    @Query("SELECT * FROM projects limit 10")
    fun getAllLimit():MutableList<EntityProject>

    // Operator form lets callers write dao[pk]. It returns null when no row has that key and
    // ignores the deleted flag.
    @Query("SELECT * FROM projects WHERE pk_project = :pkProject")
    operator fun get(pkProject: Int): EntityProject?

    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription OR fk_subscription = :sessionSubscription")
    fun getList(fkSubscription: Int, sessionSubscription: Int): MutableList<EntityProject>

    // If several rows in the subscription have selected = 1, Room returns the first row the query
    // yields.
    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription AND selected = 1")
    fun getBySubscriptionSelected(fkSubscription:Int): EntityProject?

    @Query("SELECT * FROM projects WHERE fk_subscription = :fkSubscription LIMIT 1")
    fun getMin(fkSubscription: Int): EntityProject?

    @Insert
    fun insert(project: EntityProject)

    @Insert
    fun insert(project: MutableList<EntityProject>)

    @Update
    fun update(project: EntityProject)

    @Update
    fun update(project: MutableList<EntityProject>)

    @Delete
    fun delete(project: EntityProject)

    // Counts rows of all subscriptions, including soft-deleted ones.
    @Query("SELECT count(pk_project) FROM projects")
    fun getCount(): Int

    // Counts the subscription's rows still flagged local_update = 1. Zero means updateFromServer
    // has cleared every one.
    @Query("SELECT count(pk_project) FROM projects WHERE fk_subscription = :fkSubscription AND local_update = 1")
    fun getCountUpload(fkSubscription: Int): Int

    // Removes the rows outright, whatever their deleted flag is.
    @Query("DELETE FROM projects WHERE fk_subscription = :fkSubscription")
    fun deleteBySubscription(fkSubscription: Int)

    // Deletes by key; an empty list deletes nothing.
    @Query("DELETE FROM projects WHERE pk_project IN (:projects)")
    fun delete(projects: MutableList<Int>)

    // Matches by key or by exact name within the subscription, so a row kept under a different key
    // can still be found. If the two conditions hit different rows, the first row read is
    // returned.
    @Query("SELECT * FROM projects WHERE pk_project = :pkProject OR (project_name = :projectName AND fk_subscription = :fkSubscription)")
    fun findSync(pkProject: Int, projectName: String, fkSubscription: Int): EntityProject?

    @Query("UPDATE  projects SET pk_project = :pkServer, server_date = :serverDate, local_update = 0 WHERE pk_project = :pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    // Clears the flag on every project of every subscription, not just the current one.
    @Query("UPDATE projects SET selected = 0")
    fun deselected()

    @Query("UPDATE projects SET selected = 1 WHERE pk_project = :pkProject")
    fun selected(pkProject:Int)

    // Writes the same server_date to all of the subscription's rows.
    @Query("UPDATE projects SET server_date = :serverDate WHERE fk_subscription = :fkSubscription")
    fun cleanServerDate(serverDate:String, fkSubscription:Int)

    // Reassigns the subscription's rows to fk_subscription 0. After that, only queries that pass 0
    // reach them.
    @Query("UPDATE projects SET fk_subscription = 0 WHERE fk_subscription = :fkSubscription")
    fun updateInformationToLocal(fkSubscription:Int)
}
