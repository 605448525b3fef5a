/*
 * Room row for the currencies table, holding an ISO code and a symbol. It can be built empty, from
 * explicit values, or from a Cursor.
 */
package mic.app.gastosdecompras.database.entity

import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mic.app.gastosdecompras.database.Room

@Entity(
	tableName = "currencies"
)

class EntityCurrency {

	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "pk_currency")
	var pkCurrency = 0

	@ColumnInfo(name = "iso_code")
	var isoCode = ""

	@ColumnInfo(name = "symbol")
	var symbol = ""

	constructor() {}

	constructor(isoCode:String, symbol:String) {
		this.isoCode = isoCode
		this.symbol = symbol
	}

	constructor(cursor: Cursor) {

		pkCurrency = Room.getInt(cursor, "pk_currency")

		// apply runs only on a non-null string, so a NULL column keeps the empty-string default.
		Room.getString(cursor, "iso_code")?.apply {
			isoCode = this
		}

		Room.getString(cursor, "symbol")?.apply {
			symbol = this
		}
	}
}
