/*
 * Click listener for the save button of two edit dialogs, one for report movements and one for
 * sub-users. Each constructor sets kind and stores the fragment, the edited item, its list
 * position and an input value in generic fields. onClick casts these back to the types that
 * constructor accepted.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.models.ModelSubuser;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public final Dialog dialog;
    public final Object item;
    public final int position;
    /**
     * Holds a String of comments for kind 0 and an EditText for kind 1. The String is a value
     * fixed when the listener is built, while the EditText is handed over as the live widget.
     */
    public final Object input;

    public DialogClickListener(FragmentReports reports, Dialog dialog,
                               EntityMovement movement, int position, String comments) {
        kind = 0;
        fragment = reports;
        this.dialog = dialog;
        item = movement;
        this.position = position;
        input = comments;
    }

    public DialogClickListener(FragmentSubUsers users, ModelSubuser subuser, int position,
                               Dialog dialog, EditText email) {
        kind = 1;
        fragment = users;
        item = subuser;
        this.position = position;
        this.dialog = dialog;
        input = email;
    }

    @Override
    public void onClick(View view) {
        // These casts hold only because kind was set by the matching constructor; kind is final,
        // so that pairing cannot change afterwards.
        switch (kind) {
            case 0:
                ((FragmentReports) fragment).onSaveClick(dialog,
                        (EntityMovement) item, position, (String) input, view);
                break;
            default:
                ((FragmentSubUsers) fragment).saveUpdateClick(((ModelSubuser) item),
                        position, dialog, (EditText) input, view);
        }
    }
}
