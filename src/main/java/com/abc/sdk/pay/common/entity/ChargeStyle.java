/*
 * Builds the JSON sent to ask for payment options: server id, role id, charge source, and two
 * optional parts, a custom price and a telecom props id. Each optional part is written only when
 * it holds a value, so the server sees a missing key rather than a zero or an empty string.
 * parseJson does nothing, so the object only goes outward.
 */
package com.abc.sdk.pay.common.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

// 付款参数
public class ChargeStyle implements JsonEntity, Serializable {
	public final static String _serverId = "a";
	public final static String _roleId = "b";
	public final static String _customizedPrice = "d";
	public final static String _telecomPayPropsId = "e";
	public final static String _chargeSource = "f";

	private String serverId;
	private String roleId;
	/**
	 * 0 means no custom price, and only a positive value is sent.
	 */
	private double customizedPrice = 0;
	/**
	 * "" means no telecom props id.
	 */
	private String telecomPayPropsId = "";
	/**
	 * Always sent, as 0 when never set.
	 */
	private int chargeSource = 0;

	public void setChargeSource(int chargeSource) {
		this.chargeSource = chargeSource;
	}

	public void setCustomizedPrice(double customizedPrice) {
		this.customizedPrice = customizedPrice;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTelecomPayPropsId(String telecomPayPropsId) {
		this.telecomPayPropsId = telecomPayPropsId;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// A null serverId or roleId leaves its key out, since put removes a key given null.
			jsonObject.put(_serverId, serverId);
			jsonObject.put(_roleId, roleId);
			// For example, 6.0 is written under "d", while 0 or a negative price leaves "d" out.
			if (customizedPrice > 0) {// 自定义面额
				jsonObject.put(_customizedPrice, customizedPrice);
			}
			// Both null and "" skip key "e".
			if (telecomPayPropsId != null && !"".equals(telecomPayPropsId)) {// 电信支付面额
				jsonObject.put(_telecomPayPropsId, telecomPayPropsId);
			}
			jsonObject.put(_chargeSource, chargeSource);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return "ChargeStyle";
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public String toString() {
		// Prints only the server and role ids.
		return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + "]";
	}
}
