/*
 * Robolectric tests of the app's exchanges with a backend server started before and stopped after
 * each test: a server backup listed and restored into the legacy database, a reset that also
 * clears the server's rows, and a backup file e-mailed through the server. The server object
 * exposes its stored rows and sent mails for the assertions. Results that arrive later are polled
 * with SyncTest.until, and other SyncTest helpers log in, open settings items and return the next
 * activity. The test purchase and the Room database are reset after each test.
 */
package mic.app.gastosdecompras;

import static mic.app.gastosdecompras.SyncTest.dialog;
import static mic.app.gastosdecompras.SyncTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.activities.ActivityProfile;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.server.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Server backups, reset while logged in and a backup e-mailed through the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerBackupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        BillingClient.setTestPurchase(null);
        AppStart.closeRoom();
    }

    @Test
    public void serverBackupIsListedAndRestoredIntoTheLegacyDatabase() {
        SyncTest.registeredAndLoggedIn(server);
        DatabaseV2 legacy = new DatabaseV2(app); // what the app's earlier version left on the device
        legacy.insertCategory("Legacy", "-");
        legacy.insertProject("Old trip", 500, 0);
        // One movement linking the legacy category to the legacy project, which restored() later
        // expects back as 42.5 Legacy Old trip.
        legacy.insertMovement(42.5, "-", "old receipt", "2020/05/04", "10:30 am", "Legacy", "Old trip");
        legacy.close();
        AppStart.launch(); // start-up: subscription check, sync, then the first server backup
        // The first server backup has to exist before the local data is wiped.
        assertTrue(until(() -> backupsOnServer() == 1));
        // Removes the database named database; restored() is asserted empty below, so any rows it
        // returns later can only come from the server backup.
        app.deleteDatabase("database");

        // Settings item 0 opens the profile.
        SyncTest.settings(AppStart.launch(), 0);
        Activity profile = SyncTest.next(ActivityProfile.class);
        // Four taps on the subscription end text open the backup list.
        for (int i = 0; i < 4; i++) profile.findViewById(R.id.textSubscriptionFinish).performClick();
        assertTrue(until(() -> dialog() != null && dialog().findViewById(R.id.listBackups) != null));
        ListView list = dialog().findViewById(R.id.listBackups);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        // Tapping the backup first asks for confirmation, and nothing is restored until OK.
        assertEquals(app.getString(R.string.message_question_04), ((TextView) dialog().findViewById(R.id.textBody)).getText().toString());
        assertEquals(List.of(), restored());
        dialog().findViewById(R.id.buttonOk).performClick();
        // The restored movement joins back to its category and project names.
        assertTrue(until(() -> restored().equals(List.of("42.5 Legacy Old trip"))));

        // asked again with the server gone: its error shows, and no list is built from the missing answer
        server.stop();
        // Dialogs shown after this count are the ones the failed request produced.
        int dialogs = ShadowDialog.getShownDialogs().size();
        profile.findViewById(R.id.textSubscriptionFinish).performClick();
        assertTrue(until(() -> SyncTest.serverErrorShown(dialogs)));
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(dialogs).noneMatch(d -> d.findViewById(R.id.listBackups) != null));
    }

    @Test
    public void resetWhileLoggedInClearsTheServerToo() {
        Activity main = SyncTest.registeredAndLoggedIn(server);
        AppStart.addRecord(main, R.id.buttonAddExpense, "12.5");
        // Waits until sync has pushed the record to the server before resetting.
        assertTrue(until(() -> server.rows("movements").size() == 1));
        // Settings item 4 opens the database screen.
        SyncTest.settings(main, 4);
        Activity database = SyncTest.next(ActivityDatabase.class);
        database.findViewById(R.id.buttonReset).performClick();
        dialog().findViewById(R.id.buttonOk).performClick();
        Room room = Room.Companion.database(app);
        // The reset empties movements both locally and on the server.
        assertTrue(until(() -> server.rows("movements").isEmpty() && room.DaoMovement().getAll().isEmpty()));
        // After the reset, categories are non-empty and have the same count on both sides.
        assertTrue(until(() -> !server.rows("categories").isEmpty()
                && server.rows("categories").size() == room.DaoCategory().getAll().size()));
    }

    @Test
    public void backupIsMailedThroughTheServer() throws Exception {
        BillingClient.setTestPurchase("pro_license");
        Activity main = AppStart.toHome();
        AppStart.addRecord(main, R.id.buttonAddExpense, "12.5");
        // Settings item 3 opens the database screen in this case.
        SyncTest.settings(main, 3);
        Activity database = SyncTest.next(ActivityDatabase.class);
        database.findViewById(R.id.buttonCreate).performClick();
        // Backup option 3 sends the file by mail and starts ServerApi.
        shadowOf((ListView) dialog().findViewById(R.id.listBackups)).performItemClick(3);
        Activity mail = SyncTest.next(ServerApi.class);
        // ServerApi first asks for an account through a picker started for a result.
        Intent picker = shadowOf(mail).getNextStartedActivityForResult().intent;
        // The account is built from a JSON string through zab, with an e-mail, an expiry time, an
        // identifier and no granted scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("email", "ana@mail.test").put("expirationTime", "0")
                .put("obfuscatedIdentifier", "ana@mail.test").put("grantedScopes", new JSONArray()).toString());
        // Handed back as the picker's result under the extra key googleSignInAccount.
        shadowOf(mail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        TextView message = mail.findViewById(R.id.textMessage);
        assertTrue(until(() -> app.getString(R.string.message_email_sent).equals(message.getText().toString())));
        // The server keeps each mail it sends; the first one goes to the picked account with the
        // Room backup attached.
        BackendServer.Mail sent = server.mails().get(0);
        assertEquals("ana@mail.test", sent.to());
        assertEquals("database-room.json", sent.fileName());
        // The attached file is a JSON array, and element 6 holds the movements under values.
        JSONArray movements = new JSONArray(new String(sent.file(), StandardCharsets.UTF_8)).getJSONObject(6).getJSONArray("values");
        assertEquals(12.5, movements.getJSONObject(0).getDouble("amount"), 0);
    }

    /** How many backups json_backup.php lists for the account (asked directly, as another device would). */
    private static int backupsOnServer() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/release/backups/json_backup.php").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The request body asks for get_list_backups for SyncTest.EMAIL.
                out.write(("{\"get\":\"get_list_backups\",\"email\":\"" + SyncTest.EMAIL + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // The count is the length of the answer's data array.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").length();
        } catch (Exception e) {
            // Any failure, such as a refused connection, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The legacy database's movements as "amount category project". */
    private List<String> restored() {
        List<String> rows = new ArrayList<>();
        // Both the helper and the cursor are closed when the block ends, the cursor first.
        try (DatabaseV2 legacy = new DatabaseV2(app); Cursor c = legacy.getReadableDatabase().rawQuery("SELECT m.amount, c.category_name,"
                + " p.project_name FROM movements m JOIN categories c ON c.pk_category = m.fk_category"
                + " JOIN projects p ON p.pk_project = m.fk_project", null)) {
            while (c.moveToNext()) rows.add(c.getDouble(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        return rows;
    }
}
