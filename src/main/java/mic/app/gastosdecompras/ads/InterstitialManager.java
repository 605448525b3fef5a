/*
 * requestNewInterstitial sets a loaded flag and showInterstitial consumes it, so each request
 * allows at most one full-screen dialog.
 */
package mic.app.gastosdecompras.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import mic.app.gastosdecompras.R;

/**
 * Stand-in for the ad network's interstitial: no ad SDK is used, a plain full-screen placeholder
 * is shown and closed with a tap.
 */
public class InterstitialManager {

    private final Activity activity;
    /**
     * Kept only so that dismissal can request again with the same value.
     */
    private int adUnitId;
    private boolean loaded;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public void requestNewInterstitial(int adUnitId) {
        this.adUnitId = adUnitId;
        loaded = true;
    }

    public void showInterstitial() {
        // A call before any request, a repeat call before the next request, or a call on a
        // finishing activity returns here without opening a dialog.
        if (!loaded || activity.isFinishing()) return;
        // Cleared before the dialog opens, so calls made while it is up show nothing more.
        loaded = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView textAd = new TextView(activity);
        textAd.setText(R.string.ad_placeholder);
        textAd.setGravity(Gravity.CENTER);
        dialog.setContentView(textAd);
        textAd.setOnClickListener(v -> dialog.dismiss());
        // Closing the dialog, by a tap or otherwise, sets loaded again for the next show.
        dialog.setOnDismissListener(d -> requestNewInterstitial(adUnitId));
        dialog.show();
    }
}
