/*
 * Gathers five callback interfaces for the reports screen into one object: sync results, category
 * choice, pull-to-refresh, time picks and date updates. Each forwards straight to the reports
 * fragment with nothing stored or transformed, so all behaviour lives in FragmentReports.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class ReportsCallbacks implements TimePickerDialog.OnTimeSetListener, SwipeRefreshLayout.OnRefreshListener,
        CustomDialog.OnCategory, Services.OnFinishHasError, CustomDialog.OnUpdatedDate {
    public final FragmentReports reports;

    public ReportsCallbacks(FragmentReports reports) {
        this.reports = reports;
    }

    @Override
    public void finished(boolean success, boolean offline, String message) {
        reports.onSyncResult(success, offline, message);
    }

    @Override
    public void getCategory(int id) {
        reports.setFkCategory(id);
    }

    @Override
    public void onRefresh() {
        reports.onRefresh();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int hourOfDay, int minute) {
        reports.onTimeSet(view, hour, hourOfDay, minute);
    }

    @Override
    public void updated(String date) {
        reports.setDate(date);
    }
}
