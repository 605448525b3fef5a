/*
 * Date-field click listener shared by the list-records and reports screens. It carries three ints
 * captured at construction and passes them to the handler together with the clicked view.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;

public final class ListReportsClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public final int first;
    public final int second;
    public final int third;

    public ListReportsClickListener(Fragment fragment, int first, int second, int third, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ((FragmentListRecords) fragment).handleDateFieldClick(first, second, third, view);
                break;
            default:
                ((FragmentReports) fragment).onDateClick(first, second, third, view);
        }
    }
}
