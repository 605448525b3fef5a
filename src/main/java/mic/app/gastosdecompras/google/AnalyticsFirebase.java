/*
 * Sends select_content analytics events through one FirebaseAnalytics instance taken at
 * construction; one method labels the event with an activity's simple class name, the other with a
 * name and type the caller supplies under a fixed item id.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class AnalyticsFirebase {

    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs a select_content event named after the given activity's class.
     */
    public final void logActivitySelection(Activity activity) {
        Bundle bundle = new Bundle();
        // Item id and item name both take the simple class name, so an activity class MainActivity
        // is logged with both set to "MainActivity" and content type "activity".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs a select_content event with the given item name and content type.
     */
    public final void logContentSelection(String buttonName, String buttonType) {
        Bundle bundle = new Bundle();
        // Every call uses the fixed item id "event", so events are told apart only by item name
        // and content type.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "event");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, buttonType);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
