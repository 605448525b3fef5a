/*
 * Login screen that signs a user in either by email and password (mode 0) or through the Google
 * callback (mode 1). Both paths go through saveLogin, which validates app logins and hands the
 * credentials to DatabaseRepeatProcess.login. On success, the device model, app version and OS
 * release are sent to the server under the user or sub-user id. Owners are first asked whether to
 * change subscription data and sync, which sets the changeDataSubscription preference before the
 * activity finishes. Password recovery keeps a random numeric code in shared preferences under
 * "code" and asks the server to send it to the email. Once the typed code matches, a dialog sets
 * the new password through the user or sub-user endpoint, chosen by the owner flag the server
 * returned.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.SecureRandom;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.entity.EntityDevice;
import mic.app.gastosdecompras.google.GoogleLogin;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class ActivityLogin extends AppCompatActivity{
    private static final String TAG = "ACTIVITY_LOGIN";
    /**
     * Shared by every error path and by the static callbacks, which reach it through the activity
     * argument, so initActivity must run before any listener can fire.
     */
    private CustomDialog customDialog;
    private EditText editTextEmail, editTextPassword;
    /**
     * Holds the pending recovery "code" and the "changeDataSubscription" flag written by the
     * subscription dialog.
     */
    private SharedPreferences preferences;
    private DatabaseRepeatProcess databaseRepeatProcess;

    /**
     * Sub-user counterpart of changePasswordUser; showDialogChangePassword picks between them with
     * the isOwner flag from the send-code response.
     */
    private void changePasswordSubUser(String email, String password, Dialog dialog){
        new ServerDatabase(this).subUser().requestChangePasswordLogin(email, password, (isSuccess, onError, message) -> onServiceFinished(this, dialog, isSuccess, onError, message));
    }

    /**
     * The password dialog is dismissed on success and failure alike, so after a failed change the
     * user must start recovery again to get a new code.
     */
    public static void onServiceFinished(ActivityLogin login, Dialog dialog, boolean isSuccess, boolean onError, String message){
        if (isSuccess) Toast.makeText(login, R.string.message_toast_01, Toast.LENGTH_SHORT).show();
        else login.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        dialog.dismiss();
    }

    private void changePasswordUser(String email, String password, Dialog dialog){
        new ServerDatabase(this).user().requestChangePasswordLogin(email, password, (isSuccess, onError, message) -> onServiceCompleted(this, dialog, isSuccess, onError, message));
    }

    public static void onServiceCompleted(ActivityLogin login, Dialog dialog, boolean isSuccess, boolean onError, String message){
        if (isSuccess) Toast.makeText(login, R.string.message_toast_01, Toast.LENGTH_SHORT).show();
        else login.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        dialog.dismiss();
    }

    /**
     * The Google callback calls saveLogin with an empty password and mode 1, which skips the form
     * validations; click listeners are attached afterwards.
     */
    private void findViewById(){
        editTextEmail = this.findViewById(R.id.editTextEmail);
        editTextPassword = this.findViewById(R.id.editTextPassword);
        new GoogleLogin(this, this, (isSuccess, email) -> saveLogin(email, "", 1));
        onClick();
    }

    private void initActivity(){
        preferences = new Functions(this).getSharedPreferences();
        customDialog = new CustomDialog(this);
        databaseRepeatProcess = new DatabaseRepeatProcess(this);
    }

    /**
     * The same idLogin value goes to fkUser for an owner and to fkSubUser otherwise, so exactly
     * one of the two foreign keys is set.
     */
    private void insertDevice(Utilities utilities){
        EntityDevice deviceVO = new EntityDevice();
        deviceVO.setModel(android.os.Build.MODEL);
        deviceVO.setAppVersion(customDialog.getVersion());
        deviceVO.setPhoneVersion("ANDROID "+Build.VERSION.RELEASE);
        if(utilities.isOwner()) deviceVO.setFkUser(utilities.idLogin());
        else deviceVO.setFkSubUser(utilities.idLogin());
        new ServerDatabase(this).device().requestInsert(deviceVO, (isSuccess, onError, message) -> onSignInServiceFinished(this, isSuccess, onError, message));
    }

    /**
     * Only failures are reported; a successful device insert shows nothing.
     */
    public static void onSignInServiceFinished(ActivityLogin login, boolean isSuccess, boolean onError, String message){
        if (!isSuccess) login.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
    }

    /**
     * A server error always shows the server message; otherwise an app login (mode 0) reports user
     * not found, while a Google login (mode 1) opens registration with that email.
     */
    private void manageErrorLogin(boolean isServerError, String message, int loginMode, String email){
        Log.i(TAG, "manageErrorLogin: ");
        if(isServerError) customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        else{
            if(loginMode==0) customDialog.createDialog(R.string.user_not_found, "", R.layout.dialog_attention);
            else startActivityRegister(email);
        }
    }

    private void onClick(){
        findViewById(R.id.buttonLogin).setOnClickListener(view -> onButtonClick(this, view));
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);
        findViewById(R.id.textRecoverPassword).setOnClickListener(view -> showDialogRecoverPassword());
    }

    /**
     * Both fields are trimmed, so surrounding spaces neither count toward the length checks nor
     * reach the server.
     */
    public static void onButtonClick(ActivityLogin login, View view){
        login.saveLogin(login.editTextEmail.getText().toString().trim(),
                login.editTextPassword.getText().toString().trim(), 0);
    }

    /**
     * finish() only schedules the close, so the device insert below still starts for sub-users;
     * for owners the activity stays open until the subscription dialog is answered.
     */
    private void requestInsert(){
        Utilities utils = new Utilities(this);
        if (utils.isOwner()) showDialogChangeSubscription();
        else finish();
        insertDevice(utils);
    }

    /**
     * The isOwner flag comes from the server response and is carried through showDialogCode into
     * the password dialog. On failure the loading dialog stays open behind the error dialog.
     */
    private void requestSendCode(String email, int code, Dialog dialog){
        new ServerDatabase(this).user().requestSendCode(email, String.valueOf(code), (isSuccess, onError, message, isOwner) -> {
            if (isSuccess){
                showDialogCode(email, isOwner);
                dialog.dismiss();
            }else{
                customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            }
        });
    }

    void requestSyncChanges(Dialog dialog){
        new ServerDatabase(this).sync().requestSyncChanges((isSuccess, onError, message) -> onServiceResponse(this, dialog, isSuccess, onError, message));
    }

    /**
     * On failure the confirm dialog is left open, so pressing OK again repeats the local change
     * and the sync.
     */
    public static void onServiceResponse(ActivityLogin login, Dialog dialog, boolean isSuccess, boolean onError, String message){
        if (isSuccess){
            login.preferences.edit().putBoolean("changeDataSubscription", true).apply();
            dialog.dismiss();
            login.finish();
        }else{
            login.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }

    private void showDialogChangePassword(String email, boolean isOwner){
        Log.i(TAG, "dialogChangePassword()");
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_password);
        CheckBox checkBox = dialog.findViewById(R.id.checkEnabled);
        EditText editPassword1 = dialog.findViewById(R.id.editPassword1);
        EditText editPassword2 = dialog.findViewById(R.id.editPassword2);
        checkBox.setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(view -> {
            String password1 = editPassword1.getText().toString().trim();
            String password2 = editPassword2.getText().toString().trim();
            // validatePassword returns true when it found a problem, so the negation means the
            // passwords passed.
            if (!validatePassword(password1, password2)){
                if (isOwner) changePasswordUser(email, password1, dialog);
                else changePasswordSubUser(email, password1, dialog);
            }
        });
        dialog.findViewById(R.id.buttonClose).setOnClickListener(view -> closePasswordDialogClick(dialog, view));
    }

    public static void closePasswordDialogClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showDialogChangeSubscription(){
        Log.i(TAG, "showDialogChangeSubscription()");
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textView = dialog.findViewById(R.id.textBody);
        textView.setText(R.string.message_login);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(view -> onDialogPositiveClick(this, dialog, view));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(view -> onDialogNegativeClick(this, dialog, view));
        dialog.show();
    }

    /**
     * The server sync starts only from the completion callback, so it runs after the local
     * subscription data has been changed with the arguments 0, 0.
     */
    public static void onDialogPositiveClick(ActivityLogin login, Dialog dialog, View view){
        login.databaseRepeatProcess.changeSubscriptionData(0, 0, result -> login.requestSyncChanges(dialog));
    }

    /**
     * Declining still records an explicit false before closing, so the flag reflects the last
     * choice made here.
     */
    public static void onDialogNegativeClick(ActivityLogin login, Dialog dialog, View view){
        login.preferences.edit().putBoolean("changeDataSubscription", false).apply();
        dialog.dismiss();
        login.finish();
    }

    private void showDialogCode(String email, boolean isOwner){
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_recover_password);
        TextView textView = dialog.findViewById(R.id.textEmail);
        EditText editMail = dialog.findViewById(R.id.editEmail);
        ImageButton imageButton = dialog.findViewById(R.id.buttonOk);
        textView.setText(R.string.text_add_code);
        imageButton.setOnClickListener(v -> {
            // The stored code is read at click time and defaults to 0 if no code is stored.
            int code = preferences.getInt("code", 0);
            String getCode = editMail.getText().toString();
            // An empty field is turned into "0" so parseInt does not throw on it; other
            // non-numeric text still throws, which is caught below, and the dialog stays open.
            if (getCode.length()<=0) getCode = "0";
            try{
                int write = Integer.parseInt(getCode);
                if (write==code){
                    // The code is cleared once matched, before the new-password dialog opens.
                    preferences.edit().remove("code").apply();
                    showDialogChangePassword(email, isOwner);
                    dialog.dismiss();
                }else{
                    Toast.makeText(ActivityLogin.this, R.string.code_incorrect, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.i(TAG, "error "+e.getMessage());
            }

        });
        dialog.findViewById(R.id.buttonClose).setOnClickListener(view -> closeCodeDialogClick(dialog, view));
    }

    public static void closeCodeDialogClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showDialogConnecting(String email){
        Log.i(TAG, "showDialogConnecting()");
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);
        TextView textLine2 = dialog.findViewById(R.id.textLine2);
        textLine2.setText(R.string.send_email_recover_password);
        // Recovery code stored locally and checked against what the user types in showDialogCode
        int code = new SecureRandom().nextInt(999979)+20;
        preferences.edit().putInt("code", code).apply();
        // The loading dialog is handed over so that requestSendCode dismisses it only after the
        // server confirms the send.
        requestSendCode(email, code, dialog);
    }

    void showDialogRecoverPassword(){
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_recover_password);
        EditText editMail = dialog.findViewById(R.id.editEmail);
        ImageButton imageButton1 = dialog.findViewById(R.id.buttonOk);
        ImageButton imageButton2 = dialog.findViewById(R.id.buttonClose);
        imageButton1.setOnClickListener(view -> onInputDialogClick(this, editMail, dialog, view));
        imageButton2.setOnClickListener(view -> closeRecoverDialogClick(dialog, view));
    }

    /**
     * The typed email is trimmed but not validated here; the input dialog closes after the loading
     * dialog has been built and the code request started.
     */
    public static void onInputDialogClick(ActivityLogin login, EditText editMail, Dialog dialog, View view) {
        login.showDialogConnecting(editMail.getText().toString().trim());
        dialog.dismiss();
    }

    public static void closeRecoverDialogClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The email is passed under the "email" extra, and the login screen finishes so that back from
     * registration does not return here.
     */
    private void startActivityRegister(String email){
        Log.i(TAG, "startActivityRegister: ");
        Intent intentRegister = new Intent(this, ActivityRegisterUser.class);
        intentRegister.putExtra("email", email);
        startActivity(intentRegister);
        finish();
    }

    /**
     * Checks run in order: empty, shorter than 8 characters, then mismatch. Only the first problem
     * is shown. For example, "abc1234" stops at the length check even if both fields match.
     */
    private Boolean validatePassword(String password1, String password2){
        Log.i(TAG, "validatePassword: ");
        if (password1.equals("")){
            customDialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);
            return true;
        }
        if (password1.length()<8){
            customDialog.createDialog(R.string.message_password_length, "", R.layout.dialog_attention);
            return true;
        }
        if (!password1.equals(password2)){
            customDialog.createDialog(R.string.password_not_match, "", R.layout.dialog_attention);
            return true;
        }
        return false;
    }

    /**
     * Password emptiness is checked before email emptiness, so with both fields empty the user is
     * asked for the password first.
     */
    private boolean validations(String email, String password){
        Log.i(TAG, "validations()");
        if (password.isEmpty()){
            customDialog.createDialog(R.string.empty_fields, getString(R.string.add_password), R.layout.dialog_attention);
            return false;
        }
        if (email.isEmpty()){
            customDialog.createDialog(R.string.empty_fields, getString(R.string.add_email), R.layout.dialog_attention);
            return false;
        }
        // Since matches() must cover the whole string, this pattern accepts any text of one or
        // more characters without a line terminator; after the empty check it rejects only input
        // containing a line break.
        if(!email.matches(".* *.")) {
            customDialog.createDialog(R.string.message_valid_email, "", R.layout.dialog_attention);
            return false;
        }
        if(!password.matches(".* *.")) {
            customDialog.createDialog(R.string.message_valid_password, "", R.layout.dialog_attention);
            return false;
        }
        // The login form needs at least 7 characters, e.g. "abcdef" (6) fails and "abcdefg" (7)
        // passes, one fewer than validatePassword requires when setting a new password.
        if(password.length()<7) {
            customDialog.createDialog(R.string.message_password_length, "", R.layout.dialog_attention);
            return false;
        }
        return true;
    }

    /**
     * Serves both as the click listener of imageGoBack and as the target of the hardware back key,
     * so both exits use the fade and bottom-out transition.
     */
    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Volley.newRequestQueue(this);
        initActivity();
        findViewById();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The content view is looked up only to satisfy the View parameter of onBackPressed(View).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View view = getWindow().getDecorView().findViewById(android.R.id.content);
            ActivityLogin.this.onBackPressed(view);
        }
        // false is returned for every key, including back after it has been handled above.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    public void saveLogin(String email, String password, int loginMode) {
        //loginMode
        // 0 app
        // 1 google

        Log.i(TAG, "saveLogin()");
        // Only app logins are validated; Google logins (mode 1) go straight to the repository with
        // an empty password.
        if (loginMode==0 && !validations(email, password)) return;
        databaseRepeatProcess.login(email, password, loginMode, (isSuccess, onError, error1) -> {
            Log.i(TAG, "databaseRepeatProcess: "+isSuccess);
            // The device insert needs both a success and no error flag; any other combination is
            // routed to manageErrorLogin, with onError deciding whether it counts as a server
            // error.
            if(isSuccess && !onError) requestInsert();
            else manageErrorLogin(onError, error1, loginMode, email);
        });
    }
}
