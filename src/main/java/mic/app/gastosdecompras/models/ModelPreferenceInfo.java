/*
 * Bundles display preferences as int codes: symbol side, whether to show the symbol and the ISO
 * code, decimal format, number of decimals, date format and time format. All of these are final.
 * The two constructors differ only in pk_preference, which has no setter.
 */
package mic.app.gastosdecompras.models;

public class ModelPreferenceInfo {
    /**
     * Stays 0 when the seven-argument constructor is used.
     */
    private int pk_preference;
    /**
     * The codes are kept as given; the class does not range-check them, so their meaning is fixed
     * by the code that reads them.
     */
    private final int symbol_side;
    private final int show_symbol;
    private final int show_iso_code;
    private final int decimal_format;
    private final int decimal_number;
    private final int date_format;
    private final int time_format;

    public ModelPreferenceInfo(int symbol_side, int show_symbol, int show_iso_code,
                               int decimal_format, int decimal_number, int date_format, int time_format) {
        this.symbol_side = symbol_side;
        this.show_symbol = show_symbol;
        this.show_iso_code = show_iso_code;
        this.decimal_format = decimal_format;
        this.decimal_number = decimal_number;
        this.date_format = date_format;
        this.time_format = time_format;
    }

    /**
     * Same fields as the other constructor, with the primary key first.
     */
    public ModelPreferenceInfo(int pk_preference, int symbol_side, int show_symbol, int show_iso_code,
                               int decimal_format, int decimal_number, int date_format, int time_format) {
        this.pk_preference = pk_preference;
        this.symbol_side = symbol_side;
        this.show_symbol = show_symbol;
        this.show_iso_code = show_iso_code;
        this.decimal_format = decimal_format;
        this.decimal_number = decimal_number;
        this.date_format = date_format;
        this.time_format = time_format;
    }

    public int getDate_format() {
        return date_format;
    }

    public int getDecimal_format() {
        return decimal_format;
    }

    public int getDecimal_number() {
        return decimal_number;
    }

    public int getPk_preference() {
        return pk_preference;
    }

    public int getShow_iso_code() {
        return show_iso_code;
    }

    public int getShow_symbol() {
        return show_symbol;
    }

    public int getSymbol_side() {
        return symbol_side;
    }

    public int getTime_format() {
        return time_format;
    }
}
