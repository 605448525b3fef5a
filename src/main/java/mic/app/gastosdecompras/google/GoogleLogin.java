/*
 * Signs the user in to Firebase with a Google account and reports the outcome through OnSignIn.
 * The constructor wires the activity's buttonGoogle to start, builds the sign-in client, picks up
 * any existing Firebase user and registers the result launcher. start shows a progress dialog and
 * either reports the stored user at once or launches the Google picker, whose result flows through
 * onSignInResult to authWithGoogle and then onAuthComplete, which stores the user and calls the
 * listener.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import mic.app.gastosdecompras.R;

public class GoogleLogin {

    private final static String TAG = "GOOGLE_LOGIN";

    private final Context context;
    private final AppCompatActivity activity;
    private final GoogleSignInClient client;
    private final FirebaseAuth auth;
    private final GoogleLogin.OnSignIn listener;
    private final ActivityResultLauncher<Intent> requestSignInGoogle;

    private ProgressDialog progressDialog;
    private FirebaseUser user;

    /**
     * Set when Firebase already has a current user at construction or after a successful
     * credential sign-in; nothing here clears it, and once true start skips the picker.
     */
    private boolean isSigned;

    public GoogleLogin(AppCompatActivity activity, Context context, OnSignIn listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;

        final Button buttonGoogle = activity.findViewById(R.id.buttonGoogle);
        buttonGoogle.setOnClickListener(v -> onButtonClick(v));

        client = GoogleSignIn.getClient(activity, getGoogleSignInOptions());
        auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser() != null) {
            isSigned = true;
            user = auth.getCurrentUser();
        }

        // Registered in the constructor because AndroidX only accepts result registrations before
        // the activity reaches STARTED; the lambda hands each result to onSignInResult.
        requestSignInGoogle = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onSignInResult(context, result);
        });
    }

    private void authWithGoogle(GoogleSignInAccount account) {
        Log.i(TAG, "authWithGoogle()");

        if (account != null) {
            // Only the ID token is passed and the access token is null; the token is present
            // because getGoogleSignInOptions requests it with the web client id.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            // Scoping the completion listener to the activity means it is dropped when the
            // activity stops.
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, task -> onAuthComplete(task));
        } else {
            Toast.makeText(context, "account is null", Toast.LENGTH_LONG).show();
        }
    }

    private void dismissDialogProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Returns an empty string rather than failing when no user is stored.
     */
    private String getEmail() {
        return user != null ? user.getEmail() : "";
    }

    private GoogleSignInOptions getGoogleSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
    }

    /**
     * Both outcomes reach the listener; on failure the email is empty, and a toast appears only if
     * the task carries an exception.
     */
    private void onAuthComplete(Task task) {
        dismissDialogProgress();

        if (task.isSuccessful()) {

            isSigned = true;
            // Re-reads the current user from FirebaseAuth so getEmail reflects the newly signed-in
            // account.
            user = auth.getCurrentUser();
            listener.onSigned(Boolean.TRUE, getEmail());

        } else {

            Exception exception = task.getException();

            if (exception != null) {
                String messageError = "authWithGoogle(): " + exception.getMessage();
                Toast.makeText(context, messageError, Toast.LENGTH_LONG).show();
            }

            listener.onSigned(Boolean.FALSE, "");
        }
    }

    public void onButtonClick(View v) {
        start();
    }

    /**
     * A result code other than RESULT_OK, such as a cancelled picker, only shows a toast; the
     * listener is not called then, nor when getResult throws ApiException.
     */
    private void onSignInResult(Context context, ActivityResult result) {
        dismissDialogProgress();

        final int resultCode = result.getResultCode();
        Log.i(TAG, "requestSignInGoogle: " + resultCode);

        if (resultCode == Activity.RESULT_OK) {

            Task<GoogleSignInAccount> taskAccount = GoogleSignIn.getSignedInAccountFromIntent(result.getData());

            try {
                authWithGoogle(taskAccount.getResult(ApiException.class));
            } catch (ApiException apiException) {
                final String message = "requestSignInGoogle: " + apiException.getMessage();
                Log.e(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

        } else
            Toast.makeText(context, "requestSignInGoogle -> resultCode: " + resultCode, Toast.LENGTH_SHORT).show();
    }

    private void showDialogProgress() {
        progressDialog = ProgressDialog.show(
                context,
                context.getString(R.string.message_connecting),
                context.getString(R.string.message_wait)
        );
    }

    public void start() {
        Log.i(TAG, "start()");

        // When already signed in the dialog is shown and dismissed right away; otherwise it stays
        // up until onSignInResult dismisses it.
        showDialogProgress();

        if (isSigned) {

            listener.onSigned(Boolean.TRUE, getEmail());
            dismissDialogProgress();

        } else
            requestSignInGoogle.launch(client.getSignInIntent());
    }

    public interface OnSignIn {
        void onSigned(Boolean signed, String email);
    }
}
