package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentAddRecords;

/**
 * Click listener for five FragmentAddRecords buttons; kind 0 to 3 pick the first four handlers and
 * every other value the fifth.
 */
public final class AddRecordsClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentAddRecords records;

    public AddRecordsClickListener(FragmentAddRecords records, int kind) {
        this.kind = kind;
        this.records = records;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                FragmentAddRecords.onFirstButtonClick(records, view);
                break;
            case 1:
                FragmentAddRecords.onSecondButtonClick(records, view);
                break;
            case 2:
                FragmentAddRecords.onThirdButtonClick(records, view);
                break;
            case 3:
                FragmentAddRecords.onFourthButtonClick(records, view);
                break;
            default:
                FragmentAddRecords.onFifthButtonClick(records, view);
        }
    }
}
