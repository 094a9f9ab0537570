package qualeren.sharep.util;

import android.content.Context;

import com.abc.sdk.common.util.DeviceHelper;

/**
 * Device id of the launch report: the host's Android id (DeviceHelper never returns it empty).
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return DeviceHelper.getAndroidId(context);
    }
}
