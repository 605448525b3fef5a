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

/**
 * Seeds a demo project with sample movements so a new install shows data.
 */
public class FillDatabase {

    private final Context context;

    private final String date;
    private final String time;

    private final Functions functions;
    private final Room room;

    private ProgressDialog progressDialog;
    private List<EntityCategory> categories;

    public FillDatabase(final Context context) {

        this.context = context;

        this.functions = new Functions(context);
        this.date = this.functions.getDate();
        this.time = this.functions.getTime();

        room = Room.Companion.database(context);
    }


    /**
     * The dialog must be shown from the main thread; it cannot be cancelled and is only closed by
     * onFillDone.
     */
    public void excuteOnBackground() {

        // Setup Progress Dialog
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setTitle(this.functions.getstr(R.string.dialog_progress));
        this.progressDialog.setMessage(this.functions.getstr(R.string.message_progress_01));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        // A new single-thread executor is made on each call and never shut down.
        final ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(this::runBackgroundFill);
    }


    public void runBackgroundFill(){

        final List<EntityMovement> listActual = this.room.DaoMovement().getAllLimit();

        // Seeds only when the movement table is empty, so running it again does not duplicate the
        // sample data.
        if (listActual.isEmpty()){
            this.fillProject1();
        }

        // Toast and dismiss must run on the main thread, so the result is posted to the main
        // looper.
        final Handler handlerMainThread = new Handler(Looper.getMainLooper());
        handlerMainThread.post(this::onFillDone);
    }

    public void onFillDone() {
        functions.toast(R.string.message_toast_01);
        this.progressDialog.dismiss();
    }


    private void fillProject1() {

        final String projectName = functions.getstr(R.string.project_01);
        final Utilities utilities = new Utilities(context);
        final EntityProject project = this.room.DaoProject().getMin(utilities.getFkSubscription());

        // The demo project must be selected before the writes below, because write() reads the
        // selected project key for every movement.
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
        Collections.sort(categories, (a, b) -> a.getPkCategory() - b.getPkCategory());
        final String str0 = "1920";
        write(str0, "+", "...", this.date, this.time, 3, utilities.getFkUser());
        final String str1 = "1320";
        write(str1, "-", "", this.date, this.time, 9, utilities.getFkUser());
        final String str2 = "62";
        write(str2, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str3 = "112";
        write(str3, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str4 = "134";
        write(str4, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str5 = "122";
        write(str5, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str6 = "63";
        write(str6, "-", "", this.date, this.time, 6, utilities.getFkUser());
        final String str7 = "320";
        write(str7, "-", "", this.date, this.time, 10, utilities.getFkUser());
        final String str8 = "45";
        write(str8, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str9 = "57";
        write(str9, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str10 = "5";
        write(str10, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str11 = "5550";
        write(str11, "-", "", this.date, this.time, 12, utilities.getFkUser());
        final String str12 = "10";
        write(str12, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str13 = "3800";
        write(str13, "-", "", this.date, this.time, 12, utilities.getFkUser());
        final String str14 = "10";
        write(str14, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str15 = "450";
        write(str15, "-", "", this.date, this.time, 6, utilities.getFkUser());
        final String str16 = "84";
        write(str16, "-", "", this.date, this.time, 10, utilities.getFkUser());
        final String str17 = "5";
        write(str17, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str18 = "550";
        write(str18, "-", "", this.date, this.time, 10, utilities.getFkUser());
        final String str19 = "17500";
        write(str19, "-", "", this.date, this.time, 12, utilities.getFkUser());
        final String str20 = "11240";
        write(str20, "-", "", this.date, this.time, 12, utilities.getFkUser());
        final String str21 = "20";
        write(str21, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str22 = "23910";
        write(str22, "-", "", this.date, this.time, 12, utilities.getFkUser());
        final String str23 = "130";
        write(str23, "-", "", this.date, this.time, 6, utilities.getFkUser());
        final String str24 = "270";
        write(str24, "-", "", this.date, this.time, 6, utilities.getFkUser());
        final String str25 = "15";
        write(str25, "-", "", this.date, this.time, 15, utilities.getFkUser());
        final String str26 = "1200";
        write(str26, "-", "", this.date, this.time, 9, utilities.getFkUser());
        final String str27 = "112";
        write(str27, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str28 = "134";
        write(str28, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str29 = "122";
        write(str29, "-", "", this.date, this.time, 4, utilities.getFkUser());
        final String str30 = "63";
        write(str30, "-", "", this.date, this.time, 4, utilities.getFkUser());
    }


    /**
     * Date and time are taken once when the object is built, so every seeded movement shares the
     * same timestamp.
     */
    private void write(final String amount, final String sign, final String detail, final String date, final String time, final int fk_Category, int user_pk) {

        final double value = functions.strToDouble(amount);
        // A new DatabaseRepeatProcess is made for each insert to read the currently selected
        // project.
        final int projectPk = new DatabaseRepeatProcess(this.context).getSelectedProjectPk();

        EntityMovement entityMovement = new EntityMovement();
        entityMovement.setAmount(value);
        entityMovement.setSign(sign);
        entityMovement.setDetail(detail);
        entityMovement.setDate(date);
        entityMovement.setHour(time);
        entityMovement.setFkCategory(categories.get(fk_Category - 1).getPkCategory());
        entityMovement.setFkProject(projectPk);
        entityMovement.setFkUser(user_pk);

        this.room.DaoMovement().insert(entityMovement);
    }

}
