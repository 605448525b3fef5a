/*
 * Backs up and restores the app's local database through one JSON endpoint, using Volley POST
 * requests. uploadBackup collects rows from each table into {table, records} nodes through getJSON
 * and sends them. getListBackups fetches the backups stored under the current email and turns them
 * into ModelFileBackup entries. recoverBackup fetches every table of one backup, sorts each
 * table's records into the json* fields, then writes them into DatabaseV2 in a fixed chain. The
 * public static handlers receive the owning instance so they can reach its private state, and the
 * showDialog flag they share lets only the first gated error dialog of an instance appear.
 */
package mic.app.gastosdecompras.json;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.models.ModelCategoryInfo;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.models.ModelMovementsInfo;
import mic.app.gastosdecompras.models.ModelOldCategories;
import mic.app.gastosdecompras.models.ModelOldMovements;
import mic.app.gastosdecompras.models.ModelOldProjects;
import mic.app.gastosdecompras.models.ModelPreferenceInfo;
import mic.app.gastosdecompras.models.ModelProjectsInfo;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status, data and message extraction, the getXxxArray readers, the JSON list builders, logging
 * and error dialogs are inherited. One instance holds the request queue, the email and the parsed
 * recovery arrays, so every call made on the same instance shares that state.
 */
public class BackupsServer extends Services {

    private static final String TAG = "BACKUP_SERVER";

    //region [ VARIABLES ]
    private JSONArray data, jsonCategories, jsonMovements, jsonOldCategories,
            jsonOldMovements, jsonOldProjects, jsonPreferences, jsonProjects;
    /**
     * Set true the first time a gated error dialog appears. It is private and is never set back to
     * false in this class, so every later gated dialog from the same instance is suppressed.
     * recoverBackupResponse's status-failure dialog does not check it.
     */
    private boolean showDialog;
    private final Context context;
    private final RequestQueue queue;
    private final DatabaseV2 database;
    private final Utilities utilities;
    private final CustomDialog customDialog;
    /**
     * Not final: uploadBackup overwrites it, and getJsonUser, getListBackups and recoverBackup
     * read whatever value it holds when they run.
     */
    private String email;
    /**
     * Status code that marks a successful server reply; every response handler compares
     * getStatus(response) against it.
     */
    private final int SUCCESS;
    //endregion

    public BackupsServer(Context context) {
        super();

        // Every array starts empty so that, when a restored backup lacks a table, the matching
        // insert loop runs zero times instead of meeting null.
        data = new JSONArray();
        jsonCategories = new JSONArray();
        jsonMovements = new JSONArray();
        jsonOldCategories = new JSONArray();
        jsonOldMovements = new JSONArray();
        jsonOldProjects = new JSONArray();
        jsonPreferences = new JSONArray();
        jsonProjects = new JSONArray();
        showDialog = false;
        SUCCESS = 1;
        // Each instance builds its own Volley queue, and all three requests of this class are sent
        // through it.
        queue = Volley.newRequestQueue(context);
        customDialog = new CustomDialog(context);
        utilities = new Utilities(context);
        database = new DatabaseV2(context);
        // Read once here; a later change of the stored email is only seen by this instance after
        // uploadBackup assigns the field.
        email = utilities.getEmail();
        this.context = context;
    }

    /**
     * Looks up one category by primary key and returns its category_name, or an empty string when
     * no row matches. The cursor is closed before returning because getListMovements calls this
     * once per movement row.
     */
    private String getCategoryName(int fkCategory) {
        //region [ CATEGORIES ]
        final String SQL_CATEGORIES = "SELECT * " +
                "FROM categories " +
                "WHERE pk_category = '" + fkCategory + "'";

        final Cursor C = database.getCursor(SQL_CATEGORIES);

        final String CATEGORY =
                C.moveToFirst() ?
                        database.getString(C, "category_name") :
                        "";
        C.close();
        //endregion

        return CATEGORY;
    }

    /**
     * Wraps the rows from getListPreferences in a {table, records} node. On a JSONException the
     * node comes back partly filled, and getJSON still appends it.
     */
    private JSONObject getJSonPreferences() {
        showLogs("getJSonPreferences()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "preferences");
            JSON.put("records", getJsonArrayListPreferences(getListPreferences(), true));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Projects node for the upload; which projects are included is decided by getListProjects.
     */
    private JSONObject getJSonProjects() {
        showLogs("getJSonProjects()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "projects");
            JSON.put("records", getJsonArrayListProjects(getListProjects(), false, true));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Categories node for the upload; the subscription filter lives in getListCategories.
     */
    private JSONObject getJsonCategories() {
        showLogs("getJsonCategories()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "categories");
            JSON.put("records", getJsonArrayListCategories(getListCategories(), false, true));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Movements node for the upload; each record carries category and project names resolved per
     * row.
     */
    private JSONObject getJsonMovements() {
        showLogs("getJsonMovements()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "movements");
            JSON.put("records", getJsonArrayListMovements(getListMovements(), false, false, true));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Legacy categories node. getJSON only requests it when the old_movements table exists.
     */
    private JSONObject getJsonOldCategories() {
        showLogs("getJsonOldCategories()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "old_categories");
            JSON.put("records", getJsonArrayListOldCategories(getListOldCategories()));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Legacy movements node, also requested only when old_movements exists.
     */
    private JSONObject getJsonOldMovements() {
        showLogs("getJsonOldMovements()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "old_movements");
            JSON.put("records", getJsonArrayListOldMovements(getListOldMovements()));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Legacy projects node, requested under the same old_movements check as the other two legacy
     * nodes.
     */
    private JSONObject getJsonOldProjects() {
        showLogs("getJsonOldProjects()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "old_projects");
            JSON.put("records", getJsonArrayListOldProjects(getListOldProjects()));
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Builds the users node, whose records array holds a single object with the current email.
     * recoverInformation has no case for users, so on restore this node falls to default and is
     * ignored.
     */
    private JSONObject getJsonUser() {
        showLogs("getJsonUser()");

        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("table", "users");

            final JSONArray ARRAY = new JSONArray();
            final JSONObject ITEM = new JSONObject();

            ITEM.put("email", email);

            ARRAY.put(ITEM);
            JSON.put("records", ARRAY);
        } catch (JSONException err) {
            captureException(TAG, err);
        }

        return JSON;
    }

    /**
     * Turns each server entry into a ModelFileBackup keyed by id_backup and labelled "database.db
     * " plus its date_creation; an entry dated D gets the label "database.db D". An empty array
     * gives an empty list.
     */
    private List<ModelFileBackup> getListBackupsServer(JSONArray info) {
        showLogs("getListBackupsServe()");

        final List<ModelFileBackup> LIST = new ArrayList<>();
        final int TOTAL = info.length();

        for (int i = 0; i < TOTAL; i++) {

            final String ID_BACKUP = getStringArray(info, "id_backup", i);
            final String DATE = "database.db " + getStringArray(info, "date_creation", i);

            LIST.add(new ModelFileBackup(DATE, ID_BACKUP));

        }//for i

        return LIST;
    }

    /**
     * Selects the shared categories (fk_subscription 0) and, when a subscription is set, that
     * subscription's own. With subscription 7 the clause becomes fk_subscription = 0 OR
     * fk_subscription = 7. Rows marked deleted are kept and carry their deleted flag.
     */
    private List<ModelCategoryInfo> getListCategories() {
        showLogs("getListCategories()");

        final List<ModelCategoryInfo> LIST = new ArrayList<>();
        final String SQL_SELECT_CATEGORIES =

                (utilities.getFkSubscription() != 0 ?
                        "SELECT * FROM categories " +
                                "WHERE fk_subscription = 0 " +
                                " OR fk_subscription = " + utilities.getFkSubscription() :
                        "SELECT * FROM categories " +
                                "WHERE fk_subscription = 0 ");

        final Cursor CURSOR_CATEG = database.getCursor(SQL_SELECT_CATEGORIES);

        while (CURSOR_CATEG.moveToNext()) {

            final String CATEGORY = database.getString(CURSOR_CATEG, "category_name");
            final String SIGN = database.getString(CURSOR_CATEG, "sign");
            final int DELETED = database.getInteger(CURSOR_CATEG, "deleted");

            LIST.add(new ModelCategoryInfo(CATEGORY, SIGN, DELETED));

        }//while CURSOR

        return LIST;
    }

    /**
     * Exports movements owned by no user (fk_user 0), plus the current user's when a user key is
     * set. Each row costs two extra queries, so the exported item carries both keys and names.
     */
    private List<ModelMovementsInfo> getListMovements() {
        showLogs("getListMovements()");

        final List<ModelMovementsInfo> LIST_MOVEMENTS = new ArrayList<>();
        final int USER = utilities.getPkUser();

        // Any non-zero key, negative included, takes the first branch; with user 5 the clause is
        // fk_user = 0 OR fk_user = 5.
        final String SQL = (USER != 0 ?

                "SELECT * FROM movements WHERE fk_user = 0" +
                        " OR fk_user = " + utilities.getPkUser() :

                "SELECT * FROM movements WHERE fk_user = 0");

        Log.i(TAG, "sql " + SQL);

        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {

            final double AMOUNT = database.getDouble(CURSOR, "amount");
            final String SIGN = database.getString(CURSOR, "sign");
            final String DETAIL = database.getString(CURSOR, "detail");
            final String DATE_IDX = database.getString(CURSOR, "date_idx");
            final String DATE = database.getString(CURSOR, "date");
            final String TIME = database.getString(CURSOR, "time");
            final String DAY = database.getString(CURSOR, "day");
            final String WEEK = database.getString(CURSOR, "week");
            final String FORTNIGHT = database.getString(CURSOR, "fortnight");
            final String MONTH = database.getString(CURSOR, "month");
            final String YEAR = database.getString(CURSOR, "year");
            final int FK_PROJECT = database.getInteger(CURSOR, "fk_project");
            final int FK_CATEGORY = database.getInteger(CURSOR, "fk_category");
            final String CATEGORY = getCategoryName(FK_CATEGORY);
            final String PROJECT = getProjectName(FK_PROJECT);

            LIST_MOVEMENTS.add(new ModelMovementsInfo(
                    TIME, WEEK, FK_CATEGORY, CATEGORY,
                    FK_PROJECT, PROJECT, SIGN, DETAIL, DATE_IDX, MONTH, FORTNIGHT, DATE, DAY, YEAR, AMOUNT));
        }//while MOVEMENTS

        return LIST_MOVEMENTS;
    }

    /**
     * Copies every old_categories row unfiltered, reading all four columns as text.
     */
    private List<ModelOldCategories> getListOldCategories() {
        showLogs("getListOldCategories()");

        final List<ModelOldCategories> LIST = new ArrayList<>();
        final String SQL = "SELECT * FROM old_categories";
        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {

            final String PROJECT = database.getString(CURSOR, "proyecto");
            final String CATEGORY = database.getString(CURSOR, "categoria");
            final String SIGN = database.getString(CURSOR, "signo");
            final String SELECTED = database.getString(CURSOR, "selecto");

            LIST.add(new ModelOldCategories(PROJECT, CATEGORY, SIGN, SELECTED));

        }//while CURSOR

        return LIST;
    }

    /**
     * Copies every old_movements row unfiltered; only the amount column cantidad is read as a
     * number, and the rest are read as text.
     */
    private List<ModelOldMovements> getListOldMovements() {
        showLogs("getListOldMovements()");

        final List<ModelOldMovements> LIST = new ArrayList<>();
        final String SQL = "SELECT * FROM old_movements";
        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {

            final String PROJECT = database.getString(CURSOR, "proyecto");
            final String CATEGORY = database.getString(CURSOR, "categoria");
            final String SIGN = database.getString(CURSOR, "signo");
            final String DETAIL = database.getString(CURSOR, "detalle");
            final String IDX = database.getString(CURSOR, "date_idx");
            final String DATE = database.getString(CURSOR, "fecha");
            final String HOUR = database.getString(CURSOR, "hora");
            final String DAY = database.getString(CURSOR, "dia");
            final String WEEK = database.getString(CURSOR, "semana");
            final String FORTNIGHT = database.getString(CURSOR, "quincena");
            final String MONTH = database.getString(CURSOR, "month");
            final String YEAR = database.getString(CURSOR, "year");
            final double AMOUNT = database.getDouble(CURSOR, "cantidad");

            LIST.add(new ModelOldMovements(PROJECT, CATEGORY, AMOUNT, SIGN, DETAIL, IDX,
                    DATE, HOUR, DAY, WEEK, FORTNIGHT, MONTH, YEAR));

        }//while CURSOR

        return LIST;
    }

    /**
     * Copies every old_projects row, with the starting balance read as a double and the active
     * flag as text.
     */
    private List<ModelOldProjects> getListOldProjects() {
        showLogs("getListOldProjects()");

        final List<ModelOldProjects> LIST = new ArrayList<>();
        final String SQL = " SELECT * FROM old_projects";
        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {

            final String PROJECT = database.getString(CURSOR, "proyecto");
            final String ACTIVE = database.getString(CURSOR, "activo");
            final double BALANCE = database.getDouble(CURSOR, "saldo_inicial");

            LIST.add(new ModelOldProjects(PROJECT, BALANCE, ACTIVE));

        }//while CURSOR

        return LIST;
    }

    /**
     * Unlike categories and movements, rows from only one owner are taken: the user's when the key
     * is positive, otherwise the fk_user 0 rows. A signed-in user's export therefore never
     * includes the shared defaults, and a negative key falls back to fk_user 0.
     */
    private List<ModelPreferenceInfo> getListPreferences() {
        showLogs("getListPreferences()");

        final List<ModelPreferenceInfo> LIST = new ArrayList<>();
        final int USER = utilities.getPkUser();

        final String SQL = (USER > 0 ?

                "SELECT * FROM preferences " +
                        " WHERE fk_user = " + utilities.getPkUser() :

                "SELECT * FROM preferences " +
                        " WHERE fk_user = 0");

        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {

            final int SYMBOL_SIDE = database.getInteger(CURSOR, "symbol_side");
            final int SHOW_SYMBOL = database.getInteger(CURSOR, "show_symbol");
            final int SHOW_ISOCODE = database.getInteger(CURSOR, "show_iso_code");
            final int DECIMAL_FORMAT = database.getInteger(CURSOR, "decimal_number");
            final int DATE_FORMAT = database.getInteger(CURSOR, "date_format");
            final int TIME_FORMAT = database.getInteger(CURSOR, "time_format");

            LIST.add(new ModelPreferenceInfo(
                    SYMBOL_SIDE, SHOW_SYMBOL, SHOW_ISOCODE, DECIMAL_FORMAT, DECIMAL_FORMAT, DATE_FORMAT, TIME_FORMAT));

        }//while CURSOR

        return LIST;
    }

    /**
     * Filters on the current subscription key alone. With no subscription (0) only the shared
     * projects are exported, and with subscription 7 only subscription 7's projects are, which
     * differs from getListCategories.
     */
    private List<ModelProjectsInfo> getListProjects() {
        showLogs("getListProjects()");

        final List<ModelProjectsInfo> LIST = new ArrayList<>();
        final String SQL = "SELECT * FROM projects" +
                " WHERE fk_subscription = " + utilities.getFkSubscription();
        final Cursor CURSOR = database.getCursor(SQL);

        while (CURSOR.moveToNext()) {
            final String PROJECT = database.getString(CURSOR, "project_name");
            final double BALANCE = database.getDouble(CURSOR, "initial_balance");
            final int DELETED = database.getInteger(CURSOR, "deleted");
            final int SELECTED = database.getInteger(CURSOR, "selected");

            LIST.add(new ModelProjectsInfo(PROJECT, BALANCE, DELETED, SELECTED, true));
        }//while

        return LIST;
    }

    /**
     * Same lookup as getCategoryName, against projects: it returns project_name for the primary
     * key, or an empty string when no row matches, and closes the cursor either way.
     */
    private String getProjectName(int fkProject) {
        //region [ PROJECTS ]
        final String SQL_PROJECTS = "SELECT * " +
                "FROM projects " +
                "WHERE pk_project = '" + fkProject + "'";

        final Cursor PROJECT_CURSOR = database.getCursor(SQL_PROJECTS);

        final String PROJECT = (PROJECT_CURSOR.moveToFirst() ?
                database.getString(PROJECT_CURSOR, "project_name") :
                "");
        PROJECT_CURSOR.close();
        //endregion

        return PROJECT;
    }

    /**
     * Inserts every received category, then calls onFinished synchronously with true.
     * recoverInformation uses that callback to chain projects and movements, so they start only
     * after every category is written.
     */
    private void insertCategories(JSONArray info, final OnFinished onFinished) {
        showLogs("insertCategories()");

        for (int i = 0; i < info.length(); i++) {

            final String CATEGORY = getStringArray(info, "category_name", i);
            final String SIGN = getStringArray(info, "sign", i);
            final String DATE = getStringArray(info, "server_date", i);
            final int DELETED = getIntArray(info, "deleted", i);

            // Both a null server_date and the text "null" are stored as a single space.
            database.insertCategory(CATEGORY, SIGN, ((DATE == null || DATE.equals("null")) ? " " : DATE), DELETED);

        }//for i

        onFinished.onFinish(true);
    }

    /**
     * Passes insertMovement the category and project names rather than keys. Only amount, sign,
     * detail, date, hour and the two names are read from each record; fields such as week or
     * fortnight are not read.
     */
    private void insertMovements(JSONArray info) {
        showLogs("insertOldMovements()");

        for (int i = 0; i < info.length(); i++) {

            final double AMOUNT = getDoubleArray(info, "amount", i);
            final String SIGN = getStringArray(info, "sign", i);
            final String DETAIL = getStringArray(info, "detail", i);
            final String DATE = getStringArray(info, "date", i);
            final String HOUR = getStringArray(info, "hour", i);

            final String CATEGORY = getStringArray(info, "category_name", i);
            final String PROJECT = getStringArray(info, "project_name", i);

            database.insertMovement(
                    AMOUNT,
                    SIGN,
                    DETAIL,
                    DATE,
                    HOUR,
                    CATEGORY,
                    PROJECT
            );
        }//for i

    }

    /**
     * Restores legacy categories field for field. It only receives rows when the old_categories
     * table existed locally during recoverInformation; otherwise its array is whatever the field
     * already held.
     */
    private void insertOldCategories(JSONArray info) {
        showLogs("insertOldCategories()");

        for (int i = 0; i < info.length(); i++) {

            final String CATEGORY = getStringArray(info, "categoria", i);
            final String SIGN = getStringArray(info, "signo", i);
            final String PROJECT = getStringArray(info, "proyecto", i);
            final String SELECTED = getStringArray(info, "selecto", i);

            database.insertOldCategories(CATEGORY, SIGN, PROJECT, SELECTED);

        }//for i

    }

    /**
     * Keeps the amount as text, unlike insertMovements, and reads the date index from fecha_idx
     * and the month from mes.
     */
    private void insertOldMovements(JSONArray info) {
        showLogs("insertOldMovements()");

        for (int i = 0; i < info.length(); i++) {

            final String PROJECT = getStringArray(info, "proyecto", i);
            final String CATEGORY = getStringArray(info, "categoria", i);
            final String AMOUNT = getStringArray(info, "cantidad", i);
            final String SIGN = getStringArray(info, "signo", i);
            final String DETAIL = getStringArray(info, "detalle", i);
            final String DATE_IDX = getStringArray(info, "fecha_idx", i);
            final String DATE = getStringArray(info, "fecha", i);
            final String HOUR = getStringArray(info, "hora", i);
            final String DAY = getStringArray(info, "dia", i);
            final String WEEK = getStringArray(info, "semana", i);
            final String FORTNIGHT = getStringArray(info, "quincena", i);
            final String MONTH = getStringArray(info, "mes", i);
            final String YEAR = getStringArray(info, "year", i);

            database.insertOldMovements(PROJECT, CATEGORY, AMOUNT, SIGN, DETAIL, DATE_IDX, DATE,
                    HOUR, DAY, WEEK, FORTNIGHT, MONTH, YEAR);
        }

    }

    /**
     * Restores legacy projects, reading the starting balance as a double and the active flag as
     * text.
     */
    private void insertOldProjects(JSONArray info) {
        showLogs("insertOldProjects()");

        for (int i = 0; i < info.length(); i++) {

            final String PROJECT = getStringArray(info, "proyecto", i);
            final double BALANCE = getDoubleArray(info, "saldo_inicial", i);
            final String ACTIVE = getStringArray(info, "activo", i);

            database.insertOldProjects(PROJECT, BALANCE, ACTIVE);

        }//for i

    }

    /**
     * Each record is stored under the current user key rather than any owner in the record.
     * server_date is passed through unchanged, without the null-to-space mapping used for
     * categories and projects.
     */
    private void insertPreferences(JSONArray info) {
        showLogs("insertPreferences()");

        for (int i = 0; i < info.length(); i++) {

            final int SYMBOL_SIDE = getIntArray(info, "symbol_side", i);
            final int SHOW_SYMBOL = getIntArray(info, "show_symbol", i);
            final int SHOW_ISOCODE = getIntArray(info, "show_isocode", i);
            final int DECIMAL_FORMAT = getIntArray(info, "decimal_format", i);
            final int DECIMAL_NUMBER = getIntArray(info, "decimal_number", i);
            final int DATE_FORMAT = getIntArray(info, "date_format", i);
            final int TIME_FORMAT = getIntArray(info, "time_format", i);
            final String DATE = getStringArray(info, "server_date", i);

            database.insertPreferences(
                    utilities.getPkUser(), 0, SYMBOL_SIDE,
                    SHOW_SYMBOL, SHOW_ISOCODE, DECIMAL_FORMAT, DECIMAL_NUMBER,
                    DATE_FORMAT, TIME_FORMAT, DATE);

        }//for i

    }

    /**
     * Inserts each project, mapping a null or "null" server_date to a single space as
     * insertCategories does. It then calls onFinished synchronously, so the movements insert runs
     * straight after.
     */
    private void insertProjects(final JSONArray info, final OnFinished onFinished) {
        showLogs("insertProjects()");

        for (int x = 0; x < info.length(); x++) {

            final String PROJECT = getStringArray(info, "project_name", x);
            final double BALANCE = getDoubleArray(info, "initial_balance", x);
            final int DELETED = getIntArray(info, "deleted", x);
            final String DATE = getStringArray(info, "server_date", x);
            database.insertProject(PROJECT, BALANCE, DELETED, ((DATE == null || DATE.equals("null")) ? " " : DATE));
        }
        onFinished.onFinish(true);
    }

    //region [ RECOVER INFORMATION ]
    private void recoverInformation(JSONArray info, final OnFinished onFinished) {
        // Restores a whole backup in two passes: first each {table, records} node is routed into
        // its json* field, then the fields are written to the database, and onFinished gets true
        // once every insert has returned.
        showLogs("recoverInformation()");

        //region [ FETCH DATA ]
        for (int i = 0; i < info.length(); i++) {

            // The table key decides where the node's records go; a name with no case, such as
            // users, is skipped by the default branch.
            final String TABLE_NAME = getStringArray(info, "table", i);

            switch (TABLE_NAME) {
                case "old_movements": {

                    // Legacy tables are taken only when the matching local table exists, otherwise
                    // the field keeps its earlier value. The json* fields are not reset per call,
                    // so a reused instance keeps arrays from an earlier recovery for any table
                    // missing from this response.
                    if (database.isTableExists("old_movements"))
                        jsonOldMovements = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "projects": {

                    jsonProjects = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "old_categories": {

                    if (database.isTableExists("old_categories"))
                        jsonOldCategories = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "movements": {

                    jsonMovements = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "categories": {

                    jsonCategories = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "old_projects": {

                    if (database.isTableExists("old_projects"))
                        jsonOldProjects = getArray(getJsonObject(info, i), "records");

                }
                break;

                case "preferences": {

                    jsonPreferences = getArray(getJsonObject(info, i), "records");

                }
                break;

                default:
                    break;

            }//switch

        }//for i
        //endregion

        //region [ INSERT INFORMATION ]
        // categories first, then projects, then the movements that refer to both
        insertCategories(jsonCategories, new OnFinished() {
            @Override
            public void onFinish(Boolean result) {
                onRecoverProjectsInserted(BackupsServer.this, result);
            }
        });

        // These run after the whole categories, projects and movements chain, because that chain
        // completes synchronously inside insertCategories.
        insertOldCategories(jsonOldCategories);
        insertOldMovements(jsonOldMovements);
        insertOldProjects(jsonOldProjects);
        insertPreferences(jsonPreferences);
        //endregion

        onFinished.onFinish(true);
    }
    //endregion

    public static void onRecoverProjectsInserted(BackupsServer server, Boolean result) {
        // Second link of the recovery chain: it ignores the incoming result, inserts the stored
        // projects, and then hands off to the movements step.
        server.insertProjects(server.jsonProjects, new OnFinished() {
            @Override
            public void onFinish(Boolean result) {
                onRecoverMovementsInserted(server, result);
            }
        });
    }

    public static void onRecoverMovementsInserted(BackupsServer server, Boolean result) {
        // Last link: inserts the stored movements. The result flag is unused and nothing is
        // reported from here; recoverInformation reports completion itself.
        server.insertMovements(server.jsonMovements);
    }

    //region [ JSON NODES ]
    public JSONArray getJSON() {
        // Builds the upload payload in a fixed order: users, categories, movements, the three
        // legacy tables, preferences and projects. All three legacy nodes depend on the
        // old_movements table alone.
        showLogs("getJSON()");

        final JSONArray ARRAY = new JSONArray();

        ARRAY.put(getJsonUser());
        ARRAY.put(getJsonCategories());
        ARRAY.put(getJsonMovements());

        if (database.isTableExists("old_movements")) {
            ARRAY.put(getJsonOldCategories());
            ARRAY.put(getJsonOldMovements());
            ARRAY.put(getJsonOldProjects());
        }

        ARRAY.put(getJSonPreferences());
        ARRAY.put(getJSonProjects());

        return ARRAY;
    }
    //endregion

    public void getListBackups(final OnFinishedList finished) {
        // Asks for the backups stored under the current email with the body {get:
        // get_list_backups, email}. The reply reaches getListBackupsResponse or
        // getListBackupsError later, so this method returns before any result exists.
        showLogs("getListBackups()");

        //region [ JSON ]
        final JSONObject JSON = new JSONObject();

        // Cleared before each request so that data holds only the latest list reply.
        data = new JSONArray();

        try {
            JSON.put("get", "get_list_backups");
            JSON.put("email", email);

        } catch (JSONException err) {
            captureException(TAG, err);
        }
        //endregion

        //region [ VOLLEY ]
        final JsonObjectRequest REQUEST = new JsonObjectRequest(
                Request.Method.POST, "https://api.example/release/backups/json_backup.php", JSON,
                response -> getListBackupsResponse(this, finished, response),

                error -> getListBackupsError(this, finished, error));

        queue.add(REQUEST);
        //endregion
    }

    /**
     * Called from the Volley lambda with the owning instance. On a success status it stores the
     * data array and passes true with the parsed list; otherwise it passes false with a null list,
     * so callers must check the flag before touching the list.
     */
    public static void getListBackupsResponse(BackupsServer server, OnFinishedList finished, JSONObject response) {

        //region [ VERIFY STATUS ]
        if (server.getStatus(response) == server.SUCCESS) {

            //region [ DATA ]
            server.data = server.getData(response);
            server.getListBackupsServer(server.data);
            //endregion

            finished.onFinish(true, server.getListBackupsServer(server.data));

        } else {

            // This dialog shares the flag with the network-error dialogs, so after any earlier
            // gated dialog this failure is reported only through the callback.
            if (!server.showDialog) {
                server.dialogError(server.context, server.getMessage(response));
                server.showDialog = true;
            }

            finished.onFinish(false, null);
        }
        //endregion

    }

    public static void getListBackupsError(BackupsServer server, OnFinishedList finished, VolleyError error) {

        // On a network error the dialog is shown only once per instance, but the callback
        // always receives false.
        if (!server.showDialog) {
            server.dialogError(server.context, "" + error.getMessage());
            server.showDialog = true;
        }

        finished.onFinish(false, null);

        // The Volley error is passed to captureException only after the caller's callback has run.
        server.captureException(TAG, error);
    }

    /**
     * Requests every table of backup id for the current email with get_all_tables. On success
     * recoverInformation fills the local database, and onFinished hears true only after all of
     * those inserts.
     */
    public void recoverBackup(String id, OnFinished onFinished) {
        showLogs("recoverBackup()");

        //region [ JSON ]
        final JSONObject JSON = new JSONObject();

        try {
            JSON.put("get", "get_all_tables");
            JSON.put("id_backup", id);
            JSON.put("email", email);

        } catch (JSONException err) {
            captureException(TAG, err);
        }
        //endregion

        showLogs("" + JSON);

        //region [ VOLLEY ]
        final JsonObjectRequest REQUEST = new JsonObjectRequest(
                Request.Method.POST, "https://api.example/release/backups/json_backup.php", JSON,
                response -> recoverBackupResponse(this, onFinished, response),

                error -> recoverBackupError(this, onFinished, error));

        queue.add(REQUEST);
        //endregion
    }

    /**
     * On a failing status the server message dialog is shown every time, not gated by showDialog,
     * and false is reported. On success the insert chain runs and recoverInformation reports true
     * itself.
     */
    public static void recoverBackupResponse(BackupsServer server, OnFinished onFinished, JSONObject response) {

        //region [ VERIFY STATUS ]
        if (server.getStatus(response) == server.SUCCESS) {

            //region [ DATA ]
            Log.i(TAG, "recover " + server.getData(response));

            server.recoverInformation(server.getData(response), onFinished);
            //endregion

        } else {
            server.dialogError(server.context, server.getMessage(response));
            onFinished.onFinish(false);
        }
        //endregion

    }

    /**
     * Network failure while recovering: shows the gated dialog, reports false to the caller, then
     * captures the error.
     */
    public static void recoverBackupError(BackupsServer server, OnFinished onFinished, VolleyError error) {

        if (!server.showDialog) {
            server.dialogError(server.context, "" + error.getMessage());
            server.showDialog = true;
        }

        onFinished.onFinish(false);
        server.captureException(TAG, error);
    }

    /**
     * The body is {get: save_all_tables, data: the array from getJSON}. The whole payload is read
     * from the database on the calling thread before the request is queued.
     */
    public void uploadBackup(String email, final OnFinished onFinished) {
        showLogs("uploadBackup()");

        //region [ JSON ]
        final JSONObject JSON = new JSONObject();

        // Must be assigned before getJSON runs, because getJsonUser embeds this email in the users
        // node.
        this.email = email;

        try {
            JSON.put("get", "save_all_tables");
            JSON.put("data", getJSON());

        } catch (JSONException err) {
            captureException(TAG, err);
        }
        //endregion

        showLogs("params " + JSON);

        //region [ VOLLEY ]
        final JsonObjectRequest REQUEST = new JsonObjectRequest(
                Request.Method.POST, "https://api.example/release/backups/json_backup.php", JSON,
                response -> uploadBackupResponse(this, onFinished, response),
                error -> uploadBackupError(this, onFinished, error));

        queue.add(REQUEST);
        //endregion
    }

    /**
     * Success is decided by the status comparison alone; a failing status shows no dialog and
     * leaves the outcome to the caller.
     */
    public static void uploadBackupResponse(BackupsServer server, OnFinished onFinished, JSONObject response) {
        onFinished.onFinish(server.getStatus(response) == server.SUCCESS);
    }

    /**
     * Unlike the other error handlers, this one shows its dialog through customDialog with the
     * server_error title and attention layout, and does not pass the error to captureException.
     * The flag is set before the dialog is created.
     */
    public static void uploadBackupError(BackupsServer server, OnFinished onFinished, VolleyError error) {

        if (!server.showDialog) {
            server.showDialog = true;
            server.customDialog.createDialog(R.string.server_error,
                    "" + error.getLocalizedMessage(), R.layout.dialog_attention);
        }
        onFinished.onFinish(false);
    }

    /**
     * Callback for getListBackups: true comes with the parsed backups, and false always comes with
     * a null list.
     */
    public interface OnFinishedList {
        void onFinish(Boolean result, List<ModelFileBackup> list);
    }
}
