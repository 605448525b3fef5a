/*
 * Carries a project, its dialog and the owning FragmentProjects into the completion of a server
 * call. The fragment then handles the insert or update result with that context at hand.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.json.Services;

public final class ProjectFinishCallback implements Services.OnFinishHasError {

    public final FragmentProjects projects;
    public final EntityProject project;
    public final Dialog dialog;
    public final int kind;

    public ProjectFinishCallback(FragmentProjects projects, EntityProject project, Dialog dialog, int kind) {
        this.kind = kind;
        this.projects = projects;
        this.project = project;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        // Kind 0 reports an insert; any other kind is treated as an update, and both handlers
        // receive the same project and dialog.
        switch(kind){
            case 0: projects.onInsertResult(project, dialog, error, isFinished, message);break;
            default: projects.onUpdateResult(project, dialog, error, isFinished, message);
        }
    }
}
