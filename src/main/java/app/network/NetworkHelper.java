/*
 * Reports the current network as one of three strings, read from the system ConnectivityManager's
 * active network. getNetworkType is static and needs only a Context. getInstance hands out one
 * shared instance, created on the first call, and never reads its context.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type: "wifi", "mobile" for any other connected network, or "none" when no
 * network is connected.
 */
public class NetworkHelper {
    private static NetworkHelper instance;

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, which gives
        // none.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
