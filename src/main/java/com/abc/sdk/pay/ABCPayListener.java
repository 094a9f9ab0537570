package com.abc.sdk.pay;

import com.abc.sdk.RealNameInfo;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;

/**
 * 支付结果回调接口
 *
 */
public interface ABCPayListener{

	/**
	 * 支付结果回调
	 * 
	 * @param callbackInfo 游戏服务器回调信息
	 */
	public void onPayFinish(PayCallbackInfo callbackInfo,RealNameInfo info);
}
