/*
 * Single click listener class for the home screen's buttons and menu entries. Each view gets an
 * instance whose kind picks one of eleven fragment handlers, and none of those handlers receives
 * the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentHome home;

    public HomeClickListener(FragmentHome home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // Codes run from 0 to 9, and any other value opens the website. A new button therefore
        // needs its own new case ahead of default, not an unused number that would fall into the
        // website branch.
        switch (kind) {
            case 0:
                home.onSpinnerProjectClick();
                break;
            case 1:
                home.onAddIncomeClick();
                break;
            case 2:
                home.onAddExpenseClick();
                break;
            case 3:
                home.onListClick();
                break;
            case 4:
                home.onReportsClick();
                break;
            case 5:
                home.onProjectsClick();
                break;
            case 6:
                home.onSettingsClick();
                break;
            case 7:
                home.onProClick();
                break;
            case 8:
                home.onAboutClick();
                break;
            case 9:
                home.onLoginClick();
                break;
            default:
                home.onWebsiteClick();
        }
    }
}
