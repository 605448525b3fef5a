/*
 * Robolectric tests of the Home balance and project switch, the add-record form with its category,
 * date and time, the record list with its filter and totals, and editing and deleting from that
 * list. Each test starts the app with AppStart.toHome, works only through the views, and then
 * checks Room through its DAOs, so the UI and the stored movements are compared in the same test.
 * The static helpers take the Activity in use and the id of a view, and the list helpers run the
 * main looper after each click so that posted work finishes first. Balances are checked as
 * formatted text, for example "$ 5,000.00".
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Balance and project on Home, add records (with category, date, time), list, filter, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @After
    public void tearDown() {
        // Runs after every test; each one opens the database again through room().
        AppStart.closeRoom();
    }

    static Room room(Activity a) {
        // Called afresh on every check rather than kept in a field, so it always reflects the
        // Activity passed in.
        return Room.Companion.database(a);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Dialog dialog() {
        // This is simply the last dialog shown, so callers must first trigger the step that opens
        // the one they expect.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a row of a list (of a dialog, a popup or the screen) and runs the looper. */
    static void pick(ListView list, int position) {
        // Passes a real row view and the adapter's item id, so listeners that read either one get
        // actual values; the one second of idle time lets the work the click posted finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void pickInDialog(int listId, int position) {
        pick(dialog().findViewById(listId), position);
    }

    /** From Home: add-record button, first category of its list, amount, save, then back to Home. */
    static void add(Activity main, int button, String amount) {
        AppStart.click(main, button);
        AppStart.click(main, R.id.spinnerCategory);
        // Position 0 is the first category listed for the sign of the button that was pressed.
        pickInDialog(R.id.listMenu, 0);
        type(main, R.id.editAmount, amount);
        AppStart.click(main, R.id.buttonOk);
        AppStart.click(main, R.id.imageGoBack);
    }

    static int selectedProject(Activity a) {
        // Reads the project returned by getBySubscriptionSelected(0) and returns its key; saved
        // records are compared with it through fkProject.
        return room(a).DaoProject().getBySubscriptionSelected(0).getPkProject();
    }

    @Test
    public void homeShowsBalanceOfSelectedProjectAndSwitchesProject() {
        Activity main = AppStart.toHome();
        assertEquals("Project 1", text(main, R.id.spinnerProject));
        // Project 1 starts at 5,000 with no records, so the final balance equals its starting
        // amount.
        assertEquals("$ 5,000.00", text(main, R.id.textBalanceFinal));

        AppStart.click(main, R.id.spinnerProject);
        // The project selector opens a PopupWindow, not a Dialog, so the popup is taken from the
        // application shadow.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        pick((ListView) popup.getContentView(), 1);

        assertEquals("Project 2", text(main, R.id.spinnerProject));
        assertEquals("Project 2", room(main).DaoProject().get(selectedProject(main)).getProjectName());
        assertEquals("$ 10,000.00", text(main, R.id.textBalanceInitial));
        // Project 2 starts at 10,000 and has no records, so its initial and final balances match.
        assertEquals("$ 10,000.00", text(main, R.id.textBalanceFinal));
    }

    @Test
    public void addIncomeWithCategoryDateTimeAndAnExpenseThenHomeBalance() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.buttonAddIncome);
        AppStart.click(main, R.id.spinnerCategory);
        pickInDialog(R.id.listMenu, 2);
        assertEquals("Sales", text(main, R.id.spinnerCategory));
        AppStart.click(main, R.id.textDate);
        Dialog calendar = dialog();
        ((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(2024, 2, 7);
        calendar.findViewById(R.id.buttonOk).performClick();
        AppStart.click(main, R.id.textTime);
        TimePickerDialog time = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("dialog_fragment_time");
        // The listener is read from the dialog's mCallback field and called with 15:45, which the
        // form shows in twelve-hour time as "03:45 pm".
        ReflectionHelpers.<TimePickerDialog.OnTimeSetListener>getField(time, "mCallback").onTimeSet(null, 15, 45, 0);
        assertEquals("03:45 pm", text(main, R.id.textTime));
        type(main, R.id.editAmount, "150");
        AppStart.click(main, R.id.buttonOk);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // After saving, the form stays open with the amount cleared, ready for the next record.
        assertEquals("", text(main, R.id.editAmount));
        List<EntityMovement> saved = room(main).DaoMovement().getAll();
        assertEquals(1, saved.size());
        EntityMovement income = saved.get(0);
        assertEquals(150.0, income.getAmount(), 0);
        assertEquals("+", income.getSign());
        assertEquals("Sales", room(main).DaoCategory().get(income.getFkCategory()).getCategoryName());
        assertEquals("2024-03-07", income.getDate());
        assertEquals("03:45 pm", income.getHour());
        assertEquals(selectedProject(main), (int) income.getFkProject());

        AppStart.click(main, R.id.imageGoBack);
        add(main, R.id.buttonAddExpense, "40");
        assertEquals("-", room(main).DaoMovement().getList(selectedProject(main), "-").get(0).getSign());
        assertEquals("$ 150.00", text(main, R.id.textIncome));
        assertEquals("$ 40.00", text(main, R.id.textExpense));
        // Worked through: 5,000 opening balance + 150 income − 40 expense = 5,110.
        assertEquals("$ 5,110.00", text(main, R.id.textBalanceFinal));
    }

    /** On a tablet held sideways Home stays beside the form, and its balance counts each record as it is saved. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletHomeBesideTheFormCountsTheSavedRecord() {
        Activity main = AppStart.toHome();
        // With the sw600dp-land qualifier, Home's totals are in the same activity as the form, so
        // no go-back step comes before the check.
        AppStart.click(main, R.id.buttonAddIncome);
        AppStart.click(main, R.id.spinnerCategory);
        pickInDialog(R.id.listMenu, 0);
        type(main, R.id.editAmount, "150");
        AppStart.click(main, R.id.buttonOk);
        assertEquals("$ 150.00", text(main, R.id.textIncome));
    }

    @Test
    public void addRecordRefusesMissingCategoryAndEmptyAmount() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.buttonAddExpense);
        type(main, R.id.editAmount, "25");
        // No category has been picked yet, so saving is refused before the amount is looked at.
        AppStart.click(main, R.id.buttonOk);
        assertEquals("Category not found", ShadowToast.getTextOfLatestToast());

        AppStart.click(main, R.id.spinnerCategory);
        pickInDialog(R.id.listMenu, 0);
        type(main, R.id.editAmount, "");
        AppStart.click(main, R.id.buttonOk);
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stored a movement.
        assertTrue(room(main).DaoMovement().getAll().isEmpty());
    }

    @Test
    public void createCategoryFromAddRecordScreen() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.buttonAddExpense);
        AppStart.click(main, R.id.imageAddCategory);
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.editCategory)).setText("Garden");
        create.findViewById(R.id.buttonOk).performClick();
        assertFalse(create.isShowing());
        // A category created from the expense form gets the "-" sign.
        assertEquals("-", room(main).DaoCategory().getByName(0, "Garden", "-").getSign());

        AppStart.click(main, R.id.imageAddCategory);
        ((EditText) dialog().findViewById(R.id.editCategory)).setText("Garden");
        dialog().findViewById(R.id.buttonOk).performClick();
        // A second category with the same name is refused, and the dialog stays open, so the test
        // dismisses it.
        assertEquals("This category already exists", ShadowToast.getTextOfLatestToast());
        dialog().dismiss();

        AppStart.click(main, R.id.spinnerCategory);
        ListView categories = dialog().findViewById(R.id.listMenu);
        for (int i = 0; i < categories.getCount(); i++) {
            // The new category's position in the list isn't fixed, so the row is found by its
            // text.
            if (categories.getItemAtPosition(i).toString().contains("Garden")) pick(categories, i);
        }
        assertEquals("Garden", text(main, R.id.spinnerCategory));
    }

    @Test
    public void listAndFilterRecordsWithTotals() {
        Activity main = AppStart.toHome();
        add(main, R.id.buttonAddIncome, "150");
        add(main, R.id.buttonAddExpense, "40");
        // An expense a logged-in user deleted offline stays in Room, flagged, until the next sync.
        add(main, R.id.buttonAddExpense, "30");
        // Index 2 is the third record added, the 30 expense, as the next assertion checks.
        EntityMovement deleted = room(main).DaoMovement().getAll().get(2);
        assertEquals(30.0, deleted.getAmount(), 0);
        deleted.setLocalDeleted(1);
        room(main).DaoMovement().update(deleted);
        AppStart.click(main, R.id.buttonList);
        ListView list = main.findViewById(R.id.listRecords);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("All", text(main, R.id.spinnerFilter));
        // The flagged 30 is neither listed nor counted: 150 − 40 = 110.
        assertEquals("$ 110.00", text(main, R.id.textTotal));

        AppStart.click(main, R.id.spinnerFilter);
        pickInDialog(R.id.listMenu, 1);
        assertEquals("Incomes", text(main, R.id.spinnerFilter));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("$ 150.00", text(main, R.id.textTotal));

        AppStart.click(main, R.id.spinnerFilter);
        // Position 2 shows expenses only, and their total is shown as a negative amount.
        pickInDialog(R.id.listMenu, 2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("-", ((EntityMovement) list.getAdapter().getItem(0)).getSign());
        assertEquals("-$ 40.00", text(main, R.id.textTotal));

        AppStart.click(main, R.id.imageGoBack);
        // Home shows 40 rather than 70, so it also leaves out the flagged row.
        assertEquals("$ 40.00", text(main, R.id.textExpense));
    }

    /** Offline, the edit is kept locally with local_update=1 (to be sent later) after the app's server-error message. */
    @Test
    public void editRecordFromListOfflineIsKeptLocally() {
        Activity main = AppStart.toHome();
        add(main, R.id.buttonAddIncome, "150");
        AppStart.click(main, R.id.buttonList);
        pick(main.findViewById(R.id.listRecords), 0);
        // In a row's menu, entry 0 is edit and entry 1 is delete.
        pickInDialog(R.id.listMenu, 0);
        Dialog edit = dialog();
        assertEquals("Edit income", ((TextView) edit.findViewById(R.id.titleDialog)).getText().toString());
        ((EditText) edit.findViewById(R.id.editAmount)).setText("200");
        ((EditText) edit.findViewById(R.id.editDescription)).setText("bonus");
        // A null active network makes the device look offline when the edit is saved.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        edit.findViewById(R.id.buttonOk).performClick();

        assertFalse(edit.isShowing());
        assertEquals("Server error", ((TextView) dialog().findViewById(R.id.titleDialog)).getText().toString());
        EntityMovement movement = room(main).DaoMovement().getAll().get(0);
        assertEquals(200.0, movement.getAmount(), 0);
        assertEquals("bonus", movement.getDetail());
        assertEquals(1, movement.getLocalUpdate());
        // The list total follows the edited amount right away.
        assertEquals("$ 200.00", text(main, R.id.textTotal));
    }

    @Test
    public void deleteRecordFromList() {
        Activity main = AppStart.toHome();
        add(main, R.id.buttonAddIncome, "150");
        // The key is read before deleting so that get can show afterwards that the row is gone.
        int pk = room(main).DaoMovement().getAll().get(0).getPkMovement();
        AppStart.click(main, R.id.buttonList);
        pick(main.findViewById(R.id.listRecords), 0);
        pickInDialog(R.id.listMenu, 1);
        assertEquals("Do you want to delete this record?",
                ((TextView) dialog().findViewById(R.id.textBody)).getText().toString());
        dialog().findViewById(R.id.buttonOk).performClick();
        // Lets the delete and its toast finish before Room and the list are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(room(main).DaoMovement().get(pk));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.listRecords)).getAdapter().getCount());
        // With no records left, the list total reads zero.
        assertEquals("$ 0.00", text(main, R.id.textTotal));
    }
}
