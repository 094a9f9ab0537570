/*
 * Captures the default display's density and pixel size when built from a Context, then serializes
 * them as a "DevExt" block keyed a, b and c; parsing does nothing.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDisplayInfo implements JsonEntity {
	private final String name = "DevExt";
	private final String densityKey = "a";
	private final String widthKey = "b";
	private final String heightKey = "c";

	public int densityDpi = 0;
	public int widthPixels = 0;
	public int heightPixels = 0;

	/**
	 * Metrics are read once here, so later rotation or display changes are not reflected; build a
	 * new instance to get current values.
	 */
	public DeviceDisplayInfo(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject js = null;

		try {
			js = new JSONObject();

			js.put(densityKey, densityDpi);
			js.put(widthKey, widthPixels);
			js.put(heightKey, heightPixels);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put yields null rather than a partly filled object.
			js = null;
		}

		return js;
	}

	@Override
	public void parseJson(JSONObject js) {
	}

	@Override
	public String getShortName() {
		return name;
	}
}
