/*
 * Shows the help screen: a title-less layout whose container holds a FragmentHelp, with the
 * on-screen arrow and the back key both closing it through a slide animation.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.fragments.FragmentHelp;

public class ActivityHelp extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Lets the fragment manager reorder and merge operations within this transaction.
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.fragmentContainer, new FragmentHelp());
        // Commits even if the activity state was already saved, accepting that this transaction
        // may be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The hardware back key shares onBackPressed(View) with the arrow so the same slide
        // animation plays; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Button Back action
            View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
            onBackPressed(view);
        }
        return false;
    }
}
