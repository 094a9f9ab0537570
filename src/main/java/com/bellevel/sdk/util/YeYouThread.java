/*
 * Collects device and network details on a background thread, signs them with an MD5 digest and
 * posts them as JSON to a device-info endpoint. The constructor stores the caller's identifiers
 * and flag. run() gathers the rest through DevUtil and Build, fills an OpenGameInfo and parses the
 * reply into an OpenGameInfoResult. Only an error code of 0 together with flag "1" writes the
 * activation marker to shared preferences. Any other error code, or a parse failure, is only
 * logged.
 */
package com.bellevel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bellevel.sdk.Config;
import com.bellevel.sdk.entity.OpenGameInfo;
import com.bellevel.sdk.entity.OpenGameInfoResult;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class YeYouThread extends Thread {

	/**
	 * Request kind; it goes into both the signature and the body, and the value "1" marks an
	 * activation report.
	 */
	private String flag="";//1激活
	private String deviceid;
	private Activity activity;
	private String IdfaImei;
	private String IdfvAndroidid;
	public YeYouThread(Activity ac, String flag, String deviceid, String IdfaImei, String IdfvAndroidid) {
		this.flag = flag;
		this.deviceid = deviceid;
		this.activity = ac;
		this.IdfaImei = IdfaImei;
		this.IdfvAndroidid = IdfvAndroidid;
	}
	@Override
	public void run() {
		super.run();

		try {

			// One timestamp feeds both the signature string and the body, so the two always carry
			// the same value.
			long time1 = System.currentTimeMillis();

			String ip = DevUtil.getIp(activity);
			String tz = DevUtil.getCurrentTimeZone();
			String agent = Build.MANUFACTURER;
			String ryosversion = Build.VERSION.RELEASE;
			String devicetype = Build.MODEL;
			String network = DevUtil.GetNetworkType(activity);
			String resolution = DevUtil.getDisplay(activity);
			String op = DevUtil.getProvidersName(activity);
			String baoming = Config.packageName;
			// 签名串：各字段按顺序拼接后加密钥
			String remark = baoming + deviceid + this.IdfaImei + this.IdfvAndroidid + "2" +
					"2" + time1 + this.flag + ip + tz + agent +
					" Android" + ryosversion + devicetype  + network + resolution + op + "YOUR_SIGN_KEY";
			String sn= EncryptUtils.md5(remark).toLowerCase();

			// Built from the same values that went into remark, including the two literal "2"
			// fields, so the body matches the signed data.
			OpenGameInfo openGameInfo = new OpenGameInfo(
					baoming, time1 + "", "2", deviceid , this.IdfaImei , "2" , sn , ip , this.flag,  this.IdfvAndroidid );
			openGameInfo.setTz(tz);
			openGameInfo.setManufacturer(agent);
			openGameInfo.setRyos(" Android");
			openGameInfo.setRyosversion(ryosversion);
			openGameInfo.setDevicetype(devicetype);
			openGameInfo.setNetwork(network);
			openGameInfo.setResolution(resolution);
			openGameInfo.setOp(op);


			// The host can be overridden through the yeyou.sdk.host system property, and the path
			// is appended to it.
			String response = Request.httpPost(System.getProperty("yeyou.sdk.host", "https://h5game.example/") + "Api/weiduanDeviceInfo", openGameInfo.buildJson().toString());

			OpenGameInfoResult result = new OpenGameInfoResult();
			// A null response skips parsing and storage entirely, so nothing is logged for it.
			if(response!=null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					result.parseJson(jsonObject);

					if(result.getErrorCode() == 0) {

						if(("1").equals(flag)){
							// commit() writes synchronously, which blocks only this background
							// thread.
							activity.getSharedPreferences("YEYOU_SDK_FILE", Context.MODE_PRIVATE).edit().putBoolean("YEYOU_SDK_PARAM_ACTIVATE", true).commit();
						}


					} else {

						Log.d(getClass().getName(), "msg:" + result.getErrorCode()+","+result.getErrorMessage());
					}

				} catch (Exception e) {

					// Malformed JSON or parse errors are logged and swallowed, and the thread then
					// ends without retrying.
					Log.d(getClass().getName(), "msg:" + e.getMessage());
				}

			}

		} finally {
			if(null != null) {
				((HttpURLConnection)null).disconnect();
			}
		}
	}
}
