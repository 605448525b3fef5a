/*
 * Chooses the first screen at launch. If a bundled drawable cannot be loaded, the app goes
 * straight to ActivityAppCorrupted. Otherwise the androidx splash screen is installed, and one
 * second later the stored preferences pick the password, welcome or main screen. keepSplashScreen
 * starts true and is cleared by routeToFirstScreen; dispatchShouldKeepSplashScreen exposes it to
 * outside callbacks.
 */
package mic.app.gastosdecompras.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import mic.app.gastosdecompras.R;

public class ActivitySplash extends AppCompatActivity {

	private static final int DELAY = 1000;
	private boolean keepSplashScreen = true;

	@SuppressLint("UseCompatLoadingForDrawables")
	private boolean canAccessToResources() {
		try {
			getDrawable(R.drawable.pixel);
			return true;
		} catch (Resources.NotFoundException ex) {
			return false;
		}
	}

	private boolean shouldKeepSplashScreen() {
		return keepSplashScreen;
	}

	private void routeToFirstScreen(SharedPreferences prefs) {
		// The order sets precedence: an enabled password wins over first_open. first_open defaults
		// to true, so preferences without the key lead to the welcome screen.
		if (prefs.getBoolean("password_enabled", false)) {
			startActivityPassword();
		} else if (prefs.getBoolean("first_open", true)) {
			startActivityWelcome();
		} else {
			startActivityMain();
		}
		// Cleared only after the next activity has been started, so the splash stays visible until
		// navigation is under way.
		keepSplashScreen = false;
	}

	private void startActivityAppCorrupted() {
		Intent intent = new Intent(this, ActivityAppCorrupted.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void startActivityMain() {
		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void startActivityPassword() {
		Intent intent = new Intent(this, ActivityPassword.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void startActivityWelcome() {
		Intent intent = new Intent(this, ActivityWelcome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// On the corrupted path the splash screen is never installed.
		if (!canAccessToResources()) {

			super.onCreate(savedInstanceState);
			startActivityAppCorrupted();

		} else {

			// installSplashScreen has to run before super.onCreate, as the androidx splash API
			// requires.
			SplashScreen.installSplashScreen(this)
				.setKeepOnScreenCondition(new SplashUpdateDropboxCallback(this, 12));
			super.onCreate(savedInstanceState);

			SharedPreferences prefs = getSharedPreferences("store_values", MODE_PRIVATE);
			new Handler(getMainLooper()).postDelayed(new SplashRouteRunnable(6, this, prefs), DELAY);

		}
	}

	public static boolean dispatchShouldKeepSplashScreen(ActivitySplash splash) {
		return splash.shouldKeepSplashScreen();
	}

	public static void dispatchRouteToFirstScreen(ActivitySplash splash, SharedPreferences prefs) {
		splash.routeToFirstScreen(prefs);
	}
}
