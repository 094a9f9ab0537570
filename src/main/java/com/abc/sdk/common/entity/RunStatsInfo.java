/*
 * Builds a "DevRun" block holding a freshly generated id and the current SDK state; parsing does
 * nothing.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.common.config.UrlConfig;
import com.abc.sdk.common.util.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RunStatsInfo implements JsonEntity {

	private String timeKey;
	private String stateKey;
	
	private final String name = "DevRun";

	public RunStatsInfo() {
		timeKey = "a";
		stateKey = "b";
	}

	@Override
	public JSONObject buildJson() {
		JSONObject js = null;

		try {
			js = new JSONObject();

			// Every build replaces the global UrlConfig.ticket, so two calls send and leave
			// different tickets.
			UrlConfig.ticket = UuidUtil.randomUuid();
			js.put(timeKey, UrlConfig.ticket);

			js.put(stateKey, SdkPreferences.sdkState);
		} catch (JSONException e) {
			e.printStackTrace();
			js = null;
		}

		return js;
	}

	@Override
	public String getShortName() {
		return name;
	}

	@Override
	public void parseJson(JSONObject js) {
	}

}
