/*
 * Maps one row of the users table to an object and builds it from a database Cursor, from a
 * JSONObject or from explicit values. fk_currency points at a currencies row, and deleting or
 * renumbering that row cascades to the user. Each constructor fills a different subset of fields,
 * so which fields are set depends on where the object came from. json writes the outgoing object,
 * optionally with the key and the password.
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

@Entity(tableName = "users",
    foreignKeys = arrayOf(ForeignKey(entity = EntityCurrency::class,
        parentColumns = arrayOf("pk_currency"), childColumns = arrayOf("fk_currency"),
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)
    )
)

class EntityUser:Services {
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "pk_user")
    var pkUser: Int = 0

    @ColumnInfo(name = "email")
    var email: String? = null

    @ColumnInfo(name = "apple_id")
    var appleId: String? = null

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "license")
    var license: Int = 0

    @ColumnInfo(name = "password")
    var password: String? = null

    @ColumnInfo(name = "deleted")
    var deleted: Int = 0

    @ColumnInfo(name = "country_code")
    var countryCode: String? = null

    @ColumnInfo(name = "city")
    var city: String? = null

    @ColumnInfo(name = "date_disabled")
    var dateDisabled: String? = null

    // Starts at 68 and keeps that value only after the no-argument constructor. Every other
    // constructor overwrites it.
    @ColumnInfo(name = "fk_currency")
    var fkCurrency = 68

    @ColumnInfo(name = "session_finish")
    var sessionFinish: String? = null

    // Only the full constructor sets localUpdate. The cursor and JSON constructors leave it at 0,
    // and json never sends it.
    @ColumnInfo(name = "local_update")
    var localUpdate = 0

    // Read only by the JSON constructor but sent by json. A user built from a cursor therefore has
    // serverDate null.
    @ColumnInfo(name = "server_date")
    var serverDate: String? = null

    // Takes no password, deleted or serverDate, so these stay null, 0 and null.
    constructor(pkUser: Int, email: String?, appleId: String?, name: String?, license:Int, countryCode: String?, city: String?, dateDisabled: String?, fkCurrency: Int, sessionFinish: String?, localUpdate: Int) {
        this.pkUser = pkUser
        this.email = email
        this.appleId = appleId
        this.name = name
        this.license = license
        this.countryCode = countryCode
        this.city = city
        this.dateDisabled = dateDisabled
        this.fkCurrency = fkCurrency
        this.sessionFinish = sessionFinish
        this.localUpdate = localUpdate
    }

    // Reads password, deleted and license but not localUpdate or serverDate, which keep 0 and
    // null.
    constructor(cursor: Cursor) {
        this.pkUser = Room.getInt(cursor,"pk_user")
        this.email = Room.getString(cursor,"email")
        this.appleId = Room.getString(cursor,"apple_id")
        this.name = Room.getString(cursor, "name")
        this.password = Room.getString(cursor,"password")
        this.deleted = Room.getInt(cursor,"deleted")
        this.countryCode = Room.getString(cursor,"country_code")
        this.city = Room.getString(cursor,"city")
        this.dateDisabled = Room.getString(cursor,"date_disabled")
        this.fkCurrency = Room.getInt(cursor,"fk_currency")
        this.sessionFinish = Room.getString(cursor,"session_finish")
        this.license = Room.getInt(cursor, "license")
    }

    // pk_user is added only when update is true, email only when it is not null, apple_id only
    // when it is neither null nor empty, and password only when includePassword is true. Android's
    // JSONObject.put drops any other null value, so a null name or city is absent from the result.
    fun json(update: Boolean, includePassword: Boolean): JSONObject {
        val json = JSONObject()
        if (update) json.put("pk_user",pkUser)
        if (email != null) json.put("email",email)
        if (appleId != "" && appleId != null) json.put("apple_id",appleId)
        if (includePassword) json.put("password",this.password)
        json.put("name",name)
        json.put("license",license)
        json.put("deleted",deleted)
        json.put("country_code",countryCode)
        json.put("city",city)
        json.put("date_disabled",dateDisabled)
        json.put("fk_currency",fkCurrency)
        json.put("date_disabled",dateDisabled)
        json.put("session_finish", sessionFinish)
        json.put("server_date", serverDate)
        return json
    }

    override fun toString(): String {
        return "EntityUser(pkUser=$pkUser, email=$email, appleId=$appleId, name=$name, license=$license, password=$password, deleted=$deleted, countryCode=$countryCode, city=$city, dateDisabled=$dateDisabled, fkCurrency=$fkCurrency, sessionFinish=$sessionFinish, localUpdate=$localUpdate, serverDate=$serverDate)"
    }

    constructor()

    constructor(json: JSONObject) {
        this.pkUser = getInt(json,"pk_user")
        this.email =  getString(json,"email")
        this.appleId =  getString(json,"apple_id")
        this.name =  getString(json,"name")
        this.license =  getInt(json, "license")
        this.password =  getString(json,"password")
        this.deleted =  getInt(json,"deleted")
        this.countryCode =  getString(json,"country_code")
        this.city =  getString(json,"city")
        // dateDisabled and sessionFinish are stored only when the value read is not an empty
        // string. For example, "session_finish":"" leaves sessionFinish at null.
        val dateDisabled =  getString(json,"date_disabled")
        if (dateDisabled != "") this.dateDisabled = dateDisabled
        this.fkCurrency =  getInt(json,"fk_currency")
        val sessionFinish =  getString(json,"session_finish")
        this.serverDate = getString(json, "server_date")
        if (sessionFinish != "") this.sessionFinish = sessionFinish
    }
}
