package com.abc.sdk.pay.common.task;

import android.content.Context;

import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.utils.ResUtil;

/**
 * Short toasts for the pay pages; safe to call from any thread, the toast is posted to the main
 * looper.
 */
public class PayToastUtil {

	public static void show(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showToast(Context context, String msg) {
		// Null or empty text shows nothing, so callers may pass an unchecked message.
		if (context == null || msg == null || "".equals(msg)) {
			return;
		}
		ResourceHelper2.showToast(context, msg);
	}

	/**
	 * Tells the user the charge result is being confirmed with the server (the same text for every
	 * pay type).
	 */
	public static void showPayToast(Context context, int payType) {
		if (context == null) {
			return;
		}
		// The text is looked up by name at run time, so a renamed resource fails only when this
		// runs.
		showToast(context, ResourceHelper2.getString(context,
				ResUtil.getStringId(context, "abc_pay_result_confirming")));
	}
}
