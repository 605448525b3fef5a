/*
 * Robolectric test that inflates every layout file of the app inside a started welcome screen, so
 * each layout is resolved against that activity's theme; file names are read from the source
 * folder relative to the working directory and turned into R.layout ids by reflection.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import mic.app.gastosdecompras.activities.ActivityWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app inflates, in the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        String[] names = new File("../src/main/res/layout").list();
        // list returns null when the folder is not found, and this assert turns that into a
        // failure instead of a silent pass.
        assertNotNull(names);
        for (String name : names) {
            // A file without a matching R.layout field makes getField throw.
            int id = R.layout.class.getField(name.replace(".xml", "")).getInt(null);
            // A parent is passed with attachToRoot false so the root's layout params resolve
            // without attaching the view.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
        }
    }
}
