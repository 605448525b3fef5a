package mic.app.gastosdecompras.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mic.app.gastosdecompras.R;

/**
 * Stand-in for the ad network's banner: no ad SDK is used, a plain placeholder view is shown at
 * the bottom of the activity.
 */
public class BannerManager {

    private final Activity activity;
    private View banner;

    public BannerManager(Activity activity) {
        this.activity = activity;
    }

    public void initializeAdMob() {
        // Nothing to start: the placeholder needs no SDK.
    }

    /**
     * adUnitId is ignored. Each call adds a new view at the bottom of the content frame, and
     * banner keeps only the latest one, which is all that the other methods affect.
     */
    public void setBanner(int adUnitId) {
        banner = activity.getLayoutInflater().inflate(R.layout.ads_banner, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setResume() {
        if (banner != null) banner.setVisibility(View.VISIBLE);
    }

    public void setPause() {
        if (banner != null) banner.setVisibility(View.GONE);
    }

    /**
     * This can be called repeatedly or before setBanner. Afterwards, setResume and setPause do
     * nothing until setBanner runs again.
     */
    public void setDestroy() {
        if (banner != null && banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
    }
}
