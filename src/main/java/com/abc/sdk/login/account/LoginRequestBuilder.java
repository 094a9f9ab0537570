/*
 * Assembles the JSON bodies for login, registration, account, verification and splash-advert
 * requests. It uses a lazily created singleton that holds device, run-stats and display entities
 * built from the first Context it receives. Most builders start from buildSession (device, run
 * stats and "Session") and add one optional entity under its short name. Others build a fresh
 * object with a fixed set of parts, such as display info without a session for game login and
 * registration. A JSONException is caught and printed, and the partly filled object is returned.
 */
package com.abc.sdk.login.account;

import android.content.Context;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.login.entity.AdSplashPic;
import com.abc.sdk.login.entity.BindInfo;
import com.abc.sdk.login.entity.CheckUserStatus;
import com.abc.sdk.login.entity.GameLogin;
import com.abc.sdk.login.entity.ProtocolIdentifyReq;
import com.abc.sdk.login.entity.UpdateAccount;
import com.abc.sdk.login.entity.UpdatePwd;
import com.abc.sdk.login.entity.UserRealNameDetail;
import com.abc.sdk.login.entity.UserReg;
import com.abc.sdk.login.entity.VerifyCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequestBuilder {
	private com.abc.sdk.common.entity.DeviceInfo deviceInfo = null;
	private com.abc.sdk.common.entity.RunStatsInfo appInfo;
	private com.abc.sdk.common.entity.DeviceDisplayInfo channelInfo;
	private Context context;
	private static LoginRequestBuilder instance = null;

	/**
	 * 创建单例
	 */
	public static synchronized LoginRequestBuilder getInstance(Context context) {
		// Reusing the instance still refreshes the IMSI in deviceInfo from the newest context. The
		// other entities keep data from the first context.
		if (instance == null) {
			instance = new LoginRequestBuilder(context);
		} else {
			instance.deviceInfo.refreshImsi(context);
		}

		return instance;
	}

	private LoginRequestBuilder(Context context) {
		this.context = context;
		deviceInfo = new com.abc.sdk.common.entity.DeviceInfo(this.context);
		appInfo = new com.abc.sdk.common.entity.RunStatsInfo();
		channelInfo = new com.abc.sdk.common.entity.DeviceDisplayInfo(this.context);
	}

	/**
	 * This is the smallest body: device and run stats only, with no session.
	 */
	public JSONObject buildBase() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * buildSession creates its object before any put, so json is set here. A null entity returns
	 * the bare session body.
	 */
	public JSONObject buildWithAdapter(com.abc.sdk.common.entity.JsonEntity entity) {
		JSONObject json = null;
		try {
			json = buildSession();
			if (json != null && entity != null) {
				json.put(entity.getShortName(), entity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The shape matches buildWithAdapter; only the entity type differs.
	 */
	public JSONObject buildWithLoginItem(com.abc.sdk.login.entity.ChargeDetail entity) {
		JSONObject json = null;
		try {
			json = buildSession();
			if (json != null && entity != null) {
				json.put(entity.getShortName(), entity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This follows the same pattern as buildWithAdapter: a session body plus the entity when it is
	 * not null.
	 */
	public JSONObject buildWithUserStatus(CheckUserStatus entity) {
		JSONObject json = null;
		try {
			json = buildSession();
			if (json != null && entity != null) {
				json.put(entity.getShortName(), entity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 游戏登录时使用的Json构造器
	 */
	public JSONObject buildGameLogin(GameLogin entity) {
		// Adds display info and places the entity under the fixed key "GameLogin" instead of its
		// short name. There is no session, and a null entity leaves that key out.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put(channelInfo.getShortName(), channelInfo.buildJson());

			if (entity != null) {
				json.put("GameLogin", entity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The entity must not be null. It is used without a check, and only JSONException is caught,
	 * so a null argument throws a NullPointerException.
	 */
	public JSONObject buildWithChannel(ProtocolIdentifyReq entity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put(channelInfo.getShortName(), channelInfo.buildJson());
			json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This is the session-body pattern again; a null entity leaves only device, run stats and
	 * session.
	 */
	public JSONObject buildWithActivate(com.abc.sdk.login.entity.Activate entity) {
		JSONObject json = null;
		try {
			json = buildSession();
			if (json != null && entity != null) {
				json.put(entity.getShortName(), entity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The real-name detail goes under its own short name. A null detail returns the plain session
	 * body.
	 */
	public JSONObject buildWithRealNameDetail(UserRealNameDetail detail) {
		JSONObject json = null;
		try {
			json = buildSession();
			if (json != null && detail != null) {
				json.put(detail.getShortName(), detail.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildWithChargeResult(com.abc.sdk.pay.common.entity.ChargeResult entity) {
		JSONObject json = null;
		try {
			json = buildSession();
			// This nested check behaves the same as the combined null checks in the other
			// session-based builders.
			if (json != null)
				if (entity != null)
					json.put(entity.getShortName(), entity.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This builds the same body as buildWithSession in LoginJsonBuilder for a PayRequest, but uses
	 * this builder's device data.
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

	/************** 闪屏图片功能 ************************/
	public JSONObject buildAdSplash(String adPicType, String adPicSize) {
		// The splash request carries no session, so it can be built before any login.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			AdSplashPic adSplashPic = new AdSplashPic(adPicType, adPicSize);
			json.put("AdSplashPic", adSplashPic.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildVerifyCode(String mobileNumber, String verifyType, int imageMark) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			// Unlike the advert request, this one includes the session.
			json.put("Session", SdkSession.getSessionJson());
			VerifyCode verifyCode = new VerifyCode(mobileNumber, verifyType, imageMark);
			json.put("VerifyCode", verifyCode.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildUserLogin(String username, String password, int loginType, String token) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());

			// The credentials go in a nested "UserLogin" object under the single-letter keys a, b,
			// c, d and f.
			JSONObject command = new JSONObject();
			command.put("a", username);
			command.put("b", password);
			command.put("c", loginType);
			// The token is added only when it is non-blank after trimming, but it is stored
			// untrimmed. For example, " t1 " is stored as " t1 ", while " " leaves d out.
			if (token != null && !token.trim().equals("")) {
				command.put("d", token);
			}
			// The global SdkSettings.userLoginFlag becomes the number 1 or 0 under f.
			if (SdkSettings.userLoginFlag) {
				command.put("f", 1);
			} else {
				command.put("f", 0);
			}
			json.put("UserLogin", command);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildBindInfo(String mobileNumber, String account, String encryptedPassword, int verifyMark) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			// Binding includes the session so the request applies to the current login.
			json.put("Session", SdkSession.getSessionJson());
			BindInfo bindInfo = new BindInfo(mobileNumber, account, encryptedPassword, verifyMark);
			json.put("BindInfo", bindInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildUpdateAccount(String username, String mobileNumber, String verifyCode, String password) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			// The four strings are passed to UpdateAccount in the order they arrive.
			UpdateAccount updateAccount = new UpdateAccount(username, mobileNumber, verifyCode, password);
			json.put("UpdateAccount", updateAccount.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildUpdatePwd(String account, String mobileNumber, String verifyCode, String password, int verifyMark) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
			// verifyMark goes to UpdatePwd along with the four strings, which are passed
			// unchanged.
			UpdatePwd updatePwd = new UpdatePwd(account, mobileNumber, verifyCode, password, verifyMark);
			json.put("UpdatePwd", updatePwd.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildUserRegister(String username, String mobileNumber, String verifyCode, String password, int verifyMark, ProtocolIdentifyReq entity) {
		JSONObject json = null;
		try {
			// Registration carries display info and the protocol entity but no session. The entity
			// must not be null, because it is used unchecked.
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put(channelInfo.getShortName(), channelInfo.buildJson());
			json.put(entity.getShortName(), entity.buildJson());
			UserReg updatePwd = new UserReg(username, mobileNumber, verifyCode, password, verifyMark);
			json.put("UserReg", updatePwd.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This is the only builder that sends display info together with the session.
	 */
	public JSONObject buildWithChannelSession() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put(channelInfo.getShortName(), channelInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The output is identical to buildSession and buildDefault.
	 */
	public JSONObject buildWithSessionOnly() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject buildDefault() {
		// The object is created outside the try block, so a failing put still returns it with the
		// keys added so far, as buildSession does.
		JSONObject json = new JSONObject();
		try {
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Most entity builders above start from this body and add their entity to it.
	 */
	public JSONObject buildSession() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			json.put(appInfo.getShortName(), appInfo.buildJson());
			json.put("Session", SdkSession.getSessionJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
