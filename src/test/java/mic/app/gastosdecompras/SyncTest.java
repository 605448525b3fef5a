/*
 * Runs the app end to end under Robolectric against a BackendServer started for each test, and
 * checks that what the user does on screen lands in the server's tables. Each test first goes
 * through registeredAndLoggedIn, which signs in, registers and buys a test subscription. It then
 * drives views by click and compares server.rows against what it expects. Requests finish on other
 * threads, so every check polls through until or within, which advance the main looper and sleep
 * between tries. tearDown stops the server and clears the test purchase, Room and the signed-in
 * user, so no test sees another's state.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityCurrencyFormat;
import mic.app.gastosdecompras.activities.ActivityEditCategories;
import mic.app.gastosdecompras.activities.ActivityProfile;
import mic.app.gastosdecompras.activities.ActivityRegisterUser;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The owner's account in every test: registeredAndLoggedIn signs in with EMAIL and registers
     * with PASSWORD, and backupsOnServer asks for this e-mail's backups.
     */
    static final String EMAIL = "owner@mail.example", PASSWORD = "secret123";
    /**
     * Set in setUp and stopped in tearDown; it stays null until start succeeds.
     */
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        // Retries while start throws IllegalStateException, sleeping 500 ms between tries and
        // rethrowing at i == 600, so the wait is at most about five minutes (600 × 500 ms).
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start();
            } catch (IllegalStateException portInUse) {
                if (i == 600) throw portInUse;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The test purchases are kept in a static map, so without this the monthly plan would
        // carry over to the next test.
        BillingClient.setTestPurchase(null);
        AppStart.closeRoom();
        Field user = FirebaseAuth.class.getDeclaredField("currentUser"); // the stand-in's session would outlive the test
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (requests run on Volley's threads), at most ~15 s. */
    static boolean until(BooleanSupplier condition) {
        return within(300, condition);
    }

    /**
     * Checks the condition after each 50 ms of main-looper time and sleeps 50 ms of real time
     * between tries, so other threads can answer. It returns false once every poll has failed,
     * which tests pair with assertFalse to show that something does not happen; for example, 40
     * polls is about 4 s.
     */
    static boolean within(int polls, BooleanSupplier condition) {
        for (int i = 0; i < polls; i++) {
            // This also advances the looper's clock, so delayed posts on the main thread come due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Waits for the app to start an activity of that type and starts it. */
    static Activity next(Class<? extends Activity> type) {
        // A one-slot array, so the lambda can keep the match.
        Intent[] next = new Intent[1];
        assertTrue("no " + type.getSimpleName(), until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity takes each intent off the queue, so intents for other
            // activities are dropped while waiting and later calls cannot see them. Polling stops
            // at the first match.
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) next[0] = intent;
            return next[0] != null;
        }));
        // Robolectric only records startActivity calls, so AppStart.start is what turns the kept
        // intent into a running activity.
        return AppStart.start(next[0]);
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The tests read pk_user, changeDataSubscription and server_date
        // from this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("store_values", 0);
    }

    /**
     * Registered and logged in as an owner with a paid subscription, through the app's own path: Google
     * sign-in of a new e-mail, register, buy the monthly plan (a test purchase), then the app logs in and syncs.
     */
    static Activity registeredAndLoggedIn(BackendServer server) {
        // Set before the billing screen queries purchases, so its buy button reports the monthly
        // plan as bought instead of cancelled.
        BillingClient.setTestPurchase("monthly_plan");
        // Signs in before the login screen opens, so its Google button goes on with EMAIL as the
        // signed-in account.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(EMAIL, null));
        Activity main = AppStart.toHome();
        Activity login = AppStart.click(main, R.id.imageButtonLogin);
        login.findViewById(R.id.buttonGoogle).performClick();
        Activity register = next(ActivityRegisterUser.class);
        ((EditText) register.findViewById(R.id.editPassword)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText(PASSWORD);
        register.findViewById(R.id.buttonRegister).performClick();
        Activity billing = next(ActivityBilling.class);
        // Runs the billing client's posted setup and product-detail answers, so the buy button has
        // details to purchase.
        ShadowLooper.idleMainLooper();
        billing.findViewById(R.id.buttonPurchaseSubscription).performClick();
        // Login and sync are done only when both hold: pk_user is above its default 0, and
        // changeDataSubscription is true.
        assertTrue("not logged in", until(() -> prefs().getInt("pk_user", 0) > 0
                && prefs().getBoolean("changeDataSubscription", false)));
        // Only the billing screen is closed; callers go on from the main screen returned below.
        billing.finish();
        return main;
    }

    static Dialog dialog() {
        // The latest dialog shown. The helpers chain findViewById on it right after each click
        // that opens one.
        return ShadowDialog.getLatestDialog();
    }

    static void clickItem(ListView list, int position) {
        // Builds the row from the adapter and passes its item id instead of looking for a laid-out
        // child. Idling afterwards runs the work the click posts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    static void back(Activity activity) {
        // Idling after onBackPressed lets the resulting finish or fragment change run before the
        // next step.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The position of the row that shows that text, once the list shows it (the app fills it when the server answers). */
    static int position(ListView list, String text) {
        // A one-slot array, so the lambda can keep the index.
        int[] found = {-1};
        // The result of until is ignored here; if found[0] is still -1 after about 15 s, the
        // AssertionError below is raised instead.
        until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // contains compares whole strings, so a row is found only when one of its
                // TextViews reads exactly that text. For example, "Trip" does not match a row that
                // reads "Trip 2".
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (found[0] < 0) throw new AssertionError(text + " not listed");
        return found[0];
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, with a view's own text before its children's. EditText is counted too, as
        // it extends TextView.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Taken from the screen each test then waits for, the options used are 0 for profile, 1 for
     * categories, 2 for currency format and 3 for the date-format dialog.
     */
    static Activity settings(Activity main, int option) {
        AppStart.click(main, R.id.buttonSettings);
        clickItem(main.findViewById(R.id.listSettings), option);
        return main;
    }

    static Map<String, Object> row(List<Map<String, Object>> rows, String key, Object value) {
        // equals also compares types, so an Integer 5 does not find a Long 5. That is why tests
        // pass back a pk read from the same rows.
        return rows.stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    /** A number of a server row (the stand-in keeps Long or Double), NaN when there is no such row. */
    static double num(Map<String, Object> row, String key) {
        // A missing row or column gives NaN, and NaN == 1 is false, so a polled condition keeps
        // waiting instead of throwing.
        return row == null || row.get(key) == null ? Double.NaN : ((Number) row.get(key)).doubleValue();
    }

    static Map<String, Object> only(List<Map<String, Object>> rows) {
        // The rows themselves are the failure message, so a wrong count shows what the server
        // holds.
        assertEquals(rows.toString(), 1, rows.size());
        return rows.get(0);
    }

    @Test
    public void recordAddEditDeleteReachServer() {
        Activity main = registeredAndLoggedIn(server);
        AppStart.click(main, R.id.buttonAddExpense);
        AppStart.click(main, R.id.spinnerCategory);
        // Picks the first category in the spinner's dialog list.
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        ((EditText) main.findViewById(R.id.editAmount)).setText("12.5");
        synchronized (server) { // the server answers only once the form has been left
            main.findViewById(R.id.buttonOk).performClick();
            back(main);
        }
        // Runs after the synchronized block, once the server is free to answer.
        assertTrue(until(() -> server.rows("movements").size() == 1));
        assertEquals(12.5, num(only(server.rows("movements")), "amount"), 0);

        AppStart.click(main, R.id.buttonList);
        clickItem(main.findViewById(R.id.listRecords), 0);
        // Row 0 is the only record. Menu item 0 opens the edit dialog here, and item 1 below
        // deletes after a confirmation.
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.editAmount)).setText("20");
        edit.findViewById(R.id.buttonOk).performClick();
        // only is called inside the polled condition, so a duplicate movement fails the test at
        // once rather than timing out.
        assertTrue(until(() -> num(only(server.rows("movements")), "amount") == 20));

        clickItem(main.findViewById(R.id.listRecords), 0);
        clickItem(dialog().findViewById(R.id.listMenu), 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        // The movement row is removed outright; projects and categories are only marked deleted.
        assertTrue(until(() -> server.rows("movements").isEmpty()));
    }

    @Test
    public void projectAddEditDeleteReachServer() {
        Activity main = registeredAndLoggedIn(server);
        AppStart.click(main, R.id.buttonProjects);
        AppStart.click(main, R.id.textNewProject);
        ((EditText) dialog().findViewById(R.id.editProjectName)).setText("Trip");
        ((EditText) dialog().findViewById(R.id.editInitialBalance)).setText("100");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> row(server.rows("projects"), "project_name", "Trip") != null));
        // The pk is kept to show that the rename updates this same row and that the delete marks
        // it.
        Object pk = row(server.rows("projects"), "project_name", "Trip").get("pk_project");

        ListView list = main.findViewById(R.id.listProjects);
        clickItem(list, position(list, "Trip"));
        // In the project menu, item 1 edits and item 2 deletes.
        clickItem(dialog().findViewById(R.id.listMenu), 1);
        ((EditText) dialog().findViewById(R.id.editProjectName)).setText("Holiday");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> row(server.rows("projects"), "project_name", "Holiday") != null));

        // An unchanged pk_project means the rename updated the row in place rather than adding a
        // new one.
        assertEquals(pk, row(server.rows("projects"), "project_name", "Holiday").get("pk_project"));
        clickItem(list, position(list, "Holiday"));
        clickItem(dialog().findViewById(R.id.listMenu), 2);
        dialog().findViewById(R.id.buttonOk).performClick();
        // Deleting sets deleted to 1 on the row instead of removing it, so the row is found again
        // by its kept pk.
        assertTrue(until(() -> num(row(server.rows("projects"), "pk_project", pk), "deleted") == 1));
    }

    @Test
    public void categoryAddRenameDeleteReachServer() {
        Activity categories = settingsScreen(1, ActivityEditCategories.class);
        AppStart.click(categories, R.id.textNewCategory);
        ((EditText) dialog().findViewById(R.id.editCategory)).setText("Books");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> row(server.rows("categories"), "category_name", "Books") != null));
        Object pk = row(server.rows("categories"), "category_name", "Books").get("pk_category");

        ListView list = categories.findViewById(R.id.listViewCategory);
        clickItem(list, position(list, "Books"));
        // In the category menu, item 0 renames and item 1 deletes.
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        ((EditText) dialog().findViewById(R.id.editCategory)).setText("Novels");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> row(server.rows("categories"), "category_name", "Novels") != null));

        // The same pk_category after the rename means the row was updated, not replaced.
        assertEquals(pk, row(server.rows("categories"), "category_name", "Novels").get("pk_category"));
        clickItem(list, position(list, "Novels"));
        clickItem(dialog().findViewById(R.id.listMenu), 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> num(row(server.rows("categories"), "pk_category", pk), "deleted") == 1));
    }

    /**
     * Logs in, opens settings row option, then waits for the app to start an activity of type.
     */
    private Activity settingsScreen(int option, Class<? extends Activity> type) {
        settings(registeredAndLoggedIn(server), option);
        return next(type);
    }

    @Test
    public void currencyAndSymbolSideReachServer() {
        settings(registeredAndLoggedIn(server), 2);
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the screen's smooth scroll never ends here
        Activity format = next(ActivityCurrencyFormat.class);
        ListView list = format.findViewById(R.id.listView);
        // Clicks the row view the adapter builds for EUR, not performItemClick on the list, so the
        // row's own click listener is what runs.
        list.getAdapter().getView(position(list, "EUR( \u20ac)"), null, list).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();
        format.findViewById(R.id.textPositionRight).performClick();
        // Both columns sit in one condition. only asserts that preferences and users each hold
        // exactly one row, with the value expected for the EUR row and the right-hand symbol side.
        assertTrue(until(() -> num(only(server.rows("preferences")), "symbol_side") == 1
                && num(only(server.rows("users")), "fk_currency") == 24));
    }

    @Test
    public void dateFormatReachesServer() {
        settings(registeredAndLoggedIn(server), 3);
        ((RadioGroup) dialog().findViewById(R.id.radioDate)).check(R.id.radioDate2);
        assertTrue(until(() -> num(only(server.rows("preferences")), "date_format") == 2));
    }

    /** No network: the app's requests report it without reaching the server. */
    static void offline(boolean off) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what the app's requests see as offline; otherwise a connected
        // Wi-Fi network is set.
        shadowOf(manager).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Adds a category on the categories screen while offline, so it is kept only on the device. */
    static Activity categoryAddedOffline(Activity main, String name) {
        offline(true);
        settings(main, 1);
        Activity categories = next(ActivityEditCategories.class);
        AppStart.click(categories, R.id.textNewCategory);
        ((EditText) dialog().findViewById(R.id.editCategory)).setText(name);
        dialog().findViewById(R.id.buttonOk).performClick();
        // Back online right after the add, so a later sync can reach the server; until one runs,
        // the category is kept on the device only.
        offline(false);
        return categories;
    }

    /** How many backups json_backup.php keeps for the account (asked as another device would). */
    static int backupsOnServer() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/release/backups/json_backup.php").openConnection();
            // Writing output makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"get\":\"get_list_backups\",\"email\":\"" + EMAIL + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw. Like any failure here, it becomes
            // IllegalStateException, which escapes until and fails the test.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a dialog opened after the first {@code from} ones shows the app's server error. */
    static boolean serverErrorShown(int from) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // from is the count taken before the action, so only dialogs shown since then are checked.
        // For example, with 3 dialogs before launch, index 3 onward is checked.
        for (Dialog dialog : shown.subList(from, shown.size())) {
            TextView title = dialog.findViewById(R.id.titleDialog);
            // A dialog without titleDialog, or one already dismissed, is skipped.
            if (dialog.isShowing() && title != null && title.getText().toString().equals(dialog.getContext().getString(R.string.server_error))) return true;
        }
        return false;
    }

    @Test
    public void startUpChecksSubscriptionSyncsAndBacksUpOncePerMonth() {
        categoryAddedOffline(registeredAndLoggedIn(server), "Books").finish();
        // Added offline, Books has no server row until a start-up sync sends it.
        assertEquals(null, row(server.rows("categories"), "category_name", "Books"));
        // Counted before launch, so serverErrorShown looks only at dialogs from this start.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppStart.launch();
        assertTrue(until(() -> row(server.rows("categories"), "category_name", "Books") != null && backupsOnServer() == 1));
        // About 4 s (40 polls) must pass without the server error dialog.
        assertFalse(within(40, () -> serverErrorShown(dialogs)));

        // A change of server_date shows that the second launch synced again, while the backup
        // count must stay at one.
        String firstSync = prefs().getString("server_date", "");
        AppStart.launch();
        assertTrue(until(() -> !firstSync.equals(prefs().getString("server_date", ""))));
        assertFalse(within(40, () -> backupsOnServer() > 1));
    }

    @Test
    public void swipeSyncsChangesMadeOffline() throws Exception {
        Activity categories = categoryAddedOffline(registeredAndLoggedIn(server), "Books");
        // mListener is private in SwipeRefreshLayout. Calling it directly runs the refresh a pull
        // would, without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(categories.findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(until(() -> row(server.rows("categories"), "category_name", "Books") != null));
        Object pk = row(server.rows("categories"), "category_name", "Books").get("pk_category");
        Room room = Room.Companion.database(categories);
        // The local row must take the server's pk_category and have getLocalUpdate back at 0 after
        // the sync.
        assertTrue(until(() -> room.DaoCategory().getAll().stream().anyMatch(c -> c.getPkCategory() == ((Number) pk).intValue()
                && c.getCategoryName().equals("Books") && c.getLocalUpdate() == 0)));
    }

    @Test
    public void recordAddedOfflineReachesServerOnceAtTheNextSync() throws Exception {
        Activity main = registeredAndLoggedIn(server);
        offline(true);
        AppStart.addRecord(main, R.id.buttonAddExpense, "7");
        // 40 polls with no movement on the server while offline.
        assertFalse("sent while offline", within(40, () -> !server.rows("movements").isEmpty()));
        offline(false);
        Room room = Room.Companion.database(main);
        // Before the sync, the device holds exactly one movement.
        assertEquals(1, room.DaoMovement().getAll().size());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(until(() -> server.rows("movements").size() == 1));
        // About 4 s more without a second row shows the swipe sent the record once.
        assertFalse("sent twice", within(40, () -> server.rows("movements").size() > 1));
        assertEquals(7, num(only(server.rows("movements")), "amount"), 0);
    }

    /** The profile's sub-users page, opened from the settings of the main screen. */
    static Activity subUsersPage(Activity main) {
        settings(main, 0);
        Activity profile = next(ActivityProfile.class);
        ((ViewPager2) profile.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // The page's views exist only once ViewPager2 has built the page, so the test waits for
        // them.
        assertTrue(until(() -> profile.findViewById(R.id.textNewSubuser) != null));
        return profile;
    }

    /** Adds a sub-user with password subpass12, ticking the given permission boxes besides "add". */
    static void subUserAdded(BackendServer server, Activity profile, String email, int... boxes) {
        AppStart.click(profile, R.id.textNewSubuser);
        ((EditText) dialog().findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) dialog().findViewById(R.id.editPassword)).setText("subpass12");
        // These boxes are checked on top of the dialog's defaults; the test below shows the
        // default as add only.
        for (int box : boxes) ((CheckBox) dialog().findViewById(box)).setChecked(true);
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> row(server.rows("sub_users"), "email", email) != null));
    }

    @Test
    public void subUsersAddEditDisableReachServer() {
        Activity profile = subUsersPage(registeredAndLoggedIn(server));
        subUserAdded(server, profile, "other@mail.example");
        subUserAdded(server, profile, "sub@mail.example", R.id.checkBoxUpdate);
        // Ticking checkBoxUpdate stores column_update as 1.
        assertEquals(1, num(row(server.rows("sub_users"), "email", "sub@mail.example"), "column_update"), 0);
        Object pk = row(server.rows("sub_users"), "email", "sub@mail.example").get("pk_sub_user");

        ListView list = profile.findViewById(R.id.listViewSubusers);
        clickItem(list, position(list, "sub@mail.example"));
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        ((EditText) dialog().findViewById(R.id.editTextEmail)).setText("helper@mail.example");
        ((CheckBox) dialog().findViewById(R.id.checkBoxDelete)).setChecked(true);
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> num(row(server.rows("sub_users"), "email", "helper@mail.example"), "column_delete") == 1));
        // The edit kept the same pk_sub_user.
        assertEquals(pk, row(server.rows("sub_users"), "email", "helper@mail.example").get("pk_sub_user"));

        // the other's dialog sends the permissions it shows, and refuses the helper's e-mail
        clickItem(list, position(list, "other@mail.example"));
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        Dialog edit = dialog();
        edit.findViewById(R.id.buttonOk).performClick();
        // Saving an unchanged dialog leaves no new server value to poll for, so the test waits for
        // the dialog to close.
        assertTrue(until(() -> !edit.isShowing()));
        Map<String, Object> other = row(server.rows("sub_users"), "email", "other@mail.example");
        // num turns Long or Double into double, so the expected values are written as doubles.
        assertEquals(List.of(1.0, 0.0, 0.0), List.of(num(other, "column_add"), num(other, "column_update"), num(other, "column_delete")));
        clickItem(list, position(list, "other@mail.example"));
        clickItem(dialog().findViewById(R.id.listMenu), 0);
        ((EditText) dialog().findViewById(R.id.editTextEmail)).setText("helper@mail.example");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(edit.getContext().getString(R.string.email_used)));

        clickItem(list, position(list, "helper@mail.example"));
        clickItem(dialog().findViewById(R.id.listMenu), 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        // The sub-user is marked deleted = 1 on the same pk.
        assertTrue(until(() -> num(row(server.rows("sub_users"), "pk_sub_user", pk), "deleted") == 1));
    }

    @Test
    public void subUsersPullToRefreshUploadsAndStops() throws Exception {
        Activity profile = subUsersPage(registeredAndLoggedIn(server));
        subUserAdded(server, profile, "sub@mail.example");
        SwipeRefreshLayout refresh = profile.findViewById(R.id.refreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true); // a pull shows the spinner, then calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh opens a dialog, and its OK is pressed before waiting for the spinner to
        // stop.
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue("still refreshing", until(() -> !refresh.isRefreshing()));
        ListView list = profile.findViewById(R.id.listViewSubusers);
        // position fails if the sub-user is not listed after the refresh.
        position(list, "sub@mail.example");
    }

    @Test
    public void subUserLogsInAfterOwnerLoggedOutKeepingData() {
        Activity main = registeredAndLoggedIn(server);
        // checkBoxDelete gives the sub-user the delete right used at the end of this test.
        subUserAdded(server, subUsersPage(main), "sub@mail.example", R.id.checkBoxDelete);
        back(main);
        AppStart.addRecord(main, R.id.buttonAddExpense, "7");
        // The owner's record is on the server before logout, so the sub-user can later find it.
        assertTrue(until(() -> server.rows("movements").size() == 1));
        main.findViewById(R.id.imageButtonLogin).performClick();
        // Pressing the login button while logged in leads to two dialogs, each confirmed with OK.
        dialog().findViewById(R.id.buttonOk).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();

        Activity login = AppStart.click(main, R.id.imageButtonLogin);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("sub@mail.example");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("subpass12");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishing marks the sub-user's login as done.
        assertTrue(until(login::isFinishing));
        Room room = Room.Companion.database(login);
        // The subscription id from Utilities selects the owner's categories and projects, which
        // Room still holds after the logout and the new login.
        int subscription = new Utilities(login).getFkSubscription();
        assertFalse(room.DaoCategory().getBySubscription(subscription).isEmpty());
        assertFalse(room.DaoProject().getList(subscription, subscription).isEmpty());

        // the list opens, and the sub-user's delete right lets it delete the record
        Activity home = AppStart.click(AppStart.launch(), R.id.buttonList);
        clickItem(home.findViewById(R.id.listRecords), 0);
        clickItem(dialog().findViewById(R.id.listMenu), 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> server.rows("movements").isEmpty()));
    }
}
