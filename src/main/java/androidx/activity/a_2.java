package androidx.activity;

import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityPassword;

/**
 * Merged lambda: tag 10 resets ActivityMain's back-press flag, 11 ActivityPassword's exit flag.
 */
public final class a_2 implements Runnable {
    public final Object owner;
    public final int tag;

    public a_2(Object owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        switch (tag) {
            case 10:
                ActivityMain.resetBackPressFlag((ActivityMain) owner);
                return;
            default:
                ActivityPassword.resetExitPressFlag((ActivityPassword) owner);
        }
    }
}
