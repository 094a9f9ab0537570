/*
 * Reads the shared status pair, an int code and a message, from the "Result" block of a response;
 * subclasses call this parseJson before reading their own blocks.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

public class BaseResult implements JsonEntity {

	private final String name = "Result";
	private final String codeKey = "a";
	private final String messageKey = "b";

	public static final int CODE_OK = 0;

	/**
	 * Integer.MIN_VALUE means no code was read, for example when the "Result" block or its "a" key
	 * is absent.
	 */
	public int code = Integer.MIN_VALUE;
	public String message = "";

	@Override
	public JSONObject buildJson() {
		JSONObject js = null;

		return js;
	}

	@Override
	public void parseJson(JSONObject js) {
		if (js != null) {
			JSONObject jobj = (JSONObject) js.opt(getShortName());
			if (jobj != null) {
				code = jobj.optInt(codeKey, Integer.MIN_VALUE);
				message = jobj.optString(messageKey, "");
			}
		}

	}

	@Override
	public String getShortName() {
		return name;
	}

}
