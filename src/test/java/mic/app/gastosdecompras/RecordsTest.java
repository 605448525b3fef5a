package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    static Room room(Activity a) {
        return Room.Companion.database(a);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    static ListView lastList(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Home button, first category of the sign, amount, save; back to home. */
    static void add(Activity main, int button, String amount) {
        AppStart.click(main, button);
        AppStart.click(main, R.id.spinnerCategory);
        pick(lastList(R.id.listMenu), 0);
        ((EditText) main.findViewById(R.id.editAmount)).setText(amount);
        AppStart.click(main, R.id.buttonOk);
        AppStart.click(main, R.id.imageGoBack);
    }

    @Test
    public void homeShowsBalanceAndSwitchesProject() {
        Activity main = AppStart.toHome();
        System.out.println(AppStart.visibleTexts(main));
        AppStart.click(main, R.id.spinnerProject);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        pick((ListView) popup.getContentView(), 1);
        System.out.println(AppStart.visibleTexts(main));
    }

    @Test
    public void addIncomeWithCategoryDateTimeAndAmount() {
        Activity main = AppStart.toHome();
        AppStart.click(main, R.id.buttonAddIncome);
        AppStart.click(main, R.id.spinnerCategory);
        pick(lastList(R.id.listMenu), 1);
        AppStart.click(main, R.id.textDate);
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(2024, 2, 7);
        calendar.findViewById(R.id.buttonOk).performClick();
        android.support.v4.util.SimpleArrayMap<String, android.graphics.Typeface> fonts =
                ReflectionHelpers.getStaticField(com.wdullaer.materialdatetimepicker.TypefaceHelper.class, "cache");
        fonts.put("Roboto-Medium", android.graphics.Typeface.DEFAULT);
        AppStart.click(main, R.id.textTime);
        TimePickerDialog time = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("dialog_fragment_time");
        ReflectionHelpers.<TimePickerDialog.OnTimeSetListener>getField(time, "mCallback").onTimeSet(null, 15, 45, 0);
        ((EditText) main.findViewById(R.id.editAmount)).setText("150");
        AppStart.click(main, R.id.buttonOk);
        System.out.println(AppStart.visibleTexts(main) + " toast " + ShadowToast.getTextOfLatestToast());
        List<EntityMovement> all = room(main).DaoMovement().getAll();
        for (EntityMovement m : all) System.out.println(m.json(true));
    }
}
