/*
 * Checked-change listener for toggles tied to the add, update and delete columns on the sub-users
 * screen. Kinds 0 to 2 call the handlers suffixed OnAdd, while kind 3, kind 4 and any other value
 * call the plain column handlers.
 */
package app.listeners;

import android.widget.CompoundButton;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class SubUsersCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final FragmentSubUsers users;

    public SubUsersCheckedListener(FragmentSubUsers users, int kind) {
        this.kind = kind;
        this.users = users;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean value) {
        switch (kind) {
            case 0:
                users.updateAddColumnOnAdd(buttonView, value);
                break;
            case 1:
                users.updateUpdateColumnOnAdd(buttonView, value);
                break;
            case 2:
                users.updateDeleteColumnOnAdd(buttonView, value);
                break;
            case 3:
                users.updateAddColumn(buttonView, value);
                break;
            case 4:
                users.updateUpdateColumn(buttonView, value);
                break;
            default:
                users.updateDeleteColumn(buttonView, value);
        }
    }
}
