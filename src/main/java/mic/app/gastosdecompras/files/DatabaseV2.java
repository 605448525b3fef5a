/*
 * Keeps an expense tracker's local SQLite data in eight tables: categories, currencies, movements,
 * preferences, projects, sub_users, subscriptions and users. It offers create, insert, update,
 * soft-delete and query helpers, plus sums and per-category reports over movements. Rows made on
 * the device get keys from getMaxPk. The setDataServer* and server-side insert overloads then
 * bring those rows in line with server keys, first moving a clashing local row to a fresh key.
 * changeSubscriptionData merges categories, projects and movements from one subscription into the
 * current one, queuing duplicate rows in the list fields and deleting them afterwards. The current
 * subscription and user are read through Utilities at the moment of each call, and some login and
 * subscription state is written to the shared preferences obtained from Functions.
 */
package mic.app.gastosdecompras.files;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.models.ModelCurrencies;
import mic.app.gastosdecompras.models.ModelProjectSelector;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.NetworkState;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Opens the file named "database" at schema version 13; SQLiteOpenHelper calls onCreate or
 * onUpgrade the first time a readable or writable database is requested.
 */
public class DatabaseV2 extends SQLiteOpenHelper {

    private static final String TAG = "DATABASE_V2";
    /**
     * Fragment that opens a column list with the local autoincrement _id; only the currencies and
     * sub_users statements use it, the others spell the same text out.
     */
    private static final String PRIMARY_KEY = " (_id INTEGER PRIMARY KEY AUTOINCREMENT,";
    /**
     * IF NOT EXISTS makes every create method harmless to run again, which is what onUpgrade
     * depends on when it simply calls onCreate.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, and onUpgrade only
     * re-runs the table creation.
     */
    private static final int VERSION_DATABASE = 13;

    private final Context context;
    private final Functions functions;
    /**
     * Shared preferences taken from Functions; login and subscription methods here write pk_user,
     * pk_sub_user, fk_user, email, owner and finish into it.
     */
    private final SharedPreferences preferences;

    /**
     * Each instance builds its own Functions and reads the preferences once; finishSubscription
     * creates a second DatabaseV2 from the same context.
     */
    public DatabaseV2(Context context) {
        super(context, "database", null, VERSION_DATABASE);
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
    }

    /**
     * pk_category is the key other tables and methods use, and it can be renumbered to match a
     * server key; _id is only the local row id. Rows with deleted 1 are soft-deleted and can be
     * revived by insertCategory.
     */
    private void createTableCategories(SQLiteDatabase db) {
        Log.i(TAG, "createTableCategories()");
        db.execSQL(CREATE + "categories "
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pk_category INT, category_name TEXT, sign TEXT, server_date TEXT, deleted INT, fk_subscription INT, local_update INT)");
    }

    /**
     * Each row pairs a currency key with its ISO code and display symbol; users and sub_users
     * point at it through fk_currency.
     */
    public void createTableCurrencies(SQLiteDatabase db) {
        Log.i(TAG, "createTableCurrencies()");
        db.execSQL(CREATE + " currencies" + PRIMARY_KEY
                + "pk_currency INT, iso_code TEXT, symbol TEXT)");
    }

    /**
     * day, week, fortnight, month, year and date_idx are derived from date and time by Functions
     * whenever a movement is inserted or edited. local_delete 1 hides a row from the sums and
     * reports and marks it for deleteWhereLocalDelete.
     */
    private void createTableMovements(SQLiteDatabase db) {
        Log.i(TAG, "createTableMovements()");
        db.execSQL(CREATE + "movements " + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pk_movement INT, amount REAL,  sign TEXT, detail TEXT, date_idx TEXT, date TEXT, time TEXT, day TEXT, week TEXT,"
                + " fortnight TEXT, month TEXT, year TEXT, fk_project INT, fk_category INT, fk_user INT, fk_sub_user INT, server_date TEXT, local_update INT, local_delete INT)");
    }

    /**
     * One row per user or sub user holding display settings as integers; server_date is compared
     * on updates so that repeating the same server data changes nothing.
     */
    public void createTablePreferences(SQLiteDatabase db) {
        Log.i(TAG, "createTablePreferences()");
        db.execSQL(CREATE + " preferences "
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pk_preference INT, fk_user INT, fk_sub_user INT, symbol_side INT, decimal_format INT, show_symbol INT,"
                + " show_iso_code INT, decimal_number INT,date_format INT,time_format INT, server_date TEXT, local_update INT)");
    }

    /**
     * selected marks the project in use; setSelectedProject clears the flag on every other row, so
     * normally at most one row holds 1.
     */
    private void createTableProjects(SQLiteDatabase db) {
        Log.i(TAG, "createTableProjects()");
        db.execSQL(CREATE + "projects " + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pk_project INT, project_name TEXT, initial_balance REAL, server_date TEXT, deleted INT, selected INT, fk_subscription INT, local_update INT)");
    }

    /**
     * The column_add, column_update and column_delete integers come from the add, update and
     * delete arguments of insertSubUser and updateSubUsers.
     */
    public void createTableSubUsers(SQLiteDatabase db) {
        Log.i(TAG, "createTableSubUsers()");
        db.execSQL(CREATE + " sub_users"
                + PRIMARY_KEY + "pk_sub_user INT, email TEXT, password TEXT, name TEXT, deleted INT, column_add INT, column_update INT,"
                + " column_delete INT , fk_subscription INT, server_date TEXT, fk_currency INT, local_update INT)");
    }

    /**
     * This statement creates no order_id or token columns; verifyColumns adds them, and it must
     * run before setDataServerSubscription writes those keys.
     */
    public void createTableSubscriptions(SQLiteDatabase db) {
        Log.i(TAG, "createTableSubscriptions()");
        db.execSQL(CREATE + " subscriptions "
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pk_subscription INT ,fk_user INT, subscription_start TEXT, subscription_finish TEXT, type INT, finish INT, local_update INT)");
    }

    /**
     * Holds the account row; insertDefaultUser can add a placeholder with pk_user 0 and empty
     * strings.
     */
    public void createTableUsers(SQLiteDatabase db) {
        Log.i(TAG, "createTableUsers()");
        db.execSQL(CREATE + " users "
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pk_user INT, email TEXT, name TEXT, password TEXT, license TEXT, country_code TEXT, city TEXT, server_date TEXT, fk_currency INT, local_update INT)");
    }

    /**
     * Runs raw SQL without bind arguments on the writable database; cleanServerDate and
     * cleanTableSubscriptions go through here.
     */
    private void executeQuery(String sql) {
        Log.i(TAG, "cleanServerDateCategories()");
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Failures are logged and swallowed, so a caller cannot tell whether the rename took place.
     */
    private void renameColumn(SQLiteDatabase db, String table, String column, String columnNew) {
        String sql = "ALTER TABLE " + table + " RENAME COLUMN " + column + " TO " + columnNew;
        try {
            db.execSQL(sql);
        } catch (IllegalStateException | SQLiteException e) {
            logMessage(e.getMessage());
        }
    }

    /**
     * With no subscription key (0) nothing is removed unless local_delete is true, in which case
     * rows with fk_subscription 0 are deleted.
     */
    private void deleteTableSubUsersSubscription(SQLiteDatabase db, int fk_subscription, boolean local_delete) {
        if (fk_subscription != 0 || local_delete) {
            db.execSQL("Delete FROM sub_users WHERE fk_subscription= " + fk_subscription);
        }
    }

    /**
     * The user to delete is found through the subscription's fk_user, so this must run while the
     * subscriptions row still exists; deleteDataSubscription calls it before deleting that row.
     */
    private void deleteTableUsersSubscription(SQLiteDatabase db, int fk_subscription, boolean local_delete) {
        if (fk_subscription != 0 || local_delete) {
            Cursor cursor = getCursor("SELECT * FROM subscriptions WHERE pk_subscription=" + fk_subscription);
            if (cursor.moveToFirst()) {
                db.execSQL("DELETE FROM users WHERE pk_user=" + getInteger(cursor, "fk_user"));
            }
            cursor.close();
        }
    }

    /**
     * Reads the column names from a full SELECT on the table. Any exception, a missing table for
     * example, leaves the default true, so the caller goes on to try addColumn and that error is
     * only logged.
     */
    private boolean isColumnNotExist(SQLiteDatabase db, String table, String column) {
        boolean columnNotExist = true;
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            int i = cursor.getColumnIndex(column);
            cursor.close();
            if (i != -1) {
                columnNotExist = false;
            }
        } catch (Exception e) {
            Log.i(TAG, "error: " + e.getMessage());
        }
        return columnNotExist;
    }

    /**
     * With a default value the statement also appends a TEXT DEFAULT clause; for example
     * ("t","c","TEXT","x") gives "ALTER TABLE t ADD COLUMN c TEXT TEXT DEFAULT 'x'". An empty
     * defaults adds the bare column.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type, String defaults) {
        try {
            if (defaults.isEmpty()) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
            } else {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " TEXT DEFAULT '" + defaults + "'");
            }
        } catch (IllegalStateException | SQLiteException e) {
            logMessage(e.getMessage());
        }
    }

    /**
     * Unlike renameColumn there is no catch, so an SQLException reaches the caller.
     */
    public void renameTable(SQLiteDatabase db, String tableOld, String tableNew) {
        Log.i(TAG, "renameTable()");
        db.execSQL("AlTER TABLE " + tableOld + " RENAME TO " + tableNew);
    }

    /**
     * Counts sqlite_master rows of type table with that name. A null name or a closed database
     * returns false without running a query.
     */
    public boolean isTableExists(String table) {
        SQLiteDatabase mDatabase = getReadableDatabase();
        boolean exists = false;
        if (table != null && mDatabase != null && mDatabase.isOpen()) {
            Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM SQLITE_MASTER WHERE TYPE = ? AND NAME = ?",
                    new String[]{"table", table});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    /**
     * Catches any RuntimeException thrown while logging, so the error paths that call this never
     * throw from here; the message comes from getMessage and may be null.
     */
    private void logMessage(String message) {
        try {
            Log.e(TAG, message);
        } catch (RuntimeException e) {
            Log.i(TAG, "RuntimeException");
        }
    }

    /**
     * Only the compared value is bound; table and column are pasted into the SQL, so they must be
     * trusted identifiers. Returns true if at least one row matches.
     */
    public boolean existStringSubscription(String table, String column, String where, int fk_subscription) {
        Cursor cursor = getCursor("SELECT * FROM " + table + " WHERE " + column + " = ?"
                + " AND fk_subscription = " + fk_subscription, where);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Returns 0 for a null cursor and when the read throws one of the two caught types (after
     * logging it), so a stored 0 and a failed read look the same. The cursor must already be on a
     * row.
     */
    public int getInteger(Cursor cursor, String column) {
        int integer = 0;
        if (cursor != null) {
            try {
                integer = cursor.getInt(cursor.getColumnIndex(column));
            } catch (IllegalStateException | SQLiteException e) {
                logMessage(column + ": " + e.getMessage());
            }
        }
        return integer;
    }

    /**
     * Same pattern as getInteger: 0 on a null cursor or a caught read error.
     */
    public double getDouble(Cursor cursor, String column) {
        double value = 0;
        if (cursor != null) {
            try {
                value = cursor.getDouble(cursor.getColumnIndex(column));
            } catch (IllegalStateException | SQLiteException e) {
                logMessage(column + ": " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * SQL NULL, a null cursor and caught read errors all come back as an empty string, so callers
     * never receive null.
     */
    public String getString(Cursor cursor, String column) {
        String str = "";
        if (cursor != null) {
            try {
                str = cursor.getString(cursor.getColumnIndex(column));
            } catch (IllegalStateException | SQLiteException e) {
                logMessage(column + ": " + e.getMessage());
            }
        }
        return str != null ? str : "";
    }

    /**
     * Matches a category by any column, with the value and the sign bound, inside the given
     * subscription.
     */
    public boolean existStringSubscriptionCategories(String sign, String column, String value, int fk_subscription) {
        Log.i(TAG, "existStringSubscriptionCategories()");
        boolean exists = false;
        Cursor cursor = getCursor("SELECT * FROM categories WHERE " + column + " = ?"
                + " AND fk_subscription = " + fk_subscription + " AND sign = ?", value, sign);
        if (cursor.moveToFirst()) {
            exists = true;
            cursor.close();
        }
        return exists;
    }

    /**
     * Upsert by pk_user first, then by email. When a row has the pk it is overwritten. When
     * neither pk nor email is present a new row is inserted. When the email exists under another
     * pk the table is left as it was.
     */
    public void insertUser(int pk_user, String email, String name, String password, String license, String country_code, String city,
                           String server_date, int fk_currency, boolean insert, OnFinish onFinish) {
        Log.i(TAG, "insertUser() databaseV2");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_user", pk_user);
        contentValues.put("email", email);
        contentValues.put("name", name);
        contentValues.put("password", password);
        contentValues.put("license", license);
        contentValues.put("country_code", country_code);
        contentValues.put("city", city);
        contentValues.put("server_date", server_date);
        contentValues.put("fk_currency", fk_currency);


        // The pk lookup comes first, so a known key wins over an email match.
        String select = "SELECT * from users where pk_user = " + pk_user;
        Cursor c = getCursor(select);
        if (c.moveToFirst()) {
            updateValues("users", contentValues, "pk_user = " + pk_user);
        } else {
            select = "SELECT * FROM users WHERE email = ?";
            c = getCursor(select, email);
            // Reached only when no row has this email, so the keyed update before the insert finds
            // no rows.
            if (!c.moveToFirst()) {
                updateValues("users", contentValues, "email = ?", email);
                insertValues("users", contentValues);
            }
        }
        c.close();
    }

    /**
     * Projects, then categories, then currencies. The first two tag their rows with the
     * subscription current at call time.
     */
    public void insertDefault() {
        Log.i(TAG, "insertDefault()");
        insertDefaultProjects();
        insertDefaultCategories();
        insertDefaultCurrencies();
    }

    /**
     * Removes the row physically only when no subscription is active (key 0); with a subscription
     * the call changes nothing.
     */
    public void deleteMovement(int pk_movement) {
        SQLiteDatabase db = getWritableDatabase();
        if (getFkSubscription() == 0) {
            db.execSQL("DELETE FROM movements WHERE pk_movement = " + pk_movement);
        }
    }

    /**
     * Finds the subscription's projects and deletes each one's movements by fk_project. This needs
     * the project rows, so it has to run before deleteTableProjectSubscription.
     */
    private void deleteTableMovementsSubscription(SQLiteDatabase db, int fk_subscription, boolean local_delete) {
        if (fk_subscription != 0 || local_delete) {
            Cursor cursor = getCursor("SELECT * FROM projects WHERE fk_subscription = " + fk_subscription);
            while (cursor.moveToNext()) {
                db.execSQL("DELETE FROM movements WHERE fk_project = " + getInteger(cursor, "pk_project"));
            }
            cursor.close();
        }
    }

    private void deleteTableProjectSubscription(SQLiteDatabase db, int fk_subscription, boolean local_delete) {
        if (fk_subscription != 0 || local_delete) {
            db.execSQL("DELETE FROM projects WHERE fk_subscription= " + fk_subscription);
        }
    }

    private void deleteTableCategoriesSubscription(SQLiteDatabase db, int fk_subscription, boolean local_delete) {
        if (fk_subscription != 0 || local_delete) {
            db.execSQL("DELETE FROM categories WHERE fk_subscription = " + fk_subscription);
        }
    }

    /**
     * Order matters: movements are found through projects, so they go before projects, and users
     * are found through the subscriptions row, so users go before the subscription delete. The
     * owner's user, sub users and subscription row are removed only when Utilities reports no
     * login. onFinish receives true on every path.
     */
    public void deleteDataSubscription(boolean local_delete, OnFinish onFinish) {
        SQLiteDatabase db = getWritableDatabase();
        int fk_subscription = new Utilities(context).getFkSubscription();
        deleteTableMovementsSubscription(db, fk_subscription, local_delete);
        deleteTableProjectSubscription(db, fk_subscription, local_delete);
        deleteTableCategoriesSubscription(db, fk_subscription, local_delete);
        if (!new Utilities(context).isLogged()) {
            deleteTableUsersSubscription(db, fk_subscription, local_delete);
            deleteTableSubUsersSubscription(db, fk_subscription, local_delete);
            delete(fk_subscription, "subscriptions", "pk_subscription");
        }
        onFinish.finished(true);
    }

    /**
     * The argument is compared with fk_user, not pk_subscription; for example 7 keeps the
     * subscriptions whose fk_user is 7 and deletes every other row.
     */
    public void cleanTableSubscriptions(int pk_subscription) {
        executeQuery("DELETE FROM subscriptions WHERE fk_user != " + pk_subscription);
    }

    /**
     * A single space is the server_date every locally created row gets. The duplicate merge treats
     * ' ' rows as the ones to drop in favour of rows carrying a real server date.
     */
    public void cleanServerDate(int fk_subscription, int fk_user) {
        Log.i(TAG, "cleanServerDate()");
        Utilities utilities = new Utilities(context);
        executeQuery("UPDATE categories SET server_date = ' ' WHERE fk_subscription = " + fk_subscription);
        executeQuery("UPDATE projects SET server_date = ' ' WHERE fk_subscription = " + fk_subscription);
        executeQuery("UPDATE movements SET server_date = ' ' WHERE fk_user = " + fk_user);
    }

    /**
     * Deletes every row whose key column equals id; the table and column names are pasted into the
     * SQL.
     */
    public void delete(int id, String tableName, String pk) {
        Log.i(TAG, "delete()");
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM " + tableName + " where " + pk + "=" + id;
        db.execSQL(sql);
    }

    /**
     * Adds a second integer equality, so only rows matching both key and column are removed.
     */
    public void delete(int id, String tableName, String pk, String column, int value) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM " + tableName + " where " + pk + "=" + id + " AND " + column + " = " + value;
        db.execSQL(sql);
    }

    /**
     * Inserts a placeholder user with pk_user 0, empty text fields and fk_currency 68; if a row
     * with pk 0 already exists it is overwritten instead.
     */
    public void insertDefaultUser(DatabaseV2 db) {
        insertUser(0, "", "", "", "", "", "", "", 68, true, login -> {
        });
    }

    /**
     * Uses the nine-argument insertPreferences, so with fk_user 0 the new row keeps pk_preference
     * 0 rather than taking a fresh key.
     */
    public void insertDefaultPreference(DatabaseV2 db, int fk_user) {
        insertPreferences(fk_user, 0, 0, 0, 1, 0, 2, 1, 1);
    }

    /**
     * The where clause is raw SQL; an SQLiteException is logged and not rethrown, so the caller
     * continues as if the update ran.
     */
    private void updateValues(String table, ContentValues contentValues, String where) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update(table, contentValues, where, null);
        } catch (SQLiteException e) {
            logMessage(e.getMessage());
        }
    }

    /**
     * Each value goes through toArgs and is bound as text to the ? placeholders, in order.
     */
    private void updateValues(String table, ContentValues contentValues, String where, Object... values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update(table, contentValues, where, toArgs(values));
        } catch (SQLiteException e) {
            logMessage(e.getMessage());
        }
    }

    /**
     * Sets the local_update flag on the rows chosen by a raw where clause; nothing is bound.
     */
    public void localUpdate(String table, int newInt, String where) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("UPDATE " + table + " SET local_update = " + newInt + " WHERE " + where);
    }

    public void localDelete(String table, int newInt, String where) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("UPDATE " + table + " SET local_delete = " + newInt + " WHERE " + where);
    }

    /**
     * Callers get nothing back, so a failed insert shows up only in the log and leaves the table
     * unchanged.
     */
    private void insertValues(String table, ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.insert(table, null, contentValues);
        } catch (SQLiteException e) {
            logMessage(e.getMessage());
        }
    }

    /**
     * Each call takes one above the highest existing key (or _id). On an empty table the first
     * currency gets 1, the next 2, and so on. No check for an existing ISO code is made, so
     * running it again adds duplicates under new keys.
     */
    private void addCurrency(String iso, String symbol) {
        int pk = getMaxPk("currencies", "pk_currency");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_currency", pk);
        contentValues.put("iso_code", iso);
        contentValues.put("symbol", symbol);
        insertValues("currencies", contentValues);
    }

    /**
     * Income names go in with "+" and expense names with "-"; insertCategory revives a
     * soft-deleted row of the same name instead of adding another.
     */
    private void insertDefaultCategories() {
        String[] categoriesIncome = context.getResources().getStringArray(R.array.categories_income);
        for (String category : categoriesIncome) {
            insertCategory(category, "+");
        }
        String[] categories_expense = context.getResources().getStringArray(R.array.categories_expense);
        for (String category : categories_expense) {
            insertCategory(category, "-");
        }
    }

    /**
     * MAX over an empty table is NULL, which is read here as 0, so key generation starts from 0 +
     * 1.
     */
    public int getMax(String table, String column) {
        int max = 0;
        Cursor cursor = getCursor("SELECT MAX(" + column + ") FROM " + table);
        if (cursor.moveToFirst()) {
            max = cursor.getInt(0);
        }
        cursor.close();
        return max;
    }

    /**
     * "_ROW_" returns the row count and "_COLUMN_" the column count, and both stay 0 on an empty
     * table because the value is read only after moveToFirst. Any other name counts non-null
     * values, e.g. three projects with keys give getCount("projects","pk_project") = 3.
     */
    public int getCount(String table, String column) {
        Cursor cursor;
        int count = 0;
        if (column.equals("_COLUMN_") || column.equals("_ROW_")) {
            cursor = getCursor("SELECT * FROM " + table);
            if (cursor.moveToFirst()) {
                count = column.equals("_ROW_") ? cursor.getCount() : cursor.getColumnCount();
            }
        } else {
            cursor = getCursor("SELECT COUNT(" + column + ") FROM " + table);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
        return count;
    }

    /**
     * _id is the integer primary key and is never NULL, so COUNT(_id) equals the number of rows.
     */
    public boolean isTableEmpty(String table) {
        return getCount(table, "_id") == 0;
    }

    /**
     * Asking for the writable database can trigger onCreate or onUpgrade before the version is
     * read.
     */
    public String getVersion() {
        return String.valueOf(getWritableDatabase().getVersion());
    }

    /**
     * Adds three projects with the localised project label plus 1, 2 and 3, balances 5000, 10000
     * and 15000, and deleted 0; on an empty table the first one becomes the selected project
     * through selectDefaultProject.
     */
    public void insertDefaultProjects() {
        Log.i(TAG, "projectsDefault()");
        insertProject(functions.getstr(R.string.project) + " 1", 5000, 0);
        insertProject(functions.getstr(R.string.project) + " 2", 10000, 0);
        insertProject(functions.getstr(R.string.project) + " 3", 15000, 0);
    }

    /**
     * Revives a soft-deleted category of the same name (case-insensitive), sign and subscription
     * instead of inserting. Active rows with the same name are not checked, so a second call with
     * a live name adds another row.
     */
    public void insertCategory(String name, String sign) {
        Log.i(TAG, "insertCategory()");
        // Apostrophes are stripped before both the lookup and the insert, e.g. "Kid's" is stored
        // as "Kids".
        if (name.contains("'")) {
            name = name.replace("'", "");
        }
        // Only rows with deleted=1 are looked up here.
        String select = "SELECT * FROM categories WHERE category_name = ? COLLATE NOCASE " + " AND fk_subscription="
                + getFkSubscription() + " AND sign = ? AND deleted=1";
        Cursor cursor = getCursor(select, name, sign);
        if (cursor.moveToFirst()) {
            setDelete("categories", getInteger(cursor, "pk_category"), "pk_category", 0);
        } else {
            int pk_max = getMaxPk("categories", "pk_category");
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", name);
            contentValues.put("sign", sign);
            contentValues.put("deleted", 0);
            contentValues.put("server_date", " ");
            contentValues.put("fk_subscription", getFkSubscription());
            contentValues.put("pk_category", pk_max);
            insertValues("categories", contentValues);
        }
        cursor.close();
    }

    /**
     * Writes realDelete into deleted for the row whose key column equals pk: 0 revives it, 1
     * soft-deletes it.
     */
    public void setDelete(String table, int pk, String where_dos, int realDelete) {
        updateColumnInteger(table, "deleted", realDelete, where_dos + "= '" + pk + "'");
    }

    /**
     * A soft-deleted project with the same name in the current subscription is revived rather than
     * duplicated; otherwise a new row gets the next key and deleted = d.
     */
    public void insertProject(String name, double initial_balance, int d) {
        Log.i(TAG, "insertProject()");
        String select = "SELECT * FROM projects WHERE project_name = ? AND fk_subscription = " + getFkSubscription() + " AND deleted=1";
        Cursor cursor = getCursor(select, name);
        ContentValues contentValues = new ContentValues();
        int fk_subscription = getFkSubscription();
        if (cursor.moveToFirst()) {
            int pk_project = getInteger(cursor, "pk_project");
            // A different balance rewrites the row and resets server_date to ' '. The same balance
            // only clears deleted and leaves server_date untouched.
            if (getDouble(cursor, "initial_balance") != initial_balance) {
                contentValues.put("project_name", name);
                contentValues.put("initial_balance", initial_balance);
                contentValues.put("deleted", 0);
                contentValues.put("fk_subscription", fk_subscription);
                contentValues.put("server_date", " ");
                contentValues.put("pk_project", pk_project);
                updateValues("projects", contentValues, "pk_project = " + pk_project);
            } else {
                setDelete("projects", pk_project, "pk_project", 0);
            }
        } else {
            // The new key is one above both the highest pk_project and the highest _id.
            int pk_max = getMaxPk("projects", "pk_project");
            contentValues.put("project_name", name);
            contentValues.put("initial_balance", initial_balance);
            contentValues.put("deleted", d);
            contentValues.put("fk_subscription", fk_subscription);
            contentValues.put("server_date", " ");
            contentValues.put("pk_project", pk_max);
            insertValues("projects", contentValues);
            // Runs only after an insert; on a revive no project is selected here.
            selectDefaultProject();
        }
        cursor.close();
    }

    /**
     * The count covers every project row in all subscriptions, deleted ones included, so only the
     * very first project in the table gets selected automatically.
     */
    private void selectDefaultProject() {
        int count = getCount("projects", "pk_project");
        if (count == 1) {
            int max = getMax("projects", "pk_project");
            setSelectedProject(max);
        }
    }

    /**
     * Two statements: set the flag on the chosen key, then clear it everywhere else in all
     * subscriptions. With a key that matches no row, every flag ends at 0.
     */
    public void setSelectedProject(int pk_project) {
        Log.i(TAG, "setSelectedProject()");
        SQLiteDatabase db = getWritableDatabase();
        String update = "UPDATE projects SET selected = 1 WHERE pk_project = " + pk_project;
        db.execSQL(update);
        // Running this second is what keeps a single selected row; reversing the order would clear
        // the new selection as well.
        update = "UPDATE projects SET selected = 0 WHERE pk_project != " + pk_project;
        db.execSQL(update);
    }

    /**
     * Only name and balance change; server_date and local_update stay as they were.
     */
    public void updateProject(int pk_project, String project, double initial_balance) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("project_name", project);
        contentValues.put("initial_balance", initial_balance);
        updateValues("projects", contentValues, "pk_project = '" + pk_project + "'");
    }

    /**
     * Rewrites the user-editable fields and recomputes every derived period column from the new
     * date and time, so they stay consistent with the edited date.
     */
    public void updateMovement(int pk_movement, double amount, String detail, String date, String time, int pk_category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("amount", amount);
        contentValues.put("detail", detail);
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("fk_category", pk_category);

        // Derived values come from Functions; day, month, year, week and fortnight are stored as
        // integers in TEXT columns.
        int day = functions.getDayInteger(date);
        int month = functions.getMonthInteger(date);
        int year = functions.getYearInteger(date);
        int week = functions.getWeekNumber(date);
        String date_idx = functions.getDateIdx(date, time);
        int fortnight = functions.getBiWeekInteger(date);

        contentValues.put("date_idx", date_idx);
        contentValues.put("day", day);
        contentValues.put("week", week);
        contentValues.put("fortnight", fortnight);
        contentValues.put("month", month);
        contentValues.put("year", year);
        updateValues("movements", contentValues, " pk_movement = '" + pk_movement + "'");
    }

    /**
     * The currently selected project is refused and false is returned. Any other key is
     * soft-deleted with deleted=1 and true is returned, even when no row has that key.
     */
    public boolean deleteProjects(int pk_project_delete) {
        Log.i(TAG, "deleteProjects()");
        SQLiteDatabase db = getWritableDatabase();
        String selectProject = "SELECT pk_project FROM projects where pk_project=" + pk_project_delete + " and selected=1";
        Cursor cursor = getCursor(selectProject);
        if (cursor.moveToFirst()) {
            int pk_project = cursor.getInt(0);
            if (pk_project > 0) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return false;
            }
        } else {
            String deleteProject = "update projects set deleted=1 where pk_project=" + pk_project_delete;
            db.execSQL(deleteProject);
            return true;
        }
    }

    /**
     * Non-deleted projects of the current subscription sorted by name, already moved to the first
     * row; the caller owns the cursor and must close it.
     */
    public Cursor getCursorProjectsBySubscription() {
        Log.i(TAG, "getCursorProjectsBySubscription()");
        String select = "SELECT * from projects where fk_subscription = " + getFkSubscription() + " and deleted = '0' ORDER BY project_name";
        Cursor cursor = getCursor(select);
        try {
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return cursor;
    }

    /**
     * A new email gets a row with the next key and deleted 0, followed by a preferences row for
     * the new sub user copied from the current user's preferences. An email that exists and is
     * soft-deleted is revived and onFinished gets true; an active existing email changes nothing
     * and the callback is not called.
     */
    public void insertSubUser(String email, String password, int add, int update, int delete, int fk_subscription, int fk_currency, Services.OnFinished onFinished) {
        Log.i(TAG, "insertSubUser()");
        Utilities utilities = new Utilities(context);
        String select = "SELECT * FROM sub_users WHERE email = ?";
        Cursor cursor = getCursor(select, email);
        if (!cursor.moveToFirst()) {
            int max = getMaxPk("sub_users", "pk_sub_user");
            ContentValues contentValues = new ContentValues();
            contentValues.put("pk_sub_user", max);
            contentValues.put("email", email);
            contentValues.put("password", password);
            contentValues.put("column_add", add);
            contentValues.put("column_update", update);
            contentValues.put("column_delete", delete);
            contentValues.put("deleted", 0);
            contentValues.put("fk_subscription", fk_subscription);
            contentValues.put("fk_currency", fk_currency);
            insertValues("sub_users", contentValues);
            // The owner's preferences are found by the current pk_user; if none exist the sub user
            // gets no preferences row.
            select = "SELECT * FROM preferences WHERE fk_user = '" + utilities.getPkUser() + "'";
            cursor = getCursor(select);
            if (cursor.moveToFirst()) {
                int symbolSide = getInteger(cursor, "symbol_side");
                int decimalFormat = getInteger(cursor, "decimal_format");
                int showSymbol = getInteger(cursor, "show_symbol");
                int showIsoCode = getInteger(cursor, "show_iso_code");
                int decimalNumber = getInteger(cursor, "decimal_number");
                int dateFormat = getInteger(cursor, "date_format");
                int timeFormat = getInteger(cursor, "time_format");
                insertPreferences(utilities.getPkUser(), max, symbolSide, decimalFormat, showSymbol, showIsoCode, decimalNumber, dateFormat, timeFormat);
            }
        } else {
            // The existing row decides the outcome: only deleted == 1 leads to an update.
            int user_deleted = getInteger(cursor, "deleted");
            int pk = getInteger(cursor, "pk_sub_user");
            if (user_deleted == 1) {
                String sql = "UPDATE sub_users SET deleted=0 WHERE pk_sub_user=" + pk;
                getWritableDatabase().execSQL(sql);
                onFinished.onFinish(true);
            }
        }
        cursor.close();
    }

    /**
     * Keys follow this call order because each addCurrency takes the next free key, so reordering
     * the list changes which key each currency gets.
     */
    private void insertDefaultCurrencies() {
        addCurrency("AED", "د.إ");
        addCurrency("AKZ", "Kz");
        addCurrency("AFS", "Af");
        addCurrency("ARS", "$");
        addCurrency("AUD", "$");
        addCurrency("AZN", "ман.");
        addCurrency("BAM", "KM");
        addCurrency("BDT", "৳");
        addCurrency("BGN", "лв.");
        addCurrency("BHD", "\t.\u062f.\u0628");
        addCurrency("BOB", "Bs.");
        addCurrency("BTC", "Ƀ");
        addCurrency("BRL", "R$");
        addCurrency("CAD", "C$");
        addCurrency("CHF", "Fr.");
        addCurrency("CLP", "$");
        addCurrency("CNY", "¥");
        addCurrency("COP", "$");
        addCurrency("CRC", "₡");
        addCurrency("CZK", "Kč");
        addCurrency("DKK", "kr");
        addCurrency("DOP", "RD$");
        addCurrency("EGP", "ج.م");
        addCurrency("EUR", "€");
        addCurrency("GBP", "£");
        addCurrency("GTQ", "Q");
        addCurrency("HKD", "$");
        addCurrency("HNL", "L");
        addCurrency("HRK", "kn");
        addCurrency("HUF", "Ft");
        addCurrency("IDR", "Rp");
        addCurrency("ILS", "₪");
        addCurrency("INR", "₹");
        addCurrency("JPY", "¥");
        addCurrency("KES", "KSh");
        addCurrency("KRW", "₩");
        addCurrency("KWD", "\t\u062f.\u0643");
        addCurrency("KZT", "T");
        addCurrency("MAD", "درهم");
        addCurrency("LBP", "ل.ل.");
        addCurrency("LKR", "Rs");
        addCurrency("MXN", "$");
        addCurrency("MYR", "RM");
        addCurrency("NGN", "₦");
        addCurrency("NIO", "C$");
        addCurrency("NOK", "kr");
        addCurrency("NZD", "$");
        addCurrency("OMR", "ر.ع.");
        addCurrency("PAB", "$");
        addCurrency("PEN", "S/.");
        addCurrency("PHP", "₱");
        addCurrency("PKR", "Rs");
        addCurrency("PLN", "zł");
        addCurrency("PYG", "Gs.");
        addCurrency("RON", "lei");
        addCurrency("RUB", "₽");
        addCurrency("RWF", "R₣");
        addCurrency("SAR", "ر.س");
        addCurrency("SEK", "kr");
        addCurrency("SGD", "$");
        addCurrency("SVC", "₡");
        addCurrency("THB", "฿");
        addCurrency("TND", "د.ت");
        addCurrency("TRY", "₺");
        addCurrency("TWD", "$");
        addCurrency("TZS", "Tsh");
        addCurrency("UAH", "₴");
        addCurrency("USD", "$");
        addCurrency("UYU", "$U");
        addCurrency("VEF", "Bs.");
        addCurrency("VND", "₫");
        addCurrency("XOF", "CFA");
        addCurrency("ZAR", "R");
    }

    public void updateSubUsers(int pk_sub_user, String email, String password, int add, int update, int delete) {
        String sql = "update sub_users set password = ? where pk_sub_user = " + pk_sub_user;
        Object[] bindArgs = {password};
        // Both statements bind a single value: the password or the email.
        if (password.equals("")) {
            sql = "update sub_users set email = ?, column_add = " + add + ", column_update = " + update + ", column_delete = " + delete + " where pk_sub_user = " + pk_sub_user;
            bindArgs = new Object[]{email};
        }
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    /**
     * Public, unbound query on the writable database; the cursor starts before the first row and
     * the caller must close it.
     */
    public Cursor getCursor(String sql) throws SQLException {
        return getWritableDatabase().rawQuery(sql, null);
    }

    /**
     * Java picks the fixed-arity overload for a lone String, so this varargs version runs only
     * when arguments or an explicit array are passed; an empty array binds nothing.
     */
    private Cursor getCursor(String sql, Object... values) throws SQLException {
        return getWritableDatabase().rawQuery(sql, toArgs(values));
    }

    /**
     * String.valueOf turns each value into its text form, a null element into the text "null", and
     * numbers into digits bound as text.
     */
    private static String[] toArgs(Object[] values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Joins movements to categories with the where clause alone. Rows with local_delete set are
     * skipped, and the sign is bound. The cursor is returned on its first row.
     */
    public Cursor getCursorMovementsByCategory(int pk_category, int pk_project, String signo) {
        String sSQL = "SELECT m._id,m.pk_movement,category_name,amount,date,m.sign,detail,time from movements m,categories where fk_category = " + pk_category
                + " and fk_category = pk_category and fk_project = " + pk_project + " AND m.local_delete=0 AND m.sign = ?";
        Cursor cursor = getCursor(sSQL, signo);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Only a stored 1 is true; 0, NULL, other numbers and failed reads all give false.
     */
    public boolean getBoolean(Cursor cursor, String column) {
        boolean yesOrNot = false;
        if (cursor != null) {
            try {
                if (getInteger(cursor, column) == 1) {
                    yesOrNot = true;
                }
            } catch (IllegalStateException | SQLiteException e) {
                logMessage(column + ": " + e.getMessage());
            }
        }
        return yesOrNot;
    }

    /**
     * Reads the subscription key through a fresh Utilities on every call, so a method that calls
     * it several times sees whatever value is current each time.
     */
    private int getFkSubscription() {
        Utilities utilities = new Utilities(context);
        return utilities.getFkSubscription();
    }

    /**
     * Only rows whose category is not deleted and whose movement is not locally deleted are
     * returned. Rows are ordered by date_idx descending, which is the text order of the value
     * Functions.getDateIdx produced.
     */
    public Cursor getCursorMovementsByProject(int fk_project, String sign) {
        Log.i(TAG, "getMovementsByProjectCursor()");
        String sql = "SELECT m._id ,m.pk_movement,c.pk_category,m.pk_movement,m.detail,m.amount,m.sign,c.category_name,m.date,m.time,c.deleted from"
                + " movements m, categories c where  m.fk_project = " + fk_project + " and c.pk_category = m.fk_category"
                + " and m.sign = ? AND c.deleted = 0 AND m.local_delete=0 ORDER BY date_idx DESC";
        Object[] args = {sign};
        // "+-" asks for both signs, so the sign filter and its bind argument are dropped.
        if (sign.equals("+-")) {
            sql = "SELECT m._id,m.pk_movement,c.pk_category,m.pk_movement,m.detail,m.amount,m.sign,c.category_name,m.date,m.time,c.deleted from"
                    + " movements m, categories c where  m.fk_project = " + fk_project + " and c.pk_category = m.fk_category AND c.deleted = 0"
                    + " AND m.local_delete = 0 ORDER BY date_idx DESC";
            args = new Object[0];
        }
        Cursor cursor = getCursor(sql, args);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns the project's cursor already on its row (or empty); the caller closes it.
     */
    public Cursor getCursorProject(int pk_project) {
        String sql = "SELECT * from  projects where pk_project = " + pk_project;
        Cursor cursor = getCursor(sql);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * An empty sign returns every non-deleted category of the subscription except sign 'z',
     * unsorted; any other sign filters on it and sorts case-insensitively by name. Unlike most
     * cursor getters here, this cursor is not moved to its first row.
     */
    public Cursor getCursorAllCategories(String sign, int fk_subscription) {
        Log.i(TAG, "getCursorAllCategories()");
        String where;
        if (sign.equals(""))
            where = "where deleted=0 and sign!='z' and fk_subscription=" + fk_subscription;
        else
            where = "where deleted=0 and sign = ? and fk_subscription=" + fk_subscription
                    + " ORDER BY category_name COLLATE NOCASE";
        // The argument array must match the placeholders: none for the empty sign, one otherwise.
        Object[] args = sign.equals("") ? new Object[0] : new Object[]{sign};
        String orderBy = "SELECT * from categories " + where;
        Cursor cursor = getCursor(orderBy, args);
        return cursor;
    }

    /**
     * Resolves project and category names within the current subscription to keys, using 0 when a
     * name is not found, then stores the movement for the current pk_user with fk_sub_user 0 and
     * server_date ' '.
     */
    public void insertMovement(double amount, String sign, String detail, String date, String time, String stgategory, String strproject) {
        Log.i(TAG, "insertMovement()");
        String select = "SELECT * FROM projects WHERE fk_subscription = " + getFkSubscription() + " AND project_name = ?";
        Cursor cursor = getCursor(select, strproject);
        int fk_project = 0;
        int fk_category = 0;
        if (cursor.moveToFirst()) {
            fk_project = getInteger(cursor, "pk_project");
        }
        cursor.close();
        // The category lookup ignores sign, so a name used for both income and expense resolves to
        // whichever row comes first.
        select = "SELECT * FROM categories c WHERE fk_subscription = " + getFkSubscription() + " AND category_name = ?";
        cursor = getCursor(select, stgategory);
        if (cursor.moveToFirst()) {
            fk_category = getInteger(cursor, "pk_category");
        }
        cursor.close();
        // Takes the next key before the duplicate check, so a skipped movement still costs nothing
        // but a computed number.
        int pk_movement = getMaxPk("movements", "pk_movement");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_movement", pk_movement);
        contentValues.put("amount", amount);
        contentValues.put("sign", sign);
        contentValues.put("detail", detail);
        contentValues.put("fk_project", fk_project);
        Utilities utilities = new Utilities(context);
        contentValues.put("fk_user", utilities.getPkUser());
        contentValues.put("fk_sub_user", 0);
        contentValues.put("server_date", " ");
        contentValues.put("fk_category", fk_category);
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("local_delete", 0);
        int dayInt = functions.getDayInteger(date);
        int month = functions.getMonthInteger(date);
        int year = functions.getYearInteger(date);
        String date_idx = functions.getDateIdx(date, time);
        int week = functions.getWeekNumber(date);
        int fortnight = functions.getBiWeekInteger(date);
        contentValues.put("date_idx", date_idx);
        contentValues.put("day", dayInt);
        contentValues.put("week", week);
        contentValues.put("fortnight", fortnight);
        contentValues.put("month", month);
        contentValues.put("year", year);

        // A movement is added only if no row already has the same date_idx; a second movement that
        // derives the same date_idx is not stored.
        select = "SELECT * FROM movements WHERE date_idx = ?";
        cursor = getCursor(select, date_idx);
        if (!cursor.moveToFirst()) {
            insertValues("movements", contentValues);
        }

    }

    /**
     * Looks up by name and sign in the current subscription; 0 means not found.
     */
    public int getCategoryPk(String category, String sign) {
        String select = "SELECT * FROM categories where category_name = ? AND fk_subscription = " + getFkSubscription() + " AND sign = ?";
        Cursor cursor = getCursor(select, category, sign);
        int pk_category = 0;
        if (cursor.moveToFirst()) {
            pk_category = getInteger(cursor, "pk_category");
        }
        cursor.close();
        return pk_category;
    }

    // Next free key: above both the highest key in the column and the highest _id
    private int getMaxPk(String table, String column) {
        int pk = getMax(table, column) + 1;
        // For example, with highest pk 10 and highest _id 14 the result is 15; with pk 20 and _id
        // 3 it is 21.
        int _id = getMax(table, "_id") + 1;
        if (_id > pk) {
            pk = _id;
        }
        return pk;
    }

    /**
     * The key is quoted, but SQLite applies the column's integer affinity to the literal, so it
     * still matches numerically; a missing category gives "".
     */
    public String getCategoryName(int pk_category) {
        String categoryName = "";
        String select = "SELECT * FROM categories where pk_category = '" + pk_category + "'";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            categoryName = getString(cursor, "category_name");
        }
        cursor.close();
        return categoryName;
    }

    /**
     * Builds "SELECT get_column FROM table WHERE where = fk_subscription", with where as a column
     * name, and returns the integers in query order.
     */
    public List<Integer> getListIntegerSubscription(String table, String get_column, String where, int fk_subscription) {
        Log.i("DBS", "getListIntegerSubscription()");
        Cursor cursor = getCursor("SELECT " + get_column + " FROM " + table + " WHERE " + where + " = " + fk_subscription);
        List<Integer> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(getInteger(cursor, get_column));
        }
        cursor.close();
        return list;
    }

    /**
     * First reads the fk_currency of the row in table whose column equals pk, then lists every
     * currency with true on the one that matches. If no row is found the key stays 0 and only a
     * currency stored with key 0 would be flagged.
     */
    public List<ModelCurrencies> getListCurrencies(String table, String column, int pk) {
        Log.i(TAG, "getListCurrencies()");
        int pk_currency = 0;
        List<ModelCurrencies> list = new ArrayList<>();
        String select = "SELECT fk_currency FROM " + table + " WHERE " + column + " = '" + pk + "'";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            pk_currency = cursor.getInt(0);
        }
        cursor.close();
        select = "SELECT * FROM currencies";
        cursor = getCursor(select);
        while (cursor.moveToNext()) {
            String iso_code = getString(cursor, "iso_code");
            String symbol = getString(cursor, "symbol");
            int pk_cur = getInteger(cursor, "pk_currency");
            // The key is read a second time here instead of reusing pk_cur, with the same result.
            if (getInteger(cursor, "pk_currency") == pk_currency) {
                list.add(new ModelCurrencies(pk_cur, iso_code, symbol, true));
            } else {
                list.add(new ModelCurrencies(pk_cur, iso_code, symbol, false));
            }

        }
        cursor.close();
        return list;
    }

    /**
     * Because the query keeps only deleted = '0', the deleted flag passed to each model is false.
     */
    public List<ModelSubuser> getListModelSubusers(String table, int fk_subscription, String column_pk, String column_name) {
        Log.i(TAG, "getListSubUsers()");
        Cursor cursor = getCursor("SELECT * from " + table + " where fk_subscription ='" + fk_subscription + "' AND deleted = '0'");
        List<ModelSubuser> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            boolean deleted = getInteger(cursor, "deleted") == 1;
            list.add(new ModelSubuser(getInteger(cursor, column_pk), getString(cursor, column_name), deleted));
        }
        cursor.close();
        return list;
    }

    /**
     * Non-deleted projects of the given subscription in name order, each with its selected flag.
     */
    public List<ModelProjectSelector> getListProjects(int fk_subscription) {
        List<ModelProjectSelector> list = new ArrayList<>();
        String select = "SELECT * FROM projects WHERE fk_subscription = " + fk_subscription + " AND deleted = 0 ORDER BY project_name ASC";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            do {
                boolean selected = getBoolean(cursor, "selected");
                int pk_project = getInteger(cursor, "pk_project");
                String project_name = getString(cursor, "project_name");
                list.add(new ModelProjectSelector(pk_project, project_name, selected));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts a server currency only when its key is absent; an existing key keeps its stored code
     * and symbol.
     */
    public void setServerCurrencies(int pk_currency, String isoCode, String symbol) {
        Log.i(TAG, "setServerCurrencies()");
        String cursor2 = "SELECT * FROM currencies WHERE pk_currency = '" + pk_currency + "'";
        Cursor cursor = getCursor(cursor2);
        if (!cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pk_currency", pk_currency);
            contentValues.put("iso_code", isoCode);
            contentValues.put("symbol", symbol);
            insertValues("currencies", contentValues);
        }
        cursor.close();
    }

    /**
     * Sets server_date (bound) and fk_currency on the row where pk_table equals pk_user, so it
     * serves users or sub_users depending on the table passed.
     */
    public void setDataServerCurrencies(int pk_user, String table, String server_date, int pk_currency, String pk_table) {
        Log.i(TAG, "updateCurrenciesFk()");
        String update = "UPDATE " + table + " SET server_date = ? , fk_currency = " + pk_currency + " WHERE " + pk_table + " = " + pk_user;
        getWritableDatabase().execSQL(update, new Object[]{server_date});
    }

    public void updateCurrenciesFk(int pk_user, String table, int pk_currency, String pk_table) {
        Log.i(TAG, "updateCurrenciesFk()");
        String update = "UPDATE " + table + " SET fk_currency = " + pk_currency + "  WHERE " + pk_table + " = " + pk_user;
        getWritableDatabase().execSQL(update);
    }

    /**
     * Renames by key with the name bound; server_date and local_update are not touched.
     */
    public void updateCategory(int pk_category, String category) {
        String update = "UPDATE categories SET category_name = ? WHERE pk_category = " + pk_category;
        getWritableDatabase().execSQL(update, new Object[]{category});
    }

    public void update(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    // type 1 changes the name, type 2 the password, anything else the email
    public void updateNamePasswordEmail(int pk, String table, String pk_column, String value, int type) {
        Log.i(TAG, "updateUserName()");
        String update;
        if (type == 1) {
            update = "UPDATE " + table + " SET name = ? WHERE " + pk_column + " = " + pk;
        } else if (type == 2) {
            update = "UPDATE " + table + " SET password = ? WHERE " + pk_column + " = " + pk;
        } else {
            update = "UPDATE " + table + " SET email = ? WHERE " + pk_column + " = " + pk;
        }
        getWritableDatabase().execSQL(update, new Object[]{value});
    }

    /**
     * Stores the server date on the row whose key column equals id and clears local_update; the
     * key is written back with its own value.
     */
    public void setDataServerLocalUpdate(int id, String pk_update, String pk_dos, String table) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(pk_dos, id);
        contentValues.put("server_date", pk_update);
        contentValues.put("local_update", 0);
        updateValues(table, contentValues, pk_dos + " = " + id);
    }

    /**
     * Writes the row into old_movements with those column names. onCreate here makes no old_*
     * table, so the insert only succeeds where such a table already exists; otherwise the result
     * is just a log entry.
     */
    public void insertOldMovements(String proyecto, String categoria, String cantidad, String signo, String detalle, String fecha_idx, String date, String time, String day, String semana, String quincena, String month, String year) {
        ContentValues cv = new ContentValues();
        cv.put("proyecto", proyecto);
        cv.put("categoria", categoria);
        cv.put("cantidad", cantidad);
        cv.put("signo", signo);
        cv.put("detalle", detalle);
        cv.put("fecha_idx", fecha_idx);
        cv.put("date", date);
        cv.put("time", time);
        cv.put("day", day);
        cv.put("semana", semana);
        cv.put("quincena", quincena);
        cv.put("mes", month);
        cv.put("year", year);
        insertValues("old_movements", cv);
    }

    public void insertOldProjects(String proyecto, double saldo_inicial, String activo) {
        ContentValues cv = new ContentValues();
        cv.put("proyecto", proyecto);
        cv.put("saldo_inicial", saldo_inicial);
        cv.put("activo", activo);
        insertValues("old_projects", cv);

    }

    public void insertOldCategories(String categoria, String signo, String proyecto, String selecto) {
        ContentValues cv = new ContentValues();
        cv.put("categoria", categoria);
        cv.put("signo", signo);
        cv.put("proyecto", proyecto);
        cv.put("selecto", selecto);
        insertValues("old_categories", cv);

    }

    /**
     * Non-deleted categories of one sign in the current subscription, sorted by name and
     * positioned on the first row.
     */
    public Cursor getCursorCategories(String sign) {
        String select = "SELECT * from categories where sign = ? AND fk_subscription = " + getFkSubscription() + " AND deleted = 0 ORDER BY category_name ASC";
        Cursor cursor = getCursor(select, sign);
        cursor.moveToFirst();
        return cursor;
    }

    private Cursor getCursorSubscription(int pk_subscription) {
        Log.i(TAG, "getSubscription()");
        String select = "SELECT * from subscriptions " + " WHERE pk_subscription = " + pk_subscription;
        Cursor cursor = getCursor(select);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Only order_id is tested; token is added in the same step, so a table that has order_id is
     * assumed to have token too.
     */
    public void verifyColumns() {
        SQLiteDatabase db = getWritableDatabase();
        if (isColumnNotExist(db, "subscriptions", "order_id")) {
            addColumn(db, "subscriptions", "order_id", "TEXT", "");
            addColumn(db, "subscriptions", "token", "TEXT", "");
        }
    }

    /**
     * Only the offline case does anything: a short toast. Online, nothing happens and onFinish is
     * not called.
     */
    public void verifyLoginServer(String email, String password, int versionCode, OnFinish onFinish) {
        NetworkState networkState = new NetworkState(context);
        if (!networkState.isOnline()) {
            Toast.makeText(context, R.string.not_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completion callback; every call in this file passes true.
     */
    public interface OnFinish {
        void finished(boolean login);
    }

    /**
     * Searches all subscriptions and returns the first match by name, or 0 when there is none.
     */
    public int getProjectByNameInt(String projectName) {
        int pk_project = 0;
        String pk_project_sql = "SELECT * from  projects where project_name = ?";
        Cursor cursor = getCursor(pk_project_sql, projectName);
        if (cursor.moveToFirst()) {
            pk_project = getInteger(cursor, "pk_project");
        } else {
            cursor.close();
        }
        return pk_project;
    }

    /**
     * The update applies only when the stored server_date differs from the incoming one, so
     * replaying the same server data is a no-op; a NULL server_date never compares unequal in SQL,
     * so such a row is not updated.
     */
    public void updatePreferences(int pk_preference, int symbol_side, int decimal_format, int show_symbol, int show_iso_code, int decimal_number, String server_date) {
        Log.i(TAG, "updatePreferences()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("symbol_side", symbol_side);
        contentValues.put("decimal_format", decimal_format);
        contentValues.put("show_symbol", show_symbol);
        contentValues.put("show_iso_code", show_iso_code);
        contentValues.put("decimal_number", decimal_number);
        contentValues.put("server_date", server_date);
        updateValues("preferences", contentValues, "pk_preference = " + pk_preference + " AND server_date != ?", server_date);
    }

    /**
     * Takes the first selected project in any subscription; "" when none is selected.
     */
    public String getSelectedProjectName() {
        String sql = "SELECT * from  projects where selected = '1'";
        Cursor cursor = getCursor(sql);
        String selectedProject = "";
        if (cursor.moveToFirst()) {
            selectedProject = getString(cursor, "project_name");
        } else {
            cursor.close();
        }
        return selectedProject;
    }

    /**
     * Returns the selected project of the current subscription. When none is selected it picks the
     * lowest key, marks it selected and returns it. For example, with no subscription and
     * unselected projects 4, 7 and 9, it selects and returns 4. An empty table yields MIN NULL,
     * read as 0, and setSelectedProject(0) then clears every flag.
     */
    public int getSelectedProjectPk() {
        int fk_subscription = getFkSubscription();
        if (fk_subscription == 0) {
            String sql = "SELECT * from  projects where selected = '1' AND fk_subscription = 0";
            Cursor cursor = getCursor(sql);
            if (cursor.moveToFirst()) {
                int pk = getInteger(cursor, "pk_project");
                cursor.close();
                return pk;
            } else {
                // Without a subscription the fallback MIN ranges over every project row in all
                // subscriptions.
                sql = "SELECT MIN(pk_project)" + " FROM projects";
                cursor = getCursor(sql);
                cursor.moveToFirst();
                int pk_project = cursor.getInt(0);
                setSelectedProject(pk_project);
                cursor.close();
                return pk_project;
            }
        } else {
            // After a successful moveToFirst the count is at least 1, so this branch returns the
            // selected key directly.
            String sql = "SELECT * FROM projects WHERE fk_subscription = " + fk_subscription + " AND selected = 1";
            Cursor cursor = getCursor(sql);
            if (cursor.moveToFirst()) {
                if (cursor.getCount() != 0) {
                    int pk = getInteger(cursor, "pk_project");
                    cursor.close();
                    return pk;
                }
                validationProjectSelected(fk_subscription);
            } else {
                if (cursor.getCount() == 0) {
                    // With a subscription the fallback is limited to that subscription's projects.
                    sql = "SELECT MIN(pk_project) FROM projects WHERE fk_subscription = " + fk_subscription;
                    cursor = getCursor(sql);
                    cursor.moveToFirst();
                    int pk = cursor.getInt(0);
                    setSelectedProject(pk);
                    cursor.close();
                    return pk;
                }

            }
            cursor.close();
        }
        return 0;
    }

    /**
     * Clears the selected flag on every project in all subscriptions before the MIN query on this
     * subscription.
     */
    private void validationProjectSelected(int fk_subscription) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "UPDATE projects SET selected=0 WHERE selected = 1";
        db.execSQL(sql);
        sql = "SELECT MIN(pk_project) FROM projects WHERE fk_subscription = " + fk_subscription;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            int pk = getInteger(cursor, "pk_project");
            db.execSQL("UPDATE projects SET selected = 1 WHERE pk_project = " + pk);
        }
        cursor.close();
    }

    /**
     * Server copy of a category. If its key is free the row is inserted. If a subscription-0 row
     * holds that key, that row moves to a fresh key and the server row is inserted. If a row of
     * another subscription holds it, nothing changes.
     */
    public void insertCategory(int pk_category, String category_name, String sign, int deleted, String server_date, int fk_subscription) {
        Log.i(TAG, "insertCategory() ");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_category", pk_category);
        contentValues.put("category_name", category_name);
        contentValues.put("sign", sign);
        contentValues.put("deleted", deleted);
        contentValues.put("server_date", server_date);
        contentValues.put("fk_subscription", fk_subscription);
        String select = "SELECT * from categories where pk_category = '" + pk_category + "'";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            // For example, a local default with pk 3 and a server category with pk 3: the local
            // row becomes max+1 and the server row takes 3; only the categories table is
            // renumbered here.
            if (getInteger(cursor, "fk_subscription") == 0) {
                updateColumnInteger("categories", "pk_category", getMaxPk("categories", "pk_category"), "pk_category = '" + pk_category + "'");
                insertValues("categories", contentValues);
            }
        } else {
            insertValues("categories", contentValues);
        }
        cursor.close();
    }

    /**
     * Sets one integer column on the rows chosen by a raw where clause, through the logged update
     * path.
     */
    private void updateColumnInteger(String table, String column, int newInteger, String where) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, newInteger);
        updateValues(table, contentValues, where);
    }

    /**
     * Whatever the table, the only column written is server_date.
     */
    private void updateColumnString(String table, String newString, String where) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_date", newString);
        updateValues(table, contentValues, where);
    }

    /**
     * fk_subscription is not among the values, so the row keeps its subscription.
     */
    public void setDataServerCategory(int pk_server, String server_date, String category, int deleted) {
        Log.i(TAG, "setDataServerCategory()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_category", pk_server);
        contentValues.put("category_name", category);
        contentValues.put("server_date", server_date);
        contentValues.put("deleted", deleted);
        validationSetDataServerCategory(pk_server, category, contentValues);
    }

    /**
     * If the server key is already in use, any subscription-0 row holding it moves to a fresh key
     * and the remaining rows with that key receive the server values. Otherwise the category is
     * matched by name in the current subscription, takes the server key, and its movements are
     * moved from the old key to the new one.
     */
    private void validationSetDataServerCategory(int pk_server, String category, ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        String select = "SELECT * FROM categories WHERE pk_category = " + pk_server;
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            cursor.close();
            // Only subscription-0 rows are moved aside; a row of another subscription keeps the
            // key and gets overwritten by the update below.
            select = "SELECT * FROM categories WHERE pk_category = " + pk_server + " AND fk_subscription = 0";
            cursor = getCursor(select);
            if (cursor.moveToFirst()) {
                String sql = "UPDATE categories SET pk_category = " + getMaxPk("categories", "pk_category") + " WHERE pk_category = " + pk_server + " AND fk_subscription = 0";
                db.execSQL(sql);
            }
            updateValues("categories", contentValues, "pk_category = " + pk_server);
        } else {
            // This lookup is scoped to the current subscription, but the update on the next line
            // matches by name alone, across all subscriptions and both signs.
            select = "SELECT * FROM categories WHERE category_name = ? AND fk_subscription = " + getFkSubscription();
            cursor = getCursor(select, category);
            if (cursor.moveToFirst()) {
                updateValues("categories", contentValues, "category_name = ?", category);
                // The old key is still readable from the cursor fetched before the update, so
                // movements follow their category to the server key.
                String pk_category = "UPDATE movements SET fk_category = " + pk_server + " WHERE fk_category = " + getInteger(cursor, "pk_category");
                db.execSQL(pk_category);
            }
        }
        cursor.close();
    }

    /**
     * Gives the project named project_name the server key. For example, server pk 9 named "Home":
     * a local "Home" with pk 2 becomes pk 9. If local pk 9 is "Work", that row moves to a fresh
     * key first, and the last step then gives 9 to every project named "Home".
     */
    public void setDataServerProject(int pk_project, String server_date, String project_name) {
        Log.i(TAG, "setDataServerProject()");
        SQLiteDatabase db = getWritableDatabase();
        String str = "SELECT * FROM projects WHERE pk_project = '" + pk_project + "'";
        Cursor cursor = getCursor(str);
        if (cursor.moveToFirst()) {
            // A row that already has the key and the same name is left alone and only checked
            // again below.
            if (!project_name.equals(getString(cursor, "project_name")))
                updateColumnInteger("projects", "pk_project", getMaxPk("projects", "pk_project"), "pk_project = '" + pk_project + "'");
        } else {
            str = "SELECT * FROM projects WHERE pk_project = " + pk_project + " AND fk_subscription != " + getFkSubscription();
            cursor = getCursor(str);
            if (cursor.moveToFirst())
                updateColumnInteger("projects", "pk_project", getMaxPk("projects", "pk_project"), "pk_project = '" + pk_project + "'");

            // Assigns the key and server date to same-named projects of the current subscription.
            str = "UPDATE projects SET pk_project = " + pk_project + ", server_date = ? WHERE project_name = ? AND fk_subscription = " + getFkSubscription();
            db.execSQL(str, new Object[]{server_date, project_name});
        }
        // Final pass: if no row holds the key yet, every project with that name in any
        // subscription gets it.
        str = "SELECT * FROM projects WHERE pk_project = " + pk_project;
        cursor = getCursor(str);
        if (!cursor.moveToFirst()) {
            str = "UPDATE projects SET pk_project = " + pk_project + ", server_date = ? WHERE project_name = ?";
            db.execSQL(str, new Object[]{server_date, project_name});
        }
        cursor.close();
    }

    /**
     * Gives the sub user with this email the server key and server date. A row already holding the
     * key is first moved to a fresh key; when that row is the same email, the final update sets
     * the key back, so only server_date changes.
     */
    public void setDataServerSubUser(int pk_sub_user, String email, String server_date) {
        Log.i(TAG, "setDataServerSubUser()");
        String where = "SELECT * FROM sub_users WHERE pk_sub_user = '" + pk_sub_user + "'";
        Cursor cursor = getCursor(where);
        if (cursor.moveToFirst()) {
            // Fresh key is one above the highest pk_sub_user and _id.
            int max = getMaxPk("sub_users", "pk_sub_user");
            updateColumnInteger("sub_users", "pk_sub_user", max, "pk_sub_user = '" + pk_sub_user + "'");
        } else {
            where = "SELECT * FROM preferences p, sub_users s WHERE email = ? AND p.fk_sub_user = s.pk_sub_user";
            cursor = getCursor(where, email);
            if (cursor.moveToFirst()) {
                Utilities utilities = new Utilities(context);
                int pk_preferences = getInteger(cursor, "pk_preference");
                int symbol_side = getInteger(cursor, "symbol_side");
                int show_symbol = getInteger(cursor, "show_symbol");
                int show_iso_code = getInteger(cursor, "show_iso_code");
                int decimal_format = getInteger(cursor, "decimal_format");
                int decimal_number = getInteger(cursor, "decimal_number");
                int date_format = getInteger(cursor, "date_format");
                int time_format = getInteger(cursor, "time_format");
                int pk_user = utilities.getPkUser();
                updateColumnInteger("preferences", "fk_sub_user", pk_sub_user, "pk_preference = " + "'" + pk_preferences + "'");
            }
        }
        // Runs on every path and matches by email, so the sub user always ends with the server key
        // and date when the email exists.
        getWritableDatabase().execSQL("UPDATE sub_users SET pk_sub_user = " + pk_sub_user + ", server_date = ? WHERE email = ?",
                new Object[]{server_date, email});
        cursor.close();
    }

    // pk_preference is taken from the next free key only for a real user
    public void insertPreferences(int fk_user, int fk_sub_user, int symbol_side, int decimal_format, int show_symbol, int show_iso, int decimal_number, int date_format, int time_format) {
        Log.i(TAG, "insertPreferences()");
        int max = 0;
        // For example, with highest pk_preference 4 and highest _id 6 a real user gets 7; fk_user
        // 0 keeps key 0.
        if (fk_user > 0) {
            max = getMaxPk("preferences", "pk_preference");
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("fk_user", fk_user);
        contentValues.put("fk_sub_user", fk_sub_user);
        contentValues.put("symbol_side", symbol_side);
        contentValues.put("decimal_format", decimal_format);
        contentValues.put("show_symbol", show_symbol);
        contentValues.put("show_iso_code", show_iso);
        contentValues.put("decimal_number", decimal_number);
        contentValues.put("date_format", date_format);
        contentValues.put("time_format", time_format);
        contentValues.put("pk_preference", max);
        contentValues.put("server_date", " ");
        insertValues("preferences", contentValues);
    }

    /**
     * Updates date and time formats only when the server date differs from the stored one.
     */
    public void setPreferencesDate(int pk_preference, int date_format, int time_format, String server_date) {
        Log.i(TAG, "insertPreferences()");
        ContentValues cv = new ContentValues();
        cv.put("pk_preference", pk_preference);
        cv.put("date_format", date_format);
        cv.put("time_format", time_format);
        cv.put("server_date", server_date);
        updateValues("preferences", cv, "pk_preference=" + pk_preference + " AND server_date != ?", server_date);
    }

    /**
     * Direct update of the two formats; server_date stays as it was.
     */
    public void updatePreferencesFormat(int pk, int d, int t) {
        Log.i(TAG, "updatePreferencesFormat()");
        String update = "UPDATE preferences SET date_format = " + d + " , time_format = " + t + " WHERE pk_preference = " + pk;
        getWritableDatabase().execSQL(update);
    }

    /**
     * Renumbers a preference with key 1 and no user to key 0, matching the 0 key that
     * insertPreferences gives to rows with fk_user 0.
     */
    public void setPreferencesFkUserZero() {
        String sql = "SELECT * FROM preferences WHERE pk_preference=1 AND fk_user=0";
        Cursor cursor = getCursor(sql);
        if (cursor.moveToFirst()) {
            int pk = getInteger(cursor, "pk_preference");
            Log.i(TAG, "preference: " + pk);
            sql = "UPDATE preferences SET pk_preference=0 WHERE pk_preference=" + pk;
            getWritableDatabase().execSQL(sql);
        }
    }

    /**
     * Unconditional update of the five display settings; unlike the seven-argument overload, no
     * server_date comparison.
     */
    public void updatePreferences(int pk_preference, int symbol_side, int decimal_format, int show_symbol, int show_iso_code, int decimal_number) {
        Log.i(TAG, "updatePreferences()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("symbol_side", symbol_side);
        contentValues.put("decimal_format", decimal_format);
        contentValues.put("show_symbol", show_symbol);
        contentValues.put("show_iso_code", show_iso_code);
        contentValues.put("decimal_number", decimal_number);
        updateValues("preferences", contentValues, "pk_preference = " + pk_preference);
    }

    /**
     * Gives the movement identified by date_idx the server key and server date. If another
     * movement already holds that key, it moves first to MAX(pk_movement)+1. For example, keys 1
     * to 8 with key 5 held by a different date_idx: that row becomes 9, then the matching row
     * becomes 5.
     */
    public void setDataServerMovement(int pk_new_movement, String server_date, String date_idx) {
        Log.i(TAG, "setDataServerMovement()");
        String update = "update movements set pk_movement=" + pk_new_movement + ", server_date = ?" + " where date_idx = ?";
        SQLiteDatabase db = getWritableDatabase();
        String str = "SELECT * FROM movements WHERE pk_movement = " + pk_new_movement;
        Cursor cursor = getCursor(str);
        if (cursor.moveToFirst()) {
            // This fresh key ignores _id, unlike getMaxPk.
            if (!date_idx.equals(getString(cursor, "date_idx"))) {
                cursor.close();
                str = "SELECT MAX(pk_movement)" + " FROM movements";
                cursor = getCursor(str);
                cursor.moveToFirst();
                int pk = cursor.getInt(0) + 1;
                String pk_movement = "UPDATE movements" + " set pk_movement = " + pk + " WHERE pk_movement = " + pk_new_movement;
                db.execSQL(pk_movement);
            }
        }
        // Matches by date_idx, so every row sharing that value gets the key and date.
        db.execSQL(update, new Object[]{server_date, date_idx});
        cursor.close();
    }

    /**
     * Upserts the subscription by key and mirrors its finish flag into shared preferences; the
     * token and order_id columns come from verifyColumns.
     */
    public void setDataServerSubscription(int pk_subscription, int fk_user, String start, String finish, int type, boolean finish_api, String token, String order_id) {
        Log.i(TAG, "setDataServerSubscription");
        // The flag is stored before any database work, so it is updated even if the write below
        // fails.
        preferences.edit().putInt("finish", finish_api ? 1 : 0).apply();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_subscription", pk_subscription);
        contentValues.put("subscription_start", start);
        contentValues.put("fk_user", fk_user);
        contentValues.put("subscription_finish", finish);
        contentValues.put("type", type);
        contentValues.put("finish", finish_api ? 1 : 0);
        contentValues.put("token", token);
        contentValues.put("order_id", order_id);

        String select = "SELECT * from subscriptions where pk_subscription = " + pk_subscription;
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            setFinishSubscription(pk_subscription, contentValues);
        } else {
            insertValues("subscriptions", contentValues);
        }
        cursor.close();
    }

    /**
     * The tables declare no foreign keys, so they can be created in any order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate()");
        if (db.isReadOnly()) {
            db = getWritableDatabase();
        }
        createTableCategories(db);
        createTableCurrencies(db);
        createTableMovements(db);
        createTablePreferences(db);
        createTableProjects(db);
        createTableSubUsers(db);
        createTableSubscriptions(db);
        createTableUsers(db);
    }

    /**
     * Upgrading only re-runs onCreate. Because every statement has IF NOT EXISTS, existing tables
     * keep their columns and data and only absent tables are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionPrevious, int versionActual) {
        if (versionActual > versionPrevious) {
            Log.i(TAG, "onUpgrade()");
        }
        onCreate(db);
    }

    /**
     * Writes every value in contentValues, the key included, onto the row with that key.
     */
    private void setFinishSubscription(int pk, ContentValues contentValues) {
        updateValues("subscriptions", contentValues, "pk_subscription = " + pk);
    }

    /**
     * Reads finish from the current subscription's row through a separate helper instance. With no
     * row the default 1 stays, so a missing subscription counts as finished.
     */
    public boolean finishSubscription() {
        DatabaseV2 dbs = new DatabaseV2(context);
        int finish = 1;
        Utilities utilities = new Utilities(context);
        int pk_subscription = utilities.getFkSubscription();
        Cursor cursor = dbs.getCursorByPk(pk_subscription, "subscriptions", "pk_subscription");
        if (cursor.moveToFirst()) {
            finish = dbs.getInteger(cursor, "finish");
        }
        return finish == 1;
    }

    /**
     * key is pasted in as the column to read from currencies, e.g. iso_code or symbol. The
     * argument is matched against users.pk_user, and "" is returned when the user or currency is
     * not found.
     */
    public String getCurrency(int pk_subscription, String key) {
        String select = "SELECT " + key + " FROM users u, currencies c" + " WHERE u.fk_currency = c.pk_currency AND pk_user =" + pk_subscription;
        Cursor cursor = getCursor(select);
        String currency = "";
        if (cursor.moveToFirst()) {
            currency = cursor.getString(0);
        }
        cursor.close();
        return currency;
    }

    /**
     * Returns 0 when the project is missing.
     */
    public double getInitialBalance(int pk_project) {
        double initial_balance = 0;
        String select = "SELECT * FROM projects WHERE pk_project = '" + pk_project + "'";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            initial_balance = getDouble(cursor, "initial_balance");
        }
        cursor.close();
        return initial_balance;
    }

    /**
     * Wraps the server fields into values without fk_subscription, so the matched row keeps its
     * subscription.
     */
    public void setDataServerProject(int pk_server, String p, int d, double i, String s) {
        Log.i(TAG, "seTDataServerProject()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_project", pk_server);
        contentValues.put("project_name", p);
        contentValues.put("deleted", d);
        contentValues.put("initial_balance", i);
        contentValues.put("server_date", s);

        validationSetDataServerProject(pk_server, p, contentValues);
    }

    /**
     * Same flow as the category version. A subscription-0 row holding the server key is moved
     * aside before the update. Otherwise a same-named project of the current subscription takes
     * the key and its movements are repointed. Here the name update stays within the current
     * subscription.
     */
    private void validationSetDataServerProject(int pk_server, String project_name, ContentValues contentValues) {
        Log.i(TAG, "validationSetDataServerProject()");
        SQLiteDatabase db = getWritableDatabase();
        String select = "SELECT * FROM projects WHERE pk_project = " + pk_server;
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            cursor.close();
            select = "SELECT * FROM projects WHERE pk_project = " + pk_server + " AND fk_subscription = 0";
            cursor = getCursor(select);
            if (cursor.moveToFirst()) {
                String sql = "UPDATE projects SET pk_project =" + getMaxPk("projects", "pk_project")
                        + " WHERE pk_project = " + pk_server + " AND fk_subscription = 0";
                db.execSQL(sql);
            }
            updateValues("projects", contentValues, "pk_project = " + pk_server);
        } else {
            select = "SELECT * FROM projects WHERE project_name = ? AND fk_subscription = " + getFkSubscription();
            cursor = getCursor(select, project_name);
            if (cursor.moveToFirst()) {
                // The old key is still readable from the cursor fetched before this update, so the
                // repoint on the next line uses it.
                updateValues("projects", contentValues, "project_name = ? AND fk_subscription = " + getFkSubscription(), project_name);
                String pk_project = "UPDATE movements SET fk_project = " + pk_server + " WHERE fk_project = " + getInteger(cursor, "pk_project");
                db.execSQL(pk_project);
            }
        }
        cursor.close();
    }

    /**
     * Merges categories and projects of another subscription into the current one, then moves that
     * user's movements to the current user. Categories and projects are merged first so their
     * movements are already repointed.
     */
    public void changeSubscriptionData(int pk_subscription, int pk_user) {
        Log.i(TAG, "changeSubscriptionData()");
        changeDataCategories(pk_subscription);
        changeDataProjects(pk_subscription);
        changeDataMovements(pk_user);
    }

    /**
     * Merges rows from subscription 0 and user 0 into the current subscription, then reports true.
     */
    public void changeSubscriptionData(OnFinish onFinish) {
        Log.i(TAG, "changeSubscriptionData()");
        changeDataCategories(0);
        changeDataProjects(0);
        changeDataMovements(0);
        onFinish.finished(true);
    }

    /**
     * A logged-in owner (pk_user > 0) takes over the movements through fk_user only. Otherwise
     * fk_user and fk_sub_user are set from Utilities' fk_user and pk_sub_user.
     */
    private void changeDataMovements(int pk_user) {
        Log.i(TAG, "changeMovements()");
        SQLiteDatabase db = getWritableDatabase();
        Utilities utilities = new Utilities(context);
        String update = "UPDATE movements SET fk_user = " + utilities.getFkUser() + ", fk_sub_user = " + utilities.getPkSubUser() + " WHERE fk_user = " + pk_user;
        // The owner statement replaces the sub user version, so fk_sub_user is left alone for
        // owners.
        if (utilities.getPkUser() > 0) {
            update = "UPDATE movements SET fk_user = " + utilities.getPkUser() + " WHERE fk_user = " + pk_user;
        }
        db.execSQL(update);
    }

    /**
     * Walks each distinct category name found in either subscription and counts same-named rows in
     * both. One row means no clash. Two or more go to duplicate handling, which queues keys in
     * list; those rows are deleted after the walk.
     */
    private void changeDataCategories(int pk_subscription_other) {
        Log.i(TAG, "changeDataCategory()");
        SQLiteDatabase db = getWritableDatabase();
        // GROUP BY collapses same-named rows of both signs into one iteration.
        String select = "SELECT * FROM categories WHERE fk_subscription = " + pk_subscription_other + " OR fk_subscription = " + getFkSubscription() + " GROUP BY category_name";
        Cursor cursor = getCursor(select);
        while (cursor.moveToNext()) {
            String category_name = getString(cursor, "category_name");
            select = "SELECT * FROM categories WHERE category_name = ?" +
                    " AND (fk_subscription = " + getFkSubscription() + " OR fk_subscription = " + pk_subscription_other + ")";
            Cursor cursor_two = getCursor(select, category_name);
            cursor_two.moveToFirst();

            // This statement is not scoped to the name: it moves every category of the other
            // subscription into the current one.
            if (cursor_two.getCount() == 1) {
                String str = "UPDATE categories SET fk_subscription = " + getFkSubscription() + " WHERE fk_subscription = " + pk_subscription_other;
                db.execSQL(str);
            } else if (cursor_two.getCount() >= 2) {
                processCategoryDuplicateName(db, category_name);
            }


            cursor_two.close();
        }

        // Deletion waits until after the walk, so the lookups inside the loop still see the rows
        // being dropped.
        if (list.size() > 0) {
            for (int p : list) {
                db.delete("categories", "pk_category =  " + p, null);
            }
        }

        cursor.close();
    }

    /**
     * Keys queued for deletion by processCategoryDuplicateName. The list is never cleared, so keys
     * from earlier calls on the same instance are deleted again later.
     */
    private final List<Integer> list = new ArrayList<>();

    /**
     * Handles a category name present more than once. If a subscription-0 row has the name, it is
     * queued for deletion and its movements move to the current subscription's row. Otherwise, if
     * the current subscription has two or more rows with the name, one with server_date ' ' is
     * queued and its movements move to one with a real server date.
     */
    private void processCategoryDuplicateName(SQLiteDatabase db, String category_name) {
        Log.i(TAG, "processCategoryDuplicateName()");
        Cursor cursor;
        String select = "SELECT * FROM categories WHERE fk_subscription = 0 " + "AND category_name = ?";
        cursor = getCursor(select, category_name);
        // Only subscription 0 is checked here, not the other subscription passed to
        // changeDataCategories.
        if (cursor.moveToFirst()) {
            int pk = getInteger(cursor, "pk_category");
            list.add(pk);
            select = "SELECT * FROM categories WHERE fk_subscription = " + getFkSubscription() + " AND category_name = ?";
            cursor = getCursor(select, category_name);
            if (cursor.moveToFirst()) {
                int pk_category = getInteger(cursor, "pk_category");
                String str = "UPDATE movements SET fk_category = " + pk_category + " WHERE fk_category = " + pk;
                db.execSQL(str);
            }
        } else {
            // For example, rows 12 (server_date ' ') and 30 (with a date) under the same name: 12
            // is queued and its movements are pointed at 30.
            select = "SELECT * FROM categories WHERE fk_subscription = " + getFkSubscription() +
                    " AND category_name = ?";
            cursor = getCursor(select, category_name);
            if (cursor.moveToFirst()) {
                if (cursor.getCount() >= 2) {
                    // If every duplicate already has a server date, nothing is queued or
                    // repointed.
                    select = "SELECT pk_category FROM categories WHERE server_date = ' ' AND fk_subscription = " + getFkSubscription() + " AND category_name = ?";
                    cursor = getCursor(select, category_name);
                    if (cursor.moveToFirst()) {
                        int pk = cursor.getInt(0);
                        list.add(pk);
                        select = "SELECT * FROM categories WHERE fk_subscription = " + getFkSubscription() + " AND category_name = ? AND server_date != ' '";
                        cursor = getCursor(select, category_name);
                        if (cursor.moveToFirst()) {
                            int pk_category = getInteger(cursor, "pk_category");
                            String str = "UPDATE movements SET fk_category = " + pk_category + " WHERE fk_category = " + pk;
                            db.execSQL(str);
                        }
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * Same merge as changeDataCategories but for projects, with duplicates queued in list2 and
     * deleted after the walk.
     */
    private void changeDataProjects(int pk_subscription_other) {
        Log.i(TAG, "changeDataProjects()");
        SQLiteDatabase db = getWritableDatabase();
        String select = "SELECT * FROM projects WHERE fk_subscription = " + pk_subscription_other + " OR fk_subscription = " + getFkSubscription() + " GROUP BY project_name";
        Cursor cursor = getCursor(select);
        while (cursor.moveToNext()) {
            String project_name = getString(cursor, "project_name");
            select = "SELECT * FROM projects WHERE project_name = ?" +
                    " AND (fk_subscription = " + getFkSubscription() + " OR fk_subscription = " + pk_subscription_other + ")";
            Cursor cursor_two = getCursor(select, project_name);
            cursor_two.moveToFirst();

            // One same-named row means no clash; the update then moves every project of the other
            // subscription, not just this name.
            if (cursor_two.getCount() == 1) {
                String str = "UPDATE projects SET fk_subscription = " + getFkSubscription() + " WHERE fk_subscription = " + pk_subscription_other;
                db.execSQL(str);
            } else if (cursor_two.getCount() >= 2) {
                processProjectDuplicateName(db, project_name);
            }
            cursor_two.close();
        }

        if (list2.size() > 0) {
            for (int p : list2) {
                db.delete("projects", "pk_project =  " + p, null);
            }
        }

        cursor.close();
    }

    /**
     * Project keys queued for deletion; like list, it is never cleared between calls.
     */
    private final List<Integer> list2 = new ArrayList<>();

    /**
     * Project counterpart of processCategoryDuplicateName: a subscription-0 duplicate is dropped
     * in favour of the current subscription's row, otherwise a ' ' row gives way to one with a
     * server date, and movements follow the kept row.
     */
    private void processProjectDuplicateName(SQLiteDatabase db, String project_name) {
        Log.i(TAG, "processProjectDuplicateName()");
        int fk_subscription = getFkSubscription();
        String select = "SELECT * FROM projects WHERE fk_subscription = 0 AND project_name = ?";
        Cursor cursor = getCursor(select, project_name);
        if (cursor.moveToFirst()) {
            int pk = getInteger(cursor, "pk_project");
            list2.add(pk);
            select = "SELECT * FROM projects WHERE fk_subscription = " + fk_subscription + " AND project_name = ?";
            cursor = getCursor(select, project_name);
            if (cursor.moveToFirst()) {
                int pk_pro = getInteger(cursor, "pk_project");
                String str = "UPDATE movements SET fk_project = " + pk_pro + " WHERE fk_project = " + pk;
                db.execSQL(str);
            }
        } else {
            // The subscription key is read once at the top here instead of on each query.
            select = "SELECT * FROM projects WHERE fk_subscription = " + fk_subscription + " AND project_name = ?";
            cursor = getCursor(select, project_name);
            if (cursor.moveToFirst()) {
                if (cursor.getCount() >= 2) {
                    select = "SELECT pk_project FROM projects WHERE server_date = ' ' AND fk_subscription = " + fk_subscription + " AND project_name = ?";
                    cursor = getCursor(select, project_name);
                    if (cursor.moveToFirst()) {
                        int pk = cursor.getInt(0);
                        list2.add(pk);
                        select = "SELECT * FROM projects WHERE fk_subscription = " + fk_subscription + " AND project_name = ? AND server_date != ' '";
                        cursor = getCursor(select, project_name);
                        if (cursor.moveToFirst()) {
                            int pk_project = getInteger(cursor, "pk_project");
                            String str = "UPDATE movements SET fk_project = " + pk_project + " WHERE fk_project = " + pk;
                            db.execSQL(str);
                        }
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * Writes email, server key and server date onto the user found by key, or else by email
     * through its _id; when neither matches, nothing is inserted.
     */
    public void setDataServerUser(int pk_user, String email, String server_date) {
        Log.i(TAG, "setDataServerUser()");
        String select = "SELECT * FROM users WHERE pk_user = '" + pk_user + "'";
        Cursor cursor = getCursor(select);
        ContentValues contentValues = new ContentValues();
        contentValues.put("email", email);
        contentValues.put("pk_user", pk_user);
        contentValues.put("server_date", server_date);
        if (cursor.moveToFirst()) {
            updateValues("users", contentValues, "pk_user = '" + pk_user + "'");
        } else {
            // The email match is what lets a locally created user take the server key.
            String findString = "SELECT * FROM users  WHERE email = ?";
            cursor = getCursor(findString, email);
            Log.i(TAG, "consulta de email  " + findString);
            if (cursor.moveToFirst()) {
                int id = getInteger(cursor, "_id");
                Log.i(TAG, "Hemos encontrado este email: " + email + ", pk_user: " + pk_user + ", _id: " + id);
                updateValues("users", contentValues, "_id = " + "'" + id + "'");
            }
        }
        cursor.close();
    }

    /**
     * Sets server_date on the row whose key column equals pk, through updateColumnString.
     */
    public void updateServerDate(String table, String pk_column, String server_date, int pk) {
        Log.i(TAG, "updateServerDate()");
        updateColumnString(table, server_date, pk_column + " = " + "'" + pk + "'");
    }

    /**
     * Stores the user key and email and marks the session as owner (1) in shared preferences, then
     * calls onFinish(true) only when a subscription with this user as fk_user exists.
     */
    private void verifyLoginLocalUser(int pk_user, String email, OnFinish onFinish) {
        Log.i(TAG, "verifyLoginLocalUser()");
        preferences.edit().putInt("pk_user", pk_user).apply();
        preferences.edit().putString("email", email).apply();
        preferences.edit().putInt("owner", 1).apply();
        Cursor cursor = getCursorByPk(pk_user, "subscriptions", "fk_user");

        if (cursor.moveToFirst()) {
            Log.i(TAG, "se movio el primer cursor");
            getInteger(cursor, "pk_subscription");
            onFinish.finished(true);
        }
        cursor.close();
    }

    /**
     * Returns the rows where pk_table equals pk, already on the first row; the caller closes the
     * cursor.
     */
    public Cursor getCursorByPk(int pk, String table, String pk_table) {
        Cursor cursor = getCursor("SELECT * from " + table + "  where " + pk_table + " = " + pk);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Matches by email only, with the email bound and the table name pasted in.
     */
    private Cursor verifyLoginServiceUser(String email, String table) {
        String sqlUser = "SELECT * FROM " + table + " WHERE email = ?";
        return getWritableDatabase().rawQuery(sqlUser, new String[]{String.valueOf(email)});
    }

    /**
     * Server copy of preferences keyed by pk_preference. A free key is inserted. A key held by a
     * row without a user (fk_user 0) moves that row to a fresh key and then inserts. A key held by
     * a user's row updates it only when server_date differs.
     */
    public void insertPreferences(int pk_preference, int fk_user, int fk_sub_user, int symbol_side, int decimal_format, int show_symbol, int show_iso, int decimal_number, int date_format, int tiem_format,
                                  String server_date) {
        Log.i(TAG, "insertPreferences()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_preference", pk_preference);
        contentValues.put("fk_user", fk_user);
        contentValues.put("fk_sub_user", fk_sub_user);
        contentValues.put("symbol_side", symbol_side);
        contentValues.put("decimal_format", decimal_format);
        contentValues.put("show_symbol", show_symbol);
        contentValues.put("show_iso_code", show_iso);
        contentValues.put("decimal_number", decimal_number);
        contentValues.put("date_format", date_format);
        contentValues.put("time_format", tiem_format);
        contentValues.put("server_date", server_date);

        SQLiteDatabase db = getWritableDatabase();
        String select = "SELECT * from preferences WHERE pk_preference = " + pk_preference;
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            // For example, the default row with key 0 and fk_user 0 meets a server preference with
            // key 0: the default moves to a fresh key and the server row takes 0.
            if (getInteger(cursor, "fk_user") == 0) {
                String str = "UPDATE preferences SET pk_preference = " + getMaxPk("preferences", "pk_preference") + " WHERE pk_preference = " + pk_preference;
                db.execSQL(str);
                insertValues("preferences", contentValues);
            } else {
                updateValues("preferences", contentValues, "pk_preference = " + pk_preference + " AND server_date != ?", server_date);
            }
        } else {
            insertValues("preferences", contentValues);
        }
        cursor.close();
    }

    /**
     * Signs in a sub user from local rows. A deleted account shows a toast and returns false. An
     * active one stores pk_sub_user, the subscription owner's fk_user, the email and owner 0 in
     * preferences, and returns true when its subscription row exists.
     */
    private boolean verifyLoginSubUser(String email, String password, int versionCode, OnFinish onFinish) {
        Cursor cursor;
        // Version code 1 checks email alone; any other value requires email and password to match.
        if (versionCode == 1) {
            cursor = verifyLoginServiceUser(email, "sub_users");
        } else {
            cursor = getCursorLogin("sub_users", email, password);
        }
        if (cursor.moveToFirst()) {
            int deleted = getInteger(cursor, "deleted");
            if (deleted == 0) {
                int pk_sub_user = getInteger(cursor, "pk_sub_user");
                int fk_subscription = getInteger(cursor, "fk_subscription");
                cursor.close();

                // These preferences are written before the subscription check, so they change even
                // when false is returned.
                preferences.edit().putInt("pk_sub_user", pk_sub_user).apply();

                Cursor cursor_subscription = getCursorSubscription(fk_subscription);
                int pk_user = getInteger(cursor_subscription, "fk_user");
                preferences.edit().putInt("fk_user", pk_user).apply();

                preferences.edit().putString("email", email).apply();
                preferences.edit().putInt("owner", 0).apply();

                if (cursor_subscription.moveToFirst()) {
                    cursor_subscription.close();
                    return true;
                }
            } else {
                Toast.makeText(context, R.string.delete_subuser, Toast.LENGTH_SHORT).show();
            }

        }
        cursor.close();
        return false;
    }

    /**
     * Binds email and password and compares the stored password with the given text as is.
     */
    private Cursor getCursorLogin(String table, String email, String password) {
        String sql = "SELECT * FROM " + table + " WHERE email = ? AND password = ?";
        return getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(email), String.valueOf(password)});
    }

    /**
     * Totals one sign for a project, skipping locally deleted movements and those whose category
     * is soft-deleted; no rows gives NULL, read as 0.
     */
    public double getMovementsSum(int pk_project, String sign) {
        double balance = 0;
        String str = "SELECT SUM(m.amount) FROM movements m, categories c WHERE m.sign = ? AND m.fk_project = '" + pk_project +
                "' AND m.fk_category = c.pk_category AND c.deleted=0 AND m.local_delete=0";
        Cursor cursor = getCursor(str, sign);
        if (cursor.moveToFirst()) {
            balance = cursor.getDouble(0);
        }
        cursor.close();
        return balance;
    }

    /**
     * Result columns by index: 0 name, 1 movement count, 2 amount sum, 3 sign; getListReport reads
     * 1 and 2 by position, so reordering the select list breaks it. The sign is escaped and quoted
     * by sqlEscapeString.
     */
    private String getSQL(int pk_project, String sign) {
        return "SELECT c.category_name, count(m.fk_category), sum(m.amount), c.sign FROM movements m, categories c WHERE c.pk_category=m.fk_category and m.fk_project="
                + pk_project + " and m.sign=" + DatabaseUtils.sqlEscapeString(sign)
                + " AND c.deleted=0 AND m.local_delete=0 GROUP BY m.fk_category ORDER BY c.category_name ASC";
    }

    /**
     * Builds one entry per category with its total and movement count, for one sign or for both.
     */
    public List<ModelCategory> getListReport(int pk_project, String sign) {
        List<ModelCategory> list = new ArrayList<>();
        // "+-" runs the query twice, income first and then expense; the sort below then mixes both
        // signs by amount, e.g. Salary 1200, Rent 800, Food 300.
        if (sign.equals("+-")) {
            Cursor cursor = getCursor(getSQL(pk_project, "+"));
            if (cursor.moveToFirst()) {
                do {
                    list.add(new ModelCategory(getString(cursor, "category_name"), cursor.getDouble(2), cursor.getInt(1), "+"));
                } while (cursor.moveToNext());
            }
            cursor.close();
            Cursor cursor_two = getCursor(getSQL(pk_project, "-"));
            if (cursor_two.moveToFirst()) {
                do {
                    list.add(new ModelCategory(getString(cursor_two, "category_name"), cursor_two.getDouble(2), cursor_two.getInt(1), "-"));
                } while (cursor_two.moveToNext());
            }
            cursor_two.close();
        } else {
            Cursor cursor = getCursor(getSQL(pk_project, sign));
            if (cursor.moveToFirst()) {
                do {
                    list.add(new ModelCategory(getString(cursor, "category_name"), cursor.getDouble(2), cursor.getInt(1), sign));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // highest amount first
        Collections.sort(list, (category, category_two) -> Double.compare(category_two.getAmount(), category.getAmount()));
        return list;
    }

    /**
     * Unlike getMovementsSum, this does not check whether the category is soft-deleted; an empty
     * result returns 0.
     */
    public double getSumMovementsCategory(int pk_category, int pk_project, String signo) {
        String sql = "SELECT SUM(amount) FROM movements WHERE fk_project=" + pk_project + " AND fk_category = '" + pk_category + "' AND local_delete=0 AND sign = ?";
        Cursor cursor = getCursor(sql, signo);
        if (cursor.moveToFirst()) {
            float sum = cursor.getFloat(0);
            cursor.close();
            return sum;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * "+-" returns income minus expense, e.g. 500 in and 120 out gives 380; any other sign returns
     * that sign's total. Locally deleted movements and soft-deleted categories are excluded.
     */
    public double getSumMovements(String sign, int pk_project) {
        String str;
        Cursor cursor;
        float sumIncome;
        float sumExpense;
        if (sign.equals("+-")) {
            str = "SELECT sum(m.amount) from movements m, categories c WHERE m.fk_project=" + pk_project + " AND m.sign='-' AND c.pk_category = m.fk_category AND c.deleted = 0 AND m.local_delete=0";
            cursor = getCursor(str);
            sumExpense = 0;
            if (cursor.moveToFirst()) {
                sumExpense = cursor.getFloat(0);
            }
            str = "SELECT sum(m.amount) from movements m, categories c where m.fk_project=" + pk_project + " AND m.sign='+' AND c.pk_category = m.fk_category AND c.deleted = 0  AND m.local_delete=0";
            cursor = getCursor(str);
            sumIncome = 0;
            if (cursor.moveToFirst()) {
                sumIncome = cursor.getFloat(0);
            }
            cursor.close();
            return sumIncome - sumExpense;
        } else {
            str = "SELECT sum(m.amount) from movements m, categories c where m.fk_project=" + pk_project + " AND m.sign = ? AND m.fk_category = c.pk_category AND c.deleted = 0  AND m.local_delete=0";
            cursor = getCursor(str, sign);
            if (cursor.moveToFirst()) {
                double sum = cursor.getFloat(0);
                cursor.close();
                return sum;
            } else cursor.close();
            return 0;
        }
    }

    /**
     * Hard-deletes only the movements of the current pk_user.
     */
    public void deleteAllMovements() {
        SQLiteDatabase db = getWritableDatabase();
        Utilities utilities = new Utilities(context);
        db.execSQL("DELETE FROM movements WHERE fk_user=" + utilities.getPkUser());
    }

    /**
     * Like getListIntegerSubscription with an extra fk_project filter.
     */
    public List<Integer> getListIntegerSubscriptionMovements(String table, String get_column, String where, int fk_subscription, int pk_project) {
        Log.i("DBS", "getListIntegerSubscription()");
        Cursor cursor = getCursor("SELECT " + get_column + " FROM " + table + " WHERE " + where + " = " + fk_subscription + " AND fk_project=" + pk_project);
        List<Integer> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(getInteger(cursor, get_column));
        }
        cursor.close();
        return list;
    }

    /**
     * Server copy of a project keyed by pk: a free key is inserted; a subscription-0 row holding
     * the key moves to a fresh key before the insert; any other holder is updated when server_date
     * differs.
     */
    public void insertProject(int pk, String project_name, int d, double i, String sq, int fk_subscription) {
        Log.i(TAG, "insertProject()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_project", pk);
        contentValues.put("project_name", project_name);
        contentValues.put("initial_balance", i);
        contentValues.put("deleted", d);
        contentValues.put("server_date", sq);
        contentValues.put("fk_subscription", fk_subscription);

        String select = "SELECT * FROM projects WHERE pk_project = " + "'" + pk + "'";
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            // The fresh key for the moved local row is computed before the server row is inserted,
            // so the two never collide.
            if (getInteger(cursor, "fk_subscription") == 0) {
                updateColumnInteger("projects", "pk_project", getMaxPk("projects", "pk_project"), "pk_project = " + pk);
                insertValues("projects", contentValues);
            } else {
                updateValues("projects", contentValues, "pk_project = " + "'" + pk + "'" + " AND server_date != ?", sq);
            }
        } else {
            insertValues("projects", contentValues);
        }
        cursor.close();
    }

    /**
     * Upsert by email: an existing sub user takes all server fields, key included; an unknown
     * email is inserted.
     */
    public void insertSubUser(int pk_sub_user, String email, String password, String name, int deleted, int add, int update, int delete, int fk_subscription, String server_date, int fk_currency) {
        Log.i(TAG, "insertSubUser()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_sub_user", pk_sub_user);
        contentValues.put("email", email);
        contentValues.put("password", password);
        contentValues.put("name", name);
        contentValues.put("deleted", deleted);
        contentValues.put("column_add", add);
        contentValues.put("column_update", update);
        contentValues.put("column_delete", delete);
        contentValues.put("fk_subscription", fk_subscription);
        contentValues.put("server_date", server_date);
        contentValues.put("fk_currency", fk_currency);

        String select = "SELECT * FROM sub_users WHERE email = ?";
        Cursor cursor = getCursor(select, email);
        if (cursor.moveToFirst()) {
            String where = " email = ?";

            updateValues("sub_users", contentValues, where, email);
        } else {
            insertValues("sub_users", contentValues);
        }
        cursor.close();
    }

    /**
     * Inserts with the given keys and a fresh pk_movement; unlike the name-based overload, there
     * is no date_idx duplicate check.
     */
    public void insertMovement(double amount, String sign, String detail, String date, String time, int pk_category, int pk_project, int fk_user, int fk_sub_user) {
        Log.i(TAG, "insertMovement()");
        int pk_movement = getMaxPk("movements", "pk_movement");
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_movement", pk_movement);
        contentValues.put("amount", amount);
        contentValues.put("sign", sign);
        contentValues.put("detail", detail);
        contentValues.put("fk_project", pk_project);
        contentValues.put("fk_user", fk_user);
        contentValues.put("fk_sub_user", fk_sub_user);
        contentValues.put("server_date", " ");
        contentValues.put("fk_category", pk_category);
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("local_delete", 0);

        int day = functions.getDayInteger(date);
        int month = functions.getMonthInteger(date);
        int year = functions.getYearInteger(date);
        String date_idx = functions.getDateIdx(date, time);
        int week = functions.getWeekNumber(date);
        int fortnight = functions.getBiWeekInteger(date);

        contentValues.put("date_idx", date_idx);
        contentValues.put("day", day);
        contentValues.put("week", week);
        contentValues.put("fortnight", fortnight);
        contentValues.put("month", month);
        contentValues.put("year", year);
        insertValues("movements", contentValues);
    }

    /**
     * Server copy of a movement; an empty date writes nothing. A key held by a row without a user
     * moves that row to a fresh key before inserting. A key held by a user's row is updated when
     * server_date differs. A free key matches by date_idx to update an existing row, or else
     * inserts. date_idx is taken from the server, not recomputed.
     */
    public void insertMovement(int pk_movement, double amount, String sign, String detail, String date, String time, int fk_project, int fk_category,
                               int fk_user, int fk_sub_user, String server_date, String date_idx) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_movement", pk_movement);
        contentValues.put("amount", amount);
        contentValues.put("sign", sign);
        contentValues.put("detail", detail);
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("fk_project", fk_project);
        contentValues.put("fk_sub_user", fk_sub_user);
        contentValues.put("fk_user", fk_user);
        contentValues.put("fk_category", fk_category);
        contentValues.put("local_delete", 0);
        contentValues.put("server_date", server_date);
        contentValues.put("date_idx", date_idx);
        // The derived period columns need a parseable date, which is why the empty-date case skips
        // everything.
        if (date.length() > 0) {
            int day = functions.getDayInteger(date);
            int month = functions.getMonthInteger(date);
            int year = functions.getYearInteger(date);
            int week = functions.getWeekNumber(date);
            int fortnight = functions.getBiWeekInteger(date);
            contentValues.put("week", week);
            contentValues.put("day", day);
            contentValues.put("year", year);
            contentValues.put("month", month);
            contentValues.put("fortnight", fortnight);
            Cursor cursor = getCursor("SELECT * from movements WHERE pk_movement = " + pk_movement);
            if (cursor.moveToFirst()) {
                // For example, local movement key 5 with fk_user 0 and server key 5: the local row
                // becomes max+1 and the server row takes 5.
                if (getInteger(cursor, "fk_user") == 0) {
                    updateColumnInteger("movements", "pk_movement", getMaxPk("movements", "pk_movement"), "pk_movement = " + pk_movement);
                    insertValues("movements", contentValues);
                } else {
                    updateValues("movements", contentValues, "pk_movement = '" + pk_movement + "' AND server_date != ?", server_date);
                }
            } else {
                // A row matched by date_idx takes the server key and has both local flags cleared.
                String where = "date_idx = ?";
                cursor = getCursor("SELECT * FROM movements WHERE " + where, date_idx);
                if (cursor.moveToFirst()) {
                    contentValues.put("local_update", 0);
                    contentValues.put("local_delete", 0);
                    updateValues("movements", contentValues, where, date_idx);
                } else {
                    insertValues("movements", contentValues);
                }
            }
            cursor.close();
        }
    }

    /**
     * Same revive-or-insert logic as the two-argument insertCategory, but the new row takes the
     * given server_date and deleted instead of ' ' and 0.
     */
    public void insertCategory(String category, String sign, String server_date, int deleted) {
        Log.i(TAG, "insertCategory()");
        if (category.contains("'")) {
            category = category.replace("'", "");
        }
        String select = "SELECT * FROM categories WHERE category_name = ? COLLATE NOCASE " + " AND fk_subscription="
                + getFkSubscription() + " AND sign = ? AND deleted=1";
        Cursor cursor = getCursor(select, category, sign);
        if (cursor.moveToFirst()) {
            setDelete("categories", getInteger(cursor, "pk_category"), "pk_category", 0);
        } else {
            int pk_max = getMaxPk("categories", "pk_category");
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", category);
            contentValues.put("sign", sign);
            contentValues.put("deleted", deleted);
            contentValues.put("server_date", server_date);
            contentValues.put("fk_subscription", getFkSubscription());
            contentValues.put("pk_category", pk_max);

            insertValues("categories", contentValues);
        }
        cursor.close();
    }

    /**
     * The values are built first, with a fresh key, then matched by name in the current
     * subscription. A match while the subscription is 0 gets the current maximum key (not +1)
     * before the new row is inserted with the fresh key. A match under another subscription is
     * updated when the server date differs.
     */
    public void insertProject(String proyecto, double initial_balance, int deleted, String fecha) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pk_project", getMaxPk("projects", "pk_project"));
        contentValues.put("project_name", proyecto);
        contentValues.put("initial_balance", initial_balance);
        contentValues.put("deleted", deleted);
        contentValues.put("server_date", fecha);
        contentValues.put("fk_subscription", getFkSubscription());

        String select = "SELECT * FROM projects WHERE project_name = ? AND fk_subscription =" + getFkSubscription();
        Cursor cursor = getCursor(select, proyecto);
        if (cursor.moveToFirst()) {
            // The lookup already filters on the current subscription, so this branch runs only
            // when that subscription is 0.
            if (getInteger(cursor, "fk_subscription") == 0) {
                ContentValues pkValues = new ContentValues();
                pkValues.put("pk_project", getMax("projects", "pk_project"));
                updateValues("projects", pkValues, "project_name = ? AND fk_subscription =" + getFkSubscription(), proyecto);
                insertValues("projects", contentValues);
            } else {
                updateValues("projects", contentValues, "project_name = ? AND fk_subscription =" + getFkSubscription() +
                        " AND server_date != ?", proyecto, fecha);
            }
        } else {
            insertValues("projects", contentValues);
        }
        cursor.close();
    }

    /**
     * Keyed by fk_user rather than pk_preference, and the argument order (show_symbol before
     * decimal_format) differs from the other overloads. contentValues has no pk_preference, so
     * rows inserted here leave that column NULL.
     */
    public void insertPreferences(int pk_user, int pk_sub_user, int symbol_side, int show_symbol, int show_iso_code,
                                  int decimal_format, int decimal_number, int date_format, int time_format, String server_date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fk_user", pk_user);
        contentValues.put("fk_sub_user", pk_sub_user);
        contentValues.put("symbol_side", symbol_side);
        contentValues.put("decimal_format", decimal_format);
        contentValues.put("show_symbol", show_symbol);
        contentValues.put("show_iso_code", show_iso_code);
        contentValues.put("decimal_number", decimal_number);
        contentValues.put("date_format", date_format);
        contentValues.put("time_format", time_format);
        contentValues.put("server_date", server_date);

        SQLiteDatabase db = getWritableDatabase();
        String select = "SELECT * from preferences WHERE fk_user = " + pk_user;
        Cursor cursor = getCursor(select);
        if (cursor.moveToFirst()) {
            // True only when pk_user is 0: the existing no-user row moves to a fresh key and a new
            // row is inserted.
            if (getInteger(cursor, "fk_user") == 0) {
                String str = "UPDATE preferences SET pk_preference = " + getMaxPk("preferences", "pk_preference") + " WHERE fk_user = " + pk_user;
                db.execSQL(str);
                insertValues("preferences", contentValues);
            } else {
                updateValues("preferences", contentValues, "fk_user = " + pk_user + " AND server_date != ?", server_date);
            }
        } else {
            insertValues("preferences", contentValues);
        }
        cursor.close();
    }

    /**
     * Purges locally deleted movements of the owner (pk_user) when owner is 1, otherwise of the
     * sub user's fk_user.
     */
    public void deleteWhereLocalDelete() {
        SQLiteDatabase db = getWritableDatabase();
        Utilities utilities = new Utilities(context);
        String delete = "DELETE FROM movements WHERE local_delete = 1 AND fk_user = ";
        if (utilities.getOwner() == 1) {
            delete += "'" + utilities.getPkUser() + "'";
        } else {
            delete += "'" + utilities.getFkUser() + "'";
        }
        db.execSQL(delete);
    }

    /**
     * If the key exists, that row takes the current highest pk_preference (not +1) and the server
     * date; for example, with keys 1 to 5, passing 2 sets that row's key to 5.
     */
    public void setDataServerPreferences(int pk_preference, String server_date) {
        Log.i(TAG, "setDataServerPreferences()");
        String sql = "SELECT * FROM preferences WHERE pk_preference = '" + pk_preference + "'";
        Cursor cursor = getCursor(sql);
        if (cursor.moveToFirst()) {
            int max = getMax("preferences", "pk_preference");
            ContentValues contentValues = new ContentValues();
            contentValues.put("pk_preference", max);
            contentValues.put("server_date", server_date);
            updateValues("preferences", contentValues, "pk_preference = '" + pk_preference + "'");
        }
        cursor.close();
    }
}
