/*
 * Collects an email and a password pair and checks the passwords. On success it hands the data to
 * ActivityBilling as intent extras and closes itself. dispatchRegisterClick is the static way into
 * onRegisterClicked, which reads the three fields and passes them to save. save runs validation
 * before it looks up the currency. A failed check shows a CustomDialog and leaves the screen open
 * for another try.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.EditTexts;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityRegisterUser extends AppCompatActivity {

	private static final String TAG = "ACTIVITY_REGISTER_USER";

	/**
	 * Reads the fields at click time, so any text typed after onCreate is included.
	 */
	private void onRegisterClicked(EditText editEmail, EditText editPassword, EditText editConfirmPassword, View view) {
		String email = EditTexts.text(editEmail);
		String password = EditTexts.text(editPassword);
		String confirmPassword = EditTexts.text(editConfirmPassword);
		this.save(email, password, confirmPassword);
	}

	private void save(String email, String password, String confirmPassword){

		boolean valid = this.validation(password, confirmPassword);
		Room room = Room.Companion.database(this);
		if(valid) {

			Functions functions = new Functions(this);
			// The extra is "0" when functions.hasPlan() returns true and "1" when it returns
			// false, and ActivityBilling receives it as a String.
			String isPro = functions.hasPlan()?"0":"1";
			int currencyId;
			// The currency comes from the user returned by DaoUser().get(0); when that is null the
			// id falls back to 1.
			EntityUser user = room.DaoUser().get(0);
			if(user != null) {
				currencyId = user.getFkCurrency();
			} else currencyId = 1;
			this.startActivityRegister(email, password, currencyId, isPro);
			// Finishing after startActivity removes this screen from the back stack, so leaving
			// billing does not return here.
			finish();

		}

	}

	private void startActivityRegister(String email, String password, int currencyId, String isPro) {
		Intent intent = new Intent(this, ActivityBilling.class);
		intent.putExtra("subscription", true);
		intent.putExtra("email", email);
		intent.putExtra("password", password);
		intent.putExtra("fk_currency", currencyId);
		intent.putExtra("is_pro", isPro);
		this.startActivity(intent);
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported. An empty password gives
	 * the empty-password message even when the confirmation differs. "abc" typed twice passes the
	 * first two checks but fails the eight-character minimum. The email is not checked here.
	 */
	private boolean validation(String password, String confirmPassword){
		Log.i(TAG, "validation()");

		CustomDialog dialog = new CustomDialog(this);

		if (password.equals("")) {

			dialog.createDialog(R.string.valid_password, "", R.layout.dialog_attention);
			return false;

		} else if (!confirmPassword.equals(password)) {

			dialog.createDialog(R.string.password_not_match, "", R.layout.dialog_attention);
			return false;

		} else if (password.length() < 8) {

			dialog.createDialog(R.string.message_password_length, "", R.layout.dialog_attention);
			return false;

		} else return true;

	}

	public void onBackPressed(View view) {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_user);
		findViewById(R.id.imageGoBack).setOnClickListener(new NavigationClickListener(this, 4));

		EditText editEmail = findViewById(R.id.editEmail);
		EditText editPassword = findViewById(R.id.editPassword);
		EditText editConfirmPassword = findViewById(R.id.editConfirmPassword);
		Button buttonRegister = findViewById(R.id.buttonRegister);

		Bundle extras = getIntent().getExtras();
		// Any extras at all prefill the email and lock the field, so the user cannot change an
		// email supplied by the caller.
		if (extras != null) {
			editEmail.setText(extras.getString("email"));
			editEmail.setEnabled(false);
		}

		buttonRegister.setOnClickListener(new MultiButtonClickListener(this, editEmail, editPassword, editConfirmPassword));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the View overload so the fade-in/bottom-out transition is applied;
		// every key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
		}
		return false;
	}

	public static void dispatchRegisterClick(ActivityRegisterUser activity, EditText editEmail, EditText editPassword, EditText editConfirmPassword, View view) {
		activity.onRegisterClicked(editEmail, editPassword, editConfirmPassword, view);
	}
}
