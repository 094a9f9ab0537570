/*
 * Assembles JSON request bodies for payment and QR-code login calls. A lazily created singleton
 * builds its device and run-stats entities once, from the first Context it receives. Each build
 * method puts those entities' JSON under their own short names, adds the current session JSON
 * under "Session", then adds each non-null extra entity under that entity's short name. A
 * JSONException is caught and printed, and the partly filled object is still returned rather than
 * null, because it was created before the first put.
 */
package com.abc.sdk.login.account;

import android.content.Context;

import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonBuilder {

	/**
	 * Created once in the constructor, so every later build reuses the same device data. If that
	 * data changes, a new instance is not made.
	 */
	private com.abc.sdk.common.entity.DeviceInfo deviceInfo;
	private com.abc.sdk.common.entity.RunStatsInfo appInfo;
	private com.abc.sdk.common.entity.DeviceDisplayInfo channelInfo;
	private static LoginJsonBuilder instance = null;
	private Context context;

	private LoginJsonBuilder(Context context) {
		this.context = context;
		deviceInfo = new com.abc.sdk.common.entity.DeviceInfo(this.context);
		appInfo = new com.abc.sdk.common.entity.RunStatsInfo();
		channelInfo = new com.abc.sdk.common.entity.DeviceDisplayInfo(this.context);
	}

	/**
	 * 创建单例
	 */
	public static synchronized LoginJsonBuilder getInstance(Context context) {
		// Only the first call's Context is stored. Later calls ignore their argument and get the
		// same instance, with entities built from that first context.
		if (instance == null) {
			instance = new LoginJsonBuilder(context);
		}
		return instance;
	}

	/**
	 * The keys go in this order: device, run stats, session, then the entity. A null entity just
	 * leaves its key out instead of failing.
	 */
	public JSONObject buildWithSession(com.abc.sdk.login.entity.QrCodeLogin entity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			if (entity != null)
				json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			// The exception is swallowed here, so callers receive whatever keys were put before
			// the failure and cannot tell that the body is incomplete.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This builds the same shape as buildWithSession; only the type of the optional entity is
	 * different.
	 */
	public JSONObject buildWithPayEntity(com.abc.sdk.pay.common.entity.ChargeStyle entity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			if (entity != null)
				json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The output is identical to buildWithAppOnly for the same argument.
	 */
	public JSONObject buildWithAppEntity(com.abc.sdk.pay.common.entity.PayRequest entity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			if (entity != null)
				json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each entity is checked for null on its own, so either one can be left out. If both report
	 * the same short name, the later put replaces the earlier value.
	 */
	public JSONObject buildWithAppAndAccount(com.abc.sdk.pay.common.entity.PayRequest entity1, com.abc.sdk.pay.common.entity.ChargeInfo entity2) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			if (entity1 != null)
				json.put(entity1.getShortName(), entity1.buildJson());
			if (null != entity2)
				json.put(entity2.getShortName(), entity2.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The three optional entities are added independently. For example, passing only entity3 gives
	 * a body with the device, run-stats, session and entity3 keys.
	 */
	public JSONObject buildWithAppDealAndOrder(com.abc.sdk.pay.common.entity.PayRequest entity1, com.abc.sdk.pay.common.entity.ChargeResult entity2, com.abc.sdk.pay.common.entity.TelecomPay entity3) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());

			if (entity1 != null)
				json.put(entity1.getShortName(), entity1.buildJson());

			if (entity2 != null)
				json.put(entity2.getShortName(), entity2.buildJson());

			if (entity3 != null)
				json.put(entity3.getShortName(), entity3.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This is buildWithAppDealAndOrder without the middle entity. Both optional keys are skipped
	 * when their argument is null.
	 */
	public JSONObject buildWithAppAndOrder(com.abc.sdk.pay.common.entity.PayRequest entity1, com.abc.sdk.pay.common.entity.TelecomPay entity2) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());

			if (entity1 != null)
				json.put(entity1.getShortName(), entity1.buildJson());

			if (entity2 != null)
				json.put(entity2.getShortName(), entity2.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildWithAppOnly(com.abc.sdk.pay.common.entity.PayRequest entity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			if (entity != null)
				json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
