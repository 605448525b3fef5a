/*
 * Shared JSON helpers for the app's server and backup code, inherited by classes such as
 * JsonDatabase. The getters read values from org.json objects and arrays and never let a
 * JSONException escape. On failure they return a fixed default (0, 0d, "", false, -1, or an empty
 * object or array), and most of them also report the error through captureException. The builder
 * methods turn model lists into JSON arrays, and boolean flags decide which key fields are
 * written. The class also shows error dialogs and declares the callback interfaces used to hand
 * back results.
 */
package mic.app.gastosdecompras.json;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelCategoryInfo;
import mic.app.gastosdecompras.models.ModelMovementsInfo;
import mic.app.gastosdecompras.models.ModelOldCategories;
import mic.app.gastosdecompras.models.ModelOldMovements;
import mic.app.gastosdecompras.models.ModelOldProjects;
import mic.app.gastosdecompras.models.ModelPreferenceInfo;
import mic.app.gastosdecompras.models.ModelProjectsInfo;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services {

    /**
     * Log tag used by every getter and builder when it reports a failure.
     */
    private static final String TAG = "JSON_SERVICES";

    public static final String ROOT = "https://backend.example/nodejs-api/api-1.0/v1.0.0/";

    /*
     ************************************************************************************************
     * Validar y Crear datos JSON
     ************************************************************************************************
     */

    public JSONArray getData(JSONObject jsonObject) {
        // A DATA entry that is missing or is not an array yields an empty JSONArray, so callers
        // can loop over the result without a null check.
        return getArray(jsonObject, Constants.Companion.getDATA());
    }

    /**
     * Same as getData but for an object-valued DATA entry; a missing entry is reported and becomes
     * an empty JSONObject.
     */
    public JSONObject getDataObject(JSONObject jsonResult) {
        try {
            return jsonResult.getJSONObject(Constants.Companion.getDATA());
        } catch (JSONException e) {
            captureException(TAG, e);
            return new JSONObject();
        }
    }

    /**
     * org.json coerces non-string values, so a numeric message 5 comes back as "5". Only a missing
     * or null entry falls back to "".
     */
    public String getMessage(final JSONObject jsonObject) {
        try {
            return jsonObject.getString("message");
        } catch (JSONException e) {
            captureException(TAG, e);
            return "";
        }
    }

    /**
     * Always reads the subscriptionFinish key whatever the caller intends. The strings "true" and
     * "false" are coerced, and a missing key returns false.
     */
    public boolean getBoolean(final JSONObject jsonObject) {
        try {
            return jsonObject.getBoolean("subscriptionFinish");
        } catch (JSONException e) {
            captureException(TAG, e);
            return false;
        }
    }

    /**
     * Looks only at element 0. An empty array throws inside the try and returns 0, which looks the
     * same as a real zero.
     */
    public int getInt(final JSONArray jsonArray, final String name) {
        try {
            final JSONObject object = jsonArray.getJSONObject(0);
            return object.getInt(name);
        } catch (JSONException e) {
            captureException(TAG, e);
            return 0;
        }
    }

    /**
     * The has and isNull guard makes absent or null keys return 0 quietly. Only a value that
     * cannot be converted, such as "abc", reaches the three-argument captureException, which logs
     * but does not send to Crashlytics. Numbers are truncated: 3.9 or "3.9" gives 3.
     */
    public int getInt(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key))
                return jsonObject.getInt(key);
        } catch (JSONException e) {
            captureException(TAG, e, "getInt()");
        }
        return 0;
    }

    /**
     * Same guarded pattern as getInt(JSONObject, String). The string "2.5" is coerced to 2.5, and
     * absent or null keys give 0d without logging.
     */
    public double getDouble(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key))
                return jsonObject.getDouble(key);
        } catch (JSONException e) {
            captureException(TAG, e, "getDouble()");
        }
        return 0d;
    }

    /**
     * Reads from the first element only; an empty array or a missing name gives "".
     */
    public String getString(final JSONArray jsonArray, final String name) {
        try {
            final JSONObject object = jsonArray.getJSONObject(0);
            return object.getString(name);
        } catch (JSONException e) {
            captureException(TAG, e);
            return "";
        }
    }

    /**
     * Guarded like the other keyed getters: absent or null keys return "" without logging, and
     * present values are coerced to text.
     */
    public String getString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key))
                return jsonObject.getString(key);
        } catch (JSONException e) {
            captureException(TAG, e, "getString()");
        }
        return "";
    }

    /**
     * An index out of range, or an element that is not an object, returns an empty JSONObject.
     * Callers therefore cannot tell a missing element from an empty one.
     */
    public JSONObject getJsonObject(JSONArray object, int idx) {
        try {
            return object.getJSONObject(idx);
        } catch (JSONException e) {
            captureException(TAG, e);
        }
        return new JSONObject();
    }

    /**
     * isNull is also true for a missing key, so absent and null both return an empty object
     * silently. A present value that is not an object is logged twice, once at info level and once
     * through captureException.
     */
    public JSONObject getJsonObject(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.isNull(key))
                return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Log.i(TAG, "getJsonObject: " + e);
            captureException(TAG, e);
        }
        return new JSONObject();
    }

    /**
     * A missing or non-array key gives an empty JSONArray after the exception is reported.
     */
    public JSONArray getArray(final JSONObject jsonResult, final String get) {
        try {
            return jsonResult.getJSONArray(get);
        } catch (JSONException e) {
            captureException(TAG, e);
            return new JSONArray();
        }
    }

    /**
     * Position-based form of getInt. A position outside the array or a missing name gives 0.
     */
    public int getIntArray(final JSONArray jsonArray, final String name, final int position) {
        try {
            final JSONObject object = jsonArray.getJSONObject(position);
            return object.getInt(name);
        } catch (JSONException e) {
            captureException(TAG, e);
            return 0;
        }
    }

    /**
     * Position-based form of getString; out-of-range positions or missing names give "".
     */
    public String getStringArray(final JSONArray jsonArray, final String name, final int position) {
        try {
            final JSONObject object = jsonArray.getJSONObject(position);
            return object.getString(name);
        } catch (JSONException e) {
            captureException(TAG, e);
            return "";
        }
    }

    /**
     * Position-based double read; failures give 0d after reporting.
     */
    public double getDoubleArray(final JSONArray jsonArray, final String name, final int position) {
        try {
            final JSONObject object = jsonArray.getJSONObject(position);
            return object.getDouble(name);
        } catch (JSONException e) {
            captureException(TAG, e);
            return 0d;
        }
    }

    /**
     * Returns -1 when status is absent or not numeric, so callers can tell that case apart from
     * any status the server actually sent as 0 or higher.
     */
    public int getStatus(final JSONObject jsonResult) {
        try {
            return jsonResult.getInt("status");
        } catch (JSONException e) {
            captureException(TAG, e);
            return -1;
        }
    }

    /**
     * Same -1 fallback as getStatus, read from the owner key.
     */
    public int getOwner(final JSONObject jsonResult) {
        try {
            return jsonResult.getInt("owner");
        } catch (JSONException e) {
            captureException(TAG, e);
            return -1;
        }
    }

    /**
     * Each model always adds one object, even when a put fails; a failed put leaves a partly
     * filled object. When ignoreKey is false, pk_preference is included. An empty list gives an
     * empty array.
     */
    public JSONArray getJsonArrayListPreferences(List<ModelPreferenceInfo> list, boolean ignoreKey) {

        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelPreferenceInfo model : list) {
            object = new JSONObject();
            try {

                if (!ignoreKey)
                    object.put("pk_preference", model.getPk_preference());

                object.put("symbol_side", model.getSymbol_side());
                object.put("show_symbol", model.getShow_symbol());
                object.put("show_isocode", model.getShow_iso_code());
                object.put("decimal_format", model.getDecimal_format());
                object.put("decimal_number", model.getDecimal_number());
                object.put("date_format", model.getDate_format());
                object.put("time_format", model.getTime_format());
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }

        return jsonArray;
    }

    /**
     * Here ignoreKey true includes pk_project, the opposite of the preferences builder. Example
     * with create=false and ignoreKey=true: the object gets fk_subscription, pk_project,
     * project_name, initial_balance and deleted. With create=true it gets selected in place of
     * both keys. deleted is always written as 0.
     */
    public JSONArray getJsonArrayListProjects(List<ModelProjectsInfo> list, boolean ignoreKey, boolean create) {
        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelProjectsInfo model : list) {
            object = new JSONObject();
            try {

                if (!create) {
                    object.put("fk_subscription", model.getFk_subscription());
                    if (ignoreKey)
                        object.put("pk_project", model.getPk_project());
                } else {
                    object.put("selected", model.getSelected());
                }

                object.put("project_name", model.getProject_name());
                object.put("initial_balance", model.getInitial_balance());
                object.put("deleted", 0);
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }

        return jsonArray;
    }

    /**
     * synchronize takes precedence; when it is true, create and ignoreKey are ignored and the
     * object gets fk_project plus the project and category names. Example with synchronize=false,
     * ignoreKey=false and create=true: the object gets fk_user and fk_project but no fk_sub_user.
     * With ignoreKey=true only pk_movement is added before the shared fields.
     */
    public JSONArray getJsonArrayListMovements(List<ModelMovementsInfo> list, boolean create, boolean ignoreKey, boolean synchronize) {
        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelMovementsInfo model : list) {
            object = new JSONObject();
            try {

                if (!synchronize) {
                    if (ignoreKey) {
                        object.put("pk_movement", model.getPk_movement());
                    } else {
                        object.put("fk_user", model.getFk_user());
                        if (!create)
                            object.put("fk_sub_user", model.getSub_user());
                        object.put("fk_project", model.getFk_project());
                    }
                } else {
                    object.put("fk_project", model.getFk_project());
                    object.put("project_name", model.getProject_name());
                    object.put("category_name", model.getCategory_name());
                }

                object.put("hour", model.getHour());
                object.put("week", model.getWeek());
                object.put("fk_category", model.getFk_category());
                object.put("sign", model.getSign());
                object.put("detail", model.getDetail());
                object.put("date_idx", model.getDate_idx());
                object.put("month", model.getMonth());
                object.put("fortnight", model.getFortnight());
                object.put("date", model.getDate());
                object.put("day", model.getDay());
                object.put("year", model.getYear());
                object.put("amount", model.getAmount());

            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }

        return jsonArray;
    }

    /**
     * With create=true only category_name, sign and deleted are written. With create=false,
     * fk_subscription is always added and pk_category only when ignoreKey is true. Unlike
     * projects, deleted comes from the model.
     */
    public JSONArray getJsonArrayListCategories(List<ModelCategoryInfo> list, boolean ignoreKey, boolean create) {

        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelCategoryInfo model : list) {
            object = new JSONObject();

            try {

                if (!create) {
                    if (ignoreKey)
                        object.put("pk_category", model.getPk_category());
                    object.put("fk_subscription", model.getFk_subscription());
                }

                object.put("category_name", model.getCategory_name());
                object.put("sign", model.getSign());
                object.put("deleted", model.getDeleted());
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }
        return jsonArray;
    }

    /**
     * Maps old project models to Spanish key names exactly as spelled here. There are no flags, so
     * every model gives the same three keys.
     */
    public JSONArray getJsonArrayListOldProjects(List<ModelOldProjects> list) {
        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelOldProjects model : list) {
            object = new JSONObject();
            try {
                object.put("proyecto", model.getProject());
                object.put("saldo_incial", model.getInitial_balance());
                object.put("activo", model.getActivate());
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }

        return jsonArray;
    }

    /**
     * Old category models map to four fixed Spanish keys, with one object per model.
     */
    public JSONArray getJsonArrayListOldCategories(List<ModelOldCategories> list) {
        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelOldCategories model : list) {
            object = new JSONObject();
            try {
                object.put("proyecto", model.getProject());
                object.put("categoria", model.getName());
                object.put("signo", model.getSign());
                object.put("selecto", model.getSelected());
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }
        return jsonArray;
    }

    /**
     * Old movement models map to thirteen fixed keys, and all of them except year are Spanish.
     */
    public JSONArray getJsonArrayListOldMovements(List<ModelOldMovements> list) {
        final JSONArray jsonArray = new JSONArray();
        JSONObject object;

        for (ModelOldMovements model : list) {
            object = new JSONObject();
            try {

                object.put("proyecto", model.getProject());
                object.put("categoria", model.getCategory());
                object.put("cantidad", model.getAmount());
                object.put("signo", model.getSign());
                object.put("detalle", model.getDetail());
                object.put("fecha_idx", model.getDate_idx());
                object.put("fecha", model.getDate());
                object.put("hora", model.getHour());
                object.put("dia", model.getDay());
                object.put("semana", model.getWeek());
                object.put("quincena", model.getFortnight());
                object.put("mes", model.getMonth());
                object.put("year", model.getYear());
            } catch (JSONException e) {
                captureException(TAG, e);
            }
            jsonArray.put(object);
        }
        return jsonArray;
    }

    /*
     ************************************************************************************************
     * Moderador de Excepciones
     ************************************************************************************************
     */

    public void showDialogMessage(String message, Context context) {
        // The title is fixed to the save-error string and message is the body. Note the parameter
        // order is message then context, the reverse of dialogError.
        new CustomDialog(context).createDialog(R.string.message_server_save_error, message, R.layout.dialog_attention);
    }

    public void dialogError(Context context, String message) {
        // Same attention dialog layout as showDialogMessage, but titled with the generic server
        // error string.
        new CustomDialog(context).createDialog(R.string.server_error, message, R.layout.dialog_attention);
    }

    public void captureException(String TAG, Exception e) {
        // Sends the exception to Crashlytics as a non-fatal report before logging it locally.
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(TAG, e.getMessage());
    }

    /**
     * Only writes to the local log and never reaches Crashlytics. A null exception is logged as
     * "null", and any failure while logging is caught and logged again.
     */
    public void captureException(String TAG, Exception e, String name) {
        try {
            if (e == null)
                Log.e(TAG, name + ": null");
            else
                Log.e(TAG, name + ": " + e.getMessage());
        } catch (Exception ePush) {
            Log.e(TAG, "captureException: " + ePush);
        }
    }

    /*
     ************************************************************************************************
     * Metodos Universales
     ************************************************************************************************
     */

    public void showLogs(String TAG) {
        // The parameter named TAG is the text that gets logged; the tag itself is always
        // JSON_SERVICES.
        Log.i("JSON_SERVICES", TAG);
    }

    public interface OnResponse {
        /**
         * Hands back the parsed server result together with a success flag and a message.
         */
        void onResponse(JSONObject jsonResult, boolean success, String message);
    }

    public interface OnException {
        void onException(Exception e);
    }

    public interface OnTimeOut {
        void onTimeOut(String error);
    }

    public interface OnFinished {
        void onFinish(Boolean finish);
    }

    public interface OnFinishedFile {
        /**
         * JsonDatabase calls this with the backup folder path or an empty string.
         */
        void onFinish(Boolean finish, String path);
    }

    public interface OnFinishHasError {
        void finished(boolean success, boolean hasError, String message);
    }

    public interface OnFinishHasErrorSendEmailPassword {
        void finished(boolean success, boolean hasError, String message, boolean sendEmailPassword);
    }

}
