/*
 * Room queries for the users table, parallel to DaoSubUser: login by email and password, or by a
 * value matched against email or apple_id, plus key lookups, bulk removal and a currency update.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityUser

@Dao
interface DaoUser
{
    @Insert
    fun insert(user: EntityUser)

    @Insert
    fun insert(user: MutableList<EntityUser>)

    @Query("SELECT * FROM users WHERE email = :email")
    fun getByEmail(email: String): EntityUser?

    @Query("SELECT * FROM users WHERE pk_user = :pk_user")
    fun get(pk_user: Int): EntityUser?

    @Query("SELECT * FROM users WHERE email = :email AND password = :password")
    fun getLogin(email: String, password: String): EntityUser?

    @Query("SELECT * FROM users WHERE email = :email OR apple_id = :email")
    fun getLogin(email: String): EntityUser?

    @Query("SELECT MAX(pk_user) FROM users")
    fun getMax(): Int

    @Update
    fun update(user: EntityUser)

    @Delete
    fun delete(user: EntityUser)

    // Declared with @get:Query, so Kotlin callers read dao.all, and each read runs the query
    // again.
    @get:Query("SELECT * FROM users")
    val all: MutableList<EntityUser>

    // Every user except the one with pkUser.
    @Query("SELECT * FROM users WHERE pk_user != :pkUser")
    fun getUsersNotLogin(pkUser: Int): MutableList<EntityUser>

    // Empties the table with no condition.
    @Query("DELETE FROM users")
    fun deleteAll()

    @Query("UPDATE users SET fk_currency = :fkCurrency WHERE pk_user = :pkUser")
    fun updateCurrency(fkCurrency: Int, pkUser: Int)
}
