/*
 * Forwards a switch's checked state to ActivityCurrencyFormat, passing it to changeSymbol or
 * changeIso according to the action code.
 */
package mic.app.gastosdecompras.activities;

import android.widget.CompoundButton;

public final class CurrencyFormatCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final ActivityCurrencyFormat format;

    public CurrencyFormatCheckListener(ActivityCurrencyFormat format, int action) {
        this.action = action;
        this.format = format;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button itself is ignored and only isChecked is passed on; any nonzero code reaches
        // changeIso.
        switch (action) {
            case 0:
                format.changeSymbol(isChecked);
                break;
            default:
                format.changeIso(isChecked);
        }
    }
}
