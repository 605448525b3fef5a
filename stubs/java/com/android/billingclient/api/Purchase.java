// Stand-in for Google Play Billing's Purchase (not served): made only by BillingClient.setTestPurchase, for tests.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State is always PURCHASED, and the order id and token derive from the product id. Play Billing
 * reads all of these from the store's purchase JSON.
 */
public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return "GPA.TEST-" + productId;
    }

    public String getPurchaseToken() {
        return "test-token-" + productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOriginalJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", getOrderId());
        json.put("productId", productId);
        json.put("purchaseTime", purchaseTime);
        json.put("purchaseState", 0);
        json.put("purchaseToken", getPurchaseToken());
        return new JSONObject(json).toString();
    }
}
