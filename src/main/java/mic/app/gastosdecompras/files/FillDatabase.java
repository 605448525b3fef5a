/*
 * Seeds the database with a sample project and a fixed set of sample movements when no movements
 * exist yet. excuteOnBackground shows a non-cancelable progress dialog and runs the check and
 * seeding on a single worker thread. It then posts onFillDone back to the main thread, which shows
 * a toast and closes that dialog. Seeding renames the subscription's first project and makes it
 * the selected project. It then inserts the movements under that project, each tied to a category
 * chosen by its position among the subscription's categories.
 */
package mic.app.gastosdecompras.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class FillDatabase {

    private final Context context;

    /**
     * Captured once at construction, so every seeded movement carries the same date and time.
     */
    private final String date;
    private final String time;

    private final Functions functions;
    private final Room room;

    private ProgressDialog progressDialog;
    /**
     * Filled and sorted by fillProject1 before any write call, because write indexes into it.
     */
    private List<EntityCategory> categories;

    public FillDatabase(final Context context) {

        this.context = context;

        this.functions = new Functions(context);
        this.date = this.functions.getDate();
        this.time = this.functions.getTime();

        room = Room.Companion.database(context);
    }


    /**
     * Must run on the main thread because it builds and shows a dialog; the database work then
     * runs on a new single-thread executor.
     */
    public void excuteOnBackground() {

        // Setup Progress Dialog
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setTitle(this.functions.getstr(R.string.dialog_progress));
        this.progressDialog.setMessage(this.functions.getstr(R.string.message_progress_01));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        final ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(this::runBackgroundFill);
    }


    public void runBackgroundFill(){

        // Seeding happens only when this query returns no movement, so a database that already
        // holds data is left as it is.
        final List<EntityMovement> listActual = this.room.DaoMovement().getAllLimit();

        if (listActual.isEmpty()){
            this.fillProject1();
        }

        // The dialog and toast belong to the main thread, so the completion step is posted there
        // through the main Looper.
        final Handler handlerMainThread = new Handler(Looper.getMainLooper());
        handlerMainThread.post(this::onFillDone);
    }

    /**
     * Expects progressDialog to have been set by excuteOnBackground, which is the path that
     * schedules this call.
     */
    public void onFillDone() {
        functions.toast(R.string.message_toast_01);
        this.progressDialog.dismiss();
    }


    /**
     * Takes the subscription's project returned by getMin, gives it the localized sample name and
     * a starting balance of 75000.00, and selects it so that write files the movements under it.
     * When no project comes back, the movements still go to whichever project is already selected.
     */
    private void fillProject1() {

        final String projectName = functions.getstr(R.string.project_01);
        final Utilities utilities = new Utilities(context);
        final EntityProject project = this.room.DaoProject().getMin(utilities.getFkSubscription());

        if (project != null){
            project.setProjectName(projectName);
            project.setInitialBalance(75000.00);

            this.room.DaoProject().update(project);

            DatabaseRepeatProcess repeatProcess = new DatabaseRepeatProcess(this.context);
            repeatProcess.selectedProject(project.getPkProject());
        }

        // The first movement is the only income ("+") row; all the others are expenses ("-"). The
        // numbers passed after the time are the seeded categories' keys on a new install, read as
        // positions in key order, since a reset seeds them again under new keys.
        categories = this.room.DaoCategory().getBySubscription(utilities.getFkSubscription());
        // Position 9, for example, then means the ninth-lowest key. The highest position used
        // below is 15, so at least fifteen categories must exist or the list lookup in write
        // throws.
        Collections.sort(categories, (a, b) -> a.getPkCategory() - b.getPkCategory());
        write("1920", "+", "...", this.date, this.time, 3, utilities.getFkUser());
        write("1320", "-", "", this.date, this.time, 9, utilities.getFkUser());
        write("62", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("112", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("134", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("122", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("63", "-", "", this.date, this.time, 6, utilities.getFkUser());
        write("320", "-", "", this.date, this.time, 10, utilities.getFkUser());
        write("45", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("57", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("5", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("5550", "-", "", this.date, this.time, 12, utilities.getFkUser());
        write("10", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("3800", "-", "", this.date, this.time, 12, utilities.getFkUser());
        write("10", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("450", "-", "", this.date, this.time, 6, utilities.getFkUser());
        write("84", "-", "", this.date, this.time, 10, utilities.getFkUser());
        write("5", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("550", "-", "", this.date, this.time, 10, utilities.getFkUser());
        write("17500", "-", "", this.date, this.time, 12, utilities.getFkUser());
        write("11240", "-", "", this.date, this.time, 12, utilities.getFkUser());
        write("20", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("23910", "-", "", this.date, this.time, 12, utilities.getFkUser());
        write("130", "-", "", this.date, this.time, 6, utilities.getFkUser());
        write("270", "-", "", this.date, this.time, 6, utilities.getFkUser());
        write("15", "-", "", this.date, this.time, 15, utilities.getFkUser());
        write("1200", "-", "", this.date, this.time, 9, utilities.getFkUser());
        write("112", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("134", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("122", "-", "", this.date, this.time, 4, utilities.getFkUser());
        write("63", "-", "", this.date, this.time, 4, utilities.getFkUser());
    }


    /**
     * Builds one movement from a text amount and a one-based category position, then inserts it.
     * The amount is converted by strToDouble, and the project key is read again on each call from
     * the current selection. Position p maps to categories.get(p - 1), so position 4 becomes the
     * key of the fourth category in sorted order.
     */
    private void write(final String amount, final String sign, final String detail, final String date, final String time, final int categoryPosition, int user_pk) {

        final double value = functions.strToDouble(amount);
        final int projectPk = new DatabaseRepeatProcess(this.context).getSelectedProjectPk();

        EntityMovement entityMovement = new EntityMovement();
        entityMovement.setAmount(value);
        entityMovement.setSign(sign);
        entityMovement.setDetail(detail);
        entityMovement.setDate(date);
        entityMovement.setHour(time);
        entityMovement.setFkCategory(categories.get(categoryPosition - 1).getPkCategory());
        entityMovement.setFkProject(projectPk);
        entityMovement.setFkUser(user_pk);

        this.room.DaoMovement().insert(entityMovement);
    }

}
