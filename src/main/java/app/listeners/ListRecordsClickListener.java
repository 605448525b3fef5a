/*
 * Click listener for the list-records screen. Kind 0 runs the filter handler, 1 the export
 * handler, and any other value the time-field handler; each receives the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentListRecords;

public final class ListRecordsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentListRecords records;

    public ListRecordsClickListener(FragmentListRecords records, int kind) {
        this.kind = kind;
        this.records = records;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                records.handleFilterClick(view);
                break;
            case 1:
                records.handleExportClick(view);
                break;
            default:
                records.handleTimeFieldClick(view);
        }
    }
}
