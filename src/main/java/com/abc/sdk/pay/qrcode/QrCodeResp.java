package com.abc.sdk.pay.qrcode;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

/**
 * QR-code part of a charge reply (ChargeResp "y"); buildJson always returns null.
 */
public class QrCodeResp implements JsonEntity {

	private final static String KEY_CODE_URL = "a";
	private String codeUrl = "";

	public String getCodeUrl() {
		return codeUrl;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null object keeps the current value, which starts as "".
		if (json == null)
			return;

		// A missing "a" gives "", so getCodeUrl does not return null.
		codeUrl = json.optString(KEY_CODE_URL, "");
	}

	@Override
	public String getShortName() {
		return "QrCodeResp";
	}
}
