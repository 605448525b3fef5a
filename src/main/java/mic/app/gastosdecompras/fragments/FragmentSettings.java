/*
 * Shows the settings screen as a list of entries and sends each tap to an activity or a dialog.
 * init runs from onCreateView and again from every onResume. Each run loads the current user's
 * preference row from Room, resolves pk_preference, reads the shared preferences and rebuilds the
 * list. show turns a tapped position into one of the OPTION constants. Date and time format
 * changes are written both to SharedPreferences and to the preference entity. The entity is then
 * sent to the server or flagged with localUpdate 1 and saved locally. onAttach must run first,
 * because init uses the context and activity it stores.
 */
package mic.app.gastosdecompras.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityCurrencyFormat;
import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.activities.ActivityEditCategories;
import mic.app.gastosdecompras.activities.ActivityHelp;
import mic.app.gastosdecompras.activities.ActivityProfile;
import mic.app.gastosdecompras.adapters.AdapterSettings;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelSettings;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.EditTexts;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Preferences;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

public class FragmentSettings extends Fragment {

    private static final String TAG = "FRAGMENT_SETTINGS";
    /**
     * Each option value is the list position the entry has when the profile entry is shown:
     * profile 0, categories 1, currency 2, date 3, database 4, password 5, rate 6, about 7, help
     * 8, matching the add order in getListSettings.
     */
    private static final int OPTION_RATE_APP = 6;
    private static final int OPTION_PASSWORD = 5;
    private static final int OPTION_CURRENCY_FORMAT = 2;
    private static final int OPTION_ABOUT = 7;
    private static final int OPTION_CATEGORIES = 1;
    private static final int OPTION_DATABASE = 4;
    private static final int OPTION_DATE_FORMAT = 3;
    private static final int OPTION_HELP = 8;
    private static final int OPTION_PROFILE = 0;

    private Utilities utilities;
    private Functions functions;
    private CustomDialog customDialog;
    private View view;

    private Room room;
    /**
     * Preference row of the current user, or null when none is found; init and
     * showDialogDateFormat reload it, and savePreferences updates it or creates it when it is
     * still null.
     */
    private EntityPreference entity;
    private SharedPreferences preferences;

    private Activity activity;
    /**
     * These mirror the radio selection in the date format dialog; each radio listener changes one
     * of them and passes both to savePreferences, so the other must already hold the value loaded
     * by showDialogDateFormat.
     */
    private int timeFormat_num, dateFormat_num;
    private Context context;
    /**
     * Set by getPKUser only when a row is found, otherwise it keeps its previous value (0 at
     * first); savePreferences uses it as the key when it inserts a new entity.
     */
    private int pk_preference;

    /**
     * onCreateView is overridden and inflates the layout itself, so the layout id given here is
     * not what produces the view.
     */
    public FragmentSettings() {
        super(R.layout.fragment_settings);
    }

    //region Lifecycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings, parent, false);

        // context is already set here because onAttach runs before onCreateView.
        init();
        return view;
    }

    private void init() {

        // Helpers are rebuilt on every call because init also runs from onResume, so the list
        // picks up changes made in launched activities, such as the login state that decides
        // whether the profile entry is shown.
        customDialog = new CustomDialog(context);
        functions = new Functions(context);
        utilities = new Utilities(context);
        room = Room.Companion.database(context);

        // Owners are looked up by user pk and sub-users by sub-user pk.
        if (utilities.isOwner()){
            entity = room.DaoPreference().getUser(utilities.userPk());
        } else {
            entity = room.DaoPreference().getBySubUser(utilities.getPkSubUser());
        }

        // This lookup runs after the entity lookup above, so on a first run with an empty table
        // entity stays null until the next init.
        if (room.DaoPreference().getAll().isEmpty()){
            room.DaoPreference().insert(new EntityPreference());
        }

        getPKUser();
        preferences = functions.getSharedPreferences();
        loadList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; activity is used for intents,
        // transitions, isFinishing and the layout inflater.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        init();

        new SetAnalytics(context);
    }
    //endregion

    private void getPKUser() {

        Log.i(TAG, "getPkUser()");

        //Recupera el pk del usuario que ingresó
        ValidationGetPk user = new ValidationGetPk(context);
        int pk = user.getPk();
        int owner = user.getOwner();
        EntityPreference entity;

        //Si es owner
        if (owner == 1){
            entity = room.DaoPreference().getUser(pk);
        } else {
            entity = room.DaoPreference().getSubUser(pk);
        }

        if (entity != null)
            pk_preference = entity.getPkPreference();
    }

    //region LoadList
    private void loadList() {

        // The lambda's view parameter below hides the view field; only the position is used.
        ListView lista = view.findViewById(R.id.listSettings);
        AdapterSettings adaptador = new AdapterSettings(context, getListSettings());
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener((adapterView, view, position, l) -> show(position));
    }

    /**
     * The profile entry comes first and only when the user is logged in, so every later entry sits
     * one position lower when the user is logged out.
     */
    @NonNull
    private List<ModelSettings> getListSettings() {
        //Datos a devolver
        List<ModelSettings> lista = new ArrayList<>();

        //Verifica si el usuario se ha logeado para mostrar sector
        if (utilities.isLogged()) {
            lista.add(new ModelSettings(R.drawable.settings_profile, R.string.title_profile, R.string.settings_profile));
        }

        lista.add(new ModelSettings(R.drawable.settings_categories, R.string.title_categories, R.string.settings_categories));
        lista.add(new ModelSettings(R.drawable.settings_currency, R.string.dialog_currency_format, R.string.settings_currencies));
        lista.add(new ModelSettings(R.drawable.settings_date_time, R.string.dialog_date_format, R.string.settings_date_time));
        lista.add(new ModelSettings(R.drawable.settings_database, R.string.dialog_database, R.string.settings_database));
        lista.add(new ModelSettings(R.drawable.settings_password, R.string.dialog_password, R.string.settings_password));
        lista.add(new ModelSettings(R.drawable.settings_rate, R.string.dialog_rate, R.string.settings_rate));
        lista.add(new ModelSettings(R.drawable.settings_about, R.string.dialog_about, R.string.settings_about));
        lista.add(new ModelSettings(R.drawable.settings_help, R.string.title_help, R.string.settings_help));

        //Retorna los valores
        return lista;
    }

    /**
     * When logged out the list lacks the profile entry, so the position is shifted by one. For
     * example, tapping position 0 when logged out gives option 1, categories, and when logged in
     * gives 0, profile.
     */
    public void show(int option) {

        //Shift the index when the profile entry is hidden
        if (!utilities.isLogged())
            option++;

        //Start actions
        switch (option) {

            case OPTION_PROFILE:
                if (utilities.isLogged()){
                    startActivityProfile();
                } else {
                    Toast.makeText(context, "Not access this section", Toast.LENGTH_SHORT).show();
                }
                break;

            case OPTION_CATEGORIES:
                startActivityEditCategories();
                break;

            case OPTION_CURRENCY_FORMAT:
                startActivityCurrencyFormat();
                break;

            case OPTION_DATE_FORMAT:
                showDialogDateFormat();
                break;

            case OPTION_DATABASE:
                startActivityDatabase();
                break;

            case OPTION_PASSWORD:
                showDialogPassword();
                break;

            case OPTION_RATE_APP:
                showDialogRateApp();
                break;

            case OPTION_ABOUT:
                showDialogAbout();
                break;

            case OPTION_HELP:
                // On a tablet in landscape the help content opens in a dialog instead of a
                // separate activity.
                if (functions.isTabletLandscape()) {
                    showDialogHelp();
                } else {
                    startActivityHelp();
                }

                break;
        }
    }
    //endregion

    //region Activities methods
    private void startActivityEditCategories() {
        startActivity(new Intent(activity, ActivityEditCategories.class));
        // Called right after startActivity so the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void startActivityCurrencyFormat() {
        startActivity(new Intent(activity, ActivityCurrencyFormat.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void startActivityDatabase() {

        Log.i(TAG, "setOptionDatabase()");

        startActivity(new Intent(activity, ActivityDatabase.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void startActivityHelp() {
        startActivity(new Intent(activity, ActivityHelp.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void startActivityProfile() {
        startActivity(new Intent(activity, ActivityProfile.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    //endregion

    //region Dialogs password
    private void showDialogPassword() {

        Log.i(TAG, "showDialogPassword()");

        // Skips building the dialog once the activity is finishing.
        if (!activity.isFinishing()) {

            //Solicita los dialogos y recupera los contenidos
            final Dialog dialog = customDialog.buildDialog(R.layout.dialog_password);

            // The keys "password_enabled" and "password" are the ones savePassword writes; when
            // enabled, both fields are prefilled with the stored value.
            boolean enabled = preferences.getBoolean("password_enabled", false);
            final String password = preferences.getString("password", "");

            //Recupera los controles
            final CheckBox checkEnabled = dialog.findViewById(R.id.checkEnabled);
            final EditText editPassword1 = dialog.findViewById(R.id.editPassword1);
            final EditText editPassword2 = dialog.findViewById(R.id.editPassword2);
            final ImageButton botonOk = dialog.findViewById(R.id.buttonOk);
            ImageButton botonCerrar = dialog.findViewById(R.id.buttonClose);

            //Verifica el estado del password
            if (enabled) {
                checkEnabled.setChecked(true);
                editPassword1.setText(password);
                editPassword2.setText(password);
            } else {
                // With protection off the fields start disabled, and the checkbox listener below
                // enables or disables both together.
                editPassword1.setEnabled(false);
                editPassword2.setEnabled(false);
            }

            //Listeners
            checkEnabled.setOnCheckedChangeListener((compoundButton, b) -> {
                editPassword1.setEnabled(b);
                editPassword2.setEnabled(b);
            });

            botonOk.setOnClickListener(v -> {

                String pass1 = EditTexts.text(editPassword1);
                String pass2 = EditTexts.text(editPassword2);

                // The checkbox state decides whether savePassword validates and stores the values
                // or clears them.
                savePassword(pass1, pass2, checkEnabled.isChecked(), dialog);
            });

            botonCerrar.setOnClickListener(view -> invokePasswordCloseClick(dialog, view));
        }
    }

    /**
     * Closes the dialog without saving anything.
     */
    public static void invokePasswordCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Returns true when the input is rejected. It shows an attention dialog for the first failing
     * rule in the order: empty, contains a space, fields differ. For example, "ab c" twice fails
     * on the space, and "abc" with "abd" fails on the mismatch.
     */
    private boolean validationPassword(String pass1, String pass2) {

        //Verifica una contraseña valida
        if (pass1.equals("")) {
            customDialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);
            return true;
        }

        //Verifica una contraseña valida
        if (pass1.contains(" ")) {
            customDialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);
            return true;
        }

        //Verifica que ambas contraseñas sean idénticas
        if (!pass1.equals(pass2)) {
            customDialog.createDialog(R.string.password_not_match, "", R.layout.dialog_attention);
            return true;
        }

        return false;
    }

    /**
     * When enabled, the values are stored and the dialog closed only if validation passes, so a
     * rejected entry leaves the dialog open for correction. When disabled, no validation runs and
     * the flag is cleared with an empty password.
     */
    private void savePassword(String pass1, String pass2, boolean enabled, Dialog dialog) {

        if (enabled) {
            if (!validationPassword(pass1, pass2)) {
                // Two separate editors are each applied; the flag and the password are written as
                // independent asynchronous commits.
                preferences.edit().putBoolean("password_enabled", true).apply();
                preferences.edit().putString("password", pass1).apply();

                customDialog.createDialog(R.string.message_information_03, "", R.layout.dialog_information);

                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
            preferences.edit().putBoolean("password_enabled", false).apply();
            preferences.edit().putString("password", "").apply();
        }
    }
    //endregion

    //region Dialogs format display
    @SuppressLint("NonConstantResourceId")
    private void showDialogDateFormat() {

        Log.i(TAG, "showDialogDateFormat: ");

        if (!activity.isFinishing()) {

            //Obtiene las preferencias del usuario logeado
            if (utilities.isOwner()) {
                entity = room.DaoPreference().getUser(utilities.getPkUser());
            } else {
                entity = room.DaoPreference().getSubUser(utilities.getPkSubUser());
            }

            //Recupera los formatos actualizados
            if (entity != null){
                dateFormat_num = entity.getDateFormat();
                timeFormat_num = entity.getTimeFormat();
            } else {
                dateFormat_num = preferences.getInt("date_format_num", 0);
                timeFormat_num = preferences.getInt("time_format_num", 0);
            }

            //Contenedores
            final Dialog dialog = customDialog.buildDialog(R.layout.dialog_date_format);
            RadioGroup radioDate = dialog.findViewById(R.id.radioDate);
            RadioGroup radioTime = dialog.findViewById(R.id.radioTime);
            ImageButton botonOk = dialog.findViewById(R.id.buttonOk);

            //Setea el contenido
            int checkedDate;
            // Codes 1 and 2 select their own buttons, and any other value, including the default
            // 0, selects the third date button. For time, only 1 selects the first button, so 0
            // shows the second.
            if (dateFormat_num == 1) {
                checkedDate = R.id.radioDate1;
            } else if (dateFormat_num == 2) {
                checkedDate = R.id.radioDate2;
            } else {
                checkedDate = R.id.radioDate3;
            }

            int checkedTime;
            if (timeFormat_num == 1) {
                checkedTime = R.id.radioTime1;
            } else {
                checkedTime = R.id.radioTime2;
            }

            // The buttons are checked before the listeners are attached, so this initial selection
            // does not trigger savePreferences.
            radioDate.check(checkedDate);
            radioTime.check(checkedTime);

            //Seleccion del radioDate
            radioDate.setOnCheckedChangeListener((radioGroup, i) -> onFirstOptionChanged(this, radioGroup, i));

            //Selección de los radioTime
            radioTime.setOnCheckedChangeListener((radioGroup, i) -> onSecondOptionChanged(this, radioGroup, i));

            //Cierra el dialogo
            botonOk.setOnClickListener(v -> invokeDateFormatCloseClick(dialog, v));
        }
    }

    public static void invokeDateFormatCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    //Seleccion del radioDate
    @SuppressLint("NonConstantResourceId")
    public static void onFirstOptionChanged(FragmentSettings settings, RadioGroup radioGroup, int i) {

        switch (i) {
            case R.id.radioDate1:
                settings.preferences.edit().putString("date_format", "dd/mm/yyyy").apply();
                Preferences.putInt(settings.preferences, "date_format_num", 1);
                settings.dateFormat_num = 1;
                settings.savePreferences(settings.dateFormat_num, settings.timeFormat_num);
                break;

            case R.id.radioDate2:
                settings.preferences.edit().putString("date_format", "mm/dd/yyyy").apply();
                Preferences.putInt(settings.preferences, "date_format_num", 2);
                settings.dateFormat_num = 2;
                settings.savePreferences(settings.dateFormat_num, settings.timeFormat_num);
                break;

            case R.id.radioDate3:
                settings.preferences.edit().putString("date_format", "yyyy/mm/dd").apply();
                Preferences.putInt(settings.preferences, "date_format_num", 3);
                settings.dateFormat_num = 3;
                settings.savePreferences(settings.dateFormat_num, settings.timeFormat_num);
                break;
        }
    }

    //Selección de los radioTime
    @SuppressLint("NonConstantResourceId")
    public static void onSecondOptionChanged(FragmentSettings settings, RadioGroup radioGroup, int i) {

        switch (i) {
            case R.id.radioTime1:
                Preferences.putInt(settings.preferences, "time_format_num", 1);
                settings.preferences.edit().putString("time_format", "12:00 pm").apply();
                settings.timeFormat_num = 1;
                settings.savePreferences(settings.dateFormat_num, settings.timeFormat_num);
                break;

            case R.id.radioTime2:
                Preferences.putInt(settings.preferences, "time_format_num", 2);
                settings.preferences.edit().putString("time_format", "24:00 hrs").apply();
                settings.timeFormat_num = 2;
                settings.savePreferences(settings.dateFormat_num, settings.timeFormat_num);
                break;
        }
    }

    /**
     * The parameters hide the fields of the same name. With an existing entity, the formats are
     * set on it and on utilities. With a subscription (getFkSubscription above 0) the entity goes
     * to requestUpdatePreference; otherwise it is flagged localUpdate 1 and updated in Room. With
     * no entity, a new row keyed by pk_preference is inserted, and utilities is not updated in
     * that branch.
     */
    private void savePreferences(int dateFormat_num, int timeFormat_num) {

        Log.i(TAG, "savePreferences()");

        if (entity != null) {

            Log.i(TAG, "entity != null: ");

            entity.setDateFormat(dateFormat_num);
            entity.setTimeFormat(timeFormat_num);

            utilities.setTimeFormat(timeFormat_num);
            utilities.setDateFormat(dateFormat_num);

            // On this path the Room row is written only by requestUpdatePreference or its
            // callback, not here.
            if (utilities.getFkSubscription() > 0){
                requestUpdatePreference(entity);
            } else {
                entity.setLocalUpdate(1);
                room.DaoPreference().update(entity);
            }

        } else {

            Log.i(TAG, "Else: ");

            entity = new EntityPreference();
            entity.setPkPreference(pk_preference);
            entity.setTimeFormat(timeFormat_num);
            entity.setDateFormat(dateFormat_num);
            entity.setLocalUpdate(1);
            room.DaoPreference().insert(entity);
        }
    }

    /**
     * After a failed request, the entity is flagged with localUpdate 1 and stored locally, and the
     * server message is shown. After a successful request, nothing is written locally.
     */
    private void onRequestUpdateResult(EntityPreference entity, boolean success, boolean reachable, String errorMessage) {
        if (!success){
            entity.setLocalUpdate(1);
            room.DaoPreference().update(entity);

            customDialog.createDialog(R.string.server_error, errorMessage, R.layout.dialog_attention);
        }
    }

    /**
     * The request is sent only when the user is logged in and getFinish() returns 0. Otherwise the
     * change is kept locally with localUpdate 1, as in the no-subscription path. The callback
     * receives the same entity instance.
     */
    private void requestUpdatePreference(EntityPreference entity){

        Log.i(TAG, "requestUpdatePreference: ");

        if (utilities.isLogged() &&
                utilities.getFinish() == 0){
            new ServerDatabase(context)
                    .preference()
                    .requestUpdate(entity, (success, reachable, errorMessage) -> onRequestUpdateResult(entity, success, reachable, errorMessage));

        } else {
            Log.i(TAG, "ELSE: ");
            entity.setLocalUpdate(1);
            room.DaoPreference().update(entity);
        }
    }

    /**
     * Builds the tablet dialog and fills its frame container with the same layout the help screen
     * uses, under the help title.
     */
    private void showDialogHelp() {

        Log.i(TAG, "showDialogHelp()");

        //Solicita los dialogos y recupera los textos
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_for_tablet);

        TextView textTitle = dialog.findViewById(R.id.titleDialog);
        ViewGroup containerDialog = dialog.findViewById(R.id.frameContainer);

        //Inflate the layout content
        LayoutInflater inflater = activity.getLayoutInflater();
        // Passing the container as root attaches the inflated help layout to it directly.
        inflater.inflate(R.layout.fragment_help, containerDialog);

        //Textos a utilizar
        String titleDialog = functions.getstr(R.string.title_help);
        textTitle.setText(titleDialog);

        // Listener for the positive button
        View botonOk = dialog.findViewById(R.id.buttonOk);
        botonOk.setOnClickListener(view -> invokeDialogCloseClick(dialog, view));
    }

    public static void invokeDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The Yes button first tries the market: scheme. When no app handles it,
     * ActivityNotFoundException is caught and the web store address is opened instead; the dialog
     * is dismissed in both cases.
     */
    private void showDialogRateApp() {

        if (!activity.isFinishing()) {
            //Solicita los dialogos y recupera los contenidos
            final Dialog dialog = customDialog.buildDialog(R.layout.dialog_rate_app);

            //Recupera los controles
            ImageButton botonOk = dialog.findViewById(R.id.buttonOk);
            ImageButton botonCerrar = dialog.findViewById(R.id.buttonClose);

            //Escucha el boton Yes
            botonOk.setOnClickListener(view -> {
                //Llama a la aplicacion de Google Play
                try {
                    // The value from getPackageApp is appended directly after the scheme prefix.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + functions.getPackageApp())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + functions.getPackageApp())));
                }

                dialog.dismiss();
            });

            //LIstener dialog
            botonCerrar.setOnClickListener(view -> invokeRateAppCloseClick(dialog, view));
        }
    }

    public static void invokeRateAppCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Delegates to CustomDialog, guarded like the other dialogs against a finishing activity.
     */
    private void showDialogAbout() {

        Log.i(TAG, "setOptionAbout()");

        if (!activity.isFinishing()) {
            customDialog.showDialogAbout();
        }
    }
    //endregion
}
