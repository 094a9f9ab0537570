/*
 * Parses one payment-method entry from server JSON into ids, names, texts, app credentials and a
 * list of TelecomPay items, one for each element of an optional nested array. parseJson is the
 * only writer of the fields. The getters and toString read them afterwards, and buildJson returns
 * null. Each telecom item is parsed by TelecomPay itself and logged with the payment id and name
 * as its tag.
 */
package com.abc.sdk.pay.common.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.util.Logger;

public class ChargeLists implements JsonEntity{
	
	private final String KEY_B = "a";
	private final String KEY_C = "b";
	private final String KEY_D = "c";
	private final String KEY_E = "d";
	private final String KEY_F = "e";
	private final String KEY_G = "h";
	private final String KEY_H = "i";
	private final String KEY_I = "j";
	private final String KEY_J = "k";
	
	
	/**
	 * Filled from key "a"; it is 0 when that key is absent or JSON null, and it is compared
	 * against PayTypes constants.
	 */
	private int paymentId;
	private String paymentName;
	private String helpInfo;
	private int type;
	private String feeCode;
	private String couponInfo;
	/**
	 * appId and appKey start as "" and optString with a "" default keeps them non-null after
	 * parsing.
	 */
	private String appId = "";
	private String appKey = "";
	
	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
	
	/**
	 * A public list with no reset: each parseJson call appends the nested items in array order to
	 * whatever the list already holds.
	 */
	public ArrayList<TelecomPay> telecomPays = new ArrayList<TelecomPay>();
	private JSONArray telecomPaysJson = null;
	
	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getHelpInfo() {
		return helpInfo;
	}

	public int getType() {
		return type;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null){
			try {
				// isNull is true for both a missing key and an explicit JSON null, giving 0 or
				// null. A present but non-numeric value makes getInt throw, which ends parsing at
				// that field and leaves the later fields at their earlier values.
				paymentId = json.isNull(KEY_B) ? 0 : json.getInt(KEY_B);
				paymentName = json.isNull(KEY_C) ? null : json.getString(KEY_C);
				helpInfo = json.isNull(KEY_D) ? null : json.getString(KEY_D);
				type = json.isNull(KEY_E) ? 0 : json.getInt(KEY_E);
				feeCode = json.isNull(KEY_F) ? null : json.getString(KEY_F);
				couponInfo = json.isNull(KEY_G) ? null : json.getString(KEY_G);
				appId = json.optString(KEY_I,"");
				appKey = json.optString(KEY_J,"");
				// The appId is logged only for payment id PAY_TYPE_22.
				if (paymentId == PayTypes.PAY_TYPE_22) {
					Logger.logError("获取支付列表时 - WeiXin PAY - appid="+appId);
				}
				// 解析电信支付列表
				telecomPaysJson = json.optJSONArray(KEY_H);
				// optJSONArray gives null when "i" is missing or is not an array, so the loop is
				// skipped. An element that is not an object makes getJSONObject throw, and the
				// items parsed before it stay in the list.
				if (telecomPaysJson != null && telecomPaysJson.length() > 0) {
					for (int i = 0, len = telecomPaysJson.length(); i < len; i++) {
						TelecomPay telecomPay = new TelecomPay();
						telecomPay.parseJson(telecomPaysJson.getJSONObject(i));
						telecomPays.add(telecomPay);
						Logger.logErrorTagged(paymentId+"-"+paymentName, telecomPay.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		return "chargeLists";
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(paymentId=").append(paymentId);
		builder.append(", paymentName=").append(this.paymentName);
		builder.append(", helpInfo=").append(this.helpInfo);
		builder.append(", type=").append(this.type);
		builder.append(", feeCode=").append(this.feeCode);
		// Each TelecomPay string ends in a newline, so this output spans several lines. couponInfo
		// and the app fields are not printed.
		builder.append(",telecomPays=").append(telecomPays.toString());
		builder.append(")");
		return builder.toString();
	}
}
