/*
 * Robolectric tests of the reports screen, which groups records by category, and of the graph
 * opened from it. Each test builds its data through the home screen with helpers shared from
 * RecordsTest, then checks the screen's text views, Room through the DAOs, and toasts; the
 * database is closed after each test. A category's detail dialog is driven through its record
 * menu, where item 0 edits and item 1 deletes. The graph tests run in legacy graphics mode so the
 * shadow canvas records the texts and arcs the chart draws.
 */
package mic.app.gastosdecompras;

import static mic.app.gastosdecompras.RecordsTest.add;
import static mic.app.gastosdecompras.RecordsTest.dialog;
import static mic.app.gastosdecompras.RecordsTest.pick;
import static mic.app.gastosdecompras.RecordsTest.pickInDialog;
import static mic.app.gastosdecompras.RecordsTest.room;
import static mic.app.gastosdecompras.RecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdecompras.activities.ActivityGraph;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.graphics.ChartView;
import mic.app.gastosdecompras.models.ModelCategory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reports by category (filter, detail, edit, delete) and the graph. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @After
    public void tearDown() {
        AppStart.closeRoom();
    }

    /** Home with an income of 150 ("Other income") and expenses of 40 and 60 ("Clothing"), then Reports. */
    private static Activity reports() {
        Activity main = AppStart.toHome();
        add(main, R.id.buttonAddIncome, "150");
        add(main, R.id.buttonAddExpense, "40");
        add(main, R.id.buttonAddExpense, "60");
        return AppStart.click(main, R.id.buttonReports);
    }

    private static ListView rows(Activity main) {
        return main.findViewById(R.id.listReports);
    }

    @Test
    public void reportGroupsRecordsByCategoryAndFilters() {
        Activity main = reports();
        assertEquals("Expenses", text(main, R.id.spinnerFilter));
        // Expenses is the default filter, and both expenses are Clothing, so there is one row
        // worth 40 + 60 = 100.
        assertEquals(1, rows(main).getCount());
        assertEquals("$ 100.00", text(main, R.id.textBalance));

        AppStart.click(main, R.id.spinnerFilter);
        // Menu item 2 is All, which shows both the income and the expense category.
        pickInDialog(R.id.listMenu, 2);
        assertEquals("All", text(main, R.id.spinnerFilter));
        assertEquals(2, rows(main).getCount());
        // The income total includes 5,000 that was already there after start-up on top of the 150
        // added; balance = 5,150 - 100 = 5,050.
        assertEquals("$ 5,150.00", text(main, R.id.textIncome));
        assertEquals("$ 100.00", text(main, R.id.textExpense));
        assertEquals("$ 5,050.00", text(main, R.id.textBalance));

        AppStart.click(main, R.id.spinnerFilter);
        // Item 0 shows incomes only, so the balance is the income total alone.
        pickInDialog(R.id.listMenu, 0);
        assertEquals(1, rows(main).getCount());
        assertEquals("$ 5,150.00", text(main, R.id.textBalance));
    }

    @Test
    public void reportDetailEditsARecordInRoom() {
        Activity main = reports();
        // Tapping the Clothing row opens its detail dialog, which lists both expenses.
        pick(rows(main), 0);
        Dialog detail = dialog();
        ListView records = detail.findViewById(R.id.listDetail);
        assertEquals(2, records.getCount());
        // The detail total shows the plain double's text, not the currency format used on the
        // screen.
        assertEquals("100.0", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());

        EntityMovement first = (EntityMovement) records.getItemAtPosition(0);
        pick(records, 0);
        // Item 0 opens the edit dialog, and dialog() then returns that newest dialog.
        pickInDialog(R.id.listMenu, 0);
        ((EditText) dialog().findViewById(R.id.editAmount)).setText("70");
        dialog().findViewById(R.id.buttonOk).performClick();
        EntityMovement edited = room(main).DaoMovement().get(first.getPkMovement());
        assertEquals(70.0, edited.getAmount(), 0);
        assertEquals("Clothing", room(main).DaoCategory().get(edited.getFkCategory()).getCategoryName());
        // The detail refreshes after saving: 70 + 60 = 130.
        assertEquals("130.0", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());

        pick(records, 0);
        pickInDialog(R.id.listMenu, 0);
        Dialog edit = dialog();
        edit.findViewById(R.id.spinnerCategory).performClick();
        // Category item 3 is Food; moving the record out of Clothing removes it from this detail.
        pickInDialog(R.id.listMenu, 3);
        assertEquals("Food", ((TextView) edit.findViewById(R.id.spinnerCategory)).getText().toString());
        edit.findViewById(R.id.buttonOk).performClick();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        EntityMovement saved = room(main).DaoMovement().get(first.getPkMovement());
        assertEquals(70.0, saved.getAmount(), 0);
        assertEquals("Food", room(main).DaoCategory().get(saved.getFkCategory()).getCategoryName());
        assertEquals(1, records.getCount());
        // Only the 60 expense is left in the Clothing detail.
        assertEquals("60.0", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());

        // a tap on the row left opens that row's record
        int other = ((EntityMovement) records.getItemAtPosition(0)).getPkMovement();
        pick(records, 0);
        pickInDialog(R.id.listMenu, 0);
        ((EditText) dialog().findViewById(R.id.editAmount)).setText("65");
        dialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(65.0, room(main).DaoMovement().get(other).getAmount(), 0);
        assertEquals(70.0, room(main).DaoMovement().get(first.getPkMovement()).getAmount(), 0);
        // Only the remaining record changed: the total is its new 65, and the moved record stays
        // at 70.
        assertEquals("65.0", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());
        // Closing the detail refreshes the report, which now has Clothing and Food rows with a
        // balance of 70 + 65 = 135.
        detail.findViewById(R.id.buttonOk).performClick();
        assertEquals(2, rows(main).getCount());
        assertEquals("$ 135.00", text(main, R.id.textBalance));
    }

    @Test
    public void reportDetailDeletesARecord() {
        Activity main = reports();
        pick(rows(main), 0);
        Dialog detail = dialog();
        ListView records = detail.findViewById(R.id.listDetail);
        int pk = ((EntityMovement) records.getItemAtPosition(0)).getPkMovement();
        pick(records, 0);
        // Item 1 asks for deletion, and OK confirms it.
        pickInDialog(R.id.listMenu, 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        // Lets posted and delayed main-thread work run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(room(main).DaoMovement().get(pk));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, records.getCount());
        assertEquals("60.0", ((TextView) detail.findViewById(R.id.textTotal)).getText().toString());
        // The report row behind the detail also drops to the remaining 60.
        assertEquals(60.0, ((ModelCategory) rows(main).getItemAtPosition(0)).getAmount(), 0);
        assertEquals("$ 60.00", text(main, R.id.textBalance));

        pick(records, 0);
        pickInDialog(R.id.listMenu, 1);
        dialog().findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Deleting the category's last record closes the detail and empties the report.
        assertFalse(detail.isShowing());
        assertEquals(0, rows(main).getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void graphDrawsTheCategoriesOfTheReportSign() {
        ShadowCanvas drawn = drawGraph(reports());
        List<String> texts = texts(drawn);
        assertTrue(texts.contains("Clothing"));
        // The expense total, the project title and no income category are drawn, and the arc paint
        // history counts two draws.
        assertTrue(texts.contains("$ 100.00"));
        assertTrue(texts.contains("Project 1"));
        assertFalse(texts.contains("Other income"));
        assertEquals(2, drawn.getArcPaintHistoryCount());
    }

    /** Project 2 selected, with expenses of 12.60 and 7.80 ("Clothing"): the graph is titled with its name, one whole slice of 100 %. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void graphOfTheSelectedProject() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.spinnerProject);
        // The project spinner opens a popup window, and its list item 1 selects Project 2.
        pick((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), 1);
        add(main, R.id.buttonAddExpense, "12.60");
        add(main, R.id.buttonAddExpense, "7.80");
        // 12.60 + 7.80 fall in one category, so its share is 100 %.
        ShadowCanvas drawn = drawGraph(AppStart.click(main, R.id.buttonReports));
        assertTrue(texts(drawn).contains("Project 2"));
        assertTrue(texts(drawn).contains("% 100"));
        // A whole slice sweeps 360 degrees.
        assertEquals(360, drawn.getDrawnArc(0).sweepAngle, 0.01);
    }

    /** Opens the graph of the report's sign and draws its chart on a 1000 x 800 canvas. */
    private static ShadowCanvas drawGraph(Activity main) {
        Activity graph = AppStart.click(main, R.id.buttonGraph);
        assertEquals(ActivityGraph.class, graph.getClass());
        // The report passes its sign to the graph as an extra; here it is -, the expense sign.
        assertEquals("-", graph.getIntent().getStringExtra("sign"));
        // The chart is the first child of the activity's content frame.
        View chart = ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(chart instanceof ChartView);

        // Laid out by hand to a fixed size, and drawn onto a bitmap canvas whose shadow records
        // each draw call.
        chart.layout(0, 0, 1000, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas drawn) {
        List<String> texts = new ArrayList<>();
        // Drawn texts in draw order, one per text event.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) texts.add(drawn.getDrawnTextEvent(i).text);
        return texts;
    }
}
