/*
 * Seeds a first-run state once: when both the user and sub-user tables are empty, the constructor
 * shows a loading dialog. It inserts a user with key 0 and a preference row and a subscription row
 * linked to that user, then writes default display settings to "store_values". All of this runs
 * synchronously inside the constructor. The OnFinished callback gets true after seeding, or false
 * at once when any user or sub-user already exists.
 */
package mic.app.gastosdecompras.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;

public class SetUserPreference {

    private static final String TAG = "Set_DefaultData";
    private final Room room;

    //Interfaz utilizada para notificar el fin del proceso
    public interface OnFinished {
        /**
         * Reports whether defaults were written; it is called once, with true or false.
         */
        void onFinish(Boolean isFinished);
    }

    public SetUserPreference(Context context, OnFinished onFinished) {
        Log.i(TAG, "SetDefaultData()");
        room = Room.Companion.database(context);
        int countUserSQLite = room.DaoUser().getAll().size();
        int countSubUsers = room.DaoSubUser().getAll().size();
        if (countSubUsers == 0 && countUserSQLite == 0) {
            CustomDialog customDialog = new CustomDialog(context);
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);
            // Rows go in before the preferences are written, so by the time listeners get true the
            // default user already exists.
            insertDefault();
            setPreferences(context, onFinished);
            // The dialog is dismissed only after setPreferences has already called onFinish(true).
            dialog.dismiss();
        } else {
            // Runs only when the defaults were not written, so listeners see a single result.
            onFinished.onFinish(false);
        }
    }

    private void insertDefault() {
        EntityUser entityUser = new EntityUser();
        entityUser.setPkUser(0);
        room.DaoUser().insert(entityUser);
        EntitySubscription entitySubscription = new EntitySubscription();
        // The key was set to 0 above, so the subscription links to the default user.
        entitySubscription.setFkUser(entityUser.getPkUser());
        EntityPreference entityPreference = new EntityPreference();
        entityPreference.setFkUser(0);
        room.DaoPreference().insert(entityPreference);
        room.DaoSubscription().insert(entitySubscription);
    }


    private void setPreferences(Context context, OnFinished onFinished) {
        Log.i(TAG, "setPreferences()");
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("decimal_number", 2);
        editor.putInt("decimal", 0);
        editor.putInt("symbol_side", 0);
        editor.putInt("show_symbol", 0);
        editor.putInt("show_iso_code", 0);
        editor.putInt("date_format_num", 1);
        editor.putInt("time_format_num", 1);
        // apply() writes to disk in the background, but the in-memory values can be read right
        // away, so the callback below can fire at once.
        editor.apply();
        onFinished.onFinish(true);
    }


}
