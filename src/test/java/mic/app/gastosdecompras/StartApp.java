/*
 * Command-line entry that starts three local stub servers, runs this class's own test under
 * Robolectric through JUnitCore, prints each failure trace, stops the servers and exits with the
 * result. The test launches the app as its launcher would and prints the class of the first screen
 * and every visible text AppStart collects from it.
 */
package mic.app.gastosdecompras;

import android.app.Activity;

import stubs.server.BackendServer;
import stubs.server.DriveServer;
import stubs.server.DropboxServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): runs the app under Robolectric from its launcher and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start();
        DriveServer drive = DriveServer.start();
        DropboxServer dropbox = DropboxServer.start();
        // The servers are started before the run and stopped only after it, so they stay up for
        // the whole test.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        drive.stop();
        dropbox.stop();
        // The exit status is 0 only when the test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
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
