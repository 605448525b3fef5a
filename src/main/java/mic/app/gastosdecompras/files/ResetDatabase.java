/*
 * Deletes all users from the database on a worker thread while a non-cancelable progress dialog is
 * shown. Back on the main thread it closes the dialog, shows a toast and runs SetUserPreference.
 */
package mic.app.gastosdecompras.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.SetUserPreference;

public class ResetDatabase {

    private final Room room;
    private final Functions functions;
    private final Context context;
    private final ProgressDialog dlg;

    /**
     * The progress dialog appears as soon as the object is built, so it must be constructed on the
     * main thread and followed by executeOnBackground for the dialog to be dismissed.
     */
    public ResetDatabase(Context context) {

        this.context = context;
        this.functions = new Functions(context);

        this.room = Room.Companion.database(context);

        this.dlg = ProgressDialog.show(this.context, this.functions.getstr(R.string.dialog_progress), this.functions.getstr(R.string.message_progress_05));
        this.dlg.setCancelable(false);
    }

    public void executeOnBackground() {

        final ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(this::runReset);
    }


    public void runReset() {

        this.reset();

        final Handler handlerMainThread = new Handler(Looper.getMainLooper());
        handlerMainThread.post(this::onResetDone);
    }


    private void reset() {

        this.room.DaoUser().deleteAll();
    }


    public void onResetDone() {

        this.dlg.dismiss();
        this.functions.toast(R.string.message_toast_04);

        // The callback passed to SetUserPreference ignores its result.
        new SetUserPreference(this.context, aBoolean -> {
        });
    }

}
