/*
 * Click listener for buttons whose handler needs an owner, a dialog and two further values. The
 * action code picks the owner type and how each stored object is cast, so owner, values and code
 * must match at construction. The third constructor reuses the dialog slot for a second EditText.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class MultiButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner, first, second;
    /**
     * Typed as KeyEvent.Callback, which both Dialog and every View, including EditText, implement,
     * so this slot can hold either a dialog or a text field.
     */
    public final KeyEvent.Callback dialog;

    public MultiButtonClickListener(Object owner, Dialog dialog, Object first, Object second, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the same fields as the first constructor; only the parameter order differs.
     */
    public MultiButtonClickListener(Object owner, Object first, Object second, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.dialog = dialog;
    }

    /**
     * Fixes the action at 1 and puts the first password field in the dialog slot; case 1 casts
     * that slot back to EditText.
     */
    public MultiButtonClickListener(ActivityRegisterUser owner, EditText user, EditText password,
                                    EditText password2) {
        this.action = 1;
        this.owner = owner;
        this.first = user;
        this.dialog = password;
        this.second = password2;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((ActivityEditCategories) owner).onSaveClick((Dialog) dialog, (EditText) first, (EntityCategory) second, v);
                break;
            case 1:
                ActivityRegisterUser.dispatchRegisterClick((ActivityRegisterUser) owner, (EditText) first, (EditText) dialog, (EditText) second, v);
                break;
            case 2:
                ((FragmentListRecords) owner).handleSaveClick((Dialog) dialog, (EntityMovement) first, (String) second, v);
                break;
            case 3:
                ((FragmentSubUsers) owner).onEnableConfirm((ModelSubuser) first, (EntitySubUser) second, (Dialog) dialog, v);
                break;
            default:
                // Codes above 3 treat the owner as a CustomDialog and second as a String.
                CustomDialog.onInputDialogClick((CustomDialog) owner, (EditText) first, (String) second, (Dialog) dialog, v);
        }
    }
}
