/*
 * When run, passes owner as ActivitySplash and extra as SharedPreferences to the splash routing
 * method.
 */
package mic.app.gastosdecompras.activities;

import android.content.SharedPreferences;

/**
 * Merged lambda: tag 6 routes the splash to the first screen.
 */
public final class SplashRouteRunnable implements Runnable {
    /**
     * run does not read tag, so every value makes the same call.
     */
    public final int tag;
    public final Object owner;
    public final Object extra;

    public SplashRouteRunnable(int tag, Object owner, Object extra) {
        this.tag = tag;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void run() {
        ActivitySplash.dispatchRouteToFirstScreen((ActivitySplash) owner, (SharedPreferences) extra);
    }
}
