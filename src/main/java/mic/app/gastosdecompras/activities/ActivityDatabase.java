/*
 * Shows FragmentDatabase inside this screen and gives the back button and hardware Back key the
 * same slide-out transition. It also answers the write-permission request, with a dialog when it
 * is denied and a toast when it is granted.
 */
package mic.app.gastosdecompras.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityDatabase extends AppCompatActivity {

    /**
     * Only results carrying this request code are handled here; others go to the superclass.
     */
    private static final int REQUEST_WRITE_PERMISSION = 0;

    private Functions functions;

    private void findViewById() {
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);
    }

    /*
     * INIT
     * */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_database);
        functions = new Functions(this);
        findViewById();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // replace runs on every onCreate, so a recreated activity gets a new FragmentDatabase in
        // the container.
        transaction.replace(R.id.fragmentContainer, new FragmentDatabase());
        // Commits even if the state has already been saved, accepting that this transaction may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /*
     * FUNCTIONS
     * */

    public void onBackPressed(View view) {
        // The view argument is not read; it exists so the method can serve as a click listener.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /*
     * PERMISSIONS
     * */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends Back through the same path as the back button so the transition plays.
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is read; an empty grantResults array, as when the request is
        // cancelled, is ignored.
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            if (grantResults.length == 0) {
                return;
            }
            // Only the first result is checked, so a request for several permissions is judged by
            // its first one alone.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission has been denied: show a dialog explaining why it is needed
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.showDialogPermission(1001);
            } else {
                functions.toast(R.string.message_toast_12);
                // Permission has been granted
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
