/*
 * Static accessors over one private SharedPreferences file named by PREFS_NAME, shared with
 * GameLoginResponse, which writes its parsed login values there under its short keys. Readers fall
 * back instead of failing on a null context: Integer.MIN_VALUE for ints, "" for strings and true
 * for booleans. Writers go through saveString, saveBoolean and saveInt, which commit each value on
 * its own and need a non-null context. Keys defined here carry the "SDK_EXT_" prefix, so they
 * cannot clash with the one- and two-letter response keys.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.sdk.login.account.ApiClient;

public class SdkPreferences {
	public static final String PREFS_NAME = "csdkbaseinfo";

	public static int sdkBuild = 41251;
	/**
	 * RunStatsInfo sends this value under its "b" key on every build.
	 */
	public static int sdkState = 0;

	// base Sdk info
	private static final String KEY_PREFIX = "SDK_EXT_";
	/**
	 * Suffixes are stored exactly as written, so changing a spelling here would stop reading data
	 * saved under the old key.
	 */
	public static final String KEY_PRIVATE_URL = KEY_PREFIX + "PRIVATE_URL";
	public static final String KEY_IS_RANK = KEY_PREFIX + "IS_RANK";
	public static final String KEY_MESSAAGE_IS_NOT_READ = KEY_PREFIX
			+ "MESSAAGE_IS_NOT_READ";
	public static final String KEY_LOGIN_PHONE = KEY_PREFIX + "LOGIN_PHONE";
	public static final String KEY_PHONE_VERCODE = KEY_PREFIX + "PHONE_VERCODE";
	public static final String KEY_PHONE_H5_ORDERID = KEY_PREFIX
			+ "PHONE_H5_ORDERID";
	// 登录标识
	public static final String KEY_LAST_LOGIN_TYPE = KEY_PREFIX
			+ "LAST_LOGIN_TYPE";
	public static final String KEY_LAST_LOGIN_FOR_THIRD_ID = KEY_PREFIX
			+ "LAST_LOGIN_FOR_THIRD_ID";

	// 公告开关标识
	public static final String KEY_COUPON_NOTICE_ID = KEY_PREFIX
			+ "COUPON_NOTICE_ID";
	public static final String KEY_COUPON_NOTICE_OPEN = KEY_PREFIX
			+ "COUPON_NOTICE_OPEN";

	// 个人中心开关 和 游戏网址
	public static final String KEY_USER_CENTRY_URL_ADDRESS = KEY_PREFIX
			+ "USER_CENTRY_URL_ADDRESS";
	public static final String KEY_GAME_ZONE_URL_ADDRESS = KEY_PREFIX
			+ "GAME_ZONE_URL_ADDRESS";
	public static final String KEY_MESSAGE_URL = KEY_PREFIX + "MESSAGE_URL";
	public static final String KEY_WXSTORE_URL = KEY_PREFIX + "WXSTORE_URL";
	public static final String KEY_NEW_URL = KEY_PREFIX + "NEW_URL";
	public static final String KEY_WXSTORE_APPID = KEY_PREFIX + "WXSTORE_APPID";
	public static final String KEY_MESSAAGE_OPEN = KEY_PREFIX + "MESSAAGE_OPEN";
	public static final String KEY_WX_EWM = KEY_PREFIX + "WX_EWM";
	public static final String KEY_SHOPPINGMILL_URL = KEY_PREFIX
			+ "SHOPPINGMILL_URL";
	public static final String KEY_BIND_MOBILE_TIPS = KEY_PREFIX
			+ "BIND_MOBILE_TIPS";

	public static final String KEY_MENUE_USERCENT = KEY_PREFIX
			+ "MENUE_USERCENT";
	public static final String KEY_DANJI_FOIRST_LOGIN_TIME = KEY_PREFIX
			+ "DANJI_FOIRST_LOGIN_TIME";

	public static final String KEY_DANJI_ACCOUNT_UPDATE = KEY_PREFIX
			+ "DANJI_ACCOUNT_UPDATE";
	public static final String KEY_DANJI_RANK = KEY_PREFIX + "DANJI_RANK";
	public static final String KEY_DANJI_ACHIVE = KEY_PREFIX + "DANJI_ACHIVE";
	public static final String KEY_DANJI_BULLETIN = KEY_PREFIX + "DANJI_BULLETIN";
	public static final String KEY_DANJI_GIFT = KEY_PREFIX + "DANJI_GIFT";
	public static final String KEY_DANJI_BBS = KEY_PREFIX + "DANJI_BBS";
	public static final String KEY_REGESITER_SWITCH = KEY_PREFIX + "REGESITER_SWITCH";
	public static final String KEY_REALNAME_URL = KEY_PREFIX + "REALNAME_URL";
	public static final String KEY_CHARGE_REALNAME_URL = KEY_PREFIX + "CHARGE_REALNAME_URL";
	

	/**
	 * Returns Integer.MIN_VALUE both for a null context and for a missing key, so callers cannot
	 * tell the two apart.
	 */
	public static int getInt(Context context, String key) {
		int value = Integer.MIN_VALUE;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				value = prefs.getInt(key, Integer.MIN_VALUE);
			}
		}
		return value;
	}
	
	/**
	 * Defaults to true, so a switch that was never saved reads as on.
	 */
	public static boolean getBoolean(Context context, String key) {
		boolean value = true;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				value = prefs.getBoolean(key, true);
			}
		}
		return value;
	}

	/**
	 * "" covers both a null context and a missing key.
	 */
	public static String getString(Context context, String key) {
		String value = "";
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				value = prefs.getString(key, "");
			}
		}
		return value;
	}

	/**
	 * Returns the trimmed "bf" value from the last parsed login response.
	 */
	public static String getBfValue(Context context){
		return getString(context, GameLoginResponse.KEY_BF);
	}
	
	/**
	 * WxQRCodeUrl
	 */
	public static String getWxQrCodeUrl(Context context){
		return getString(context,"wxQRcodeUrl");
	}
	
	/**
	 * These getters return what the last GameLoginResponse parse committed, or "" before any
	 * parse.
	 */
	public static String getAppName(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_A);
	}

	public static String getAppVersion(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_B);
	}

	public static String getAppCode(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_C);
	}

	public static String getAppFlag(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_E);
	}

	public static String getAppTitle(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_F);
	}

	public static String getUserName(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_M);
	}

	public static String getUserPhone(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_N);
	}

	public static String getUserEmail(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_O);
	}

	public static String getDownloadUrl(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_AV);
	}

	public static String getDownloadUrlAlt(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_AW);
	}

	public static String getGameUrl(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_G);
	}

	public static String getTelecomChargeIds(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_S);
	}

	public static String getLoginVersion(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_AX);
	}

	public static String getExtraInfo(Context ctx) {
		return getString(ctx, GameLoginResponse.KEY_AY);
	}
	
	public static String getPrivateUrl(Context ctx){
		return getString(ctx, KEY_PRIVATE_URL);
	}
	
	public static String getRegisterSwitch(Context ctx){
		return getString(ctx, KEY_REGESITER_SWITCH);
	}
	
	public static String getRealNameUrl(Context ctx){
		return getString(ctx, KEY_REALNAME_URL);
	}
	
	public static String getChargeRealNameUrl(Context ctx){
		return getString(ctx, KEY_CHARGE_REALNAME_URL);
	}
	
	public static String getLegacyValue(Context ctx){
		return getString(ctx, GameLoginResponse.KEY_Z);
	}
	
	

	/**
	 * 获取用户中心地址
	 */
	public static String getUserCenterUrl(Context ctx) {
		return getString(ctx, KEY_USER_CENTRY_URL_ADDRESS);
	}

	/**
	 * 获取游戏区地址
	 */
	public static String getGameZoneUrl(Context ctx) {
		return getString(ctx, KEY_GAME_ZONE_URL_ADDRESS);
	}

	/**
	 * 获取消息拉取地址
	 */
	public static String getMessageUrl(Context ctx) {
		return getString(ctx, KEY_MESSAGE_URL);
	}

	/**
	 * 获取微店地址
	 */
	public static String getWxStoreUrl(Context ctx) {
		return getString(ctx, KEY_WXSTORE_URL);
	}

	/**
	 * 获取新跳转地址
	 */
	public static String getNewUrl(Context ctx) {
		return getString(ctx, KEY_NEW_URL);
	}

	/**
	 * 获取微店微信appid
	 */
	public static String getWxStoreAppId(Context ctx) {
		return getString(ctx, KEY_WXSTORE_APPID);
	}

	/**
	 * 获得是否显示消息图标调控开关
	 */
	public static int getMessageOpen(Context ctx) {
		return getInt(ctx, KEY_MESSAAGE_OPEN);
	}
	
	/**
	 * 获取消息未读条数
	 */
	public static int getUnreadMessageCount(Context ctx) {
		// A count never saved reads as Integer.MIN_VALUE, not 0; after clearCache it reads 0.
		return getInt(ctx, KEY_MESSAAGE_IS_NOT_READ);
	}

	/**
	 * Integer.MIN_VALUE if nothing was saved or the response lacked "h".
	 */
	public static int getExpireTime(Context ctx) {
		return getInt(ctx, GameLoginResponse.KEY_H);
	}
	
	/**
	 *  获取是否有绑定手机提示开关
	 */
	public static boolean isBindMobileTips(Context ctx){
		// Starts at false so a null context reports no tips, while a file without the key reports
		// true.
		boolean isTips = false;
		if(ctx != null){
			SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME,
														   Context.MODE_PRIVATE);
			if(prefs != null)
				isTips = prefs.getBoolean(KEY_BIND_MOBILE_TIPS, true);
		}
		return isTips;
	}

	// 公告开关标识
	public static String getCouponNoticeId(Context ctx) {
		return getString(ctx, KEY_COUPON_NOTICE_ID);
	}

	public static boolean isCouponNoticeOpen(Context ctx) {
		return getBoolean(ctx, KEY_COUPON_NOTICE_OPEN);
	}

	// 登录标识
	public static int getLastLoginType(Context ctx) {
		// Integer.MIN_VALUE means no login type was ever saved.
		return getInt(ctx, KEY_LAST_LOGIN_TYPE);
	}
	
	public static int getUserCenterMenu(Context ctx) {
		return getInt(ctx, KEY_MENUE_USERCENT);
	}

	public static String getLastLoginThirdId(Context ctx) {
		return getString(ctx, KEY_LAST_LOGIN_FOR_THIRD_ID);
	}

	/**
	 * Set together with the verification code by saveLoginPhone, while setPhoneVerCode can change
	 * the code alone.
	 */
	public static String getLoginPhone(Context ctx) {
		return getString(ctx, KEY_LOGIN_PHONE);
	}

	public static String getPhoneVerCode(Context ctx) {
		return getString(ctx, KEY_PHONE_VERCODE);
	}

	public static String getPhoneH5OrderId(Context ctx) {
		return getString(ctx, KEY_PHONE_H5_ORDERID);
	}

	// 单机游戏数据
	public static String getFirstLoginTime(Context ctx) {
		return getString(ctx, KEY_DANJI_FOIRST_LOGIN_TIME);
	}
	
	public static String getDanjiBbsUrl(Context ctx) {
		return getString(ApiClient.appContext, KEY_DANJI_BBS);
	}

	// 排行榜
	public static Boolean isRankEnabled(Context ctx) {
		// Boxes the boolean; with nothing saved the rank switch reads as true.
		return getBoolean(ctx, KEY_IS_RANK);
	}

	// save
	public static void saveString(Context context, String key, String value) {
		// Unlike the getters, a null context throws NullPointerException here; commit() blocks
		// until the value is written.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
															   Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
															   Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
															   Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * Two separate commits, so the phone is already stored before the code is written.
	 */
	public static void saveLoginPhone(Context context, String phone,
									  String verCode) {
		saveString(context, KEY_LOGIN_PHONE, phone);
		saveString(context, KEY_PHONE_VERCODE, verCode);
	}

	public static void setPhoneH5OrderId(Context context, String phoneH5OrderId) {
		saveString(context, KEY_PHONE_H5_ORDERID, phoneH5OrderId);
	}
	
	/**
	 * A null context is skipped here, unlike the save helpers. Blanks six string keys and sets two
	 * counters to 0, one commit each, so later getInt calls on those keys return 0 instead of
	 * Integer.MIN_VALUE.
	 */
	public static void clearCache(Context context){
		if(context != null){
			saveString(context, KEY_GAME_ZONE_URL_ADDRESS, "");
			saveString(context, GameLoginResponse.KEY_Z, "");
			saveString(context, KEY_USER_CENTRY_URL_ADDRESS, "");
			saveString(context, KEY_MESSAGE_URL, "");
			saveString(context, KEY_WXSTORE_URL, "");
			saveString(context, KEY_NEW_URL, "");
			
			saveInt(context, KEY_MESSAAGE_IS_NOT_READ, 0);
			saveInt(context, KEY_WX_EWM, 0);
		}
	}

	/**
	 * 设置排行榜开关
	 */
	public static void setRankEnabled(Context context, boolean enable) {
		// Stores the switch that isRankEnabled reads; an unset value reads as true.
		saveBoolean(context, KEY_IS_RANK, enable);
	}

	public static void setCouponNoticeId(Context context, String couponNoticeId) {
		saveString(context, KEY_COUPON_NOTICE_ID, couponNoticeId);
	}

	public static void setCouponNoticeOpen(Context context,
										   boolean isCouponNoticeOpen) {
		// Read by isCouponNoticeOpen, which gives true if this was never called.
		saveBoolean(context, KEY_COUPON_NOTICE_OPEN, isCouponNoticeOpen);
	}

	public static void setLastLoginType(Context context, int lastLoginType) {
		saveInt(context, KEY_LAST_LOGIN_TYPE, lastLoginType);
	}

	public static void setLastLoginThirdId(Context context,
										   String lastLoginThirdId) {
		saveString(context, KEY_LAST_LOGIN_FOR_THIRD_ID, lastLoginThirdId);
	}

	public static void setGameUrl(Context ctx, String gameUrl) {
		saveString(ctx, GameLoginResponse.KEY_G, gameUrl);
	}

	public static void setDanjiFirstLoginTime(Context context,
											  String foirstLoginTime) {
		saveString(context, KEY_DANJI_FOIRST_LOGIN_TIME, foirstLoginTime);
	}

	public static void setPhoneVerCode(Context context, String phoneVercode) {
		saveString(context, KEY_PHONE_VERCODE, phoneVercode);
	}

	public static void setBindMobileTips(Context context, boolean open) {
		saveBoolean(context, KEY_BIND_MOBILE_TIPS, open);
	}
	
	/**
	 * GameLoginResponse.parseJson calls this with the banner URL, which is "" unless it began with
	 * "http".
	 */
	public static void setPrivateUrl(Context ctx, String url) {
		saveString(ctx, KEY_PRIVATE_URL, url);
	}
	
	/**
	 * Gets "1" when the response omits "bc".
	 */
	public static void setRegisterSwitch(Context ctx, String reSwitch){
		saveString(ctx, KEY_REGESITER_SWITCH, reSwitch);
	}
	
}
