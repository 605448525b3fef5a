// Stand-in for Firebase Crashlytics (not served): records what the app hands it in the log, tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Only logged: recordException still logs after false, unlike Firebase, which stops
        // collecting.
        Log.d(TAG, "setCrashlyticsCollectionEnabled: " + enabled);
    }
}
