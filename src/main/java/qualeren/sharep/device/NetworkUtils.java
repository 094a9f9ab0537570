package qualeren.sharep.device;

import android.content.Context;

/**
 * Network check of the updater; see com.abc.sdk.common.util.NetworkUtil.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        // Not the same as qualeren.sharep.util.NetworkUtils, which reports the network type as a
        // string.
        return com.abc.sdk.common.util.NetworkUtil.isWifi(context);
    }
}
