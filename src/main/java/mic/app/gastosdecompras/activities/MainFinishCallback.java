/*
 * Turns a Services finish signal into one of two ActivityMain backup preference updates, passing
 * the stored text and the received result. Kind 0 records the first backup, and any other kind
 * updates the month backup preferences.
 */
package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.json.Services;

public final class MainFinishCallback implements Services.OnFinished {
    public final int kind;
    public final ActivityMain main;
    public final String text;

    public MainFinishCallback(ActivityMain activityMain, String str, int i) {
        this.kind = i;
        this.main = activityMain;
        this.text = str;
    }

    @Override // mic.app.gastosdecompras.json.Services.OnFinished
    public final void onFinish(Boolean bool) {
        switch (this.kind) {
            case 0:
                ActivityMain.saveFirstBackupDone(this.main, this.text, bool);
                return;
            default:
                ActivityMain.saveMonthBackupPrefs(this.main, this.text, bool);
                return;
        }
    }
}
