package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.dao.DaoProject;
import mic.app.gastosdecompras.database.entity.EntityProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static Room room() {
        return Room.Companion.database(RuntimeEnvironment.getApplication());
    }

    private static Dialog dialog() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Clicks the row whose text contains the given text (or the row at index when text is null). */
    private static void pick(ListView list, String text, int index) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text == null ? i == index : texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static Activity settings(int option) {
        Activity main = AppStart.click(AppStart.toHome(), R.id.buttonSettings);
        ListView list = main.findViewById(R.id.listSettings);
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        return AppStart.follow(main);
    }

    @Test
    public void projectsAddEditSelectDelete() {
        Activity main = AppStart.click(AppStart.toHome(), R.id.buttonProjects);
        ListView list = main.findViewById(R.id.listProjects);
        DaoProject projects = room().DaoProject();
        int before = list.getAdapter().getCount();

        AppStart.click(main, R.id.textNewProject);
        Dialog edit = dialog();
        type(edit, R.id.editProjectName, "Trip");
        type(edit, R.id.editInitialBalance, "250");
        tap(edit, R.id.buttonOk);
        EntityProject trip = projects.getValidate("Trip", 0);
        assertEquals(250d, trip.getInitialBalance(), 0);
        assertEquals(before + 1, list.getAdapter().getCount());

        pick(list, "Trip", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 1);
        edit = dialog();
        type(edit, R.id.editProjectName, "Holiday");
        tap(edit, R.id.buttonOk);
        assertEquals("Holiday", projects.get(trip.getPkProject()).getProjectName());

        pick(list, "Holiday", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 0);
        assertEquals(trip.getPkProject(), new DatabaseRepeatProcess(main).getSelectedProjectPk());

        EntityProject other = projects.getValidate("Project 1", 0);
        pick(list, "Project 1", 0);
        pick(dialog().findViewById(R.id.listMenu), null, 2);
        tap(dialog(), R.id.buttonOk);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, projects.get(other.getPkProject()).getDeleted());
        assertEquals(before, list.getAdapter().getCount());
    }
}
