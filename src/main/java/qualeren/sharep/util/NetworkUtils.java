/*
 * Names the active network as a short lower-case string for reports, with "none" when offline.
 */
package qualeren.sharep.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Active network as reported by ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which getNetworkType reports as "none".
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * "wifi", "mobile" (or the lower-case type name of another network), "none" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // String.valueOf turns a null type name into "null". Other names are lower-cased, so
        // ETHERNET becomes "ethernet".
        return String.valueOf(info.getTypeName()).toLowerCase();
    }
}
