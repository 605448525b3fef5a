package mic.app.gastosdecompras;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.dropbox.ActivityDropboxLogin;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.models.ModelFileBackup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.DriveServer;
import stubs.server.DropboxServer;

/** Backups and shared exports to Google Drive and Dropbox, against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    private static final String EMAIL = "ana@mail.test", BACKUP = "database-room.json", CUT = "cut.json";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String folder = app.getString(R.string.app_folder);
    private DriveServer drive;
    private DropboxServer dropbox;

    @Before
    public void setUp() throws InterruptedException {
        BillingClient.setTestPurchase("pro_license");
        for (int i = 0; dropbox == null; i++) {
            try {
                if (drive == null) drive = DriveServer.start();
                dropbox = DropboxServer.start();
            } catch (IllegalStateException portInUse) {
                if (i == 600) throw portInUse;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        if (drive != null) drive.stop();
        if (dropbox != null) dropbox.stop();
        BillingClient.setTestPurchase(null);
        AuthActivity.result = null;
        AppStart.closeRoom();
    }

    @Test
    public void driveBackupUploadsListsAndRestoresAcrossAWipe() throws Exception {
        ActivityController<ActivityDatabase> database = databaseWithRecords();
        backUpToDrive(database.get());
        assertEquals(List.of(40.0, 100.0), amounts(new String(drive.file(folder, BACKUP), UTF_8)));

        wipe(database.get());
        pick(database.get(), R.id.buttonSearch, 1);
        signInToDrive();
        restoreFirstListed();

        // ten automatic backups of the .db kind, and a JSON backup cut short: listing keeps the eight newest
        // automatic ones, and the cut one is refused with the records left as they are
        Drive client = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), r -> r.getHeaders().setAuthorization("Bearer test")).build();
        String folderId = client.files().list().setQ("name='" + folder + "'").execute().getFiles().get(0).getId();
        for (String name : olderBackups()) client.files().create(new com.google.api.services.drive.model.File().setName(name)
                .setMimeType("text/plain").setParents(List.of(folderId)), new ByteArrayContent("text/plain", name.equals(CUT) ? "[{".getBytes(UTF_8) : new byte[1])).execute();
        pick(database.get(), R.id.buttonSearch, 1);
        signInToDrive();
        restoreListed(CUT);
        assertEquals(2, movements(app).size());
        assertTrue(until(() -> drive.file(folder, "database-2020-01-01.db") == null && drive.file(folder, "database-2020-01-02.db") == null));
        assertTrue(drive.file(folder, "database-2020-01-03.db") != null);

        wipe(database.get()); // a later backup replaces it with the records as they are then
        backUpToDrive(database.get());
        assertEquals(List.of(), amounts(new String(drive.file(folder, BACKUP), UTF_8)));
    }

    @Test
    public void dropboxBackupSignsInUploadsListsAndRestoresAcrossAWipe() throws Exception {
        ActivityController<ActivityDatabase> database = databaseWithRecords();
        pick(database.get(), R.id.buttonCreate, 2);
        signInToDropbox();
        database.pause().resume();
        String path = "/" + folder + "/" + BACKUP;
        assertTrue(until(() -> dropbox.file(path) != null));
        assertEquals(List.of(40.0, 100.0), amounts(new String(dropbox.file(path), UTF_8)));
        assertTrue(until(() -> app.getString(R.string.dropbox).equals(prefs().getString("last_backup_place", ""))));

        wipe(database.get());
        pick(database.get(), R.id.buttonSearch, 2);
        restoreFirstListed();

        // as on Drive: the eight newest automatic backups are kept, and a backup cut short leaves the records
        DbxClientV2 client = new DbxClientV2(new DbxRequestConfig("test"), dropbox.signIn(EMAIL));
        for (String name : olderBackups()) client.files().uploadBuilder("/" + folder + "/" + name)
                .uploadAndFinish(new ByteArrayInputStream(name.equals(CUT) ? "[{".getBytes(UTF_8) : new byte[1]));
        pick(database.get(), R.id.buttonSearch, 2);
        restoreListed(CUT);
        assertEquals(2, movements(app).size());
        assertNull(dropbox.file("/" + folder + "/database-2020-01-01.db"));
        assertNull(dropbox.file("/" + folder + "/database-2020-01-02.db"));
        assertTrue(dropbox.file("/" + folder + "/database-2020-01-03.db") != null);
    }

    @Test
    public void dailyAutomaticBackupGoesToDrive() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The destination setting: no screen writes it (it is read only by BackupManager.sendBackupTo).
        prefs().edit().putInt("backup_send_to", 1).apply();
        databaseWithRecords();
        Activity upload = signInToDrive();
        String name = upload.getIntent().getStringExtra("file_drive");
        assertTrue(name, name.matches("database-\\d{4}-\\d\\d-\\d\\d\\.json"));
        assertTrue(until(upload::isFinishing));
        assertArrayEquals(Files.readAllBytes(new File(app.getExternalFilesDir(null), "backups/" + name).toPath()), drive.file(folder, name));
        assertEquals(List.of(40.0, 100.0), amounts(new String(drive.file(folder, name), UTF_8)));
        assertEquals(app.getString(R.string.drive), prefs().getString("last_backup_place", ""));
    }

    @Test
    public void recordListExportIsSharedToDrive() throws Exception {
        Activity main = homeWithRecords();
        AppStart.click(main, R.id.buttonList);
        File export = share(main, 3);
        Activity upload = signInToDrive();
        assertTrue(until(() -> drive.file(folder, export.getName()) != null));
        byte[] shared = Files.readAllBytes(export.toPath());
        assertArrayEquals(shared, drive.file(folder, export.getName()));

        // the same upload once the local file is gone: the copy on Drive stays
        assertTrue(export.delete());
        main.startActivity(new Intent(upload.getIntent()));
        TextView message = signInToDrive().findViewById(R.id.textMessage);
        assertTrue(until(() -> app.getString(R.string.message_file_uploaded).equals(message.getText().toString())));
        assertArrayEquals(shared, drive.file(folder, export.getName()));
    }

    @Test
    public void reportExportIsSharedToDropboxAfterSignIn() throws Exception {
        Activity main = homeWithRecords();
        AppStart.click(main, R.id.buttonReports);
        File export = share(main, 2);
        signInToDropbox();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        database(main).pause().resume(); // the Database screen leaves the shared file's step alone
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main); // back on the screen that shared it
        assertTrue(until(() -> dropbox.file("/" + folder + "/" + export.getName()) != null));
        assertArrayEquals(Files.readAllBytes(export.toPath()), dropbox.file("/" + folder + "/" + export.getName()));
        assertNull(dropbox.file("/" + folder + "/" + BACKUP));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity homeWithRecords() {
        Activity main = AppStart.toHome();
        AppStart.addRecord(main, R.id.buttonAddIncome, "100");
        AppStart.addRecord(main, R.id.buttonAddExpense, "40");
        return main;
    }

    /** Settings → Database, with two records made first. */
    private static ActivityController<ActivityDatabase> databaseWithRecords() {
        return database(homeWithRecords());
    }

    /** Settings → Database from home; the controller lets a test bring the screen back (onResume). */
    private static ActivityController<ActivityDatabase> database(Activity home) {
        Activity main = AppStart.click(home, R.id.buttonSettings);
        ListView settings = main.findViewById(R.id.listSettings);
        settings.performItemClick(settings.getAdapter().getView(3, null, settings), 3, 3);
        return next(ActivityDatabase.class);
    }

    /** Clicks the Create or Search button and picks a destination: 1 Drive, 2 Dropbox. */
    private static void pick(Activity database, int button, int position) {
        database.findViewById(button).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    private void backUpToDrive(Activity database) throws Exception {
        pick(database, R.id.buttonCreate, 1);
        TextView message = signInToDrive().findViewById(R.id.textMessage);
        assertTrue(until(() -> app.getString(R.string.message_file_uploaded).equals(message.getText().toString())));
    }

    /** The app's own Reset (Database screen): it removes projects and categories, and with them every record. */
    private static void wipe(Activity database) {
        database.findViewById(R.id.buttonReset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(until(() -> movements(database).isEmpty()));
    }

    /** Shares the screen's list to that destination (2 Dropbox, 3 Drive); returns the exported file. */
    private File share(Activity main, int destination) {
        AppStart.click(main, R.id.buttonShare);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.spinnerSendTo).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(destination);
        String name = ((TextView) share.findViewById(R.id.textFileName)).getText().toString();
        share.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        return new File(main.getExternalFilesDir(null), "temporary/" + name);
    }

    /** Answers the Google sign-in that DriveV3 asks for with an account of that e-mail; returns the DriveV3 screen. */
    private static Activity signInToDrive() throws Exception {
        Activity drive = next(DriveV3.class).get();
        Intent picker = shadowOf(drive).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("email", EMAIL).put("expirationTime", "0")
                .put("obfuscatedIdentifier", EMAIL).put("grantedScopes", new JSONArray().put("https://www.googleapis.com/auth/drive.file")).toString());
        shadowOf(drive).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return drive;
    }

    /**
     * The Dropbox sign-in as the app meets it: its login screen starts the SDK's AuthActivity, which opens Dropbox's
     * page in the browser; the page answers with a redirect to the app's db-&lt;key&gt; scheme carrying a token of
     * the stand-in, back to AuthActivity; then the login screen comes back to the front and reads the token.
     */
    private void signInToDropbox() {
        ActivityController<ActivityDropboxLogin> login = next(ActivityDropboxLogin.class);
        ActivityController<AuthActivity> auth = next(AuthActivity.class);
        Uri page = nextStarted().getData();
        assertEquals("www.dropbox.com", page.getHost());
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2:&oauth_token_secret="
                + dropbox.signIn(EMAIL) + "&uid=1&state=" + page.getQueryParameter("state"))));
        login.pause().resume();
        assertTrue(login.get().isFinishing());
    }

    /** Automatic backups of the .db kind, one a day for ten days, and a JSON backup cut short. */
    private static List<String> olderBackups() {
        List<String> names = new ArrayList<>(List.of(CUT));
        for (int day = 1; day <= 10; day++) names.add(String.format("database-2020-01-%02d.db", day));
        return names;
    }

    /** The position of that backup in the list dialog, or -1 while there is none. */
    private static int listed(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog == null ? null : dialog.findViewById(R.id.listBackups);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ModelFileBackup backup && backup.getFileName().equals(name)) return i;
        }
        return -1;
    }

    /** Picks that backup in the list dialog and confirms its restore. */
    private void restoreListed(String name) {
        assertTrue(until(() -> listed(name) >= 0));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).performItemClick(listed(name));
        assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textBody) != null && app.getString(R.string.message_question_04)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textBody)).getText().toString())));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    /** Picks the only backup in the list dialog, confirms the restore, and waits for both records to come back. */
    private void restoreFirstListed() {
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listBackups) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).getCount() == 1));
        restoreListed(BACKUP);
        assertTrue(until(() -> movements(app).size() == 2));
        List<Double> amounts = new ArrayList<>();
        for (EntityMovement m : movements(app)) amounts.add(m.getAmount());
        amounts.sort(null);
        assertEquals(List.of(40.0, 100.0), amounts);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    private static List<EntityMovement> movements(Context context) {
        return Room.Companion.database(context).DaoMovement().getAll();
    }

    /** The record amounts in a JSON backup (the app's export: an array of {table, values}). */
    private static List<Double> amounts(String json) throws Exception {
        JSONArray tables = new JSONArray(json);
        List<Double> amounts = new ArrayList<>();
        for (int i = 0; i < tables.length(); i++) {
            if (!tables.getJSONObject(i).getString("table").equals("movements")) continue;
            JSONArray rows = tables.getJSONObject(i).getJSONArray("values");
            for (int r = 0; r < rows.length(); r++) amounts.add(rows.getJSONObject(r).getDouble("amount"));
        }
        amounts.sort(null);
        return amounts;
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        assertTrue("nothing started", until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }

    /** Waits for the app to start an activity of that type (others started before it are passed over) and starts it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent[] next = new Intent[1];
        assertTrue("no " + type.getSimpleName(), until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) next[0] = intent;
            return next[0] != null;
        }));
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** Runs the main looper until the condition holds (the clients work on their own threads), at most ~15 s. */
    private static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
