/*
 * Drives the app through AppStart while BillingClient.setTestPurchase decides whether the
 * pro_license purchase is owned, then checks the is_pro flag in the store_values preferences and
 * the screens. Sharing and the backup destinations marked as needing a plan are checked to stop at
 * a refusal dialog when nothing was bought.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.models.ModelImageText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Runs after each test, so every test starts with no purchase and a fresh Room singleton.
     */
    @After
    public void clearPurchase() {
        BillingClient.setTestPurchase(null);
        AppStart.closeRoom();
    }

    /**
     * The same preferences file is read each time, so a flag written by the app in an earlier step
     * of a test is seen; is_pro reads as false until written.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    @Test
    public void startUpCheckRecordsOwnedLicenceAndRevokesAGoneOne() {
        BillingClient.setTestPurchase("pro_license");
        AppStart.toHome();
        assertTrue(prefs().getBoolean("is_pro", false));

        // With the purchase gone, the second launch skips Welcome, lands on ActivityMain, and its
        // start-up check clears the flag.
        BillingClient.setTestPurchase(null);
        assertEquals(ActivityMain.class, AppStart.launch().getClass());
        assertFalse(prefs().getBoolean("is_pro", false));
    }

    @Test
    public void buyingLicenceOnBillingScreenRecordsIt() {
        Activity billing = AppStart.click(AppStart.toHome(), R.id.imageButtonPro);
        assertEquals(ActivityBilling.class, billing.getClass());
        // No test purchase is set yet, so this first attempt only shows message_purchase_01 and
        // leaves is_pro false.
        AppStart.click(billing, R.id.buttonPurchaseLicense);
        assertEquals(billing.getString(R.string.message_purchase_01), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("is_pro", false));

        BillingClient.setTestPurchase("pro_license");
        // Now the purchase exists: the flag is recorded, the buy button is hidden and the owner
        // text is shown.
        AppStart.click(billing, R.id.buttonPurchaseLicense);
        assertTrue(prefs().getBoolean("is_pro", false));
        assertEquals(View.GONE, billing.findViewById(R.id.buttonPurchaseLicense).getVisibility());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.textOwnerLicense).getVisibility());
    }

    @Test
    public void shareWithoutPlanIsRefused() {
        Activity main = AppStart.toHome();
        // One expense record gives the list something to share.
        AppStart.addRecord(main, R.id.buttonAddExpense, "40");
        AppStart.click(main, R.id.buttonList);
        AppStart.click(main, R.id.buttonShare);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Running the looper after confirming lets the refusal dialog appear as the latest dialog.
        AppStart.follow(main);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_plan_required),
                ((TextView) refused.findViewById(R.id.textBody)).getText().toString());
        // list() returns null when the documents folder was never made, which counts as zero
        // files.
        String[] documents = new File(main.getExternalFilesDir(null), "documents").list();
        assertEquals(0, documents == null ? 0 : documents.length);
    }

    @Test
    public void premiumBackupOptionsWithoutPlanAreRefusedLoggedOut() {
        Activity main = AppStart.click(AppStart.toHome(), R.id.buttonSettings);
        shadowOf((ListView) main.findViewById(R.id.listSettings)).performItemClick(3);
        Activity database = AppStart.follow(main);
        // Each pair is a button and a position count; only positions 1 to count-1 are tried, so
        // Create checks 1, 2, 3 and Search checks 1, 2.
        for (int[] options : new int[][] {{R.id.buttonCreate, 4}, {R.id.buttonSearch, 3}}) {
            for (int option = 1; option < options[1]; option++) {
                database.findViewById(options[0]).performClick();
                ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
                assertTrue(((ModelImageText) list.getAdapter().getItem(option)).getText().endsWith("(" + main.getString(R.string.dialog_plan) + ")"));
                shadowOf(list).performItemClick(option);
                assertEquals(main.getString(R.string.message_plan_required),
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textBody)).getText().toString());
                // No activity may have been started by the refused pick.
                assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
            }
        }
    }
}
