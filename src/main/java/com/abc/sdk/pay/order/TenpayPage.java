/*
 * Handles one payment detail page from the confirm click to the final result. When validateMoney
 * passes, onClick shows a waiting dialog and runs OrderTask, which builds a PayRequest from the
 * inherited cpPayment, chargeInfo, amount field and optional coupon and sends it through
 * ApiClient. handleResult then does one of three things: it reports success straight to pay, opens
 * WebViewActivity on the returned pay URL, or shows an error toast. The web page reports back
 * through messageHandler. orderId is set from the response before the web view is launched, so the
 * handler's ChargeResult carries that order.
 */
package com.abc.sdk.pay.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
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

 public class TenpayPage extends PayDetailPage implements View.OnClickListener {

	/**
	 * Server order id for the latest request; written in handleResult and copied into every
	 * ChargeResult built afterwards.
	 */
	private String orderId;

	public TenpayPage(PayActivity paramPayActivity, int paramInt) {
		super(paramPayActivity, paramInt);
	}

	/**
	 * Called by the parent page; its only job here is wiring the click listeners.
	 */
	@Override
	public void initView() {
		initViews();
	}

	/**
	 * doInBackground returns requestOrder's string, and onPostExecute casts it back to String for
	 * handleResult.
	 */
	class OrderTask extends BackgroundTask {

		protected String requestOrder() {
			// Starts each attempt from a fresh PayRequest so fields set by an earlier attempt,
			// such as the channel, do not carry over.
			if (TenpayPage.this.payOrder != null)
				TenpayPage.this.payOrder = null;
			TenpayPage.this.payOrder = new PayRequest();
			TenpayPage.this.payOrder.setOrderNo(TenpayPage.this.cpPayment.getOrderNo());
			TenpayPage.this.payOrder.setPayType(TenpayPage.this.chargeInfo.getPaymentId());
			TenpayPage.this.payOrder.setServerId(TenpayPage.this.cpPayment.getServerId());
			TenpayPage.this.payOrder.setRoleId(TenpayPage.this.cpPayment.getRoleId());
			TenpayPage.this.payOrder.setSubject(TenpayPage.this.cpPayment.getSubject());
			// parseDouble throws on non-numeric text, so this relies on validateMoney having
			// passed in onClick before the task was started.
			TenpayPage.this.payOrder.setAmount(Double
					.parseDouble(TenpayPage.this.moneyEdit.getText().toString()));
			TenpayPage.this.payOrder.setExtra(TenpayPage.this.cpPayment.getExtra());
			// The channel is only set when a coupon is chosen; without one it is left at the
			// PayRequest default.
			if (TenpayPage.this.selectedCoupon != null)
				TenpayPage.this.payOrder.setChannel(TenpayPage.this.selectedCoupon.getPaymentId());
			Logger.logDebug("获取支付列表");
			return ApiClient.getInstance(TenpayPage.this.activity)
					.getNonCardOrderNo(TenpayPage.this.payOrder);
		}

		/**
		 * Starts from the localized network-failure text and replaces it only with a non-empty
		 * server message; every path that does not return early ends in that toast.
		 */
		protected void handleResult(String paramString) {
			WaitingDialogs.dismissDialog(TenpayPage.this.dialog);
			String str = TenpayPage.this.activity.getResources().getString(
					ResUtil.getStringId(
							TenpayPage.this.activity, "abc_pay_pay_network_fail"));
			// A blank response keeps the network-failure text.
			if (!StringUtil.isBlank(paramString)) {
				BaseResult localBaseResult = (BaseResult) JsonParser
						.parseObject(BaseResult.class, paramString);
				// Code 0 means the order was accepted; the same JSON is then parsed again as a
				// ChargeResponse to get the order id, extra info and pay URL.
				if ((localBaseResult != null) && (localBaseResult.code == 0)) {
					ChargeResponse localChargeResponse = (ChargeResponse) JsonParser
							.parseNamedObject(ChargeResponse.class, paramString);
					TenpayPage localTenpayPage;
					if (localChargeResponse != null) {
						Logger.logDebug(localChargeResponse);
						localTenpayPage = TenpayPage.this;
						localTenpayPage.orderId = localChargeResponse.getOrderId();
						// Two cases finish without any web page: a pay amount of 0, or extraInfo
						// equal to "success". Both report status "0" and true to pay.
						if ((Double.parseDouble(TenpayPage.this.getPayMoney()) == 0.0D)
								|| (localChargeResponse.getExtraInfo().equals("success"))) {
							ChargeResult localChargeResult = new ChargeResult();
							localChargeResult.setOrderId(TenpayPage.this.orderId);
							localChargeResult
									.setPaymentId(TenpayPage.this.chargeInfo
											.getPaymentId());
							localChargeResult.setStatusCode("0");
							TenpayPage.this.pay(TenpayPage.this.payOrder,
									localChargeResult, Boolean.valueOf(true));
							// Only the extraInfo "success" case shows the simulated-charge toast;
							// a zero amount finishes silently.
							if (localChargeResponse.getExtraInfo().equals("success")) {
								Toast.makeText(TenpayPage.this.activity,
										"本次交易为模拟充值！", 0)
										.show();
							}
							return;
						}
						// Any other accepted order needs the server's pay URL. messageHandler is
						// passed along so the page can send its result back here.
						String str1 = localChargeResponse.getPayUrl();
						if (!StringUtil.isBlank(str1)) {
							WebViewActivity.launch(TenpayPage.this.activity,
									TenpayPage.this.messageHandler, 1,
									str1, TenpayPage.this.cpPayment.getChannel());
							return;
						}
					}
				}
				// Reached when the code is non-zero, parsing fails, the ChargeResponse is null or
				// the pay URL is blank. A non-empty server message then overrides the default
				// text.
				if ((localBaseResult != null)
						&& (localBaseResult.message != null)
						&& (localBaseResult.message.length() != 0))
					str = localBaseResult.message;
			}

			TenpayPage.this.showToast(str);
		}

		protected Object doInBackground() {
			return requestOrder();
		}

		public Activity getOwnerActivity() {
			return TenpayPage.this.activity;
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
	 * Ids are looked up by resource name on every click. Clicks on any other view are ignored.
	 */
	public void onClick(View paramView) {
		int i = paramView.getId();
		if (i == ResUtil.getId(
				activity, "abc_paydetail_confirm")) {
			if (validateMoney()) {
				dialog = WaitingDialogs
						.createWaitingDialog(activity);
				// A new task runs per confirm click; the dialog created just before is dismissed
				// in handleResult.
				new TenpayPage.OrderTask().execute();
			}
		} else if (i == ResUtil.getId(
				activity, "abc_pay_chargemoney")){
			showAmountDialog();
		}

	}

	// Receives the payment result reported by the web view page
	private Handler messageHandler = new Handler() {
		// Message.obj must be non-null because toString is called on it. Only "success", ignoring
		// case, gives status "0" and true; any other text gives "-1" and false, and the raw text
		// is kept as desc.
		public void handleMessage(Message paramAnonymousMessage) {
			Logger.logDebug(paramAnonymousMessage.obj.toString());
			Boolean boolean1 = Boolean.valueOf(false);
			ChargeResult localChargeResult = new ChargeResult();
			localChargeResult.setOrderId(TenpayPage.this.orderId);
			localChargeResult.setPaymentId(TenpayPage.this.chargeInfo.getPaymentId());
			String result = paramAnonymousMessage.obj.toString();
			localChargeResult.setDesc(result);
			if (result.equalsIgnoreCase("success")) {
				boolean1 = Boolean.valueOf(true);
				localChargeResult.setStatusCode("0");
			} else {
				localChargeResult.setStatusCode("-1");
			}

			TenpayPage.this.pay(TenpayPage.this.payOrder,
					localChargeResult, boolean1);
		}
	};
}
