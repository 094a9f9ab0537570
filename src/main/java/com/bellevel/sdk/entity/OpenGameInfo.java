/*
 * Holds the fields of a device report. The constructor sets ten core values, and eight optional
 * setters fill in time zone, manufacturer, OS, device type, network, resolution and operator.
 * buildJson turns all of them into one JSONObject.
 */
package com.bellevel.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device report. buildJson writes the fields in the order YeYouThread signs them.
 */
public class OpenGameInfo {

	/**
	 * Every field is a String. The last eight stay null until their setter is called.
	 */
	private String baoming;
	private String time;
	private String ostype;
	private String deviceid;
	private String idfaimei;
	private String apptype;
	private String sn;
	private String ip;
	private String flag;
	private String idfvandroidid;
	private String tz;
	private String manufacturer;
	private String ryos;
	private String ryosversion;
	private String devicetype;
	private String network;
	private String resolution;
	private String op;

	/**
	 * Only these ten values are needed to build the report. The remaining fields are optional and
	 * are set through the setters below.
	 */
	public OpenGameInfo(String baoming, String time, String ostype, String deviceid, String idfaimei,
			String apptype, String sn, String ip, String flag, String idfvandroidid) {
		this.baoming = baoming;
		this.time = time;
		this.ostype = ostype;
		this.deviceid = deviceid;
		this.idfaimei = idfaimei;
		this.apptype = apptype;
		this.sn = sn;
		this.ip = ip;
		this.flag = flag;
		this.idfvandroidid = idfvandroidid;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setRyos(String ryos) {
		this.ryos = ryos;
	}

	public void setRyosversion(String ryosversion) {
		this.ryosversion = ryosversion;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setOp(String op) {
		this.op = op;
	}

	/**
	 * On Android, JSONObject keeps keys in insertion order, so the JSON text lists them in the
	 * order of the puts below. Changing that order changes the text built from it.
	 */
	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			// In org.json, putting a null value removes the key, so any field that was never set,
			// or is null, does not appear in the result.
			json.put("baoming", baoming);
			json.put("deviceid", deviceid);
			json.put("idfaimei", idfaimei);
			json.put("idfvandroidid", idfvandroidid);
			json.put("ostype", ostype);
			json.put("apptype", apptype);
			json.put("time", time);
			json.put("flag", flag);
			json.put("ip", ip);
			json.put("tz", tz);
			json.put("manufacturer", manufacturer);
			json.put("ryos", ryos);
			json.put("ryosversion", ryosversion);
			json.put("devicetype", devicetype);
			json.put("network", network);
			json.put("resolution", resolution);
			json.put("op", op);
			json.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
