/*
 * Room data-access interface for the currencies table, covering reads, inserts and updates.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntityCurrency

@Dao
interface DaoCurrency {
    @Query("SELECT * FROM currencies")
    fun getAll(): List<EntityCurrency>

    /**
     * There is no ORDER BY, so which ten rows come back is left to SQLite.
     */
    @Query("SELECT * FROM currencies limit 10")
    fun getAllLimit(): List<EntityCurrency>

    @Insert
    fun insert(currency: EntityCurrency)

    @Insert
    fun insert(currencies: List<EntityCurrency>)

    /**
     * Declared as an operator so callers can write dao[pkCurrency].
     */
    @Query("SELECT * FROM currencies WHERE pk_currency=:pkCurrency")
    operator fun get(pkCurrency: Int): EntityCurrency

    @Update
    fun update(currency: EntityCurrency)
}
