// Stand-in for play-services-analytics' Tracker (not served): records each hit in the log, tag "GAv4".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs, whereas the library sends the hit to Analytics.
     */
    public void send(Map<String, String> params) {
        Log.i(TAG, "send: " + screenName + " " + params);
    }
}
