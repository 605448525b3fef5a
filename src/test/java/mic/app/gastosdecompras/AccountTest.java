/*
 * Robolectric tests that run the account screens end to end against BackendServer, started fresh
 * for each test. Each test checks three places: the server's rows and sent mails, the store_values
 * preferences, and Room. Tests drive the UI by clicking views, then call waitFor, which keeps
 * running the main looper until the server's replies have been handled. The helpers build on one
 * another: loggedIn seeds a server user and logs in by e-mail, openProfile starts from loggedIn,
 * and AppStart moves between started activities.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.activities.ActivityPassword;
import mic.app.gastosdecompras.activities.ActivityProfile;
import mic.app.gastosdecompras.activities.ActivityRegisterUser;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Account jobs against the backend stand-in: register, log in/out, forgot password, profile, lock-password mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String EMAIL = "ana@mail.test", PASSWORD = "secret123";
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // FirebaseAuth.getInstance returns a shared object, so its private currentUser is nulled
        // by reflection to start each test signed out.
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the test purchase keeps a plan set by one test from being bought in the next.
        BillingClient.setTestPurchase(null);
    }

    @Test
    public void googleSignInOfNewEmailRegistersBehindPurchase() throws Exception {
        BillingClient.setTestPurchase("monthly_plan");
        Activity login = openLogin();
        googleSignIn(login, "new@mail.test");
        // The new e-mail is unknown to the server, so login hands off to registration. Waiting for
        // a started activity ensures AppStart.follow has one to open.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity register = AppStart.follow(login);
        assertEquals(ActivityRegisterUser.class, register.getClass());
        ((EditText) register.findViewById(R.id.editPassword)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText(PASSWORD);
        Activity billing = AppStart.click(register, R.id.buttonRegister);
        assertEquals(ActivityBilling.class, billing.getClass());
        billing.findViewById(R.id.buttonPurchaseSubscription).performClick();
        // Registration and purchase finish asynchronously; the wait ends only when pk_user is
        // positive and changeDataSubscription is true.
        waitFor(() -> prefs().getInt("pk_user", 0) > 0 && prefs().getBoolean("changeDataSubscription", false));
        Map<String, Object> user = server.rows("users").get(0);
        assertEquals("new@mail.test", user.get("email"));
        assertEquals(PASSWORD, user.get("password"));
        assertEquals(user.get("pk_user"), prefs().getInt("pk_user", 0));
        assertEquals("GPA.TEST-monthly_plan", server.rows("subscriptions").get(0).get("order_id"));
        assertEquals(0, room().DaoSubscription().getByUser(prefs().getInt("pk_user", 0)).getFinish());
    }

    @Test
    public void logInByEmailStoresAccountAndUploadsLocalData() throws Exception {
        int pk = seedUser(EMAIL);
        Activity login = logIn(EMAIL, PASSWORD);
        // one category twice in the subscription: a synced row and a never-synced copy (" ") holding a record;
        // keeping local data merges the copy into the synced row
        int subscription = new Utilities(app).getFkSubscription();
        EntityCategory synced = new EntityCategory("Pets", "-"), copy = new EntityCategory("Pets", "-");
        synced.setFkSubscription(subscription);
        synced.setServerDate("2024-01-10 09:00:00.000");
        synced.setLocalUpdate(0);
        copy.setFkSubscription(subscription);
        copy.setServerDate(" ");
        room().DaoCategory().insert(List.of(synced, copy));
        // Finds the copy's generated key by its blank server date, so the record below can point
        // at it.
        int copyPk = room().DaoCategory().getByNameList(subscription, "Pets", "-").stream()
                .filter(c -> c.getServerDate().equals(" ")).findFirst().get().getPkCategory();
        room().DaoMovement().insert(new EntityMovement(7, "-", "", "202401101000", "2024/01/10", "10:00 am", 10, 2, 1, 1, 2024,
                room().DaoProject().getAll().get(0).getPkProject(), copyPk, 0, null, " "));
        // OK on the dialog shown after login keeps local data, which starts the merge and upload;
        // the login activity finishes when that is done.
        dialog().findViewById(R.id.buttonOk).performClick();
        waitFor(login::isFinishing);
        List<EntityCategory> pets = room().DaoCategory().getByNameList(subscription, "Pets", "-");
        // pets.toString() is the failure message, so a leftover duplicate shows in the report. The
        // single remaining row must carry a real server date, and the record must now reference
        // it.
        assertEquals(pets.toString(), 1, pets.size());
        assertNotEquals(" ", pets.get(0).getServerDate());
        List<EntityMovement> records = room().DaoMovement().getAll();
        assertEquals("records kept", 1, records.size());
        assertEquals(pets.get(0).getPkCategory(), records.get(0).getFkCategory());
        assertEquals(pk, prefs().getInt("pk_user", 0));
        assertEquals(EMAIL, prefs().getString("email", ""));
        assertEquals(EMAIL, room().DaoUser().getLogin(EMAIL).getEmail());
        assertTrue(prefs().getBoolean("changeDataSubscription", false));
        assertTrue(server.rows("categories").size() > 0);
        // Every category in Room must exist on the server, and one devices row must record this
        // device.
        assertEquals(room().DaoCategory().getAll().size(), server.rows("categories").size());
        assertEquals(1, server.rows("devices").size());
    }

    @Test
    public void logInByGoogleUsesTheAccountEmail() throws Exception {
        int pk = seedUser(EMAIL);
        Activity login = openLogin();
        googleSignIn(login, EMAIL);
        // A known e-mail logs straight in; the wait ends when pk_user equals the seeded key and
        // one device row exists.
        waitFor(() -> prefs().getInt("pk_user", 0) == pk && server.rows("devices").size() == 1);
        assertEquals(EMAIL, prefs().getString("email", ""));
    }

    @Test
    public void wrongPasswordShowsTheAppsServerError() throws Exception {
        seedUser(EMAIL);
        logIn(EMAIL, "wrongpass1");
        // The server's rejection appears as the app's server_error dialog, with user_not_found at
        // the start of the body.
        waitFor(() -> title().equals(app.getString(R.string.server_error)));
        assertTrue(text(R.id.textLine1).startsWith(app.getString(R.string.user_not_found)));
        assertEquals(0, prefs().getInt("pk_user", 0));
    }

    @Test
    public void loginWithoutNetworkShowsNoInternet() {
        Activity login = openLogin();
        // With no active network the app sees no connection. The message is checked right after
        // the click without waiting, so it must appear synchronously.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(PASSWORD);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(app.getString(R.string.not_internet), text(R.id.textLine1));
        assertEquals(0, prefs().getInt("pk_user", 0));
    }

    @Test
    public void forgotPasswordMailsCodeThenSetsNewPassword() throws Exception {
        seedUser(EMAIL);
        Activity login = openLogin();
        login.findViewById(R.id.textRecoverPassword).performClick();
        ((EditText) dialog().findViewById(R.id.editEmail)).setText(EMAIL);
        dialog().findViewById(R.id.buttonOk).performClick();
        // The first OK mails a code; the dialog that follows is recognised by its textEmail view.
        waitFor(() -> server.mails().size() == 1 && dialog().findViewById(R.id.textEmail) != null);
        BackendServer.Mail mail = server.mails().get(0);
        assertEquals(EMAIL, mail.to());
        ((EditText) dialog().findViewById(R.id.editEmail)).setText(mail.fields().get("code"));
        dialog().findViewById(R.id.buttonOk).performClick();
        // Runs the posted work that opens the new-password dialog before its fields are looked up.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog().findViewById(R.id.editPassword1)).setText("newsecret1");
        ((EditText) dialog().findViewById(R.id.editPassword2)).setText("newsecret1");
        dialog().findViewById(R.id.buttonOk).performClick();
        // The flow ends with the message_toast_01 toast, after which the server row must hold the
        // new password.
        waitFor(() -> app.getString(R.string.message_toast_01).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newsecret1", server.rows("users").get(0).get("password"));
    }

    @Test
    public void logOutKeepingDataKeepsTheLocalUser() throws Exception {
        Activity main = loggedIn();
        main.findViewById(R.id.imageButtonLogin).performClick();
        // The first OK confirms logging out. The second dialog's OK keeps local data, so the user
        // row stays in Room while pk_user and email are cleared.
        dialog().findViewById(R.id.buttonOk).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(0, prefs().getInt("pk_user", 0));
        assertEquals("", prefs().getString("email", null));
        assertNotNull(room().DaoUser().getLogin(EMAIL));
    }

    @Test
    public void logOutDeletingDataRemovesTheLocalUser() throws Exception {
        Activity main = loggedIn();
        main.findViewById(R.id.imageButtonLogin).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();
        // Close on the second dialog drops local data, so the user row leaves Room.
        dialog().findViewById(R.id.buttonClose).performClick();
        assertEquals(0, prefs().getInt("pk_user", 0));
        assertNull(room().DaoUser().getLogin(EMAIL));
    }

    @Test
    public void profileUpdateSavesNameAndEmail() throws Exception {
        Activity profile = openProfile();
        ((EditText) profile.findViewById(R.id.editName)).setText("Ana Lopez");
        ((EditText) profile.findViewById(R.id.editEmail)).setText("ana.lopez@mail.test");
        profile.findViewById(R.id.buttonUpdate).performClick();
        // Waits for the server row first, then for the toast; the literal Saved depends on the
        // default English strings.
        waitFor(() -> "Ana Lopez".equals(server.rows("users").get(0).get("name")));
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ana Lopez", room().DaoUser().getLogin("ana.lopez@mail.test").getName());
        assertEquals("ana.lopez@mail.test", prefs().getString("email", ""));
    }

    @Test
    public void profileEmailInUseShowsTheAppsSaveError() throws Exception {
        Activity profile = openProfile();
        // Seeded after opening the profile, so a second server user already owns the e-mail the
        // first one then tries to take.
        seedUser("taken@mail.test");
        ((EditText) profile.findViewById(R.id.editName)).setText("Ana");
        ((EditText) profile.findViewById(R.id.editEmail)).setText("taken@mail.test");
        profile.findViewById(R.id.buttonUpdate).performClick();
        waitFor(() -> title().equals(app.getString(R.string.server_error)));
        assertTrue(text(R.id.textLine1).startsWith(app.getString(R.string.message_server_save_error)));
        assertEquals(EMAIL, server.rows("users").get(0).get("email"));
    }

    @Test
    public void changePasswordVerifiesTheOldOneFirst() throws Exception {
        Activity profile = openProfile();
        profile.findViewById(R.id.buttonChangePassword).performClick();
        ((EditText) dialog().findViewById(R.id.editPassword)).setText(PASSWORD);
        // The new-password dialog appears only after the old password checks out, hence the wait
        // for editPassword1.
        dialog().findViewById(R.id.imageOk).performClick();
        waitFor(() -> dialog().findViewById(R.id.editPassword1) != null);
        ((EditText) dialog().findViewById(R.id.editPassword1)).setText("changed123");
        ((EditText) dialog().findViewById(R.id.editPassword2)).setText("changed123");
        dialog().findViewById(R.id.buttonOk).performClick();
        waitFor(() -> "changed123".equals(server.rows("users").get(0).get("password")));
    }

    @Test
    public void deleteAccountDisablesItAndLogsOut() throws Exception {
        Activity profile = openProfile();
        profile.findViewById(R.id.buttonDeleteUserAccount).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();
        // pk_user is read with default -1, so the check needs the key stored as 0, not merely
        // absent.
        waitFor(() -> Integer.valueOf(1).equals(server.rows("users").get(0).get("deleted")) && prefs().getInt("pk_user", -1) == 0);
        assertNull(room().DaoUser().getLogin(EMAIL));
        assertEquals(ActivityLogin.class, AppStart.follow(profile).getClass());
    }

    @Test
    public void lockPasswordIsMailedOnRequest() throws Exception {
        Activity settings = AppStart.click(AppStart.toHome(), R.id.buttonSettings);
        // Position 4 of the settings list opens the lock-password dialog filled in below.
        clickSetting(settings, 4);
        ((CheckBox) dialog().findViewById(R.id.checkEnabled)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.editPassword1)).setText("4321");
        ((EditText) dialog().findViewById(R.id.editPassword2)).setText("4321");
        dialog().findViewById(R.id.buttonOk).performClick();
        // A relaunch with the lock enabled opens ActivityPassword first.
        Activity lock = AppStart.launch();
        assertEquals(ActivityPassword.class, lock.getClass());
        lock.findViewById(R.id.textRecover).performClick();
        ((EditText) dialog().findViewById(R.id.editEmail)).setText(EMAIL);
        dialog().findViewById(R.id.buttonOk).performClick();
        waitFor(() -> server.mails().size() == 1);
        assertEquals(EMAIL, server.mails().get(0).to());
        assertEquals("4321", server.mails().get(0).fields().get("password"));
        waitFor(() -> app.getString(R.string.message_toast_15).equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the second request cannot succeed; the test only requires the
        // loading dialog to close.
        server.stop();
        lock.findViewById(R.id.textRecover).performClick();
        ((EditText) dialog().findViewById(R.id.editEmail)).setText(EMAIL);
        dialog().findViewById(R.id.buttonOk).performClick();
        Dialog loading = dialog();
        waitFor(() -> !loading.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private Activity openLogin() {
        Activity login = AppStart.click(AppStart.toHome(), R.id.imageButtonLogin);
        assertEquals(ActivityLogin.class, login.getClass());
        return login;
    }

    private Activity logIn(String email, String password) {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // && binds tighter than ||. The wait ends when pk_user is positive and one devices row
        // exists, or as soon as a dialog with a non-empty title shows, such as server_error.
        waitFor(() -> prefs().getInt("pk_user", 0) > 0 && server.rows("devices").size() == 1 || !title().isEmpty());
        return login;
    }

    /** Seeded and logged in by e-mail (keeping local data apart), then the app started again at its home. */
    private Activity loggedIn() throws Exception {
        seedUser(EMAIL);
        logIn(EMAIL, PASSWORD);
        dialog().findViewById(R.id.buttonClose).performClick();
        return AppStart.launch();
    }

    private Activity openProfile() throws Exception {
        Activity settings = AppStart.click(loggedIn(), R.id.buttonSettings);
        clickSetting(settings, 0);
        Activity profile = AppStart.follow(settings);
        assertEquals(ActivityProfile.class, profile.getClass());
        return profile;
    }

    private static void clickSetting(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listSettings);
        // Builds the row view fresh from the adapter and passes the position as the id too. Idling
        // the looper lets the click's posted work run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the Google sign-in picker the activity launched with an account whose ID token is the e-mail. */
    private static void googleSignIn(Activity login, String email) throws Exception {
        login.findViewById(R.id.buttonGoogle).performClick();
        Intent picker = shadowOf(login).getNextStartedActivity();
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("email", email).put("tokenId", email)
                .put("expirationTime", "0").put("obfuscatedIdentifier", email).put("grantedScopes", new org.json.JSONArray()).toString());
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** An account registered on the server beforehand (as from another device), without a subscription. */
    private static int seedUser(String email) throws Exception {
        // Creates the user directly over HTTP without the app, with PASSWORD and empty preference
        // and subscription objects.
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/nodejs-api/api-1.0/v1.0.0/utils-user/create").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String body = "{\"data\":{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\",\"fk_currency\":68},"
                + "\"preference\":{},\"subscription\":{}}}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The new key is read from data.user.pk_user in the reply.
        return reply.getJSONObject("data").getJSONObject("user").getInt("pk_user");
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 15 seconds. Each round advances the main looper by 100 ms, running what
        // is due, then sleeps 50 ms so server threads can reply. On timeout the error carries the
        // latest toast and dialog texts.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; dialog: " + texts());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String texts() {
        StringBuilder b = new StringBuilder("toast " + ShadowToast.getTextOfLatestToast());
        // Only ids that are TextViews in the latest dialog are added, so any dialog layout yields
        // a message.
        for (int id : new int[]{R.id.titleDialog, R.id.textLine1, R.id.textBody, R.id.textLine2}) {
            if (dialog() != null && dialog().findViewById(id) instanceof TextView) b.append(" | ").append(text(id));
        }
        return b.toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String title() {
        // Gives an empty string when there is no dialog or it has no titleDialog view, so waits on
        // title() never throw.
        return dialog() == null || dialog().findViewById(R.id.titleDialog) == null ? "" : text(R.id.titleDialog);
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    private Room room() {
        return Room.Companion.database(app);
    }
}
