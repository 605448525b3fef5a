/*
 * Runs the purchase screen for a one-time pro license and a monthly subscription through the Play
 * Billing client, then records each purchase in preferences or on the app's server. On creation it
 * connects the billing client and, once setup reports OK, queries the details of both products;
 * these fill the button prices and must be loaded before either purchase flow can launch. A
 * finished purchase returns through onPurchasesUpdated, is acknowledged, and is then saved on the
 * main thread. The license only sets the is_pro preference; the subscription is inserted or
 * updated on the server, or, for a user who is not logged in, sent along with a new account built
 * from the intent extras. Successful server saves show a thanks dialog and refresh the buttons,
 * and an insert or the follow-up login also starts a data sync; the billing client, its connection
 * flag, the two ProductDetails fields and the dialog flags are shared across these callbacks.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class ActivityBilling extends AppCompatActivity implements PurchasesUpdatedListener
{
    private static final String TAG = "BILLING_LIBRARY";
    /**
     * Product ids sent in the details queries and compared against the ids of each returned
     * purchase to decide how it is saved.
     */
    private static final String PRO_LICENSE = "pro_license";
    private static final String SUBSCRIPTION = "monthly_plan";

    /**
     * Replaced with a new instance on every connection attempt; its purchase listener is this
     * activity, so all purchase results arrive in onPurchasesUpdated.
     */
    private BillingClient billingClient;
    private CustomDialog customDialog;
    private DatabaseRepeatProcess databaseRepeatProcess;
    /**
     * Shown when a purchase flow starts and dismissed when onPurchasesUpdated fires.
     */
    private ProgressDialog dlgProgress;
    private Functions functions;
    private SharedPreferences preferences;
    private Utilities utilities;

    private Button buttonPurchaseLicense;
    private Button buttonPurchaseSubscription;
    private TextView textOwnerLicense;
    private TextView textOwnerSubscription;

    /**
     * Stay null until the matching details query succeeds; billingGooglePlayFlow refuses to launch
     * a flow while the needed one is null.
     */
    private ProductDetails productDetailsLicense;
    private ProductDetails productDetailsSubscription;

    /**
     * Set to true by a successful billing setup and back to false on disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean isServiceConnected = false;
    /**
     * Keeps a second thanks dialog from being built until OK is clicked, since several server
     * callbacks can call showDialogThanks for one purchase.
     */
    private boolean showingDialogThanks = false;
    /**
     * Keeps the upload dialog and its sync from starting twice; onUploadFinished resets it.
     */
    private boolean showDialogLoading = false;

    /**
     * Counts taps on the pro image; the third and every later tap open the account e-mail dialog.
     */
    private int counter = 1;

    //region variables used in case of not logged in
    private int fk_currency = 1;
    /**
     * Filled from the intent extras when the screen is opened for a user who is not logged in;
     * insertSubscription uses them to create the account together with the subscription.
     */
    private String email = "";
    private String password = "";
    //endregion

    // region lifecycle
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        // Must run before updateView, which reads functions and preferences.
        initActivity();

        // The extras are optional; without them the not-logged-in values keep their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            email = bundle.getString("email");
            password = bundle.getString("password");
            fk_currency = bundle.getInt("fk_currency");
        }

        // Views must be bound before updateView changes their visibility, and the billing
        // connection starts last so the price callbacks find the buttons already bound.
        findViewById();
        updateView();
        startBillingConnection();
    }
    //endregion

    //region private methods
    private void billingGooglePlayFlow(String productId)
    {
        // Launches the store purchase sheet for one product; the result comes back asynchronously
        // in onPurchasesUpdated, not from this method.
        Log.i(TAG, "billingGooglePlayFlow()");

        // A one-time product needs only its details, while a subscription also needs an offer
        // token.
        if (productId.equals(PRO_LICENSE))
        {
            if (productDetailsLicense != null)
            {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsLicense)
                                .build());

                // Launch the billing flow
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
            else
            {
                Log.e(TAG, "skuDetailsLicense is null.");
            }
        }

        // The ids are distinct, so at most one of the two branches runs for a given call.
        if (productId.equals(SUBSCRIPTION))
        {
            if (productDetailsSubscription != null)
            {
                Log.i(TAG, "productDetailsSubscription != null: ");

                List<ProductDetails.SubscriptionOfferDetails> listOfferDetails = productDetailsSubscription.getSubscriptionOfferDetails();

                if (listOfferDetails != null)
                {
                    Log.i(TAG, "listOfferDetails != null");

                    // Takes the first offer the store returned for the subscription;
                    // updateButtonSubscription, by contrast, shows a price for each offer in turn.
                    String offerToken = listOfferDetails.get(0).getOfferToken();

                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsSubscription)
                                    .setOfferToken(offerToken)
                                    .build());

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    billingClient.launchBillingFlow(this, billingFlowParams);
                }
                else
                {
                    Log.e(TAG, "listOfferDetails is null.");
                }
            }
            else
            {
                Log.e(TAG, "skuDetailsSubscription is null.");
            }
        }
    }

    /**
     * Runs the task now if the client is connected; otherwise it builds a new client and runs the
     * task from the setup callback, and only if that setup reports OK.
     */
    private void executeServiceRequest(Runnable runnable)
    {
        if (isServiceConnected)
        {
            runnable.run();
        }
        else
        {
            // If billing service was disconnected, we try to reconnect 1 time
            startGooglePlayConnection(runnable);
        }
    }

    /**
     * Binds the views that other methods change, then attaches the click listeners, which need the
     * buttons already bound.
     */
    private void findViewById()
    {
        buttonPurchaseLicense = findViewById(R.id.buttonPurchaseLicense);
        buttonPurchaseSubscription = findViewById(R.id.buttonPurchaseSubscription);
        textOwnerLicense = findViewById(R.id.textOwnerLicense);
        textOwnerSubscription = findViewById(R.id.textOwnerSubscription);

        onClick();
    }

    @NonNull
    private QueryProductDetailsParams getQueryLicenseParams()
    {
        // Details query for the license id as a one-time (INAPP) product; the reply goes to
        // handleLicenseDetailsResult.
        return QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRO_LICENSE)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
    }

    @NonNull
    private QueryProductDetailsParams getQuerySubscriptionParams()
    {
        // Same query for the subscription id as a SUBS product; the reply goes to
        // handleSubscriptionDetailsResult.
        return QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIPTION)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()))
                .build();
    }

    /**
     * Acknowledges every purchase in the PURCHASED state; pending purchases, which
     * enablePendingPurchases allows, have another state and are skipped here. Saving happens only
     * in the acknowledge callback.
     */
    private void handleGooglePlayPurchases(List<Purchase> purchases)
    {
        Log.i(TAG, "handleGooglePlayPurchases()");

        if (purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> handleAcknowledgeResult(purchase, billingResult));
                }
            }
        }
        else
        {
            Log.e(TAG, "purchases is null.");
        }
    }
    //endregion

    private void initActivity()
    {
        customDialog = new CustomDialog(this);
        functions = new Functions(this);
        utilities = new Utilities(this);
        preferences = functions.getSharedPreferences();
        databaseRepeatProcess = new DatabaseRepeatProcess(this);
    }

    /**
     * Records a subscription purchase. A logged-in user's stored row is updated or created on the
     * server; otherwise a new user with license 1 is created on the server together with the
     * subscription.
     */
    private void insertSubscription(String productId, String orderId, String purchaseToken)
    {
        Log.i(TAG, "insertSubscription()");

        if (utilities.isLogged())
        {
            // check record Subscription; if it is not matching; create a new one
            EntitySubscription subscription = Room.Companion.database(this)
                    .DaoSubscription()
                    .getByUser(utilities.userPk());

            if (subscription == null)
            {
                subscription = new EntitySubscription();

                // set default
                subscription.setFkUser(utilities.userPk());
            }

            // set the same properties
            subscription.setOrderId(orderId);
            subscription.setToken(purchaseToken);

            // savePurchase calls this only for the subscription id, so the type is always set to 1
            // on this path.
            if (productId.equals(SUBSCRIPTION))
            {
                subscription.setType(1);
            }

            // Save|Update Subscription on Server
            if (subscription.getPkSubscription() == 0)
            {
                new ServerDatabase(this)
                        .subscription()
                        .requestInsert(subscription, this::handleSubscriptionInsertResult);
            }
            else
            {
                new ServerDatabase(this)
                    .subscription()
                    .requestUpdate(subscription, this::handleSubscriptionUpdateResult);
            }
        }
        else
        {
            Log.i(TAG, "user is not logged!");

            preferences.getBoolean("is_pro", false);
            // Country code of the device's default locale, such as "MX" for a Spanish (Mexico)
            // locale; it is stored on the new user.
            String language_code = Locale.getDefault().getCountry();

            EntityUser user = new EntityUser();
            user.setEmail(email);
            user.setPassword(password);
            user.setLicense(1);
            user.setCountryCode(language_code);
            user.setFkCurrency(fk_currency);

            EntitySubscription subscription = new EntitySubscription();
            subscription.setToken(purchaseToken);
            subscription.setOrderId(orderId);
            subscription.setType(1);

            // Creates the account, its preferences and the subscription in one server request; the
            // result goes to handleLoginAfterSubscription.
            new ServerDatabase(this).user().requestInsert(user, new EntityPreference(), subscription, this::handleLoginAfterSubscription);
        }
    }

    /**
     * Runs on the main thread after acknowledgement; only an OK acknowledgement saves the
     * purchase, and any other code is shown to the user in an error dialog.
     */
    private void handlePurchaseResult(BillingResult billingResult, Purchase purchase)
    {
        int response = billingResult.getResponseCode();

        if (response == BillingClient.BillingResponseCode.OK)
        {
            // Process the purchase details
            Log.i(TAG, "getOriginalJson(): " + purchase.getOriginalJson());
            Log.i(TAG, "getPurchaseTime(): " + purchase.getPurchaseTime());

            // A purchase can carry several product ids, and each one is saved on its own.
            for (String productId : purchase.getProducts())
            {
                savePurchase(productId, purchase.getOrderId(), purchase.getPurchaseToken());
            }
        }
        else
        {
            customDialog.createDialog(R.string.message_error_try_again, "code: " + response, R.layout.dialog_attention);
        }
    }

    private void handleAcknowledgeResult(Purchase purchase, BillingResult billingResult)
    {
        Log.i(TAG, "acknowledgePurchase()");

        // Hands the acknowledgement result to the main thread, so the dialogs and view changes
        // that follow run there, whichever thread the listener is called on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> handlePurchaseResult(billingResult, purchase));
    }

    /**
     * Callback of the login that follows an account creation. On success it starts the
     * subscription data upload; on failure the repeat flag chooses between a server error message
     * and a user-not-found message.
     */
    void handleSubscriptionSaveResult(boolean success, boolean repeat, String message)
    {
        if(success)
        {
            // change user details
            showDialogUploading();
        }
        else
        {
            if (repeat)
            {
                message = getString(R.string.message_server_save_error) + " " + message;
                customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            }
            else
                customDialog.createDialog(R.string.user_not_found, "", R.layout.dialog_attention);
        }
    }

    /**
     * Callback of the combined account-and-subscription insert. On success it thanks the user and
     * then logs in with the e-mail and password from the extras, so the local data matches the new
     * account.
     */
    void handleLoginAfterSubscription(boolean success, boolean failed, String message)
    {
        if (success)
        {
            showDialogThanks();
            updateView();

            // load user details
            databaseRepeatProcess.login(email, password, 0, this::handleSubscriptionSaveResult);
        }
        else
        {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }

    // region Server Response Handlers

    void handleSubscriptionInsertResult(boolean success, boolean repeat, String message)
    {
        if(success)
        {
            showDialogThanks();
            updateView();

            // change details data uploading
            showDialogUploading();
        }
        else
        {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            Log.i(TAG, "insert subscription fail!");
        }
    }

    /**
     * Callback of the server update for an existing subscription row; no data upload follows.
     */
    void handleSubscriptionUpdateResult(boolean success, boolean repeat, String message)
    {
        if(success)
        {
            showDialogThanks();
            updateView();
        }
        else
        {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            Log.i(TAG, "insert subscription fail!");
        }
    }

    void openTermsSite(View view)
    {
        webSite();
    }
    //endregion

    // region Click Handlers

    void onCounterClick(View view)
    {
        Log.i(TAG, "counter: " + counter);

        if (counter >= 3)
        {
            showDialogChangeUserAccount();
        }
        else
        {
            counter++;
        }
    }

    /**
     * A logged-in user with a paid subscription is told they are already subscribed; any other
     * user goes straight to the license purchase.
     */
    void onLicenseButtonClick(View view)
    {
        if (utilities.isLogged())
        {
            if (functions.isSubscriptionPaid())
            {
                showDialogMessage(R.string.dialog_attention,
                        R.string.message_already_subscribed);
            }
            else
            {
                startPurchase(PRO_LICENSE);
            }
        }
        else
        {
            startPurchase(PRO_LICENSE);
        }
    }

    /**
     * A subscription needs an account to attach to: either the user is logged in, or an e-mail
     * came in the extras so that insertSubscription can create the account.
     */
    void onSubscriptionButtonClick(View view)
    {
        if (utilities.isLogged() || !email.equals(""))
        {
            startPurchase(SUBSCRIPTION);
        }
        else
            showDialogMessage(R.string.not_logged_title, R.string.not_logged_message);
    }

    /**
     * Stores the first returned product, since the query asks for a single id, and refreshes the
     * license button. An empty list or an error code only logs, leaving productDetailsLicense
     * null.
     */
    void handleLicenseDetailsResult(BillingResult billingResult, List productDetailsList)
    {
        int response = billingResult.getResponseCode();

        if (response == BillingClient.BillingResponseCode.OK)
        {
            if (!productDetailsList.isEmpty())
            {
                productDetailsLicense = (ProductDetails) productDetailsList.get(0);
                updateButtonLicense();
            }
            else
                Log.e(TAG, "queryGooglePlayProducts: listProducts is empty!");
        }
        else
        {
            Log.e(TAG, "Failed to get inventory: " + billingResult);
        }
    }

    void queryLicenseProductDetails()
    {
        Log.i(TAG, "queryGooglePlayProducts()");

        billingClient.queryProductDetailsAsync(getQueryLicenseParams(), this::handleLicenseDetailsResult);
    }

    /**
     * Same handling for the subscription query; on success it fills productDetailsSubscription and
     * refreshes the subscription button.
     */
    void handleSubscriptionDetailsResult(BillingResult billingResult, List productDetailsList)
    {
        int response = billingResult.getResponseCode();

        if (response == BillingClient.BillingResponseCode.OK)
        {
            if (!productDetailsList.isEmpty())
            {
                productDetailsSubscription = (ProductDetails) productDetailsList.get(0);
                updateButtonSubscription();
            }
            else
                Log.e(TAG, "queryGooglePlayProducts: listProducts is empty!");
        }
        else
        {
            Log.e(TAG, "Failed to get inventory: " + billingResult);
        }
    }

    void querySubscriptionProductDetails()
    {
        Log.i(TAG, "queryGooglePlayProducts()");

        billingClient.queryProductDetailsAsync(getQuerySubscriptionParams(), this::handleSubscriptionDetailsResult);
    }
    //endregion

    // region Dialog click

    void onAccountSaveClick(EditText editUserAccount, Dialog dialog, View view)
    {
        // Saves the entered address under "mail_user_account", where showDialogChangeUserAccount
        // reads it back to prefill the field.
        preferences.edit().putString("mail_user_account", editUserAccount.getText().toString()).apply();

        dialog.dismiss();
    }

    static void dismissDialogOnClick(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    static void onMessageOkClick(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    /**
     * Clearing the flag here allows a later purchase to show the thanks dialog again.
     */
    private void onThanksOkClick(Dialog dialog, View view) {
        dialog.dismiss();
        showingDialogThanks = false;
    }

    /**
     * Marks "changeDataSubscription" as done and allows a new upload, whatever the sync result
     * was.
     */
    void onUploadFinished(Dialog dialog, boolean success, boolean repeat, String message)
    {
        preferences.edit().putBoolean("changeDataSubscription", true).apply();
        showDialogLoading = false;
        dialog.dismiss();
    }
    //endregion

    // region private methods

    void onSyncRequested(Dialog dialog, Boolean del)
    {
        // sync data
        new ServerDatabase(this)
                .sync()
                .requestSyncChanges((success, repeat, message) -> onUploadFinished(dialog, success, repeat, message));
    }

    private void onClick()
    {
        findViewById(R.id.purchase_terms_button_text_03).setOnClickListener(this::openTermsSite);
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);
        findViewById(R.id.imageProBasic).setOnClickListener(this::onCounterClick);
        buttonPurchaseLicense.setOnClickListener(this::onLicenseButtonClick);
        buttonPurchaseSubscription.setOnClickListener(this::onSubscriptionButtonClick);
    }

    /**
     * Runs from the setup callback, where isServiceConnected is already true, so both queries
     * start at once instead of reconnecting.
     */
    void queryGooglePlayProducts()
    {
        // execute commands once service is connected
        executeServiceRequest(this::queryLicenseProductDetails);
        executeServiceRequest(this::querySubscriptionProductDetails);
    }

    /**
     * The license is stored only in the is_pro preference; a subscription goes on to the server
     * through insertSubscription.
     */
    private void savePurchase(String productId, String orderId, String purchaseToken)
    {
        Log.i(TAG, "savePurchase()");

        if (productId.equals(PRO_LICENSE))
        {
            preferences.edit().putBoolean("is_pro", true).apply();
            showDialogThanks();
            updateView();
        }

        Log.i(TAG, "productId.equals(SUBSCRIPTION): " + productId + " = " + SUBSCRIPTION);

        if (productId.equals(SUBSCRIPTION))
        {
            insertSubscription(productId, orderId, purchaseToken);
        }
    }

    // region show dialog

    private void showDialogChangeUserAccount()
    {
        Log.i(TAG, "dialogChangeUserAccount()");

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_edit_email);

        EditText editUserAccount = dialog.findViewById(R.id.editUserAccount);
        String emailSubscription = preferences.getString("mail_user_account", "");

        if (!emailSubscription.isEmpty()) {
            editUserAccount.setText(emailSubscription);
        }

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        buttonOk.setOnClickListener(view -> onAccountSaveClick(editUserAccount, dialog, view));
        buttonClose.setOnClickListener(view -> dismissDialogOnClick(dialog, view));
    }

    private void showDialogMessage(int title, int message)
    {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_information);

        TextView dialog_title = dialog.findViewById(R.id.titleDialog);
        TextView text = dialog.findViewById(R.id.textLine1);
        ImageView imageDialog = dialog.findViewById(R.id.imageView);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);

        dialog_title.setText(title);
        text.setText(message);
        imageDialog.setImageResource(R.drawable.logged_grey);

        buttonOk.setOnClickListener(view -> onMessageOkClick(dialog, view));
        dialog.show();
    }

    /**
     * Builds the thanks dialog at most once until its OK click resets the flag, even when several
     * success callbacks arrive for one purchase.
     */
    private void showDialogThanks()
    {
        if (!showingDialogThanks)
        {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_thanks_purchase);
            dialog.findViewById(R.id.buttonOk).setOnClickListener(view -> onThanksOkClick(dialog, view));
            showingDialogThanks = true;
        }
    }

    /**
     * Show the loading dialog while the subscription data is uploaded
     */
    private void showDialogUploading()
    {
        // Builds the loading dialog and passes it into the chain changeDataSubscription, then
        // onSyncRequested, then onUploadFinished, which finally dismisses it.
        if (!showDialogLoading) {
            Log.i(TAG, "showDialogUploading()");
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);
            databaseRepeatProcess.changeDataSubscription(result -> onSyncRequested(dialog, result));

            showDialogLoading = true;
        }
    }
    //endregion

    private void startBillingConnection()
    {
        Log.i(TAG, "startBillingConnection()");

        // connect to Google Play, when is connected launch the request
        startGooglePlayConnection(this::queryGooglePlayProducts);
    }

    /**
     * Builds a new client with this activity as purchase listener. The task runs only after a
     * successful setup; a failed setup leaves isServiceConnected false, so the next request tries
     * again.
     */
    private void startGooglePlayConnection(Runnable executeOnSuccess)
    {
        Log.i(TAG, "startGooglePlayConnection()");

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    isServiceConnected = true;
                    Log.i(TAG, "BillingClient is ready.");

                    // The execution of the required commands is indicated when the connection is successful.
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                }
            }
            @Override
            public void onBillingServiceDisconnected()
            {
                // The next call through executeServiceRequest sees false and builds a new
                // connection before running its task.
                isServiceConnected = false;
                Log.i(TAG, "Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
            }
        });
    }

    private void startGooglePlayPurchase(String id)
    {
        Log.i(TAG, "startGooglePlayPurchase()");

        // setup a progress dialog
        dlgProgress = ProgressDialog.show(this,
                functions.getstr(R.string.message_progress_07),
                functions.getstr(R.string.message_progress_05));

        billingGooglePlayFlow(id);
    }

    private void startPurchase(String id)
    {
        Log.i(TAG, "startPurchase(): " + id);

        startGooglePlayPurchase(id);
    }

    /**
     * Reads the one-time price and logs it; the button text is left as it is because
     * showLicensePrice is false.
     */
    private void updateButtonLicense()
    {
        String tvItemProductId = productDetailsLicense.getProductId();

        ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetailsLicense.getOneTimePurchaseOfferDetails();

        if (oneTime != null)
        {
            String formattedPrice = oneTime.getFormattedPrice();

            String buttonText = getString(R.string.single_payment) + ": " + formattedPrice;
            Log.i(TAG, tvItemProductId + " => " + formattedPrice);

            preferences.getBoolean("is_pro", false);

            // the price is currently not shown on the license button
            boolean showLicensePrice = false;
            if (showLicensePrice)
            {
                buttonPurchaseLicense.setText(buttonText);
            }
        }
        else
            Log.i(TAG, "OfferDetails is null.");
    }

    /**
     * Each offer's first pricing phase gives the label. Example: with two offers, the button ends
     * up showing the second offer's price, because each pass overwrites the text.
     */
    private void updateButtonSubscription()
    {
        String tvItemProductId = productDetailsSubscription.getProductId();

        List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> listOfferDetails = productDetailsSubscription.getSubscriptionOfferDetails();

        if (listOfferDetails != null)
        {
            for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer : listOfferDetails)
            {
                com.android.billingclient.api.ProductDetails.PricingPhases pricingPhases = offer.getPricingPhases();
                List<com.android.billingclient.api.ProductDetails.PricingPhase> listPricingPhase = pricingPhases.getPricingPhaseList();

                if (!listPricingPhase.isEmpty())
                {
                    String formattedPrice = listPricingPhase.get(0).getFormattedPrice();

                    Log.i(TAG, "productId: " + tvItemProductId + " => " + formattedPrice);

                    formattedPrice = getString(R.string.monthly_subscription) + ": " + formattedPrice;

                    // The price label is shown when the user has no plan, or has one that is not
                    // paid; a paid subscription keeps the button text unchanged.
                    if (functions.hasPlan())
                    {
                        if (!functions.isSubscriptionPaid())
                        {
                            buttonPurchaseSubscription.setText(formattedPrice);
                        }
                    }
                    else
                    {
                        buttonPurchaseSubscription.setText(formattedPrice);
                    }

                }
                else
                {
                    Log.e(TAG, tvItemProductId + ": listPricingPhase is empty!");
                }
            }
        }
        else {
            Log.e(TAG, tvItemProductId + ": listOfferDetails is null!");
        }
    }

    /**
     * With a plan, it hides each purchase button the user already owns and shows the owner text
     * instead. Without a plan, both buttons are shown and both owner texts hidden, whatever is_pro
     * holds.
     */
    private void updateView()
    {
        if (functions.hasPlan())
        {
            Log.i(TAG, "updateView: " + functions.isSubscriptionPaid());

            if (functions.isSubscriptionPaid())
            {
                buttonPurchaseSubscription.setVisibility(View.GONE);
                textOwnerSubscription.setVisibility(View.VISIBLE);
            }

            Boolean isPro = preferences.getBoolean("is_pro", false);
            if (isPro)
            {
                buttonPurchaseLicense.setVisibility(View.GONE);
                textOwnerLicense.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            buttonPurchaseLicense.setVisibility(View.VISIBLE);
            textOwnerLicense.setVisibility(View.GONE);

            buttonPurchaseSubscription.setVisibility(View.VISIBLE);
            textOwnerSubscription.setVisibility(View.GONE);
        }
    }

    private void webSite()
    {
        // Opens the terms page in an external viewer through an ACTION_VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/web/TermsAndConditions.php")));
    }
    //endregion

    public void onBackPressed(View view)
    {
        // Closes the screen, then plays the fade and slide-down transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Sends the hardware back key through the same handler as the back image, so both play the
        // same exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }

    /**
     * Implement to receive updates on purchase events.
     * @param billingResult response code
     * @param purchases list of purchases
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
    {
        Log.i(TAG, "Google Play: onPurchasesUpdated()");

        // The purchase sheet has closed whatever the outcome, so the progress dialog is dismissed
        // before the response code is checked.
        if (dlgProgress != null)
            dlgProgress.dismiss();

        int responseCode = billingResult.getResponseCode();
        switch (responseCode)
        {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "User cancelled the purchase flow.");
                Toast.makeText(this, R.string.message_purchase_01, Toast.LENGTH_SHORT).show();
                break;

            // An already owned item is only logged; nothing is saved and no message is shown.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "ITEM_ALREADY_OWNED");
                break;

            default:
                // Only OK continues to acknowledgement and saving; any other code is shown in an
                // error dialog together with its number.
                if (responseCode == BillingClient.BillingResponseCode.OK)
                {
                    Log.i(TAG, "BillingClient.BillingResponseCode.OK");
                    handleGooglePlayPurchases(purchases);
                }
                else
                {
                    Log.w(TAG, "responseCode: " + responseCode);
                    customDialog.createDialog(R.string.message_error_try_again, "responseCode: " + responseCode, R.layout.dialog_attention);
                }
                break;
        }
    }
}
