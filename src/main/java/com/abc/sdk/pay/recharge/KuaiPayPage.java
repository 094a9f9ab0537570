/*
 * Handles one payment detail page from the confirm click to the final result. After validateMoney
 * passes, onClick shows a waiting dialog and starts OrderTask, which fills a new PayRequest from
 * cpPayment, chargeInfo, the typed amount and any selected coupon and posts it through ApiClient.
 * handleResult then ends in one of three ways: an immediate success report to pay when the pay
 * amount is zero, a WebViewActivity on the server's pay URL, or an error toast. The web page
 * answers through messageHandler, which reuses the orderId stored from the response and the
 * payOrder built for the request.
 */
package com.abc.sdk.pay.recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.WebViewActivity;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.utils.ResUtil;

 public class KuaiPayPage extends PayDetailPage implements View.OnClickListener {

	/**
	 * Order id from the most recent accepted response; messageHandler copies it into its
	 * ChargeResult.
	 */
	private String orderId;

	public KuaiPayPage(PayActivity paramPayActivity, int paramInt) {
		super(paramPayActivity, paramInt);
	}

	/**
	 * The parent page calls this hook; here it only attaches the click listeners.
	 */
	@Override
	public void initView() {
		initViews();
	}

	/**
	 * doInBackground returns requestOrder's string, and onPostExecute hands it to handleResult as
	 * a String.
	 */
	class OrderTask extends BackgroundTask {

		protected String requestOrder() {
			// Any previous request is dropped so each attempt sends only the current values.
			if (KuaiPayPage.this.payOrder != null)
				KuaiPayPage.this.payOrder = null;
			KuaiPayPage.this.payOrder = new PayRequest();
			KuaiPayPage.this.payOrder.setOrderNo(KuaiPayPage.this.cpPayment.getOrderNo());
			KuaiPayPage.this.payOrder.setPayType(KuaiPayPage.this.chargeInfo.getPaymentId());
			KuaiPayPage.this.payOrder.setServerId(KuaiPayPage.this.cpPayment.getServerId());
			KuaiPayPage.this.payOrder.setRoleId(KuaiPayPage.this.cpPayment.getRoleId());
			KuaiPayPage.this.payOrder.setSubject(KuaiPayPage.this.cpPayment.getSubject());
			// The amount text must parse as a double; onClick only starts this task after
			// validateMoney succeeds.
			KuaiPayPage.this.payOrder.setAmount(Double
					.parseDouble(KuaiPayPage.this.moneyEdit.getText().toString()));
			KuaiPayPage.this.payOrder.setExtra(KuaiPayPage.this.cpPayment.getExtra());
			// The coupon's paymentId becomes the channel only when a coupon is selected.
			if (KuaiPayPage.this.selectedCoupon != null)
				KuaiPayPage.this.payOrder.setChannel(KuaiPayPage.this.selectedCoupon.getPaymentId());
			Logger.logDebug("获取支付列表");
			return ApiClient.getInstance(KuaiPayPage.this.activity)
					.getNonCardOrderNo(KuaiPayPage.this.payOrder);
		}

		/**
		 * The toast text defaults to the localized network failure and is replaced only by a
		 * non-empty server message; success paths return before the toast.
		 */
		protected void handleResult(String paramString) {
			WaitingDialogs.dismissDialog(KuaiPayPage.this.dialog);
			String str = KuaiPayPage.this.activity.getResources().getString(
					ResUtil.getStringId(
							KuaiPayPage.this.activity, "abc_pay_pay_network_fail"));
			// A blank response skips parsing and shows the network-failure text.
			if (!StringUtil.isBlank(paramString)) {
				BaseResult localBaseResult = (BaseResult) JsonParser
						.parseObject(BaseResult.class, paramString);
				// Code 0 means accepted; the same JSON is parsed a second time as a
				// ChargeResponse, and its order id is stored before either branch below.
				if ((localBaseResult != null) && (localBaseResult.code == 0)) {
					ChargeResponse localChargeResponse = (ChargeResponse) JsonParser
							.parseNamedObject(ChargeResponse.class, paramString);
					Logger.logDebug(localChargeResponse);
					KuaiPayPage localKuaiPayPage = KuaiPayPage.this;
					localKuaiPayPage.orderId = localChargeResponse.getOrderId();
					// Only a pay amount of 0 completes here, with status "0" and true passed to
					// pay. A non-zero amount always goes on to the pay URL, whatever extraInfo
					// says.
					if (Double.parseDouble(KuaiPayPage.this.getPayMoney())  == 0.0D) {
						ChargeResult localChargeResult = new ChargeResult();
						localChargeResult.setOrderId(KuaiPayPage.this.orderId);
						localChargeResult
								.setPaymentId(KuaiPayPage.this.chargeInfo.getPaymentId());
						localChargeResult.setStatusCode("0");
						KuaiPayPage.this.pay(KuaiPayPage.this.payOrder,
								localChargeResult, Boolean.valueOf(true));
						// Inside the zero-amount case, extraInfo "success" adds a toast with the
						// abc_pay_success_des_virtual text.
						if (localChargeResponse.getExtraInfo().equals("success")) {
							Toast.makeText(KuaiPayPage.this.activity,
									ResourceHelper2.getString(KuaiPayPage.this.activity,
											ResUtil.getStringId(
													KuaiPayPage.this.activity,
													"abc_pay_success_des_virtual")), 0)
									.show();
						}
						return;
					}
					// A non-blank pay URL is opened in WebViewActivity with messageHandler, so the
					// page's result returns to this page.
					String str1 = localChargeResponse.getPayUrl();
					if (!StringUtil.isBlank(str1)) {
						WebViewActivity.launch(KuaiPayPage.this.activity,
								KuaiPayPage.this.messageHandler, 1,
								str1, KuaiPayPage.this.cpPayment.getChannel());
						return;
					}
				}
				// Reached when the code is non-zero, parsing fails or the pay URL is blank.
				if ((localBaseResult != null)
						&& (localBaseResult.message != null)
						&& (localBaseResult.message.length() != 0))
					str = localBaseResult.message;
			}

			KuaiPayPage.this.showToast(str);
		}

		protected Object doInBackground() {
			return requestOrder();
		}

		public Activity getOwnerActivity() {
			return KuaiPayPage.this.activity;
		}

		protected void onCancelled() {
		}

		protected void onPostExecute(Object paramObject) {
			handleResult((String) paramObject);
		}
	}

	public void initViews() {
		confirmButton.setOnClickListener(this);
		chargeMoneyIcon.setOnClickListener(this);
	}

	/**
	 * Views are matched by resource name at click time. The confirm button starts an order, the
	 * charge-money icon opens the amount dialog, and any other view does nothing.
	 */
	public void onClick(View paramView) {
		int i = paramView.getId();
		if (i == ResUtil.getId(
				activity, "abc_paydetail_confirm")) {
			if (validateMoney()) {
				dialog = WaitingDialogs
						.createWaitingDialog(activity);
				// Each confirm starts its own task; the waiting dialog made just above is closed
				// in handleResult.
				new KuaiPayPage.OrderTask().execute();
			}
		} else if (i == ResUtil.getId(
				activity, "abc_pay_chargemoney")){
			showAmountDialog();
		}

	}

	// Receives the payment result reported by the web view page
	private Handler messageHandler = new Handler() {
		// Calls toString on Message.obj, so a null obj would throw. The text "success", ignoring
		// case, maps to status "0" and true; anything else maps to "-1" and false, with the text
		// kept as desc.
		public void handleMessage(Message paramAnonymousMessage) {
			Logger.logDebug(paramAnonymousMessage.obj.toString());
			Boolean boolean1 = Boolean.valueOf(false);
			ChargeResult localChargeResult = new ChargeResult();
			localChargeResult.setOrderId(KuaiPayPage.this.orderId);
			localChargeResult.setPaymentId(KuaiPayPage.this.chargeInfo.getPaymentId());
			String result = paramAnonymousMessage.obj.toString();
			localChargeResult.setDesc(result);
			if (result.equalsIgnoreCase("success")) {
				boolean1 = Boolean.valueOf(true);
				localChargeResult.setStatusCode("0");
			} else {
				localChargeResult.setStatusCode("-1");
			}

			KuaiPayPage.this.pay(KuaiPayPage.this.payOrder,
					localChargeResult, boolean1);
		}
	};
}
