/*
 * Runs one of two static reset methods, picked by tag, on the owner cast to that activity's type.
 */
package mic.app.gastosdecompras.activities;

/**
 * Merged lambda: tag 10 resets ActivityMain's back-press flag, 11 ActivityPassword's exit flag.
 */
public final class BackPressResetRunnable implements Runnable {
    public final Object owner;
    /**
     * Only 10 is matched; every other value goes to ActivityPassword, and an owner of the wrong
     * type throws ClassCastException when run.
     */
    public final int tag;

    public BackPressResetRunnable(Object owner, int tag) {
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
