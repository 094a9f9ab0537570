/*
 * Routes payment requests to the shared CSSuperSDKSDK singleton and reports every method name as
 * supported.
 */
package com.soldetix.supersdk;

import android.util.Log;

import com.ly.sdk.IPay;
import com.ly.sdk.PayParams;

public class CSSuperSDKPay implements IPay {

	@Override
	public boolean isSupportMethod(String paramString) {
		return true;
	}

	@Override
	public void pay(PayParams paramPayParams) {
		Log.e("U8SDK", "开始支付");
		CSSuperSDKSDK.getInstance().pay(paramPayParams);

	}

}
