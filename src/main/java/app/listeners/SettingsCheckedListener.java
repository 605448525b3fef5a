/*
 * Relays radio-group changes on the settings screen to one of two static FragmentSettings
 * handlers. It passes the fragment explicitly, along with the group and the id of the newly
 * checked button. Kind 0 selects the first handler and any other value selects the second.
 */
package app.listeners;

import android.widget.RadioGroup;

import mic.app.gastosdecompras.fragments.FragmentSettings;

public final class SettingsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final FragmentSettings settings;

    public SettingsCheckedListener(FragmentSettings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (kind) {
            case 0:
                FragmentSettings.onFirstOptionChanged(settings, radioGroup, id);
                break;
            default:
                FragmentSettings.onSecondOptionChanged(settings, radioGroup, id);
        }
    }
}
