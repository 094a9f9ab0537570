/*
 * Numeric pay-type constants, plus a builder for the list of types the device environment allows.
 * getEnabledPayTypes reads flag fields on DeviceInfo.DeviceEnvFlags when it runs and builds a new
 * list each call, so later flag changes show up in the next call. ChargeLists compares its payment
 * id with PAY_TYPE_22.
 */
package com.abc.sdk.pay.common.entity;

import java.util.ArrayList;
import java.util.List;

import com.abc.sdk.common.entity.DeviceInfo;

public class PayTypes {
	public static final int PAY_TYPE_3 = 3;
	public static final int PAY_TYPE_6 = 6;
	public static final int PAY_TYPE_7 = 7;
	public static final int PAY_TYPE_13 = 13;
	public static final int PAY_TYPE_14 = 14;
	public static final int PAY_TYPE_17 = 17;
	public static final int PAY_TYPE_21 = 21;
	public static final int PAY_TYPE_22 = 22; // 微信支付
	public static final int PAY_TYPE_23 = 23;
	public static final int PAY_TYPE_25 = 25;
	public static final int PAY_TYPE_26 = 26;
	public static final int PAY_TYPE_28 = 28;
	public static final int PAY_TYPE_70 = 70;
	public static final int PAY_TYPE_80 = 80;
	public static final int PAY_TYPE_222 = 222;
	public static final int PAY_TYPE_223 = 223;
	public static final int PAY_TYPE_123 = 123;
	
	/**
	 * The list follows the order of the checks, not numeric order. For example, with only FLAG_9
	 * and FLAG_11 nonzero the result is [22, 3, 6, 7]. With all checked flags at zero the result
	 * is an empty list, never null. No type is added twice, since each constant appears in one
	 * branch only.
	 */
	public static List<Integer> getEnabledPayTypes(){
		List<Integer> list = new ArrayList<Integer>();
		
		if (DeviceInfo.DeviceEnvFlags.FLAG_6 != 0){
			list.add(PAY_TYPE_13);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_7 != 0){
			list.add(PAY_TYPE_14);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_11 != 0){
			list.add(PAY_TYPE_22);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_21 != 0){
			list.add(PAY_TYPE_23);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_10 != 0){
			list.add(PAY_TYPE_21);
		}
		// This one flag enables three types at once.
		if (DeviceInfo.DeviceEnvFlags.FLAG_9 != 0){
			list.add(PAY_TYPE_3);
			list.add(PAY_TYPE_6);
			list.add(PAY_TYPE_7);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_12 != 0){
			list.add(PAY_TYPE_25);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_13 != 0){
			list.add(PAY_TYPE_26);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_15 != 0){
			list.add(PAY_TYPE_28);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_18 != 0){
			list.add(PAY_TYPE_70);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_19 != 0){
			list.add(PAY_TYPE_80);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_23 != 0) {
			list.add(PAY_TYPE_222);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_24 != 0) {
			list.add(PAY_TYPE_223);
		}
		if (DeviceInfo.DeviceEnvFlags.FLAG_5 != 0) {
			list.add(PAY_TYPE_123);
		}
		
		
		return list;
	}

}
