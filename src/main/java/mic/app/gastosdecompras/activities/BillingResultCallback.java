/*
 * One class serves several ActivityBilling callbacks and picks the target from the kind fixed at
 * construction. Both the Services results and the Play Billing product-details responses switch on
 * that kind.
 */
package mic.app.gastosdecompras.activities;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import mic.app.gastosdecompras.json.Services;

public final class BillingResultCallback implements Services.OnFinishHasError, ProductDetailsResponseListener {
    public final ActivityBilling billing;
    public final int kind;

    public BillingResultCallback(ActivityBilling activityBilling, int i) {
        this.kind = i;
        this.billing = activityBilling;
    }

    @Override // mic.app.gastosdecompras.json.Services.OnFinishHasError
    public final void finished(boolean result, boolean hasError, String message) {
        // Kinds 0, 1 and 2 go to insert, update and login handling; every other kind, 3 included,
        // falls through to handleSubscriptionSaveResult.
        switch (this.kind) {
            case 0:
                this.billing.handleSubscriptionInsertResult(result, hasError, message);
                return;
            case 1:
                this.billing.handleSubscriptionUpdateResult(result, hasError, message);
                return;
            case 2:
                this.billing.handleLoginAfterSubscription(result, hasError, message);
                return;
            default:
                this.billing.handleSubscriptionSaveResult(result, hasError, message);
                return;
        }
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        // Only kind 3 reaches license details; every other kind, 0 to 2 included, goes to
        // subscription details, so a product query has to be built with the kind matching its
        // product.
        switch (this.kind) {
            case 3:
                this.billing.handleLicenseDetailsResult(billingResult, list);
                return;
            default:
                this.billing.handleSubscriptionDetailsResult(billingResult, list);
                return;
        }
    }
}
