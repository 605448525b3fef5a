/*
 * Maps one row of the sub_users table, linked by cascading foreign keys to a subscription and a
 * currency. Rows come from Room, from a full value constructor, from a Cursor or from a server
 * JSON object, and json() turns one back into JSON, leaving out email and apple_id when they are
 * null. The localUpdate and localDeleted flags are not set by these constructors or by json(), so
 * they stay 0 unless changed elsewhere.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.json.Services
import org.json.JSONObject

/**
 * Deleting or renumbering a subscription or currency row deletes or updates the sub users that
 * point to it. The preferences table's own cascading key then carries that change on to their
 * preference rows.
 */
@Entity(
    tableName = "sub_users",
    foreignKeys = [
        ForeignKey(
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE,
            entity = EntitySubscription::class,
            parentColumns = ["pk_subscription"],
            childColumns = ["fk_subscription"]
        ),
        ForeignKey(
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE,
            entity = EntityCurrency::class,
            parentColumns = ["pk_currency"],
            childColumns = ["fk_currency"]
        )
    ]
)
class EntitySubUser() : Services() {
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_sub_user")
    var pkSubUser: Int = 0
    @ColumnInfo(name = "email")
    var email: String? = null
    @ColumnInfo(name = "apple_id")
    var appleId: String? = null
    @ColumnInfo(name = "password")
    var password: String? = null
    @ColumnInfo(name = "name")
    var name: String? = null
    @ColumnInfo(name = "deleted")
    var deleted: Int = 0
    @ColumnInfo(name = "column_add")
    var columnAdd: Int = 0
    @ColumnInfo(name = "column_update")
    var columnUpdate: Int = 0
    @ColumnInfo(name = "column_delete")
    var columnDelete: Int = 0
    @ColumnInfo(name = "fk_subscription")
    var fkSubscription: Int = 0
    @ColumnInfo(name = "server_date")
    var serverDate: String? = null
    @ColumnInfo(name = "fk_currency")
    var fkCurrency: Int = 68
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 0 //0 NOT 1 UPDATE
    @ColumnInfo(name = "local_delete") //0 NOT 1 DELETE
    var localDeleted: Int = 0

    constructor(
        pkSubUser: Int,
        email: String?,
        appleId: String?,
        password: String?,
        name: String?,
        deleted: Int,
        columnAdd: Int,
        columnUpdate: Int,
        columnDelete: Int,
        fkSubscription: Int,
        serverDate: String?,
        fkCurrency: Int
    ) : this() {
        this.pkSubUser = pkSubUser
        this.email = email
        this.appleId = appleId
        this.password = password
        this.name = name
        this.deleted = deleted
        this.columnAdd = columnAdd
        this.columnUpdate = columnUpdate
        this.columnDelete = columnDelete
        this.fkSubscription = fkSubscription
        this.serverDate = serverDate
        this.fkCurrency = fkCurrency
    }

    constructor(cursor: Cursor) : this() {
        this.pkSubUser = Room.getInt(cursor, "pk_sub_user")
        this.email = Room.getString(cursor, "email")
        this.appleId = Room.getString(cursor, "apple_id")
        this.password = Room.getString(cursor, "password")
        this.name = Room.getString(cursor, "name")
        this.deleted = Room.getInt(cursor, "deleted")
        this.columnAdd = Room.getInt(cursor, "column_add")
        this.columnUpdate = Room.getInt(cursor, "column_update")
        this.columnDelete = Room.getInt(cursor, "column_delete")
        this.fkSubscription = Room.getInt(cursor, "fk_subscription")
        this.serverDate = Room.getString(cursor, "server_date")
        this.fkCurrency = Room.getInt(cursor, "fk_currency")
    }

    /**
     * apple_id is copied only when it is non-null and not empty, so an empty value leaves appleId
     * null, and json() then omits apple_id.
     */
    constructor(json: JSONObject) : this() {
        this.pkSubUser = getInt(json, "pk_sub_user")
        val appleId = getString(json, "apple_id")
        val email = getString(json, "email")
        if (email != null) {
            this.email = email
        }
        if(appleId != null && appleId != ""){
            this.appleId = appleId
        }
        this.password = getString(json, "password")
        this.name = getString(json, "name")
        this.deleted = getInt(json, "deleted")
        this.columnAdd = getInt(json, "column_add")
        this.columnUpdate = getInt(json, "column_update")
        this.columnDelete = getInt(json, "column_delete")
        this.fkSubscription = getInt(json, "fk_subscription")
        this.serverDate = getString(json, "server_date")
        this.fkCurrency = getInt(json, "fk_currency")
    }

    /**
     * Only email and apple_id are guarded. password, name and serverDate are put directly, and
     * JSONObject.put drops a key whose value is null, so a sub user with no name yields an object
     * without name. With update=false pk_sub_user is left out.
     */
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update)
            json.put("pk_sub_user", this.pkSubUser)
        if(this.email != null){
            json.put("email", this.email)
        }
        if(this.appleId != null){
            Log.d("ROOM_SUB_USER", "json: ${this.appleId}")
            json.put("apple_id", this.appleId)
        }
        json.put("password", this.password)
        json.put("name", this.name)
        json.put("deleted", this.deleted)
        json.put("column_add", this.columnAdd)
        json.put("column_update", this.columnUpdate)
        json.put("column_delete", this.columnDelete)
        json.put("fk_subscription", this.fkSubscription)
        json.put("server_date", this.serverDate)
        json.put("fk_currency", this.fkCurrency)
        return json
    }

    /**
     * The password is masked: a non-null password prints as ****, and a null one prints as null.
     */
    override fun toString(): String {
        return "EntitySubUser(pkSubUser=$pkSubUser, email=$email, appleId=$appleId, password=${password?.let { "****" }}, " +
                "name=$name, deleted=$deleted, columnAdd=$columnAdd, columnUpdate=$columnUpdate, " +
                "columnDelete=$columnDelete, fkSubscription=$fkSubscription, serverDate=$serverDate, " +
                "fkCurrency=$fkCurrency, localUpdate=$localUpdate, localDeleted=$localDeleted)"
    }

}
