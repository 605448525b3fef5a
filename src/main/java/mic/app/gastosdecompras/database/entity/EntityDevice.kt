/*
 * Holds one device row, a device named, modelled and versioned and tied to a user or sub-user, and
 * converts it between Room, a query Cursor and JSON. Room builds instances through the empty
 * constructor and the annotated fields. A Cursor or a received JSONObject goes through its own
 * constructor. The six-argument constructor fills the descriptive fields and leaves pkDevice at 0
 * and sessionFinish null. json() turns any instance back into a JSONObject.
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
 * Both foreign keys cascade, so deleting or renumbering a user or sub-user row also deletes or
 * renumbers the device rows that point at it.
 */
@Entity(
    tableName = "device",
    foreignKeys = [
        ForeignKey(
            entity = EntityUser::class,
            parentColumns = ["pk_user"],
            childColumns = ["fk_user"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = EntitySubUser::class,
            parentColumns = ["pk_sub_user"],
            childColumns = ["fk_sub_user"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
class EntityDevice : Services {
    @ColumnInfo("pk_device")
    @PrimaryKey(autoGenerate = true)
    var pkDevice: Int = 0

    @ColumnInfo("name")
    var name: String? = null

    @ColumnInfo("model")
    var model: String? = null

    @ColumnInfo("phone_version")
    var phoneVersion: String? = null

    @ColumnInfo("fk_user")
    var fkUser: Int? = null

    @ColumnInfo("fk_sub_user")
    var fkSubUser: Int? = null

    @ColumnInfo("app_version")
    var appVersion: String? = null

    @ColumnInfo("session_finish")
    var sessionFinish: String? = null

    /**
     * When update is false, pk_device is left out. When it is true, the current pkDevice is sent,
     * which is 0 if the row was never stored. JSONObject.put with a null value drops the key, so a
     * null name or fkSubUser is absent rather than written as null.
     */
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update) json.put("pk_device", pkDevice)
        json.put("name", name)
        json.put("model", model)
        json.put("phone_version", phoneVersion)
        json.put("fk_user", fkUser)
        json.put("fk_sub_user", fkSubUser)
        json.put("app_version", appVersion)
        json.put("session_finish", sessionFinish)
        return json
    }

    constructor()

    constructor(
        name: String,
        model: String,
        phoneVersion: String,
        fkUser: Int?,
        fkSubUser: Int?,
        appVersion: String?
    ) {
        this.name = name
        this.model = model
        this.phoneVersion = phoneVersion
        this.fkUser = fkUser
        this.fkSubUser = fkSubUser
        this.appVersion = appVersion
    }

    constructor(cursor: Cursor) {
        pkDevice = Room.getInt(cursor, "pk_device")
        name = Room.getString(cursor, "name")
        model = Room.getString(cursor, "model")
        phoneVersion = Room.getString(cursor, "phone_version")
        // A read of 0 is taken as no reference and fkUser stays null, while a read of 7 sets
        // fkUser to 7. The same rule applies to fk_sub_user below and to both keys in the JSON
        // constructor.
        Room.getInt(cursor, "fk_user").let {
            if (it != 0) this.fkUser = it
        }
        Room.getInt(cursor, "fk_sub_user").let {
            if (it != 0) this.fkSubUser = it
        }
        appVersion = Room.getString(cursor, "app_version")
        sessionFinish = Room.getString(cursor, "session_finish")
    }

    constructor(json: JSONObject) {
        pkDevice = getInt(json, "pk_device")
        name = getString(json, "name")
        model = getString(json, "model")
        phoneVersion = getString(json, "phone_version")
        getInt(json, "fk_user").let {
            if (it != 0) this.fkUser = it
        }
        getInt(json, "fk_sub_user").let {
            if (it != 0) this.fkSubUser = it
        }
        appVersion = getString(json, "app_version")
        sessionFinish = getString(json, "session_finish")
    }

    override fun toString(): String {
        return "EntityDevice(" +
                "pkDevice=$pkDevice, " +
                "name=$name, " +
                "model=$model, " +
                "phoneVersion=$phoneVersion, " +
                "fkUser=$fkUser, " +
                "fkSubUser=$fkSubUser, " +
                "appVersion=$appVersion, " +
                "sessionFinish=$sessionFinish" +
                ")"
    }
}
