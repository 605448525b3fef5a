/*
 * Holds four untyped values and reuses them for three unrelated callbacks: a project delete
 * result, a Volley request error and a completed Drive download. The caller must fill the slots in
 * the order the callback in use reads them, and the Drive constructor fixes that order for
 * downloads.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.RequestManager;

public final class RequestCallbacks implements Services.OnFinishHasError,
        OnSuccessListener, Response.ErrorListener {
    // Captured values; each callback casts them to the types it expects.
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RequestCallbacks(Object arg1, Object arg2, Object arg3, Object arg4) {
        first = arg1;
        second = arg2;
        third = arg3;
        fourth = arg4;
    }

    /**
     * Puts the dialog in the fourth slot and the password and file in the second and third,
     * matching what onSuccess reads.
     */
    public RequestCallbacks(DriveV3 driveV3, Dialog dialog, String masterPass, File f) {
        this.first = driveV3;
        this.fourth = dialog;
        this.second = masterPass;
        this.third = f;
    }

    /**
     * For a delete, the slots must hold, in order, the fragment, the project, its View and the
     * Dialog.
     */
    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        ((FragmentProjects) first).onDeleteResult((EntityProject) second, (View) third, (Dialog) fourth, error, isFinished, message);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Here the first slot must hold the response listener, the second the timeout listener,
        // the third the RequestManager and the fourth the exception listener.
        RequestManager.handleRequestError((Services.OnResponse) first, (Services.OnTimeOut) second, (RequestManager) third, (Services.OnException) fourth, error);
    }

    @Override
    public void onSuccess(Object result) {
        ((DriveV3) first).onDownloadFinished((Dialog) fourth, (String) second, (File) third, (Void) result);
    }
}
