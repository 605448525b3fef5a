package androidx.browser.trusted;

import android.content.SharedPreferences;

import mic.app.gastosdecompras.activities.ActivitySplash;

/**
 * Merged lambda: tag 6 routes the splash to the first screen.
 */
public final class d implements Runnable {
    public final int tag;
    public final Object owner;
    public final Object extra;

    public d(int tag, Object owner, Object extra) {
        this.tag = tag;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void run() {
        ActivitySplash.dispatchRouteToFirstScreen((ActivitySplash) owner, (SharedPreferences) extra);
    }
}
