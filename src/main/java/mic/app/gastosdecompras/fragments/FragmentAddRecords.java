/*
 * Shows a form for entering one movement (amount, description, category, date and time) and saves
 * it under the current project. onAttach keeps the context and balance listener, and onCreateView
 * runs init and then findViewById, which fills in the current date and time and wires the click
 * handlers. Dialog callbacks (applyDate, applyCategory, onTimeSet) update the shared fields that
 * save later reads. A save goes through validations and insertMovement to insertServer, which
 * writes to Room or sends to the server. On success the balance is refreshed and, after a short
 * animation, the fields are cleared.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Calendar;

import mic.app.gastosdecompras.OnUpdateBalanceListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

/**
 * Fragment to add records
 */
public class FragmentAddRecords extends Fragment {

    private static final String TAG = "FRAGMENT_ADD_RECORDS";
    /**
     * One value in milliseconds serves as both the rotate animation length and the delay before
     * the success toast and reset, so the reset lands as the animation ends.
     */
    private static final int SAVE_ANIMATION_DELAY = 250;

    private Room room;

    private EditText editAmount, editDescription;
    private TextView spinnerCategory, textTime, textDate;
    private ImageView buttonSave;

    /**
     * fkCategory stays 0 until a category is picked, and save refuses 0. hour is 0-11 after
     * setTime but 0-23 after onTimeSet; am_pm is read alongside it.
     */
    private int fkCategory, hour, minute, am_pm, day, month, year, fk_project;
    /**
     * Built by setDate with zero-padded month and day; applyDate replaces it with whatever the
     * calendar dialog returns.
     */
    private String date;

    private Context context;
    private Activity activity;
    private OnUpdateBalanceListener listener;
    private CustomDialog customDialog;

    private Functions functions;
    private Utilities utilities;
    /**
     * Passed to the category dialogs and stored on every movement; it is null when the no-argument
     * constructor is used.
     */
    private final String sign;

    public FragmentAddRecords(String sign) {
        super(R.layout.fragment_add_records);
        this.sign = sign;
    }

    public FragmentAddRecords() {
        super(R.layout.fragment_add_records);
        this.sign = null;
    }

    /**
     * Gets the result of the movement creation from the server.
     * @param movement table class
     * @param success boolean
     */
    private void handleMovementResult(EntityMovement movement,
                                      boolean success,
                                      boolean exception,
                                      String msg) {
        if (success) {
            if (listener != null) listener.updateBalance();
            startAnimationSave();
        } else {
            // Failed server insert: the row is kept in Room with localUpdate 1 so it stays pending
            // upload. The fields are cleared right away without the animation, and the server
            // message is appended to the dialog text.
            movement.setLocalUpdate(1);
            room.DaoMovement().insert(movement);
            resetViews();
            msg = context.getString(R.string.message_server_save_error) + " " + msg;
            customDialog.createDialog(R.string.server_error, msg, R.layout.dialog_attention);
        }
    }

    /**
     * Must run after init, because setDate and onClicks use functions. setDate has to come before
     * onClicks, which displays the date.
     */
    private void findViewById(View view) {
        editAmount = view.findViewById(R.id.editAmount);
        editDescription = view.findViewById(R.id.editDescription);
        textTime = view.findViewById(R.id.textTime);
        textDate = view.findViewById(R.id.textDate);
        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        buttonSave = view.findViewById(R.id.buttonOk);
        setDate();
        setTime();
        onClicks(view);
    }

    private void onClicks(View root) {
        textTime.setOnClickListener(v -> onTimeClicked());
        textDate.setText(functions.getDateToDisplay(date));
        textDate.setOnClickListener(v -> onDateClicked());
        root.findViewById(R.id.imageAddCategory).setOnClickListener(v -> onCategoryCreateClicked());
        spinnerCategory.setOnClickListener(v -> onCategoryClicked());
        buttonSave.setOnClickListener(v -> onSaveClicked());
    }

    /**
     * Must run before any view setup. fk_project is read once per view creation, so every movement
     * saved from this view uses that project.
     */
    private void init() {
        utilities = new Utilities(context);
        room = Room.Companion.database(context);
        fk_project = new DatabaseRepeatProcess(context).getSelectedProjectPk();
        customDialog = new CustomDialog(context);
        functions = new Functions(context);
    }

    private void insertMovement(double amount, String sign, String description,
                                String date, String time, int category_fk) {
        Log.i(TAG, "insertMovement()");
        ValidationGetPk validationGetPk = new ValidationGetPk(context);
        int fk = 0;
        int pk;

        // When getOwner is 1, pk comes from getPk and fk stays 0; otherwise pk is getFk and fk
        // holds getPk.
        if(validationGetPk.getOwner() == 1){
            pk = validationGetPk.getPk();
        } else {
            pk = validationGetPk.getFk();
            fk = validationGetPk.getPk();
        }

        // These locals hide the fields and are derived from the date argument, so the stored parts
        // always match the saved date string.
        int day = functions.getDayInteger(date);
        int month = functions.getMonthInteger(date);
        int year = functions.getYearInteger(date);
        String dateIdx = functions.getDateIdx(date, time);
        int weekNumber = functions.getWeekNumber(date);
        int biWeekNumber = functions.getBiWeekInteger(date);

        EntityMovement entityMovement = new EntityMovement(amount, sign, description,
                dateIdx, date, time, day, weekNumber, biWeekNumber, month, year, fk_project, category_fk, pk, fk, null);
        insertServer(entityMovement);
    }

    /**
     * If the user has a subscription the data is sent to the server and waits for a response.
     * If the data cannot be stored, it is kept in room with the localUpdate set to 1.
     * The localUpdate == 1 indicates that the data needs to be sent to the server.
     *
     * Otherwise the data is only stored in room.
     */
    private void insertServer(EntityMovement entityMovement) {
        // A nonzero subscription key routes the movement to the server; otherwise it is stored
        // only in Room, and the balance and animation follow at once.
        if (utilities.getFkSubscription() != 0) {
            requestMovement(entityMovement);
        } else {
            room.DaoMovement().insert(entityMovement);
            listener.updateBalance();
            startAnimationSave();
        }
    }

    public void onTimeClicked() {
        showDialogTime();
    }

    /**
     * Keeps day, month and year in step with the new date, so the next calendar dialog opens on
     * the chosen day.
     */
    public void applyDate(String newDate) {
        Log.i(TAG, "newDate: " + newDate);
        date = newDate;
        day = functions.getDayInteger(date);
        month = functions.getMonthInteger(date);
        year = functions.getYearInteger(date);
    }

    public void onDateClicked() {
        customDialog.showDialogCalendar(textDate, year, month, day,
                (newDate) -> applyDate(newDate));
    }

    public void onCategoryCreateClicked() {
        customDialog.showDialogCategoryCreate(sign);
    }

    public void applyCategory(int categoryFk) {
        this.fkCategory = categoryFk;
    }

    public void onCategoryClicked() {
        customDialog.dialogListViewCategories(sign, spinnerCategory,
                (categoryPk) -> applyCategory(categoryPk));
    }

    public void onSaveClicked() {
        save();
    }

    /**
     * The picker gives hour of day, for example 15 for 3 PM, so hour here is 0-23, unlike after
     * setTime.
     */
    public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        am_pm = functions.getAmPm(hour);
        Log.i(TAG, "time: " + functions.getTime(this.hour,this.minute,this.am_pm));
        textTime.setText(functions.getTimeToDisplay(functions.getTime(this.hour,this.minute, am_pm)));
    }

    private void requestMovement(EntityMovement entityMovement) {
        ServerDatabase serverDatabase = new ServerDatabase(context);
        // The entity is captured in the callback so a failed request can still store it locally.
        serverDatabase.movement().requestInsert(entityMovement,
                (success, exception, msg) -> handleMovementResult(
                        entityMovement, success, exception, msg));
    }

    /**
     * Clear the input fields
     */
    private void resetViews() {
        // Date, time and the selected fkCategory are left unchanged; only the category label goes
        // back to its placeholder.
        editAmount.setText("");
        editDescription.setText("");
        spinnerCategory.setText(context.getString(R.string.spinner_category));
        editAmount.requestFocus();
    }

    /**
     * Receive data from the input fields to be saved.
     */
    private void save() {
        Log.i(TAG, "save()");
        // The text is rounded as a string before parsing, and a result of 0 is rejected by
        // validations.
        String amountString = functions.roundString(editAmount.getText().toString());
        double amount = functions.strToDouble(amountString);
        // With no category chosen, the save stops here with a toast before any other check.
        if (fkCategory != 0) {
            String description = editDescription.getText().toString();
            if (validations(amount, fkCategory, description)) {
                String time = functions.getTime(hour, minute, am_pm);
                insertMovement(amount, sign, description, date, time, fkCategory);
            }
        } else {
            Toast.makeText(context, "Category not found" , Toast.LENGTH_SHORT).show();
        }
    }

    private void setDate() {
        day = functions.getDayInteger(functions.getDate());
        month = functions.getMonthInteger(functions.getDate());
        year = functions.getYearInteger(functions.getDate());
        // doubleDigit pads month and day, so month 3 becomes "03" in the date string.
        date = year + "-" + functions.doubleDigit(month) + "-" + functions.doubleDigit(day);
    }

    private void setTime() {
        Calendar c = Calendar.getInstance();
        // Calendar.HOUR is 0-11 and AM_PM is 0 or 1, so 3:30 PM gives hour 3 and am_pm 1.
        hour = c.get(Calendar.HOUR);
        minute = c.get(Calendar.MINUTE);
        am_pm = c.get(Calendar.AM_PM);
        textTime.setText(functions.getTimeToDisplay(functions.getTime(hour,minute, am_pm)));
    }

    private void showDialogTime() {
        TimePickerDialog tpd =
                TimePickerDialog.newInstance(
                (view, hourOfDay, minute, second) -> onTimeSet(view, hourOfDay, minute, second),
                hour % 12 + (am_pm != 0 ? 12 : 0),
                minute,
                functions.is24HoursMode());

        tpd.show(activity.getFragmentManager(), "dialog_fragment_time");
    }

    private void startAnimationSave() {
        YoYo.with(Techniques.RotateIn).duration(SAVE_ANIMATION_DELAY).playOn(buttonSave);
        // The callback runs on the main thread after the same delay as the animation, since it
        // touches views.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                onSaveAnimationEnd(), SAVE_ANIMATION_DELAY);
    }

    private void onSaveAnimationEnd() {
        functions.toast(R.string.message_toast_01);
        // context is set only in onAttach, so the reset is skipped if it was never assigned.
        if (context != null) {
            resetViews();
        }
    }

    private boolean validations(double amount, int categoryItem, String description) {
        Log.i(TAG, "validations()");
        // Checks run in order, and the first failure shows its message and returns false. The
        // description limit is 200 characters, and the amount limit is applied to the raw field
        // text, not the rounded value.
        if (amount == 0) {
            functions.toast(R.string.message_attention_01);
            return false;
        } else if (categoryItem == 0) {
            functions.toast(R.string.message_attention_02);
            return false;
        } else if (description.contains("'")) {
            functions.toast(R.string.message_attention_19);
            return false;
        } else if (description.length() > 200) {
            customDialog.createDialog(R.string.characters_exceeded,
                    getString(R.string.add_description) + " " + 200,
                    R.layout.dialog_attention);
            return false;
        } else if (editAmount.length() > 20) {
            customDialog.createDialog(R.string.characters_exceeded,
                    getString(R.string.add_amount) + " " + 20,
                    R.layout.dialog_attention);
            return false;
        } else
            return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity; that cast is not caught. Only the listener cast is caught,
        // which leaves listener null when the host does not implement it.
        activity = (Activity) context;
        this.context = context;
        try {
            listener = (OnUpdateBalanceListener) context;
        } catch (ClassCastException castException){
            Log.e(TAG, "Can not implement FragmentAddRecords listener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated here even though the constructors also pass its id, and init has
        // to run before the views are looked up.
        View view = inflater.inflate(R.layout.fragment_add_records, container, false);
        init();
        findViewById(view);
        return view;
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach keeps the fragment from holding the activity; a server
        // reply that arrives afterwards skips the balance update.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // A new SetAnalytics is created on every resume.
        new SetAnalytics(context);
    }

}
