// Stand-in for Google Play Billing's BillingClient (5.x-7.x API, not served): no store; it answers unpaid unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, Purchase> testPurchases = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, and nothing connects to Google Play.
        return new Builder();
    }

    /**
     * For tests only: sets a PURCHASED purchase of productId (pro_license or monthly_plan), which
     * queryPurchasesAsync then lists and launchBillingFlow reports; null removes every purchase.
     */
    public static void setTestPurchase(String productId) {
        if (productId == null) {
            testPurchases.clear();
        } else if (typeOf(productId) != null) {
            testPurchases.put(productId, new Purchase(productId));
        } else {
            throw new IllegalArgumentException("unknown product: " + productId);
        }
    }

    static String typeOf(String productId) {
        return "pro_license".equals(productId) ? ProductType.INAPP
                : "monthly_plan".equals(productId) ? ProductType.SUBS : null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports OK. The real client connects to Google Play and can report errors such as
        // BILLING_UNAVAILABLE.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (product.productType.equals(typeOf(product.productId)))
                list.add(new ProductDetails(product.productId, product.productType));
        }
        handler.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : testPurchases.values()) {
            if (params.productType.equals(typeOf(purchase.getProducts().get(0))))
                list.add(purchase);
        }
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * No purchase screen opens. A product without a test purchase is reported as USER_CANCELED,
     * while the call itself still returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            Purchase purchase = testPurchases.get(item.productDetails.getProductId());
            if (purchase != null)
                bought.add(purchase);
        }
        handler.post(() -> {
            if (bought.isEmpty())
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            else
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Always OK, and the token is not checked; the real call asks Google Play to acknowledge
        // it.
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set, whereas the real builder throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
