/*
 * Guards the app with a locally stored password. The typed text is compared with the "password"
 * preference, and a match opens ActivityMain and closes this screen. A recovery dialog takes an
 * e-mail address and sends it, with the stored password, through RequestUser. A loading dialog
 * stays up until that request reports back. Leaving needs two back presses before the flag is
 * reset.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.server.apiV2.RequestUser;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityPassword extends AppCompatActivity {
    private static final String TAG = "ACTIVITY_PASSWORD";
    private boolean doubleBackToExitPressedOnce = false;
    private Functions functions;
    private CustomDialog customDialog;
    private SharedPreferences preferences;

    /**
     * Wires the password field, OK, close and recover views; runs after setContentView and
     * initActivity, because the handlers use the preferences and dialog builder set there.
     */
    private void findViewById() {
        final EditText editPassword = findViewById(R.id.editPassword);
        final View buttonOk = findViewById(R.id.buttonOk);
        final View buttonClose = findViewById(R.id.buttonClose);
        final View textRecuperar = findViewById(R.id.textRecover);

        buttonOk.setOnClickListener(new com.google.android.material.snackbar.a_2(5, this, editPassword));
        buttonClose.setOnClickListener(new PasswordClickListener(this, 0));
        textRecuperar.setOnClickListener(new PasswordClickListener(this, 1));
    }

    private void initActivity() {
        functions = new Functions(this);
        customDialog = new CustomDialog(this);
        preferences = functions.getSharedPreferences();
    }

    /**
     * Exact, case-sensitive comparison with the stored value. On a match the "password_back" extra
     * is false and this activity finishes, so back does not return here. A mismatch only shows a
     * toast and keeps the screen.
     */
    private void verifyPassword(EditText editText, View view) {
        String password = editText.getText().toString();
        String storedPassword = preferences.getString("password","");
        if(password.equals(storedPassword)) {
            Intent intent = new Intent(this, ActivityMain.class);
            intent.putExtra("password_back", false);
            startActivity(intent);
            finish();
            
        } else {
            String message = getString(R.string.message_toast_07);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes this screen by finishing the activity.
     */
    private void onCloseClick(View view) {
        Intent intent = new Intent(this, ActivityMain.class);
        intent.putExtra("password_back", true);
        finish();
    }

    private void onRecoverTapped(View view) {
        showDialogRecoverPassword();
    }

    private void clearExitPressFlag() {
        doubleBackToExitPressedOnce = false;
    }

    /**
     * Closes the loading dialog and shows the same toast whatever the request reported.
     */
    private void handleLoadingFinished(Dialog dialog, boolean success, boolean changed, String message) {
        dialog.dismiss();
            
        String title = getString(R.string.message_toast_15);
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    /**
     * An e-mail that is blank after trimming does nothing and leaves the dialog open; otherwise
     * the dialog closes and the loading step starts.
     */
    private void recoverPassword(EditText editEmail, Dialog dialog) {
        String password = preferences.getString("password","");
        String email = editEmail.getText().toString().trim();
        if(email.length() != 0) {
            dialog.dismiss();
            showDialogLoading(email, password);
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showDialogRecoverPassword() {
        Log.i(TAG, "showDialogRecoverPassword()");

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_recover_password);

        EditText editEmail = dialog.findViewById(R.id.editEmail);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        buttonOk.setOnClickListener(new MultiActionClickListener(2, this, editEmail, dialog));
        buttonClose.setOnClickListener(new DialogActionClickListener(dialog, 6));
    }

    /**
     * The loading dialog is shown before the request is sent so it covers the wait;
     * handleLoadingFinished dismisses it.
     */
    private void showDialogLoading(String email, String password) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);
        dialog.show();

        TextView textLine2 = dialog.findViewById(R.id.textLine2);
        textLine2.setText(R.string.message_progress_06);

        RequestUser user = new RequestUser(this);
        user.requestSendPassword(email, password,
                new LoadingDialogFinishCallback(6, this, dialog));
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag and shows a toast; a press while the flag is still set
        // leaves, and clearExitPressFlag is posted to run 2000 ms later.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        
        doubleBackToExitPressedOnce = true;
        functions.toast(R.string.message_toast_10);
        new Handler(Looper.getMainLooper()).postDelayed(new BackPressResetRunnable(this, 11), 2000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initActivity();
        findViewById();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        new SetAnalytics(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public static void closeToMain(ActivityPassword host, View view) {
        host.onCloseClick(view);
    }

    public static void onRecoverClick(ActivityPassword host, View view) {
        host.onRecoverTapped(view);
    }

    public static void onLoadingFinished(ActivityPassword host, Dialog dialog, boolean success, boolean changed, String message) {
        host.handleLoadingFinished(dialog, success, changed, message);
    }

    public static void resetExitPressFlag(ActivityPassword host) {
        host.clearExitPressFlag();
    }

    public static void checkPasswordClick(ActivityPassword host, EditText editText, View view) {
        host.verifyPassword(editText, view);
    }

    public static void sendPasswordRecovery(ActivityPassword host, EditText editText, Dialog dialog, View view) {
        host.recoverPassword(editText, dialog);
    }

    public static void dismissDialogOnClick(Dialog dialog, View view) {
        dismissDialog(dialog, view);
    }
}
