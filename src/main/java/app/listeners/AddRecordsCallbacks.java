/*
 * Adapts the date-time picker library's time callback and the app's custom dialog callbacks onto
 * one add-records fragment, so the fragment itself need not implement these interfaces. Each
 * callback passes its arguments unchanged to a matching fragment method, and the class keeps no
 * state beyond that fragment reference.
 */
package app.listeners;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentAddRecords;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class AddRecordsCallbacks implements CustomDialog.OnCategory,
        TimePickerDialog.OnTimeSetListener, CustomDialog.OnUpdatedDate {
    public final FragmentAddRecords records;

    public AddRecordsCallbacks(FragmentAddRecords records) {
        this.records = records;
    }

    @Override
    public void getCategory(int id) {
        records.applyCategory(id);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int hourOfDay, int minute) {
        records.onTimeSet(view, hour, hourOfDay, minute);
    }

    @Override
    public void updated(String date) {
        records.applyDate(date);
    }
}
