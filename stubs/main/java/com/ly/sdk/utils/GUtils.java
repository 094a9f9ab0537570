/*
 * Stand-in for the LY aggregator framework (not served by any registry): the device id, which this
 * project has as DeviceHelper.getDeviceIdentifier.
 */
package com.ly.sdk.utils;

import android.content.Context;

import com.abc.sdk.common.util.DeviceHelper;

public class GUtils {
    public static String getDeviceID(Context context) {
        return DeviceHelper.getDeviceIdentifier(context);
    }
}
