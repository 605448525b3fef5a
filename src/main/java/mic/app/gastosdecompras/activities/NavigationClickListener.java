/*
 * Shared listener for back, close and add buttons on many screens and helpers. The owner is stored
 * as Object and cast per action code, so one class stands in for many small listeners. A code that
 * does not fit the owner fails with ClassCastException at click time.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

import mic.app.gastosdecompras.dropbox.ActivityDropboxLogin;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.google.GoogleLogin;
import mic.app.gastosdecompras.server.ServerApi;

public final class NavigationClickListener implements View.OnClickListener {

    public final int action;
    public final Object owner;

    public NavigationClickListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Codes 0, 1, 3 and 4 each call onBackPressed with the view, but on a different activity
        // type, so each needs its own cast and branch.
        switch (action) {
            case 0:
                ((ActivityDatabase) owner).onBackPressed(v);
                break;
            case 1:
                ((ActivityHelp) owner).onBackPressed(v);
                break;
            case 2:
                // The static handlers used for codes 2, 5, 6, 7 and 9 receive the owner as their
                // first argument.
                ActivityMain.restoreHomeOnClick((ActivityMain) owner, v);
                break;
            case 3:
                ((ActivityProfile) owner).onBackPressed(v);
                break;
            case 4:
                ((ActivityRegisterUser) owner).onBackPressed(v);
                break;
            case 5:
                ActivityWelcome.dispatchStartClicked((ActivityWelcome) owner, v);
                break;
            case 6:
                ActivityDropboxLogin.handleCloseClick((ActivityDropboxLogin) owner, v);
                break;
            case 7:
                DropboxV2.handleConnectionClose((DropboxV2) owner, v);
                break;
            case 8:
                ((FragmentProjects) owner).onAddClick();
                break;
            case 9:
                FragmentSubUsers.onButtonClick((FragmentSubUsers) owner, v);
                break;
            case 10:
                ((DriveV3) owner).onCloseClicked(v);
                break;
            case 11:
                ((GoogleLogin) owner).onButtonClick(v);
                break;
            // Any code above 11 is handled by ServerApi.close.
            default:
                ((ServerApi) owner).close(v);
        }
    }
}
