/*
 * Room queries for the subscriptions table, keyed by pk_subscription or by the owning fk_user.
 * Categories reference pk_subscription with CASCADE on update and delete. Deleting or re-keying a
 * subscription here therefore deletes or re-keys its categories as well.
 */
package mic.app.gastosdecompras.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import mic.app.gastosdecompras.database.entity.EntitySubscription

@Dao
interface DaoSubscription
{
    @Delete
    fun delete(subscription: EntitySubscription)

    @Insert
    fun insert(subscription: EntitySubscription)

    @Insert
    fun insert(subscription: MutableList<EntitySubscription>)

    @Update
    fun update(subscription: EntitySubscription)

    @Update
    fun update(subscription: MutableList<EntitySubscription>)

    // If the user owns more than one subscription, this returns the first row read.
    @Query("SELECT * FROM subscriptions WHERE fk_user = :fk_user")
    fun getByUser(fk_user: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions WHERE pk_subscription = :pk_subscription")
    fun get(pk_subscription: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions WHERE fk_user = :fk_user AND pk_subscription = :pkSubscription")
    fun get(pkSubscription: Int, fk_user: Int): EntitySubscription?

    @Query("SELECT * FROM subscriptions")
    fun getAll(): MutableList<EntitySubscription>

    @Query("SELECT * FROM subscriptions limit 10")
    fun getAllLimit():MutableList<EntitySubscription>

    // Keeps only fkUser's subscriptions. Through the cascade, the categories of the removed
    // subscriptions are deleted too.
    @Query("DELETE FROM subscriptions WHERE fk_user != :fkUser")
    fun deleteOthersSubscriptions(fkUser: Int)
}
