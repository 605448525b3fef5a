/*
 * Room data-access interface for device rows, each tied either to a user or to a sub user.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import mic.app.gastosdecompras.database.entity.EntityDevice

@Dao
interface DaoDevice {
    @Insert
    fun insert(device: EntityDevice)

    /**
     * Matches only rows that have no user set (null or 0). A row that carries both a user and a
     * sub user is found by neither lookup.
     */
    @Query("SELECT * FROM device WHERE fk_sub_user=:fkSubUser AND (fk_user IS NULL OR fk_user=0)")
    fun getByFkSubUser(fkSubUser: Int): EntityDevice?

    @Query("SELECT * FROM device WHERE fk_user =:fkUser AND (fk_sub_user IS NULL OR fk_sub_user=0)")
    fun getByFkUser(fkUser: Int): EntityDevice?

    @Delete
    fun delete(device: EntityDevice)

    @Insert
    fun insert(device: List<EntityDevice>)
}
