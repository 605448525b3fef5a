/*
 * Application subclass that enables multidex, keeps a static reference to itself, and lazily
 * builds one shared Volley request queue and one analytics tracker. getInstance returns null until
 * onCreate has run. Requests are tagged before they are queued so that cancelPendingRequests can
 * drop them by tag.
 */
package mic.app.gastosdecompras;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppController extends MultiDexApplication {
    public static final String TAG = "APP_CONTROLLER";

    private RequestQueue mRequestQueue;

    private static AppController mInstance;

    //insights
    private Tracker tracker;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex has to be installed here, before onCreate, so that classes in the secondary dex
        // files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Crash report collection is switched on at every app start.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use from the application context, so it does not hold on to
        // any activity; this check is not synchronized.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue does not exist yet and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Because this method is synchronized, concurrent first calls still create only one
        // tracker, configured from the global_tracker XML.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
