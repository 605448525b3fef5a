/*
 * Hosts the app's main screen. On first start it migrates the old cursor data to Room. It then
 * seeds a default user 0 with its preference and subscription rows, shows the home fragment, and
 * starts ads and billing. Navigation state lives in the shared preference "current_fragment",
 * which setToolbarTitle, setFragments and onBackPressed read and write. On a landscape tablet the
 * home fragment sits in a menu frame and the saved screen is restored beside it. When billing
 * starts, checkSubscription may run a server sync, and a finished sync refreshes the balance and
 * uploads at most one server backup per month.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import mic.app.gastosdecompras.OnUpdateBalanceListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.ads.BannerManager;
import mic.app.gastosdecompras.ads.InterstitialManager;
import mic.app.gastosdecompras.database.MigrateCursorToRoom;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.fragments.FragmentAddRecords;
import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.google.Billing;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.SetUserPreference;
import mic.app.gastosdecompras.utils.Utilities;

import activityhook.startup.ActivityHook;

public class ActivityMain extends FragmentActivity implements FragmentHome.OnUpdateTitleListener, OnUpdateBalanceListener {
    
    private static final int HAS_SUBSCRIPTION = 0;
    /**
     * Screen codes stored under "current_fragment"; updateFragmentScreenTablet maps each one back
     * to a fragment, and onBackPressed treats 0 (home) as the point where back means exit.
     */
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_ADD_INCOME = 1;
    private static final int FRAGMENT_ADD_EXPENSES = 2;
    private static final int FRAGMENT_LIST = 3;
    private static final int FRAGMENT_REPORTS = 4;
    private static final int FRAGMENT_PROJECTS = 5;
    private static final int FRAGMENT_SETTINGS = 6;
    private static final String TAG = "ACTIVITY_MAIN";

    private TextView textTitle;
    /**
     * Fragment placed by the latest setFragments call; onConfigurationChanged removes it before
     * inflating the layout again.
     */
    private Fragment fragment;
    /**
     * Assigned only in the tablet-landscape branch of setFragments; updateBalance forwards to it.
     */
    private FragmentHome fragmentHome;
    private Functions functions;
    private InterstitialManager interstitialManager;
    private BannerManager bannerManager;
    private SharedPreferences preferences;
    private Utilities utilities;
    private Room room;
    private ImageView imageGoBack;
    /**
     * Set by a first back press at the home screen; while it stays set, the next press leaves the
     * activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private String dateClickSubscription = "";
    /**
     * Computed in setTabletLandscape and again in onConfigurationChanged; it selects between the
     * two-pane layout and the single container.
     */
    private boolean isTabletLandscape;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityHook.attach(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        functions = new Functions(this);
        textTitle = findViewById(R.id.textTitle);
        imageGoBack = findViewById(R.id.imageGoBack);
        imageGoBack.setOnClickListener(new NavigationClickListener(this, 2));

        // Until the migration flag is stored, process is not called here; onMigrationFinished is
        // the handler that runs it once migration reports back.
        if(!functions.getSharedPreferences().getBoolean("migrationCursorToRoom", false)) {
            migration();
        } else {
            process();
        }
    }

    private void process() {
        utilities = new Utilities(this);
        room = Room.Companion.database(this);
        preferences = functions.getSharedPreferences();

        // With no user row yet, a default user with key 0 is created, plus a preference row and a
        // subscription row for that user, each only if absent, so repeated runs add no duplicates.
        if (room.DaoUser().getAll().isEmpty()) {

            EntityUser entityUser = new EntityUser();
            entityUser.setPkUser(0);
            // Read before the user insert; a null result decides below that a subscription row for
            // user 0 must be added.
            EntitySubscription entitySubscription = room.DaoSubscription().get(0);
            room.DaoUser().insert(entityUser);

            if (room.DaoPreference().getPk(0) == null) {
                EntityPreference entityPreference = new EntityPreference();
                entityPreference.setFkUser(0);
                room.DaoPreference().insert(entityPreference);
            }

            if (entitySubscription == null) {
                EntitySubscription entity = new EntitySubscription();
                entity.setFkUser(0);
                room.DaoSubscription().insert(entity);
            }

        } else {
            // When users already exist, the preference row returned by getUser is re-pointed to
            // user 0 and saved.
            EntityPreference entityPreference = room.DaoPreference().getUser();
            if (entityPreference != null) {
                entityPreference.setFkUser(0);
                room.DaoPreference().update(entityPreference);
            }
        }

        new SetUserPreference(this, new MainFinishedCallback(this, 0));

        // The layout mode must be known before setFragments decides which frame the home fragment
        // goes into.
        setTabletLandscape();
        setFragments();
        startBilling();

        // The end-of-subscription notice is offered only to a logged-in user whose stored finish
        // value is 1.
        if (utilities.getFinish() == 1 && utilities.isLogged()) {
            showDialogFinishSubscription();
        }
    }

    private void migration() {
        Log.i(TAG, "migration: ");
        new MigrateCursorToRoom(this, new MainFinishedCallback(this, 1));
    }

    /**
     * Puts a fresh home fragment into the main container and, through setToolbarTitle, records
     * home as current, so onBackPressed treats the next press as an exit attempt.
     */
    private void restoreFragmentHome() {
        Log.i(TAG, "restoreFragment()");
        FragmentHome fragment = new FragmentHome();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_out, R.anim.left_out);
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        setToolbarTitle(R.string.app_name, true);

        // The interstitial is shown only when the preference allows it and startBilling has
        // already created the manager.
        boolean showInterstitial = preferences.getBoolean("fragment_interstitial", false);
        if(showInterstitial && interstitialManager != null) {
            interstitialManager.showInterstitial();
        }
    }

    private void setFragments() {

        Log.i(TAG, "setFragments()");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);

        // On a landscape tablet, home goes into the menu frame and the screen saved in
        // "current_fragment" is put back beside it; otherwise home fills the container and the
        // saved screen is reset to home.
        if (isTabletLandscape) {
            this.fragment = new FragmentHome();
            fragmentHome = (FragmentHome)fragment;
            fragmentTransaction.replace(R.id.frameMenu, this.fragment, "FRAGMENT_MENU");
            updateFragmentScreenTablet();

        } else {
            preferences.edit().putInt("current_fragment", FRAGMENT_HOME).apply();
            this.fragment = new FragmentHome();
            fragmentTransaction.replace(R.id.fragmentContainer, this.fragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        setToolbarTitle(R.string.app_name, true);
    }

    @SuppressWarnings("ConstantConditions")
    private void setTabletLandscape() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTabletLandscape = isTablet && isLandscape;
    }

    /**
     * The notice is built only while no acknowledgement date is stored; onFinishSubscriptionClick
     * stores one, so after the first OK it is not built again.
     */
    private void showDialogFinishSubscription() {
        dateClickSubscription = preferences.getString("click_date_subscription","");
        if(dateClickSubscription.equals("")) {
            final Dialog dialog = new CustomDialog(this).buildDialog(R.layout.dialog_attention);
            final ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
            ((TextView) dialog.findViewById(R.id.textLine1)).setText(R.string.subscription_ended_message);
            buttonOk.setOnClickListener(new com.google.android.material.snackbar.a_2(4, this, dialog));
        }
    }

    private void showDialogSync() {
        Log.i(TAG, "showDialogSync()");
        // Sync runs only for a logged-in user; handleSyncFinished receives this loading dialog and
        // dismisses it.
        if(utilities.isLogged()) {
            final Dialog dialog = new CustomDialog(this).buildDialog(R.layout.dialog_loading);
            new ServerDatabase(this).sync().requestSyncChanges(
                    new LoadingDialogFinishCallback(5, this, dialog));
        }
    }

    private void onFinishSubscriptionClick(Dialog dialog, View view) {
        dateClickSubscription = functions.getDate();
        preferences.edit().putString("click_date_subscription", dateClickSubscription).apply();
        dialog.dismiss();
    }

    /**
     * Creates the banner and requests the first interstitial before billing starts;
     * handleBillingStarted is the handler for the billing result.
     */
    private void startBilling() {
        bannerManager = new BannerManager(this);
        bannerManager.initializeAdMob();
        bannerManager.setBanner(R.string.id_banner_main);

        interstitialManager = new InterstitialManager(this);
        interstitialManager.requestNewInterstitial(R.string.id_interstitial);

        new Billing(this, new MainFinishedCallback(this, 2));
    }

    private void handleSyncFinished(Dialog dialog, boolean resultado, boolean update, String mensaje) {
        // Balance and resumed state are refreshed from the synced data before a backup is
        // considered, and the dialog is closed last.
        updateBalance();
        onResume();

        createNewBackupServer();

        dialog.dismiss();
    }

    private void handleBillingStarted(boolean reset) {
        Log.i(TAG, "startBilling(): " + reset);
        checkSubscription(reset);
    }

    /**
     * A true reset always syncs. Otherwise a sync runs only when the current user's subscription
     * row has finish 0. Any other finish value does nothing, and a missing row only shows a toast.
     */
    private void checkSubscription(boolean reset) {
        Log.i(TAG, "checkSubscription(): " + reset);
        if(reset) {
            showDialogSync();
        } else {
            EntitySubscription entitySubscription = room.DaoSubscription().getByUser(utilities.getFkUser());
            if(entitySubscription != null) {
                if(entitySubscription.getFinish() == 0) {
                    showDialogSync();
                }
            } else {
                String message = "Subscription is finished!";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                Log.i(TAG, message);
            }
        }
    }

    /**
     * Uploads only while the active subscription row exists and its finish value is not 1. The
     * first upload ever happens at once; later ones need a newer month than the one stored.
     */
    private void createNewBackupServer() {
        EntitySubscription entitySubscription = room.DaoSubscription().get(utilities.getFkSubscription());
        if (entitySubscription != null && entitySubscription.getFinish() != 1) {

            String date = functions.getDate();

            boolean firstBackup = preferences.getBoolean("first_backup", true);

            Log.i(TAG, "first_backup " + firstBackup);
            if (firstBackup) {
                new BackupsServer(this).uploadBackup(utilities.getEmail(),
                        new MainFinishCallback(this, date, 0));
            } else {
                int month = preferences.getInt("last_month_backup", 0);
                int year = preferences.getInt("year_month_backup", 0);

                // Example: stored month 3 of year Y. Current month 5 of year Y uploads, and month
                // 3 of year Y does nothing. Any month of a later year uploads, because the year
                // test is checked first.
                if (year < functions.getYearInteger(date) || (month < functions.getMonthInteger(date) && year == functions.getYearInteger(date))) {
                    new BackupsServer(this).uploadBackup(utilities.getEmail(),
                            new MainFinishCallback(this, date, 1));
                }
            }
        }
    }

    private void updateFragmentScreenTablet() {
        Log.i(TAG, "updateLastFragment()");
        Fragment fragment = null;
        // A value of -1 means nothing was saved; that value and FRAGMENT_HOME both leave fragment
        // null, so the container is untouched and home stays only in the menu frame.
        int currentFragment = preferences.getInt("current_fragment", -1);

        switch (currentFragment) {
            case FRAGMENT_HOME:
                break;
            case FRAGMENT_ADD_INCOME:
                // The "+" and "-" arguments go with the income and expense codes respectively.
                fragment = new FragmentAddRecords("+");
                break;
            case FRAGMENT_ADD_EXPENSES:
                fragment = new FragmentAddRecords("-");
                break;
            case FRAGMENT_LIST:
                fragment = new FragmentListRecords();
                break;
            case FRAGMENT_REPORTS:
                fragment = new FragmentReports();
                break;
            case FRAGMENT_PROJECTS:
                fragment = new FragmentProjects();
                break;
            case FRAGMENT_SETTINGS:
                fragment = new FragmentSettings();
                break;
        }

        if(fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs process whatever the success value is.
     */
    private void onMigrationFinished(Boolean success) {
        process();
    }

    /**
     * Stores the month and year of the first upload and clears "first_backup", so later calls take
     * the monthly comparison path.
     */
    private void saveFirstBackupState(String date, Boolean success) {
        preferences.edit().putInt("last_month_backup", functions.getMonthInteger(date)).apply();
        preferences.edit().putInt("year_month_backup", functions.getYearInteger(date)).apply();
        preferences.edit().putBoolean("first_backup", false).apply();
    }

    private void clearBackPressFlag() {
        doubleBackToExitPressedOnce = false;
    }

    private void onRestoreHomeClick(View view) {
        restoreFragmentHome();
    }

    /**
     * Same month and year bookkeeping as saveFirstBackupState, but "first_backup" is left
     * unchanged.
     */
    private void saveMonthBackupState(String date, Boolean success) {
        preferences.edit().putInt("last_month_backup", functions.getMonthInteger(date)).apply();
        preferences.edit().putInt("year_month_backup", functions.getYearInteger(date)).apply();
    }

    /**
     * Rebuilds the fragments only on success; a false result leaves the current screen as it is.
     */
    private void onProcessFinished(Boolean success) {
        if(success) {
            setFragments();
        }
    }

    @Override
    public void setToolbar(int text, boolean result) {
        setToolbarTitle(text, result);
    }

    @SuppressWarnings("ConstantConditions")
    public void setToolbarTitle(int text, boolean goTo) {
        textTitle.setText(text);
        if(goTo) {
            preferences.edit().putInt("current_fragment", FRAGMENT_HOME).apply();
            imageGoBack.setClickable(false);
            imageGoBack.setImageResource(R.drawable.icon_shopping_expenses);
        } else {
            imageGoBack.setClickable(true);
            imageGoBack.setImageResource(R.drawable.image_go_back);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside two-pane mode, any saved screen other than home (0) is replaced by home instead
        // of closing the activity.
        if(!isTabletLandscape && preferences.getInt("current_fragment", 0) != 0) {
            restoreFragmentHome();
            
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            
            doubleBackToExitPressedOnce = true;
            functions.toast(R.string.message_toast_10);
            // A second press exits only while the flag is still set; clearBackPressFlag is the
            // reset, posted here to run 2000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new BackPressResetRunnable(this, 10), 2000);
        }
    }
    
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged()");

        // The old fragment is removed before the layout is inflated again, so it is not left
        // attached to container views that are being replaced.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        
        setContentView(R.layout.activity_main);
        
        // Landscape turns on two-pane mode only on a tablet; portrait always turns it off before
        // setFragments runs.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if(isTablet) {
                 isTabletLandscape = true;
            }
            
        } else {
            isTabletLandscape = false;
        }
        
        setFragments();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        new SetAnalytics(this);
        // Rebuilt on every resume, replacing the instance created in process.
        utilities = new Utilities(this);
        if(bannerManager != null) {
            bannerManager.setResume();
        }
        // A list or report shared to Dropbox (action 1) before the sign-in goes up once it is back.
        SharedPreferences dropbox = functions.getSharedPreferences();
        if (dropbox.getBoolean("dropbox_continue", false) && dropbox.getInt("dropbox_action", 0) == 1) {
            // The flag is cleared before the upload starts, so a later resume does not send the
            // same file again.
            dropbox.edit().putBoolean("dropbox_continue", false).apply();
            new DropboxV2(this).startUploadFile(new File(new FileManager(this).getFolderTemporary(), dropbox.getString("file_name", "")));
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        if(bannerManager != null) {
            bannerManager.setPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if(bannerManager != null) {
            bannerManager.setDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void updateBalance(){
        Log.i(TAG, "ActivityMain -> update()");
        // The home fragment's balance is refreshed only in two-pane mode, where that fragment
        // stays on screen beside the others.
        if(functions.isTabletLandscape()) {
            fragmentHome.updateBalance();
        }
    }

    /**
     * Each public static method below forwards to the matching private handler, so objects outside
     * this class can call it.
     */
    public static void restoreHomeOnClick(ActivityMain host, View view) {
        host.onRestoreHomeClick(view);
    }

    public static void saveMonthBackupPrefs(ActivityMain host, String date, Boolean success) {
        host.saveMonthBackupState(date, success);
    }

    public static void saveFirstBackupDone(ActivityMain host, String date, Boolean success) {
        host.saveFirstBackupState(date, success);
    }

    public static void onProcessResult(ActivityMain host, Boolean success) {
        host.onProcessFinished(success);
    }

    public static void onBillingStarted(ActivityMain host, boolean reset) {
        host.handleBillingStarted(reset);
    }

    public static void onSyncFinished(ActivityMain host, Dialog dialog, boolean resultado, boolean update, String mensaje) {
        host.handleSyncFinished(dialog, resultado, update, mensaje);
    }

    public static void acknowledgeSubscriptionDialog(ActivityMain host, Dialog dialog, View view) {
        host.onFinishSubscriptionClick(dialog, view);
    }

    public static void onMigrationDone(ActivityMain host, Boolean success) {
        host.onMigrationFinished(success);
    }

    public static void resetBackPressFlag(ActivityMain host) {
        host.clearBackPressFlag();
    }
}
