/*
 * Parses the server's reply to a charge request into order, payment URL, status, error, signature
 * and channel fields, plus two nested objects. The nested BindMobileTips and QrCodeResp are
 * created up front, so they are never null, and they are filled in place only when their keys
 * carry non-empty JSON text. buildJson returns null, so this object is only read after parseJson.
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.BindMobileTips;
import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.pay.qrcode.QrCodeResp;

public class ChargeResponse implements JsonEntity {

	private String orderId;// 支付ID
	private String payUrl;
	private String payParam;
	private String payStatus;// 支付状态
	private String resultCode;// 如果失败返回的code
	private String resultDesc;// 如果失败返回的错误信息
	private String wxPrepayId;// 微信支付返回的prepayId
	private String signature;
	private String propsInfo;
	private String channelInfo;
	private String extraInfo;
	/**
	 * Keeps its default state unless key "v" holds non-empty JSON.
	 */
	private BindMobileTips chargeStyle = new BindMobileTips();
	/**
	 * getPayResult returns this same instance, so it is never null even when key "y" was missing.
	 */
	private QrCodeResp payResult = new QrCodeResp();

	private final String KEY_A = "a"; // 订单号
	private final String KEY_B = "b";
	private final String KEY_C = "c";
	private final String KEY_D = "d"; // 支付状态
	private final String KEY_E = "e"; // 如果失败返回code
	private final String KEY_F = "f"; // 如果充值失败返回错误信息
	private final String KEY_G = "g"; // 签名
	private final String KEY_H = "h"; // 道具信息
	/**
	 * From here on the constant names no longer follow their wire keys (KEY_I is "q", KEY_L is
	 * "y"). Change the string value, not the name, when a key moves.
	 */
	private final String KEY_I = "q"; // 渠道信息
	private final String KEY_J = "v";// BindMobileTips
	private final String KEY_K = "w";// 微信prepayId
	private final String KEY_L = "y";// QrCodeResp
	private final String KEY_M = "z"; // 额外信息

	public String getChannelInfo() {
		return channelInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	@Override
	public String getShortName() {
		return "ChargeResp";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			try {
				// orderId and extraInfo default to "" when missing or null, while the other
				// strings default to null. An absence check must match the field.
				this.orderId = json.isNull(KEY_A) ? "" : json.getString(KEY_A);
				this.payUrl = json.isNull(KEY_B) ? null : json.getString(KEY_B);
				this.payParam = json.isNull(KEY_C) ? null : json
						.getString(KEY_C);
				this.payStatus = json.isNull(KEY_D) ? null : json
						.getString(KEY_D);
				this.resultCode = json.isNull(KEY_E) ? null : json
						.getString(KEY_E);
				this.resultDesc = json.isNull(KEY_F) ? null : json
						.getString(KEY_F);
				this.wxPrepayId = json.isNull(KEY_K) ? null : json
						.getString(KEY_K);
				this.signature = json.isNull(KEY_G) ? null : json
						.getString(KEY_G);
				this.propsInfo = json.isNull(KEY_H) ? null : json
						.getString(KEY_H);
				this.channelInfo = json.isNull(KEY_I) ? null : json.getString(KEY_I);
				this.extraInfo = json.isNull(KEY_M) ? "" : json.getString(KEY_M);
				// 解析BindMobileTips
				String bindMobileTipsJson = json.optString(KEY_J, "");
				if (bindMobileTipsJson != null && bindMobileTipsJson.length() > 0) {
					chargeStyle.parseJson(new JSONObject(bindMobileTipsJson));
				}
				// 解析QrCodeResp
				String qrCodeRespJson = json.optString(KEY_L, "");
				if (qrCodeRespJson != null && qrCodeRespJson.length() > 0) {
					payResult.parseJson(new JSONObject(qrCodeRespJson));
				}

			} catch (JSONException e) {
				// Parsing stops at the first failing field. Fields assigned before it keep their
				// new values, and those after it keep their old ones.
				e.printStackTrace();
			}
		}
	}

	public String getWxPrepayId() {
		return wxPrepayId;
	}

	public String getSignature() {
		return signature;
	}
	
	public QrCodeResp getPayResult() {
		return payResult;
	}
	
	public String getPropsInfo(){
		return propsInfo;
	}
	public String getExtraInfo(){
		return extraInfo;
	}
}
