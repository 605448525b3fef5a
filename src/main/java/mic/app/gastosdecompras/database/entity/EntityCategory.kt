/*
 * Room row for the categories table, tied to a subscription through fk_subscription with CASCADE.
 * A row can be built empty, from a name and sign, from a raw Cursor, or from a server JSONObject
 * through the Services helpers getInt and getString. json() goes the other way, for upload.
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
    tableName = "categories",
    foreignKeys = [
        ForeignKey(
            entity = EntitySubscription::class,
            parentColumns = [
                "pk_subscription",
            ],
            childColumns = [
                "fk_subscription",
            ],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ],
)

class EntityCategory: Services {

	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "pk_category")
	var pkCategory = 0

	@ColumnInfo(name = "category_name")
	var categoryName = ""

	/**
	 * Defaults to "-" until a constructor or caller sets it.
	 */
	@ColumnInfo(name = "sign")
	var sign:String = "-"

	@ColumnInfo(name = "server_date")
	var serverDate: String? = null

	@ColumnInfo(name = "deleted")
	var deleted = 0

	@ColumnInfo(name = "fk_subscription")
	var fkSubscription = 0

	/**
	 * Every constructor leaves this at 1 except the Cursor one, which copies the stored value. A
	 * category built from JSON is therefore also flagged 1.
	 */
	@ColumnInfo(name = "local_update")
	var localUpdate = 1

	/**
	 * Neither the Cursor nor the JSON constructor reads this, and json() does not write it, so it
	 * stays 0 on those paths.
	 */
	@ColumnInfo(name = "local_delete")
	var localDeleted = 0

	override fun toString(): String {
		return "EntityCategory(pkCategory=$pkCategory, categoryName='$categoryName', sign='$sign', serverDate=$serverDate, deleted=$deleted, fkSubscription=$fkSubscription, localUpdate=$localUpdate, localDeleted=$localDeleted)"
	}

	/**
	 * pk_category is sent only when update is true, so a new category goes without a key and an
	 * edited one carries it. server_date and the local flags are never sent.
	 */
	fun json(update:Boolean): JSONObject {
		val json = JSONObject()
		if(update) {
			json.put("pk_category", pkCategory)
		}
		json.put("category_name", categoryName)
		json.put("sign", sign)
		json.put("deleted", deleted)
		json.put("fk_subscription", fkSubscription)
		return json
	}

	constructor(categoryName:String, sign:String) {
		localUpdate = 1
		this.categoryName = categoryName
		this.sign = sign
	}

	constructor() {
		localUpdate = 1
	}

	constructor(cursor: Cursor) {

		pkCategory = Room.getInt(cursor,"pk_category")

		localUpdate = Room.getInt(cursor,"local_update")

		// The !! makes a null from Room.getString for category_name or sign throw
		// NullPointerException instead of storing null.
		categoryName = Room.getString(cursor,"category_name")!!

		sign = Room.getString(cursor,"sign")!!

		// server_date can be NULL and stays null here.
		serverDate = Room.getString(cursor, "server_date")

		deleted = Room.getInt(cursor, "deleted")

		fkSubscription = Room.getInt(cursor, "fk_subscription")

	}

	constructor(json: JSONObject) {

		pkCategory = getInt(json, "pk_category")

		categoryName = getString(json, "category_name")

		sign = getString(json, "sign")

		serverDate = getString(json, "server_date")

		deleted = getInt(json, "deleted")

		fkSubscription = getInt(json, "fk_subscription")

	}
}
