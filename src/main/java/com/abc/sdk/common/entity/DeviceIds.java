/*
 * Bundles three optional identifiers supplied by the caller with the Android ID looked up at
 * construction, and writes them into a compact JSON object. It only serialises, because parseJson
 * does nothing.
 */
package com.abc.sdk.common.entity;

import android.content.Context;

import com.abc.sdk.common.util.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备标识信息（OAID、VAID、AAID）
 */
public class DeviceIds implements JsonEntity {

	private String oaid = null;
	private String vaid = null;
	private String aaid = null;

	private String deviceId = null;

	public DeviceIds(Context context, String oaid, String vaid, String aaid) {
		this.oaid = oaid;
		this.vaid = vaid;
		this.aaid = aaid;
		this.deviceId = DeviceHelper.getAndroidId(context);
	}

	@Override
	public JSONObject buildJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Null or empty identifiers are left out rather than written as blanks, so a reader
			// must treat keys "a" to "c" as optional. Key "d" is put without any check.
			if(oaid!=null && oaid.length()>0){
				json.put("a", oaid);
			}
			if(vaid!=null && vaid.length()>0){
				json.put("b", vaid);
			}
			if(aaid!=null&&aaid.length()>0){
				json.put("c", aaid);
			}
			json.put("d", this.deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets null instead of a partial object.
			json = null;
		}

		return json;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("OAID: ").append(oaid).append("\n");
		sb.append("VAID: ").append(vaid).append("\n");
		sb.append("AAID: ").append(aaid).append("\n");
		return sb.toString();
	}

}
