package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.dialogs.time.RadialPickerLayout;
import mic.app.gastosdecompras.dialogs.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Gathers five FragmentReports callbacks into one object so a single instance can be given to the
 * pickers, the swipe refresh and the service call.
 */
public final class ReportsCallbacks implements TimePickerDialog.OnTimeSetListener, SwipeRefreshLayout.OnRefreshListener,
        CustomDialog.OnCategory, Services.OnFinishHasError, CustomDialog.OnUpdatedDate {
    public final FragmentReports reports;

    public ReportsCallbacks(FragmentReports reports) {
        this.reports = reports;
    }

    @Override
    public void finished(boolean success, boolean offline, String message) {
        FragmentReports.onServiceFinished(reports, success, offline, message);
    }

    @Override
    public void getCategory(int id) {
        FragmentReports.onCategorySelected(reports, id);
    }

    @Override
    public void onRefresh() {
        FragmentReports.refresh(reports);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int hourOfDay, int minute) {
        FragmentReports.onTimeSelected(reports, view, hour, hourOfDay, minute);
    }

    @Override
    public void updated(String date) {
        FragmentReports.onDateUpdated(reports, date);
    }
}
