/*
 * Holds a user's real-name data: age, birthday, verify time, ID number, card type, oversea flag,
 * verify status and anti-addiction and phone-binding flags. Defaults are age -1, card type 0 and
 * verify status 1.
 */
package com.abc.sdk;

/**
 * 用户实名信息.
 *
 */
public class RealNameInfo {

	/**
	 * The values cardType takes; its default of 0 equals CARDTYPE_SFZ.
	 */
	public static final int CARDTYPE_SFZ = 0;
	public static final int CARDTYPE_CHZ = 1;
	public static final int CARDTYPE_OHZ = 2;
	public static final int CARDTYPE_OTH = 3;

	/**
	 * The values verifyStatus takes; its default of 1 equals VERIFYRESULT_UNVERIFYED.
	 */
	public static final int VERIFYRESULT_UNVERIFYED = 1;
	public static final int VERIFYRESULT_EFFECTIVE = 2;
	public static final int VERIFYRESULT_INVALID = 3;

	/**
	 * 用户年龄
	 */
	public int age = -1;

	/**
	 * 用户生日
	 */
	public String birthday = "";
	
	public String verifyTime = "";

	/**
	 * 客户身份证号码
	 */
	public String personId = null;

	/**
	 * 证件类型
	 */
	public int cardType = 0;
	
	/**
	 * 是否是海外用户
	 */
	public boolean overseaUser = false;
	
	/**
	 * 实名认证状态.
	 */
	public int verifyStatus = 1;

	public int isAntiAddiction = 0;

	/**
	 * 是否绑定了手机号.
	 */
	public boolean isBindTel = false;

	@Override
	public String toString() {
		// verifyStatus, isAntiAddiction and isBindTel are not included in the text.
		String s = "RealNameInfo(age=" + age 
				+ ",birthday=" + birthday 
				+ ",verifyTime=" + verifyTime 
				+ ",personId=" + personId 
				+ ",cardType=" + cardType 
				+ ",overseaUser=" + overseaUser 
				+ ")";
		return s;
	}

}
