/*
 * Builds the concrete Room database: it creates the SQLite open helper, creates, drops, opens and
 * checks the nine tables, and hands out one DAO object for each DAO type. When the file is opened,
 * RoomOpenHelper calls the delegate below. It runs createAllTables and then onCreate on a fresh
 * file, onOpen on every open, and onValidateSchema to compare the live schema with the expected
 * one. onOpen stores the connection in mDatabase and turns foreign keys on, so the cascade rules
 * in the table definitions take effect. Each DAO is built lazily from this instance, so all DAOs
 * share its connection, transactions and invalidation tracker.
 */
package mic.app.gastosdecompras.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Arrays
import mic.app.gastosdecompras.database.dao.DaoCategory
import mic.app.gastosdecompras.database.dao.DaoCategory_Impl
import mic.app.gastosdecompras.database.dao.DaoCurrency
import mic.app.gastosdecompras.database.dao.DaoCurrency_Impl
import mic.app.gastosdecompras.database.dao.DaoDevice
import mic.app.gastosdecompras.database.dao.DaoDevice_Impl
import mic.app.gastosdecompras.database.dao.DaoMovement
import mic.app.gastosdecompras.database.dao.DaoMovement_Impl
import mic.app.gastosdecompras.database.dao.DaoPreference
import mic.app.gastosdecompras.database.dao.DaoPreference_Impl
import mic.app.gastosdecompras.database.dao.DaoProject
import mic.app.gastosdecompras.database.dao.DaoProject_Impl
import mic.app.gastosdecompras.database.dao.DaoSubUser
import mic.app.gastosdecompras.database.dao.DaoSubUser_Impl
import mic.app.gastosdecompras.database.dao.DaoSubscription
import mic.app.gastosdecompras.database.dao.DaoSubscription_Impl
import mic.app.gastosdecompras.database.dao.DaoUser
import mic.app.gastosdecompras.database.dao.DaoUser_Impl

/**
 * Concrete subclass of the abstract Room database. Each DAO accessor declared by Room is answered
 * from a lazy field below. Schema creation, validation, reset and tracking are all built from the
 * same nine table names, so a new table has to be added to createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables together.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "ConvertSecondaryConstructorToPrimary")
class Room_Impl : Room() {
  /**
   * Kotlin's default lazy is synchronized, so the first call to DaoCategory() builds one
   * DaoCategory_Impl and every later or concurrent call gets that same object for the life of this
   * database instance.
   */
  private val daoCategory: Lazy<DaoCategory> = lazy {
    // The DAO receives this database, so its queries run on the connection and transactions
    // managed here.
    DaoCategory_Impl(this)
  }

  private val daoCurrency: Lazy<DaoCurrency> = lazy {
    DaoCurrency_Impl(this)
  }

  private val daoDevice: Lazy<DaoDevice> = lazy {
    DaoDevice_Impl(this)
  }

  /**
   * The movements DAO is built the same way. It is created only when DaoMovement() is first
   * called, not when the database opens.
   */
  private val daoMovement: Lazy<DaoMovement> = lazy {
    DaoMovement_Impl(this)
  }

  private val daoPreference: Lazy<DaoPreference> = lazy {
    DaoPreference_Impl(this)
  }

  private val daoProject: Lazy<DaoProject> = lazy {
    DaoProject_Impl(this)
  }

  private val daoSubUser: Lazy<DaoSubUser> = lazy {
    DaoSubUser_Impl(this)
  }

  private val daoSubscription: Lazy<DaoSubscription> = lazy {
    DaoSubscription_Impl(this)
  }

  /**
   * The last of the nine lazy DAO holders. Each accessor at the end of the class reads exactly one
   * of them.
   */
  private val daoUser: Lazy<DaoUser> = lazy {
    DaoUser_Impl(this)
  }

  /**
   * Wraps the schema logic in a RoomOpenHelper callback and passes it to the configured
   * SQLiteOpenHelper factory under the configured file name. The delegate version, 13, is the
   * schema version the helper compares with the file's stored version to choose create, migrate or
   * open. The first hash argument must equal the identity hash written to room_master_table in
   * createAllTables. If the two differ, the helper rejects the file.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper
      = config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(RoomOpenHelper(config,
      object : RoomOpenHelper.Delegate(13) {
        // Runs only on a new database file. Tables may be created in any order, because SQLite
        // resolves foreign key targets when rows change, not when CREATE TABLE runs. For example,
        // categories is created before the subscriptions table that it references.
        override fun createAllTables(_db: SupportSQLiteDatabase) {
          // Both cascades apply once foreign keys are on. Deleting a subscriptions row removes its
          // categories, and through the movements key on fk_category, each movement in those
          // categories is removed as well.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`pk_category` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT NOT NULL, `sign` TEXT NOT NULL, `server_date` TEXT, `deleted` INTEGER NOT NULL, `fk_subscription` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Currencies sit at the root of the key graph. Deleting one cascades to every users and
          // sub_users row that uses it, and from there further down.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `currencies` (`pk_currency` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iso_code` TEXT NOT NULL, `symbol` TEXT NOT NULL)")
          // Both owner keys are nullable. SQLite does not check a NULL foreign key, so a device
          // row may belong to a user, a sub-user, both or neither.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`pk_device` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `model` TEXT, `phone_version` TEXT, `fk_user` INTEGER, `fk_sub_user` INTEGER, `app_version` TEXT, `session_finish` TEXT, FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Each movement must point to an existing project, category and user once foreign keys
          // are enforced. fk_sub_user may be NULL. Deleting any one of the four parents deletes
          // the movement. For example, a user delete cascades through subscriptions to projects
          // and categories, and each path ends here.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `movements` (`pk_movement` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL, `sign` TEXT NOT NULL, `detail` TEXT, `date_idx` TEXT, `date` TEXT, `hour` TEXT, `day` INTEGER, `week` INTEGER, `fortnight` INTEGER, `month` INTEGER, `year` INTEGER, `fk_project` INTEGER NOT NULL, `fk_category` INTEGER NOT NULL, `fk_user` INTEGER NOT NULL, `fk_sub_user` INTEGER, `server_date` TEXT, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_project`) REFERENCES `projects`(`pk_project`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_category`) REFERENCES `categories`(`pk_category`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Unlike categories or movements, the key has no AUTOINCREMENT. Both owner keys are
          // nullable, as in device.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`pk_preference` INTEGER NOT NULL, `fk_user` INTEGER, `fk_sub_user` INTEGER, `symbol_side` INTEGER NOT NULL, `show_symbol` INTEGER NOT NULL, `show_isocode` INTEGER NOT NULL, `decimal_format` INTEGER NOT NULL, `decimal_number` INTEGER NOT NULL, `date_format` INTEGER NOT NULL, `time_format` INTEGER NOT NULL, `server_date` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_preference`), FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
          _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`pk_project` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_name` TEXT NOT NULL, `initial_balance` REAL NOT NULL, `deleted` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `server_date` TEXT, `fk_subscription` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Subscriptions hang off users. Deleting a user therefore removes that user's
          // subscriptions, and through them the categories, projects and sub_users that reference
          // those subscriptions.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`pk_subscription` INTEGER NOT NULL, `fk_user` INTEGER NOT NULL, `subscription_start` TEXT, `subscription_finish` TEXT, `finish` INTEGER NOT NULL, `type` INTEGER NOT NULL, `order_id` TEXT, `token` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_subscription`), FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
          _db.execSQL("CREATE TABLE IF NOT EXISTS `sub_users` (`pk_sub_user` INTEGER NOT NULL, `email` TEXT, `apple_id` TEXT, `password` TEXT, `name` TEXT, `deleted` INTEGER NOT NULL, `column_add` INTEGER NOT NULL, `column_update` INTEGER NOT NULL, `column_delete` INTEGER NOT NULL, `fk_subscription` INTEGER NOT NULL, `server_date` TEXT, `fk_currency` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, PRIMARY KEY(`pk_sub_user`), FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_currency`) REFERENCES `currencies`(`pk_currency`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Users need a currency. The chain runs currencies, users, subscriptions, then
          // categories, projects and sub_users, then movements. Deleting one currency can
          // therefore empty much of the database.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`pk_user` INTEGER NOT NULL, `email` TEXT, `apple_id` TEXT, `name` TEXT, `license` INTEGER NOT NULL, `password` TEXT, `deleted` INTEGER NOT NULL, `country_code` TEXT, `city` TEXT, `date_disabled` TEXT, `fk_currency` INTEGER NOT NULL, `session_finish` TEXT, `server_date` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_user`), FOREIGN KEY(`fk_currency`) REFERENCES `currencies`(`pk_currency`) ON UPDATE CASCADE ON DELETE CASCADE )")
          // Room's bookkeeping table that holds the schema identity hash read back on later opens.
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
          // INSERT OR REPLACE with a fixed id keeps exactly one row, so re-running creation
          // overwrites the hash instead of adding a second row.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99c980f7ea39db54dcce79ca30888c85')")
        }

        // Called by the helper when a destructive migration is chosen. Each of the nine entity
        // tables is dropped, and room_master_table is left in place. The helper then recreates the
        // tables through createAllTables.
        override fun dropAllTables(_db: SupportSQLiteDatabase) {
          _db.execSQL("DROP TABLE IF EXISTS `categories`")
          _db.execSQL("DROP TABLE IF EXISTS `currencies`")
          _db.execSQL("DROP TABLE IF EXISTS `device`")
          _db.execSQL("DROP TABLE IF EXISTS `movements`")
          _db.execSQL("DROP TABLE IF EXISTS `preferences`")
          _db.execSQL("DROP TABLE IF EXISTS `projects`")
          _db.execSQL("DROP TABLE IF EXISTS `subscriptions`")
          _db.execSQL("DROP TABLE IF EXISTS `sub_users`")
          _db.execSQL("DROP TABLE IF EXISTS `users`")
          // mCallbacks holds callbacks registered on the database builder and may be null when
          // none were added. Each callback hears about the destructive migration after the drops.
          if (mCallbacks != null) {
            for (_i in 0 until mCallbacks!!.size) {
              mCallbacks!![_i].onDestructiveMigration(_db)
            }
          }
        }

        // Table creation has already happened in createAllTables. This step only lets registered
        // callbacks react to a newly created file, in registration order.
        override fun onCreate(_db: SupportSQLiteDatabase) {
          if (mCallbacks != null) {
            for (_i in 0 until mCallbacks!!.size) {
              mCallbacks!![_i].onCreate(_db)
            }
          }
        }

        // Called on every open, after creation, migration and validation have succeeded.
        override fun onOpen(_db: SupportSQLiteDatabase) {
          // Keeping the connection here is what later queries and transactions on this database
          // use.
          mDatabase = _db
          _db.execSQL("PRAGMA foreign_keys = ON")
          // Sets up change tracking on this connection before any callback or query can write, so
          // observers see every later change.
          internalInitInvalidationTracker(_db)
          if (mCallbacks != null) {
            for (_i in 0 until mCallbacks!!.size) {
              // Callbacks run last, so they already see foreign keys on and tracking in place.
              mCallbacks!![_i].onOpen(_db)
            }
          }
        }

        // Runs before migrations, removing full-text sync triggers so migration statements can
        // alter tables without them firing.
        override fun onPreMigrate(_db: SupportSQLiteDatabase) {
          dropFtsSyncTriggers(_db)
        }

        // Nothing needs restoring after a migration for this schema.
        override fun onPostMigrate(_db: SupportSQLiteDatabase) {
        }

        // Rebuilds, for each table in turn, the layout expected from the entities and compares it
        // with what TableInfo.read finds in the file. It returns a failed result at the first
        // table that differs, and the helper treats that as an invalid migration. A result of true
        // means all nine tables match. The column flags here must agree with the CREATE statements
        // in createAllTables, or a new file would fail its own check.
        override fun onValidateSchema(_db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
          // The capacity equals the number of columns in categories: 8.
          val _columnsCategories: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
          // Arguments are name, type, not-null flag, position in the primary key, default value
          // and where the entry came from. Position 1 marks the first and only key column, and 0
          // means the column is not part of the key.
          _columnsCategories.put("pk_category", TableInfo.Column("pk_category", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("sign", TableInfo.Column("sign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // The not-null flag is false here because server_date has no NOT NULL in its CREATE
          // statement. Adding NOT NULL in only one of the two places would fail validation.
          _columnsCategories.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCategories.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // One foreign key is expected, on fk_subscription.
          val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
          // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
          // local columns and the referenced columns, matching the CASCADE clauses in the
          // categories CREATE statement.
          _foreignKeysCategories.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE", listOf("fk_subscription"), listOf("pk_subscription")))
          // No indices are declared for categories.
          val _indicesCategories: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories)
          // Reads the actual columns, keys and indices of the table from the open file.
          val _existingCategories: TableInfo = TableInfo.read(_db, "categories")
          // Any difference in column name, type, nullability, key position or foreign key makes
          // the two differ.
          if (!_infoCategories.equals(_existingCategories)) {
            // The message names the table and the entity class, then prints the expected layout
            // followed by the one found.
            return RoomOpenHelper.ValidationResult(false, """
                |categories(mic.app.gastosdecompras.database.entity.EntityCategory).
                | Expected:
                |""".trimMargin() + _infoCategories + """
                |
                | Found:
                |""".trimMargin() + _existingCategories)
          }
          // Currencies have three columns and no foreign keys, so the key and index sets stay
          // empty.
          val _columnsCurrencies: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
          _columnsCurrencies.put("pk_currency", TableInfo.Column("pk_currency", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCurrencies.put("iso_code", TableInfo.Column("iso_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCurrencies.put("symbol", TableInfo.Column("symbol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysCurrencies: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
          val _indicesCurrencies: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoCurrencies: TableInfo = TableInfo("currencies", _columnsCurrencies, _foreignKeysCurrencies, _indicesCurrencies)
          val _existingCurrencies: TableInfo = TableInfo.read(_db, "currencies")
          if (!_infoCurrencies.equals(_existingCurrencies)) {
            return RoomOpenHelper.ValidationResult(false, """
                |currencies(mic.app.gastosdecompras.database.entity.EntityCurrency).
                | Expected:
                |""".trimMargin() + _infoCurrencies + """
                |
                | Found:
                |""".trimMargin() + _existingCurrencies)
          }
          // Device has 8 columns. Only pk_device is not-null, and that matches the CREATE
          // statement, where every other column may be NULL.
          val _columnsDevice: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
          _columnsDevice.put("pk_device", TableInfo.Column("pk_device", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("model", TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("phone_version", TableInfo.Column("phone_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("fk_user", TableInfo.Column("fk_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("app_version", TableInfo.Column("app_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsDevice.put("session_finish", TableInfo.Column("session_finish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // Two keys are expected, one to users and one to sub_users. The set is unordered, so the
          // order of adds does not matter.
          val _foreignKeysDevice: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
          _foreignKeysDevice.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE", listOf("fk_user"), listOf("pk_user")))
          _foreignKeysDevice.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE", listOf("fk_sub_user"), listOf("pk_sub_user")))
          val _indicesDevice: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoDevice: TableInfo = TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice)
          val _existingDevice: TableInfo = TableInfo.read(_db, "device")
          if (!_infoDevice.equals(_existingDevice)) {
            return RoomOpenHelper.ValidationResult(false, """
                |device(mic.app.gastosdecompras.database.entity.EntityDevice).
                | Expected:
                |""".trimMargin() + _infoDevice + """
                |
                | Found:
                |""".trimMargin() + _existingDevice)
          }
          // Movements is the widest table, with 19 columns and 4 foreign keys. A new column needs
          // an entry here, in its CREATE statement and in a migration.
          val _columnsMovements: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(19)
          _columnsMovements.put("pk_movement", TableInfo.Column("pk_movement", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("sign", TableInfo.Column("sign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("detail", TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("date_idx", TableInfo.Column("date_idx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("date", TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("hour", TableInfo.Column("hour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("day", TableInfo.Column("day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("week", TableInfo.Column("week", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("fortnight", TableInfo.Column("fortnight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("month", TableInfo.Column("month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("fk_project", TableInfo.Column("fk_project", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("fk_category", TableInfo.Column("fk_category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("fk_user", TableInfo.Column("fk_user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsMovements.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // One entry for each parent: projects, categories, users and sub_users, all with CASCADE
          // on both delete and update.
          val _foreignKeysMovements: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(4)
          _foreignKeysMovements.add(TableInfo.ForeignKey("projects", "CASCADE", "CASCADE", listOf("fk_project"), listOf("pk_project")))
          _foreignKeysMovements.add(TableInfo.ForeignKey("categories", "CASCADE", "CASCADE", listOf("fk_category"), listOf("pk_category")))
          _foreignKeysMovements.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE", listOf("fk_user"), listOf("pk_user")))
          _foreignKeysMovements.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE", listOf("fk_sub_user"), listOf("pk_sub_user")))
          val _indicesMovements: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoMovements: TableInfo = TableInfo("movements", _columnsMovements, _foreignKeysMovements, _indicesMovements)
          val _existingMovements: TableInfo = TableInfo.read(_db, "movements")
          if (!_infoMovements.equals(_existingMovements)) {
            return RoomOpenHelper.ValidationResult(false, """
                |movements(mic.app.gastosdecompras.database.entity.EntityMovement).
                | Expected:
                |""".trimMargin() + _infoMovements + """
                |
                | Found:
                |""".trimMargin() + _existingMovements)
          }
          // Twelve preference columns. Only the two owner keys and server_date are nullable.
          val _columnsPreferences: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
          _columnsPreferences.put("pk_preference", TableInfo.Column("pk_preference", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("fk_user", TableInfo.Column("fk_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("symbol_side", TableInfo.Column("symbol_side", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("show_symbol", TableInfo.Column("show_symbol", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("show_isocode", TableInfo.Column("show_isocode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("decimal_format", TableInfo.Column("decimal_format", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("decimal_number", TableInfo.Column("decimal_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("date_format", TableInfo.Column("date_format", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("time_format", TableInfo.Column("time_format", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsPreferences.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysPreferences: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
          _foreignKeysPreferences.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE", listOf("fk_user"), listOf("pk_user")))
          _foreignKeysPreferences.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE", listOf("fk_sub_user"), listOf("pk_sub_user")))
          val _indicesPreferences: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoPreferences: TableInfo = TableInfo("preferences", _columnsPreferences, _foreignKeysPreferences, _indicesPreferences)
          val _existingPreferences: TableInfo = TableInfo.read(_db, "preferences")
          if (!_infoPreferences.equals(_existingPreferences)) {
            return RoomOpenHelper.ValidationResult(false, """
                |preferences(mic.app.gastosdecompras.database.entity.EntityPreference).
                | Expected:
                |""".trimMargin() + _infoPreferences + """
                |
                | Found:
                |""".trimMargin() + _existingPreferences)
          }
          // Projects have nine columns, and one foreign key to subscriptions.
          val _columnsProjects: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
          _columnsProjects.put("pk_project", TableInfo.Column("pk_project", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("project_name", TableInfo.Column("project_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("initial_balance", TableInfo.Column("initial_balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("selected", TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsProjects.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysProjects: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
          _foreignKeysProjects.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE", listOf("fk_subscription"), listOf("pk_subscription")))
          val _indicesProjects: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoProjects: TableInfo = TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects)
          val _existingProjects: TableInfo = TableInfo.read(_db, "projects")
          if (!_infoProjects.equals(_existingProjects)) {
            return RoomOpenHelper.ValidationResult(false, """
                |projects(mic.app.gastosdecompras.database.entity.EntityProject).
                | Expected:
                |""".trimMargin() + _infoProjects + """
                |
                | Found:
                |""".trimMargin() + _existingProjects)
          }
          // Subscriptions have nine columns. fk_user is not-null here as in the CREATE statement,
          // so every subscription needs a user.
          val _columnsSubscriptions: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
          _columnsSubscriptions.put("pk_subscription", TableInfo.Column("pk_subscription", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("fk_user", TableInfo.Column("fk_user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("subscription_start", TableInfo.Column("subscription_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("subscription_finish", TableInfo.Column("subscription_finish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("finish", TableInfo.Column("finish", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("order_id", TableInfo.Column("order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("token", TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubscriptions.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysSubscriptions: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
          _foreignKeysSubscriptions.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE", listOf("fk_user"), listOf("pk_user")))
          val _indicesSubscriptions: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoSubscriptions: TableInfo = TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions)
          val _existingSubscriptions: TableInfo = TableInfo.read(_db, "subscriptions")
          if (!_infoSubscriptions.equals(_existingSubscriptions)) {
            return RoomOpenHelper.ValidationResult(false, """
                |subscriptions(mic.app.gastosdecompras.database.entity.EntitySubscription).
                | Expected:
                |""".trimMargin() + _infoSubscriptions + """
                |
                | Found:
                |""".trimMargin() + _existingSubscriptions)
          }
          // Sub-users have 14 columns and two parents, subscriptions and currencies.
          val _columnsSubUsers: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(14)
          _columnsSubUsers.put("pk_sub_user", TableInfo.Column("pk_sub_user", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("apple_id", TableInfo.Column("apple_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("password", TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("column_add", TableInfo.Column("column_add", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("column_update", TableInfo.Column("column_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("column_delete", TableInfo.Column("column_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("fk_currency", TableInfo.Column("fk_currency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsSubUsers.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysSubUsers: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
          _foreignKeysSubUsers.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE", listOf("fk_subscription"), listOf("pk_subscription")))
          _foreignKeysSubUsers.add(TableInfo.ForeignKey("currencies", "CASCADE", "CASCADE", listOf("fk_currency"), listOf("pk_currency")))
          val _indicesSubUsers: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoSubUsers: TableInfo = TableInfo("sub_users", _columnsSubUsers, _foreignKeysSubUsers, _indicesSubUsers)
          val _existingSubUsers: TableInfo = TableInfo.read(_db, "sub_users")
          if (!_infoSubUsers.equals(_existingSubUsers)) {
            return RoomOpenHelper.ValidationResult(false, """
                |sub_users(mic.app.gastosdecompras.database.entity.EntitySubUser).
                | Expected:
                |""".trimMargin() + _infoSubUsers + """
                |
                | Found:
                |""".trimMargin() + _existingSubUsers)
          }
          // Users have 14 columns and a single foreign key, to currencies.
          val _columnsUsers: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(14)
          _columnsUsers.put("pk_user", TableInfo.Column("pk_user", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("apple_id", TableInfo.Column("apple_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("license", TableInfo.Column("license", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("password", TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("country_code", TableInfo.Column("country_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("city", TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("date_disabled", TableInfo.Column("date_disabled", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("fk_currency", TableInfo.Column("fk_currency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("session_finish", TableInfo.Column("session_finish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsUsers.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
          _foreignKeysUsers.add(TableInfo.ForeignKey("currencies", "CASCADE", "CASCADE", listOf("fk_currency"), listOf("pk_currency")))
          val _indicesUsers: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
          val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
          val _existingUsers: TableInfo = TableInfo.read(_db, "users")
          if (!_infoUsers.equals(_existingUsers)) {
            return RoomOpenHelper.ValidationResult(false, """
                |users(mic.app.gastosdecompras.database.entity.EntityUser).
                | Expected:
                |""".trimMargin() + _infoUsers + """
                |
                | Found:
                |""".trimMargin() + _existingUsers)
          }
          // Reached only after all nine tables matched. No error message is needed.
          return RoomOpenHelper.ValidationResult(true, null)
        }
      }, "99c980f7ea39db54dcce79ca30888c85", "4574989c7ff7e69398ae9083b3a32f59")).build())

  /**
   * Builds the tracker that watches the nine tables by name. Both maps are empty because the
   * schema has no shadow tables and no views. A table missing from this list would not notify
   * observers when its rows change.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "categories", "currencies", "device", "movements", "preferences", "projects", "subscriptions", "sub_users", "users")
  }

  /**
   * Deletes every row from all nine tables in one transaction, then compacts the file. The table
   * definitions stay in place.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take long.
    super.assertNotMainThread()
    // Uses the writable connection from the open helper created above.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Defers foreign key checks to commit, so the deletes can run in any order. Deleting
      // categories before movements, for example, does not fail halfway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `categories`")
      _db.execSQL("DELETE FROM `currencies`")
      _db.execSQL("DELETE FROM `device`")
      _db.execSQL("DELETE FROM `movements`")
      _db.execSQL("DELETE FROM `preferences`")
      _db.execSQL("DELETE FROM `projects`")
      _db.execSQL("DELETE FROM `subscriptions`")
      _db.execSQL("DELETE FROM `sub_users`")
      _db.execSQL("DELETE FROM `users`")
      // Only after every delete succeeds is the transaction marked good. An exception skips this
      // line, and endTransaction then rolls all deletes back.
      super.setTransactionSuccessful()
    } finally {
      // Runs even on failure so the transaction is always closed.
      super.endTransaction()
      // A full checkpoint copies the write-ahead log into the main file before VACUUM. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction. If the caller had opened an outer one, the
      // connection is still in it and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can check
   * that the builder supplied them. All nine DAOs have an entry, even those whose list may be
   * empty.
   */
  public override fun getRequiredTypeConverters(): Map<Class<out Any>, List<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, List<Class<out Any>>> = HashMap<Class<out Any>, List<Class<out Any>>>()
    _typeConvertersMap.put(DaoCurrency::class.java, DaoCurrency_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoUser::class.java, DaoUser_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoSubUser::class.java, DaoSubUser_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoSubscription::class.java, DaoSubscription_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoPreference::class.java, DaoPreference_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoDevice::class.java, DaoDevice_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoCategory::class.java, DaoCategory_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoProject::class.java, DaoProject_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoMovement::class.java, DaoMovement_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, so an empty set is returned.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist. Arrays.asList() with no arguments gives an empty fixed-size
   * list, so adding to it would throw.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = Arrays.asList()
    return _autoMigrations
  }

  /**
   * Returns the DAO built on first use. Every call on this database instance returns the same
   * object.
   */
  public override fun DaoCurrency(): DaoCurrency = daoCurrency.value

  public override fun DaoUser(): DaoUser = daoUser.value

  public override fun DaoSubUser(): DaoSubUser = daoSubUser.value

  public override fun DaoSubscription(): DaoSubscription = daoSubscription.value

  public override fun DaoPreference(): DaoPreference = daoPreference.value

  public override fun DaoDevice(): DaoDevice = daoDevice.value

  public override fun DaoCategory(): DaoCategory = daoCategory.value

  public override fun DaoProject(): DaoProject = daoProject.value

  /**
   * Like the other accessors, this reads the lazy field, so the first call pays for building
   * DaoMovement_Impl and later calls return that same object.
   */
  public override fun DaoMovement(): DaoMovement = daoMovement.value
}
