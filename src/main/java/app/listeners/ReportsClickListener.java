/*
 * Click listener for the reports screen, where kind picks among the graph, share, filter,
 * detail-OK and time handlers. Each handler receives the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentReports;

public final class ReportsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentReports reports;

    public ReportsClickListener(FragmentReports reports, int kind) {
        this.kind = kind;
        this.reports = reports;
    }

    @Override
    public void onClick(View view) {
        // Codes 0 to 3 are explicit; any other value, including a negative one, runs the time
        // handler.
        switch (kind) {
            case 0:
                reports.onGraphClick(view);
                break;
            case 1:
                reports.onShareClick(view);
                break;
            case 2:
                reports.onFilterClick(view);
                break;
            case 3:
                reports.onDetailOkClick(view);
                break;
            default:
                reports.onTimeClick(view);
        }
    }
}
