/*
 * Adapts two Services callback interfaces to ActivityBilling and carries the Dialog given at
 * construction into each call. An upload result goes to onUploadFinished and a finish signal goes
 * to onSyncRequested.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.json.Services;

public final class BillingFinishCallback implements Services.OnFinishHasError, Services.OnFinished {
    public final ActivityBilling billing;
    /**
     * Passed unchanged to both ActivityBilling methods; this class never shows or dismisses it.
     */
    public final Dialog dialog;

    public BillingFinishCallback(ActivityBilling activityBilling, Dialog dialog) {
        this.billing = activityBilling;
        this.dialog = dialog;
    }

    @Override // mic.app.gastosdecompras.json.Services.OnFinishHasError
    public final void finished(boolean result, boolean hasError, String message) {
        this.billing.onUploadFinished(this.dialog, result, hasError, message);
    }

    @Override // mic.app.gastosdecompras.json.Services.OnFinished
    public final void onFinish(Boolean bool) {
        this.billing.onSyncRequested(this.dialog, bool);
    }
}
