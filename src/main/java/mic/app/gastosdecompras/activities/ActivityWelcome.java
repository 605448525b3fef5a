/*
 * Shown on first launch. It turns on automatic backups, and its startActivityMain sets first_open
 * to false in the shared "store_values" preferences, so ActivitySplash goes straight to
 * ActivityMain next time.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;

public class ActivityWelcome extends AppCompatActivity {

	private void onStartClicked(View view) {
		startActivityMain();
	}

	/**
	 * Called from every onCreate, so automatic_backup is set back to true each time this screen
	 * opens, replacing any earlier false.
	 */
	private void setAutomaticBackups() {
		SharedPreferences sharedPreferences = getSharedPreferences("store_values", MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("automatic_backup", true).apply();
	}

	private void startActivityMain() {
		SharedPreferences sharedPreferences = getSharedPreferences("store_values", MODE_PRIVATE);
		// apply updates the in-memory preferences at once and writes to disk later.
		sharedPreferences.edit().putBoolean("first_open", false).apply();

		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		setAutomaticBackups();

		findViewById(R.id.buttonStart).setOnClickListener(new NavigationClickListener(this, 5));
	}

	public static void dispatchStartClicked(ActivityWelcome welcome, View view) {
		welcome.onStartClicked(view);
	}
}
