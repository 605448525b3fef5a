/*
 * Room data-access interface for the categories table. It offers listings sorted
 * case-insensitively by name, lookups by key or by subscription, name and sign, counts of rows
 * waiting for upload, and the updates applied when server keys and dates come back. A row's
 * local_update flag is what getCountUpload counts, and updateFromServer clears it.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityCategory

@Dao
interface DaoCategory {
    /**
     * COLLATE NOCASE makes "apple" and "Banana" sort as a, b instead of putting uppercase names
     * first.
     */
    @Query("SELECT * FROM categories ORDER BY category_name COLLATE NOCASE ASC")
    fun getAll(): List<EntityCategory>

    @Query("SELECT * FROM categories WHERE sign=:sign ORDER BY category_name COLLATE NOCASE ASC")
    fun getBySign(sign: String): List<EntityCategory>

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM categories WHERE pk_category=:pkCategory")
    fun get(pkCategory: Int): EntityCategory?

    @Query("SELECT * FROM categories WHERe pk_category = :pkCategory OR (category_name = :categoryName AND sign = :sign AND fk_subscription = :fkSubscription)")
    fun findSync(pkCategory: Int, categoryName: String, sign: String, fkSubscription: Int): EntityCategory?

    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription AND category_name=:name AND sign=:sign")
    fun getByName(fkSubscription: Int, name: String, sign: String): EntityCategory?

    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription AND category_name=:name AND sign=:sign")
    fun getByNameList(fkSubscription: Int, name: String, sign: String): List<EntityCategory>

    @Insert
    fun insert(category: EntityCategory)

    /**
     * Inserts the whole list in one call.
     */
    @Insert
    fun insert(category: List<EntityCategory>)

    @Update
    fun update(category: EntityCategory)

    @Query("SELECT count(pk_category) FROM categories")
    fun getCount(): Int

    /**
     * Counts the subscription's rows still flagged local_update=1, meaning they changed locally
     * and updateFromServer has not yet confirmed them.
     */
    @Query("SELECT count(pk_category) FROM categories WHERE fk_subscription=:fkSubscription AND local_update=1")
    fun getCountUpload(fkSubscription: Int): Int

    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription ORDER BY category_name COLLATE NOCASE ASC")
    fun getBySubscription(fkSubscription: Int): List<EntityCategory>

    /**
     * Merges the subscription's categories with those of the utilities subscription and returns
     * one row per category name. If both subscriptions hold the same name, only one row comes
     * back, and no ORDER BY is given.
     */
    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription OR fk_subscription=:utilitiesFkSubscription GROUP BY category_name")
    fun getBySubscription(fkSubscription: Int, utilitiesFkSubscription: Int): List<EntityCategory>

    /**
     * Deletes each row whose key is in the list; keys with no matching row are ignored.
     */
    @Query("DELETE FROM categories WHERE pk_category IN(:categories)")
    fun deleteByPk(categories: List<Int>)

    @Query("DELETE FROM categories WHERE fk_subscription=:fkSubscription")
    fun deleteBySubscription(fkSubscription: Int)

    /**
     * Overwrites server_date on every category of the subscription with the given value.
     */
    @Query("UPDATE categories SET server_date=:serverDate WHERE fk_subscription=:fkSubscription")
    fun cleanServerDate(serverDate: String, fkSubscription: Int)

    /**
     * Swaps a local key for the server's. For example, row 15 given server key 302 becomes row 302
     * with the new server_date and local_update 0. Movements that still point at 15 are not
     * changed by this query.
     */
    @Query("UPDATE categories SET pk_category=:pkServer, server_date=:serverDate, local_update=0 WHERE pk_category=:pkLocal")
    fun updateFromServer(pkServer: Int, pkLocal: Int, serverDate: String)

    /**
     * Detaches the subscription's categories by moving them to fk_subscription 0.
     */
    @Query("UPDATE categories SET fk_subscription=0 WHERE fk_subscription=:fkSubscription")
    fun updateInformationToLocal(fkSubscription: Int)

    /**
     * Unlike the grouped getBySubscription, this returns every match, so a name present in both
     * subscriptions yields two rows.
     */
    @Query("SELECT * FROM categories WHERE category_name=:categoryName AND (fk_subscription=:fkSubscription OR fk_subscription=:utilitiesFkSubscription)")
    fun getCategory(categoryName: String, fkSubscription: Int, utilitiesFkSubscription: Int): List<EntityCategory>

    /**
     * Only the name comparison ignores case, and rows with deleted set are skipped. For example,
     * "Food" matches an existing "food" with the same sign.
     */
    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription AND category_name=:name COLLATE NOCASE AND sign=:sign AND deleted=0")
    fun getByNameCoincidences(fkSubscription: Int, name: String, sign: String): EntityCategory?

    @Query("SELECT * FROM categories WHERE fk_subscription=:fkSubscription AND category_name=:name AND sign=:sign AND pk_category!=:pkCategory")
    fun getByNameCoincidences(fkSubscription: Int, name: String, sign: String, pkCategory: Int): EntityCategory?
}
