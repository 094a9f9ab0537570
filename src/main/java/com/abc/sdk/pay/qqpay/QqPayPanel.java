/*
 * Builds a standalone QQ wallet payment panel. getView2 picks the charge entry whose payment id
 * equals chargeType, inflates the layout and lets initViews show either the pay form or a
 * cannot-pay notice, depending on the QQ app id and the installed mobile QQ. The amount field
 * starts at the caller's amount and may be locked; the arrow opens a picker of preset amounts and
 * the pay button runs startPay. startPay validates the text, requests an order from the server in
 * a BackgroundTask, then fills a PayApi from the reply and launches it through IOpenApi, showing a
 * toast on any failure.
 */
package com.abc.sdk.pay.qqpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.PayPanel;
import com.abc.sdk.pay.common.task.PayToastUtil;
import com.abc.sdk.pay.common.entity.ChargeLists;
import com.abc.sdk.pay.common.entity.ChargeParams;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.AmountDialog;
import com.abc.sdk.utils.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QqPayPanel extends PayPanel implements View.OnClickListener {
	protected View rootView;

	private PayActivity activity;
	private Context context;
	private LayoutInflater inflater;
	private ImageView downArrowView = null;
	private ImageView moneyIcon = null;
	private EditText moneyEdit = null;
	private Button payButton = null;
	/**
	 * Set by getView2 to the first charge whose payment id matches chargeType; it stays null when
	 * none matches, which hides the reminder.
	 */
	private ChargeLists selectedCharge;
	/**
	 * Replaced on each payment attempt and also published as activity.qqPay.
	 */
	private PayRequest qqPayInfo = null;
	private LinearLayout cannotPayLayout, canPayLayout;
	private RelativeLayout reminderLayout = null;
	private TextView helpInfoView = null;

	private Dialog loadingDialog; // 获取支付参数窗口
	/**
	 * Held so the loading dialog's cancel listener can cancel the running request.
	 */
	private BackgroundTask<String> payTask;
	private int chargeType;
	/**
	 * The caller's payment data, taken from the activity at construction. It supplies the initial
	 * amount, the lock rule and the order fields.
	 */
	private ChargeParams payment;
	IOpenApi openApi;

	public QqPayPanel(PayActivity activity, int chargeType) {
		this.activity = activity;
		this.chargeType = chargeType;
		// Views are inflated with the base context, and onClick resolves ids against it too.
		context = activity.getBaseContext();
		inflater = LayoutInflater.from(context);
		this.chargeType = chargeType;
		// Bound to the app id the activity holds now; initViews and the result handler use this
		// same instance.
		openApi = OpenApiFactory.getInstance(activity, activity.qqAppId);
		payment = activity.cppayment;
	}

	private void initViews() {
		cannotPayLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(
				activity, "abc_cannot_pay_ll"));
		canPayLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(
				activity, "abc_can_pay_ll"));

		// The pay form is shown only when the app id is non-empty, mobile QQ is installed and it
		// supports the pay API; otherwise the cannot-pay notice replaces it.
		if ((activity.qqAppId != null && !activity.qqAppId.equals(""))
				&& openApi.isMobileQQInstalled()
				&& openApi.isMobileQQSupportApi("pay")) {
			canPayLayout.setVisibility(View.VISIBLE);
			cannotPayLayout.setVisibility(View.GONE);
		} else {
			canPayLayout.setVisibility(View.GONE);
			cannotPayLayout.setVisibility(View.VISIBLE);
		}

		downArrowView = (ImageView) rootView.findViewById(ResUtil.getId(
				activity, "abc_wpay_downarrow_img"));
		downArrowView.setOnClickListener(this);

		moneyIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity,
				"abc_wpay_money_img"));
		moneyEdit = (EditText) rootView.findViewById(ResUtil.getId(activity,
				"abc_wpay_money_et"));
		// focusListener is a field initializer, so it already exists when initViews runs after
		// construction.
		moneyEdit.setOnFocusChangeListener(focusListener); // 焦点改变监听器
		// 设置充值金额的初始值,初始值为传过来的值
		moneyEdit.setText("" + payment.getAmount());
		// 判断充值金额是否可以编辑
		if (payment.getAmount() != 0 && payment.getPayType() != 0) {
			// 不可编辑
			moneyEdit.setEnabled(false);
			// The picker arrow is disabled along with the field, so neither typing nor presets can
			// change a fixed amount. An amount of 0 or a pay type of 0 leaves both usable.
			downArrowView.setClickable(false);
		}
		payButton = (Button) rootView.findViewById(ResUtil.getId(activity,
				"abc_weixin_pay_btn"));
		payButton.setOnClickListener(this);

		// 初始化充值提醒
		reminderLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(
				activity, "abc_yyspay_reminder"));
		// 初始化充值详细信息
		helpInfoView = (TextView) rootView.findViewById(ResUtil.getId(activity,
				"abc_yys_help_info"));
		// 有充值信息时显示
		if (selectedCharge != null
				&& (selectedCharge.getHelpInfo() != null && !"".equals(selectedCharge
						.getHelpInfo()))) {
			// Help text is treated as HTML, so markup in the charge's help info is rendered rather
			// than shown literally.
			reminderLayout.setVisibility(View.VISIBLE);
			helpInfoView.setText(Html.fromHtml(selectedCharge.getHelpInfo()));
		} else {
			reminderLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public View getView2() {
		// The first match wins. A fresh root view is inflated on every call, so all views and
		// listeners are rebuilt each time.
		for (ChargeLists charge : activity.chargeLists) {
			if (charge.getPaymentId() == chargeType) {
				selectedCharge = charge;
				break;
			}
		}
		rootView = inflater.inflate(
				ResUtil.getLayoutId(activity, "abc_weixin_pay_view"), null);
		initViews();
		return rootView;
	}

	// 充值金额获取焦点时改变背景
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Swaps the amount icon's background between the selected and normal drawables as the
			// field gains or loses focus.
			if (hasFocus) {
				moneyIcon
						.setBackgroundDrawable(activity.getResources()
								.getDrawable(
										ResUtil.getDrawableId(activity,
												"abc_pay_money_bg_sel")));
			} else {
				moneyIcon.setBackgroundDrawable(activity.getResources()
						.getDrawable(
								ResUtil.getDrawableId(activity,
										"abc_pay_money_bg")));
			}
		}
	};

	public void signPayApi(PayApi req)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException {
		// Builds the string to sign from appId, bargainorId, nonce, pubAcc (written with an empty
		// value) and tokenId, in that order, as key=value pairs joined by &. It then writes the
		// Base64 HMAC-SHA1 of that string, without line breaks, into req.sig and sets req.sigType
		// to match.
		StringBuilder builder = new StringBuilder();
		builder.append("appId=").append(req.appId);
		builder.append("&bargainorId=").append(req.bargainorId);
		builder.append("&nonce=").append(req.nonce);
		builder.append("&pubAcc=").append("");
		builder.append("&tokenId=").append(req.tokenId);
		byte[] sigKeyBytes = "APP_KEY_PLACEHOLDER&".getBytes("UTF-8");
		SecretKeySpec signKey = new SecretKeySpec(sigKeyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signKey);
		req.sig = Base64.encodeToString(
				mac.doFinal(builder.toString().getBytes("UTF-8")),
				Base64.NO_WRAP);
		req.sigType = "HMAC-SHA1";
	}

	protected void showToast(String message) {
		PayToastUtil.showToast(activity, message);
	}

	/**
	 * Nothing to refresh here; availability and the amount are set up in initViews each time
	 * getView2 builds the view.
	 */
	@Override
	public void refresh() {
	}

	/**
	 * Checks stop at the first failure. Empty text shows the not-null toast, text that
	 * StringUtil.isShortNumber rejects shows the not-format toast, and only text passing both
	 * returns true.
	 */
	public boolean isAmountValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(getAmountText())) {
			PayToastUtil.showToast(
					activity,
					activity.getResources()
							.getString(
									ResUtil.getStringId(activity,
											"abc_pay_paymoney_not_null")));
		} else if (!StringUtil.isShortNumber(getAmountText())) {
			PayToastUtil.showToast(
					activity,
					activity.getResources()
							.getString(
									ResUtil.getStringId(activity,
											"abc_pay_paymoney_not_format")));
		} else {
			valid = true;
		}
		return valid;
	}

	protected String getAmountText() {
		return moneyEdit.getText().toString();
	}

	/*
	 * 填入预设的充值金额
	 */
	protected void showAmountPicker() {
		// feeCode is a comma-separated list. Each entry is trimmed and loses its last two
		// characters, so "600, 1000" offers 6 and 10. When no entries result, e.g. for a null
		// feeCode, the not-select toast shows instead of the picker.
		List<String> amountList = new ArrayList<String>();
		String amounts = selectedCharge.getFeeCode();
		if (amounts != null) {
			String[] amountSec = amounts.split(",");
			if (amountSec != null) {
				for (String amount : amountSec) {
					amountList
							.add(amount.trim().substring(0,
									amount.trim().length() - 2));
				}
			}
		}
		if (amountList.size() == 0) {
			showToast(activity.getResources().getString(
					ResUtil.getStringId(activity, "abc_pay_amount_not_select")));
		} else {
			new AmountDialog(activity, amountList, moneyEdit).show();
		}
	}

	void startPay() {
		if (isAmountValid()) {
			try {
				// Parsed once on the UI thread and captured as final, so the request uses this
				// value even if the field changes while the task runs. A NumberFormatException
				// lands in the catch below.
				final double amount= Double.parseDouble(getAmountText());
		
				// The background step builds a PayRequest from the caller's payment data with no
				// coupon channel, publishes it on activity.qqPay and asks ApiClient for an order;
				// handleResult receives the reply.
				payTask = new BackgroundTask() {

					private String requestPay() {
						if (qqPayInfo != null) {
							qqPayInfo = null;
						}
						qqPayInfo = new PayRequest();
						qqPayInfo.setExtra(payment.getExtra());
						qqPayInfo.setPayType(chargeType);
						qqPayInfo.setServerId(payment.getServerId());
						qqPayInfo.setRoleId(payment.getRoleId());
						qqPayInfo.setOrderNo(payment.getOrderNo());
						qqPayInfo.setSubject(payment.getNotifyUrl());
						qqPayInfo.setQuota(payment.getQuota());
						qqPayInfo.setAmount(amount);
						activity.qqPay = qqPayInfo;
						ApiClient apiclient = ApiClient
								.getInstance(activity);
						return apiclient.getNonCardOrderNo(qqPayInfo);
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
						handleResult((String) payOrderResult);
					}

					private void handleResult(String json) {
						// 跳转QQ钱包支付界面
						WaitingDialogs.dismissDialog(loadingDialog);
						// Failure text defaults to the network-fail string and is replaced only by
						// a non-empty server message. It is shown whenever the reply is blank or
						// unparsable, the code is non-zero, or the built request fails
						// checkParams.
						String fail = activity
								.getResources()
								.getString(
										ResUtil.getStringId(activity,
												"abc_pay_pay_network_fail"));
						if (!StringUtil.isBlank(json)) {
							// 获取所有数据
							BaseResult result = JsonParser.parseObject(
									BaseResult.class, json);
							if (result != null && result.code == 0) {
								// 获取部分数据
								ChargeResponse chargeResponse = JsonParser
										.parseNamedObject(ChargeResponse.class,
												json);
								if (chargeResponse != null) {
									// 分析QQ钱包支付的参数
									ShougyConfig shougyConfig = JsonParser
											.parseObject(ShougyConfig.class,
													chargeResponse
															.getChannelInfo());
									Logger.logDebug(chargeResponse);
									// The order id is stored on the activity before the wallet is
									// launched.
									activity.qqOrderId=chargeResponse.getOrderId();
									// 向QQ钱包支付发送请求
									PayApi req = new PayApi();
									req.appId = activity.qqAppId;
									req.serialNumber =chargeResponse.getOrderId();
									req.callbackScheme="qwallet"+activity.qqAppId;
									req.tokenId = shougyConfig.tokenId;
									req.pubAcc = shougyConfig.pubAcc;
									req.pubAccHint = shougyConfig.pubAccHint;
									req.nonce = shougyConfig.nonce;
									req.timeStamp = shougyConfig.timeStamp;
									req.bargainorId = shougyConfig.bargainorId;
									req.sig = shougyConfig.sig;
									req.sigType = shougyConfig.sigType;
									// The request is sent only after the QQ library's own
									// parameter check passes, and the early return skips the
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

				// The task starts first and the loading dialog is created right after; cancelling
				// that dialog calls cancel(true) on this task.
				payTask.execute();
				loadingDialog = WaitingDialogs.createCancelableWaitingDialog(
						activity, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								if (payTask != null) {
									payTask.cancel(true);
								}
							}
						});
			} catch (Exception e) {
				// Covers only the parse and task setup; exceptions raised later in the task's
				// callbacks are not caught here.
				e.printStackTrace();
				PayToastUtil.showToast(
						activity,
						activity.getResources()
								.getString(
										ResUtil.getStringId(activity,
												"abc_pay_paymoney_not_format")));
				return;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are looked up by resource name, and clicks on any other view do nothing.
		if (id == ResUtil.getId(context, "abc_wpay_downarrow_img")) {
			showAmountPicker();
		} else if (id == ResUtil.getId(context, "abc_weixin_pay_btn")) {
			startPay();
		}
	}

}
