package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Adding, creating a category for, and deleting a record through CustomDialog's dialogs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogsTest {

    private static View screen(Activity main) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    private static Dialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static View addIncomeScreen(Activity main) {
        screen(main).findViewById(R.id.buttonAddIncome).performClick();
        return screen(main);
    }

    @Test
    public void addIncomePicksCategoryDateAndTime() {
        Activity main = AppStart.toHome();
        Room room = Room.Companion.database(main);
        View add = addIncomeScreen(main);

        add.findViewById(R.id.spinnerCategory).performClick();
        ListView categories = latest().findViewById(R.id.listMenu);
        EntityCategory picked = (EntityCategory) categories.getAdapter().getItem(0);
        assertEquals("+", picked.getSign());
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        assertEquals(picked.getCategoryName(), ((TextView) add.findViewById(R.id.spinnerCategory)).getText().toString());

        add.findViewById(R.id.textDate).performClick();
        Dialog calendar = latest();
        ((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(2024, 2, 7);
        calendar.findViewById(R.id.buttonOk).performClick();
        assertTrue(((TextView) add.findViewById(R.id.textDate)).getText().toString().contains("2024"));

        add.findViewById(R.id.textTime).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getFragmentManager().findFragmentByTag("dialog_fragment_time"));

        ((EditText) add.findViewById(R.id.editAmount)).setText("12.5");
        add.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<EntityMovement> saved = room.DaoMovement().getAll().stream()
                .filter(m -> m.getAmount() == 12.5).collect(Collectors.toList());
        assertEquals(1, saved.size());
        assertEquals("2024-03-07", saved.get(0).getDate());
        assertEquals(picked.getPkCategory(), saved.get(0).getFkCategory());
    }

    @Test
    public void createCategoryFromAddIncome() {
        Activity main = AppStart.toHome();
        View add = addIncomeScreen(main);
        add.findViewById(R.id.imageAddCategory).performClick();
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.editCategory)).setText("Garden sales");
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(Room.Companion.database(main).DaoCategory().getAll().stream()
                .anyMatch(c -> c.getCategoryName().equals("Garden sales") && c.getSign().equals("+")));
    }

    @Test
    public void deleteRecordFromList() {
        Activity main = AppStart.toHome();
        Room room = Room.Companion.database(main);
        View add = addIncomeScreen(main);
        add.findViewById(R.id.spinnerCategory).performClick();
        ListView categories = latest().findViewById(R.id.listMenu);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ((EditText) add.findViewById(R.id.editAmount)).setText("40");
        add.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        EntityMovement movement = room.DaoMovement().getAll().stream().filter(m -> m.getAmount() == 40).findFirst().get();

        main.onBackPressed();
        screen(main).findViewById(R.id.buttonList).performClick();
        ListView records = screen(main).findViewById(R.id.listRecords);
        records.performItemClick(records.getChildAt(0), 0, 0);
        ListView menu = latest().findViewById(R.id.listMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        latest().findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(room.DaoMovement().get(movement.getPkMovement()));
    }

    @Test
    public void deviceBackupsAreListedAndOneIsPicked() throws Exception {
        Activity main = AppStart.toHome();
        File folder = new FileManager(main).getFolderBackups();
        folder.mkdirs();
        assertTrue(new File(folder, "backup.json").createNewFile());
        new SearchBackupsOnDevice(main).executeOnBackground();
        DialogBackups backups = null;
        for (int i = 0; i < 50 && backups == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            backups = (DialogBackups) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof DialogBackups).findFirst().orElse(null);
        }
        assertNotNull(backups);
        ListView list = backups.getDialog().findViewById(R.id.listBackups);
        assertEquals("backup.json", ((mic.app.gastosdecompras.models.ModelFileBackup) list.getAdapter().getItem(0)).getFileName());
        list.performItemClick(null, 0, 0);
        assertNotNull(latest().findViewById(R.id.textBody));
        assertTrue(backups.getDialog() == null || !backups.getDialog().isShowing());
    }
}
