/*
 * Holds one row of the movements table and converts it between Room, a query Cursor and JSON. A
 * row is an amount with a sign, dates split into day, week, fortnight, month and year, and links
 * to a project, category, user and optional sub-user. Rows arrive from Room, a Cursor or a
 * received JSONObject and leave through json(), and the long constructor builds a new movement in
 * code. localUpdate and localDeleted belong to the Room side only: neither the Cursor nor the JSON
 * constructor reads them, and json() never writes them.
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
 * All four foreign keys cascade, so removing a project, category, user or sub-user removes its
 * movements too.
 */
@Entity(
    tableName = "movements",
    foreignKeys = [
        ForeignKey(
            entity = EntityProject::class,
            parentColumns = ["pk_project"],
            childColumns = ["fk_project"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = EntityCategory::class,
            parentColumns = ["pk_category"],
            childColumns = ["fk_category"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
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
class EntityMovement : Services {
    /**
     * Stays 0 on every constructor path, since none of them sets it.
     */
    @ColumnInfo("local_delete")
    var localDeleted: Int = 0

    @ColumnInfo("sign")
    var sign: String = "-"

    /**
     * Starts at 1 on every new object. The long constructor sets it to 1 again, and the Cursor and
     * JSON constructors keep the default, so a row read back through either also reports 1.
     */
    @ColumnInfo("local_update")
    var localUpdate: Int = 1

    @ColumnInfo("amount")
    var amount: Double = 0.0

    @ColumnInfo("detail")
    var detail: String? = null

    @ColumnInfo("date_idx")
    var dateIdx: String? = null

    @ColumnInfo("date")
    var date: String? = null

    @ColumnInfo("hour")
    var hour: String? = null

    @ColumnInfo("day")
    var day: Int? = null

    @ColumnInfo("week")
    var week: Int? = null

    @ColumnInfo("fortnight")
    var fortnight: Int? = null

    @ColumnInfo("month")
    var month: Int? = null

    @ColumnInfo("year")
    var year: Int? = null

    /**
     * Unlike fkSubUser, these three keys are non-null Ints defaulting to 0, and json() always
     * writes them, 0 included.
     */
    @ColumnInfo("fk_project")
    var fkProject: Int = 0

    @ColumnInfo("fk_category")
    var fkCategory: Int = 0

    @ColumnInfo("fk_user")
    var fkUser: Int = 0

    @ColumnInfo("fk_sub_user")
    var fkSubUser: Int? = null

    @ColumnInfo("server_date")
    var serverDate: String? = null

    @ColumnInfo("pk_movement")
    @PrimaryKey(autoGenerate = true)
    var pkMovement: Int = 0

    /**
     * When update is false, pk_movement is omitted. Null fields such as detail or day are dropped
     * by JSONObject.put, while amount, sign and the three non-null keys are always present.
     */
    fun json(update: Boolean): JSONObject {
        val json = JSONObject()
        if (update) json.put("pk_movement", pkMovement)
        json.put("amount", amount)
        json.put("sign", sign)
        json.put("detail", detail)
        json.put("date_idx", dateIdx)
        json.put("date", date)
        json.put("hour", hour)
        json.put("day", day)
        json.put("week", week)
        json.put("fortnight", fortnight)
        json.put("month", month)
        json.put("year", year)
        json.put("fk_project", fkProject)
        json.put("fk_category", fkCategory)
        json.put("fk_user", fkUser)
        // fk_sub_user is written only when it is set and non-zero, so null or 0 leaves it out and
        // 4 writes 4.
        fkSubUser?.let { if (it != 0) json.put("fk_sub_user", fkSubUser) }
        json.put("server_date", serverDate)
        return json
    }

    constructor()

    constructor(cursor: Cursor) {
        pkMovement = Room.getInt(cursor, "pk_movement")
        amount = Room.getDouble(cursor, "amount")
        // The !! throws NullPointerException when the sign column reads null, so the row must
        // carry a sign. The JSON constructor applies the same check.
        sign = Room.getString(cursor, "sign")!!
        detail = Room.getString(cursor, "detail")
        dateIdx = Room.getString(cursor, "date_idx")
        date = Room.getString(cursor, "date")
        hour = Room.getString(cursor, "time")
        day = Room.getInt(cursor, "day")
        week = Room.getInt(cursor, "week")
        fortnight = Room.getInt(cursor, "fortnight")
        month = Room.getInt(cursor, "month")
        year = Room.getInt(cursor, "year")
        fkProject = Room.getInt(cursor, "fk_project")
        fkCategory = Room.getInt(cursor, "fk_category")
        fkUser = Room.getInt(cursor, "fk_user")
        // A 0 read for fk_sub_user leaves fkSubUser null. This matches the JSON constructor and
        // json(), which both treat 0 as no sub-user.
        Room.getInt(cursor, "fk_sub_user").also {
            if (it != 0) fkSubUser = it
        }
        serverDate = Room.getString(cursor, "server_date")
    }

    constructor(json: JSONObject) {
        pkMovement = getInt(json, "pk_movement")
        amount = getDouble(json, "amount")
        sign = getString(json, "sign")!!
        detail = getString(json, "detail")
        dateIdx = getString(json, "date_idx")
        date = getString(json, "date")
        hour = getString(json, "hour")
        day = getInt(json, "day")
        week = getInt(json, "week")
        fortnight = getInt(json, "fortnight")
        month = getInt(json, "month")
        year = getInt(json, "year")
        fkProject = getInt(json, "fk_project")
        fkCategory = getInt(json, "fk_category")
        fkUser = getInt(json, "fk_user")
        getInt(json, "fk_sub_user").also {
            if (it != 0) fkSubUser = it
        }
        serverDate = getString(json, "server_date")
    }

    /**
     * Builds a movement in code, with pkMovement and localDeleted staying 0.
     */
    constructor(
        amount: Double,
        sign: String,
        detail: String?,
        dateIdx: String?,
        date: String?,
        hour: String?,
        day: Int?,
        week: Int?,
        fortnight: Int?,
        month: Int?,
        year: Int?,
        fkProject: Int,
        fkCategory: Int,
        fkUser: Int,
        fkSubUser: Int?,
        serverDate: String?
    ) {
        this.localUpdate = 1
        this.amount = amount
        this.sign = sign
        this.detail = detail
        this.dateIdx = dateIdx
        this.date = date
        this.hour = hour
        this.day = day
        this.week = week
        this.fortnight = fortnight
        this.month = month
        this.year = year
        this.fkProject = fkProject
        this.fkCategory = fkCategory
        this.fkUser = fkUser
        // A sub-user of 0 is stored as null, so passing 0 or null gives the same object.
        fkSubUser?.let { if (it != 0) this.fkSubUser = fkSubUser }
        this.serverDate = serverDate
    }

    /**
     * Unlike json(), the text includes localUpdate and localDeleted.
     */
    override fun toString(): String {
        return "EntityMovement(" +
                "pkMovement=$pkMovement, " +
                "amount=$amount, " +
                "sign='$sign', " +
                "detail=$detail, " +
                "dateIdx=$dateIdx, " +
                "date=$date, " +
                "hour=$hour, " +
                "day=$day, " +
                "week=$week, " +
                "fortnight=$fortnight, " +
                "month=$month, " +
                "year=$year, " +
                "fkProject=$fkProject, " +
                "fkCategory=$fkCategory, " +
                "fkUser=$fkUser, " +
                "fkSubUser=$fkSubUser, " +
                "serverDate=$serverDate, " +
                "localUpdate=$localUpdate, " +
                "localDeleted=$localDeleted)"
    }
}
