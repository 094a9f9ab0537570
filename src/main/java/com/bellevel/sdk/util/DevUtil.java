package com.bellevel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.abc.sdk.common.util.NetworkUtil;

import java.util.TimeZone;

/**
 * Device facts for the device report.
 */
public class DevUtil {

	/** The first non-loopback IPv4 address, "" when there is none. */
	public static String getIp(Activity activity) {
		String ip = NetworkUtil.getIpv4Address();
		return ip == null ? "" : ip;
	}

	/** The device's time zone as "GMT+08:00". */
	public static String getCurrentTimeZone() {
		// getRawOffset leaves out daylight saving. Example: 480 minutes gives "GMT+08:00", -210
		// gives "GMT-03:30".
		int minutes = TimeZone.getDefault().getRawOffset() / 60000;
		char sign = minutes < 0 ? '-' : '+';
		minutes = Math.abs(minutes);
		return String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
	}

	/** WIFI, MOBILE (the name of the active network's type) or NONE. */
	public static String GetNetworkType(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected also reports NONE.
		if (ni == null || !ni.isConnected()) {
			return "NONE";
		}
		return ni.getTypeName();
	}

	/** The screen as "width*height" in pixels. */
	public static String getDisplay(Activity activity) {
		// The resource metrics may leave out system bars, so this can be smaller than the physical
		// screen.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** The SIM operator's name, "" without one. */
	public static String getProvidersName(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and a null name both give "".
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}
}
