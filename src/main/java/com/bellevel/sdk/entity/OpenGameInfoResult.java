package com.bellevel.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the device report; errorCode 0 is success.
 */
public class OpenGameInfoResult {

	/**
	 * Stays -1 until parseJson succeeds, so an unparsed result reads as failure.
	 */
	private int errorCode = -1;
	private String errorMessage;

	public void parseJson(JSONObject json) throws JSONException {
		// Throws when errorCode is missing or not numeric; a missing errorMessage becomes "".
		errorCode = json.getInt("errorCode");
		errorMessage = json.optString("errorMessage", "");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
