/*
 * Connects to Google Play Billing at construction, then reads the user's owned purchases to record
 * a pro-license flag and to report whether a monthly subscription is active. Once setup returns
 * OK, two asynchronous queries start: the in-app result rewrites the "is_pro" preference, and the
 * subscription result goes to the OnFinished listener. A purchased subscription is also compared
 * with the server's stored record and inserted there when the order ids differ. The listener
 * receives false when the subscription query fails or the service disconnects.
 */
package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONObject;

/**
 * Billing and licensing service.
 */
public class Billing implements PurchasesUpdatedListener {

    private static final String TAG = "BILLING_LIBRARY";
    /**
     * Product id looked up among one-time purchases to grant the pro license.
     */
    private static final String PRO_LICENSE = "pro_license";
    /**
     * Product id looked up among subscription purchases.
     */
    private static final String SUBSCRIPTION = "monthly_plan";

    private final Context context;
    private final OnFinished listener;
    private final SharedPreferences preferences;

    /**
     * Built and connected in startGooglePlayConnection; the queries use it only from the setup
     * callback, after an OK result.
     */
    private BillingClient billingClient;

    public interface OnFinished {
        void onFinish(boolean active); // true when the subscription is active; false otherwise or on failure
    }

    public Billing(Context context, OnFinished listener) {
        this.context = context;
        this.listener = listener;
        this.preferences = new Functions(context).getSharedPreferences();
        startGooglePlayConnection();
    }

    /**
     * Returns the first purchase whose product list contains productId, or null when none matches,
     * which includes an empty list.
     */
    private Purchase getPurchase(String productId, List<Purchase> purchaseHistoryRecords) {
        for (Purchase purchase : purchaseHistoryRecords) {
            List<String> productIds = purchase.getProducts();
            for (String pi : productIds) {
                if (pi.equals(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * List all non-consumable purchases made.
     * To check if the user is the owner of the license.
     */
    void onPurchasesQueried(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "purchases: " + purchases.size());

            // The flag is cleared before the check, so a successful query that no longer finds a
            // purchased pro license revokes it; a failed query leaves the stored value as it was.
            setPro(false);
            if (!purchases.isEmpty()) {
                Purchase purchase = getPurchase(PRO_LICENSE, purchases);
                // A purchase in any state other than PURCHASED, such as pending, does not grant
                // the license.
                if (purchase != null && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                    Log.i(TAG, "User is owner of: " + PRO_LICENSE);
                    setPro(true);
                }
            }
        } else {
            Log.i(TAG, "Failed to get purchases: " + billingResult);
        }
    }

    /**
     * Checks for a purchased monthly subscription and reports the result to the listener.
     */
    void onSubscriptionsQueried(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "subscriptions: " + purchases.size());
            boolean active = false;
            Purchase purchase = getPurchase(SUBSCRIPTION, purchases);
            if (purchase != null && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                // The server sync starts here but runs asynchronously, so the listener is told
                // true without waiting for it.
                updateSubscription(purchase.getOrderId(), purchase.getPurchaseToken());
                active = true;
            }
            listener.onFinish(active);
        } else {
            Log.i(TAG, "Failed to get subscriptions: " + billingResult.getResponseCode());
            listener.onFinish(false);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only logs; purchases completed through this client are not handled here and are picked
        // up only by the queries at connection time.
        Log.i(TAG, "onPurchasesUpdated()");
    }

    /**
     * Queries the in-app purchases to check the pro license.
     */
    private void queryPurchasesOnGooglePlay() {
        Log.i(TAG, "queryPurchasesOnGooglePlay()");

        // INAPP limits the query to one-time products, the type the pro license is looked up in.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        billingClient.queryPurchasesAsync(params, this::onPurchasesQueried);
    }

    private void querySubscriptionsOnGooglePlay() {
        Log.i(TAG, "querySubscriptionsOnGooglePlay()");

        QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();

        billingClient.queryPurchasesAsync(subsParams, this::onSubscriptionsQueried);
    }

    /**
     * Stores whether the user owns the pro license.
     */
    private void setPro(Boolean fullLicense) {
        // Stored under "is_pro" in the preferences from Functions; apply writes in the background.
        preferences.edit().putBoolean("is_pro", fullLicense).apply();
    }

    /**
     * Start connection with Google Play BillingClient.
     */
    private void startGooglePlayConnection() {
        Log.i(TAG, "startGooglePlayConnection()");

        // This object is registered as the PurchasesUpdatedListener, which is why
        // onPurchasesUpdated exists.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // The BillingClient is ready.
                    Log.i(TAG, "BillingClient is ready.");
                    // The two queries are issued back to back and run concurrently, so their
                    // callbacks can arrive in either order.
                    queryPurchasesOnGooglePlay();
                    querySubscriptionsOnGooglePlay();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Try to restart the connection by calling the startGooglePlayConnection() method.");
                // No reconnect is made here; the listener simply receives false.
                listener.onFinish(false);
            }
        });
    }

    /**
     * Builds an entity from the current user and the Play order id and token; when the stored
     * subscription id is 0, nothing is fetched or inserted.
     */
    private void updateSubscription(String orderId, String token) {
        Log.i(TAG, "updateSubscription() " + orderId);

        Utilities utilities = new Utilities(context);
        EntitySubscription entity = new EntitySubscription();
        entity.setFkUser(utilities.getFkUser());
        entity.setOrderId(orderId);
        entity.setToken(token);

        // compare with the subscription stored on the server
        if (utilities.getFkSubscription() != 0) {
            ServerDatabase connect = new ServerDatabase(context);
            connect.subscription().requestGet(utilities.getFkSubscription(),
                    (object, result, response) -> onSubscriptionUpdateResult(orderId, entity, object, result, response));
        }
    }

    private void onSubscriptionUpdateResult(String orderId, EntitySubscription entity, JSONObject object, boolean error, String response) {
        // RequestSubscription.requestGet hands on an error flag, not the success value.
        if (!error) {
            EntitySubscription remote = new EntitySubscription(object);
            // insert if it is from another purchase
            if (!remote.getOrderId().equals(orderId)) {
                // The loading dialog is handed to the insert callback, which dismisses it on
                // success.
                Dialog dialog = new CustomDialog(context).buildDialog(R.layout.dialog_loading);
                ServerDatabase connect = new ServerDatabase(context);
                connect.subscription().requestInsert(entity,
                        (success, done, message) -> onSubscriptionDialogResult(dialog, success, done, message));
            }
        } else {
            // The server's response text is shown in an attention dialog.
            new CustomDialog(context).createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
    }

    /**
     * Handles the result of inserting the subscription on the server.
     */
    private void onSubscriptionDialogResult(Dialog dialog, boolean success, boolean done, String message) {
        // The "click_date_subscription" preference is reset to an empty string whatever the
        // outcome of the insert.
        preferences.edit().putString("click_date_subscription", "").apply();
        if (success) {
            dialog.dismiss();
        } else {
            new CustomDialog(context).createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }
}
