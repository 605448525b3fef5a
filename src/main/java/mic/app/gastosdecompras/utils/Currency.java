package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCurrency;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;

/* * * * * * * * ******************************************************************************
 * @File Currency -
 * Clase utilizada para configurar la divisa de acuerdo a las configuraciones del usuario.
 **************************************************************************************** */

@SuppressWarnings("ALL")
public class Currency {

    /**
     * The constructor's calls fill the login and currency state in order: validationLogin sets
     * pk_user before setCurrency reads it through setIsoCode.
     */
    private final SharedPreferences pref;
    private final Utilities utilities;

    //SQLite database
    private final Room room;

    private final boolean isVisibleSymbol;
    private final boolean isVisibleIsoCode;

    private final static String TAG = "CURRENCY_CLASS";
    private static final int GRAVITY_LEFT = 0, GRAVITY_RIGHT = 1;
    private int pk_user;
    private String isoCode = "";
    private String symbol = "";

    //Constructora
    public Currency(Context context) {
        room = Room.Companion.database(context);
        pref = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        utilities = new Utilities(context);
        // Must run before setCurrency, because setIsoCode looks up the user by pk_user.
        validationLogin();
        isVisibleSymbol = showSymbol();
        isVisibleIsoCode = showIsoCode();
        // Throws if the currency id from getFkCurrency has no row, since setCurrency dereferences
        // the lookup result without a null check.
        setCurrency();
    }

    //Método que palia el caso donde se muestra un "-0.00"
    private double cleanMinus(double money) {
        // Turns a value that rounds to zero but keeps a sign, e.g. -0.001, into 0.0 so format
        // prints "0.00" rather than "-0.00".
        double res;
        try {//Limpiar valor menos para centavos
            // Rounding uses the "decimals_number" preference, which may differ from the digit
            // count used by format itself.
            String moneyStr = roundDouble(money);
            double moneyDouble = Double.parseDouble(moneyStr);
            // Only a rounded zero is replaced; any other value is returned unrounded so the
            // caller's DecimalFormat does the real rounding.
            res = moneyDouble == 0 ? Double.parseDouble(moneyStr.replace("-", "")) : money;
        } catch (NumberFormatException nfe) {
            FirebaseCrashlytics.getInstance().recordException(nfe);
            res = money;
        }
        return res;
    }

    //Método que genera los decimales de acuerdo a la cantidad establecida
    private String getDecimals(int decimal) {
        // Builds the fraction part of a pattern with one more zero than requested: 2 gives "000",
        // so the pattern forces 3 digits before setMaximumFractionDigits trims it back to 2.
        StringBuilder res = new StringBuilder();
        for (int i = 0; i <= decimal; i++) {
            res.append("0");
        }
        // Zero decimals still yields "00", so the pattern never ends in a bare point.
        if (decimal == 0) res = new StringBuilder("00");
        return res.toString();
    }

    //Método que obtiene el ID de la divisa del usuario logueado
    private int getFkCurrency() {
        Log.i(TAG, "getFkCurrency()");
        // A logged-in sub-user reads its own currency first and falls back to the owner row with
        // the same id only if the sub-user row is missing.
        int pkUser = utilities.getPkUser();
        if (utilities.isLogged()) {
            if (!utilities.isOwner()) {
                pkUser = utilities.getPkSubUser();
                EntitySubUser entitySubUser = room.DaoSubUser().get(pkUser);
                if (entitySubUser != null) return entitySubUser.getFkCurrency();
            }
        } else pkUser = 0;
        EntityUser entityUser = room.DaoUser().get(pkUser);
        if (entityUser != null) return entityUser.getFkCurrency();
        // Fallback currency id when no user row exists.
        return 68;
    }

    //Método que obtiene la ISO de la Moneda definida
    private String getIsoCode() {
        if (isoCode != null && !isoCode.isEmpty()) return isoCode;
        return "";
    }

    //Método que obtiene el Símbolo de la Moneda definida
    private String getSymbol() {
        // Unlike the ISO code, an empty symbol falls back to the stored "currency_symbol"
        // preference.
        if (symbol != null && !symbol.isEmpty()) return symbol;
        return pref.getString("currency_symbol", "");
    }

    //Método que redondea el valor
    private String roundDouble(double value) {
        // Counts outside 2..6 keep the "#.##" pattern.
        int decimals = pref.getInt("decimals_number", 2);
        String pattern = "#.##";
        switch (decimals) {
            case 2:
                pattern = "#.##";
                break;
            case 3:
                pattern = "#.###";
                break;
            case 4:
                pattern = "#.####";
                break;
            case 5:
                pattern = "#.#####";
                break;
            case 6:
                pattern = "#.######";
                break;
        }
        DecimalFormatSymbols sep = new DecimalFormatSymbols();
        // The point separator is fixed so Double.parseDouble in cleanMinus can read the result in
        // any locale.
        sep.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat(pattern, sep);
        return df.format(value);
    }

    //Método que define la Moneda final de acuerdo al usuario actual
    private void setCurrency() {
        Log.i(TAG, "setCurrency(): " + getFkCurrency());
        EntityCurrency currency = room.DaoCurrency().get(getFkCurrency());
        String isoCode = currency.getIsoCode();
        String symbol = currency.getSymbol();
        setIsoCode(isoCode);
        setSymbol(symbol);
    }

    //Método que define el ISO Code de la Divisa
    private void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
        // When the user row for pk_user exists, the symbol is overwritten with that user's
        // currency ISO code; setCurrency then calls setSymbol again and replaces it.
        EntityUser entityUser = room.DaoUser().get(pk_user);
        if (entityUser != null) {
            EntityCurrency entityCurrency = room.DaoCurrency().get(entityUser.getFkCurrency());
            setSymbol(entityCurrency.getIsoCode());
        }
    }

    //Método que define el Símbolo de la Divisa
    private void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    //Método que indica que se visualizará el ISO Code
    private boolean showIsoCode() {
        return utilities.getShowIsoCode() == 1;
    }

    //Método que indica que se visualizará el Símbolo
    private boolean showSymbol() {
        return utilities.getShowSymbol() == 1;
    }

    //Método que valida si estamos ante un Usuario logueado o no
    private void validationLogin() {
        if (utilities.isLogged()) {
            // A sub-user is tied to its owner through getFkUser.
            pk_user = utilities.isOwner() ? utilities.getPkUser() : utilities.getFkUser();
        } else {
            EntityUser entityUser = room.DaoUser().get(0);
            // With no row 0, the highest user id is taken instead.
            pk_user = entityUser != null ? entityUser.getPkUser() : room.DaoUser().getMax();
        }
    }


    /* * *****************************************************************************************
     * @format - método para dar formato a una cantidad
     * @param money - cantidad
     * @return String - Cantidad formateada
     ******************************************************************************************** */
    public String format(double money) {
        int decimal_number = utilities.getDecimal_number();
        int format = utilities.getFormat();
        int symbolSide = utilities.getSymbolSide();
        String symbol = getSymbol();
        String isoCode = getIsoCode();
        DecimalFormatSymbols symbolsDec = new DecimalFormatSymbols();
        // Character codes 44 and 46 are ',' and '.'; format 1 gives a comma decimal and point
        // grouping, e.g. 1.234,50, and any other value gives 1,234.50.
        int decimalSeparator = 44, thousandSeparator = 46;
        if (format != 1) {
            thousandSeparator = 44;
            decimalSeparator = 46;
        }
        String patron = "#,##0." + getDecimals(decimal_number);
        if (isVisibleSymbol) {
            // Symbol side 0 puts the currency sign before the number; any other value puts it
            // after. It goes in quoted, not as ¤, which would group with the monetary grouping
            // separator (no setter for it before API 35) instead of the chosen one.
            patron = symbolSide == 0 ? "'" + symbol + "' #,##0." + getDecimals(decimal_number) : "#,##0." + getDecimals(decimal_number) + " '" + symbol + "'";
        }
        symbolsDec.setGroupingSeparator((char) thousandSeparator);
        symbolsDec.setDecimalSeparator((char) decimalSeparator);
        symbolsDec.setMonetaryDecimalSeparator((char) decimalSeparator);
        DecimalFormat df = new DecimalFormat(patron, symbolsDec);
        df.setMaximumFractionDigits(decimal_number);
        money = cleanMinus(money);
        String moneyFinal = df.format(money);
        // With the ISO code shown, it goes after the amount on side 1 and before it otherwise; it
        // is added next to the symbol, not in place of it.
        return isVisibleIsoCode
                ? symbolSide == 1 ? df.format(money) + " " + isoCode : isoCode + " " + df.format(money)
                : moneyFinal;
    }

    /**
     * True only when neither the symbol nor the ISO code is shown.
     */
    public boolean isCurrencyHidden() {
        return !isVisibleIsoCode && !isVisibleSymbol;
    }

    /* * *****************************************************************************************
     * @format - método para dar formato a una cantidad
     * @param value - cantidad
     * @return String - Cantidad formateada con el ISO Code y el símbolo indicados
     ******************************************************************************************** */
    public String format(double value, String isoCode, String symbol) {
        String moneyFormatted;
        // Reads getDecimals rather than getDecimal_number, so the digit count can differ from the
        // one-argument format.
        int fractionNumber = utilities.getDecimals();
        int format = utilities.getFormat();
        int symbolSide = utilities.getSymbolSide();
        DecimalFormatSymbols symbolsDec = new DecimalFormatSymbols();
        int decimal = 44, thousand = 46;
        if (format != 1) {
            thousand = 44;
            decimal = 46;
        }
        String patron = "#,##0." + getDecimals(fractionNumber);
        if (isVisibleSymbol) {
            patron = symbolSide == 0 ? "'" + symbol + "' #,##0." + getDecimals(fractionNumber) : "#,##0." + getDecimals(fractionNumber) + " '" + symbol + "'";
        }
        symbolsDec.setGroupingSeparator((char) thousand);
        symbolsDec.setDecimalSeparator((char) decimal);
        symbolsDec.setMonetaryDecimalSeparator((char) decimal);
        DecimalFormat df = new DecimalFormat(patron, symbolsDec);
        df.setMaximumFractionDigits(fractionNumber);
        value = cleanMinus(value);
        // The given ISO code is always added, even when its display setting is off.
        moneyFormatted = symbolSide == 1 ? df.format(value) + " " + isoCode : isoCode + " " + df.format(value);
        return moneyFormatted;
    }
}
