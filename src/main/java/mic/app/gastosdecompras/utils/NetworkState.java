package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state from the connectivity service. Java on purpose: Kotlin callers read isOnline
 * both as a property and as a call.
 */
public class NetworkState {

    private final ConnectivityManager connectivityManager;

    public NetworkState(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isOnline() {
        // No active network counts as offline.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * False on any active network other than Wi-Fi, and when none is active.
     */
    public boolean isWiFiAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Always gives the same answer as isOnline.
     */
    public boolean isNetworkAvailable() {
        return isOnline();
    }
}
