/*
 * Moves data from the old Spanish-named tables into the new schema while showing progress, then
 * opens ActivityMain. The old tables are renamed to the old_* names and the new tables are
 * created. The copy then runs on a single background thread. TableUpdateRunnable moves control
 * between threads: kind 2 runs the copy, kind 1 finishes on the main looper, and kind 0 starts the
 * background run after a forced reset. Both row counts must be set before
 * updateTablesOnBackground, because they size the progress bar and decide whether anything is
 * copied.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class ActivityUpdateTables extends AppCompatActivity {

	private static final String TAG = "UPDATE_TABLE";
	private DatabaseV2 database;
	private ProgressBar progressBar;
	private TextView textProgress;
	private Functions functions;
	/**
	 * Set by migrationNewTables or prepareForcedUpdate before each run; countOldMovements is also
	 * the progress bar maximum.
	 */
	private int countOldMovements;
	private int countTableMovements;
	/**
	 * Incremented once by each table copy method, so a run that reaches all three logs 3.
	 */
	private int counter = 0;
	private long start;
	private long end;
	/**
	 * These are the renamed copies of the old tables; the copy methods read only from them, never
	 * from the original Spanish names.
	 */
	private final String old_categories = "old_categories";
	private final String old_movements = "old_movements";
	private final String old_projects = "old_projects";


	/**
	 * In a forced update, if the old tables are already renamed, subscription data is deleted
	 * first and the callback continues. Otherwise a full migration runs when movimientos exists,
	 * and with no old tables at all the main screen opens.
	 */
	private void forceTables() {
		if(database.isTableExists(old_movements)) {
			database.deleteDataSubscription(true, new SplashUpdateDropboxCallback(this, 13));
		} else if(database.isTableExists("movimientos")) {
			migrationNewTables();
		} else {
			startActivityMain();
		}
	}

	private String getDate(String date) {
		// Only 10-character strings are reordered: characters 6-9 come first, then 3-4, then 0-1,
		// joined with "/". A DD?MM?YYYY shaped value therefore becomes YYYY/MM/DD whatever its
		// separators were. Any other length is replaced by functions.getDate() and the stored
		// value is dropped.
		if(date.length() == 10) {
			return date.substring(6, 10) + "/" + date.substring(3, 5) + "/" + date.substring(0, 2);
		} else return functions.getDate();
	}

	private int getPk() {
		// Evaluated for every migrated movement. A logged-in user supplies getPkUser when
		// positive, else getFkUser; otherwise the highest pk_user in users is used.
		Utilities utilities = new Utilities(this);
		int pk_user = 1;
		if(utilities.isLogged()) {
			if (utilities.getPkUser() > 0) {
				pk_user = utilities.getPkUser();
			} else pk_user = utilities.getFkUser();
		} else pk_user = database.getMax("users", "pk_user");
		return pk_user;
	}

	private void prepareForcedUpdate(boolean sync) {

		// Movements are deleted before counting. The background run then starts 500 ms later
		// through TableUpdateRunnable kind 0 on the main looper.
		database.deleteAllMovements();
		countOldMovements = database.getCount(old_movements, "_ROW_");
		countTableMovements = database.getCount("movements", "_ROW_");
		Log.i(TAG, "countOldMovements " + countOldMovements);
		Log.i(TAG, "countTableMovements " + countTableMovements);
		int timeOut = 500;

		new Handler(getMainLooper()).postDelayed(new TableUpdateRunnable(this, 0), timeOut);

	}

	private void finishTablesUpdate() {

		end = System.currentTimeMillis();
		Log.i(TAG, "Tables update completed... (" + ((end - start) / 1000.0) + " seconds)");
		Log.i(TAG, "Tables changed: " + counter);
		startActivityMain();

	}

	private void runTableUpdates() {

		// Copying is skipped when the new movements table already has rows. Projects and
		// categories are copied before movements because each movement looks up its project and
		// category keys by name.
		if(countOldMovements > 0 && countTableMovements == 0) {
			Log.i(TAG, "UPDATING...");
			try {
				updateTableProjects();
				updateTableCategories();
				updateTableMovements();
			} catch (RuntimeException e) {
				Log.e(TAG, "RunTime " + e.getMessage());
			}
		}

		// Posted to the main looper because this method runs on the executor thread and
		// finishTablesUpdate starts an activity.
		new Handler(getMainLooper()).post(new TableUpdateRunnable(this, 1));

	}

	private void migrationNewTables() {

		SQLiteDatabase db = database.getWritableDatabase();

		Log.i(TAG, "creating new tables");
		if(database.isTableExists("categorias")) {
			database.renameTable(db, "categorias", old_categories);
		}
		if(database.isTableExists("movimientos")) {
			database.renameTable(db, "movimientos", old_movements);
		}
		if(database.isTableExists("proyectos")) {
			database.renameTable(db, "proyectos", old_projects);
		}

		database.createTableCurrencies(db);
		database.createTablePreferences(db);
		database.createTableUsers(db);
		database.createTableSubUsers(db);
		database.createTableSubscriptions(db);
		database.deleteAllMovements();

		countOldMovements = database.getCount(old_movements, "_ROW_");
		countTableMovements = database.getCount("movements", "_ROW_");

		updateTablesOnBackground();

	}

	private void startActivityMain() {

		Intent intent = new Intent(this, ActivityMain.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();

	}

	private void updateProgress(int position, int countOldMovements) {

		// Runs on the UI thread because the caller is the executor thread. The percentage uses
		// integer division before widening: position 3 of 8 gives 300 / 8 = 37, then 37.0.
		runOnUiThread(() -> {
			double percent = (position * 100) / countOldMovements;
			String textP = functions.roundDouble(percent) + " %";
			textProgress.setText(textP);
			progressBar.setProgress(position);
		});

	}

	private void updateTableCategories() {
		Log.i(TAG, "updating table categories...");
		counter++;

		Cursor cursor = database.getCursor("SELECT * FROM " + old_categories);

		if(cursor.moveToFirst()) {
			do {

				String category = database.getString(cursor, "categoria");
				String sign = database.getString(cursor, "signo");

				// Apostrophes become spaces. updateTableMovements applies the same replacement to
				// the names it looks up, so its lookups match the stored names.
				if(category.contains("'")) {
					category = category.replace("'", " ");
				}

				database.insertCategory(category, sign);

			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	private void updateTableMovements() {
		Log.i(TAG, "updating table movements...");
		counter++;

		Cursor cursor = database.getCursor("SELECT * FROM " + old_movements);

		if(cursor.moveToFirst()) {
			do {

				String projectName = database.getString(cursor, "proyecto");
				String categoryName = database.getString(cursor, "categoria");
				double db_amount = database.getDouble(cursor, "cantidad");
				String sign = database.getString(cursor, "signo");
				String details = database.getString(cursor, "detalle");
				String date = database.getString(cursor, "fecha");
				String time = database.getString(cursor, "hora");

				if(details.contains("'")) {
					details = details.replace("'", " ");
				}

				if(projectName.contains("'")) {
					projectName = projectName.replace("'", " ");
				}

				if(categoryName.contains("'")) {
					categoryName = categoryName.replace("'", " ");
				}

				// These lookups depend on rows inserted earlier in the same run; the category
				// lookup also matches on the sign.
				int pk_project = database.getProjectByNameInt(projectName);
				int pk_category = database.getCategoryPk(categoryName, sign);

				date = getDate(date);

				database.insertMovement(db_amount, sign, details, date, time, pk_category, pk_project, getPk(), 0);

				// The cursor position is zero-based, so after the last of n rows the bar stands at
				// n - 1.
				updateProgress(cursor.getPosition(), countOldMovements);

			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	private void updateTableProjects() {
		Log.i(TAG, "updating table projects...");
		counter++;

		Cursor cursor = database.getCursor("SELECT * FROM " + old_projects);

		if(cursor.moveToFirst()) {

			do {

				String project = database.getString(cursor, "proyecto");
				double initialBalance = database.getDouble(cursor, "saldo_inicial");
				int active = database.getInteger(cursor, "activo");

				if(project.contains("'")) {
					project = project.replace("'", " ");
				}

				database.insertProject(project, initialBalance, active);

			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	/**
	 * Only logs. Together with onKeyDown returning false for back without the superclass, this
	 * keeps back from leaving the screen during a migration.
	 */
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_tables);

		database = new DatabaseV2(this);
		functions = new Functions(this);
		progressBar = findViewById(R.id.progressBar);
		textProgress = findViewById(R.id.textProgress);

		Bundle extras = getIntent().getExtras();
		// With extras, only a true force_update_tables starts work; other extras leave the screen
		// idle. Without extras the migration runs only while movimientos still exists.
		if(extras != null) {
			if(extras.getBoolean("force_update_tables")) {
				forceTables();
			}
		} else {
			if(database.isTableExists("movimientos")) {
				migrationNewTables();
			} else {
				countOldMovements = 0;
				countTableMovements = 0;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateTablesOnBackground() {

		start = System.currentTimeMillis();
		Log.i(TAG, "Start updating tables...");

		if(countOldMovements > 0) {
			progressBar.setMax(countOldMovements);
			textProgress.setText("0%");
		}

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new TableUpdateRunnable(this, 2));

	}

	public static void dispatchRunTableUpdates(ActivityUpdateTables tables) {
		tables.runTableUpdates();
	}

	public static void dispatchFinishTablesUpdate(ActivityUpdateTables tables) {
		tables.finishTablesUpdate();
	}

	public static void dispatchPrepareForcedUpdate(ActivityUpdateTables tables, boolean sync) {
		tables.prepareForcedUpdate(sync);
	}

}
