package mic.app.gastosdecompras.utils;

import android.content.SharedPreferences;

/**
 * Outlined helper: stores one int preference.
 */
public final class Preferences {
    /**
     * apply writes to disk in the background. The value reads back from the same SharedPreferences
     * at once.
     */
    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
