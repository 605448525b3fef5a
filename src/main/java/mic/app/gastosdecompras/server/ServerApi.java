/*
 * An Activity shown as a dialog that carries out one email action, chosen by the "server_action"
 * intent extra: sending a password-recovery mail, or mailing a file. onCreate reads the action and
 * sets the logo, title and progress text. onResume starts the work once, guarded by isFirstOpen.
 * The password path posts a JSON body built from shared preferences. The file path first runs
 * Google Sign-In; onActivityResult then takes the account email and uploads the file named by the
 * "server_file_path" extra as a multipart POST. Most outcomes end in showMessageFinal, which swaps
 * the progress bar for the close button.
 */
package mic.app.gastosdecompras.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mic.app.gastosdecompras.AppController;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.AppChooser;
import mic.app.gastosdecompras.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi extends Activity{

    /**
     * Used both for Logcat output and for VolleyLog debug lines, so every trace of this screen can
     * be filtered by one tag.
     */
    private static final String TAG = "SERVER_RESPONSE";
    private SharedPreferences preferences;
    private TextView textEmail, textMessage;
    private ProgressBar progressAction;
    private Button buttonClose;
    private Context context;
    /**
     * Read from the "server_action" extra with 0 as default. 0 matches neither constant, so
     * onCreate shows the server texts and onResume starts no request.
     */
    private int action;
    /**
     * onResume runs again whenever the activity returns to the foreground, including after the
     * sign-in screen closes. Without this flag, coming back from sign-in would launch sign-in a
     * second time.
     */
    private boolean isFirstOpen = true;

    public static final int SEND_EMAIL_PASSWORD = 4;
    public static final int SEND_EMAIL_FILE = 5;
    /**
     * onActivityResult compares against this value to recognise the result of the sign-in intent.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1001; // Unique request code for Google Sign-In
    private static final String FUNC_FORGOT_PASSWORD = "forgot_password";

    /**
     * Writes only the message to Logcat and sends the exception itself to Crashlytics. Callers
     * decide separately whether the user sees anything.
     */
    private void captureException(String message, Exception e) {
        Log.e(TAG, message);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    //####################################### CONECTION navigation #########################################################
    public void close(View view) {
        this.finish();
    }

    //####################################### send mail #########################################################
    private byte[] getFileBytes(File file) {
        // The buffer is sized from file.length() cast to int and filled by a single read. On
        // IOException the failure is recorded and the array is returned anyway.
        byte[] data = new byte[(int) file.length()];
        try {
            new FileInputStream(file).read(data);
        } catch (IOException e) {
            captureException("getBody()", e);
        }
        return data;
    }

    /**
     * Forgot-password body: the raw email and password, a subject of app name + ": " + recover
     * text, and a message ending in the password. If a put throws, the returned object holds only
     * the keys added before the failure.
     */
    private JSONObject getPasswordParams(String email, String password) {
        JSONObject obj = new JSONObject();
        Log.i(TAG, "getPasswordParams()");
        try {
            String appName = context.getString(R.string.app_name);
            String passwordRecover = context.getString(R.string.password_recover);
            String passwordText = context.getString(R.string.password_text_2);
            obj.put("email", email);
            obj.put("password", password);
            obj.put("subject", appName + ": " + passwordRecover);
            obj.put("message", passwordText + " " + password);
        } catch (JSONException e) {
            captureException("Failed to get json password: ", e);
        }
        return obj;
    }

    /**
     * Returns the "success" flag of a server reply. A missing or non-boolean value is recorded and
     * counts as false, so callers take their failure branch.
     */
    private boolean isSuccess(JSONObject response) {
        try {
            return response.getBoolean("success");
        } catch (JSONException e) {
            captureException("isSuccess(): ", e);
        }
        return false;
    }

    /**
     * The file path comes from the intent extra. A null extra and a path with no file both end in
     * the attention message; the second case also shows the path.
     */
    private void requestSendMailFile(String email) {
        Log.i(TAG, "requestSendMailFile()");
        String serverFilePath = getIntent().getStringExtra("server_file_path");
        if (serverFilePath != null) {
            File file = new File(serverFilePath);

            if (file.exists()) {
                Log.i(TAG, "file exist: " + serverFilePath);
                // Upload the file as a multipart request.
                VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "https://www.server.example/api-db/requestMail.php",
                        response -> {
                            try {
                                // The raw response bytes are decoded into a JSON string. On
                                // success the sent message and the extra note are shown. Otherwise
                                // the file is handed to AppChooser by name and the activity
                                // finishes, so no final message is set.
                                if (isSuccess(new JSONObject(new String(response.data)))) {
                                    showMessageFinal(context.getString(R.string.message_email_sent));
                                    View textMessage2 = findViewById(R.id.textMessage2);
                                    textMessage2.setVisibility(View.VISIBLE);
                                }else{
                                    new AppChooser(context).open(file.getName());
                                    finish();
                                }
                            } catch (JSONException e) {
                                captureException("requestSendMailFile(): ", e);
                                String message = "requestSendMailFile(): " + e.getMessage();
                                showMessageFinal(message);
                            }
                        },
                        error -> {
                            // Network and HTTP errors go to the debug log and are also shown to
                            // the user with the method name as prefix.
                            VolleyLog.d(TAG, "requestSendMailFile(): " + error.getMessage());
                            showMessageFinal("requestSendMailFile(): " + error.getMessage());
                        }){
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("email", email);
                        params.put("subjects", file.getName());
                        params.put("icon_name", "shopping_expenses");
                        params.put("message", context.getString(R.string.message_email_body));
                        params.put("footer", context.getString(R.string.message_email_footer));
                        params.put("support_email", context.getString(R.string.support_email));
                        params.put("app_name", context.getString(R.string.app_name));
                        params.put("language", context.getString(R.string.language));
                        return params;
                    }

                    @Override
                    public Map<String, DataPart> getByteData() {
                        Map<String, DataPart> params = new HashMap<>();
                        params.put("file", new DataPart(file.getName(), getFileBytes(file), "text/plain"));
                        return params;
                    }
                };

                // Add the request to the RequestQueue.
                AppController.getInstance().addToRequestQueue(request, "sending_file_to_server");
            }else {
                showMessageFinal("requestSendMailFile(): " + context.getString(R.string.message_attention_13)
                        + "\n" + serverFilePath);
            }
        }else {
            showMessageFinal("requestSendMailFile(): " + context.getString(R.string.message_attention_13));
        }
    }

    //####################################### send mail password #########################################################
    public void requestSendMailPassword (){
        Log.i(TAG, "requestSendMailPassword()");
        String password = preferences.getString("password", "");
        String email = preferences.getString("password_email", "");
        if (email.isEmpty()){
            showMessageFinal("requestSendMailPassword(): "
                    + context.getString(R.string.message_email_empty));
            return;
        }
        // Request a JSON response from the provided URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.server.example/api-db/dbAPI.php?apicall=" + FUNC_FORGOT_PASSWORD,
                getPasswordParams(email, password),
                response -> {
                    // The whole reply is logged before success is checked, so failed replies stay
                    // visible in Logcat.
                    logMessage("requestSendMailPassword(): " + response.toString());
                    if (isSuccess(response)) {
                        String message = context.getString(R.string.password_message) + " " + email + ".";
                        showMessageFinal(message);
                    }else{
                        showMessageFinal(context.getString(R.string.message_error_try_again));
                    }
                },
                error -> {
                    VolleyLog.d(TAG, "requestSendMailPassword(): " + error.getMessage());
                    showMessageFinal("requestSendMailPassword(): " + error.getMessage());
                });

        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(request, "sending_email_to_recover_password");
    }

    //####################################### other #########################################################
    private void logMessage(String message) {
        Log.i(TAG, message);
    }

    /**
     * Turns the dialog from its busy state into its end state: the text is replaced, the close
     * button appears, and the progress bar is removed.
     */
    private void showMessageFinal(String message) {
        logMessage(message);
        textMessage.setText(message);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // this sentence must be before setContentView
        setContentView(R.layout.dialog_connection);

        // Kept so that the Volley callbacks and helpers can load string resources after onCreate
        // returns.
        this.context = this;
        Functions functions = new Functions(this);
        // The password and recovery email used by requestSendMailPassword come from these
        // preferences.
        preferences = functions.getSharedPreferences();

        action = getIntent().getIntExtra("server_action", 0);

        progressAction = findViewById(R.id.progressAction);
        textEmail = findViewById(R.id.textEmail);
        textMessage = findViewById(R.id.textMessage);
        buttonClose = findViewById(R.id.buttonClose);
        // Stays hidden while a request runs; showMessageFinal is what reveals it.
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(this::close);
        ImageView imageLogo = findViewById(R.id.imageLogo);
        TextView textTitle = findViewById(R.id.textTitle);

        // Both email actions share the email logo and sending text. Any other value, including the
        // default 0, gets the server look.
        if (action == SEND_EMAIL_FILE || action == SEND_EMAIL_PASSWORD){
            imageLogo.setImageResource(R.drawable.email_big);
            textTitle.setText(R.string.email);
            textMessage.setText(R.string.message_email_sending);
        }else {
            imageLogo.setImageResource(R.drawable.server);
            textTitle.setText(R.string.server);
            textMessage.setText(R.string.message_progress_07);
        }
        // Cleared here and filled with the account email once sign-in succeeds.
        textEmail.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests start here rather than in onCreate, and only on the first resume.
        if (isFirstOpen){
            if (action == SEND_EMAIL_PASSWORD) {
                requestSendMailPassword();
            }else if (action == SEND_EMAIL_FILE){
                signIn();
            }
            isFirstOpen = false;
        }

    }

    //####################################### Google Sign-In #########################################################
    private void signIn() {
        logMessage("signIn()");
        // Configure Google Sign-In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // A cancelled or failed sign-in shows the authentication error. An ApiException after
            // RESULT_OK is only recorded, leaving the dialog in its sending state.
            if (resultCode == RESULT_OK) {
                // The Sign-In was successful. Handle the result.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String email = account.getEmail();
                    textEmail.setText(email);
                    // The upload starts only after the account email is known, since that address
                    // becomes the recipient field of the request.
                    requestSendMailFile(email);
                    logMessage("Signed in successfully: " + email);
                } catch (ApiException e) {
                    captureException("signInResult failed code:", e);
                }
            } else {
                // Handle the failure.
                showMessageFinal(context.getString(R.string.message_authentication_error));
            }
        }
    }

}
