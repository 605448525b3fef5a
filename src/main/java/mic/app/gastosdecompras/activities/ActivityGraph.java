/*
 * Opens a full-screen ChartView for the sign given in the launching intent, first showing a brief
 * toast with a half-transparent zoom/drag/pinch hint image. The back key and back presses close
 * the screen with a slide animation.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.graphics.ChartView;

public class ActivityGraph extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        ImageView view = getImageHelp();
        toast.setView(view);
        toast.show();
        // The intent must carry extras; the "sign" value is passed straight to ChartView, which
        // becomes the whole content view.
        String sign = getIntent().getExtras().getString("sign");
        setContentView(new ChartView(this, sign));
    }

    private ImageView getImageHelp() {
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.zoom_drag_pinch);
        // The int alpha range is 0–255, so 127 makes the hint image about half transparent.
        view.setAlpha(127);
        return view;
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
        // The back key is routed through onBackPressed(View) to apply the slide animation; every
        // key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Button Back action
            View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
            onBackPressed(view);
        }
        return false;
    }

    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
