/*
 * Holds a login outcome handed to ILoginCallback: user identity, VIP flag, server timestamp, sign
 * string, anti-addiction flag, phone number, client OS and real-name info. Unset numeric fields
 * default to MIN_VALUE sentinels. The single constructor assigns every field from its arguments.
 */
package com.abc.sdk;

/**
 * 登录结果.
 *
 */
public class LoginResult {
	
	/**
	 * The values antiAddiction takes.
	 */
	public static final int ANTIADDICTION_STATUS_MUST = 1;
	public static final int ANTIADDICTION_STATUS_NO_NEED = 0;
	
	/**
	 * The values clientOS takes; the field defaults to "ANDROID".
	 */
	public static final String CLIENTOS_TYPE_ANDROID = "ANDROID";
	public static final String CLIENTOS_TYPE_IOS = "IOS";

	/**
	 * 用户 id
	 */
	public String userId = null;
	/**
	 * 用户名
	 */
	public String userName = null;
	/**
	 * 是否 VIP 用户
	 */
	public int isVIP = Integer.MIN_VALUE;
	/**
	 * 支持的费用
	 */
	public String supportSmsPrices = null;
	/**
	 * 系统时间
	 */
	public long timestamp = Long.MIN_VALUE;
	/**
	 * 登录合法性、完整性校验串
	 */
	public String sign = null;
	/**
	 * 是否需要防沉迷.
	 */
	public int antiAddiction = 0;
	/**
	 * 手机登录模式下绑定的手机号码
	 */
	public String phoneNumber = null;

	/**
	 * 当前操作系统的表示
	 */
	public String clientOS = "ANDROID";
	
	/**
	 * 实名信息
	 */
	public RealNameInfo realNameInfo = null; 
	
	public LoginResult(String userId, String userName, int isVIP,
			String supportSmsPrices, long timestamp, String sign, 
			String phoneNumber, String clientOS, int antiAddiction, RealNameInfo realNameInfo) {
		// Every argument is copied as given, so passing null for clientOS overrides the "ANDROID"
		// default.
		init(userId, userName, isVIP, supportSmsPrices, timestamp, sign, 
				phoneNumber, clientOS, antiAddiction, realNameInfo);
	}

	private void init(String userId, String userName, int isVIP,
			String supportSmsPrices, long timestamp, String sign, 
			String phoneNumber, String clientOS, int antiAddiction, RealNameInfo realNameInfo) {
		this.userId = userId;
		this.userName = userName;
		this.isVIP = isVIP;
		this.supportSmsPrices = supportSmsPrices;
		this.timestamp = timestamp;
		this.sign = sign;
		this.antiAddiction = antiAddiction;
		this.phoneNumber = phoneNumber;
		this.clientOS = clientOS;
		this.realNameInfo = realNameInfo;
	}
	
	@Override
	public String toString() {
		// realNameInfo is appended after the closing parenthesis, and a null value prints as
		// "null". phoneNumber and clientOS are not included.
		String s = "LoginResult(userId="+userId
			+",userName="+userName
			+",isVIP="+isVIP
			+",supportSmsPrices="+supportSmsPrices
			+",timestamp="+timestamp
			+",sign="+sign
			+",antiAddiction="+antiAddiction
			+")" 
			+realNameInfo;
		return s;
	}
	
}
