// Stand-in for activityhook.startup.ActivityHook, an unknown start-up hook: attach does nothing, so ActivityMain goes on.
package activityhook.startup;

import android.app.Activity;

public final class ActivityHook {

    public static void attach(Activity activity) {
    }
}
