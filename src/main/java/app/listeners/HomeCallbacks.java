/*
 * Ties the home screen's pull-to-refresh gesture and the sync result callback to the fragment. A
 * refresh asks the fragment to sync, and the Services result comes back through finished with its
 * success flag, offline flag and message.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.json.Services;

public final class HomeCallbacks implements Services.OnFinishHasError, SwipeRefreshLayout.OnRefreshListener {
    public final FragmentHome home;

    public HomeCallbacks(FragmentHome home) {
        this.home = home;
    }

    @Override
    public void finished(boolean success, boolean offline, String message) {
        home.onSyncResult(success, offline, message);
    }

    @Override
    public void onRefresh() {
        home.onRefreshSync();
    }
}
