/*
 * A plain holder for the outcome of a payment: its status code, the amount and a description, all
 * printed by toString.
 */
package com.abc.sdk.pay.common.entity;

/**
 * 支付结果回调信息: statusCode 0 成功, -1 失败.
 */
public class PayCallbackInfo {

	public int statusCode;
	public double money;
	public String desc;

	public PayCallbackInfo() {
	}

	@Override
	public String toString() {
		return "PayCallbackInfo [statusCode=" + statusCode + ", money=" + money + ", desc=" + desc + "]";
	}
}
