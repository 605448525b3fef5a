/*
 * Lets the user choose how money amounts are shown: which side the symbol goes on, which of two
 * number formats is used, how many decimals, whether the symbol and ISO code appear, and which
 * currency is selected. onCreate loads the login's preference row and currency from Room.
 * findViewById then binds views, reloads the preference by pk, fills the currency list and draws
 * the current state. Each change handler writes the value through Utilities and then calls
 * updateFormatCurrencies. That method copies the Utilities values into the preference entity and
 * either sends it to the server or flags it for later upload and saves it locally. A server
 * success also pushes the user or sub-user row, and a swipe refresh syncs and redraws.
 */
package mic.app.gastosdecompras.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterCurrencyFormat;
import mic.app.gastosdecompras.adapters.AdapterSimpleText;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCurrency;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.models.ModelCurrencies;
import mic.app.gastosdecompras.models.ModelSimpleText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class ActivityCurrencyFormat extends AppCompatActivity {
    private static final String TAG = "ACTIVITY_CURRENCY";
    /**
     * Backs the currency adapter; built once in setListAdapter and then changed in place, so
     * checked flags appear after notifyDataSetChanged.
     */
    private final List<ModelCurrencies> list = new ArrayList<>();
    /**
     * The five cached settings below are reloaded from Utilities by getPreferences; setView treats
     * position 0 and format 0 as the first button and the show flags as on when 1.
     */
    private int preferences_position;
    private int preferences_show_symbol;
    private int preference_format;
    private int preferences_show_iso;
    private int preferences_num_decimals;
    /**
     * Key of the user or sub-user row from ValidationGetPk; used for every row lookup after
     * getPKUser.
     */
    private int pk;
    private DatabaseRepeatProcess databaseRepeatProcess;
    /**
     * First loaded by login id in initActivity, then replaced in getPKUser by a pk lookup;
     * updateFormatCurrencies writes into this entity.
     */
    private EntityPreference preference;
    private SwipeRefreshLayout refreshLayout;
    private TextView textPositionLeft;
    private TextView textPositionRight;
    private AdapterCurrencyFormat adapter;
    private SharedPreferences preferences;
    private Switch switch_iso_code;
    private Switch switch_show_symbol;
    private TextView textFormat1;
    private TextView textFormat2;
    private TextView spinnerDecimalNum;
    private TextView textExample;
    private CustomDialog customDialog;
    private Room room;
    private Utilities utilities;
    private ListView listView;
    /**
     * Currently selected currency; stays null when no user row exists.
     */
    private EntityCurrency currency;

    /**
     * Views are bound before getPKUser because it may hide listView, and the list is filled before
     * scrollListCurrencies searches it. Listeners are attached only after setView, so its
     * setChecked calls do not fire changeSymbol or changeIso and trigger an immediate save.
     */
    private void findViewById() {
        // Get views
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);
        listView = findViewById(R.id.listView);
        textPositionLeft = findViewById(R.id.textPositionLeft);
        textPositionRight = findViewById(R.id.textPositionRight);
        textFormat1 = findViewById(R.id.textFormat1);
        textFormat2 = findViewById(R.id.textFormat2);
        textExample = findViewById(R.id.textExample);
        spinnerDecimalNum = findViewById(R.id.spinnerDecimalNum);
        switch_show_symbol = findViewById(R.id.switchSymbols);
        switch_iso_code = findViewById(R.id.switchIsoCode);
        refreshLayout = findViewById(R.id.refreshLayout);
        getPKUser();
        setListAdapter();
        setView();
        scrollListCurrencies();
        // 0 is the left side and 1 the right, matching the values setView tests.
        textPositionLeft.setOnClickListener(v -> changePosition(0));
        textPositionRight.setOnClickListener(v -> changePosition(1));
        textFormat1.setOnClickListener(v -> changeFormat(0));
        textFormat2.setOnClickListener(v -> changeFormat(1));
        spinnerDecimalNum.setOnClickListener(v -> showDialogDecimal());
        switch_show_symbol.setOnCheckedChangeListener((buttonView, isChecked) ->
                changeSymbol(isChecked));
        switch_iso_code.setOnCheckedChangeListener((buttonView, isChecked) ->
                changeIso(isChecked));
        refreshLayout.setOnRefreshListener(this::onSyncRequested);
    }

    /**
     * Offers 0 and 2 through 6 decimals and checks the entry that equals the current count. For
     * example, 2 checks the second entry. Each match also calls updateFormatCurrencies, so opening
     * the dialog saves the format. A current value of 1 matches nothing, so nothing is checked and
     * nothing is saved.
     */
    private List<ModelSimpleText> getListInteger() {
        List<ModelSimpleText> list = new ArrayList<>();
        list.add(new ModelSimpleText("0", false));
        list.add(new ModelSimpleText("2", false));
        list.add(new ModelSimpleText("3", false));
        list.add(new ModelSimpleText("4", false));
        list.add(new ModelSimpleText("5", false));
        list.add(new ModelSimpleText("6", false));
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getText().equals(String.valueOf(preferences_num_decimals))) {
                list.get(i).setChecked(true);
                updateFormatCurrencies();
            }
        }
        return list;
    }

    /*
     * INIT
     * */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); // Ocultar barra título
        setContentView(R.layout.activity_currency_format);
        initActivity();
        findViewById();
    }

    private void initActivity() {
        utilities = new Utilities(this);
        customDialog = new CustomDialog(this);
        preferences = new Functions(this).getSharedPreferences();
        room = Room.Companion.database(this);
        // currency stays null when no user row exists; the list then has no entry checked and
        // picking a currency does nothing.
        if (utilities.isOwner()) {
            // Owner and sub-user rows live in different DAOs, so the branch picks the lookup; both
            // fall back to a null currency when the row is missing.
            preference = room.DaoPreference().getUser(utilities.idLogin());
            EntityUser user = room.DaoUser().get(utilities.idLogin());
            if (user != null) {
                currency = room.DaoCurrency().get(user.getFkCurrency());
            }
        } else {
            preference = room.DaoPreference().getSubUser(utilities.idLogin());
            EntitySubUser user = room.DaoSubUser().get(utilities.idLogin());
            if (user != null) {
                currency = room.DaoCurrency().get(user.getFkCurrency());
            }
        }
        databaseRepeatProcess = new DatabaseRepeatProcess(this);
    }

    /**
     * A logged-in sub-user gets the currency list hidden and the sub-user preference row. Every
     * other case, including not logged in, uses the owner row for pk.
     */
    private void getPKUser() {
        Log.i(TAG, "getPKUser()");
        ValidationGetPk validationGetPk = new ValidationGetPk(this);
        pk = validationGetPk.getPk();
        if (!utilities.isOwner() && utilities.isLogged()) {
            listView.setVisibility(View.GONE);
            preference = room.DaoPreference().getBySubUser(pk);
        } else {
            preference = room.DaoPreference().getUser(pk);
        }
        getPreferences();
    }

    /*
     * FUNCTIONS
     * */

    // Carga las variables desde las preferencias
    private void getPreferences() {
        Log.i(TAG, "getPreferences()");
        // Values come from Utilities, not from the preference entity, so the entity can lag until
        // updateFormatCurrencies copies them in.
        preferences_position = utilities.getSymbolSide();
        preference_format = utilities.getFormat();
        preferences_num_decimals = utilities.getDecimals();
        preferences_show_iso = utilities.getShowIsoCode();
        preferences_show_symbol = utilities.getShowSymbol();
    }

    /**
     * Always stops the spinner. On reload, Utilities is recreated so it reads what the sync may
     * have changed, then the preference and screen are refreshed; the currency list itself is not
     * rebuilt.
     */
    private void closeRefresh(boolean reload) {
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (reload) {
            utilities = new Utilities(this);
            getPKUser();
            setView();
        }
    }

    // DATABASE

    // Obtiene los datos desde el servidor
    void onSyncRequested() {
        ServerDatabase server = new ServerDatabase(this);
        // The result arrives in onRefreshResult.
        server.sync().requestSyncChanges(this::onRefreshResult);
    }

    void onRefreshResult(boolean requested, boolean response, String message) {
        // A failed request shows the server message in an error dialog; the screen reloads only
        // when the request went through.
        if (!requested) {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        closeRefresh(requested);
    }

    // Crea la lista de monedas
    private void setListAdapter() {
        Log.i(TAG, "setListAdapter()");
        List<EntityCurrency> currencies = room.DaoCurrency().getAll();
        for (EntityCurrency item : currencies) {
            // A row is checked when its pk equals the current currency's pk; with no current
            // currency nothing is checked.
            list.add(new ModelCurrencies(item.getPkCurrency(), item.getIsoCode(), item.getSymbol(),
                    this.currency != null && item.getPkCurrency() == this.currency.getPkCurrency()));
        }
        adapter = new AdapterCurrencyFormat(this, list);
        listView.setAdapter(adapter);
        // A tap passes the row position to showDialogConfirm.
        adapter.setClickList(this::showDialogConfirm);
    }

    // Muestra los datos en la Pantalla
    private void setView() {
        Log.i(TAG, "setView()");
        // Reloads the cached settings before drawing, so the screen reflects Utilities even if the
        // fields were set elsewhere.
        getPreferences();
        String num_decimals = String.valueOf(preferences_num_decimals);
        if (num_decimals.equals("")) {
            num_decimals = "0";
        }
        // Switches are only turned on here; a 0 leaves the switch as it already is.
        if (preferences_show_symbol == 1) {
            switch_show_symbol.setChecked(true);
        }
        if (preferences_show_iso == 1) {
            switch_iso_code.setChecked(true);
        }
        // Posición del símbolo
        if (preferences_position == 0) {
            textPositionLeft.setBackgroundResource(R.drawable.button_orange);
            textPositionRight.setBackgroundResource(R.drawable.button_white);
        } else {
            textPositionLeft.setBackgroundResource(R.drawable.button_white);
            textPositionRight.setBackgroundResource(R.drawable.button_orange);
        }
        // Formato de miles
        if (preference_format == 0) {
            textFormat1.setBackgroundResource(R.drawable.button_orange);
            textFormat2.setBackgroundResource(R.drawable.button_white);
        } else {
            textFormat1.setBackgroundResource(R.drawable.button_white);
            textFormat2.setBackgroundResource(R.drawable.button_orange);
        }
        // Decimal number
        spinnerDecimalNum.setText(num_decimals);
        // Writes the decimal count back to Utilities so the example below formats with it.
        utilities.setDecimalNumber(preferences_num_decimals);
        // Moneda
        updateTextExample();
    }

    /*
     * CURRENCY SELECTED
     * */

    void showDialogConfirm(final int position) {
        // OK applies the currency and closes the dialog; the close button goes through
        // onConfirmProjectClicked.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView text_body = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dialog.findViewById(R.id.buttonClose);

        String item = list.get(position).getIsoCode();
        String question = getResources().getString(R.string.question_change_currency) + "\n\n" +
                item;
        text_body.setText(question);
        buttonOk.setOnClickListener(v -> {
            setCurrency(position);
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(v -> onConfirmProjectClicked(dialog, v));
    }

    private void onConfirmProjectClicked(Dialog dialog, View v) {
        // The returned pk is not kept; the call runs only before dismissing.
        databaseRepeatProcess.getSelectedProjectPk();
        dialog.dismiss();
    }

    // Seleccionar la moneda
    private void setCurrency(int position) {
        Log.i(TAG, "setCurrency()");
        // Get new currency to select
        ModelCurrencies model1 = list.get(position);
        // Does nothing when there is no current currency or the same one is picked again. For
        // example, current pk 3 and a picked row with pk 7 unchecks row 3, stores 7 on the user
        // row, reloads the currency and checks row 7.
        boolean flag = currency != null && model1.getPk() != currency.getPkCurrency();
        if (flag) {
            // Get old currency to deselect
            ModelCurrencies model2 = null;
            // Scans the whole list, so if pks repeat the last match is the one unchecked.
            for (ModelCurrencies model3 : list) {
                if (model3.getPk() == currency.getPkCurrency()) {
                    model2 = model3;
                }
            }
            // Arguments are old then new: saveCurrency unchecks the first and stores the second's
            // pk.
            saveCurrency(model2, model1);
            currency = room.DaoCurrency().get(model1.getPk());
            model1.setChecked(true);
            list.set(position, model1);
            adapter.notifyDataSetChanged();
            // Nothing is sent to the server here; the row keeps its local-update flag until a
            // later upload.
            setView();
        }
    }

    // Actualiza la moneda del usuario en la base de datos local
    private void saveCurrency(ModelCurrencies model1, ModelCurrencies model2) {
        // Change isChecked property
        if (model1 != null) {
            // The old row may be missing from the list, hence the null check.
            model1.setChecked(false);
        }
        // Update database local
        if (utilities.isOwner()) {
            // Owner
            EntityUser item = room.DaoUser().get(pk);
            // A missing row leaves the database untouched, and only the checked flags change.
            if (item != null) {
                item.setFkCurrency(model2.getPk());
                // A local update of 1 marks the row as changed on the device.
                item.setLocalUpdate(1);
                room.DaoUser().update(item);
            }
        } else {
            // Sub usuario
            EntitySubUser item = room.DaoSubUser().get(pk);
            if (item != null) {
                item.setLocalUpdate(1);
                item.setFkCurrency(model2.getPk());
                room.DaoSubUser().update(item);
            }
        }
    }

    // Muestra una lista de decimales
    void showDialogDecimal() {
        Dialog dialog = customDialog.buildDialog(R.layout.menu);
        ListView listMenu = dialog.findViewById(R.id.listMenu);
        // getListInteger checks the current decimal count before the adapter is built.
        final List<ModelSimpleText> list = getListInteger();
        listMenu.setAdapter(new AdapterSimpleText(this, list));
        // Click al item de la lista
        listMenu.setOnItemClickListener((parent, view, position, id) -> onListDialogItemClick(this, list, dialog, parent, view, position, id));
    }

    /**
     * Static helper that works on the given activity's fields. The texts are all digits, so
     * parseInt cannot fail. The value goes to SharedPreferences under "decimal_number" and to
     * Utilities before updateFormatCurrencies re-reads it and saves. setView then redraws and the
     * dialog closes.
     */
    public static void onListDialogItemClick(ActivityCurrencyFormat format, List<ModelSimpleText> list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        ModelSimpleText item = list.get(position);
        item.setChecked(true);
        format.preferences.edit().putInt("decimal_number", Integer.parseInt(item.getText())).apply();
        format.utilities.setDecimalNumber(Integer.parseInt(item.getText()));
        format.preferences_num_decimals = Integer.parseInt(item.getText());
        format.updateFormatCurrencies();
        format.setView();
        dialog.dismiss();
    }

    // Regresa a la pantalla anterior y guarda el formato
    public void onBackPressed(View view) {
        // The format is saved even when nothing changed; it runs after super.onBackPressed has
        // begun finishing the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        updateFormatCurrencies();
    }

    /*
     * LIFECYCLE
     * */

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the hardware Back key through the save path above; that method does not read
            // the view passed in.
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }

    /*
     * CHANGE DATA FORMAT
     * */

    // Position $
    void changePosition(int value) {
        Log.i(TAG, "changePosition()");
        // Utilities is written before updateFormatCurrencies because that method reloads every
        // field from Utilities through getPreferences. Otherwise it would copy the old value; the
        // same order holds in the other change handlers.
        if (value != preferences_position) {
            preferences_position = value;
            utilities.setSymbolSide(value);
            updateFormatCurrencies();
            setView();
        }
    }

    // Decimal format
    void changeFormat(int value) {
        Log.i(TAG, "changeFormat()");
        if (value != preference_format) {
            utilities.setDecimal(value);
            preference_format = value;
            updateFormatCurrencies();
            setView();
        }
    }

    // Iso
    void changeIso(boolean value) {
        Log.i(TAG, "changeIso()");
        // There is no equality check, so every toggle is saved and redrawn.
        int data = value ? 1 : 0;
        utilities.setShowIsoCode(data);
        preferences_show_iso = data;
        updateFormatCurrencies();
        setView();
    }

    // Show symbol
    void changeSymbol(boolean value) {
        Log.i(TAG, "changeSymbol()");
        int data = value ? 1 : 0;
        preferences_show_symbol = data;
        utilities.setShowSymbol(data);
        updateFormatCurrencies();
        setView();
    }

    // Scrolling a la posición de la lista donde se encuentra la moneda
    private void scrollListCurrencies() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted 200 ms later on the main thread so the list is laid out before scrolling; every
        // matching index is scrolled to in turn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (ModelCurrencies model : list) {
                    if (currency != null && currency.getPkCurrency() == model.getPk()) {
                        listView.smoothScrollToPosition(i);
                    }
                    i++;
                }
            }
        }, 200); //ms
    }

    private void updateTextExample() {
        Log.i(TAG, "updateTextExample()");
        Currency currency = new Currency(this);
        // A fixed sample amount; Currency formats it with the settings now stored.
        double number = 6785.99;
        textExample.setText(currency.format(number));
    }

    /*
     * UPDATE USER AND SUB USER
     * */

    private void updateFormatCurrencies() {
        Log.i(TAG, "updateFormatCurrencies()");
        // The entity is filled from the Utilities values, so any change must reach Utilities
        // first.
        getPreferences();
        if (preference != null) {
            preference.setSymbolSide(preferences_position);
            preference.setDecimalFormat(preference_format);
            preference.setShowSymbol(preferences_show_symbol);
            preference.setShowIsoCode(preferences_show_iso);
            preference.setDecimalNumber(preferences_num_decimals);
            // With a subscription key above 0 and finish equal to 0, the preference is sent to the
            // server. Otherwise it is flagged for upload and saved only in Room. A null preference
            // just logs.
            if (utilities.getFkSubscription() > 0 && utilities.getFinish() == 0) {
                ServerDatabase server = new ServerDatabase(this);
                server.preference().requestUpdate(preference, (status1, status2, msg) -> onServiceCompleted(this, status1, status2, msg));
            } else {
                preference.setLocalUpdate(1);
                room.DaoPreference().update(preference);
            }
        } else {
            Log.i(TAG, "is null: ");
        }
    }

    public static void onServiceCompleted(ActivityCurrencyFormat format, boolean status1, boolean status2, String msg) {
        // When the preference upload succeeds, the user or sub-user row is pushed next. When it
        // fails, the preference is flagged for upload, saved locally and the error is shown.
        if (status1) {
            if (format.utilities.isOwner()) {
                format.updateUser();
            } else {
                format.updateSubUser();
            }
        } else {
            format.preference.setLocalUpdate(1);
            format.room.DaoPreference().update(format.preference);
            Toast.makeText(format,
                    format.getString(R.string.server_error) + " " + msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUser() {
        Log.i(TAG, "updateUser: ");
        EntityUser user = room.DaoUser().get(pk);
        // Skips rows whose pk is 0. A failed upload flags the row and saves it so a later sync can
        // retry.
        if (user != null && user.getPkUser() != 0) {
            ServerDatabase server = new ServerDatabase(this);
            server.user().requestUpdate(user, (status1, status2, msg) -> {
                if (status1) {
                    Toast.makeText(this, "Currency updated correct", Toast.LENGTH_SHORT).show();
                } else {
                    user.setLocalUpdate(1);
                    room.DaoUser().update(user);
                    Toast.makeText(this, getString(R.string.server_error) + " " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void updateSubUser() {
        // Same as updateUser but without the pk check.
        EntitySubUser item = room.DaoSubUser().get(pk);
        if (item != null) {
            ServerDatabase server = new ServerDatabase(this);
            server.subUser().requestUpdate(item, (status1, status2, msg) -> {
                if (status1) {
                    Toast.makeText(this, "Currency updated correct", Toast.LENGTH_SHORT).show();
                } else {
                    item.setLocalUpdate(1);
                    room.DaoSubUser().update(item);
                    Toast.makeText(this, getString(R.string.server_error) + " " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
