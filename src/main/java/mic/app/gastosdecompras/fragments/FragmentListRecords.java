/*
 * Shows the movements of the currently selected project in a list with a running total, and lets
 * the user filter them by sign, edit or delete a row through a popup menu, export the list and
 * pull to sync with the server. onAttach keeps the context, activity and balance listener;
 * onCreateView then runs init, which builds the helpers and loads the selected project, and
 * findViewById, which loads permissions, rows, total, filter label and listeners. The sign field
 * is shared state: loading, totals and the filter label all read it, so it is changed before they
 * are rerun. The edit dialog keeps its widgets, date and time in fields that the picker callbacks
 * and save read. After any edit or delete, the list is refreshed and the host is told to update
 * its balance.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.OnUpdateBalanceListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.adapters.AdapterMovements;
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
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FragmentListRecords extends Fragment {

	private static final String TAG = "FRAGMENT_LIST";

	/**
	 * Indexes of the two popup menu rows, matching the order in which popupMenu adds Update and
	 * then Delete.
	 */
	private static final int ACTION_UPDATE = 0;
	private static final int ACTION_DELETE = 1;

	/**
	 * Filled by getPKUser; when owner is 0, pk is used as the key of the sub-user row that holds
	 * the permission flags.
	 */
	private int pk, owner;

	/**
	 * Both start as allowed and are narrowed only by setPermissions, for a sub-user with an
	 * existing row.
	 */
	private boolean canUpdate = true, canDelete = true;

	private LinearLayout layoutNoRecords;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * spinnerCategory, textDate and textTime belong to the edit dialog and are reassigned each
	 * time showDialogUpdate builds one.
	 */
	private TextView spinnerFilter, textTotal, textTime, textDate, spinnerCategory;
	private EditText editAmount, editDescription;

	private Context context;
	private Activity activity;

	/**
	 * sign holds the filter: "+-" for all rows, "+" for incomes, "-" for expenses; date and time
	 * hold the values being edited until save writes them to the movement.
	 */
	private String sign = "+-", date, time;

	private AdapterMovements adapterMovements;
	/**
	 * Rows currently shown; totals and export are computed from this field, so it must stay in
	 * step with the adapter.
	 */
	private List<EntityMovement> list;
	private List<EntityCategory> listCategory;

	private EntityProject projectSelect;

	private CustomDialog customDialog;
	private Functions functions;
	private Currency currency;
	private Utilities utilities;
	private Room room;

	/**
	 * Set only when the host context implements the interface; a failed cast is logged and leaves
	 * it null.
	 */
	private OnUpdateBalanceListener listener;



	public FragmentListRecords() {
		// onCreateView is overridden and inflates the same layout itself, so this id is not what
		// builds the view.
		super(R.layout.fragment_list);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		Log.i(TAG, "onAttach()");
		// Unlike the listener cast below, this cast is outside the try block, so a non-Activity
		// host fails here.
		this.activity = (Activity) context;
		this.context = context;

		try {
			listener = (OnUpdateBalanceListener) context;

		} catch (ClassCastException e) {
			Log.e(TAG, "Can not implement FragmentList listener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_list, container, false);

		// Must run before the project name is set, because projectSelect is only loaded inside
		// init; the later loading steps also depend on room, functions and currency created there.
		init();
		TextView tvProjectName = view.findViewById(R.id.textProjectName);
		tvProjectName.setText(projectSelect.getProjectName());
		findViewById(view);

		return view;
	}


	private void init() {
		customDialog = new CustomDialog(context);
		utilities = new Utilities(context);
		room = Room.Companion.database(context);
		functions = new Functions(context);
		currency = new Currency(context);

		DatabaseRepeatProcess databaseRepeat = new DatabaseRepeatProcess(context);
		int pkSelectedProject = databaseRepeat.getSelectedProjectPk();
		// The pk saved by DatabaseRepeatProcess decides which project's rows every query in this
		// fragment reads.
		projectSelect = room.DaoProject().get(pkSelectedProject);
	}


	private void findViewById(View view) {
		listView = view.findViewById(R.id.listRecords);
		layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
		refreshLayout = view.findViewById(R.id.refreshLayout);
		textTotal = view.findViewById(R.id.textTotal);
		spinnerFilter = view.findViewById(R.id.spinnerFilter);

		// The views above must be assigned first, since loading the list and total writes into
		// listView, layoutNoRecords and textTotal.
		informationInitial();
		updateSpinnerFilter();
		onClick(view);
	}


	private void onClick(View view) {
		spinnerFilter.setOnClickListener(this::handleFilterClick);
		listView.setOnItemClickListener(this::handleListItemClick);

		View buttonShare = view.findViewById(R.id.buttonShare);
		buttonShare.setOnClickListener(this::handleExportClick);
		refreshLayout.setOnRefreshListener(this::handleRefresh);
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated()");
		view.requestLayout();
	}


	private void informationInitial() {
		// Permissions need pk and owner, so getPKUser runs first; updateTotal needs the list that
		// setCursorAdapter loads.
		getPKUser();
		setPermissions();
		setCursorAdapter();
		updateTotal();
	}

	/**
	 * The order of the labels is the position contract used by handleFilterSelected: 0 all, 1
	 * incomes, 2 expenses.
	 */
	private List<String> getListFilters() {
		Log.i(TAG, "getListFilters()");

		List<String> list = new ArrayList<>();
		list.add(functions.getstr(R.string.all));
		list.add(functions.getstr(R.string.incomes));
		list.add(functions.getstr(R.string.expenses));

		return list;
	}

	private void getPKUser() {
		Log.i(TAG, "getPKUser()");
		ValidationGetPk validationPk = new ValidationGetPk(context);
		pk = validationPk.getPk();
		owner = validationPk.getOwner();
	}

	private void setCursorAdapter() {
		Log.i(TAG, "setCursorAdapter()");
		loadListMovements();
		// A new adapter is built on each reload instead of refreshing the old one.
		adapterMovements = new AdapterMovements(context, list, 1, listCategory);
		listView.setAdapter(adapterMovements);
		layoutVisibility();
	}

	private void loadListMovements() {
		Log.i(TAG, "loadListMovements()");
		// Only the exact "+-" value takes the unfiltered query; any other sign is passed to the
		// DAO as a filter.
		if (sign.equals("+-")) {
			list = room.DaoMovement().getList(projectSelect.getPkProject());
		} else {
			list = room.DaoMovement().getList(projectSelect.getPkProject(), sign);
		}
		// Categories are reloaded with the rows so the adapter can resolve each row's category by
		// its key.
		listCategory = room.DaoCategory().getBySubscription(utilities.getFkSubscription());
	}

	/**
	 * Updates the total
	 */
	private void updateTotal() {
		Log.i(TAG, "updateTotal()");

		double totalIncomes = 0.00, totalExpenses = 0.00;

		// Worked example with rows +100, -30 and +20 under "+-": incomes 120, expenses 30, total
		// 90. Under the "-" filter only expenses are loaded, so the total is -30 and the text
		// turns red.
		if (sign.equals("+")) {
			totalIncomes = list.stream()
					.filter(FragmentListRecords::isIncomeRecord)
					.mapToDouble(FragmentListRecords::getRecordAmount).sum();

		} else if (sign.equals("-")) {
			totalExpenses = list.stream()
					.filter(FragmentListRecords::isExpenseRecord)
					.mapToDouble(FragmentListRecords::getRecordAmount).sum();

		} else {
			totalIncomes = list.stream()
					.filter(FragmentListRecords::isIncomeRecord)
					.mapToDouble(FragmentListRecords::getRecordAmount).sum();

			totalExpenses = list.stream()
					.filter(FragmentListRecords::isExpenseRecord)
					.mapToDouble(FragmentListRecords::getRecordAmount).sum();

		}

		// A row whose sign is neither "+" nor "-" adds to neither sum.
		double total = totalIncomes - totalExpenses;

		if (total < 0) {
			textTotal.setTextColor(activity.getColor(R.color.red_400));
		}

		textTotal.setText(currency.format(total));
	}

	public static boolean isIncomeRecord(EntityMovement item) {
		return item.getSign().equals("+");
	}

	public static boolean isExpenseRecord(EntityMovement item) {
		return item.getSign().equals("-");
	}

	private static double getRecordAmount(EntityMovement item) {
		return item.getAmount();
	}

	private void updateSpinnerFilter() {
		int typeFilter;

		if (sign.equals("+")) {
			typeFilter = R.string.incomes;
		} else if (sign.equals("-")) {
			typeFilter = R.string.expenses;
		} else {
			typeFilter = R.string.all;
		}

		// setText receives a string resource id, not text.
		spinnerFilter.setText(typeFilter);
	}

	/**
	 * Display the layout no records
	 */
	private void layoutVisibility() {
		Log.i(TAG, "layoutVisibility()");

		if (list.isEmpty()) {
			layoutNoRecords.setVisibility(View.VISIBLE);
		} else {
			layoutNoRecords.setVisibility(View.GONE);
		}
	}

	private void exportList() {
		Log.i(TAG, "exportList()");

		// An empty list shows an attention dialog instead of creating a file.
		if (!list.isEmpty()) {
			FileShare fileShare = new FileShare(context);
			fileShare.setFileExcelFromList(list);

		} else {
			customDialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
		}
	}

	/**
	 * dialog filter records
	 */
	private void showDialogFilter() {
		Log.i(TAG, "showDialogFilter()");

		final Dialog dialog = customDialog.buildDialog(R.layout.menu);

		ListView listView = dialog.findViewById(R.id.listMenu);
		// This local list shadows the movement field and only holds the three filter labels.
		List<String> list = getListFilters();
		listView.setAdapter(new AdapterText(context, list));

		listView.setOnItemClickListener((parent, view, position, id) ->
				handleFilterSelected(dialog, parent, view, position, id));
	}

	/**
	 * Popup menu options (Edit, Delete)
	 */
	private void popupMenu(final View view, final EntityMovement movement, final int position) {
		Log.i(TAG, "popupMenu()");

		// The clicked row index goes to doActions; the row view and position are forwarded for the
		// delete path.
		final Dialog dialog = customDialog.buildDialogList(R.layout.menu);

		ListView listView = dialog.findViewById(R.id.listMenu);

		List<ModelImageText> list = new ArrayList<>();
		list.add(new ModelImageText(context.getString(R.string.update), R.drawable.menu_edit));
		list.add(new ModelImageText(context.getString(R.string.delete), R.drawable.menu_delete));

		listView.setAdapter(new AdapterImageText(context, list));

		listView.setOnItemClickListener((parent, v, i, id) -> {
			doActions(i, view, movement, position);
			dialog.dismiss();
		});
	}

	/**
	 * Update dialog
	 */
	private void showDialogUpdate(EntityMovement movement) {
		Log.i(TAG, "showDialogUpdate()");

		final Dialog dialog = customDialog.buildDialog(R.layout.dialog_edit_record);

		TextView title = dialog.findViewById(R.id.titleDialog);
		spinnerCategory = dialog.findViewById(R.id.spinnerCategory);
		editAmount = dialog.findViewById(R.id.editAmount);
		editDescription = dialog.findViewById(R.id.editDescription);
		textDate = dialog.findViewById(R.id.textDate);
		textTime = dialog.findViewById(R.id.textTime);
		ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
		ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

		// The date and time are copied into fields so the picker callbacks can replace them before
		// save reads them.
		date = movement.getDate();
		final int day = functions.getDayInteger(date);
		final int month = functions.getMonthInteger(date);
		final int year = functions.getYearInteger(date);
		// This local sign is the movement's own sign, not the list filter, and save writes it back
		// unchanged, so an edit never turns an income into an expense.
		final String sign = movement.getSign();
		final EntityCategory category = adapterMovements.getCategory(movement.getFkCategory());
		final double amount = movement.getAmount();
		final String description = movement.getDetail();
		// The hour passes through functions.lengthTime7 before it is stored in time, and
		// showDialogTime later parses this string.
		time = functions.lengthTime7(movement.getHour());

		int titleUpdate = sign.equals("+") ? R.string.update_income : R.string.update_expense;

		title.setText(titleUpdate);
		editAmount.setText(functions.roundDouble(amount));
		editDescription.setText(description);
		editAmount.requestFocus();

		textDate.setText(functions.getDateToDisplay(date));
		textTime.setText(functions.getTimeToDisplay(time));
		spinnerCategory.setText(category.getCategoryName());

		// The sign is passed so the category chooser is built for the movement's sign.
		spinnerCategory.setOnClickListener(v -> handleCategoryFieldClick(sign, movement, v));

		textDate.setOnClickListener(v -> handleDateFieldClick(year, month, day, v));
		textTime.setOnClickListener(this::handleTimeFieldClick);
		buttonClose.setOnClickListener(v -> dismissDialog(dialog, v));

		buttonOk.setOnClickListener(v -> handleSaveClick(dialog, movement, sign, v));
	}

	public static void dismissDialog(Dialog dialog, View v) {
		dialog.dismiss();
	}

	// CATEGORY CHOOSER

	public void handleCategoryFieldClick(String sign, EntityMovement movement,
			View widget) {
		// The chooser writes the chosen name into spinnerCategory and reports a position to the
		// callback.
		customDialog.dialogListViewCategories(sign, spinnerCategory, position -> handleCategorySelected(movement, position));
	}

	private void handleCategorySelected(EntityMovement movement,
			int category) {
		// The category is set on the movement object at once, before save; save then reads it back
		// through getFkCategory.
		int pkCategory = room.DaoCategory().get(category).getPkCategory();
		movement.setFkCategory(pkCategory);
	}

	// DATE PICKER

	public void handleDateFieldClick(int year, int month, int day,
			View widget) {
		// handleDateSet only stores the chosen date string in the date field that save uses.
		customDialog
				.showDialogCalendar(textDate, year, month, day, this::handleDateSet);
	}

	/**
	 * Show the dialog-time picker
	 */
	public void handleTimeFieldClick(View widget) {
		showDialogTime();
	}

	/**
	 * Save a movement
	 */
	public void handleSaveClick(Dialog dialog,
			EntityMovement movement, String sign, View widget) {
		// length counts characters in the field, so an empty amount shows a toast and nothing is
		// saved.
		if (editAmount.length() > 0) {
			save(dialog, movement, sign);
		} else {
			Toast.makeText(context, R.string.empty_fields, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Save a movement
	 */
	private void save(Dialog dialog, EntityMovement movement, String sign) {
		Log.i(TAG, "save()");

		String description = editDescription.getText().toString();
		// The typed amount is rounded as a string by functions.roundString and then parsed, so
		// validations sees the rounded value.
		String strAmount = functions.roundString(editAmount.getText().toString());
		double amount = functions.strToDouble(strAmount);
		int fkCategory = movement.getFkCategory();

		if (validations(amount, fkCategory, description)) {

			// The movement is changed only after every validation passes.
			movement.setAmount(amount);
			movement.setDetail(description);
			movement.setDate(date);
			movement.setHour(time);
			movement.setSign(sign);

			requestUpdate(movement, dialog);
		}
	}

	/**
	 * Sends request to update a movement
	 */
	private void requestUpdate(EntityMovement movement, Dialog dialogRecord) {
		// The callback reports status, offline and a message; handleUpdateResult uses status and
		// message.
		new ServerDatabase(context).movement().requestUpdate(movement,
				(status, offline, message) -> handleUpdateResult(movement, dialogRecord, status, offline, message));
	}

	public void handleTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
		// The 24-hour hour from the picker is turned into the stored time text with an am/pm
		// marker from getAmPm; seconds are ignored.
		time = functions.getTime(hourOfDay, minute, functions.getAmPm(hourOfDay));
		textTime.setText(functions.getTimeToDisplay(time));
	}

	public void handleDateSet(String date) {
		this.date = date;
	}

	/**
	 * Dialog time
	 */
	private void showDialogTime() {
		Log.i(TAG, "showDialogTime: " + time);

		int hour = functions.getHours(time);
		int minute = functions.getMinutes(time);

		// A nonzero am means the picker hour needs 12 added. For a "hrs" time, 15 gives am = 3 and
		// the picker starts at 15 % 12 + 12 = 15. For other times, the text from index 6 is
		// checked for "am"; hour 3 without it becomes 15.
		int am = 0;
		if (time.contains("hrs")) {
			if (hour > 12) {
				am = hour - 12;
			}
		} else {
			am = !time.startsWith("am", 6) ? 1 : 0;
		}

		TimePickerDialog.newInstance(
				this::handleTimeSet,
				hour % 12 + (am != 0 ? 12 : 0), minute, functions.is24HoursMode()
		).show(activity.getFragmentManager(), "dialog_fragment_time");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach()");
	}

	public void handleListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is taken from the adapter, whose list is the one trimmed by updateAdapterDelete.
		popupMenu(view, adapterMovements.getItem(position), position);
	}

	private void handleUpdateResult(EntityMovement movement, Dialog dialog,
			boolean status, boolean offline, String message) {
		// On success only a saved message is shown; on failure the changed movement is flagged
		// with localUpdate 1 and written to Room, so the edit is kept locally.
		if (status) {
			customDialog.showMessageSaved();

		} else {
			String messageError = context.getString(R.string.message_server_save_error) + " " + message;
			customDialog.createDialog(R.string.server_error, messageError, R.layout.dialog_attention);

			movement.setLocalUpdate(1);
			room.DaoMovement().update(movement);
		}

		// Both paths reload from Room, close the edit dialog, update the host balance and hide the
		// keyboard.
		updateAdapter();
		dialog.dismiss();
		listener.updateBalance();
		functions.hideKeyboard(activity);
	}


	public static boolean isOtherMovement(int pkMovement, EntityMovement item) {
		return item.getPkMovement() != pkMovement;
	}

	private void setPermissions() {
		Log.i(TAG, "setPermission()");

		// Only owner 0 reads limits; a flag value of 1 allows the action, and a missing sub-user
		// row keeps both allowed.
		if (owner == 0) {
			EntitySubUser subUser = room.DaoSubUser().get(pk);

			if (subUser != null) {
				canUpdate = subUser.getColumnUpdate() == 1;
				canDelete = subUser.getColumnDelete() == 1;
			}
		}
	}

	/**
	 * Deletes item from listview
	 */
	private void updateAdapterDelete(int pkMovement, int position) {
		// The field list becomes a filtered copy without this pk, and the adapter's list loses the
		// row at position, so totals, export and display all drop the row.
		list = list.stream()
				.filter(item -> isOtherMovement(pkMovement, item))
				.collect(Collectors.toList());

		adapterMovements.getList().remove(position);
		adapterMovements.notifyDataSetChanged();
	}

	/**
	 * Update list and totals
	 */
	private void updateAdapter() {
		Log.i(TAG, "updateAdapter()");

		// Unlike setCursorAdapter, this path also recomputes the total.
		loadListMovements();
		adapterMovements = new AdapterMovements(context, list, 1, listCategory);
		listView.setAdapter(adapterMovements);
		layoutVisibility();
		updateTotal();
	}

	/**
	 * Validations before create or update
	 * @return true if correct, false otherwise
	 */
	private boolean validations(double amount, int fkCategory, String description) {

		// Checks run in order and the first failure shows its dialog and returns false:
		// apostrophe, missing category (0), zero amount, description over 200 characters, amount
		// text over 20 characters.
		if (description.contains("'")) {
			customDialog.createDialog(R.string.message_attention_19, "", R.layout.dialog_attention);
			return false;
		}

		if (fkCategory == 0) {
			customDialog.createDialog(R.string.message_attention_02, "", R.layout.dialog_attention);
			return false;

		} else if (amount == 0) {
			customDialog.createDialog(R.string.message_attention_01, "", R.layout.dialog_attention);
			return false;

		}

		if (description.length() > 200) {
			customDialog.createDialog(R.string.characters_exceeded, getString(R.string.add_description) + " 200", R.layout.dialog_attention);
			return false;
		}

		if (editAmount.length() > 20) {
			customDialog.createDialog(R.string.characters_exceeded, getString(R.string.add_amount) + " 20", R.layout.dialog_attention);
			return false;
		}

		return true;
	}

	private void closeRefresh(boolean status) {
		Log.i(TAG, "closeRefresh()");
		// The spinner is stopped on both outcomes; data is reloaded only on success, and the total
		// is recomputed explicitly because setCursorAdapter does not.
		refreshLayout.setRefreshing(false);
		refreshLayout.cancelLongPress();

		if (status) {
			setCursorAdapter();
			updateTotal();
		}
	}

	private void doActions(int i, View view, EntityMovement movement, int position) {
		switch (i) {
			case ACTION_UPDATE:
				if (canUpdate) {
					showDialogUpdate(movement);
				} else {
					// The second argument is the text shown in the permission-denied dialog.
					customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE", R.layout.dialog_attention);
				}
				break;

			case ACTION_DELETE:
				if (canDelete) {
					// The delete dialog receives the table name and the movement's pk and reports
					// back through the callback.
					customDialog.showDialogDelete("movements", movement.getPkMovement(), view,
							status -> handleMovementDeleted(movement, position, status));
				} else {
					customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_DELETE", R.layout.dialog_attention);
				}
				break;
		}
	}

	private void handleMovementDeleted(EntityMovement movement, int position, boolean status) {
		// We deleted a movement
		Log.i(TAG, "We deleted a record!");
		updateAdapterDelete(movement.getPkMovement(), position);  // We delete from view
		updateTotal();
		listener.updateBalance(); // Update balance
	}

	public void handleSyncResult(boolean status, boolean offline, String message) {
		// A failed sync shows the server message; closeRefresh then skips the reload.
		if (!status) {
			customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
		}

		closeRefresh(status);
	}

	/**
	 * Request sync changes from server
	 */
	private void processRefresh() {
		Log.i(TAG, "processRefresh()");
		new ServerDatabase(context).sync().requestSyncChanges(this::handleSyncResult);
	}

	public void handleRefresh() {

		Utilities utilities = new Utilities(context);

		// When the user is not logged in, the spinner is stopped and no sync is requested.
		if (utilities.isLogged()) {
			processRefresh();
		} else {
			closeRefresh(false);
		}
	}

	public void handleExportClick(View widget) {
		exportList();
	}

	public void handleFilterClick(View widget) {
		showDialogFilter();
	}

	public void handleFilterSelected(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {

		// Positions follow getListFilters; any position above 1 selects expenses.
		if (position == 0) {
			sign = "+-";

		} else if (position == 1) {
			sign = "+";

		} else {
			sign = "-";
		}

		// The sign must be set before these calls, since loading, totals and the label all read
		// it.
		setCursorAdapter();
		updateTotal();
		updateSpinnerFilter();
		dialog.dismiss();
	}
}
