package qualeren.sharep.device;

import android.content.Context;

/**
 * Network check of the updater; see qualeren.sharep.util.NetworkUtils.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return qualeren.sharep.util.NetworkUtils.isWifiConnected(context);
    }
}
