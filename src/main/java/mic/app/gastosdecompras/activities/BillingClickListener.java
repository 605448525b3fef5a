/*
 * Routes clicks on the billing screen's views to one of five ActivityBilling handlers. The handler
 * is picked by the action code fixed at construction, so one class serves every button.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

public final class BillingClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityBilling billing;

    public BillingClickListener(ActivityBilling billing, int action) {
        this.action = action;
        this.billing = billing;
    }

    @Override
    public void onClick(View v) {
        // Any code other than 0 to 3 lands on onSubscriptionButtonClick.
        switch (action) {
            case 0:
                billing.openTermsSite(v);
                break;
            case 1:
                billing.onBackPressed(v);
                break;
            case 2:
                billing.onCounterClick(v);
                break;
            case 3:
                billing.onLicenseButtonClick(v);
                break;
            default:
                billing.onSubscriptionButtonClick(v);
        }
    }
}
