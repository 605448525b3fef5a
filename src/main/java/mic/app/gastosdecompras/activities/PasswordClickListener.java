/*
 * Click listener for ActivityPassword. Kind 0 calls closeToMain and any other kind calls
 * onRecoverClick; both receive the activity and the clicked view.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

public final class PasswordClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityPassword password;

    public PasswordClickListener(ActivityPassword activityPassword, int i) {
        this.kind = i;
        this.password = activityPassword;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActivityPassword.closeToMain(this.password, view);
                return;
            default:
                ActivityPassword.onRecoverClick(this.password, view);
                return;
        }
    }
}
