/*
 * Records analytics for an activity through two channels at once, Firebase via AnalyticsFirebase
 * and a Google Analytics Tracker from AppController. Construction logs a screen view named after
 * the activity's class, and each setTracker call then sends one event to both channels.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mic.app.gastosdecompras.AppController;

public class SetAnalytics {

    private final AnalyticsFirebase analyticsFirebase;
    private final Tracker tracker;

    public SetAnalytics(Context context) {
        // The context must be an Activity whose Application is an AppController, or the casts here
        // and below throw ClassCastException.
        final Activity activity = (Activity) context;

        analyticsFirebase = new AnalyticsFirebase(context);
        analyticsFirebase.logActivitySelection(activity);

        tracker = ((AppController) activity.getApplication()).getDefaultTracker();

        tracker.setScreenName(activity.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void setTracker(String action, String id) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(id)
                .setAction(action)
                .setValue(1L)
                .build());

        analyticsFirebase.logContentSelection(action, id);
    }
}
