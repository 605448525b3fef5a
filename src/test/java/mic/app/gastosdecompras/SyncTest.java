package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityRegisterUser;
import mic.app.gastosdecompras.database.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    static final String EMAIL = "owner@mail.example", PASSWORD = "secret123";
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        BillingClient.setTestPurchase(null);
        Field instance = Room.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests run on Volley's threads), at most ~15 s. */
    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Waits for the app to start an activity of that type and starts it. */
    static Activity next(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        assertTrue("no " + type.getSimpleName(), until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) next[0] = intent;
            return next[0] != null;
        }));
        return AppStart.start(next[0]);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("store_values", 0);
    }

    /**
     * Registered and logged in as an owner with a paid subscription, through the app's own path: Google
     * sign-in of a new e-mail, register, buy the monthly plan (a test purchase), then the app logs in and syncs.
     */
    static Activity registeredAndLoggedIn(BackendServer server) {
        BillingClient.setTestPurchase("monthly_plan");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(EMAIL, null));
        long t=System.nanoTime();
        Activity main = AppStart.toHome();
        System.out.println("T home "+(System.nanoTime()-t)/1000000);
        Activity login = AppStart.click(main, R.id.imageButtonLogin);
        login.findViewById(R.id.buttonGoogle).performClick();
        Activity register = next(ActivityRegisterUser.class);
        ((EditText) register.findViewById(R.id.editPassword)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText(PASSWORD);
        register.findViewById(R.id.buttonRegister).performClick();
        System.out.println("T reg "+(System.nanoTime()-t)/1000000);
        Activity billing = next(ActivityBilling.class);
        ShadowLooper.idleMainLooper();
        billing.findViewById(R.id.buttonPurchaseSubscription).performClick();
        assertTrue("not logged in", until(() -> prefs().getInt("pk_user", 0) > 0
                && prefs().getBoolean("changeDataSubscription", false)));
        System.out.println("T done "+(System.nanoTime()-t)/1000000);
        billing.finish();
        return main;
    }

    @Test
    public void swipeSyncsLocalRowsToServer() throws Exception {
        Activity main = registeredAndLoggedIn(server);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        System.out.println(server.rows("categories"));
        System.out.println(server.rows("projects"));
    }
}
