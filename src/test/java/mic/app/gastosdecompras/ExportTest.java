/*
 * Robolectric tests that export the record list and the report to files in the app's documents
 * folder, first as XLS and then as CSV, and check what was written. Before each test a pro
 * purchase is set and three records are added (an income of 100 and expenses of 40 and 15);
 * afterwards the purchase is cleared and the database closed. share drives the share dialog, picks
 * a format and returns the saved file, whose path the last dialog shows. sum totals one numeric
 * column over the sheet's data rows, which start below five leading rows.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private Activity main;

    @Before
    public void buyAndRecord() {
        // Set before the home screen is reached, so the app starts with this purchase;
        // clearPurchase resets it afterwards.
        BillingClient.setTestPurchase("pro_license");
        main = AppStart.toHome();
        // The tests depend on these totals: income 100, expenses 40 + 15 = 55.
        AppStart.addRecord(main, R.id.buttonAddIncome, "100");
        AppStart.addRecord(main, R.id.buttonAddExpense, "40");
        AppStart.addRecord(main, R.id.buttonAddExpense, "15");
    }

    @After
    public void clearPurchase() {
        // Cleared so later tests do not start with the purchase.
        BillingClient.setTestPurchase(null);
        AppStart.closeRoom();
    }

    /** Shares the screen's list to the device in that format (null keeps the shown one); returns the saved document. */
    private File share(String format) {
        AppStart.click(main, R.id.buttonShare);
        Dialog share = ShadowDialog.getLatestDialog();
        // The format list is opened only when a format is given; item 0 is XLS and any other value
        // picks item 1, which is CSV in these tests.
        if (format != null) {
            share.findViewById(R.id.spinnerFormat).performClick();
            shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(format.equals("XLS") ? 0 : 1);
        }
        // The spinner must show the picked format, or XLS when nothing was picked.
        assertEquals(format == null ? "XLS" : format, ((TextView) share.findViewById(R.id.spinnerFormat)).getText().toString());
        share.findViewById(R.id.buttonOk).performClick();
        AppStart.follow(main);
        // The path of the saved file is read from the first text line of the newest dialog.
        File file = new File(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLine1)).getText().toString());
        // Exports go to a documents folder under the app's external files dir.
        assertEquals(new File(main.getExternalFilesDir(null), "documents"), file.getParentFile());
        return file;
    }

    /**
     * Data rows start at row 5, and every cell from there down must be numeric or the NumberCell
     * cast throws; with the setup records, column 6 of the list sums to 40 + 15 = 55.
     */
    private static double sum(Sheet sheet, int column) {
        double total = 0;
        for (int row = 5; row < sheet.getRows(); row++) {
            total += ((NumberCell) sheet.getCell(column, row)).getValue();
        }
        return total;
    }

    @Test
    public void recordListExportsToDeviceAsXlsAndCsv() throws Exception {
        Room room = Room.Companion.database(main);
        // The third stored record gets a detail with a double quote and a comma, the two
        // characters CSV has to quote.
        EntityMovement pipe = room.DaoMovement().getAll().get(2);
        pipe.setDetail("6\" pipe, x");
        room.DaoMovement().update(pipe);
        AppStart.click(main, R.id.buttonList);
        File xls = share(null);
        assertTrue(xls.getName().endsWith(".xls"));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals(main.getString(R.string.title_list), sheet.getCell(0, 0).getContents());
        // Five leading rows, then one row per record: 8 - 5 = 3.
        assertEquals(3, sheet.getRows() - 5);
        // Column 5 holds incomes and column 6 holds expenses.
        assertEquals(100, sum(sheet, 5), 0.001);
        assertEquals(55, sum(sheet, 6), 0.001);

        File csv = share("CSV");
        assertTrue(csv.getName().endsWith(".csv"));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        assertEquals(main.getString(R.string.title_list), lines.get(0));
        // The title and two more leading lines, plus three records, make 6 lines.
        assertEquals(6, lines.size());
        // The -1 limit keeps trailing empty fields, so blank last columns still count toward the
        // 9.
        assertEquals(9, lines.get(3).split(",", -1).length);
        // The quote is doubled and the field is wrapped in quotes, so 6" pipe, x is written as
        // "6"" pipe, x"; the whole list is the failure message.
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.contains(",\"6\"\" pipe, x\",")));
    }

    /** An expense saved at 00:20 ("12:20 am") keeps that hour in the list's XLS. */
    @Test
    public void recordAfterMidnightKeepsItsHourInXls() throws Exception {
        AppStart.click(main, R.id.buttonAddExpense);
        AppStart.click(main, R.id.textTime);
        // The time picker is a fragment on the framework fragment manager, found by its tag.
        TimePickerDialog time = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("dialog_fragment_time");
        // Calls the picker's stored listener directly, as if 0 h 20 min had been picked, without
        // going through the picker's views; the view argument is null.
        ReflectionHelpers.<TimePickerDialog.OnTimeSetListener>getField(time, "mCallback").onTimeSet(null, 0, 20, 0);
        ((EditText) main.findViewById(R.id.editAmount)).setText("5");
        AppStart.click(main, R.id.spinnerCategory);
        // The first category is taken so the expense can be saved.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listMenu)).performItemClick(0);
        AppStart.click(main, R.id.buttonOk);
        AppStart.click(main, R.id.imageGoBack);
        // The list now holds four records: the three from setup and this one.
        AppStart.click(main, R.id.buttonList);
        Sheet sheet = Workbook.getWorkbook(share(null)).getSheet(0);
        List<String> times = new ArrayList<>();
        // Column 2 of each data row holds the time; the 24-hour form 0:20 is expected, not 12:20.
        for (int row = 5; row < sheet.getRows(); row++) times.add(sheet.getCell(2, row).getContents());
        assertTrue(times.toString(), times.contains("0:20"));
    }

    @Test
    public void reportExportsToDeviceAsXlsAndCsv() throws Exception {
        AppStart.click(main, R.id.buttonReports);
        Sheet sheet = Workbook.getWorkbook(share(null)).getSheet(0);
        assertEquals(main.getString(R.string.title_reports), sheet.getCell(0, 0).getContents());
        // Only expenses are shown by default, and both expenses share one category, so there is
        // one data row; its name cell ends with the record count (2).
        assertEquals(1, sheet.getRows() - 5);
        assertTrue(sheet.getCell(1, 5).getContents().endsWith(" (2)"));
        // Column 2 holds the category total, 40 + 15.
        assertEquals(55, sum(sheet, 2), 0.001);

        List<String> lines = Files.readAllLines(share("CSV").toPath(), StandardCharsets.UTF_8);
        assertEquals(main.getString(R.string.title_reports), lines.get(0));
        // Three leading lines plus one category row.
        assertEquals(4, lines.size());
        // The first field is the row number, written in quotes.
        assertTrue(lines.get(3).startsWith("\"1\","));
    }
}
