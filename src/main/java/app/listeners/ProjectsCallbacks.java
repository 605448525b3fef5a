/*
 * Acts as both the server sync completion listener and the swipe refresh listener for a
 * FragmentProjects, forwarding each event to it unchanged.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.json.Services;

public final class ProjectsCallbacks implements Services.OnFinishHasError, SwipeRefreshLayout.OnRefreshListener {
    public final FragmentProjects projects;

    public ProjectsCallbacks(FragmentProjects projects) {
        this.projects = projects;
    }

    @Override
    public void finished(boolean error, boolean isFinished, String message) {
        projects.onSyncComplete(error, isFinished, message);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh goes through processRefreshIfLogged rather than straight to a sync
        // call.
        projects.processRefreshIfLogged();
    }
}
