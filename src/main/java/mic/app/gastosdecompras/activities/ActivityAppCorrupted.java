/*
 * Screen whose only action is a download button that opens the app's store listing, with the path
 * built from Functions.getPackageApp. openStore first tries a market URI. If no activity can
 * handle it, openStore opens the same path on the web store over http instead.
 */
package mic.app.gastosdecompras.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityAppCorrupted extends AppCompatActivity {

    private void openStore(Functions F, View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://" + F.getPackageApp())));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/" + F.getPackageApp())));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_corrupted);

        Functions F = new Functions(this);

        Button mButtonDownload = findViewById(R.id.buttonDownload);
        // F is created once in onCreate and captured by the click listener.
        mButtonDownload.setOnClickListener(v -> openStore(F, v));
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @SuppressWarnings("EmptyMethod")
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
