/*
 * Runs a QQ wallet payment inside a payment detail page. refresh wires the click listeners, and
 * when no QQ app id is set or the installed mobile QQ cannot handle the pay API, it swaps the page
 * to its cannot-pay layout. A confirm click leads to startPay, which asks the server for an order
 * on a background task. It then either reports a zero-amount payment straight through pay or hands
 * a filled PayApi request to QQ, and failures end in a toast.
 */
package com.abc.sdk.pay.qqpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.common.task.PayToastUtil;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.utils.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QqPayDialog extends PayDetailPage implements View.OnClickListener {
	private BackgroundTask<String> payTask;
	IOpenApi openApi;
	// 充值窗口
	public QqPayDialog(PayActivity activity, int chargeType) {
		super(activity,chargeType);
		// The instance is bound to the app id the activity holds at construction time; refresh and
		// the result handler both use this same instance.
		openApi = OpenApiFactory.getInstance(activity, activity.qqAppId);
	}

	// 判断QQ钱包支付是否可用
	@Override
	public void refresh() {
		initViews();
		// All three checks must pass. An empty or null app id short-circuits before QQ is queried.
		// On failure every payment-related layout is hidden, including the coupon areas and the
		// help text.
		if (!((activity.qqAppId != null && !activity.qqAppId.equals(""))
				&& openApi.isMobileQQInstalled()
				&& openApi.isMobileQQSupportApi("pay"))) {
			cannotPayLayout.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.GONE);
			helpText.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			couponInfoLayout.setVisibility(View.GONE);
		}
	}
    public void initViews(){
    	confirmButton.setOnClickListener(this);
        chargeMoneyIcon.setOnClickListener(this);
    }
	void startPay() {
			if (validateMoney()) {
				try {
					
					// Parsed on the UI thread, so "12.5" is stored as 12.5 while a non-numeric
					// entry such as "abc" throws NumberFormatException here and lands in the catch
					// below with the not-format toast.
					activity.qqPayMoney = Double.parseDouble(moneyEdit.getText().toString());
					
					// The task owns the whole server round trip: doInBackground builds and sends
					// the order, and onPostExecute routes the JSON reply to handleResult.
					payTask = new BackgroundTask() {
						
						private String requestPay() {
							if (payOrder!= null) {
								payOrder = null;
							}
							// A fresh request is built on each attempt from the caller's payment
							// data, and it is also published on activity.qqPay.
							payOrder = new PayRequest();
							payOrder.setExtra(cpPayment.getExtra());
							payOrder.setPayType(chargeId);
							payOrder.setServerId(cpPayment.getServerId());
							payOrder.setRoleId(cpPayment.getRoleId());
							payOrder.setOrderNo(cpPayment.getOrderNo());
							payOrder.setSubject(cpPayment.getNotifyUrl());
							payOrder.setQuota(cpPayment.getQuota());
							// The amount field is read again here, inside the task, rather than
							// reusing the value parsed above.
							payOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
							// Without a selected coupon the channel is left unset.
							if (selectedCoupon != null) {
								payOrder.setChannel(selectedCoupon.getPaymentId());
							}
							activity.qqPay = payOrder;
							return ApiClient.getInstance(activity).getNonCardOrderNo(payOrder);
						}

						@Override
						protected void onCancelled() {
						}

						@Override
						public Activity getOwnerActivity() {
							return activity;
						}

						@Override
						protected Object doInBackground() {
							return requestPay();
						}

						@Override
				    	protected void onPostExecute(Object payOrderResult) {
				    		handleResult((String)payOrderResult);
				    	}
						
						private void handleResult(String json){
							// The default message is the network-failure string. It is replaced
							// only by a non-empty server message, and it is shown when the reply
							// is blank or unparsable, the code is non-zero, or the built request
							// fails checkParams.
							WaitingDialogs.dismissDialog(dialog);
							String fail = activity.getResources().getString(
									ResUtil.getStringId(activity, "abc_pay_pay_network_fail"));
							if (!StringUtil.isBlank(json)) {
								BaseResult result = JsonParser.parseObject(BaseResult.class, json);
								if (result != null && result.code == 0) {
									ChargeResponse chargeResponse = JsonParser.parseNamedObject(ChargeResponse.class, json);
									if (chargeResponse != null) {
										// 实付金额为0时直接显示支付结果
										if (Double.parseDouble(getPayMoney()) == 0.0) {
											ChargeResult chargeResult = new ChargeResult();
											chargeResult.setOrderId(chargeResponse.getOrderId());
											chargeResult.setPaymentId(chargeInfo.getPaymentId());
											chargeResult.setStatusCode("0");
											pay(payOrder, chargeResult, true);
											return;
										}
										// channelInfo carries the wallet parameters as JSON, and
										// they are copied field by field into PayApi. serialNumber
										// is the server order id and the callback scheme is
										// qwallet plus the app id, e.g. app id 123 gives
										// qwallet123.
										ShougyConfig shougyConfig = JsonParser.parseObject(ShougyConfig.class,
												chargeResponse.getChannelInfo());
										Logger.logDebug(chargeResponse);
										activity.qqOrderId = chargeResponse.getOrderId();
										PayApi req = new PayApi();
										req.appId = activity.qqAppId;
										req.serialNumber = chargeResponse.getOrderId();
										req.callbackScheme = "qwallet" + activity.qqAppId;
										req.tokenId = shougyConfig.tokenId;
										req.pubAcc = shougyConfig.pubAcc;
										req.pubAccHint = shougyConfig.pubAccHint;
										req.nonce = shougyConfig.nonce;
										req.timeStamp = shougyConfig.timeStamp;
										req.bargainorId = shougyConfig.bargainorId;
										req.sig = shougyConfig.sig;
										req.sigType = shougyConfig.sigType;
										// Only a request that passes the QQ library's own
										// parameter check is sent, and the early return skips the
										// failure toast.
										if (req.checkParams()) {
											Logger.logErrorText("param is right!");
											openApi.execApi(req);
											return;
										}
									}
								}
								if (result != null && result.message != null
										&& result.message.length() != 0) {
									fail = result.message;
								}
							}
							showToast(fail);
						}
						
			      };
					// The task starts before the waiting dialog is created; cancelling that dialog
					// calls cancel(true) on the task.
					payTask.execute();
					dialog = WaitingDialogs.createCancelableWaitingDialog(
							activity, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									if (payTask != null) {
										payTask.cancel(true);
									}
								}
							});
				} catch (Exception e) {
					// This catch covers the parse and task setup above; anything thrown later
					// inside the task's callbacks runs outside this try.
					e.printStackTrace();
					PayToastUtil.showToast(activity, activity.getResources().
									getString(ResUtil.getStringId(activity, "abc_pay_paymoney_not_format")));
					return;
				}
			}
		}
	
	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		// Ids are resolved by resource name at runtime, and clicks on any other view are ignored.
		if (btnId == ResUtil.getId(activity, "abc_pay_chargemoney")) {
			showAmountDialog();
		} else if (btnId == ResUtil.getId(activity, "abc_paydetail_confirm")) {
			startPay();
		} 
	}
}
