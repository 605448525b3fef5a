/*
 * Runnable that calls one of three ActivityBilling product queries, chosen by the stored action
 * code.
 */
package mic.app.gastosdecompras.activities;

public final class BillingRunnable implements Runnable {
    public final int action;
    public final ActivityBilling billing;

    public BillingRunnable(ActivityBilling billing, int action) {
        this.action = action;
        this.billing = billing;
    }

    @Override
    public void run() {
        // Codes 0 and 1 pick the license and subscription queries; every other value falls through
        // to queryGooglePlayProducts.
        switch (action) {
            case 0:
                billing.queryLicenseProductDetails();
                break;
            case 1:
                billing.querySubscriptionProductDetails();
                break;
            default:
                billing.queryGooglePlayProducts();
        }
    }
}
