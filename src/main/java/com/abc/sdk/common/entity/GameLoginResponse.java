/*
 * Parses the "GameLoginResp" block into public fields and spreads the values as side effects:
 * writes to SharedPreferences through SdkPreferences, PreferenceHelper and DeviceHelper, static
 * flags on SdkSettings and DeviceEnvFlags, and five nested blocks handed to their config objects.
 * URL fields are trimmed and blanked unless they start with "http". The first write,
 * SdkPreferences.setPrivateUrl, uses ApiClient.appContext with no null check, so that context must
 * be set before parsing. buildJson returns null, so this entity is only read.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.DeviceInfo.DeviceEnvFlags;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.PreferenceHelper;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.model.GamInitParameter;
import com.abc.sdk.login.model.QqLoginConfig;
import com.abc.sdk.login.model.SinaLoginConfig;
import com.abc.sdk.login.model.TouTiaoLoginConfig;
import com.abc.sdk.login.model.WeixinLoginConfig;

import org.json.JSONObject;

public class GameLoginResponse implements JsonEntity {
	/**
	 * These letters name both the JSON fields and the SharedPreferences entries written at the end
	 * of parseJson, and SdkPreferences reads them back by the same constants, so changing one
	 * moves where stored values are found.
	 */
	public static final String KEY_A = "a";
	public static final String KEY_B = "b";
	public static final String KEY_C = "c";
	public static final String KEY_D = "d";
	public static final String KEY_E = "e";
	public static final String KEY_F = "f";
	public static final String KEY_G = "g";

	public static final String KEY_H = "h";
	
	public static final String KEY_M = "m";
	public static final String KEY_N = "n";
	public static final String KEY_O = "o";
	public static final String KEY_S = "s";
	public static final String KEY_Z = "z";
	
	public static final String KEY_AI = "ai";
	public static final String KEY_AL = "al";
	public static final String KEY_AM = "am";
	public static final String KEY_AK = "ak";
	public static final String KEY_AQ = "aq";
	public static final String KEY_AT = "at";
	public static final String KEY_AV = "av";
	public static final String KEY_AW = "aw";
	public static final String KEY_AX = "ax";
	public static final String KEY_AY = "ay";
	public static final String KEY_AS = "as"; // 自动登陆开关
	
	public static String yayaId = "";
	
	private final String name = "GameLoginResp";

	private final String loginKey = "i";
	private final String payConfigKey = "j";
	private final String firstLevelKey = "r";
	private final String sessionTimeoutKey = "t";
	private final String payModeKey = "v";
	private final String payChannelKey = "u";
	private final String flagsKey = "w";
	
	private final String wxMpKey = "aa";
	private final String wxDongKey = "ab";
	private final String wxStoreKey = "ac";
	private final String wxFankuiKey = "ad";
	
	private final String KEY_BA = "ba";     //游戏宣传图地址

	private final String wxQRcodeUrlKey = "aj";

	public static GameLoginResponse create() {
		return new GameLoginResponse();
	}

	public String telecomChargePaymentIds = "";
	public String userNameText = "";
	public String userPhone = "";
	public String userEmail = "";
	public String appName = "";
	public String appVersion = "";
	public String appCode = "";
	public String appIconUrl = "";
	public String appFlag = "";
	public String appTitle = "";
	public String gameUrl = "";
	public String gameBannerUrl = "";
	/**
	 * Integer.MIN_VALUE when "h" is missing; stored as an int under KEY_H and read back by
	 * SdkPreferences.getExpireTime.
	 */
	public int expireTime = Integer.MIN_VALUE;

	public String noticeUrl = "";
	public String noticeIconUrl = "";
	public String noticeTitle = "";
	public String noticeContent = "";

	public int payMode = 0;
	public String payChannel = "";

	public QqLoginConfig telecomInfo;
	public TouTiaoLoginConfig chargeConfig;
	public SinaLoginConfig payConfig;
	public WeixinLoginConfig gameAccountInfo;
	public GamInitParameter wxInfo;

	public boolean yayaSwitch = false;
	public boolean privetixSwitch = false;
	public boolean dealPaySwitch = false;
	public String yayaType = "";
	public String yayaName = "";
	public String yayaConsumptionType = "";

	/**
	 * Every nested config is created up front so parseJson can delegate to it and callers can read
	 * it even when its block is missing.
	 */
	public GameLoginResponse() {
		telecomInfo = new QqLoginConfig();

		chargeConfig = new TouTiaoLoginConfig();

		payConfig = new SinaLoginConfig();

		gameAccountInfo = new WeixinLoginConfig();
		wxInfo = new GamInitParameter();
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return name;
	}
	
	/**
	 * optInt gives 0 when "w" is missing, so none of the three switches is turned on.
	 */
	private int flagBits = 0;
	public String loginVersion = "2";
	public String extraInfo;
	private String switchValue = "";
	private String bfValue = "";

	@Override
	public void parseJson(JSONObject js) {
		if (js != null) {
			// A null argument or missing block leaves every field and stored value untouched; a
			// non-object value under this name throws ClassCastException from the cast.
			JSONObject job = (JSONObject) js.opt(getShortName());
			if (job != null) {
				appName = job.optString(KEY_A, "").trim();
				appVersion = job.optString(KEY_B, "").trim();
				appCode = job.optString(KEY_C, "").trim();
				appIconUrl = job.optString(KEY_D, "").trim();
				// Only a trimmed value beginning with lowercase "http" is kept; an empty value or
				// one in uppercase becomes "". The other URL fields follow the same rule.
				if (!appIconUrl.startsWith("http"))
					appIconUrl = "";
				userNameText = job.optString(KEY_M, "").trim();
				userPhone = job.optString(KEY_N, "").trim();
				userEmail = job.optString(KEY_O, "").trim();
				appFlag = job.optString(KEY_E, "").trim();
				appTitle = job.optString(KEY_F, "").trim();
				gameUrl = job.optString(KEY_G, "").trim();
				if (!gameUrl.startsWith("http"))
					gameUrl = "";
				gameBannerUrl = job.optString(KEY_BA, "").trim();
				if(!gameBannerUrl.startsWith("http"))
					gameBannerUrl="";
				
				// Stores the banner URL, possibly "", under KEY_PRIVATE_URL.
				SdkPreferences.setPrivateUrl(
						ApiClient.appContext, gameBannerUrl);
				
				// Defaults to "1" when "bc" is missing and is stored as a string, not parsed to a
				// number.
				String bcValue = job.optString(KEY_BC, "1").trim();
				
				//注册开关存储
				SdkPreferences.setRegisterSwitch(ApiClient.appContext, bcValue);
				
				
				
				expireTime = job.optInt(KEY_H, Integer.MIN_VALUE);
				
				// Flag bits: 0x4 sets yayaSwitch, 0x8 sets dealPaySwitch, 0x10 sets privetixSwitch;
				// for example 0x1C turns on all three.
				flagBits = job.optInt(flagsKey);
				// Each switch is only ever set to true here, never cleared, so parsing twice into
				// the same instance keeps earlier true values.
				if(0x4 == (flagBits&0x4)) {
					yayaSwitch = true;
					if(DeviceEnvFlags.FLAG_2 == 0) {
					}
				}
				
				if(0x10 == (flagBits&0x10)) {
					privetixSwitch = true;
				}
				
				if(0x8 == (flagBits&0x8)) {
					dealPaySwitch = true;
				}
				
				noticeUrl = job.optString(KEY_AI, "").trim();
				if (!noticeUrl.startsWith("http"))
					noticeUrl = "";
				
				noticeIconUrl = job.optString(wxQRcodeUrlKey, "").trim();
				if (!noticeIconUrl.startsWith("http"))
					noticeIconUrl = "";
				
				noticeTitle = job.optString(KEY_AL, "").trim();
				noticeContent = job.optString(KEY_AM, "").trim();
				
				// Must stay below the bit checks, since it persists the switches computed from the
				// flag word.
				PreferenceHelper.putBoolean(ApiClient.appContext, "THIRDSWITCH", "yayaSwitch", yayaSwitch);
				PreferenceHelper.putBoolean(ApiClient.appContext, "THIRDSWITCH", "privetixSwitch", privetixSwitch);
				PreferenceHelper.putBoolean(ApiClient.appContext, "THIRDSWITCH", "dealPaySwitch", dealPaySwitch);
				
				//充值模式
				payMode = job.optInt(payModeKey, 0);
				// Any nonzero mode, for example 1 or 5, sets DeviceEnvFlags.FLAG_3 to 2; only 0 or
				// a missing "v" gives 0.
				if(0 != payMode) {
					DeviceEnvFlags.FLAG_3 = 2;
				} else {
					DeviceEnvFlags.FLAG_3 = 0;
				}
				
				payChannel = job.optString(payChannelKey, "");
				
				DeviceHelper.saveImsi(ApiClient.appContext, payChannel);
				
				// Global timeouts in seconds with fallbacks 30 and 180 for missing keys; a 0 sent
				// by the server is kept as 0.
				SdkSettings.timeoutSeconds = job.optInt(firstLevelKey, 30); // 默认给30s
				SdkSettings.sessionTimeoutSeconds = job.optInt(
						sessionTimeoutKey, 180); // 默认给3min到session超时
				


				// yayaId lives only in this static field, while the next three values are also
				// persisted through DeviceHelper.savePlainPref.
				yayaId = job.optString(wxMpKey, ""); 
				yayaType = job.optString(wxDongKey, "");
				DeviceHelper.savePlainPref(ApiClient.appContext, "yayatype", yayaType);

				yayaName = job.optString(wxStoreKey, "");
				DeviceHelper.savePlainPref(ApiClient.appContext, "yayaname", yayaName);

				yayaConsumptionType = job.optString(wxFankuiKey, "");
				DeviceHelper.savePlainPref(ApiClient.appContext, "yayaonsumptiontype", yayaConsumptionType);
				
				
				// Kept whole as a comma-separated string in the field and in preferences under
				// KEY_S.
				telecomChargePaymentIds = job.optString(KEY_S, "");
				Logger.logDebug("canUseTelecomChargePaymentIds="+telecomChargePaymentIds);
				if(!"".equals(telecomChargePaymentIds)){
					String[] canUseTelecomChargePaymentIds = telecomChargePaymentIds.split(",");
				}
				
				
				// A missing "i" block turns QQ login off, a missing "j" Sina and a missing "ak"
				// WeChat; the nested configs keep their defaults in those cases.
				JSONObject iConfig = (JSONObject) job.opt(loginKey);
				// A present block leaves its SdkSettings flag as it was; only a missing block
				// changes the flag, always to false.
				if (iConfig != null) {
					telecomInfo.parseJson(iConfig);
				} else {
					SdkSettings.isLoggedIn = false;
				}

				JSONObject cConfg = (JSONObject) job.opt(payConfigKey);
				if (cConfg != null) {
					payConfig.parseJson(cConfg);
				} else {
					SdkSettings.isInitialized = false;
				}
				
				JSONObject tmdConfigs = (JSONObject) job.opt(KEY_AK);
				if(tmdConfigs != null){
					gameAccountInfo.parseJson(tmdConfigs);
				}else{
					SdkSettings.isRealNameRequired = false;
				}
				
				JSONObject wxdkConfig = (JSONObject) job.opt(KEY_AQ);
				if (wxdkConfig != null) {
					wxInfo.parseJson(wxdkConfig);
				}
				
				JSONObject wxStoreConfig = (JSONObject)job.opt(KEY_AT);
				if(wxStoreConfig != null){
					chargeConfig.parseJson(wxStoreConfig);
				}
				
				downloadUrl = job.optString(KEY_AV, "").trim();
				if (!downloadUrl.startsWith("http"))
					downloadUrl = "";
				downloadUrlAlt = job.optString(KEY_AW, "").trim();
				if (!downloadUrlAlt.startsWith("http"))
					downloadUrlAlt = "";
				// Falls back to "2", the field's initial value.
				loginVersion = job.optString(KEY_AX, "2").trim();
				extraInfo = job.optString(KEY_AY, "").trim();
				
				switchValue = job.optString(KEY_AS, "");
				
				// Only the exact string "1" enables auto login; "true", " 1" or a missing key
				// disable it, because this value is not trimmed.
				if(switchValue != null && switchValue.equals("1")){
					SdkSettings.isAutoLoginEnabled=true;
				}else{
					SdkSettings.isAutoLoginEnabled=false;
				}
				bfValue = job.optString(KEY_BF, "").trim();
				
				// Runs last so the editor stores already cleaned values, including wxInfo.extra
				// after the "aq" block was parsed.
				if(ApiClient.appContext != null) {
					// the switch LoginActivity reads on the next start
					DeviceHelper.setAutoLogin(ApiClient.appContext, SdkSettings.isAutoLoginEnabled);
					SharedPreferences prefs = ApiClient.appContext.getSharedPreferences(
							SdkPreferences.PREFS_NAME, Context.MODE_PRIVATE);
					if (prefs != null) {
						Logger.logDebug("-------更新SDKBaseInfo-------");
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(KEY_A, appName);
						editor.putString(KEY_B, appVersion);
						editor.putString(KEY_C, appCode);
						editor.putString(KEY_D, appIconUrl);
						editor.putString(KEY_E, appFlag);
						editor.putString(KEY_F, appTitle);
						editor.putString(KEY_G, gameUrl);
						editor.putInt(KEY_H, expireTime);
						editor.putString(KEY_M, userNameText);
						editor.putString(KEY_N, userPhone);
						editor.putString(KEY_O, userEmail);
						editor.putString(KEY_S, telecomChargePaymentIds);
						editor.putString(KEY_AI, noticeUrl);
						// SdkPreferences.getWxQrCodeUrl reads this same literal key, so the two
						// spellings must match.
						editor.putString("wxQRcodeUrl", wxInfo.extra);
						editor.putString(KEY_AV, downloadUrl);
						editor.putString(KEY_AW, downloadUrlAlt);
						editor.putString(KEY_AX, loginVersion);
						editor.putString(KEY_AY, extraInfo);
						editor.putString(KEY_BF, bfValue);
						// commit() writes synchronously, so the values are on disk before
						// parseJson returns.
						editor.commit();
					}
				}
			}
		}
	}
	
	public String downloadUrl = "";
	public String downloadUrlAlt = "";
	public static final String KEY_BC = "bc"; // 注册开关
	public static final String KEY_BF = "bf";
	
}
