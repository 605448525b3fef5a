package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentReports;

/**
 * Click listener for five FragmentReports buttons; kind 0 to 3 pick the first four handlers and
 * every other value the fifth.
 */
public final class ReportsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentReports reports;

    public ReportsClickListener(FragmentReports reports, int kind) {
        this.kind = kind;
        this.reports = reports;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                FragmentReports.onFirstButtonClick(reports, view);
                break;
            case 1:
                FragmentReports.onSecondButtonClick(reports, view);
                break;
            case 2:
                FragmentReports.onThirdButtonClick(reports, view);
                break;
            case 3:
                FragmentReports.onFourthButtonClick(reports, view);
                break;
            // Covers kind 4 and any value above it.
            default:
                FragmentReports.onFifthButtonClick(reports, view);
        }
    }
}
