package mic.app.gastosdecompras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.activities.ActivitySplash;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does and follows each activity it starts, running the main looper as time passes. */
public final class AppStart {

    private AppStart() {
    }

    /** A new start of the app's process: the Room singleton of an earlier start is closed first. */
    public static Activity launch() {
        // Closing first means a launch never reuses a database left open by an earlier launch or
        // test in the same process.
        closeRoom();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivitySplash.class);
        // setup() runs create, start and resume; follow then moves on to whatever the splash
        // starts.
        return follow(Robolectric.buildActivity(ActivitySplash.class, intent).setup().get());
    }

    /** First launch: splash, Welcome, its Start button, then the main screen with its home fragment. */
    public static Activity toHome() {
        Activity welcome = launch();
        welcome.findViewById(R.id.buttonStart).performClick();
        return follow(welcome);
    }

    /** Clicks the view with that id on the activity's screen, then follows what it starts. */
    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    /** Runs the looper for a few seconds at a time and starts each activity that the current one asks for. */
    public static Activity follow(Activity current) {
        // At most 20 hops of 2 s of looper time each; a longer chain of starts returns the last
        // activity reached.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Each call takes the intent off the queue, so no activity is started twice; an empty
            // queue means the current activity is on top.
            Intent next = shadowOf(current.getApplication()).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            // The previous activity is not finished here, so its views stay reachable.
            current = start(next);
        }
        return current;
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name a component class; one without a component fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so an empty field adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** From home: saves a record of the first category with that amount (add income or add expense button), then goes back home. */
    public static void addRecord(Activity main, int addButton, String amount) {
        click(main, addButton);
        ((EditText) main.findViewById(R.id.editAmount)).setText(amount);
        // The spinner opens a dialog with listMenu; item 0 is the first category.
        click(main, R.id.spinnerCategory);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listMenu)).performItemClick(0);
        click(main, R.id.buttonOk);
        // The form's fields are found on main, so back returns main to its home fragment.
        main.onBackPressed();
        follow(main);
    }

    /**
     * Closes and forgets the app's Room singleton, which would otherwise outlive the test (call it in @After); cancels
     * the app's queued server requests first, whose late answers would otherwise reach the next test's looper.
     */
    public static void closeRoom() {
        // The controller may not exist yet, so the cancel is skipped then.
        if (AppController.getInstance() != null) AppController.getInstance().cancelPendingRequests(AppController.TAG);
        try {
            // The singleton sits in a private static field named INSTANCE; renaming that field
            // makes this throw in every test.
            java.lang.reflect.Field field = mic.app.gastosdecompras.database.Room.class.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            if (field.get(null) != null) ((mic.app.gastosdecompras.database.Room) field.get(null)).close();
            // The field is cleared even when it was already null, so the next launch starts
            // without a singleton.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
