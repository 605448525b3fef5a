/*
 * Maps one row of the subscriptions table to an object and builds it from a database Cursor, from
 * a JSONObject or from explicit values. Each subscription points at a users row through fk_user,
 * and deleting or renumbering that user cascades to its subscriptions. The json method writes an
 * outgoing object, and the JSONObject constructor reads the same key names back through the getInt
 * and getString helpers.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

@Entity(tableName = "subscriptions",
    foreignKeys = arrayOf(ForeignKey(entity = EntityUser::class,
        parentColumns = arrayOf("pk_user"), childColumns = arrayOf("fk_user"),
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)
    )
)

class EntitySubscription:Services {
    // Room does not generate keys here, so pkSubscription comes from the caller, the cursor or the
    // JSON. It stays 0 only after the no-argument constructor.
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_subscription")
    var pkSubscription: Int = 0

    @ColumnInfo(name = "fk_user")
    var fkUser: Int = 0

    @ColumnInfo(name = "subscription_start")
    var subscriptionStart: String? = null

    @ColumnInfo(name = "subscription_finish")
    var subscriptionFinish: String? = null

    // No constructor sets finish, and json does not send it, so it stays 0 unless a caller assigns
    // it. Of the methods here, only toString shows it.
    @ColumnInfo(name = "finish")
    var finish: Int = 0

    @ColumnInfo(name = "type")
    var type:Int = 0

    @ColumnInfo(name = "order_id")
    var orderId: String? = null

    @ColumnInfo(name = "token")
    var token: String? = null

    // localUpdate is never read from a cursor or JSON and never written by json, so only callers
    // set it.
    @ColumnInfo(name = "local_update")
    var localUpdate = 0

    constructor(pkSubscription: Int, fkUser: Int, subscriptionStart: String?, subscriptionFinish: String?, type: Int, orderId: String?, token: String?) {
        this.pkSubscription = pkSubscription
        this.fkUser = fkUser
        this.subscriptionStart = subscriptionStart
        this.subscriptionFinish = subscriptionFinish
        this.type = type
        this.orderId = orderId
        this.token = token
    }

    // Reads seven columns by name through the Room helpers. finish and localUpdate are not read
    // and keep their default of 0.
    constructor(cursor: Cursor) {
        this.pkSubscription = Room.getInt(cursor,"pk_subscription")
        this.fkUser = Room.getInt(cursor,"fk_user")
        this.subscriptionStart = Room.getString(cursor,"subscription_start")
        this.subscriptionFinish = Room.getString(cursor,"subscription_finish")
        this.type = Room.getInt(cursor,"type")
        this.orderId = Room.getString(cursor,"order_id")
        this.token = Room.getString(cursor,"token")
    }

    // pk_subscription is added only when update is true: with 5 and 2 as keys the result is
    // {pk_subscription:5, fk_user:2, …}, and with update false it starts at fk_user. Android's
    // JSONObject.put removes a key whose value is null, so a null date, orderId or token is left
    // out rather than sent as null.
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update) json.put("pk_subscription",pkSubscription)
        json.put("fk_user",fkUser)
        json.put("subscription_start",subscriptionStart)
        json.put("subscription_finish",subscriptionFinish)
        json.put("type",type)
        json.put("order_id",orderId)
        json.put("token",token)
        return json
    }

    override fun toString(): String {
        return "EntitySubscription(pkSubscription=$pkSubscription, fkUser=$fkUser, subscriptionStart=$subscriptionStart, subscriptionFinish=$subscriptionFinish, finish=$finish, type=$type, orderId=$orderId, token=$token)"
    }

    constructor()

    // Reads back the keys json writes, including pk_subscription. finish and localUpdate are not
    // read.
    constructor(json: JSONObject) {
        this.pkSubscription = getInt(json,"pk_subscription")
        this.fkUser = getInt(json,"fk_user")
        this.subscriptionStart = getString(json,"subscription_start")
        this.subscriptionFinish = getString(json,"subscription_finish")
        this.type = getInt(json,"type")
        this.orderId = getString(json,"order_id")
        this.token = getString(json,"token")
    }
}
