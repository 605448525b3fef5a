/*
 * One object that ActivityCurrencyFormat can hand out as a service callback, a swipe-refresh
 * listener and a list click listener. Only the service callback reads the action code: row clicks
 * always ask for confirmation of the tapped position, and a pull to refresh always requests a
 * sync.
 */
package mic.app.gastosdecompras.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.adapters.AdapterCurrencyFormat;
import mic.app.gastosdecompras.json.Services;

public final class CurrencyFormatListener implements Services.OnFinishHasError,
        SwipeRefreshLayout.OnRefreshListener, AdapterCurrencyFormat.ClickList {

    public final int action;
    public final ActivityCurrencyFormat format;

    public CurrencyFormatListener(ActivityCurrencyFormat format, int action) {
        this.action = action;
        this.format = format;
    }

    @Override
    public void finished(boolean success, boolean cancelled, String error) {
        // Code 0 goes to the instance refresh-result method; other codes go to the static
        // completion handler, which receives the activity explicitly.
        switch (action) {
            case 0:
                format.onRefreshResult(success, cancelled, error);
                break;
            default:
                ActivityCurrencyFormat.onServiceCompleted(format, success, cancelled, error);
        }
    }

    @Override
    public void click(int position) {
        format.showDialogConfirm(position);
    }

    @Override
    public void onRefresh() {
        format.onSyncRequested();
    }
}
