/*
 * Room data-access interface for the movements table. Rows carry two flags. local_update=1 marks
 * changes waiting for upload and is cleared by updateFromServer. local_delete=1 hides a row from
 * project listings and sums until deleteLocal removes it.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityMovement

@Dao
interface DaoMovement {
    @Insert
    fun insert(movement: EntityMovement)

    @Delete
    fun delete(movement: EntityMovement)

    @Insert
    fun insert(movement: List<EntityMovement>)

    @Delete
    fun delete(movement: List<EntityMovement>)

    @Update
    fun update(movement: EntityMovement)

    @Update
    fun update(movement: List<EntityMovement>)

    @Query("SELECT * FROM movements")
    fun getAll(): List<EntityMovement>

    @Query("SELECT * FROM movements limit 10")
    fun getAllLimit(): List<EntityMovement>

    /**
     * Counts the user's rows that are already in sync (local_update=0); getCountUpload counts the
     * pending ones.
     */
    @Query("SELECT count(pk_movement) FROM movements WHERE fk_user =:fkUser AND local_update=0")
    fun getCount(fkUser: Int): Int

    @Query("SELECT count(pk_movement) FROM movements WHERE fk_user =:fkUser AND local_update=1")
    fun getCountUpload(fkUser: Int): Int

    /**
     * Matches by key, or by the same date_idx, amount and sign. When dateIdx is null the second
     * test is never true in SQL, so only the key can match.
     */
    @Query("SELECT * FROM movements WHERE pk_movement = :pkMovement OR (date_idx = :dateIdx AND amount = :amount AND sign = :sign)")
    fun findSync(pkMovement: Int, dateIdx: String?, amount: Double, sign: String): EntityMovement?

    @Query("SELECT * FROM movements WHERE pk_movement=:pkMovement")
    fun get(pkMovement: Int): EntityMovement?

    @Query("SELECT * FROM movements WHERE fk_project = :fkProject AND local_delete=0 ORDER BY date DESC")
    fun getList(fkProject: Int): List<EntityMovement>

    /**
     * Sums every movement of the project with this sign, excluding rows flagged local_delete=1.
     * getList(fkProject) leaves those rows out.
     */
    @Query("SELECT SUM(amount) FROM movements WHERE fk_project=:fkProject AND sign=:sign AND local_delete=0")
    fun getSum(fkProject: Int, sign: String): Double

    /**
     * Uses the same filter as getSum, so adding up these amounts gives getSum's value.
     */
    @Query("SELECT * FROM movements WHERE fk_project=:fkProject AND sign=:sign AND local_delete=0")
    fun getList(fkProject: Int, sign: String): List<EntityMovement>

    /**
     * Unlike getList, this also returns rows flagged local_delete.
     */
    @Query("SELECT * FROM movements WHERE fk_project=:fkProject")
    fun getByProject(fkProject: Int): List<EntityMovement>

    @Query("DELETE FROM movements WHERE pk_movement=:pkMovement")
    fun delete(pkMovement: Int)

    /**
     * Replaces the local key with the server key and clears local_update. For example, row 8
     * becomes row 120 and no longer counts in getCountUpload.
     */
    @Query("UPDATE movements SET pk_movement=:pkServer, server_date=:serverDate, local_update=0 WHERE pk_movement=:pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    /**
     * Re-points every movement of one category to another category key.
     */
    @Query("UPDATE movements SET fk_category=:newCategory WHERE fk_category=:oldCategory")
    fun updateByCategory(newCategory: Int, oldCategory: Int)

    @Query("UPDATE movements SET fk_project=:newProject WHERE fk_project=:oldProject")
    fun updateByProject(newProject: Int, oldProject: Int)

    @Query("UPDATE movements SET fk_user=:fkSessionUser WHERE fk_user=:fkUser")
    fun updateUser(fkSessionUser: Int, fkUser: Int)

    /**
     * Also sets the sub user and flags each moved row local_update=1, so the rows are counted for
     * upload. The two-argument overload leaves the flag alone.
     */
    @Query("UPDATE movements SET fk_user=:fkSessionUser, fk_sub_user=:fkSubUser, local_update=1 WHERE fk_user=:fkUser")
    fun updateUser(fkSessionUser: Int, fkUser: Int, fkSubUser: Int)

    @Query("UPDATE movements SET server_date=:serverDate WHERE fk_user=:fkUser")
    fun cleanServerDate(serverDate: String, fkUser: Int)

    /**
     * Permanently removes the user's rows flagged local_delete=1.
     */
    @Query("DELETE FROM movements WHERE local_delete=1 AND fk_user=:fkUser")
    fun deleteLocal(fkUser: Int)
}
