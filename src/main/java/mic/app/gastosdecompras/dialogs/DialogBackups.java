/*
 * Shows a list of backup files in a title-less dialog and reports the user's choice through
 * OnSelectedListener. newInstance stores the context, account text, file list and listener in
 * fields. Call setType and setOnButtonDeletePressed before the dialog is created, because
 * onCreateDialog reads these fields once. Each way out dismisses first and then calls back: a row
 * gives its file, Close or a cancel give null, and delete-all calls OnButtonDeletePressed.
 */
package mic.app.gastosdecompras.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterFileBackup;
import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * Lists backup files; picking one reports it, closing reports null.
 */
public class DialogBackups extends DialogFragment {

    /**
     * Set only by newInstance, not through fragment arguments; onCreateDialog builds both the
     * Dialog and the adapter with it.
     */
    private Context context;
    private String email;
    private List<ModelFileBackup> listFiles;
    private OnSelectedListener onSelectedListener;
    private OnButtonDeletePressed onButtonDeletePressed;
    /**
     * Heading string resource; stays R.string.device unless setType replaces it, and type stays 0
     * the same way.
     */
    private int title = R.string.device;
    private int type;

    public interface OnSelectedListener {
        void onBackupSelected(ModelFileBackup file);
    }

    public interface OnButtonDeletePressed {
        void onButtonPressed();
    }

    public static DialogBackups newInstance(Context context, String email, List<ModelFileBackup> listFiles,
                                            OnSelectedListener onSelectedListener) {
        DialogBackups dialog = new DialogBackups();
        dialog.context = context;
        dialog.email = email;
        dialog.listFiles = listFiles;
        dialog.onSelectedListener = onSelectedListener;
        return dialog;
    }

    /**
     * kind is the backup origin of AdapterFileBackup: 0 device, 1 Drive, 2 Dropbox.
     */
    public void setType(int title, int kind) {
        this.title = title;
        this.type = kind;
    }

    public void setOnButtonDeletePressed(OnButtonDeletePressed onButtonDeletePressed) {
        this.onButtonDeletePressed = onButtonDeletePressed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_backups);

        TextView titleDialog = dialog.findViewById(R.id.titleDialog);
        TextView textEmail = dialog.findViewById(R.id.textEmail);
        ListView listBackups = dialog.findViewById(R.id.listBackups);
        View buttonDeleteAll = dialog.findViewById(R.id.buttonDeleteAll);

        titleDialog.setText(title);
        textEmail.setText(email);
        listBackups.setAdapter(new AdapterFileBackup(context, listFiles, type));
        listBackups.setOnItemClickListener((parent, view, position, id) -> onBackupItemClick(this, parent, view, position, id));
        // Without a delete listener the button is hidden but keeps its layout space (INVISIBLE).
        // With a listener it is disabled when listFiles is empty, so delete-all is offered only
        // when there is something to delete.
        if (onButtonDeletePressed == null) {
            buttonDeleteAll.setVisibility(View.INVISIBLE);
        } else {
            buttonDeleteAll.setEnabled(!listFiles.isEmpty());
            buttonDeleteAll.setOnClickListener(v -> onDeleteClick());
        }
        dialog.findViewById(R.id.buttonClose).setOnClickListener(v -> onCloseClick());
        return dialog;
    }

    public static void onBackupItemClick(DialogBackups dialogBackups, AdapterView<?> parent, View view, int position, long id) {
        dialogBackups.dismiss();
        // The file is whatever the adapter returns for that row, cast to ModelFileBackup.
        dialogBackups.onSelectedListener.onBackupSelected((ModelFileBackup) parent.getItemAtPosition(position));
    }

    private void onDeleteClick() {
        dismiss();
        onButtonDeletePressed.onButtonPressed();
    }

    private void onCloseClick() {
        dismiss();
        onSelectedListener.onBackupSelected(null);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside cancels the dialog and reports null just like Close, so the
        // listener must accept null.
        onSelectedListener.onBackupSelected(null);
    }
}
