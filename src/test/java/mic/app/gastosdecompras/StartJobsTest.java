/*
 * Robolectric tests for what happens at start and around it. They cover the first-run migration
 * and its seeded defaults, copying of legacy data, double-back exit, section back navigation, the
 * lock password, the corrupted-install screen, the rate/about/help rows, the website button, the
 * hidden table update and ads. Outgoing intents are never really launched. nextStarted() idles the
 * main looper and then takes the next intent recorded by the shadow application. Activities that
 * tests need are started through AppStart.start or AppStart.follow. The Room database is closed
 * before and after every test, so each one opens it again.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdecompras.activities.ActivityAppCorrupted;
import mic.app.gastosdecompras.activities.ActivityHelp;
import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityPassword;
import mic.app.gastosdecompras.activities.ActivitySplash;
import mic.app.gastosdecompras.activities.ActivityUpdateTables;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.fragments.FragmentSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Start, back navigation, the lock password, and the store/website/help/ads/hidden-update jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application of the current test. It holds the shared preferences, strings,
     * package manager and the record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void closeRoom() {
        // Runs both before and after each test, so a handle left open elsewhere cannot carry over
        // into this one.
        AppStart.closeRoom();
    }

    private SharedPreferences prefs() {
        // The "store_values" preferences, where the tests read the migrationCursorToRoom and
        // password_enabled flags.
        return app.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    private static Fragment shown(Activity main) {
        // The fragment in fragmentContainer tells which section the single main activity is
        // showing.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Opens Settings from home and taps the row at that position (logged out: 4 password, 5 rate, 6 about, 7 help). */
    private static Activity settingsRow(Activity main, int position) {
        AppStart.click(main, R.id.buttonSettings);
        ListView list = main.findViewById(R.id.listSettings);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppStart.follow(main);
    }

    private Intent nextStarted() {
        // Idling first lets a startActivity posted by the click run. Each call takes one intent
        // off the record, so it returns null once all have been read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartMigratesAndSeedsDefaults() {
        Activity main = AppStart.toHome();
        assertTrue(shown(main) instanceof FragmentHome);
        assertTrue(prefs().getBoolean("migrationCursorToRoom", false));
        Room room = Room.Companion.database(app);
        // First start fills the defaults: 73 currencies, 15 categories of which 3 are income, 3
        // projects led by "Project 1", one user row and preference row 0.
        assertEquals(73, room.DaoCurrency().getAll().size());
        List<EntityCategory> categories = room.DaoCategory().getAll();
        assertEquals(15, categories.size());
        assertEquals(3, categories.stream().filter(c -> c.getSign().equals("+")).count());
        assertTrue(categories.stream().anyMatch(c -> c.getCategoryName().equals("Food") && c.getSign().equals("-")));
        List<EntityProject> projects = room.DaoProject().getAll();
        assertEquals(3, projects.size());
        assertEquals("Project 1", projects.get(0).getProjectName());
        assertEquals(1, room.DaoUser().getAll().size());
        assertNotNull(room.DaoPreference().getPk(0));
    }

    @Test
    public void migrationCopiesLegacyProjects() {
        // A project saved in the legacy database before the first start, so the migration finds
        // data to copy.
        new DatabaseV2(app).insertProject("Legacy", 2500, 0);
        // fk_user, fk_sub_user, symbol_side, decimal_format, show_symbol, show_iso, decimal_number, date_format, time_format
        new DatabaseV2(app).insertPreferences(0, 0, 0, 0, 1, 1, 2, 1, 1);
        AppStart.toHome();
        List<EntityProject> projects = Room.Companion.database(app).DaoProject().getAll();
        // With legacy data present, only the legacy project is copied, with no default projects
        // added: 1 project instead of 3.
        assertEquals(1, projects.size());
        assertEquals("Legacy", projects.get(0).getProjectName());
        assertEquals(2500.0, projects.get(0).getInitialBalance(), 0.001);
        EntityPreference preference = Room.Companion.database(app).DaoPreference().getPk(0);
        assertEquals(1, preference.getShowSymbol());
        assertEquals(1, preference.getShowIsoCode());
    }

    @Test
    public void doubleBackExitsWithinTheDelay() {
        Activity main = AppStart.toHome();
        // The first back only shows a toast and starts a time window for a second back.
        main.onBackPressed();
        assertEquals(app.getString(R.string.message_toast_10), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After three seconds the window has closed, so the next back counts as a first back
        // again. Only the third back, pressed at once, finishes the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backArrowAndBackFromASectionReturnHome() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.buttonSettings);
        assertTrue(shown(main) instanceof FragmentSettings);
        // The arrow on the settings section puts FragmentHome back in the container.
        AppStart.click(main, R.id.imageGoBack);
        assertTrue(shown(main) instanceof FragmentHome);
        AppStart.click(main, R.id.buttonList);
        // Back from a section returns to home instead of finishing the activity.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof FragmentHome);
        assertFalse(main.isFinishing());
    }

    private static Dialog typePasswords(Activity main, String first, String second) {
        // Settings row 4 opens the password dialog. Enabling it, filling both fields and pressing
        // OK is the whole form. The dialog is returned so callers can check whether it stayed
        // open.
        settingsRow(main, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkEnabled)).performClick();
        ((EditText) dialog.findViewById(R.id.editPassword1)).setText(first);
        ((EditText) dialog.findViewById(R.id.editPassword2)).setText(second);
        dialog.findViewById(R.id.buttonOk).performClick();
        return dialog;
    }

    @Test
    public void lockPasswordGuardsTheNextStart() {
        typePasswords(AppStart.toHome(), "4321", "4321");
        // A new launch now stops at ActivityPassword before the home screen.
        Activity lock = AppStart.launch();
        assertEquals(ActivityPassword.class, lock.getClass());
        ((EditText) lock.findViewById(R.id.editPassword)).setText("1111");
        lock.findViewById(R.id.buttonOk).performClick();
        // A wrong password shows a toast and starts nothing.
        assertEquals(app.getString(R.string.message_toast_07), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        ((EditText) lock.findViewById(R.id.editPassword)).setText("4321");
        // The right password starts ActivityMain and finishes the lock screen.
        assertEquals(ActivityMain.class, AppStart.click(lock, R.id.buttonOk).getClass());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockPasswordsThatDifferAreRefused() {
        Activity main = AppStart.toHome();
        Dialog form = typePasswords(main, "4321", "4322");
        // With differing passwords the form stays open, a dialog titled password_not_match
        // appears, the flag stays off and a new launch goes straight to main.
        assertTrue(form.isShowing());
        assertEquals(app.getString(R.string.password_not_match),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleDialog)).getText().toString());
        assertFalse(prefs().getBoolean("password_enabled", false));
        assertEquals(ActivityMain.class, AppStart.launch().getClass());
    }

    /** The splash's check of its own resources finds the bundled pixel missing. */
    @Implements(Resources.class)
    public static class MissingPixel extends ShadowResources {
        @RealObject private Resources real;

        @Implementation
        protected Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
            // Only the pixel drawable fails. Every other id goes to the real Resources code.
            if (id == R.drawable.pixel) throw new Resources.NotFoundException();
            // The @Direct call reaches the real method, bypassing this shadow, which would
            // otherwise call itself.
            return reflector(Real.class, real).getDrawableForDensity(id, density, theme);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct Drawable getDrawableForDensity(int id, int density, Resources.Theme theme);
        }
    }

    @Test
    @Config(shadows = MissingPixel.class)
    public void corruptedScreenOpensTheStoreOrTheWebPage() {
        // Only created: a device does not start an activity that finished in onCreate.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        // The splash stops in onCreate, leaving the activity in CREATED, and starts the corrupted
        // screen instead.
        assertEquals(Lifecycle.State.CREATED, ((AppCompatActivity) splash).getLifecycle().getCurrentState());
        Activity corrupted = AppStart.follow(splash);
        assertEquals(ActivityAppCorrupted.class, corrupted.getClass());
        corrupted.findViewById(R.id.buttonDownload).performClick();
        // By default the shadow records any started intent, so the first tap records the store
        // intent.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=mic.app.gastosdecompras"), store.getData());

        // From here, starting an intent that nothing resolves fails, so the store intent now has
        // no handler. Only the web intent registered below, for a fake browser, resolves, and the
        // second tap falls back to it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=mic.app.gastosdecompras"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        corrupted.findViewById(R.id.buttonDownload).performClick();
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void rateAboutAndHelp() {
        Activity main = AppStart.toHome();
        settingsRow(main, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Settings row 5 asks to rate the app, and its OK opens the app's store page.
        assertEquals(Uri.parse("market://details?id=mic.app.gastosdecompras"), nextStarted().getData());

        AppStart.click(main, R.id.imageGoBack);
        settingsRow(main, 6);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_about), ((TextView) about.findViewById(R.id.titleDialog)).getText().toString());
        // The about text starts with the app name, a line break and "Version ".
        assertTrue(((TextView) about.findViewById(R.id.textLine1)).getText().toString()
                .startsWith(app.getString(R.string.app_name) + "\nVersion "));
        about.dismiss();
        AppStart.click(main, R.id.imageGoBack);
        AppStart.click(main, R.id.imageButtonAbout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The about button on home opens its own, new dialog instead of reusing the one dismissed
        // above.
        assertTrue(ShadowDialog.getLatestDialog() != about);

        AppStart.click(main, R.id.imageGoBack);
        Activity help = settingsRow(main, 7);
        assertEquals(ActivityHelp.class, help.getClass());
        help.findViewById(R.id.textWebSite).performClick();
        Intent manual = nextStarted();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        // The help manual opens in a browser with an address ending in the English language
        // parameter, which matches the test locale.
        assertTrue(manual.getDataString(), manual.getDataString().startsWith("https://docs.example/")
                && manual.getDataString().endsWith("lang=en"));
    }

    @Test
    public void websiteButtonOpensTheBrowser() {
        Intent web = nextStartedAfter(AppStart.toHome(), R.id.imageButtonWebsite);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https", web.getData().getScheme());
        assertNotNull(web.getData().getHost());
    }

    private Intent nextStartedAfter(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted();
    }

    private static int legacyMovements(SQLiteDatabase db) {
        // Counts copied movements that keep their links to the copied project and category. The
        // amount is 42.5, and the date is rewritten from day/month/year to year/month/day order.
        try (Cursor c = db.rawQuery("SELECT m.amount FROM movements m JOIN projects p ON p.pk_project = m.fk_project"
                + " JOIN categories c ON c.pk_category = m.fk_category WHERE m.amount = 42.5 AND m.date = '2020/12/25'"
                + " AND p.project_name = 'Old project' AND c.category_name = 'Old category'", null)) {
            return c.getCount();
        }
    }

    private Activity waitForMain(Activity updating) {
        // The update runs off the main thread, so each round idles one virtual second and sleeps
        // 50 ms of real time. That is about 10 seconds of real time at most, before giving up.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // When the update hands over to the next screen, it must also finish itself.
                assertTrue(updating.isFinishing());
                return AppStart.start(next);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("ActivityUpdateTables never finished");
    }

    @Test
    public void hiddenTableUpdateCopiesLegacyTablesAndReturnsToMain() {
        Activity help = settingsRow(AppStart.toHome(), 7);
        help.findViewById(R.id.textList).performClick();
        help.findViewById(R.id.textList).performClick();
        // Two taps on textList start nothing. Only the third starts the forced table update, and
        // after that each further tap starts it again.
        assertNull(nextStarted());
        help.findViewById(R.id.textList).performClick();
        Intent update = nextStarted();
        assertEquals(ActivityUpdateTables.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("force_update_tables", false));
        assertEquals(ActivityMain.class, waitForMain(AppStart.start(update)).getClass());

        // Spanish-named legacy tables, each with one row, are created to check that the update
        // copies them into the current tables.
        SQLiteDatabase db = new DatabaseV2(app).getWritableDatabase();
        db.execSQL("CREATE TABLE proyectos (proyecto TEXT, saldo_inicial REAL, activo INT)");
        db.execSQL("CREATE TABLE categorias (categoria TEXT, signo TEXT)");
        db.execSQL("CREATE TABLE movimientos (proyecto TEXT, categoria TEXT, cantidad REAL, signo TEXT, detalle TEXT, fecha TEXT, hora TEXT)");
        db.execSQL("INSERT INTO proyectos VALUES ('Old project', 100, 1)");
        db.execSQL("INSERT INTO categorias VALUES ('Old category', '-')");
        db.execSQL("INSERT INTO movimientos VALUES ('Old project', 'Old category', 42.5, '-', 'note', '25/12/2020', '10:00 am')");
        help.findViewById(R.id.textList).performClick();
        waitForMain(AppStart.start(nextStarted()));
        assertEquals(1, legacyMovements(db));
        // After the copy, old_movements exists in the legacy database.
        assertTrue(new DatabaseV2(app).isTableExists("old_movements"));

        help.findViewById(R.id.textList).performClick();
        waitForMain(AppStart.start(nextStarted()));
        // Running the update a second time still leaves exactly 1 matching movement, so the copy
        // is not repeated.
        assertEquals(1, legacyMovements(db));
    }

    @Test
    public void adsBannerOnMainAndInterstitialOnReturnHome() {
        Activity main = AppStart.toHome();
        // The banner is visible on the home screen.
        assertTrue(main.findViewById(R.id.adsBannerContainer).isShown());
        AppStart.click(main, R.id.buttonAddIncome);
        Dialog before = ShadowDialog.getLatestDialog();
        AppStart.click(main, R.id.imageGoBack);
        // Returning home from adding an income shows no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        AppStart.click(main, R.id.buttonReports);
        AppStart.click(main, R.id.imageGoBack);
        // Returning home from reports shows the interstitial, a dialog whose content starts with
        // the ad_placeholder text.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ViewGroup content = ad.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.ad_placeholder), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
