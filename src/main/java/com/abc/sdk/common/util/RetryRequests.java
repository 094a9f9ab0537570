/*
 * Starts background threads that repeat an ApiClient call until it reports code 0 or the attempts
 * run out. Attempts run back to back with no delay. The final result is discarded, so callers
 * learn nothing of the outcome.
 */
package com.abc.sdk.common.util;

import android.content.Context;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.common.entity.PayRequest;

public class RetryRequests {

	/**
	 * 在后台线程中校验用户，最多尝试三次
	 * 
	 * @param context
	 */
	public static void refreshSession(final Context context) {
		new Thread() {
			public void run() {
				int retryTimes = 3;
				BaseResult result = null;
				while (retryTimes > 0) {
					result = ApiClient.getInstance(context).validateUser();
					if (result != null && result.code == 0) {
						break;
					}
					retryTimes--;
				}
			}
		}.start();
	}

	/**
	 * 在后台线程中提交订单信息，最多尝试两次
	 * 
	 * @param context
	 * @param subject
	 * @param orderId
	 * @param roleId
	 * @param serverId
	 * @param extra
	 */
	public static void submitOrder(Context context, String subject,
			String orderId, String roleId, String serverId, String extra) {
		// The application context is captured so the thread does not hold the caller's activity.
		// The request is built on the calling thread, and a null extra becomes an empty string.
		final Context appContext = context.getApplicationContext();
		final PayRequest request = new PayRequest();
		request.setExtra(extra == null ? "" : extra);
		request.setServerId(serverId);
		request.setRoleId(roleId);
		request.setOrderNo(orderId);
		request.setSubject(subject);

		new Thread() {
			public void run() {
				int retryTimes = 2;
				BaseResult result = null;
				while (retryTimes > 0) {
					result = ApiClient.getInstance(appContext).recordUserRole(
							request);
					if (result != null && result.code == 0) {
						break;
					}
					retryTimes--;
				}
			}
		}.start();
	}
}
