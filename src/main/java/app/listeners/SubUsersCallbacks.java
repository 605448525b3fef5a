/*
 * Connects the sub-users screen's pull-to-refresh and the Services upload result to static methods
 * on FragmentSubUsers. In both cases the stored fragment instance is passed as the first argument.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.json.Services;

public final class SubUsersCallbacks implements Services.OnFinishHasError, SwipeRefreshLayout.OnRefreshListener {
    public final FragmentSubUsers users;

    public SubUsersCallbacks(FragmentSubUsers users) {
        this.users = users;
    }

    @Override
    public void finished(boolean success, boolean offline, String message) {
        FragmentSubUsers.onUploadResult(users, success, offline, message);
    }

    @Override
    public void onRefresh() {
        FragmentSubUsers.refresh(users);
    }
}
