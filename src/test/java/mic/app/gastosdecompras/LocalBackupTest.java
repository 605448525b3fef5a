/*
 * Robolectric tests of backups kept on the device, driven through the app's own screens from Home
 * to Settings to the Database screen. Before each test, Home records an income of 100 and an
 * expense of 40, so every backup checked here should hold two movement rows. The helpers build on
 * one another: openDatabase reaches the Database screen, onDevice picks the device entry of the
 * Create or Search dialog, search waits for the dialog listing the backups it found, and restore
 * picks one of them and confirms it. Files are read straight from the backups directory to check
 * what the app wrote.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.utils.Functions;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    /**
     * The Home activity; every helper starts from it, and reopen comes back to it.
     */
    private Activity main;
    private File backups;

    @Before
    public void recordTwo() {
        main = AppStart.toHome();
        AppStart.addRecord(main, R.id.buttonAddIncome, "100");
        AppStart.addRecord(main, R.id.buttonAddExpense, "40");
        // Device backups land in this directory, so the tests read and delete files in it
        // directly.
        backups = new File(main.getExternalFilesDir(null), "backups");
    }

    @After
    public void close() {
        // Runs after every test, because each test opens the database through Room.
        AppStart.closeRoom();
    }

    /** Home, Settings, Database (the fourth entry when logged out). */
    private Activity openDatabase() {
        AppStart.click(main, R.id.buttonSettings);
        shadowOf((ListView) main.findViewById(R.id.listSettings)).performItemClick(3);
        // follow returns the activity the click led to, and the assertion fails early if position
        // 3 is not the Database entry.
        Activity database = AppStart.follow(main);
        assertEquals(ActivityDatabase.class, database.getClass());
        return database;
    }

    /** Picks the device entry of the Create or Search dialog. */
    private void onDevice(Activity database, int button) {
        AppStart.click(database, button);
        // Position 0 is the device; CloudBackupTest picks 1 for Drive and 2 for Dropbox in the
        // same dialog.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).performItemClick(0);
        AppStart.follow(database);
    }

    /** Searches the device and waits for the list of found backups. */
    private Dialog search(Activity database) throws InterruptedException {
        onDevice(database, R.id.buttonSearch);
        // Polls up to 200 times, each time idling 100 ms of looper time and then sleeping 50 ms,
        // until the result dialog, the one with Delete all, appears; on timeout the caller gets
        // whatever dialog was shown last.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().findViewById(R.id.buttonDeleteAll) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns -1 when the file is not listed, and restore would then click position -1.
     */
    private static int position(ListView list, String fileName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ModelFileBackup) list.getAdapter().getItem(i)).getFileName().equals(fileName)) return i;
        }
        return -1;
    }

    @Test
    public void createdBackupIsFoundAndAllAreDeleted() throws Exception {
        Activity database = openDatabase();
        onDevice(database, R.id.buttonCreate);
        // The Create dialog shows the directory it wrote to.
        assertEquals(backups.getAbsolutePath(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());
        JSONArray tables = new JSONArray(new String(Files.readAllBytes(new File(backups, "backup.json").toPath())));
        // The test relies on the export keeping movements as its seventh table, at index 6.
        assertEquals("movements", tables.getJSONObject(6).getString("table"));
        assertEquals(2, tables.getJSONObject(6).getJSONArray("values").length());

        Dialog found = search(database);
        assertTrue(position(found.findViewById(R.id.listBackups), "backup.json") >= 0);
        found.findViewById(R.id.buttonDeleteAll).performClick();
        AppStart.follow(database);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppStart.follow(database);
        // This expects the directory to still exist but be empty, because list() would return null
        // if it were gone.
        assertEquals(0, backups.list().length);
    }

    /** Searches the device, picks that backup and confirms its restore; returns the title of the dialog that follows. */
    private String restore(Activity database, String fileName) throws InterruptedException {
        ListView list = search(database).findViewById(R.id.listBackups);
        shadowOf(list).performItemClick(position(list, fileName));
        AppStart.follow(database);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppStart.follow(database);
        // The title of the dialog after the confirmation tells whether the restore worked or was
        // refused.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleDialog)).getText().toString();
    }

    @Test
    public void restoreBringsBackRecordsAfterWipe() throws Exception {
        Activity database = openDatabase();
        onDevice(database, R.id.buttonCreate);
        Room room = Room.Companion.database(main);
        // a backup cut short: refused, and the records stay
        Files.write(new File(backups, "cut.json").toPath(), "[{\"table\":\"users\"".getBytes());
        // The attention message means the restore was refused, and both counts below show nothing
        // was touched.
        assertEquals(database.getString(R.string.message_attention_04), restore(database, "cut.json"));
        assertEquals(2, room.DaoMovement().getAll().size());
        assertEquals(1, room.DaoUser().getAll().size());

        List<EntityMovement> saved = room.DaoMovement().getAll();
        // Movements are deleted through the DAO instead of Reset, so the one user row stays and
        // can be checked after the restore.
        room.DaoMovement().delete(saved);
        assertEquals(0, room.DaoMovement().getAll().size());

        // The information message means the restore succeeded; two movements come back and there
        // is still one user.
        assertEquals(database.getString(R.string.message_information_02), restore(database, "backup.json"));
        assertEquals(2, room.DaoMovement().getAll().size());
        assertEquals(1, room.DaoUser().getAll().size());

        database.finish();
        main.onBackPressed();
        AppStart.click(AppStart.follow(main), R.id.buttonList);
        // The record list on Home also shows two rows, so the restore reaches the screens and not
        // only Room.
        assertEquals(2, ((ListView) main.findViewById(R.id.listRecords)).getAdapter().getCount());
    }

    @Test
    public void automaticBackupIsWrittenOncePerDay() throws Exception {
        // If getDate returns a date written with slashes, such as 2024/03/07, the daily file is
        // named database-2024-03-07.json.
        String date = new Functions(main).getDate();
        File daily = new File(backups, "database-" + date.replace('/', '-') + ".json");
        assertFalse(daily.exists());
        Activity database = openDatabase();
        // Opening the Database screen is enough to write today's backup.
        assertTrue(daily.exists());
        assertEquals(2, new JSONArray(new String(Files.readAllBytes(daily.toPath())))
                .getJSONObject(6).getJSONArray("values").length());
        // The preference keeps the date string as getDate returned it, slashes included.
        assertEquals(date, main.getSharedPreferences("store_values", Context.MODE_PRIVATE).getString("last_backup_date", ""));
        assertTrue(((TextView) database.findViewById(R.id.textLastBackup)).getText().toString()
                .contains(database.getString(R.string.database_backup_last)));

        assertTrue(daily.delete());
        database = reopen(database);
        // A second opening on the same day does not write the file again, even though it was
        // deleted.
        assertFalse(daily.exists());
        main.getSharedPreferences("store_values", Context.MODE_PRIVATE).edit().remove("automatic_backup_daily").apply(); // a day later
        AppStart.click(database, R.id.checkBackup); // unticked: none now, nor at the next opening
        assertFalse(daily.exists());
        reopen(database);
        assertFalse(daily.exists());
    }

    /**
     * Finishes Database, backs out to Home, and opens Database again, so the screen's opening
     * steps run once more.
     */
    private Activity reopen(Activity database) {
        database.finish();
        main.onBackPressed();
        AppStart.follow(main);
        return openDatabase();
    }
}
