/*
 * Shows the selected project's movements grouped by active category as a report list with income,
 * expense and balance totals, filtered by a sign kept in shared preferences under "report_sign".
 * onCreateView runs init() and then findViewById(), which loads the project name, builds the list
 * through setListAdapter() and wires the click handlers; onResume then reads the user and their
 * update and delete rights. setListAdapter() is the central refresh: getListReport() reloads
 * movements and categories from Room, getListModelCategories() groups them into
 * listCategoriesModel, and updateBalance() recomputes the totals from that list. Tapping a row
 * opens a detail dialog of that category's movements, whose per-movement menu leads to the update
 * dialog or to deletion, and both reload the report and the open detail. Swipe-to-refresh syncs
 * with the server when logged in, and the share button exports the current rows.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.OnUpdateBalanceListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityGraph;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.adapters.AdapterMovements;
import mic.app.gastosdecompras.adapters.AdapterReports;
import mic.app.gastosdecompras.adapters.AdapterText;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.files.FileShare;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

/**
 * Report state lives in fields shared by every dialog: listMovements, listCategories and
 * listCategoriesModel are replaced together by getListReport(), and the edit dialog's values
 * (date, time, fkCategory) live in fields that its pickers write and save() reads.
 */
public class FragmentReports extends Fragment {

    private static final String TAG = "FRAGMENT_REPORTS";

    //Actions
    private static final int ACTION_UPDATE = 0;
    /**
     * These are row indexes of the menu built in popupMenu(), where Update is added first and
     * Delete second, so the tapped row index equals these values in doActions().
     */
    private static final int ACTION_DELETE = 1;

    /**
     * onAttach() casts the context to Activity without a catch, so the host must be an Activity;
     * it is used for overridePendingTransition, the fragment manager and hiding the keyboard.
     */
    private Activity activity;
    private Context context;
    private Room room;
    private Functions functions;
    private SharedPreferences preferences;
    private Currency currency;
    private CustomDialog customDialog;
    private AdapterMovements adapterList;
    /**
     * Assigned in onAttach() when the host implements the interface; save() and
     * onMovementDeleted() call updateBalance() on it after a change so the host's balance follows.
     */
    private OnUpdateBalanceListener listener;
    /**
     * time and date hold the edit dialog's current values in the string formats the Functions
     * helpers parse; sign is the report filter: "+" for incomes, "-" for expenses or "+-" for all.
     */
    private String time, date, sign;
    /**
     * listViewDetail belongs to the detail dialog and is looked up again each time
     * showDialogDetail() builds that dialog.
     */
    private ListView listReports, listViewDetail;
    private EditText editAmount, editDescription;
    private ImageButton buttonGraph, buttonShare;
    private TextView textBalance, textIncome, textExpense, spinnerFilter;
    private TextView textTime, textDate, spinnerCategory, textTotalDialog;
    private LinearLayout layoutNoRecords;
    private SwipeRefreshLayout refreshLayout;
    private Dialog dlgDetail;
    /**
     * Read with DaoMovement().getList(pk_project) and filtered again at each use; for example,
     * matchesCategoryMovement() drops locally deleted movements.
     */
    private List<EntityMovement> listMovements;
    /**
     * Filled from DaoCategory().getAll(); deleted flags are checked in getListModelCategories(),
     * and the empty-state views in getListReport() and layoutVisibility() depend on this list's
     * size.
     */
    private List<EntityCategory> listCategories;
    /**
     * Holds one row per shown category that has at least one matching movement; positions in the
     * report ListView index this list, so showDialogDetail(position) relies on AdapterReports
     * keeping the same order.
     */
    private List<ModelCategory> listCategoriesModel;
    /**
     * fkCategory is the category of the record in the update dialog; showDialogUpdate() starts it
     * from the record's own category and it changes only when the user picks one there.
     */
    private int fkCategory, pk_project, pk, owner;
    /**
     * Both start as true and are set again in setPermissions() on each resume; doActions() checks
     * them before opening the update or delete flow.
     */
    private boolean canUpdate = true, canDelete = true;
    /**
     * Both lists are rebuilt by exportList() on each share: listCSV holds rows of text cells with
     * the amount already currency-formatted, and listExport holds the same rows with the raw
     * amount.
     */
    private final List<String[]> listCSV = new ArrayList<>();
    private final List<ModelExport> listExport = new ArrayList<>();

    /**
     * The layout is passed to Fragment here, but onCreateView() is overridden and inflates the
     * same layout itself.
     */
    public FragmentReports() { super(R.layout.fragment_reports); }

    /**
     * (fragment On Attach).
     */
    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        activity = (Activity) ctx;
        context = ctx;
        // A host that does not implement OnUpdateBalanceListener only logs here and leaves
        // listener unassigned.
        try {
            listener = (OnUpdateBalanceListener) ctx;
        }catch (ClassCastException e){
            Log.e(TAG, "Can not implement FragmentProjects listener");
        }
    }

    /**
     * (fragment On CreateView).
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);

        // init() must run first, because findViewById() reads the project through room and
        // pk_project and builds the list with sign, all of which init() sets.
        init();
        findViewById(view);

        return view;
    }

    /**
     * (fragment On Resume).
     */
    @Override
    public void onResume() {
        super.onResume();

        new SetAnalytics(context);
        // Runs on every resume, after onCreateView built the list, so rights are read again each
        // time the fragment returns to the foreground; setPermissions() needs the pk and owner
        // values from userPk().
        userPk();
        setPermissions();
    }

    /**
     * (fragment On Destroy).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialization.
     */
    private void init() {
        room = Room.Companion.database(context);
        // pk_project is read only here, so a project chosen elsewhere takes effect when this view
        // is created again.
        pk_project = new DatabaseRepeatProcess(context).getSelectedProjectPk();
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        currency = new Currency(context);
        customDialog = new CustomDialog(context);
        // The last chosen filter is restored, defaulting to expenses ("-") when none was saved;
        // onFilterSelected() writes the same key.
        sign = preferences.getString("report_sign", "-");
    }

    /**
     * Method to find ids from views.
     */
    private void findViewById(View view) {

        // PROJECT NAME
        TextView tProject = view.findViewById(R.id.textProjectName);
        // requireNonNull throws NullPointerException when the selected project pk has no row, so a
        // valid project must be selected before this fragment shows.
        EntityProject project = room.DaoProject().get(pk_project);
        Objects.requireNonNull(project);
        tProject.setText(project.getProjectName());

        listReports = view.findViewById(R.id.listReports);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        textIncome = view.findViewById(R.id.textIncome);
        textExpense = view.findViewById(R.id.textExpense);
        textBalance = view.findViewById(R.id.textBalance);
        buttonGraph = view.findViewById(R.id.buttonGraph);
        buttonShare = view.findViewById(R.id.buttonShare);
        spinnerFilter = view.findViewById(R.id.spinnerFilter);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // setListAdapter() also computes the balance texts; the label and handlers are set up
        // after the list is filled.
        setListAdapter(); // fill ListView
        updateSpinnerFilter();
        onClick();
    }

    /**
     * Initialize on click event.
     */
    private void onClick() {
        // Method references route each UI event to the on...() handlers at the end of the class.
        listReports.setOnItemClickListener(this::onListItemClick);
        buttonGraph.setOnClickListener(this::onGraphClick);
        buttonShare.setOnClickListener(this::onShareClick);
        spinnerFilter.setOnClickListener(this::onFilterClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * The project is read from Room on each call, so a changed initial balance shows at the next
     * balance update.
     */
    private double getInitialBalance() {
        EntityProject project = room.DaoProject().get(pk_project);
        Objects.requireNonNull(project);
        return project.getInitialBalance();
    }

    /**
     * Refreshes the three shared lists in order, movements and categories from Room and then the
     * grouped model built from both; it runs only through setListAdapter().
     */
    private void getListReport() {
        Log.i(TAG, "getListReport()");

        // lista completa de movimientos
        listMovements = room.DaoMovement().getList(pk_project);

        // lista completa de categorias
        listCategories = room.DaoCategory().getAll();

        // lista completa de modelo de categorias + movimientos
        listCategoriesModel = getListModelCategories();

        getListModelCategories();

        // visibilidad de las vistas
        if (listCategories.size() == 0) {
            // The empty state depends on whether any category exists, not on listCategoriesModel,
            // so categories without movements give an empty list with the graph and share buttons
            // still visible.
            layoutNoRecords.setVisibility(View.VISIBLE);
            buttonGraph.setVisibility(View.GONE);
            buttonShare.setVisibility(View.GONE);
        } else {
            layoutNoRecords.setVisibility(View.GONE);
            buttonGraph.setVisibility(View.VISIBLE);
            buttonShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one ModelCategory per active category with matching movements: deleted categories are
     * dropped, and with a single-sign filter only categories of that sign remain. For each one,
     * movements of that category and sign that are not locally deleted are counted and summed.
     * Example: category Food with sign "-" and movements 12.5 and 7.5 gives a row with total 20.0
     * and count 2, while a category with no movements adds no row.
     */
    private List<ModelCategory> getListModelCategories() {
        List<ModelCategory> models = new ArrayList<>();

        //list completa de categorias activas
        List<EntityCategory> filteredCategories = listCategories.stream()
                .filter(FragmentReports::isActiveCategory)
                .collect(Collectors.toList());

        // The "+-" filter keeps both signs; any other value is compared literally with each
        // category's sign in matchesSign().
        if (!sign.equals("+-"))
            filteredCategories = filteredCategories.stream()
                    .filter(this::matchesSign)
                    .collect(Collectors.toList());

        // cargar solo las categorias con movimientos
        for (EntityCategory category : filteredCategories) {
            String name = category.getCategoryName();

            List<EntityMovement> movements = listMovements.stream()
                    .filter(m -> matchesCategoryMovement(category, m))
                    .collect(Collectors.toList());

            double total = movements.stream()
                    .mapToDouble(EntityMovement::getAmount)
                    .sum();

            if (movements.size() > 0)
                models.add(new ModelCategory(name, total, movements.size(), category.getSign(), category.getPkCategory()));
        }

        return models;
    }

    /**
     * A category is active only when its deleted flag is 0; any other value hides it from the
     * report.
     */
    public static boolean isActiveCategory(@NonNull EntityCategory rep) {
        return rep.getDeleted() == 0;
    }

    public boolean matchesSign(@NonNull EntityCategory c) {
        return c.getSign().equals(sign);
    }

    /**
     * Compute the totals of the filtered list and show the balance.
     */
    private void updateBalance() {
        Log.i(TAG, "updateBalance()");

        // Totals come only from listCategoriesModel, so with the "-" filter the income sum is 0.
        // The initial balance counts as income even under the "+" filter. Example with "+-":
        // initial 100, incomes 50 and expenses 30 give income 150, expense 30 and balance 120.
        double initialBalance = getInitialBalance();
        double total1 = listCategoriesModel.stream()
                .filter(FragmentReports::isIncomeCategory)
                .mapToDouble(ModelCategory::getAmount)
                .sum();
        double total2 = listCategoriesModel.stream()
                .filter(FragmentReports::isExpenseCategory)
                .mapToDouble(ModelCategory::getAmount)
                .sum();
        double totalIncomes = total1 + initialBalance;
        double totalExpenses = total2;
        double totalResult = totalIncomes - totalExpenses;

        // A single-sign filter shows only the main balance text, holding that sign's total; the
        // "+-" case shows all three figures.
        if (sign.equals("+")) {
            textIncome.setVisibility(View.GONE);
            textExpense.setVisibility(View.GONE);
            textBalance.setText(currency.format(totalIncomes));
            setBalanceSign(R.drawable.small_income);
        } else if (sign.equals("-")) {
            textIncome.setVisibility(View.GONE);
            textExpense.setVisibility(View.GONE);
            textBalance.setText(currency.format(totalExpenses));
            setBalanceSign(R.drawable.small_expense);
        } else {
            textIncome.setVisibility(View.VISIBLE);
            textExpense.setVisibility(View.VISIBLE);
            textIncome.setText(currency.format(totalIncomes));
            textExpense.setText(currency.format(totalExpenses));
            textBalance.setText(currency.format(totalResult));
            setBalanceSign(R.drawable.small_result);
        }
    }

    /**
     * Puts the icon on the end side of the balance text, so it follows the layout direction.
     */
    private void setBalanceSign(int image) {
        textBalance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, image,0);
    }

    private void updateSpinnerFilter() {
        // Any sign other than "+" or "-", such as "+-", is labelled All.
        int t = sign.equals("+") ? R.string.incomes : sign.equals("-") ? R.string.expenses : R.string.all;
        spinnerFilter.setText(t);
    }

    /**
     * Order matters: onFilterSelected() maps position 0 to "+", 1 to "-" and 2 to "+-".
     */
    private List<String> getListFilters() {
        ArrayList<String> list = new ArrayList<>();
        list.add(functions.getstr(R.string.incomes));
        list.add(functions.getstr(R.string.expenses));
        list.add(functions.getstr(R.string.all));
        return list;
    }

    private void startActivityGraph() {
        Intent intent = new Intent(context, ActivityGraph.class);
        // ActivityGraph receives the current filter sign under the key "sign".
        intent.putExtra("sign", sign);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Shows the Update and Delete menu for one movement of the detail dialog. The tapped row index
     * goes to doActions() as the action, so it must match ACTION_UPDATE and ACTION_DELETE.
     * fkCategory is carried through so that the detail can be refreshed for that category
     * afterwards, and the menu closes once the action has started.
     */
    private void popupMenu(EntityMovement m, int position, int fkCategory, View view) {
        Log.i(TAG, "popupMenu()");

        Dialog dlg = customDialog.buildDialogList(R.layout.menu);
        ListView list = dlg.findViewById(R.id.listMenu);

        ArrayList<ModelImageText> listText = new ArrayList<>();
        listText.add(new ModelImageText(context.getString(R.string.update), R.drawable.menu_edit));
        listText.add(new ModelImageText(context.getString(R.string.delete), R.drawable.menu_delete));

        // set adapter
        list.setAdapter(new AdapterImageText(context, listText));
        list.setOnItemClickListener((parent, itemview, action, id) -> {
            doActions(action, position, m, fkCategory, view);
            dlg.dismiss();
        });
    }

    // create dialog detail of listReports
    private void showDialogDetail(int position) {
        // Opens the movements of the tapped report row: position indexes listCategoriesModel, the
        // row's category is looked up in listCategories for its sign and pk, and movements with
        // that category and sign fill an AdapterMovements. dlgDetail, listViewDetail,
        // textTotalDialog and adapterList are kept in fields so later edits and deletes can
        // refresh them. Nothing is wired when no category matches.
        Log.i(TAG, "showDialogDetail()");
        dlgDetail = customDialog.buildDialog(R.layout.dialog_list_detail);
        listViewDetail = dlgDetail.findViewById(R.id.listDetail);
        ImageButton buttonOk = dlgDetail.findViewById(R.id.buttonOk);
        textTotalDialog = dlgDetail.findViewById(R.id.textTotal);

        // model list completa
        ModelCategory cat = listCategoriesModel.get(position);

        // sign & pk category clicked
        List<EntityCategory> categories = listCategories.stream()
                .filter(c -> isSameCategory(cat, c))
                .collect(Collectors.toList());

        // Only the first matching category is used.
        if (categories.size() > 0) {
            EntityCategory category = categories.get(0);
            // These locals shadow the sign field, so the detail uses the category's own sign, not
            // the report filter.
            String sign = category.getSign();
            int fkCategory = category.getPkCategory();

            // filtrar la lista, usando pk_category y sign
            List<EntityMovement> list = listMovements.stream()
                    .filter(m -> isCategoryMovement(fkCategory, m, sign))
                    .collect(Collectors.toList());

            adapterList = new AdapterMovements(context, list, 1, listCategories);
            listViewDetail.setAdapter(adapterList);

            // The tapped index is resolved through the adapterList field, which save() and
            // onMovementDeleted() replace after refreshing, so taps always read the current
            // adapter.
            listViewDetail.setOnItemClickListener((parent, v, action, id) -> {
                EntityMovement m = adapterList.getItem(action);
                popupMenu(m, action, fkCategory, v);
            });

            // The total shown is the report row's sum for this category, taken from
            // listCategoriesModel rather than from the detail list.
            String tDialog = getTotalDialogDetail(fkCategory);
            Log.i(TAG, "total: " + tDialog);
            textTotalDialog.setText(tDialog);

            buttonOk.setOnClickListener(this::onDetailOkClick);
        }
    }

    /**
     * Sums the amounts of listCategoriesModel rows with this category pk and returns the raw
     * double as text without currency formatting. Example: one row of 20.0 gives "20.0", and a
     * category with no row gives "0.0". The count is only logged.
     */
    private String getTotalDialogDetail(int fkCategory) {
        long count = listCategoriesModel.stream()
                .filter(c -> hasFkCategory(fkCategory, c))
                .count();
        Log.i(TAG, "getTotalDialogDetail: " + count);

        // Logs 0 when listCategoriesModel is empty.
        Log.i(TAG, "total2: " + (listCategoriesModel.isEmpty() ? 0 : listCategoriesModel.get(0).getAmount()));
        double total = listCategoriesModel.stream()
                .filter(c -> belongsToCategory(fkCategory, c))
                .mapToDouble(ModelCategory::getAmount)
                .sum();

        return String.valueOf(total);
    }

    /**
     * Shows the three filter choices from getListFilters(); onFilterSelected() handles the pick
     * and closes the dialog.
     */
    private void showDialogFilter() {
        Log.i(TAG, "showDialogFilter()");
        Dialog dlg = customDialog.buildDialog(R.layout.menu);
        ListView list = dlg.findViewById(R.id.listMenu);

        // adapter
        List<String> listString = getListFilters();
        list.setAdapter(new AdapterText(context, listString));
        list.setOnItemClickListener((parent, v, position, id) -> onFilterSelected(dlg, parent, v, position, id));
    }

    /**
     * Create update dialog.
     */
    private void showDialogUpdate(@NonNull EntityMovement m, int id) {

        // Fills the edit dialog from movement m and keeps its editable state in fields:
        // fkCategory, date and time start from the record and are overwritten by the category,
        // calendar and time pickers, while save() reads amount and description from the EditTexts.
        // The record's sign stays fixed for the dialog and is handed to the category picker.
        Dialog dlg = customDialog.buildDialog(R.layout.dialog_edit_record);

        // find ids from layout
        TextView textTitle = dlg.findViewById(R.id.titleDialog);
        spinnerCategory = dlg.findViewById(R.id.spinnerCategory);
        editAmount = dlg.findViewById(R.id.editAmount);
        editDescription = dlg.findViewById(R.id.editDescription);
        textDate = dlg.findViewById(R.id.textDate);
        textTime = dlg.findViewById(R.id.textTime);
        ImageButton buttonOk = dlg.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dlg.findViewById(R.id.buttonClose);

        // recall fields from model
        String sign = m.getSign();
        fkCategory = m.getFkCategory();
        // The category name comes from the detail's adapter, so this dialog is meant to be opened
        // from an open detail dialog.
        String category = adapterList.getCategory(m.getFkCategory()).getCategoryName();
        double amount = m.getAmount();
        String detail = m.getDetail();
        date = m.getDate();
        time = m.getHour();

        // get date values for dialog calendar
        int day = functions.getDayInteger(date);
        // Calendar parts are taken once from the starting date, so the date picker always reopens
        // at the record's original date.
        int month = functions.getMonthInteger(date);
        int year = functions.getYearInteger(date);

        // set fields in dialog
        textTitle.setText(R.string.update);
        editAmount.setText(functions.roundDouble(amount));
        editDescription.setText(detail);
        textDate.setText(functions.getDateToDisplay(date));
        textTime.setText(functions.getTimeToDisplay(time));
        spinnerCategory.setText(category);
        spinnerCategory.setOnClickListener(v -> onCategoryClick(sign, v));
        textDate.setOnClickListener(v -> onDateClick(year, month, day, v));
        textTime.setOnClickListener(this::onTimeClick);
        buttonOk.setOnClickListener(v -> onSaveClick(dlg, m, id, sign, v));
        buttonClose.setOnClickListener(v -> dismissDialog(dlg, v));
    }

    /**
     * Reads the hour from characters 0-1 and the minute from 3-4. A time containing "hrs" is
     * 24-hour, and any other is 12-hour with the marker at index 6. Example: "14:30 hrs" gives
     * hour 2 and type 1, passed as 2 % 12 + 12 = 14; "09:15 pm" gives type 1 and is passed as 21.
     */
    private void showDialogTime() {
        // initial time
        int hourOfDay = functions.strToInt(time.substring(0, 2)), minute = functions.strToInt(time.substring(3, 5)), type = 0;

        // set time to am & pm
        if (time.contains("hrs")) {
            // Hours above 12 are folded to 12-hour form with type 1, so the picker's hour
            // expression adds the 12 back.
            if (hourOfDay > 12) {
                type = 1;
                hourOfDay = hourOfDay - 12;
            }
        } else {
            // Any marker other than "am" at index 6 is taken as afternoon.
            if (!time.startsWith("am", 6))
                type = 1;
        }

        // The picker opens on the record's time and uses the app's 24-hour setting; the chosen
        // value comes back in onTimeSet().
        TimePickerDialog dialogTime = TimePickerDialog.newInstance(
                this::onTimeSet,
                hourOfDay % 12 + (type != 0 ? 12 : 0),
                minute,
                functions.is24HoursMode());
        dialogTime.show(activity.getFragmentManager(), "dialog_fragment_time");
    }

    /**
     * Keeps the current user's pk and owner flag; setPermissions() depends on both, which is why
     * onResume() calls it right after this.
     */
    private void userPk() {
        Log.i(TAG, "userPk()");
        ValidationGetPk vPk= new ValidationGetPk(context);
        pk = vPk.getPk();
        owner = vPk.getOwner();
    }

    private void setPermissions() {
        // Only sub-users (owner == 0) have their rights narrowed; owners get both rights.
        if (owner == 0) {
            EntitySubUser privilege = room.DaoSubUser().get(pk);
            // When no sub-user row is found, canUpdate and canDelete keep their previous values,
            // which start as true; a flag of 1 grants the right.
            if (privilege != null) {
                canUpdate = privilege.getColumnUpdate() == 1;
                canDelete = privilege.getColumnDelete() == 1;
            }
        } else {
            canUpdate = canDelete = true;
        }
    }

    /**
     * action is the menu row index; position is the movement's index in the detail list and goes
     * to showDialogUpdate(). Delete goes through customDialog.showDialogDelete() with the table
     * name "movements" and the movement pk, and its callback refreshes the report and the detail
     * for fkCategory. Any other action value does nothing.
     */
    private void doActions(int action, int position, EntityMovement m, int fkCategory, View v) {
        switch (action) {
            // Update
            case ACTION_UPDATE:
                if (canUpdate) {
                    showDialogUpdate(m, position);
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE", R.layout.dialog_attention);
                }
                break;
            // Delete
            case ACTION_DELETE:
                if (canDelete) {
                    customDialog.showDialogDelete("movements", m.getPkMovement(), v, deleted -> onMovementDeleted(fkCategory, deleted));
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_DELETE", R.layout.dialog_attention);
                }
                break;
        }
    }

    /**
     * Clears both export lists so rows from an earlier share do not repeat, then rebuilds them
     * from the current report rows numbered from 1 and hands them to FileShare. Example: row Food
     * with count 2 and amount 20.0 becomes ["1", "Food (2)", formatted 20.0] in listCSV and
     * ModelExport(1, "Food (2)", 20.0).
     */
    private void exportList() {
        listExport.clear();
        listCSV.clear();

        for (int i = 0; i < listCategoriesModel.size(); i++) {
            ModelCategory model = listCategoriesModel.get(i);
            String category = model.getCategory() + " (" + model.getCounter() + ")";
            double amount = model.getAmount();

            listExport.add(new ModelExport(i+1, category, amount));
            listCSV.add(convertToArray(String.valueOf(i+1), category, currency.format(amount)));
        }

        FileShare fileShare = new FileShare(context);
        fileShare.setFileExcelFromReport(functions.getstr(R.string.title_reports), listCSV, listExport);
    }

    private String[] convertToArray(@NonNull String n1, String n2, String n3) {
        return new String[] {
                n1,
                n2,
                n3
        };
    }

    //Dialog Update -  Save
    private void save(Dialog dialog, EntityMovement m, int position, String sign) {
        // Applies the dialog's values to m, writes them with DaoMovement().update and rebuilds the
        // report and the open detail from Room. The amount text is rounded with roundString before
        // conversion, and validation uses the converted amount and the fkCategory field, which the
        // category picker may have changed.
        Log.i(TAG, "save()");

        // recall new data from fields
        String detail = editDescription.getText().toString();
        String value = editAmount.getText().toString();
        String amount = functions.roundString(value);
        double result = functions.strToDouble(amount);

        if (validations(result, fkCategory, detail)) {
            // The record's category before the edit is the open detail's category.
            int detailCategory = m.getFkCategory();
            m.setAmount(result);
            m.setDetail(detail);
            m.setDate(date);
            m.setHour(time);
            m.setFkCategory(fkCategory);
            room.DaoMovement().update(m);

            // reload the report and the open detail from Room, as after a delete
            setListAdapter();
            // The refresh uses the old category, so the dialog keeps showing its own category; a
            // record moved elsewhere drops out of it, and the dialog closes when none are left.
            updateAdapterDialog(detailCategory);
            listViewDetail.setAdapter(adapterList);

            dialog.dismiss();
            customDialog.showMessageSaved();

            // Notifies the host so its balance display follows the change.
            listener.updateBalance();
            functions.hideKeyboard(activity);
        }
    }

    private boolean validations(double result, int fkCategory, String detail) {
        // Checks run in order and stop at the first failure, which shows its message: an
        // apostrophe in the description, a zero amount, no category (pk 0), a description over 200
        // characters, then amount text over 20 characters. The amount limit is measured on the raw
        // EditText text, not the rounded value.
        Log.i(TAG, "validations()");
        // contains special character
        if (detail.contains("'")) {
            customDialog
                    .createDialog(R.string.message_attention_19, "", R.layout.dialog_attention);
            return false;
        }

        //No amount
        if (result == 0) {
            customDialog
                    .createDialog(R.string.message_attention_01, "", R.layout.dialog_attention);
            return false;
        }

        //No category
        if (fkCategory == 0) {
            customDialog
                    .createDialog(R.string.message_attention_02, "", R.layout.dialog_attention);
            return false;
        }

        // characters limit
        if (detail.length() > 200) {
            customDialog
                    .createDialog(R.string.characters_exceeded, getString(R.string.add_description) + " 200", R.layout.dialog_attention);
            return false;
        }

        if (editAmount.length() > 20) {
            customDialog
                    .createDialog(R.string.characters_exceeded, getString(R.string.add_amount) + " 20", R.layout.dialog_attention);
            return false;
        }

        return true;
    }

    private void updateAdapterDialog(int fkCategory) {
        // Rebuilds the detail list for fkCategory from listMovements, which setListAdapter() must
        // have reloaded first; movements must also belong to the selected project and carry the
        // fragment's filter sign. When any remain, adapterList is replaced and the balance and
        // dialog total are updated, and the caller sets the new adapter on listViewDetail. When
        // none remain, the detail dialog is dismissed.
        Log.i(TAG, "updateAdapter()");

        List<EntityMovement> list = listMovements.stream()
                .filter(m -> isDialogMovement(fkCategory, m))
                .collect(Collectors.toList());

        // dismiss dialog, when item is deleted and there is no more movements
        if (list.isEmpty()) {
            dlgDetail.dismiss();
            setListAdapter();
        }

        if (!list.isEmpty()) {
            adapterList = new AdapterMovements(context, list, 1, listCategories);
            updateBalance();
            textTotalDialog.setText(getTotalDialogDetail(fkCategory));
        } else {
            if (dlgDetail != null) {
                dlgDetail.dismiss();
                setListAdapter();
            }
        }

        layoutVisibility();
    }

    private void layoutVisibility() {
        // Uses the same empty-state rule as getListReport(): it depends on categories, not on
        // report rows.
        Log.i(TAG, "layoutVisibility()");
        if (listCategories.size() == 0)
            layoutNoRecords.setVisibility(View.VISIBLE);
        else
            layoutNoRecords.setVisibility(View.GONE);
    }

    private void setListAdapter() {
        // Reloads the lists, sets a new AdapterReports on the report list and recomputes the
        // totals. The local adapterList shadows the field of the same name, which stays the detail
        // dialog's adapter.
        Log.i(TAG, "setListAdapter() " + sign);
        getListReport(); // fill list model
        AdapterReports adapterList = new AdapterReports(context, listCategoriesModel);
        listReports.setAdapter(adapterList);

        updateBalance();
    }

    private void closeRefresh(boolean reset) {
        // The spinner stops in every case; reset reloads the report, which onSyncResult() requests
        // only after a successful sync.
        Log.i(TAG, "closeRefresh()");
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (reset) {
            setListAdapter(); // fill ListView
            updateBalance();
        }
    }

    // (Callback) Request sync changes from the server, then closeRefresh() hides the spinner and updates the list
    private void processRefresh() {
        Log.i(TAG, "processRefresh()");
        // The sync result arrives in onSyncResult().
        ServerDatabase server = new ServerDatabase(context);

        server.sync().requestSyncChanges(this::onSyncResult);
    }

    // (Button) Share list
    public void onShareClick(View view) {
        exportList();
    }

    // (Button) Open graph view
    public void onGraphClick(View view) {
        startActivityGraph();
    }

    // (Spinner) Filter list
    public void onFilterClick(View view) {
        showDialogFilter();
    }

    // (ListView) Item
    public void onListItemClick(AdapterView<?> listView, View ignoredItemView, int position, long id) {
        // position indexes listCategoriesModel directly.
        showDialogDetail(position);
    }

    // Active movements of the category with the same sign
    public static boolean matchesCategoryMovement(EntityCategory category, EntityMovement m) {
        return m.getSign().equals(category.getSign()) && m.getFkCategory() == category.getPkCategory()
                && m.getLocalDeleted() == 0;
    }

    /**
     * Links a report row to its category through the pk stored in the row.
     */
    public static boolean isSameCategory(ModelCategory c, EntityCategory cat) {
        return cat.getPkCategory() == c.getFkCategory();
    }

    public static boolean isCategoryMovement(int fkCategoryClicked, EntityMovement m, String s) {
        // Unlike matchesCategoryMovement(), this does not look at the local deleted flag; it
        // matches on category pk and sign only.
        return m.getFkCategory() == fkCategoryClicked && m.getSign().equals(s);
    }

    // Movements of the category in the selected project and filter sign
    public boolean isDialogMovement(int fkCategory, EntityMovement m) {
        return m.getFkCategory() == fkCategory && m.getFkProject() == pk_project && m.getSign().equals(sign);
    }

    /**
     * Takes a click-listener shape so the edit dialog's close button can call it.
     */
    public static void dismissDialog(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    public static boolean isIncomeCategory(ModelCategory category) {
        // Only an exact "+" or "-" counts, so rows of any other sign fall into neither total in
        // updateBalance().
        return category.getSign().equals("+");
    }

    public static boolean isExpenseCategory(ModelCategory category) {
        return category.getSign().equals("-");
    }

    public static boolean hasFkCategory(int fkCategoryClicked, ModelCategory category) {
        // Same test as belongsToCategory(); it feeds only the logged count in
        // getTotalDialogDetail().
        return category.getFkCategory() == fkCategoryClicked;
    }

    public static boolean belongsToCategory(int fkCategoryClicked, ModelCategory m) {
        return m.getFkCategory() == fkCategoryClicked;
    }

    //Dialog Delete - Movement deleted
    private void onMovementDeleted(int fkCategory, boolean deleted) {
        // Runs as the delete dialog's callback: the report is reloaded first so
        // updateAdapterDialog() filters fresh movements, then the rebuilt adapter is set on the
        // detail list and the host is notified.
        setListAdapter();
        updateAdapterDialog(fkCategory);
        listViewDetail.setAdapter(adapterList);
        listener.updateBalance();
    }

    //Dialog Update - Category
    private void onCategoryClick(String sign, View view) {
        // The picker lists categories of the record's sign, writes the chosen name into
        // spinnerCategory and returns the pk through setFkCategory().
        customDialog.dialogListViewCategories(sign, spinnerCategory, this::setFkCategory);
    }

    //Dialog Update - Category clicked
    public void setFkCategory(int fkCategory) {
        // save() reads this field, so the choice reaches the record only when Save is pressed.
        this.fkCategory = fkCategory;
    }

    //Dialog Update -  Date
    public void onDateClick(int year, int month, int day, View view) {
        customDialog.showDialogCalendar(textDate, year, month, day, this::setDate);
    }

    //Dialog Update - Date set
    public void setDate(String date) {
        // The calendar picker writes the shown text itself and hands the stored date string here
        // for save() to write to the record.
        this.date = date;
    }

    //Dialog Update - Time
    public void onTimeClick(View view) {
        showDialogTime();
    }

    //Dialog Update - Time set
    public void onTimeSet(RadialPickerLayout ignoredView, int hour, int minute, int second) {
        // The picker gives a 0-23 hour; it is rebuilt into the stored time string with its am/pm
        // marker, and second is ignored.
        time = functions.getTime(hour, minute, functions.getAmPm(hour));
        textTime.setText(functions.getTimeToDisplay(time));
    }

    //Dialog Filter - List Dialog clicked
    public void onFilterSelected(@NonNull Dialog dialog, AdapterView<?> listView, View view, int position, long id) {
        // Maps the list position to a sign in the order of getListFilters(), so any position past
        // 1 means "+-". The choice is saved for the next start, then the report and label are
        // refreshed.
        sign = position == 0 ? "+" : position == 1 ? "-" : "+-";
        preferences.edit().putString("report_sign", sign).apply();
        setListAdapter();
        updateBalance();
        updateSpinnerFilter();
        dialog.dismiss();
    }

    //Dialog Update - Detail Button Ok
    public void onDetailOkClick(View view) {
        // Closes the detail and rebuilds the report list.
        dlgDetail.dismiss();
        setListAdapter();
    }

    //Dialog Update - Save
    public void onSaveClick(Dialog dialog, EntityMovement m, int position, String sign, View ignoredView) {
        save(dialog, m, position, sign);
    }

    //Callback server db - Close Refresh
    public void onSyncResult(boolean isSuccess, boolean hasUpdates, String msg) {
        // A failed sync shows the server message; the spinner closes either way, and the list
        // reloads only on success.
        if (!isSuccess) {
            customDialog.createDialog(R.string.server_error, msg, R.layout.dialog_attention);
        }
        closeRefresh(isSuccess);
    }

    //Callback - Refresh
    public void onRefresh() {
        // Only a logged-in user syncs; otherwise closeRefresh(false) stops the spinner without
        // reloading.
        if (new Utilities(context).isLogged()) {
            processRefresh();
        } else { // stop the spinner when the user is not logged in
            closeRefresh(false);
        }
    }

}
