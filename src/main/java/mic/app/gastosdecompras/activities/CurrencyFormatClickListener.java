/*
 * Maps clicks on the currency format screen to ActivityCurrencyFormat calls. Codes 1 to 4 pair two
 * handlers with fixed arguments, so each option button needs only its own code.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

public final class CurrencyFormatClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityCurrencyFormat format;

    public CurrencyFormatClickListener(ActivityCurrencyFormat format, int action) {
        this.action = action;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        // Codes 1 and 2 both call changePosition, with 0 and 1, and codes 3 and 4 do the same for
        // changeFormat. Any code from 5 up opens the decimal dialog.
        switch (action) {
            case 0:
                format.onBackPressed(v);
                break;
            case 1:
                format.changePosition(0);
                break;
            case 2:
                format.changePosition(1);
                break;
            case 3:
                format.changeFormat(0);
                break;
            case 4:
                format.changeFormat(1);
                break;
            default:
                format.showDialogDecimal();
        }
    }
}
