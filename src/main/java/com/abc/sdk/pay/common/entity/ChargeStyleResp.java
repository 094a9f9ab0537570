/*
 * Parses the reply to a payment-style request: help text, and the payment-type and coupon lists
 * kept as raw strings for later parsing. It also handles a real-name switch. Parsing has a side
 * effect: it either saves the parsed switch or clears the stored preferences through
 * ApiClient.appContext. Each parse therefore replaces what was stored by the one before.
 */
package com.abc.sdk.pay.common.entity;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.login.account.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleResp implements JsonEntity {

	public final static String KEY_A = "a";
	public final static String KEY_B = "b";
	public final static String KEY_C = "c";
	public final static String KEY_D = "f";

	private String helpInfo;
	/**
	 * Kept as unparsed text; a caller parses it into entries such as ChargeLists.
	 */
	private String chargeLists;// 支付类型列表
	private String couponLists;// 代金券列表
	private RealNameSwitch realNameSwitch = new RealNameSwitch();

	public String getHelpInfo() {
		return helpInfo;
	}

	public String getChargeLists() {
		return chargeLists;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public String getCouponLists() {
		return couponLists;
	}

	public RealNameSwitch getRealNameSwitch() {
		return realNameSwitch;
	}

	@Override
	public String getShortName() {
		return "ChargeStyleResp";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			try {
				this.helpInfo = json.isNull(KEY_A) ? null : json
						.getString(KEY_A);
				this.chargeLists = json.isNull(KEY_B) ? null : json
						.getString(KEY_B);
				this.couponLists = json.isNull(KEY_C) ? null : json
						.getString(KEY_C);
				// optString returns the text of a nested object, and a missing key gives "", which
				// leads to the clearing branch.
				String realNameSwitchJson = json.optString(KEY_D, "");
				if (realNameSwitchJson != null && realNameSwitchJson.length() > 0) {
					realNameSwitch.parseJson(new JSONObject(realNameSwitchJson));
					// Saving right after parsing keeps the stored copy the same as this response.
					realNameSwitch.save(ApiClient.appContext);
				} else {
					// A response without "f", or with it empty, removes any previously saved
					// real-name settings.
					RealNameSwitch.clearPrefs(ApiClient.appContext);
				}
			} catch (JSONException e) {
				// Malformed text under "f" throws before either save or clear runs, so the stored
				// settings stay as they were.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		// realNameSwitch is left out of this output.
		StringBuilder builder = new StringBuilder();
		builder.append("ChargeStyleRespResult [helpInfo=").append(helpInfo);
		builder.append(", chargeLists=").append(chargeLists);
		builder.append(", couponLists=").append(couponLists);
		builder.append("]");
		return builder.toString();
	}
}
