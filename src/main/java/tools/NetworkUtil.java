/*
 * Reads the active network from the ConnectivityManager and tells whether it is connected, and
 * whether through mobile data or Wi-Fi.
 */
package tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network connection.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service can't be had or no network is active; the checks below take that
        // null as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(NetworkInfo info) {
        // isConnected runs first, so a null info stops the check before getType is called.
        return isConnected(info) && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Connected through Wi-Fi. */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return isConnected(info) && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
