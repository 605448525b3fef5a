/*
 * Connects preference, service and billing completion callbacks to ActivityMain's static handlers,
 * passing the activity in each call.
 */
package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.google.Billing;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.SetUserPreference;

/**
 * Implements three finish interfaces; the Boolean overload branches on action, while the boolean
 * overload always calls onBillingStarted.
 */
public final class MainFinishedCallback implements SetUserPreference.OnFinished, Services.OnFinished, Billing.OnFinished {
    public final int action;
    public final ActivityMain main;

    public MainFinishedCallback(ActivityMain main, int action) {
        this.action = action;
        this.main = main;
    }

    @Override
    public void onFinish(Boolean login) {
        // Code 0 hands the value to onProcessResult and every other code to onMigrationDone; a
        // null Boolean is passed on as is.
        switch (action) {
            case 0:
                ActivityMain.onProcessResult(main, login);
                break;
            default:
                ActivityMain.onMigrationDone(main, login);
        }
    }

    @Override
    public void onFinish(boolean success) {
        ActivityMain.onBillingStarted(main, success);
    }
}
