/*
 * Maps one row of the projects table, each tied to a subscription through a cascading foreign key.
 * Instances come from Room, from two value constructors, from a Cursor or from a server JSON
 * object, and json() turns one back into JSON. Every non-Room constructor sets localUpdate to 1,
 * and json() resets it to 0 while building its output.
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

@Entity(
    tableName = "projects",
    foreignKeys = [
        ForeignKey(
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE,
            entity = EntitySubscription::class,
            parentColumns = ["pk_subscription"],
            childColumns = ["fk_subscription"]
        )
    ]
)
class EntityProject() : Services() {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_project")
    var pkProject: Int = 0
    @ColumnInfo(name = "project_name")
    var projectName: String = ""
    @ColumnInfo(name = "initial_balance")
    var initialBalance: Double = 0.0
    @ColumnInfo(name = "deleted")
    var deleted: Int = 0
    @ColumnInfo(name = "server_date")
    var serverDate: String? = null
    @ColumnInfo(name = "fk_subscription")
    var fkSubscription: Int = 0
    @ColumnInfo(name = "local_update")
    var localUpdate: Int = 1
    @ColumnInfo(name = "local_delete") //0 NOT 1 DELETE
    var localDeleted: Int = 0
    /**
     * Neither selected nor localDeleted is read from the cursor or JSON or written by json(), so
     * both keep their default of 0 in these constructors.
     */
    @ColumnInfo(name = "selected")
    var selected: Int = 0

    constructor(
        projectName: String,
        initialBalance: Double,
        deleted: Int
    ) : this() {
        this.localUpdate = 1
        this.projectName = projectName
        this.initialBalance = initialBalance
        this.deleted = deleted
    }

    constructor(
        projectName: String,
        initialBalance: Double,
        deleted: Int,
        serverDate: String?,
        fkSubscription: Int
    ) : this() {
        this.localUpdate = 1
        this.projectName = projectName
        this.initialBalance = initialBalance
        this.deleted = deleted
        this.serverDate = serverDate
        this.fkSubscription = fkSubscription
    }

    /**
     * The name is forced non-null with !!, so a NULL project_name throws a NullPointerException
     * here, and the same happens in the JSON constructor.
     */
    constructor(cursor: Cursor) : this() {
        this.localUpdate = 1
        this.pkProject = Room.getInt(cursor, "pk_project")
        this.projectName = Room.getString(cursor, "project_name")!!
        this.initialBalance = Room.getDouble(cursor, "initial_balance")
        this.deleted = Room.getInt(cursor, "deleted")
        this.serverDate = Room.getString(cursor, "server_date")
        this.fkSubscription = Room.getInt(cursor, "fk_subscription")
    }

    constructor(json: JSONObject) : this() {
        this.localUpdate = 1
        this.pkProject = getInt(json, "pk_project")
        this.projectName = getString(json, "project_name")!!
        this.initialBalance = getDouble(json, "initial_balance")
        this.deleted = getInt(json, "deleted")
        this.serverDate = getString(json, "server_date")
        this.fkSubscription = getInt(json, "fk_subscription")
    }

    /**
     * Has a side effect: it sets localUpdate to 0 on this instance, so later reads or saves of
     * this object see the cleared flag. With update=false pk_project is omitted, and a null
     * serverDate is dropped by JSONObject.put.
     */
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update)
            json.put("pk_project", this.pkProject)
        this.localUpdate = 0
        json.put("project_name", this.projectName)
        json.put("initial_balance", this.initialBalance)
        json.put("deleted", this.deleted)
        json.put("server_date", this.serverDate)
        json.put("fk_subscription", this.fkSubscription)
        return json
    }

    override fun toString(): String {
        return "EntityProject(pkProject=$pkProject, projectName='$projectName', initialBalance=$initialBalance, " +
                "deleted=$deleted, serverDate=$serverDate, fkSubscription=$fkSubscription)"
    }

}
