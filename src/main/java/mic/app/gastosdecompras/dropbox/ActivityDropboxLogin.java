/*
 * Runs the Dropbox OAuth2 sign-in and stores its outcome in shared preferences, where DropboxV2
 * reads it. onCreate starts the Dropbox authentication only on a fresh launch. The onResume that
 * follows a fresh launch is skipped, and the next resume, when the user comes back from signing
 * in, reads the token through getAccessToken. That step saves the token, sets the "dropbox" and
 * "dropbox_continue" flags to success or failure, and shows a message. A static reference to the
 * live instance lets DropboxV2 finish this screen once its own work is done.
 */
package mic.app.gastosdecompras.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.NavigationClickListener;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Preferences;

@SuppressLint("StaticFieldLeak")
public class ActivityDropboxLogin extends AppCompatActivity {
    private TextView textMessage;
    /**
     * True until the first onResume after a fresh launch, so that resume does not read a token
     * before the user has signed in.
     */
    private boolean isFirstOpen = true;

    private SharedPreferences preferences;
    /**
     * Same key DropboxV2 uses to read the token, so both classes must keep it identical.
     */
    private static final String ACCESS_TOKEN = "ACCESS_KEY";

    private static final String TAG = "DROPBOX_V2";
    /**
     * Set in onCreate and returned by getInstance, which DropboxV2.close uses to finish this
     * screen; it holds the last created instance and is not cleared here.
     */
    private static Activity activityLogin = null;

    //--------------------------------------------------------------------------------------------------------------------------
    private void closeActivity(View view) {
        finish();
    }

    //--------------------------------------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_login);

        Log.i(TAG, "Request Dropbox permission.");
        activityLogin = this;
        preferences = new Functions(this).getSharedPreferences();
        textMessage = findViewById(R.id.textMessage);

        ImageButton buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new NavigationClickListener(this, 6));

        // A recreated activity does not start authentication again; clearing isFirstOpen makes its
        // next onResume read the token at once.
        if (savedInstanceState == null) {
            Auth.startOAuth2Authentication(ActivityDropboxLogin.this, "YOUR_DROPBOX_APP_KEY");
        } else {
            isFirstOpen = false;
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();
        // Fresh launch: onCreate starts the sign-in, the first onResume only clears the flag, and
        // the resume after returning from Dropbox calls getAccessToken.
        if (isFirstOpen) {
            isFirstOpen = false;
        } else {
            getAccessToken();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    private void getAccessToken() {
        String accessToken = Auth.getOAuth2Token();
        // SharedPreferences treats putString with null as removing the key, so a failed sign-in
        // leaves no token and DropboxV2.isLogged reports false.
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
        Log.i(TAG, "getAccessToken(): " + (accessToken != null));
        if (accessToken != null) {
            Preferences.putInt(preferences, "dropbox", 1);
            preferences.edit().putBoolean("dropbox_continue", true).apply();

            textMessage.setText(R.string.message_drive_01);
            // DropboxV2.startActivityLogin writes this flag as false before opening the screen, so
            // on that path a successful sign-in closes it at once; only a true flag keeps the
            // success text visible.
            if (!preferences.getBoolean("dropbox_show_message", false)) {
                finish();
            }
        } else {
            Preferences.putInt(preferences, "dropbox", 0);
            preferences.edit().putBoolean("dropbox_continue", false).apply();

            textMessage.setText(R.string.message_authentication_error);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public static Activity getInstance() {
        return activityLogin;
    }

    //--------------------------------------------------------------------------------------------------------------------------
    public static void handleCloseClick(ActivityDropboxLogin login, View view) {
        login.closeActivity(view);
    }
}
