/*
 * Adapts the billing library's purchases-query callback to one of two Billing methods, so one
 * listener class serves both one-time purchase and subscription queries, with the int fixed at
 * construction deciding the target.
 */
package mic.app.gastosdecompras.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

// Routes a purchases query response to the Billing callback selected by type.
public final class BillingPurchasesListener implements PurchasesResponseListener {
    public final int type;
    public final Billing billing;

    public BillingPurchasesListener(Billing billing, int type) {
        this.type = type;
        this.billing = billing;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Only 0 reaches onPurchasesQueried; 1 or any other value falls through to
        // onSubscriptionsQueried.
        switch (this.type) {
            case 0:
                this.billing.onPurchasesQueried(billingResult, list);
                return;
            default:
                this.billing.onSubscriptionsQueried(billingResult, list);
                return;
        }
    }
}
