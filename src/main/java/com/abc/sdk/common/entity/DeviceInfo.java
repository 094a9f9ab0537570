/*
 * Gathers a snapshot of device and host-app details, all in the constructor, and serialises them
 * under single-letter keys for data reporting. Phone-related identifiers are read only when
 * READ_PHONE_STATE is granted; otherwise they become empty strings. Most text fields are
 * normalised so that null becomes "". The nested DeviceIds is built from identifiers loaded
 * through DeviceIdManager. After construction only refreshImsi changes any state, and parseJson is
 * a no-op.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.DeviceIdManager;
import com.abc.sdk.common.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JsonEntity{

	/**
	 * 数据上报需要的终端信息
	 */
	private final String tag = "DevBase";
	/**
	 * Every key letter must stay distinct, because buildJson puts all fields into one flat object
	 * and a repeated letter would overwrite the earlier value.
	 */
	private final String keyImsi = "a";
	private final String keyImei = "b";
	private final String keyGameVerName = "c";
	private final String keyGameVerCode = "d";
	private final String keyNetworkInfo = "e";
	private final String keyProjectId = "f";
	private final String keyPackageName = "g";
	private final String keySdkVersion = "h";
	private final String keyDeviceParams = "i";
	private final String keyCurrentImsi = "j";
	private final String keyIccId = "k";
	private final String keyMac = "l";
	private final String keyPhoneModel = "n";
	private final String keyOs = "o";
	private final String keyDevEnv = "p";
	//游戏名称
	private final String keyGameName = "q";
	//语言地区
	private final String keyLocale = "r";
	// 是否具有手机功能
	private final String keyHasPhoneRadio = "s";


	private final String keyAndroidDevice = "w";
	private final String keyUserAgent = "y";

	private String imei;
	private String imsi;
	private String gameVerName;
	private String packageName;
	private String phoneModel;
	private int gameVerCode;
	private String currentImsi;
	private DeviceIds androidDevice = null;
	private String userAgent;
	private String networkInfo;
	private String os;
	private String mac;
	private String gameName;
	private String locale;

	private String projectId;
	private String deviceParams;
	private String iccId;
	private int sdkVersion;
	// 设备环境标志
	private int devEnv;
	/**
	 * Both constructor branches overwrite this with 0 or 1.
	 */
	private int hasPhoneRadio = Integer.MIN_VALUE;

	/**
	 * Bit values that combineFlags ORs together into devEnv. The fields are public static but not
	 * final, so other code can change a bit before a DeviceInfo is built. Entries set to 0
	 * contribute nothing.
	 */
	public static class DeviceEnvFlags {
		public static int FLAG_1 = 1;
		public static int FLAG_2 = 0;
		public static int FLAG_3 = 2;
		public static int FLAG_4 = 4;
		public static int FLAG_5 = 8;
		public static int FLAG_6 = 16;
		public static int FLAG_7 = 32;
		public static int FLAG_8 = 0;
		public static int FLAG_9 = 128;
		public static int FLAG_10 = 256;
		public static int FLAG_11 = 512;
		public static int FLAG_12 = 0;
		public static int FLAG_13 = 0;
		public static int FLAG_14 = 0;

		public static int FLAG_15 = 0;
		public static int FLAG_16 = 16384;
		public static int FLAG_17 = 32768;

		public static int FLAG_18 = 2097152;

		public static int FLAG_19 = 0;
		public static int FLAG_20 = 16777216;

		public static int FLAG_21 = 33554432;
		//2 的 26 次
		public static int FLAG_22 = 67108864;
		//2 的 28 次
		public static int FLAG_23 = 268435456;
		//2 的 29 次
		public static int FLAG_24 = 536870912;

		// 0 hides the extra customer-services section
		public static int serviceFlag = 1;


		// FLAG_1 不参与合并
		public static int combineFlags() {
			// With the values above, the result is 924894142: the bits 2 through 512 except 64,
			// plus 16384, 32768, 2097152, 16777216, 33554432, 67108864, 268435456 and 536870912.
			// serviceFlag is not included.
			int ret = 0;
			ret = ret | FLAG_2;
			ret = ret | FLAG_3;
			ret = ret | FLAG_4;
			ret = ret | FLAG_5;
			ret = ret | FLAG_6;
			ret = ret | FLAG_7;
			ret = ret | FLAG_8;
			ret = ret | FLAG_9;
			ret = ret | FLAG_10;
			ret = ret | FLAG_11;
			ret = ret | FLAG_12;
			ret = ret | FLAG_13;
			ret = ret | FLAG_14;
			ret = ret | FLAG_15;
			ret = ret | FLAG_16;
			ret = ret | FLAG_17;
			ret = ret | FLAG_18;
			ret = ret | FLAG_19;
			ret = ret | FLAG_20;
			ret = ret | FLAG_21;
			ret = ret | FLAG_22;
			ret = ret | FLAG_23;
			ret = ret | FLAG_24;

			return ret;
		}
	}

	public DeviceInfo(Context context) {

		// The subscriber, device and SIM identifiers and the radio check are read only under this
		// permission. Without it they are set to "", and hasPhoneRadio defaults to 1.
		if (DeviceHelper.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
			this.currentImsi = DeviceHelper.getSubscriberImsi(context);
			if (currentImsi == null || currentImsi.equals("")) {
				currentImsi = "";
			}
			this.imei = DeviceHelper.getDeviceIdentifier(context);
			if (imei == null || imei.equals("")) {
				imei = "";
			}

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimSerialNumber can throw a SecurityException. The exception is swallowed, iccId
			// stays null, and the normalisation below turns it into "".
			try {
				iccId = tm.getSimSerialNumber();
			} catch (Exception e) {
			}

			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
				hasPhoneRadio = 0;
			else
				hasPhoneRadio = 1;
		} else {
			this.currentImsi = "";
			this.imei = "";
			this.iccId = "";
			hasPhoneRadio = 1;
		}

		// Read whether or not the permission is held; null becomes "".
		imsi = DeviceHelper.getImsi(context);
		if (imsi == null || imsi.equals("")) {
			imsi = "";
		}

		if (iccId == null || iccId.equals("")) {
			iccId = "";
		}
		packageName = context.getPackageName();
		if (packageName == null || packageName.equals("")) {
			packageName = "";
		}
		sdkVersion = SdkPreferences.sdkBuild;

		PackageManager pm = context.getPackageManager();
		// If the package lookup fails, version name, version code and label fall back to "", 0 and
		// "".
		try {
			PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
			gameVerName = packageinfo.versionName;
			gameVerCode = packageinfo.versionCode;
			gameName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			gameVerName = "";
			gameVerCode = 0;
			gameName = "";
		}
		if (gameVerName == null || "".equals(gameVerName)) {
			gameVerName = "";
		}
		// Null network info becomes "unknown". Otherwise a Wi-Fi connection adds a prefix, so a
		// value "n" becomes "wifi_n".
		networkInfo = NetworkUtil.getNetworkInfo(context);
		if (networkInfo == null) {
			networkInfo = "unknown";
		} else {
			if (NetworkUtil.isWifi(context)) {
				networkInfo = "wifi_" + networkInfo;
			}
		}
		projectId = DeviceHelper.getProjectId(context);
		projectId = projectId.trim(); // 去除首尾空格

		// The detectEmulator result is preferred, and only an exact "" falls back to Build.MODEL.
		// A null result skips that fallback and ends as "" in the next check.
		phoneModel = DeviceHelper.detectEmulator(context);
		if ("".equals(phoneModel))
			phoneModel = android.os.Build.MODEL;
		if (phoneModel == null || "".equals(phoneModel)) {
			phoneModel = "";
		}
		// For example, a release string "X" gives "Android_X".
		os = "Android_" + android.os.Build.VERSION.RELEASE;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		mac = info.getMacAddress();
		if (mac == null || "".equals(mac)) {
			mac = "";
		}
		if (mac != null && !"".equals(mac) && (imei != null || !"".equals(imei))) {
			// MD5 hex of the MAC followed by the IMEI. When no MAC is available the value is "".
			deviceParams = DeviceHelper.md5Hex(mac + imei);
		} else {
			deviceParams = "";
		}

		// Upper-casing uses a fixed locale, so the result does not depend on the device's own case
		// rules; "zh_CN" becomes "ZH_CN". An empty result is rebuilt from the default Locale's
		// language and country.
		locale = context.getResources().getConfiguration().locale.toString().toUpperCase(java.util.Locale.CHINA);

		if (locale == null || "".equals(locale)) {
			locale = (java.util.Locale.getDefault().getLanguage() + "_" + java.util.Locale.getDefault().getCountry())
					.toUpperCase(java.util.Locale.CHINA);
		}
		if (locale == null || "".equals(locale)) {
			locale = "";
		}

		// Captured once, so flag changes made after construction do not reach this instance.
		devEnv = DeviceEnvFlags.combineFlags();
		String oaid = null;
		String vaid  = null;
		String aaid = null;
		// Any failure while loading the identifiers is ignored. All three then stay null, and
		// DeviceIds leaves them out of its JSON.
		try{
			HashMap<String, String> map = DeviceIdManager.getInstance().loadIds();
			if (map != null) {
				oaid = map.get("MSA_OAID");
				vaid = map.get("MSA_VAID");
				aaid = map.get("MSA_AAID");
			}
		}catch (Exception e){
		}

		androidDevice = new DeviceIds(context, oaid, vaid, aaid);

		// An empty WebView user agent falls back to the JVM "http.agent" system property.
		userAgent = DeviceHelper.getWebViewUserAgent(context);
		if (userAgent.length() == 0) {
			userAgent = System.getProperty("http.agent");
		}

	}

	public String getImsi() {
		return imsi;
	}

	/**
	 * 再次读取imsi
	 * @param context
	 */
	public void refreshImsi(Context context) {
		// Re-reads only imsi; currentImsi, imei and every other field keep their constructor
		// values.
		imsi = DeviceHelper.getImsi(context);
		if (imsi == null || imsi.equals("")) {
			imsi = "";
		}
	}
	@Override
	public JSONObject buildJson() {
		// Writes every field, with the DeviceIds JSON nested under "w". Any JSONException makes
		// the whole result null rather than partial.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(keyImsi, imsi);
			json.put(keyImei, imei);
			json.put(keyGameVerName, gameVerName);
			json.put(keyGameVerCode, gameVerCode);
			json.put(keyNetworkInfo, networkInfo);
			json.put(keyProjectId, projectId);
			json.put(keyPackageName, packageName);
			json.put(keySdkVersion, sdkVersion);
			json.put(keyDeviceParams, deviceParams);
			json.put(keyCurrentImsi, currentImsi);
			json.put(keyIccId, iccId);
			json.put(keyMac, mac);
			json.put(keyPhoneModel, phoneModel);
			json.put(keyOs, os);
			json.put(keyDevEnv, devEnv);
			json.put(keyGameName, gameName);
			json.put(keyLocale, locale);
			json.put(keyHasPhoneRadio, hasPhoneRadio);
			json.put(keyAndroidDevice, androidDevice.buildJson());
			json.put(keyUserAgent, userAgent);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		// readonly JsonEntity;
	}

	@Override
	public String getShortName() {
		return tag;
	}

	@Override
	public String toString() {
		return "DevBase [imsi=" + imsi + ", imei=" + imei + ", gameVerName="
				+ gameVerName + ", gameVerCode=" + gameVerCode
				+ ", networkInfo=" + networkInfo + ", projectId=" + projectId
				+ ", packageName=" + packageName + ",gameName"
				+ gameName + ", sdkVersion=" + sdkVersion + ", deviceParams="
				+ deviceParams + ", currentImsi=" + currentImsi + ", iccId="
				+ iccId + ", mac=" + mac + ", phoneMod=" + phoneModel + ", os="
				+ os + ",devEnv=" + devEnv + ",hasPhoneRadio=" +hasPhoneRadio +", androidDevice=" + androidDevice.toString()
				+ "]";
	}

}
