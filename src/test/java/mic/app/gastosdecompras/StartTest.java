/*
 * Checks the app's start-up path under Robolectric. A first launch ends on the welcome screen, and
 * leaving the welcome screen opens the main activity with the home fragment in its container.
 * AppStart drives both steps and hands back the activity it reaches.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityWelcome;
import mic.app.gastosdecompras.fragments.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesFromSplashToWelcome() {
        Activity screen = AppStart.launch();
        assertEquals(ActivityWelcome.class, screen.getClass());
    }

    @Test
    public void welcomeStartOpensMainWithHome() {
        Activity main = AppStart.toHome();
        assertEquals(ActivityMain.class, main.getClass());
        // The fragment is checked for non-null first, so a missing fragment fails here rather than
        // as a NullPointerException on the next assertion.
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(FragmentHome.class,
                ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
    }
}
