/*
 * Maps one row of the preferences table, a set of integer settings that belongs to either an owner
 * user or a sub user. A row is created empty for Room, for a parent from a flag and key, from a
 * raw Cursor, or from a server JSON object, and json() turns it back into JSON. The flag, cursor
 * and JSON constructors each set only one of fkUser and fkSubUser, and json() sends whichever is
 * non-null, trying fkUser first.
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

/**
 * Both foreign keys cascade, so deleting or renumbering the parent user or sub user row deletes or
 * updates its preference row.
 */
@Entity(
    tableName = "preferences",
    foreignKeys = [
        ForeignKey(
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE,
            entity = EntityUser::class,
            parentColumns = ["pk_user"],
            childColumns = ["fk_user"]
        ),
        ForeignKey(
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE,
            entity = EntitySubUser::class,
            parentColumns = ["pk_sub_user"],
            childColumns = ["fk_sub_user"]
        )
    ]
)
class EntityPreference() : Services() {
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_preference")
    var pkPreference: Int = 0
    @ColumnInfo(name = "fk_user")
    var fkUser: Int? = null
    @ColumnInfo(name = "fk_sub_user")
    var fkSubUser: Int? = null
    @ColumnInfo(name = "symbol_side")
    var symbolSide: Int = 0
    @ColumnInfo(name = "show_symbol")
    var showSymbol: Int = 1
    @ColumnInfo(name = "show_isocode")
    var showIsoCode: Int = 0
    @ColumnInfo(name = "decimal_format")
    var decimalFormat: Int = 0
    @ColumnInfo(name = "decimal_number")
    var decimalNumber: Int = 2
    @ColumnInfo(name = "date_format")
    var dateFormat: Int = 1
    @ColumnInfo(name = "time_format")
    var timeFormat: Int = 1
    @ColumnInfo(name = "server_date")
    var serverDate: String? = null
    /**
     * Not read from the cursor or JSON and not written by json(), so it keeps its default of 0 in
     * every constructor here.
     */
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 0

    /**
     * Starts from the field defaults and links the row to one parent; for example isOwner=true and
     * pk=5 give fkUser=5 and fkSubUser=null.
     */
    constructor(isOwner: Boolean, pk: Int) : this() {
        if (isOwner) {
            fkUser = pk
        } else {
            fkSubUser = pk
        }
    }

    constructor(cursor: Cursor) : this() {
        pkPreference = Room.getInt(cursor, "pk_preference")
        val subUser = Room.getInt(cursor, "fk_sub_user")
        // A 0 from the cursor is taken as "no sub user". As in the JSON constructor, only one key
        // is set: a sub user's row keeps fkUser null, and an owner's row keeps fk_user (0 is the
        // local user) with fkSubUser null, so the sub_users foreign key is not checked.
        if (subUser != 0) fkSubUser = subUser else fkUser = Room.getInt(cursor, "fk_user")
        symbolSide = Room.getInt(cursor, "symbol_side")
        showSymbol = Room.getInt(cursor, "show_symbol")
        showIsoCode = Room.getInt(cursor, "show_iso_code")
        decimalFormat = Room.getInt(cursor, "decimal_format")
        decimalNumber = Room.getInt(cursor, "decimal_number")
        dateFormat = Room.getInt(cursor, "date_format")
        timeFormat = Room.getInt(cursor, "time_format")
        serverDate = Room.getString(cursor, "server_date")
    }

    /**
     * JSONObject.isNull is true both for an explicit null and for a missing key, so an object
     * without fk_sub_user is read as an owner's preference.
     */
    constructor(json: JSONObject) : this() {
        pkPreference = getInt(json, "pk_preference")
        if (json.isNull("fk_sub_user")) {
            fkUser = getInt(json, "fk_user")
        } else {
            fkSubUser = getInt(json, "fk_sub_user")
        }
        symbolSide = getInt(json, "symbol_side")
        showSymbol = getInt(json, "show_symbol")
        showIsoCode = getInt(json, "show_isocode")
        decimalFormat = getInt(json, "decimal_format")
        decimalNumber = getInt(json, "decimal_number")
        dateFormat = getInt(json, "date_format")
        timeFormat = getInt(json, "time_format")
        serverDate = getString(json, "server_date")
    }

    /**
     * With update=false pk_preference is left out. JSONObject.put with a null value removes the
     * key, so a null serverDate gives no server_date entry, and a row with both foreign keys null
     * gives no foreign key entry.
     */
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update)
            json.put("pk_preference", pkPreference)
        if (fkUser != null) {
            json.put("fk_user", fkUser)
        } else {
            json.put("fk_sub_user", fkSubUser)
        }
        json.put("symbol_side", symbolSide)
        json.put("show_symbol", showSymbol)
        json.put("show_isocode", showIsoCode)
        json.put("decimal_format", decimalFormat)
        json.put("decimal_number", decimalNumber)
        json.put("time_format", timeFormat)
        json.put("date_format", dateFormat)
        json.put("server_date", serverDate)
        return json
    }

    override fun toString(): String {
        return "EntityPreference(pkPreference=$pkPreference, fkUser=$fkUser, fkSubUser=$fkSubUser, " +
                "symbolSide=$symbolSide, showSymbol=$showSymbol, showIsoCode=$showIsoCode, " +
                "decimalFormat=$decimalFormat, decimalNumber=$decimalNumber, dateFormat=$dateFormat, " +
                "timeFormat=$timeFormat, serverDate=$serverDate)"
    }

}
