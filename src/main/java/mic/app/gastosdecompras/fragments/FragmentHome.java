/*
 * Shows the home screen: the balance of the selected project, buttons that swap fragmentContainer
 * to the add, list, reports, projects and settings screens, a project picker, login and logout,
 * and pull-to-sync. onAttach captures the context that onCreateView uses to build Utilities, the
 * Room database and the other helpers. onResume then reads the user key and owner flag (userPk),
 * derives canAdd (setPermissions), and redraws the balance, the login icon and the project. The
 * selected project is not held here: pk_project and projectSelected are reread from
 * DatabaseRepeatProcess whenever the name or balance is drawn, and the picker writes the choice
 * back through it. Logout asks the server to delete the device, zeroes the stored keys, can delete
 * the local user and insert default data, then repeats the same refresh steps.
 */
package mic.app.gastosdecompras.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.adapters.AdapterProjectSelector;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityDevice;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelFragment;
import mic.app.gastosdecompras.models.ModelProjectSelector;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

/*
Fragment that contains the options and displays the curren balance,
it can also display the list of projects a user can be selected.
*/
public class FragmentHome extends Fragment {

    private static final String TAG = "FRAGMENT_HOME";

    /**
     * Screen ids shared by displayFragment, setActiveLayout and the stored current_fragment
     * preference: each id indexes listTitles directly and listLayout at id minus one, so their
     * order must match the order of the add calls in setListTitles and onCreateView.
     */
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_ADD_INCOME = 1;
    private static final int FRAGMENT_ADD_EXPENSES = 2;
    private static final int FRAGMENT_LIST = 3;
    private static final int FRAGMENT_REPORTS = 4;
    private static final int FRAGMENT_PROJECTS = 5;
    private static final int FRAGMENT_SETTINGS = 6;

    /**
     * Implemented by the host activity; setToolbar receives a string resource for the title and
     * whether the desktop (tablet landscape) layout is active.
     */
    public interface OnUpdateTitleListener{
        void setToolbar(int id, boolean desktop);
    }

    private OnUpdateTitleListener onUpdateTitleListener;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every helper
     * built in onCreateView receives a non-null context.
     */
    private Context context;
    private Activity activity;
    private Functions functions;
    private SharedPreferences preferences;
    private SwipeRefreshLayout refreshLayout;
    private Room room;
    private Utilities utilities;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private CustomDialog customDialog;
    private Currency currency;

    private ImageButton imageButtonLogin;

    /**
     * Key of the selected project, reread from databaseRepeatProcess by updateProjectName and
     * logOut; the movement sums in updateBalance are queried with it.
     */
    private Integer pk_project;

    private TextView spinnerProject;

    /**
     * Title per screen id, filled by setListTitles; index 0 holds the home title and entries are
     * only read by id in displayFragment.
     */
    private final List<ModelFragment> listTitles = new ArrayList<>();
    /**
     * Highlightable option rows in the order add income, add expense, list, reports, projects,
     * settings, so row i belongs to screen id i + 1.
     */
    private final List<LinearLayout> listLayout = new ArrayList<>();

    /**
     * Project whose balance is shown; it is null when no project matches pk_project, and
     * updateBalance then leaves the balance views untouched.
     */
    private EntityProject projectSelected;

    private TextView textInitialBalance;
    private TextView textFinalBalance;
    private TextView textIncome;
    private TextView textExpense;
    private ProgressBar progressBudget;

    /**
     * Local key of the signed-in user or sub user as returned by ValidationGetPk; setPermissions
     * looks the sub user row up with it.
     */
    private Integer pk;
    /**
     * Always true for owners. For sub users it is recalculated only when the sub user row is found.
     */
    private boolean canAdd = true;
    /**
     * 1 for an owner, 0 for a sub user; reassigned by userPk and read by setPermissions and
     * cleanData.
     */
    private Integer owner = 1;

    /**
     * The layout is passed to the superclass constructor; onCreateView still inflates the same
     * layout itself and returns that view.
     */
    public FragmentHome() {
        super(R.layout.fragment_home);
    }

    /*
    Creates the basic components of the fragment
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // These helpers depend on the context captured in onAttach and must exist before any call
        // below that reads preferences, room or databaseRepeatProcess.
        this.utilities = new Utilities(context);
        this.functions = new Functions(context);
        this.preferences = functions.getSharedPreferences();

        this.room = Room.Companion.database(context);
        this.databaseRepeatProcess = new DatabaseRepeatProcess(context);

        this.customDialog = new CustomDialog(context);
        this.currency = new Currency(context);

        this.spinnerProject = v.findViewById(R.id.spinnerProject);
        Button buttonAddExpense = v.findViewById(R.id.buttonAddExpense);
        Button buttonList = v.findViewById(R.id.buttonList);
        Button buttonReports = v.findViewById(R.id.buttonReports);
        Button buttonProjects = v.findViewById(R.id.buttonProjects);
        Button buttonSettings = v.findViewById(R.id.buttonSettings);
        refreshLayout = v.findViewById(R.id.refreshLayout);

        /* Add layout to listLayout */
        addLayout(v, R.id.layoutAddIncome);
        addLayout(v, R.id.layoutAddExpense);
        addLayout(v, R.id.layoutList);
        addLayout(v, R.id.layoutReports);
        addLayout(v, R.id.layoutProjects);
        addLayout(v, R.id.layoutSettings);

        /* Recover previous active fragment on Desktop mod */
        if (functions.isTabletLandscape()){
            // Only ids 1 to 6 are restored because setActiveLayout indexes listLayout at id minus
            // one; the home id 0, the default when nothing is stored, would give index -1.
            int last = preferences.getInt("current_fragment", FRAGMENT_HOME);
            if(last >= FRAGMENT_ADD_INCOME && last <= FRAGMENT_SETTINGS){
                setActiveLayout(last);
            }
        }

        // updateProjectName needs spinnerProject found above, and setBalance creates the text
        // views that updateBalance later fills, so balance updates only work once this method has
        // returned.
        updateProjectName();
        setListTitles();
        setBalance(v);

        // Each listener only forwards to a public handler, so the same actions can also be
        // triggered without a view click.
        spinnerProject.setOnClickListener(v1 -> onSpinnerProjectClick());
        v.findViewById(R.id.buttonAddIncome).setOnClickListener(v12 -> onAddIncomeClick());
        buttonAddExpense.setOnClickListener(v13 -> onAddExpenseClick());
        buttonList.setOnClickListener(v14 -> onListClick());
        buttonReports.setOnClickListener(v15 -> onReportsClick());
        buttonProjects.setOnClickListener(v16 -> onProjectsClick());
        buttonSettings.setOnClickListener(v17 -> onSettingsClick());
        // A pull on the refresh layout starts a server sync when a subscription exists; the
        // spinner is stopped in closeRefresh.
        refreshLayout.setOnRefreshListener(this::onRefreshSync);

        ImageButton imageButtonPro = v.findViewById(R.id.imageButtonPro);
        ImageButton imageButtonAbout = v.findViewById(R.id.imageButtonAbout);
        this.imageButtonLogin = v.findViewById(R.id.imageButtonLogin);
        ImageButton imageButtonWebsite = v.findViewById(R.id.imageButtonWebsite);

        imageButtonPro.setOnClickListener(v18 -> onProClick());
        imageButtonAbout.setOnClickListener(v19 -> onAboutClick());
        imageButtonLogin.setOnClickListener(v110 -> onLoginClick());
        imageButtonWebsite.setOnClickListener(v111 -> onWebsiteClick());

        return v;
    }

    /**
     * Captures the host as both context and activity; the cast to Activity expects the fragment to
     * be attached to an activity. When the host does not implement OnUpdateTitleListener only an
     * error is logged and the listener stays null, while displayFragment uses it on every
     * navigation, so hosts are expected to implement it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        this.activity = (Activity) context;

        try {
            this.onUpdateTitleListener = (OnUpdateTitleListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Can not implement FragmentHome listener");
        }
    }

    /**
     * Drops the listener reference before the fragment is detached from its host.
     */
    @Override
    public void onDetach() {
        this.onUpdateTitleListener = null;

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every return to this screen: it rebuilds Utilities and DatabaseRepeatProcess, reads
     * the user key and owner flag, derives canAdd from them, then redraws the balance, the login
     * icon and the selected project.
     */
    @Override
    public void onResume() {
        super.onResume();

        /* Hide keyboard */
        functions.hideKeyboard(activity);

        /* Reload utilities */
        this.utilities = new Utilities(context);

        /* Log analytics */
        new SetAnalytics(context);

        /* Set user pk and permissions */
        userPk();
        // setPermissions reads pk and owner, so userPk has to run first.
        setPermissions();

        updateBalance();
        updateButtons();

        this.databaseRepeatProcess = new DatabaseRepeatProcess(context);
        // updateProject may insert the default projects of the subscription, so it runs after
        // databaseRepeatProcess is recreated.
        updateProject();
    }

    /**
     * Fills listTitles in screen-id order; displayFragment looks titles up by index, so an entry
     * out of order would show the wrong toolbar title.
     */
    private void setListTitles() {
        Log.i(TAG, "setListTitles()");

        listTitles.add(new ModelFragment(R.string.app_name, "FRAGMENT_HOME"));
        listTitles.add(new ModelFragment(R.string.title_add_income, "FRAGMENT_ADD_INCOME"));
        listTitles.add(new ModelFragment(R.string.title_add_expense, "FRAGMENT_ADD_EXPENSE"));
        listTitles.add(new ModelFragment(R.string.title_list, "FRAGMENT_LIST"));
        listTitles.add(new ModelFragment(R.string.title_reports, "FRAGMENT_REPORTS"));
        listTitles.add(new ModelFragment(R.string.title_projects, "FRAGMENT_PROJECTS"));
        listTitles.add(new ModelFragment(R.string.title_settings, "FRAGMENT_SETTINGS"));
    }

    /**
     * Inflates the balance layout into frameBalance and keeps references to its views for
     * updateBalance and updateProgress; income text is shown green and expense text red.
     */
    @SuppressLint("InflateParams")
    private void setBalance(View rootView) {
        FrameLayout frameBalance = rootView.findViewById(R.id.frameBalance);
        View balanceView = activity.getLayoutInflater().inflate(R.layout.balance, null);

        frameBalance.addView(balanceView);

        this.textInitialBalance = balanceView.findViewById(R.id.textBalanceInitial);
        this.textFinalBalance = balanceView.findViewById(R.id.textBalanceFinal);
        this.textIncome = balanceView.findViewById(R.id.textIncome);
        this.textExpense = balanceView.findViewById(R.id.textExpense);
        this.progressBudget = balanceView.findViewById(R.id.progressBudget);

        textIncome.setTextColor(activity.getColor(R.color.green_800));
        textExpense.setTextColor(context.getColor(R.color.red_500));
    }

    /**
     * Finds one option row, clears its highlight and appends it to listLayout; the call order
     * defines the row index that setActiveLayout uses.
     */
    private void addLayout(View v, int res) {
        LinearLayout layout = v.findViewById(res);
        layout.setBackgroundColor(Color.TRANSPARENT);
        this.listLayout.add(layout);
    }

    /**
     * Builds the fragment for a screen id and sets the interstitial preference; for ids 1 to 6 it
     * also highlights the row, stores the id as current_fragment and replaces the content of
     * fragmentContainer. For id 0 a FragmentHome is created but no transaction runs, so only the
     * preference is written.
     */
    private void displayFragment(int id) {
        Fragment fragment = null;
        Log.i(TAG, "displayFragment()");

        switch(id){
            case FRAGMENT_HOME:
                showLog("Home");
                fragment = new FragmentHome();
                break;

            case FRAGMENT_ADD_INCOME:
                showLog("Add income");
                fragment = new FragmentAddRecords("+");
                break;

            case FRAGMENT_ADD_EXPENSES:
                showLog("Add expense");
                fragment = new FragmentAddRecords("-");
                break;

            case FRAGMENT_LIST:
                showLog("List");
                fragment = new FragmentListRecords();
                break;

            case FRAGMENT_REPORTS:
                showLog("Reports");
                fragment = new FragmentReports();
                break;

            case FRAGMENT_PROJECTS:
                showLog("Projects");
                fragment = new FragmentProjects();
                break;

            case FRAGMENT_SETTINGS:
                showLog("Settings");
                fragment = new FragmentSettings();
                break;
        }

        /* The interstitial flag is off only for the add record fragments */
        if(id >= FRAGMENT_ADD_INCOME && id <= FRAGMENT_ADD_EXPENSES){
            preferences.edit().putBoolean("fragment_interstitial", false).apply();
        } else {
            preferences.edit().putBoolean("fragment_interstitial", true).apply();
        }

        if(id >= FRAGMENT_ADD_INCOME && id <= FRAGMENT_SETTINGS) {
            setActiveLayout(id);
            preferences.edit().putInt("current_fragment", id).apply();

            // The parent fragment manager is the one that hosts this fragment, so
            // fragmentContainer is resolved in that host's views.
            FragmentManager fragmentManager = getParentFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);

            // In tablet landscape the toolbar keeps the app name in desktop mode and no animation
            // is set; on other layouts it shows the title of the chosen screen, e.g. id 4 gives
            // title_reports, and the new fragment slides in.
            if(functions.isTabletLandscape()) {
                onUpdateTitleListener.setToolbar(R.string.app_name, true);
            } else {
                ModelFragment modelFragment = listTitles.get(id);
                onUpdateTitleListener.setToolbar(modelFragment.getTitle(), false);
                fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.left_out, R.anim.right_out);
            }

            fragmentTransaction.replace(R.id.fragmentContainer, fragment);
            // commitAllowingStateLoss lets the replacement commit even after the activity state
            // has been saved; such a change can be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Clears every row, then highlights the row for the id: id 1 (add income) maps to row 0 and id
     * 6 (settings) to row 5. Callers keep id within 1 to 6.
     */
    private void setActiveLayout(int id) {
        Log.i(TAG, "setActiveLayout()");

        for (int i = 0; i < listLayout.size(); i++) {
            listLayout.get(i).setBackgroundColor(Color.TRANSPARENT);
        }

        listLayout.get((id - 1)).setBackgroundColor(Color.rgb(234, 165, 72));
    }

    /*
    Updates the login button icon according to the session state
     */
    private void updateButtons() {
        Log.i(TAG, "updateButtons()");

        if(utilities.isLogged()) {
            imageButtonLogin.setImageResource(R.drawable.circular_button_logged_on);
        } else {
            imageButtonLogin.setImageResource(R.drawable.circular_button_logged_off);
        }
    }

    /*
    Opens the add income fragment if the user is allowed to add records
     */
    public void onAddIncomeClick() {
        addRecord(FRAGMENT_ADD_INCOME);
    }

    /*
    Opens the add expense fragment if the user is allowed to add records
     */
    public void onAddExpenseClick() {
        addRecord(FRAGMENT_ADD_EXPENSES);
    }

    /**
     * Navigates to the add record fragment if the user can add records,
     * otherwise shows the permission denied dialog.
     *
     * @param id navigates to this fragment id.
     */
    private void addRecord(int id) {
        // canAdd is recomputed by setPermissions in onResume and logOut, so a change in sub user
        // rights shows once the screen resumes.
        if (canAdd) {
            displayFragment(id);
        } else {
            // The screen stays as it is in this branch; only the attention dialog appears.
            customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_ADD", R.layout.dialog_attention);
        }
    }

    /*
    Navigates to the ListRecords fragment
     */
    public void onListClick() {
        displayFragment(FRAGMENT_LIST);
    }

    /*
    Navigates to the reports fragment
     */
    public void onReportsClick() {
        displayFragment(FRAGMENT_REPORTS);
    }

    /*
    Navigates to the Projects fragments
     */
    public void onProjectsClick() {
        displayFragment(FRAGMENT_PROJECTS);
    }

    /*
    Navigates to the Settings fragment
     */
    public void onSettingsClick() {
        displayFragment(FRAGMENT_SETTINGS);
    }

    /* Log util */
    private void showLog(String fragment) {
        Log.i(TAG, "fargment: " + fragment);
    }

    /*
    Login button handler
     */
    public void onLoginClick() {
        login();
    }

    /*
    if the user is logged out, it navigates to the Login activity,
    if otherwise is logged in, it displays the dialog to confirm
    closing the session
     */
    private void login() {
        Log.i(TAG, "login()");

        if(utilities.isLogged()) {
            showDialogLogOut();
        } else {
            startActivityLogin();
        }
    }

    /**
     * Opens ActivityLogin from the host activity with a slide-up entry animation; the login state
     * is read again in onResume when the user comes back.
     */
    private void startActivityLogin() {
        Intent intent = new Intent(activity, ActivityLogin.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /*
    Opens the website
     */
    public void onWebsiteClick() {
        openLink();
    }

    /**
     * Opens the project website in whichever app handles ACTION_VIEW for the URL.
     */
    private void openLink() {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopping-expenses-web.encodemx.com/"));
        activity.startActivity(webIntent);
    }

    /**
     * Result of the sync started by the swipe refresh
     * @param success boolean that indicates if the sync is complete
     * @param flag second value reported by the sync
     * @param msg Text error will be displayed
     */
    public void onSyncResult(boolean success, boolean flag, String msg) {
        // Only failures open a dialog, with the server message as its text; closeRefresh then
        // redraws the balance only on success.
        if (!success) {
            customDialog.createDialog(R.string.server_error, msg, R.layout.dialog_attention);
        }
        closeRefresh(success);
    }

    /*
    Asks for confirmation to close the session
     */
    private void showDialogLogOut() {
        Log.i(TAG, "showDialogLogOut()");

        // The dialog itself comes from CustomDialog; this method fills its text and wires the
        // buttons: OK moves on to the clean data question, close cancels the logout.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        textBody.setText(R.string.question_close_session);

        buttonOk.setOnClickListener(v -> onCleanDataOptionClick(dialog));
        buttonClose.setOnClickListener(v -> onCancelLogOutClick(dialog));
    }

    /*
    Cancels closing the session and dismisses the dialog
     */
    public void onCancelLogOutClick(Dialog dialog) {
        databaseRepeatProcess.getSelectedProjectPk();
        dialog.dismiss();
    }

    /*
    Logs out keeping the local data
    */
    public void onKeepDataLogOutClick(Dialog dialog) {
        dialog.dismiss();

        // false keeps the local user row and skips inserting default data.
        logOut(false);
    }

    /*
    Shows the project selector
     */
    public void onSpinnerProjectClick() {
        showPopupProjects();
    }

    /**
     * Displays the popup with the projects of the current subscription
     */
    private void showPopupProjects() {
        Log.i(TAG, "showPopupProjects()");

        // Projects are filtered in memory: a project is listed only when it is not deleted and
        // belongs to the current subscription.
        List<EntityProject> listProjects = room.DaoProject().getAll().stream()
                .filter(this::isActiveProject)
                .collect(Collectors.toList());

        if (listProjects.isEmpty()) {
            // An empty list, for example when every project of the subscription is deleted, shows
            // an attention dialog instead of an empty popup.
            customDialog.createDialog(R.string.message_attention_26, "", R.layout.dialog_attention);
        } else {
            // listModels is both the adapter data and the lookup used in onProjectSelected, so a
            // clicked position maps to the same model shown in the row.
            List<ModelProjectSelector> listModels = databaseRepeatProcess.getListProjectsToModels(listProjects);
            // The popup is anchored to the project text view, and the list view is created in code
            // as its content.
            PopupWindow popupWindow = customDialog.buildPopupWindow(spinnerProject);

            ListView listView = new ListView(context);

            listView.setBackgroundResource(R.color.grey_300);
            AdapterProjectSelector adapter = new AdapterProjectSelector(context, listModels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) ->
                    onProjectSelected(listModels, popupWindow, parent, view, position, id));

            customDialog.displayPopup(popupWindow, spinnerProject, listView);
        }
    }

    /*
    Asks whether to keep the local data before logging out
     */
    public void onCleanDataOptionClick(Dialog dialog) {
        // The clean data question is shown before this confirmation is dismissed.
        showDialogCleanData();
        dialog.dismiss();
    }

    /*
    Display the dialog for confirmation to delete the local data
     */
    private void showDialogCleanData() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        textBody.setText(getString(R.string.message_logout));

        // In this dialog the OK button logs out keeping local data and the close button logs out
        // after deleting the local user or sub user row; both end the session.
        buttonOk.setOnClickListener(v -> onKeepDataLogOutClick(dialog));
        buttonClose.setOnClickListener(v -> onCleanDataLogOutClick(dialog));
    }

    /*
    Deletes the local user, dismisses the dialog and logs out
     */
    public void onCleanDataLogOutClick(Dialog dialog) {
        // cleanData runs before logOut because it reads the owner flag and the user keys, which
        // logOut sets to zero.
        cleanData();
        dialog.dismiss();

        logOut(true);
    }

    /*
    Closes the session: releases the device on the server, resets the stored user,
    reloads the permissions and the subscription information, and inserts the
    default data when the local data was cleaned
     */
    private void logOut(boolean clearData) {
        Log.i(TAG, "logOut()");

        // The subscription key is saved before setSubscription(0) so
        // updateInformationSubscriptionToLocal still receives the subscription that was active at
        // logout.
        int oldPk = utilities.getFkSubscription();

        // The device row is looked up by user key for owners and by sub user key otherwise, before
        // those keys are cleared below; when no row exists no server request is made.
        if (utilities.isOwner()) {
            EntityDevice device = room.DaoDevice().getByFkUser(utilities.getPkUser());
            /* Release the device on the server */
            if (device != null) {
                new ServerDatabase(context).device().requestDelete(device);
            }
        } else {
            EntityDevice device = room.DaoDevice().getByFkSubUser(utilities.getPkSubUser());
            /* Release the device on the server */
            if (device != null) {
                new ServerDatabase(context).device().requestDelete(device);
            }
        }
        // The keys are zeroed both in Utilities and in the pk_user, fk_user, pk_sub_user and email
        // preferences; the subscription is cleared only through Utilities.
        utilities.setPkUser(0);
        utilities.setFkUser(0);
        utilities.setPkSubUser(0);
        utilities.setSubscription(0);
        Functions functions = new Functions(context);
        SharedPreferences.Editor editor = functions.getSharedPreferences().edit();
        editor.putInt("pk_user", 0);
        editor.putInt("fk_user", 0);
        editor.putInt("pk_sub_user", 0);
        editor.putString("email", "");
        editor.apply();

        // With the keys at zero, userPk, setPermissions and updateButtons recompute the owner
        // flag, canAdd and the login icon for the logged out state.
        userPk();
        setPermissions();
        updateButtons();
        // A new DatabaseRepeatProcess is built after the reset, and the selected project key is
        // read from it before the subscription data is updated.
        this.databaseRepeatProcess = new DatabaseRepeatProcess(context);
        pk_project = databaseRepeatProcess.getSelectedProjectPk();
        databaseRepeatProcess.updateInformationSubscriptionToLocal(oldPk);

        // Defaults are inserted only when the user row was deleted; they use the subscription key
        // left after the reset.
        if(clearData) {
            defaultData();
        }

        // A key of 0 skips the lookup and keeps the previous projectSelected; updateProject then
        // redraws it, inserting default projects if the current subscription has none.
        if (pk_project != 0) {
            this.projectSelected = room.DaoProject().get(pk_project);
        }
        updateProject();
    }

    /*
    Displays the about dialog
     */
    public void onAboutClick() {
        customDialog.showDialogAbout();
    }

    /*
    Launches the billing activity
     */
    public void onProClick() {
        intentProLicence();
    }

    /**
     * Starts ActivityBilling through the fragment with the same entry animation as the login
     * screen.
     */
    private void intentProLicence() {
        startActivity(new Intent(activity, ActivityBilling.class));
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * Deletes the local user or sub user
     */
    private void cleanData() {
        // owner 1 deletes the EntityUser row for the user key, any other value deletes the
        // EntitySubUser row for the sub user key; a missing row is ignored.
        if (owner == 1) {
            EntityUser entityUser = room.DaoUser().get(utilities.getPkUser());
            if (entityUser != null) {
                room.DaoUser().delete(entityUser); }
        } else {
            EntitySubUser entitySubUser = room.DaoSubUser().get(utilities.getPkSubUser());
            if (entitySubUser != null) {
                room.DaoSubUser().delete(entitySubUser); }
        }
    }

    /**
     * Inserts the default projects if the subscription has none, shows the selected project
     * and updates the balance
     */
    private void updateProject() {
        Log.i(TAG, "updateProject()");

        // Unlike the project popup, this filter keeps deleted projects, so defaults are inserted
        // only when the subscription has no project rows at all.
        List<EntityProject> projects = room.DaoProject().getAll().stream()
                .filter(this::isSubscriptionProjectOnUpdate)
                .collect(Collectors.toList());
        /* Inserts the default projects if the subscription has none */
        if (projects.isEmpty()) {
            ArrayList<EntityProject> categoryEntities = Room.Companion.getProjects(context, utilities.getFkSubscription());
            room.DaoProject().insert(categoryEntities);
            // After inserting, the selected key is read again from databaseRepeatProcess and its
            // project loaded for display.
            pk_project = databaseRepeatProcess.getSelectedProjectPk();
            this.projectSelected = room.DaoProject().get(pk_project);
        }
        if (projectSelected != null) {
            spinnerProject.setText(projectSelected.getProjectName()); }
        // updateBalance reloads the selected project itself before drawing.
        updateBalance();
    }

    /**
     * Shows the balance of the selected project
     */
    public void updateBalance() {
        Log.i(TAG, "updateBalance()");

        // The selected project is reloaded first, so a selection changed elsewhere is the one
        // shown.
        updateProjectName();

        if (projectSelected == null) {
            return; }

        // Movements are summed by sign + and - for the project. Example: initial 100, incomes 50,
        // expenses 90 give finalBalance 150, a shown final balance of 60, and updateProgress(90,
        // 150).
        double initial = projectSelected.getInitialBalance();
        double incomes = room.DaoMovement().getSum(pk_project, "+");
        double expenses = room.DaoMovement().getSum(pk_project, "-");
        // finalBalance holds the money available before expenses; the text shows it minus
        // expenses, while the progress bar uses it as the maximum.
        double finalBalance = initial + incomes;

        textInitialBalance.setText(currency.format(initial));
        textIncome.setText(currency.format(incomes));
        textExpense.setText(currency.format(expenses));
        textFinalBalance.setText(currency.format(finalBalance - expenses));

        updateProgress(expenses, finalBalance);
    }

    /**
     * aux is expenses as a percent of the available money, left at 0 when finalBalance is 0 or
     * below. While expenses are under that amount, 60 to 80 is yellow, above 80 to 99 orange,
     * anything else green; 80 itself matches the yellow test first. Example: 90 of 150 gives 60,
     * yellow; 140 of 150 gives 93.3, orange; 149.5 of 150 gives 99.67, green.
     */
    private void updateProgress(double expenses, double finalBalance) {
        Log.i(TAG, "updateProgress()");

        double aux = 0;

        if (finalBalance > 0) {
            aux = (expenses / finalBalance) * 100;
        }
        int drawable;
        int textColor;

        if (expenses < finalBalance) {
            if (aux >= 60 && aux <= 80) {
                drawable = R.drawable.progressbar_light_yellow;
                textColor = R.color.yellow_500;
            } else if (aux >= 80 && aux <= 99) {
                drawable = R.drawable.progressbar_light_orange;
                textColor = R.color.orange_500;
            } else {
                drawable = R.drawable.progressbar_light_green;
                textColor = R.color.green_800;
            }
        } else {
            // Once expenses reach or pass finalBalance, e.g. 150 of 150, the bar and text turn
            // red.
            if (finalBalance <= expenses) {
                drawable = R.drawable.progressbar_light_red;
                textColor = R.color.red_500;
            } else {
                drawable = R.drawable.progressbar_light_green;
                textColor = R.color.green_800;
            }
        }
        // The bounds of the current drawable are copied to the new one so it is drawn over the
        // same area of the bar.
        Drawable myDrawable = ContextCompat.getDrawable(context, drawable);
        Rect bounds = progressBudget.getProgressDrawable().getBounds();
        progressBudget.setProgressDrawable(myDrawable);
        progressBudget.getProgressDrawable().setBounds(bounds);

        // Both values are cast to int, dropping fractions: 150.75 and 90.4 become max 150 and
        // progress 90.
        progressBudget.setMax((int) finalBalance);
        progressBudget.setProgress((int) expenses);

        // The final balance text takes the same color as the bar.
        textFinalBalance.setTextColor(ContextCompat.getColor(context, textColor));
    }

    /**
     * Reloads the selected project and shows its name
     */
    private void updateProjectName() {
        // The key comes from databaseRepeatProcess; when no project has it, projectSelected
        // becomes null and the text view keeps its previous name.
        pk_project = databaseRepeatProcess.getSelectedProjectPk();

        projectSelected = room.DaoProject().get(pk_project);
        if (projectSelected != null) {
            spinnerProject.setText(projectSelected.getProjectName());
        }

    }

    /**
     * Method use to update information current User using swipeRefresh
     */
    public void onRefreshSync() {
        // Syncing needs a subscription key above 0; otherwise the spinner stops at once and the
        // balance is not redrawn.
        if (utilities.getFkSubscription() > 0) {
            updateInformation();
        } else {
            closeRefresh(false);
        }
    }

    /**
     * Method use to updated information using swipeRefresh
     */
    private void updateInformation() {
        Log.i(TAG, "updateInformation()");

        // The sync reports back through onSyncResult, which stops the spinner.
        new ServerDatabase(context).sync().requestSyncChanges(this::onSyncResult);
    }

    /*
     * Inserts the default projects and categories if the subscription has none
     */
    private void defaultData() {
        // The database instance is fetched again from Room.Companion before the defaults are
        // checked.
        this.room = Room.Companion.database(context);

        // Projects and categories are checked separately, so a subscription that already has
        // projects can still receive the default categories, and the reverse.
        List<EntityProject> listProjects = room.DaoProject().getAll().stream()
                .filter(this::isSubscriptionProject)
                .collect(Collectors.toList());
        if (listProjects.size() == 0) {
            ArrayList<EntityProject> projectEntities = Room.Companion.getProjects(context, utilities.getFkSubscription());
            room.DaoProject().insert(projectEntities);
        }

        List<EntityCategory> listCategories = room.DaoCategory().getAll().stream()
                .filter(this::isSubscriptionCategory)
                .collect(Collectors.toList());
        if (listCategories.size() == 0) {
            ArrayList<EntityCategory> categoryEntities = Room.Companion.getCategories(context, utilities.getFkSubscription());
            room.DaoCategory().insert(categoryEntities);
        }
    }

    /**
     * Updated if the users can add a record if are not the owner
     */
    private void setPermissions() {
        Log.i(TAG, "setPermissions()");

        // Owners can always add records. A sub user can add records only when
        // columnAdd is 1.
        if (owner == 0) {
            Log.i(TAG, "not owner");
            EntitySubUser entitySubUser = room.DaoSubUser().get(pk);
            if (entitySubUser != null) {
                canAdd = entitySubUser.getColumnAdd() == 1; }
        } else {
            canAdd = true;
        }
    }

    /*
     * Recovered the key (user or sub_user), local key
     * Owner value recovered belonging to
     * the key to be used in compliance with its permissions
     */
    private void userPk() {
        Log.i(TAG, "userPk()");

        // ValidationGetPk supplies both the local key and whether it belongs to an owner (1) or a
        // sub user (0).
        ValidationGetPk validatePk = new ValidationGetPk(context);
        pk = validatePk.getPk();
        owner = validatePk.getOwner();
    }

    /**
     * Stops the swipe refresh
     *
     * @param free when true the balance of the current project is updated
     */
    private void closeRefresh(boolean free) {
        Log.i(TAG, "closeRefresh()");

        // The spinner stops on both outcomes; only a successful sync redraws the balance with the
        // synced movements.
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if(free) {
            updateBalance();
        }
    }

    /**
     * Predicate for updateProject; it matches every project of the current subscription, deleted
     * or not.
     */
    public boolean isSubscriptionProjectOnUpdate(EntityProject project) {
        return project.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * Predicate for the popup; a project must have deleted equal to 0 and belong to the current
     * subscription.
     */
    public boolean isActiveProject(EntityProject project) {
        return project.getDeleted() == 0 && project.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * Called from a popup list click, with position indexing listModels. The chosen key is stored
     * by databaseRepeatProcess, then the name and balance are read back from it before the popup
     * closes.
     */
    public void onProjectSelected(List<ModelProjectSelector> listModels, PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id) {
        ModelProjectSelector model = listModels.get(position);

        databaseRepeatProcess.selectedProject(model.getPkProject());
        updateProjectName();
        updateBalance();

        popupWindow.dismiss();
    }

    /**
     * Predicate used by defaultData; it matches the same projects as
     * isSubscriptionProjectOnUpdate.
     */
    public boolean isSubscriptionProject(EntityProject project) {
        return project.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * Predicate used by defaultData to find the categories of the current subscription.
     */
    public boolean isSubscriptionCategory(EntityCategory category) {
        return category.getFkSubscription() == utilities.getFkSubscription();
    }
}
