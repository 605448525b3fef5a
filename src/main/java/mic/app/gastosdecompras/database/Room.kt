/*
 * Defines the app's Room database: the annotated abstract class lists nine entity tables and
 * exposes one DAO accessor per table, while its companion object holds the schema version, string
 * key names and static helpers. Callers get the shared database through database(), which builds
 * it once from the application context and caches it in a volatile field. Seed helpers build
 * default category, currency and project lists for callers to insert, flagging rows with
 * localUpdate when a nonzero subscription key is given. The cursor readers pull one named column
 * from the cursor's current row and return a default instead of throwing.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.room.Database
import androidx.room.RoomDatabase
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.dao.DaoCategory
import mic.app.gastosdecompras.database.dao.DaoCurrency
import mic.app.gastosdecompras.database.dao.DaoDevice
import mic.app.gastosdecompras.database.dao.DaoMovement
import mic.app.gastosdecompras.database.dao.DaoPreference
import mic.app.gastosdecompras.database.dao.DaoProject
import mic.app.gastosdecompras.database.dao.DaoSubUser
import mic.app.gastosdecompras.database.dao.DaoSubscription
import mic.app.gastosdecompras.database.dao.DaoUser
import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntityDevice
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.utils.Functions

/**
 * Registers the nine entity classes as tables; exportSchema = false means Room writes no schema
 * file at build time, so nothing outside this class records the table layout.
 */
@Database(entities = [EntityCategory::class, EntityCurrency::class, EntityDevice::class, EntityMovement::class, EntityPreference::class, EntityProject::class, EntitySubscription::class, EntitySubUser::class, EntityUser::class], version = Room.DATABASE_VERSION, exportSchema = false)
abstract class Room : RoomDatabase() {

    /**
     * Room generates the bodies of these abstract accessors, one DAO per entity listed in the
     * annotation.
     */
    abstract fun DaoCategory(): DaoCategory
    abstract fun DaoCurrency(): DaoCurrency
    abstract fun DaoDevice(): DaoDevice
    abstract fun DaoMovement(): DaoMovement
    abstract fun DaoPreference(): DaoPreference
    abstract fun DaoProject(): DaoProject
    abstract fun DaoSubscription(): DaoSubscription
    abstract fun DaoSubUser(): DaoSubUser
    abstract fun DaoUser(): DaoUser

    companion object {

        const val DATABASE_VERSION = 13

        /**
         * Compile-time string keys grouped by record kind; being const, they can appear inside
         * annotations and string templates as well as in ordinary code.
         */
        const val TOKEN = "token"
        const val SESSION_FINISH = "session_finish"

        const val PK_USER = "pk_user"
        const val TYPE = "type"
        const val APPLE_ID = "apple_id"
        const val NAME = "name"
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val INITIAL_BALANCE = "initial_balance"
        const val HOUR = "hour"
        const val SERVER_DATE = "server_date"

        const val USERS = "users"

        const val PK_PROJECT = "pk_project"
        const val FK_SUBSCRIPTION = "fk_subscription"
        const val PROJECT_NAME = "project_name"
        const val AMOUNT = "amount"
        const val SELECTED = "selected"
        const val PROJECTS = "projects"

        const val PK_CURRENCY = "pk_currency"
        const val ISO_CODE = "iso_code"
        const val SYMBOL = "symbol"
        const val SYMBOL_SIDE = "symbol_side"
        const val SHOW_ISOCODE = "show_isocode"
        const val SHOW_SYMBOL = "show_symbol"
        const val CURRENCIES = "currencies"

        const val PK_PREFERENCE = "pk_preference"
        const val FK_CATEGORY = "fk_category"
        const val FK_CURRENCY = "fk_currency"
        const val FK_PROJECT = "fk_project"
        const val DATE_FORMAT = "date_format"
        const val TIME_FORMAT = "time_format"
        const val DECIMAL_FORMAT = "decimal_format"
        const val DECIMAL_NUMBER = "decimal_number"
        const val DEVICE = "device"
        const val MODEL = "model"
        const val PHONE_VERSION = "phone_version"
        const val APP_VERSION = "app_version"
        const val PREFERENCES = "preferences"

        const val PK_MOVEMENT = "pk_movement"
        const val DATE = "date"
        const val DAY = "day"
        const val WEEK = "week"
        const val FORTNIGHT = "fortnight"
        const val MONTH = "month"
        const val YEAR = "year"
        const val DETAIL = "detail"
        const val FK_SUB_USER = "fk_sub_user"
        const val MOVEMENTS = "movements"
        const val DATE_IDX = "date_idx"

        const val PK_DEVICE = "pk_device"
        const val FK_USER = "fk_user"

        const val PK_CATEGORY = "pk_category"
        const val CATEGORY_NAME = "category_name"
        const val SIGN = "sign"
        const val CATEGORIES = "categories"

        const val PK_SUB_USER = "pk_sub_user"
        const val SUB_USERS = "sub_users"

        const val DATE_DISABLED = "date_disabled"
        const val DELETED = "deleted"
        const val LOCAL_UPDATE = "local_update"
        const val LOCAL_DELETE = "local_delete"

        const val PK_SUBSCRIPTION = "pk_subscription"
        const val FINISH = "finish"
        const val LICENSE = "license"
        const val ORDER_ID = "order_id"
        const val COUNTRY_CODE = "country_code"
        const val CITY = "city"
        const val SUBSCRIPTION_START = "subscription_start"
        const val SUBSCRIPTION_FINISH = "subscription_finish"
        const val SUBSCRIPTIONS = "subscriptions"

        /**
         * Three further keys, kept apart from the per-record groups above.
         */
        const val COLUMN_DELETE = "column_delete"
        const val COLUMN_UPDATE = "column_update"
        const val COLUMN_ADD = "column_add"

        /**
         * File name given to databaseBuilder; changing it makes Room open a different, empty
         * database file instead of the existing one.
         */
        private const val DATABASE_NAME = "database-room"

        /**
         * Non-const accessor returning the same value as DATABASE_VERSION.
         */
        val version: Int
            get() = DATABASE_VERSION

        /**
         * Builds, without touching the database, one category per entry of the income string array
         * and then one per entry of the expense array, in that order. With 3 income and 4 expense
         * strings the result has 7 items: the first 3 carry sign "+" and the last 4 carry sign
         * "-".
         */
        fun getCategories(context: Context, fkSubscription: Int): ArrayList<EntityCategory> {
            Log.i("ROOM_CLASS", "getCategories: $fkSubscription")
            val c_list: ArrayList<EntityCategory> = ArrayList()
            var sCategory: String
            val categoryListIncome = context.resources.getStringArray(R.array.categories_income)
            for (j in categoryListIncome) {
                sCategory = j
                // The sign string is the only thing that separates income categories from expense
                // categories here.
                val mCategory = EntityCategory(sCategory, "+")
                mCategory.fkSubscription = fkSubscription
                // A key of 0 is taken as no subscription, so localUpdate keeps the entity's
                // default; any other key sets it to 1 on every row.
                if (fkSubscription != 0) mCategory.localUpdate = 1
                c_list.add(mCategory)
            }
            val categoryListExpense = context.resources.getStringArray(R.array.categories_expense)
            for (i in categoryListExpense) {
                sCategory = i
                val mCategory = EntityCategory(sCategory, "-")
                mCategory.fkSubscription = fkSubscription
                if (fkSubscription != 0) mCategory.localUpdate = 1
                c_list.add(mCategory)
            }

            return c_list
        }

        /**
         * Returns a newly built list on every call, so callers may change it freely. Entries keep
         * the order written here, which is not strictly alphabetical by code. Several codes share
         * one symbol (ARS, AUD and USD all use "$"), so a symbol alone cannot identify a currency.
         */
        fun getCurrencies(): ArrayList<EntityCurrency> {
            val list: ArrayList<EntityCurrency> = ArrayList()
            list.add(EntityCurrency("AED", "\u062F.\u0625"))
            list.add(EntityCurrency("AKZ", "Kz"))
            list.add(EntityCurrency("AFS", "Af"))
            list.add(EntityCurrency("ARS", "$"))
            list.add(EntityCurrency("AUD", "$"))
            list.add(EntityCurrency("AZN", "\u043c\u0430\u043d."))
            list.add(EntityCurrency("BAM", "KM"))
            list.add(EntityCurrency("BDT", "\u09F3"))
            list.add(EntityCurrency("BGN", "\u043B\u0432."))
            list.add(EntityCurrency("BHD", "\t.\u062F.\u0628"))
            list.add(EntityCurrency("BOB", "Bs."))
            list.add(EntityCurrency("BTC", "\u0243"))
            list.add(EntityCurrency("BRL", "R$"))
            list.add(EntityCurrency("CAD", "C$"))
            list.add(EntityCurrency("CHF", "Fr."))
            list.add(EntityCurrency("CLP", "$"))
            list.add(EntityCurrency("CNY", "\u00a5"))
            list.add(EntityCurrency("COP", "$"))
            list.add(EntityCurrency("CRC", "\u20a1"))
            list.add(EntityCurrency("CZK", "K\u010d"))
            list.add(EntityCurrency("DKK", "kr"))
            list.add(EntityCurrency("DOP", "RD$"))
            list.add(EntityCurrency("EGP", "\u062C.\u0645"))
            list.add(EntityCurrency("EUR", "\u20ac"))
            list.add(EntityCurrency("GBP", "\u00a3"))
            list.add(EntityCurrency("GTQ", "Q"))
            list.add(EntityCurrency("HKD", "$"))
            list.add(EntityCurrency("HNL", "L"))
            list.add(EntityCurrency("HRK", "kn"))
            list.add(EntityCurrency("HUF", "Ft"))
            list.add(EntityCurrency("IDR", "Rp"))
            list.add(EntityCurrency("ILS", "\u20AA"))
            list.add(EntityCurrency("INR", "\u20B9"))
            list.add(EntityCurrency("JPY", "\u00a5"))
            list.add(EntityCurrency("KES", "KSh"))
            list.add(EntityCurrency("KRW", "\u20A9"))
            list.add(EntityCurrency("KWD", "\t\u062F.\u0643"))
            list.add(EntityCurrency("KZT", "T"))
            list.add(EntityCurrency("MAD", "\u062F\u0631\u0647\u0645"))
            list.add(EntityCurrency("LBP", "\u0644.\u0644."))
            list.add(EntityCurrency("LKR", "Rs"))
            list.add(EntityCurrency("MXN", "$"))
            list.add(EntityCurrency("MYR", "RM"))
            list.add(EntityCurrency("NGN", "\u20A6"))
            list.add(EntityCurrency("NIO", "C$"))
            list.add(EntityCurrency("NOK", "kr"))
            list.add(EntityCurrency("NZD", "$"))
            list.add(EntityCurrency("OMR", "\u0631.\u0639."))
            list.add(EntityCurrency("PAB", "$"))
            list.add(EntityCurrency("PEN", "S/."))
            list.add(EntityCurrency("PHP", "\u20B1"))
            list.add(EntityCurrency("PKR", "Rs"))
            list.add(EntityCurrency("PLN", "z\u0142"))
            list.add(EntityCurrency("PYG", "Gs."))
            list.add(EntityCurrency("RON", "lei"))
            list.add(EntityCurrency("RUB", "\u20bd"))
            list.add(EntityCurrency("RWF", "R\u20a3"))
            list.add(EntityCurrency("SAR", "\u0631.\u0633"))
            list.add(EntityCurrency("SEK", "kr"))
            list.add(EntityCurrency("SGD", "$"))
            list.add(EntityCurrency("SVC", "\u20a1"))
            list.add(EntityCurrency("THB", "\u0E3F"))
            list.add(EntityCurrency("TND", "\u062F.\u062A"))
            list.add(EntityCurrency("TRY", "\u20BA"))
            list.add(EntityCurrency("TWD", "$"))
            list.add(EntityCurrency("TZS", "Tsh"))
            list.add(EntityCurrency("UAH", "\u20B4"))
            list.add(EntityCurrency("USD", "$"))
            list.add(EntityCurrency("UYU", "$/U"))
            list.add(EntityCurrency("VEF", "Bs."))
            list.add(EntityCurrency("VND", "\u20ab"))
            list.add(EntityCurrency("XOF", "CFA"))
            list.add(EntityCurrency("ZAR", "R"))
            return list
        }

        @Volatile
        private var INSTANCE: Room? = null
        /**
         * Returns the cached instance without locking when present; otherwise builds one while
         * holding the companion object's monitor.
         */
        fun database(context: Context): Room {
            return INSTANCE ?: synchronized(this) {
                // Passes applicationContext so the cached singleton never holds on to a
                // short-lived Activity context. allowMainThreadQueries lets DAO calls run on the
                // UI thread without Room raising an error.
                val instance = androidx.room.Room.databaseBuilder(context.applicationContext, Room::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
                // Storing the instance before returning it lets every later call take the unlocked
                // fast path.
                INSTANCE = instance
                instance
            }
        }

        /**
         * Reads a double from the cursor's current row; it never moves the cursor, so the caller
         * must already have positioned it on a row. A null cursor, a cursor with no rows, an
         * unknown column name or an SQLiteException all give 0.0, so 0.0 cannot be told apart from
         * a stored zero.
         */
        fun getDouble(c: Cursor?, fieldName: String): Double {
            var res = 0.0
            try {
                if (c != null && c.count > 0) {
                    val clmn = c.getColumnIndex(fieldName)
                    // getColumnIndex returns -1 for a name the cursor does not contain; asking for
                    // "total" on a cursor without that column skips the read and returns 0.0.
                    if (clmn != -1) {
                        res = c.getDouble(clmn)
                        return res
                    }
                }
            } catch (ex: SQLiteException) {
                // The exception is only logged; control falls through to the 0.0 default below.
                Log.i("ROOM_MODEL", "$fieldName : $ex")
            }
            return 0.0
        }

        /**
         * Same lookup as getDouble but reads an Int, with 0 as the fallback for a null or empty
         * cursor, an unknown column or an SQLiteException.
         */
        fun getInt(c: Cursor?, fieldName: String): Int {
            var res = 0
            try {
                if (c != null && c.count > 0) {
                    val clmn = c.getColumnIndex(fieldName)
                    if (clmn != -1) {
                        res = c.getInt(clmn)
                        return res
                    }
                }
            } catch (ex: SQLiteException) {
                Log.i("ROOM_MODEL", "$fieldName : $ex")
            }
            return 0
        }

        /**
         * Builds three default projects named from the localized project string plus " 1", " 2"
         * and " 3", each tied to the given subscription key. Nothing is written to the database
         * here; callers insert the returned list.
         */
        fun getProjects(context: Context, fkSubscription: Int): ArrayList<EntityProject> {
            val mFunctions = Functions(context)
            // Starting amounts are 5000.0 for the first project and 1E4, which is 10000.0, for the
            // second and third.
            val mProject1 = EntityProject(mFunctions.getstr(R.string.project) + " 1", 5000.0, 0)
            val mProject2 = EntityProject(mFunctions.getstr(R.string.project) + " 2", 1E4, 0)
            val mProject3 = EntityProject(mFunctions.getstr(R.string.project) + " 3", 1E4, 0)
            mProject1.fkSubscription = fkSubscription
            mProject2.fkSubscription = fkSubscription
            mProject3.fkSubscription = fkSubscription
            val p_list: ArrayList<EntityProject> = ArrayList<EntityProject>()
            // As in getCategories, the localUpdate flag is set only for a nonzero subscription key
            // and applies to all three projects.
            if (fkSubscription != 0) {
                mProject1.localUpdate = 1
                mProject2.localUpdate = 1
                mProject3.localUpdate = 1
            }
            p_list.add(mProject1)
            p_list.add(mProject2)
            p_list.add(mProject3)
            return p_list
        }

        /**
         * Reads a String from the cursor's current row. Unlike the numeric readers it falls back
         * to null, which callers must handle; Cursor.getString also returns null when the stored
         * value is SQL NULL.
         */
        fun getString(c: Cursor?, fieldName: String): String? {
            var res: String? = null
            try {
                if (c != null && c.count > 0) {
                    val clmn = c.getColumnIndex(fieldName)
                    if (clmn != -1) {
                        res = c.getString(clmn)
                        return res
                    }
                }
            } catch (ex: SQLiteException) {
                // The exception is logged and the method returns null below.
                Log.i("ROOM_MODEL", "$fieldName : $ex")
            }
            return null
        }
    }
}
