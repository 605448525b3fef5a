/*
 * Routes the results of user and backup server calls to static handlers on FragmentUser, passing
 * along the fragment captured at construction.
 */
package app.listeners;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

public final class FragmentUserFinishCallback implements BackupsServer.OnFinishedList, Services.OnFinishHasError {

    public final FragmentUser user;
    public final int kind;

    public FragmentUserFinishCallback(FragmentUser user, int kind) {
        this.kind = kind;
        this.user = user;
    }

    /**
     * Backup list results go to onBackupsLoaded whatever the kind is.
     */
    @Override
    public void onFinish(Boolean ex, List backups) {
        FragmentUser.onBackupsLoaded(user, ex, backups);
    }

    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        // Kinds 1 and 2 report deletions and kind 3 a sub-user update; 0 or any unlisted kind
        // falls through to onUserUpdated.
        switch(kind){
            case 1: FragmentUser.onUserDeleted(user, error, isFinished, message); break;
            case 2: FragmentUser.onSubUserDeleted(user, error, isFinished, message); break;
            case 3: FragmentUser.onSubUserUpdated(user, error, isFinished, message); break;
            default: FragmentUser.onUserUpdated(user, error, isFinished, message); break;
        };

    }
}
