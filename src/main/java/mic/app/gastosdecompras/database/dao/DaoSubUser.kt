/*
 * Room queries for the sub_users table: lookups by key, email or login pair, listings per
 * subscription, and batch insert, update and delete. The overload pairs insert/inserts,
 * update/updates and delete/deletes run the same Room operation on a single row or on a list.
 * getLogin(email) compares the one value against both the email column and the apple_id column.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntitySubUser

@Dao
interface DaoSubUser
{
    // Returns null when no row has that key.
    @Query("SELECT * FROM sub_users WHERE pk_sub_user = :pk_sub_user")
    fun get(pk_sub_user: Int): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email AND password = :password")
    fun getLogin(email: String, password: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email OR apple_id = :email")
    fun getLogin(email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE fk_subscription = :fkSubscription AND deleted = 0")
    fun getBySubscription(fkSubscription: Int): MutableList<EntitySubUser>

    // Finds only a soft-deleted row (deleted = 1) with both this key and this email.
    @Query("SELECT * FROM sub_users WHERE pk_sub_user = :pk_sub_user AND email = :email AND deleted = 1")
    fun get(pk_sub_user: Int, email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE email = :email")
    fun getByEmail(email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users WHERE pk_sub_user != :pkSubUser AND email = :email")
    fun getAnotherUser(pkSubUser: Int, email: String): EntitySubUser?

    @Query("SELECT * FROM sub_users")
    fun getAll(): MutableList<EntitySubUser>

    @Query("SELECT * FROM sub_users limit 10")
    fun getAllLimit():MutableList<EntitySubUser>

    @Insert
    fun insert(subUser: EntitySubUser)

    @Insert
    fun insert(subUser: MutableList<EntitySubUser>)

    @Insert
    fun inserts(subUsers: MutableList<EntitySubUser>)

    @Update
    fun update(subUser: EntitySubUser)

    @Update
    fun update(subUser: MutableList<EntitySubUser>)

    @Update
    fun updates(subUsers: MutableList<EntitySubUser>)

    @Delete
    fun delete(subUser: EntitySubUser)

    // getBySubscription shows a subscription can hold several sub users; this returns only the
    // first row Room reads.
    @Query("SELECT * FROM sub_users WHERE fk_subscription = :fk_subscription")
    fun getSubscription(fk_subscription: Int): EntitySubUser?

    @Delete
    fun deletes(subUsers: MutableList<EntitySubUser>)

    // Largest pk_sub_user across all subscriptions, deleted rows included.
    @Query("SELECT max(pk_sub_user) FROM sub_users")
    fun max(): Int

    // Changes only fk_currency on one row, without loading the entity.
    @Query("UPDATE sub_users SET fk_currency = :fkCurrency WHERE pk_sub_user = :pkSubUser")
    fun updateCurrency(fkCurrency: Int, pkSubUser: Int)
}
