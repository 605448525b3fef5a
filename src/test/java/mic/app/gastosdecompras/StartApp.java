package mic.app.gastosdecompras;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): runs the app under Robolectric from its launcher and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity activity = AppStart.launch();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppStart.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }
}
