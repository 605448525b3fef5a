/*
 * Robolectric tests that drive the projects screen and the settings options (categories, currency
 * format, date format, database) by clicking real views, list rows and dialogs, then check the
 * Room database or the text the record list shows. Every test starts from AppStart.toHome() and
 * moves on by clicking. After each click the paused main looper is idled so that the dialogs,
 * toasts and list refreshes it posted have run. dialog(), tap() and pick() all depend on that
 * idling. Assertions read rows through room(), which opens the same database the app writes, and
 * it is closed again after every test.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mic.app.gastosdecompras.activities.ActivityCurrencyFormat;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.dao.DaoProject;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void frames() {
        // The currency list scrolls with an animation; a frame delay lets the paused clock move on.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    @After
    public void close() {
        // Runs after every test, pass or fail, so a database handle opened by the app or by room()
        // is not carried into the next test.
        AppStart.closeRoom();
    }

    private static Room room() {
        // Built from the Robolectric application, so it reads the same database the screens write.
        // Call it after the step has been idled, so the saved rows are there.
        return Room.Companion.database(RuntimeEnvironment.getApplication());
    }

    private static Dialog dialog() {
        // One second of virtual time lets the click that opened the dialog finish showing it. If
        // nothing new was shown, the result is whatever dialog was shown last, which may be one
        // already dismissed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        // performClick runs the listener at once. The idle afterwards runs the work it posted,
        // such as dismissal, the next dialog, a toast or the list reload.
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Clicks the row whose text contains the given text (or the row at index when text is null). */
    private static void pick(ListView list, String text, int index) {
        // Builds each row afresh with getView and no convertView, so rows are found even if the
        // ListView was never laid out. With text given, the first row whose joined texts contain
        // it wins: "Project 1" would also match a row reading "Project 10". With null text only
        // position index matches, so pick(menu, null, 1) clicks the second row. The row's position
        // is passed as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text == null ? i == index : texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        // Reached when no row matches, or when index is past the end in null mode, which reports
        // "no row null".
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first walk that appends every TextView's text followed by '|'. A row holding TextViews
     * "A" and "B" gives "A|B|", so startsWith checks the first TextView and contains checks any of
     * them.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Home, Settings, then the option at that row (logged out: 0 categories, 1 currency, 2 date, 3 database). */
    private static Activity settings(Activity main, int option) {
        // The row position depends on the logged-out list, as noted above. The result is what
        // AppStart.follow gives. For the date option (2), the tests use it as the home activity
        // and read a dialog shown on it.
        AppStart.click(main, R.id.buttonSettings);
        ListView list = main.findViewById(R.id.listSettings);
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        return AppStart.follow(main);
    }

    @Test
    public void projectsAddEditSelectDelete() {
        // Opens the projects section from home. The projects ListView is read from the main
        // activity, which keeps it updated after every change.
        Activity main = AppStart.click(AppStart.toHome(), R.id.buttonProjects);
        ListView list = main.findViewById(R.id.listProjects);
        DaoProject projects = room().DaoProject();

        // A lone decimal point is read as a balance of 0.
        AppStart.click(main, R.id.textNewProject);
        Dialog edit = dialog();
        type(edit, R.id.editProjectName, "Car");
        type(edit, R.id.editInitialBalance, ".");
        tap(edit, R.id.buttonOk);
        assertEquals(0d, projects.getValidate("Car", 0).getInitialBalance(), 0);
        // Taken after "Car" has been added, so it counts Car. Adding Trip and deleting one project
        // later brings the count back to this value.
        int before = list.getAdapter().getCount();

        AppStart.click(main, R.id.textNewProject);
        edit = dialog();
        type(edit, R.id.editProjectName, "Trip");
        type(edit, R.id.editInitialBalance, "250");
        tap(edit, R.id.buttonOk);
        EntityProject trip = projects.getValidate("Trip", 0);
        assertEquals(250d, trip.getInitialBalance(), 0);
        assertEquals(before + 1, list.getAdapter().getCount());

        // In the project row menu, position 1 opens the edit dialog, 0 makes the project the
        // selected one and 2 asks to delete it, as the following steps show.
        pick(list, "Trip", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 1);
        edit = dialog();
        type(edit, R.id.editProjectName, "Holiday");
        tap(edit, R.id.buttonOk);
        // Renaming keeps the same primary key, so the row looked up by Trip's key now carries the
        // new name.
        assertEquals("Holiday", projects.get(trip.getPkProject()).getProjectName());

        pick(list, "Holiday", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 0);
        assertEquals(trip.getPkProject(), new DatabaseRepeatProcess(main).getSelectedProjectPk());

        // Holiday is the selected project at this point, so deleting Project 1 is not blocked.
        EntityProject other = projects.getValidate("Project 1", 0);
        pick(list, "Project 1", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 2);
        tap(dialog(), R.id.buttonOk);
        // Three more seconds let the delete and the list reload posted after the confirmation run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The delete only sets the deleted flag to 1. The row stays, which is why get(pk) still
        // returns it.
        assertEquals(1, projects.get(other.getPkProject()).getDeleted());
        // Worked count: before (including Car), plus 1 for Trip, minus 1 for Project 1, gives
        // before again.
        assertEquals(before, list.getAdapter().getCount());
    }

    @Test
    public void projectRulesDuplicateNameAndSelectedProject() {
        Activity main = AppStart.click(AppStart.toHome(), R.id.buttonProjects);
        ListView list = main.findViewById(R.id.listProjects);
        int before = list.getAdapter().getCount();

        AppStart.click(main, R.id.textNewProject);
        Dialog edit = dialog();
        type(edit, R.id.editProjectName, "project 2");
        tap(edit, R.id.buttonOk);
        // The name "project 2" is expected to clash with an existing project, so a toast appears
        // and the list keeps its size.
        assertEquals(main.getString(R.string.project_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(before, list.getAdapter().getCount());

        // The project currently selected, read back through DatabaseRepeatProcess.
        EntityProject selected = room().DaoProject().get(new DatabaseRepeatProcess(main).getSelectedProjectPk());
        pick(list, selected.getProjectName(), 0);
        pick(dialog().findViewById(R.id.listMenu), null, 2);
        tap(dialog(), R.id.buttonOk);
        // Confirming the delete of the selected project opens a dialog titled
        // message_delete_project instead of deleting it, so its deleted flag stays 0.
        assertEquals(main.getString(R.string.message_delete_project), ((TextView) dialog().findViewById(R.id.titleDialog)).getText().toString());
        assertEquals(0, room().DaoProject().get(selected.getPkProject()).getDeleted());
    }

    @Test
    public void categoriesAddRenameDeleteOnBothTabs() {
        Activity screen = settings(AppStart.toHome(), 0);
        ListView list = screen.findViewById(R.id.listViewCategory);
        // Each row holds the sign of a tab, the name to add and the name to rename it to. The "+"
        // tab is active on entry, and tabItem1 switches to the "-" tab.
        String[][] tabs = {{"+", "Bonus", "Gift"}, {"-", "Fuel", "Parking"}};
        for (String[] tab : tabs) {
            if (tab[0].equals("-")) AppStart.click(screen, R.id.tabItem1);
            int before = list.getAdapter().getCount();
            AppStart.click(screen, R.id.textNewCategory);
            Dialog edit = dialog();
            type(edit, R.id.editCategory, tab[1]);
            tap(edit, R.id.buttonOk);
            // Looked up by name and sign, so this also checks the category was stored on the tab's
            // own sign.
            EntityCategory added = room().DaoCategory().getByNameCoincidences(0, tab[1], tab[0]);
            assertNotNull(added);
            assertEquals(before + 1, list.getAdapter().getCount());

            pick(list, tab[1], 0);
            // In the category row menu, position 0 renames and 1 deletes, unlike the project menu.
            pick(dialog().findViewById(R.id.listMenu), null, 0);
            edit = dialog();
            type(edit, R.id.editCategory, tab[2]);
            tap(edit, R.id.buttonOk);
            assertEquals(tab[2], room().DaoCategory().get(added.getPkCategory()).getCategoryName());

            pick(list, tab[2], 0);
            pick(dialog().findViewById(R.id.listMenu), null, 1);
            tap(dialog(), R.id.buttonOk);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Soft delete again: the row stays with deleted set to 1, and the list returns to its
            // earlier count.
            assertEquals(1, room().DaoCategory().get(added.getPkCategory()).getDeleted());
            assertEquals(before, list.getAdapter().getCount());
        }
    }

    /** Back home from a settings screen, one income of 1234.5 saved through the add screen, then the record list. */
    private static Activity recordList(Activity main) {
        // Back first returns from the settings screen to home, so the add-income button and the
        // list button exist on main.
        main.onBackPressed();
        AppStart.addRecord(AppStart.follow(main), R.id.buttonAddIncome, "1234.5");
        return AppStart.click(main, R.id.buttonList);
    }

    @Test
    public void currencyFormatShowsInRecordList() {
        Activity main = AppStart.toHome();
        // Option 1 is the currency format screen, with one row per currency whose first text
        // starts with the ISO code and "(".
        Activity screen = settings(main, 1);
        ListView currencies = screen.findViewById(R.id.listView);
        int ticked = 0;
        for (String iso : new String[] {"GBP(", "EUR("}) {
            for (int i = 0; i < currencies.getAdapter().getCount(); i++) {
                View row = currencies.getAdapter().getView(i, null, currencies);
                // Clicking a matching row opens the confirmation dialog, and the OK below accepts
                // it.
                if (texts(row).startsWith(iso)) row.performClick();
            }
            tap(dialog(), R.id.buttonOk);
        }
        for (int i = 0; i < currencies.getAdapter().getCount(); i++) {
            ticked += ((CheckBox) currencies.getAdapter().getView(i, null, currencies).findViewById(R.id.checkbox)).isChecked() ? 1 : 0;
        }
        // Exactly one checkbox is ticked after picking GBP and then EUR, so a new choice replaces
        // the old one instead of adding to it.
        assertEquals(1, ticked);
        AppStart.click(screen, R.id.textFormat2);
        AppStart.click(screen, R.id.textPositionRight);
        AppStart.click(screen, R.id.switchIsoCode);
        AppStart.click(screen, R.id.spinnerDecimalNum);
        // The decimal count opens a menu dialog, and "3" is picked from it by text.
        pick(dialog().findViewById(R.id.listMenu), "3", 0);
        AppStart.click(screen, R.id.imageGoBack);
        recordList(main);
        String total = ((TextView) main.findViewById(R.id.textTotal)).getText().toString();
        // Worked value: 1234.5 with dot grouping, comma decimals and 3 decimals gives "1.234,500",
        // followed by the symbol and the ISO code on the right. The dot is escaped because
        // matches() takes a regular expression.
        assertTrue(total, total.matches("1\\.234,500 € EUR"));
    }

    /** Without the local user's row no currency is ticked, and picking one then OK changes nothing. */
    @Test
    public void currencyScreenWithoutTheUserRow() {
        Activity main = AppStart.toHome();
        // The user rows are removed after home has loaded, so the currency screen opens with no
        // user.
        room().DaoUser().deleteAll();
        Activity screen = settings(main, 1);
        assertEquals(ActivityCurrencyFormat.class, screen.getClass());
        ListView currencies = screen.findViewById(R.id.listView);
        currencies.getAdapter().getView(0, null, currencies).performClick();
        Dialog confirm = dialog();
        assertTrue(((TextView) confirm.findViewById(R.id.textBody)).getText().toString().startsWith(screen.getString(R.string.question_change_currency)));
        tap(confirm, R.id.buttonOk);
        // Confirming a currency without a user row ticks nothing and does not create a user row
        // either.
        for (int i = 0; i < currencies.getAdapter().getCount(); i++) {
            assertFalse(((CheckBox) currencies.getAdapter().getView(i, null, currencies).findViewById(R.id.checkbox)).isChecked());
        }
        assertTrue(room().DaoUser().getAll().isEmpty());
    }

    @Test
    public void dateAndTimeFormatShowInRecordList() {
        // Option 2 shows its format dialog over the home activity itself, which is why the result
        // is used as main below.
        Activity main = settings(AppStart.toHome(), 2);
        Dialog formats = dialog();
        formats.findViewById(R.id.radioDate2).performClick();
        formats.findViewById(R.id.radioTime2).performClick();
        tap(formats, R.id.buttonOk);
        recordList(main);
        ListView list = main.findViewById(R.id.listRecords);
        View row = list.getAdapter().getView(0, null, list);
        String shown = ((TextView) row.findViewById(R.id.textDate)).getText().toString();
        // The list row shows the date, then " - ", a 24-hour style hh:mm and " hrs".
        assertTrue(shown, shown.matches(".* - [0-2]\\d:[0-5]\\d hrs"));
        list.performItemClick(row, 0, 0);
        // Row menu position 0 opens a dialog whose date field uses the chosen date format:
        // letters, then two-digit and four-digit numbers separated by slashes.
        pick(dialog().findViewById(R.id.listMenu), null, 0);
        shown = ((TextView) dialog().findViewById(R.id.textDate)).getText().toString();
        assertTrue(shown, shown.matches("\\p{L}+/\\d\\d/\\d{4}"));
    }

    @Test
    public void resetDatabaseLoggedOut() {
        Activity screen = settings(AppStart.toHome(), 3);
        // Inserted straight into the database, bypassing the UI, to check that reset removes it.
        room().DaoCategory().insert(new EntityCategory("Bonus", "+"));
        AppStart.click(screen, R.id.buttonReset);
        tap(dialog(), R.id.buttonOk);
        assertNull(room().DaoCategory().getByNameCoincidences(0, "Bonus", "+"));
        // After reset the categories equal the app's default list for these arguments, and there
        // are 3 projects, as on a first start.
        assertEquals(Room.Companion.getCategories(screen, 0).size(), room().DaoCategory().getCount());
        assertEquals(3, room().DaoProject().getCount());
    }

    @Test
    public void databaseDetailsAndHiddenFill() throws InterruptedException {
        Activity screen = settings(AppStart.toHome(), 3);
        // Resetting first makes the counts in the details dialog predictable.
        AppStart.click(screen, R.id.buttonReset);
        tap(dialog(), R.id.buttonOk);
        AppStart.click(screen, R.id.buttonDetails);
        Dialog details = dialog();
        assertEquals(String.valueOf(room().DaoCategory().getCount()), ((TextView) details.findViewById(R.id.database_row_2)).getText().toString());
        assertEquals(String.valueOf(room().DaoProject().getCount()), ((TextView) details.findViewById(R.id.database_row_3)).getText().toString());
        // Row 1 counts movements, which is 0 after the reset. Rows 2 and 3 mirror the category and
        // project counts.
        assertEquals("0", ((TextView) details.findViewById(R.id.database_row_1)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.textVersion)).getText().toString().endsWith(" 13"));
        // Three taps on the version text open a confirmation dialog, whose OK starts the fill of
        // sample data.
        for (int i = 0; i < 3; i++) tap(details, R.id.textVersion);
        tap(dialog(), R.id.buttonOk);
        // The fill runs off the main thread, so this waits real time, 100 rounds of 100 ms (about
        // 10 seconds at most), idling the looper until its toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(screen.getString(R.string.message_toast_01), ShadowToast.getTextOfLatestToast());
        EntityProject project = room().DaoProject().getMin(0);
        // The fill sets a balance of 75000 on the lowest-key project and gives it 31 movements,
        // which the details dialog then shows.
        assertEquals(75000d, project.getInitialBalance(), 0);
        assertEquals(31, room().DaoMovement().getList(project.getPkProject()).size());
        AppStart.click(screen, R.id.buttonDetails);
        assertEquals("31", ((TextView) dialog().findViewById(R.id.database_row_1)).getText().toString());
        // Once the fill has run, a single tap opens a dialog titled message_attention_20.
        tap(dialog(), R.id.textVersion);
        assertEquals(screen.getString(R.string.message_attention_20), ((TextView) dialog().findViewById(R.id.titleDialog)).getText().toString());
    }
}
