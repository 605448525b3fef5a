/*
 * Click listener for the help screen's two buttons. Kind 0 runs the website handler and any other
 * value runs the force-update handler; each receives the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHelp;

public final class HelpClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentHelp help;

    public HelpClickListener(FragmentHelp about, int kind) {
        this.kind = kind;
        this.help = about;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                help.onWebsiteClick(view);
                break;
            default:
                help.onForceUpdateClick(view);
        }
    }
}
