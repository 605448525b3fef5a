/*
 * One click listener class serves every button of the add-records screen. The int kind fixed at
 * construction picks which fragment handler a click runs, so each button is given its own instance
 * with a different code.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentAddRecords;

public final class AddRecordsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentAddRecords records;

    public AddRecordsClickListener(FragmentAddRecords records, int kind) {
        this.kind = kind;
        this.records = records;
    }

    @Override
    public void onClick(View view) {
        // Codes 0 to 3 map to time, date, category create and category pick. Any other value,
        // including a negative one, runs the save handler.
        switch (kind) {
            case 0:
                records.onTimeClicked();
                break;
            case 1:
                records.onDateClicked();
                break;
            case 2:
                records.onCategoryCreateClicked();
                break;
            case 3:
                records.onCategoryClicked();
                break;
            default:
                records.onSaveClicked();
        }
    }
}
