/*
 * Gathers the fields of a payment order through setters and turns them into a nine-key JSON object
 * with the short name "Pay". PayPollTask reads getPayType to choose its toast and passes this
 * object to ApiClient.returnChargeResult.
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

// 付款参数
public class PayRequest implements JsonEntity {
	public final static String KEY_A = "a";
	public final static String KEY_B = "b";
	public final static String KEY_C = "c";
	public final static String KEY_D = "d";
	public final static String KEY_E = "e";
	public final static String KEY_F = "f";
	public final static String KEY_G = "g";
	public final static String KEY_H = "h";
	public final static String KEY_I = "i";
	/**
	 * Ints are always written, as 0 when never set, while null strings leave their keys out.
	 */
	private String serverId;
	private String roleId;
	private String subject;
	private String extra;
	/**
	 * org.json's put throws for a NaN or infinite double, which makes buildJson return null.
	 */
	private double amount;
	private int payType;
	private int channel;
	private int quota;
	private String orderNo;

	public int getPayType() {
		return payType;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_A, serverId);// 区服ID
			jsonObject.put(KEY_B, roleId);// 角色ID
			jsonObject.put(KEY_C, orderNo);// 订单号
			jsonObject.put(KEY_D, subject);
			jsonObject.put(KEY_E, amount);// 充值金额
			jsonObject.put(KEY_F, payType);// 支付类型
			jsonObject.put(KEY_G, extra);// 自定义参数
			jsonObject.put(KEY_H, channel);// 渠道类型
			jsonObject.put(KEY_I,quota);// 自定义金额
		} catch (JSONException e) {
			e.printStackTrace();
			// On any JSONException the partial object is dropped and null is returned.
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return "Pay";
	}

}
