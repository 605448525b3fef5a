/*
 * Bundles four listener roles for one FragmentListRecords: time picker, custom date dialog, server
 * sync completion and swipe refresh. Each callback forwards its arguments to a matching handle
 * method on the fragment, so the fragment keeps all the state and one instance can be registered
 * with several components.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class RecordsCallbacks implements TimePickerDialog.OnTimeSetListener, CustomDialog.OnUpdatedDate,
        Services.OnFinishHasError, SwipeRefreshLayout.OnRefreshListener {
    public final FragmentListRecords records;

    public RecordsCallbacks(FragmentListRecords records) {
        this.records = records;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // All three time parts are passed on, seconds included, along with the picker view.
        records.handleTimeSet(view, hourOfDay, minute, second);
    }

    @Override
    public void updated(String date) {
        records.handleDateSet(date);
    }

    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        records.handleSyncResult(error, isFinished, message);
    }

    @Override
    public void onRefresh() {
        records.handleRefresh();
    }
}
