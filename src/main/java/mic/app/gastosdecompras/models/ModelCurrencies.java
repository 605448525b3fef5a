/*
 * Describes one currency entry by key, ISO code and symbol, with a checked flag that is the only
 * field that can change after construction.
 */
package mic.app.gastosdecompras.models;

/**
 * To handle and get all the attributes of the currency list
 */

public class ModelCurrencies {
    private boolean isChecked;
    private final String isoCode;
    private final String symbol;
    private final int pk;

    public ModelCurrencies(int pk, String isoCode, String symbol, boolean isChecked) {
        this.symbol = symbol;
        this.isChecked = isChecked;
        this.isoCode = isoCode;
        this.pk = pk;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public int getPk() {
        return pk;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The only mutable field; the key, code and symbol are final.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
