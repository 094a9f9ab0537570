/*
 * Parses the payment order reply into public string fields. parseJson lets BaseResult read the
 * common part first, then reads the ChargeResp object and the object nested inside it. Each field
 * is filled by a single-letter key, and WeixinCharge later copies these fields.
 */
package com.abc.sdk.pay.weixin;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.Logger;

import org.json.JSONObject;

public class WeixinOrderResponse extends BaseResult {
	private final String keyOrderEntry = "a";
	private final String keyPartner = "e";
	private final String keyPrepay = "a";
	private final String keyNonce = "b";
	private final String keyTimestamp = "c";
	private final String keySign = "d";
	private final String keyPackage = "e";
	private final String keyToken = "f";
	private final String keyPayment = "g";
	private final String keyAgent = "h";
	private final String keyUser = "i";
	private final String keyChannel = "j";
	private final String keyCode = "k";
	private final String keyNotify = "l";
	private final String keyReturn = "m";
	private final String keySession = "n";
	/**
	 * Stays null until a parse finds the nested object; every other string field starts as an
	 * empty string.
	 */
	public String orderAddress;
	public String orderId = "";
	public String partnerId = "";
	public String appId = "";
	public String timestamp = "";
	private final String keyRoot = "z";
	public String sign = "";
	public String prepayId = "";
	public String nonceStr = "";
	public String packageValue = "";
	public String tokenId = "";
	public String paymentId = "";
	public String userId = "";
	public String payChannel = "";
	public String payCode = "";
	public String notifyUrl = "";
	public String packgeName = "";
	public String returnUrl = "";
	public String sessionKey = "";

	/**
	 * A null argument changes nothing. A missing ChargeResp or nested object leaves the fields it
	 * would have filled at their previous values.
	 */
	public void parseJson(JSONObject paramJSONObject) {
		if (paramJSONObject != null) {
			super.parseJson(paramJSONObject);
			JSONObject localJSONObject1 = paramJSONObject.optJSONObject("ChargeResp");
			if (localJSONObject1 != null) {
				this.orderId = localJSONObject1.optString("a", "");
				// The order id is logged at error level on every parse that finds ChargeResp.
				Logger.logError("Weixin Pay orderID => " + "[" + this.orderId + "]");
				// The nested "e" object holds the payment parameters; optString turns any missing
				// key into an empty string.
				JSONObject localJSONObject2 = localJSONObject1.optJSONObject("e");
				if (localJSONObject2 != null) {
					this.partnerId = localJSONObject2.optString("a", "");
					this.appId = localJSONObject2.optString("b", "");
					this.timestamp = localJSONObject2.optString("c", "");
					this.sign = localJSONObject2.optString("d", "");
					this.prepayId = localJSONObject2.optString("e", "");
					this.nonceStr = localJSONObject2.optString("f", "");
					this.packageValue = localJSONObject2.optString("g", "");
					this.tokenId = localJSONObject2.optString("h", "");
					this.userId = localJSONObject2.optString("i", "");
					this.payChannel = localJSONObject2.optString("j", "");
					this.payCode = localJSONObject2.optString("k", "");
					this.notifyUrl = localJSONObject2.optString("l", "");
					this.returnUrl = localJSONObject2.optString("m", "");
					this.sessionKey = localJSONObject2.optString("n", "");
					// orderAddress is read from the outer ChargeResp object, but only when the
					// nested object is present.
					this.orderAddress = localJSONObject1.optString("z", "");
				}

			}

		}

	}
}
