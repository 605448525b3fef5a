/*
 * Room data-access interface for preference rows. Each row belongs to a user, a sub user, or
 * neither, and is looked up by those keys or by primary key.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityPreference

@Dao
interface DaoPreference {
    @Insert
    fun insert(preference: EntityPreference)

    @Update
    fun update(preference: EntityPreference)

    @Delete
    fun delete(preference: EntityPreference)

    @Query("SELECT * FROM preferences")
    fun getAll(): List<EntityPreference>

    @Query("SELECT * FROM preferences limit 10")
    fun getAllLimit(): List<EntityPreference>

    /**
     * Returns null when the sub user has no preference row.
     */
    @Query("SELECT * FROM preferences WHERE fk_sub_user=:fkSubUser")
    fun getBySubUser(fkSubUser: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_sub_user=:fkSubUser")
    fun getSubUser(fkSubUser: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_user IS NULL AND fk_sub_user is null")
    fun getUser(): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_user =:fk_user AND fk_sub_user is null")
    fun getUser(fk_user: Int): EntityPreference?

    @Query("SELECT * FROM preferences WHERE fk_user = 0 AND pk_preference= 1")
    fun getPreferenceDefault(): EntityPreference?

    @Insert
    fun insert(preference: List<EntityPreference>)

    /**
     * Updates each row in the list, matched by its primary key.
     */
    @Update
    fun update(preference: List<EntityPreference>)
    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM preferences WHERE pk_preference = :pkPreference")
    fun getPk(pkPreference: Int): EntityPreference?
}
