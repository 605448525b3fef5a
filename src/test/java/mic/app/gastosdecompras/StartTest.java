package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import mic.app.gastosdecompras.activities.ActivityWelcome;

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
}
