package com.dropbox.core.v2.account;

import android.content.SharedPreferences;

/**
 * Outlined helper: stores one int preference.
 */
public final class a_2 {
    public static void p(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
