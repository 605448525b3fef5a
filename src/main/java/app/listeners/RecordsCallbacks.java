package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.dialogs.time.RadialPickerLayout;
import mic.app.gastosdecompras.dialogs.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Bundles the time, date, sync and swipe-refresh callbacks of one FragmentListRecords so a single
 * instance can be registered for all four.
 */
public final class RecordsCallbacks implements TimePickerDialog.OnTimeSetListener, CustomDialog.OnUpdatedDate,
        Services.OnFinishHasError, SwipeRefreshLayout.OnRefreshListener {
    public final FragmentListRecords records;

    public RecordsCallbacks(FragmentListRecords records) {
        this.records = records;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        FragmentListRecords.onTimeSet(records, view, hourOfDay, minute, second);
    }

    @Override
    public void updated(String date) {
        FragmentListRecords.applyDate(records, date);
    }

    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        FragmentListRecords.onSyncResult(records, error, isFinished, message);
    }

    @Override
    public void onRefresh() {
        FragmentListRecords.onRefreshTriggered(records);
    }
}
