/*
 * Copies rows from the older cursor-based DatabaseV2 tables into the Room tables, one table per
 * step, as soon as MigrateCursorToRoom is constructed. The init block calls migrateInformation,
 * which chains the steps through OnFinished callbacks in the order currencies, users,
 * subscriptions, preferences, sub-users, projects, categories, movements. All steps share one
 * cursor field, and each step reassigns it with its own SELECT. Rows already present in Room are
 * skipped or updated by primary key, and most empty source tables are replaced by default rows.
 * After the last step a shared-preferences flag is stored and the outer listener receives true.
 */
package mic.app.gastosdecompras.database

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.util.Log

import mic.app.gastosdecompras.database.entity.EntityCategory
import mic.app.gastosdecompras.database.entity.EntityCurrency
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.database.entity.EntityPreference
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.database.entity.EntitySubUser
import mic.app.gastosdecompras.database.entity.EntitySubscription
import mic.app.gastosdecompras.database.entity.EntityUser
import mic.app.gastosdecompras.files.DatabaseV2
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.utils.Functions
import mic.app.gastosdecompras.utils.Utilities

/**
 * Every step calls its callback directly and synchronously, so the whole migration, including
 * listener.onFinish(true), completes inside the constructor before the object is returned to the
 * caller.
 */
class MigrateCursorToRoom(val context: Context, var listener: Services.OnFinished) : Services() {
    /**
     * Shared by all steps and reassigned at the start of each one; being lateinit, it may only be
     * read after a step has assigned it.
     */
    private lateinit var cursor: Cursor
    private val database = DatabaseV2(context)
    private val utilities = Utilities(context)
    private val room = Room.database(context)
    private val TAG = "MIGRATE_CURSOR_TO_ROOM"
    private val sharedPreferences: SharedPreferences = Functions(context).sharedPreferences

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below database, utilities, room and sharedPreferences, or the steps would touch
     * uninitialized fields.
     */
    init {
        migrateInformation()
    }

    // Each step starts once the previous one reports completion; the last one marks the migration as done.
    private fun migrateInformation() {
        database.verifyColumns()

        migrateCurrency {
            migrateUser {
                migrateSubscription {
                    migratePreference {
                        migrateSubUser {
                            migrateProject {
                                migrateCategory {
                                    // Movements go last because each row's fkProject, fkCategory
                                    // and fkUser are looked up in Room tables that the earlier
                                    // steps filled.
                                    migrateMovement {
                                        // This line is reached only after every step has called
                                        // back, so the flag marks a completed pass; apply writes
                                        // it asynchronously.
                                        sharedPreferences.edit().putBoolean("migrationCursorToRoom", true).apply()
                                        listener.onFinish(true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty result from getAllLimit means currencies were already copied, and the whole step
     * is skipped.
     */
    private fun migrateCurrency(listener: Services.OnFinished) {
        cursor = database.getCursor("SELECT * FROM currencies")

        val list = room.DaoCurrency().getAllLimit()
        if (list.isNotEmpty()) {
            listener.onFinish(true)
            return
        }
        // Execution only reaches here when Room has no currencies, so the filter below never
        // excludes a row and every cursor row is queued for a single batch insert.
        if (cursor.count > 0) {
            val list1 = ArrayList<EntityCurrency>()
            while (cursor.moveToNext()) {
                val currency = EntityCurrency(cursor)
                if (list.filter { c -> c.pkCurrency == currency.pkCurrency }.isEmpty()) {
                    list1.add(currency)
                }
            }
            room.DaoCurrency().insert(list1)
        } else {
            // With an empty source table, Room is seeded from the list returned by
            // Room.getCurrencies.
            val currencies = Room.getCurrencies()
            room.DaoCurrency().insert(currencies)
        }
        listener.onFinish(true)
    }

    /**
     * Inserts only sub-users whose pkSubUser is not already in Room; for example, with Room
     * holding keys 1 and 2 and cursor rows 1, 2 and 3, only row 3 is inserted. An empty source
     * table adds no default.
     */
    private fun migrateSubUser(listener: Services.OnFinished) {
        cursor = database.getCursor("SELECT * FROM sub_users")

        val list = room.DaoSubUser().getAll()
        if (cursor.count > 0) {
            val list1 = ArrayList<EntitySubUser>()
            while (cursor.moveToNext()) {
                val subUser = EntitySubUser(cursor)
                if (list.filter { s -> s.pkSubUser == subUser.pkSubUser }
                        .isEmpty()) {
                    list1.add(subUser)
                }
            }
            room.DaoSubUser().insert(list1)
        }
        listener.onFinish(true)
    }

    private fun migrateUser(listener: Services.OnFinished) {
        Log.i(TAG, "migrateUser: ")
        cursor = database.getCursor("SELECT * FROM users")

        val list = room.DaoUser().all
        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0: ")
            val list1 = ArrayList<EntityUser>()
            while (cursor.moveToNext()) {
                val user = EntityUser(cursor)
                if (list.filter { s -> s.pkUser == user.pkUser }
                        .isEmpty()) {
                    list1.add(user)
                }
            }
            room.DaoUser().insert(list1)
        } else {
            Log.i(TAG, "else: ")
            // The default EntityUser is added only when both the old table and Room are empty, so
            // repeated runs never add a second default.
            if (list.isEmpty()) {
                val entityUser = EntityUser()
                room.DaoUser().insert(entityUser)
            }
        }
        listener.onFinish(true)
    }

    /**
     * Upserts by key: each row costs one lookup, then an update if pkCategory exists in Room or an
     * insert if it does not.
     */
    private fun migrateCategory(listener: Services.OnFinished) {
        Log.i(TAG, "migrateCategory: ")
        cursor = database.getCursor("SELECT * FROM categories")

        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0: ")
            while (cursor.moveToNext()) {
                val entityCategory = EntityCategory(cursor)
                if (room.DaoCategory().get(entityCategory.pkCategory) != null) {
                    room.DaoCategory().update(entityCategory)
                } else {
                    room.DaoCategory().insert(entityCategory)
                }
            }
        } else {
            Log.i(TAG, "ELSE: ")
            // Default categories are built for the current utilities.fkSubscription.
            val categories = Room.getCategories(context, utilities.fkSubscription)
            room.DaoCategory().insert(categories)
        }
        listener.onFinish(true)
    }

    private fun migrateMovement(listener: Services.OnFinished) {
        Log.i(TAG, "migrateMovement: x")
        cursor = database.getCursor("SELECT * FROM movements")

        // Movements already in Room are updated and the rest inserted, so a later run completes
        // a partial copy.
        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0 && list.isEmpty(): ")
            while (cursor.moveToNext()) {
                val entityMovement = EntityMovement(cursor)
                val movement = room.DaoMovement().get(entityMovement.pkMovement)
                val category = room.DaoCategory().get(entityMovement.fkCategory)

                val project = room.DaoProject().get(entityMovement.fkProject)
                val user = room.DaoUser().get(entityMovement.fkUser)

                // A movement whose project is missing is reassigned to the "project0" project of
                // the current subscription, which is created if absent. For example, fkProject 7
                // with no such project and an existing project0 under key 3 becomes 3.
                if (project == null) {
                    val project0 = room.DaoProject().get("project0", utilities.fkSubscription)
                    if (project0 == null) {
                        val entityProject = EntityProject("project0", 0.0, 0)
                        room.DaoProject().insert(entityProject)

                        // After the insert, the row is read back to learn the key it was stored
                        // under; if that read returns null, fkProject keeps its old value.
                        val project1 = room.DaoProject().getProject("project0", utilities.fkSubscription)
                        if (project1 != null) {
                            entityMovement.fkProject = project1.pkProject
                        }
                    } else {
                        entityMovement.fkProject = project0.pkProject
                    }
                    Log.i(TAG, "project == null: ${entityMovement.fkProject}")
                }

                // The same fallback applies to categories, but "category0" is looked up per sign,
                // so each sign value gets its own fallback category.
                if (category == null) {
                    val category0 = room.DaoCategory()
                        .getByName(utilities.fkSubscription, "category0", entityMovement.sign)
                    if (category0 == null) {
                        val entityCategory = EntityCategory("category0", entityMovement.sign)
                        entityCategory.fkSubscription = utilities.fkSubscription
                        room.DaoCategory().insert(entityCategory)

                        val category1 = room.DaoCategory()
                            .getByName(utilities.fkSubscription, "category0", entityMovement.sign)
                        if (category1 != null) {
                            entityMovement.fkCategory = category1.pkCategory
                        }
                    } else {
                        entityMovement.fkCategory = category0.pkCategory
                    }
                    Log.i(TAG, "category == null: ${entityMovement.fkCategory} ${entityMovement.pkMovement}")
                }

                // A missing user is only logged; the movement keeps its fkUser and is still
                // written.
                if (user == null) {
                    Log.i(TAG, "user == null: ${entityMovement.fkUser}")
                }

                // Existing movements are overwritten with the cursor values, while new ones are
                // inserted.
                if (movement != null) {
                    room.DaoMovement().update(entityMovement)
                } else {
                    // Only newly inserted movements get localUpdate set to 0 when fkSubscription
                    // is 0; updated rows keep the value read from the cursor.
                    if (utilities.fkSubscription == 0) {
                        entityMovement.localUpdate = 0
                    }
                    room.DaoMovement().insert(entityMovement)
                }
            }
        }

        listener.onFinish(true)
    }

    private fun migratePreference(listener: Services.OnFinished) {
        cursor = database.getCursor("SELECT * FROM preferences")

        // Same key-based skip as for sub-users, but with pkPreference.
        val list = room.DaoPreference().getAll()
        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0: ")
            val list1 = ArrayList<EntityPreference>()

            while (cursor.moveToNext()) {
                val preference = EntityPreference(cursor)
                if (list.filter { p -> p.pkPreference == preference.pkPreference }
                        .isEmpty()
                ) {
                    list1.add(preference)
                }
            }
            room.DaoPreference().insert(list1)
        } else {
            Log.i(TAG, "ELSE: ")

            // With an empty source table, a default preference with fkUser 0 is inserted only if
            // no preference with key 0 exists.
            val entityPreference = room.DaoPreference().getPk(0)
            if (entityPreference == null) {
                val entityPreference = EntityPreference()
                entityPreference.fkUser = 0
                room.DaoPreference().insert(entityPreference)
            }
        }

        listener.onFinish(true)
    }

    private fun migrateProject(listener: Services.OnFinished) {
        Log.i(TAG, "migrateProject: ")
        cursor = database.getCursor("SELECT * FROM projects")

        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0")

            while (cursor.moveToNext()) {
                val entityProject = EntityProject(cursor)
                // Projects are upserted by pkProject, like categories.
                if (room.DaoProject().get(entityProject.pkProject) != null) {
                    room.DaoProject().update(entityProject)
                } else {
                    // Before a new project is inserted, a default EntitySubscription is added if
                    // no subscription matches its fkSubscription; its key is not set from
                    // fkSubscription here. Because subscriptions were copied earlier, this only
                    // happens for projects whose subscription was absent from the old table.
                    if (room.DaoSubscription().get(entityProject.fkSubscription) == null) {
                        val entitySubscription = EntitySubscription()
                        room.DaoSubscription().insert(entitySubscription)
                    }

                    room.DaoProject().insert(entityProject)
                }
            }
        } else {
            Log.i(TAG, "Else: ")
            // Default projects are built for the current utilities.fkSubscription.
            val projects = Room.getProjects(context, utilities.fkSubscription)
            room.DaoProject().insert(projects)
        }

        listener.onFinish(true)
    }

    private fun migrateSubscription(listener: Services.OnFinished) {
        Log.i(TAG, "migrateSubscription: ")
        cursor = database
            .getCursor("SELECT * FROM subscriptions")

        val list = room.DaoSubscription().getAll()
        if (cursor.count > 0) {
            Log.i(TAG, "cursor.count > 0")
            val list1 = ArrayList<EntitySubscription>()
            while (cursor.moveToNext()) {
                val entitySubscription = EntitySubscription(cursor)
                // Only subscriptions whose pkSubscription is not yet in Room are queued for the
                // batch insert.
                if (list.filter { s -> s.pkSubscription == entitySubscription.pkSubscription }
                        .isEmpty()) {
                    list1.add(entitySubscription)
                }
            }
            room.DaoSubscription().insert(list1)
        } else {
            Log.i(TAG, "ELSE: ")
            // The default subscription with fkUser 0 is inserted only when both the old table and
            // Room are empty.
            if (list.isEmpty()) {
                Log.i(TAG, "migrateSubscription: ${list.isEmpty()}")
                val entitySubscription = EntitySubscription()
                entitySubscription.fkUser = 0
                room.DaoSubscription().insert(entitySubscription)
            }
        }

        listener.onFinish(true)
    }
}
