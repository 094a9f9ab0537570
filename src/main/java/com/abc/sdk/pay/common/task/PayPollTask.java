/*
 * Background thread that reports a charge result to the server and retries until it is accepted.
 * Build it with a context, a PayRequest and a ChargeResult, and optionally a TelecomPay, then
 * start it. run shows a toast once and then loops over report attempts.
 */
package com.abc.sdk.pay.common.task;

import android.content.Context;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.entity.TelecomPay;

public class PayPollTask extends Thread {

	private PayRequest payInfo;
	private ChargeResult chargeResult;
	/**
	 * Stays null when the three-argument constructor is used, and is passed to ApiClient as it is.
	 */
	private TelecomPay telecomPay;
	private Context context;

	public PayPollTask(Context context, PayRequest Info, ChargeResult chargeRes) {
		payInfo = Info;
		chargeResult = chargeRes;
		this.context = context;
	}

	public PayPollTask(Context context, PayRequest Info, ChargeResult chargeRes,
					   TelecomPay telecomPay) {
		payInfo = Info;
		chargeResult = chargeRes;
		this.telecomPay = telecomPay;
		this.context = context;
	}

	@Override
	public void run() {
		boolean isFinish = false;
		int sendCount = 0;
		PayToastUtil.showPayToast(context, payInfo.getPayType());
		// report the charge result, retrying once a minute up to five times
		while (!isFinish) {
			String response = ApiClient.getInstance(context).returnChargeResult(payInfo, chargeResult, telecomPay);
			BaseResult base = JsonParser.parseObject(BaseResult.class, response); 
			// Success requires a response that parses to a non-null BaseResult with code 0. A
			// response that fails to parse counts as a failure.
			if (base != null && base.code == 0) {
				isFinish = true;
			} else {
				try {
					// 60,000 ms. An interrupt is caught, the attempt still counts, and the loop
					// goes on.
					Thread.sleep(1000 * 60 * 1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendCount++;
				// The fifth failure ends the loop, so there are at most five requests. Each
				// failure, including the last, is followed by a one-minute wait, about five
				// minutes in all.
				if (sendCount == 5) {
					isFinish = true;
				}
			}
		}
	}

}
