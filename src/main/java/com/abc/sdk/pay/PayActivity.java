/*
 * Runs the in-app payment screen. The static start method stores the result listener and launches
 * this activity with the order fields as intent extras. onCreate copies those extras into a
 * ChargeParams and a ChargeStyle, shows a cancelable waiting dialog and runs PayListTask to fetch
 * the payment methods in the background. handlePayList parses the JSON reply and keeps only the
 * methods the device enables; it sets up the QQ open API when method 70 is present, then builds
 * the list screen, tries a one-click carrier charge for type 2, or shows an error panel. Results
 * from QQ arrive through onNewIntent and onOpenResponse; WeChat results arrive as a broadcast that
 * is forwarded to the current right-hand panel.
 */
package com.abc.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.AnalyticsRegistry;
import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.RealNameManager;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.views.TermsView;
import com.abc.sdk.pay.common.task.PayPollTask;
import com.abc.sdk.pay.common.entity.ChargeLists;
import com.abc.sdk.pay.common.entity.ChargeParams;
import com.abc.sdk.pay.common.entity.ChargeResponseEnvelope;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.ChargeStyle;
import com.abc.sdk.pay.common.entity.ChargeStyleResp;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.pay.common.entity.PayDetail;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.entity.PayTypes;
import com.abc.sdk.pay.common.entity.TelecomPay;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.pay.common.views.PayDialog;
import com.abc.sdk.pay.common.views.PayListView;
import com.abc.sdk.pay.weixin.WeixinPayView;
import com.abc.sdk.utils.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PayActivity extends BaseActivity implements View.OnClickListener, IOpenApiListener {
	public static final String EXTRA_SERVERID = "serverId";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SERVER = "server";
	public static final String EXTRA_ROLEID = "roleId";
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_PROPSID = "propsId";
	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	public static final String EXTRA_LISTENER = "listener";
	public static final String EXTRA_YUNWA = "yunwa";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CHARGERESOURCE = "chargeSource";
	/**
	 * Only a suffix: onCreate prepends the package name, so each host app listens on its own
	 * action string.
	 */
	public static final String WEIXIN_RESULT_RECEVIED = ".COM.JSKJ.SDK.ACTION.WEIXIN_RECEIVED";
	/**
	 * 腾讯财付需要的变量
	 */
	public String qqAppId;
	/**
	 * qqOrderId, qqPayMoney and qqPay are read by onOpenResponse to build the ChargeResult, the
	 * poll task and the success callback, so they must be set before a QQ payment returns.
	 */
	public String qqOrderId = null;
	public double qqPayMoney = 0;
	public PayRequest qqPay = null;
	private Context mContext;
	private ImageView backIv;
	/**
	 * Kept in a field so the waiting dialog's cancel listener can cancel the running list request.
	 */
	private PayListTask payListTask;
	/**
	 * Set by replaceRight; WeixinReceiver casts it to WeixinPayView to deliver WeChat results.
	 */
	protected PayPanel mCurrentView;
	public ChargeParams cppayment;
	/**
	 * Holds whichever waiting dialog is current; onCreate, showWaitingDialog and startDoYysPay
	 * reassign it, and each dismissal acts on the latest reference.
	 */
	public Dialog dialog;
	/**
	 * Holds only the device-supported methods after handlePayList; success_fast_pay_first iterates
	 * it, which is safe only because it is called after this is assigned.
	 */
	public ChargeLists[] chargeLists;
	
	public String helpInfo;
	/**
	 * Kept in a field so the cancel listener of the charge waiting dialog can reach the task.
	 */
	public BackgroundTask<ChargeResponseEnvelope> getOrderIdSyncTask = null;
	public PayDetail couponList[];
	/**
	 * Integer.MIN_VALUE marks a missing extra; types 1 and 2 enable a customized price, and type 2
	 * also starts the one-click carrier path.
	 */
	int type = Integer.MIN_VALUE;
	

	/**
	 * Filled by the real-name callback in success and passed to the listener with each result; it
	 * stays null if verification never ran.
	 */
	private RealNameInfo chargeRealNameInfo;
	/**
	 * Static, so it is set by start before the activity exists and is shared by every instance; a
	 * later start call replaces it.
	 */
	private static ABCPayListener listener;
	/**
	 * 渠道名称
	 */
	private TextView titleTv;
	private LinearLayout leftLl;
	private LinearLayout rightLl;
	/**
	 * 充值列表
	 */
	private ChargeStyle chargeStyle;
	/**
	 * Set when the user cancels the loading dialog so that a late list response is ignored in
	 * handlePayList.
	 */
	private boolean isCancelDialog = false;

	/**
	 * Overlay views shown one at a time in singleGameContentView; only the top of the stack is
	 * attached.
	 */
	private Stack<BaseView> vStack = new Stack<BaseView>();

	private WeixinReceiver weixinreceiveBroadCast = new WeixinReceiver();

	private IOpenApi openApi = null;
	PayDialog successDialog;
	private RelativeLayout singleGameContentView = null;

	/**
	 * Calls initView first, so any earlier content is replaced before the error panel is revealed
	 * with the given text.
	 */
	private void fail(String failInfo) {
		initView();
		LinearLayout error = (LinearLayout) findViewById(ResUtil.getId(mContext, "abc_pay_list_error"));
		TextView errorView = (TextView) findViewById(ResUtil.getId(mContext, "abc_pay_error"));
		error.setVisibility(View.VISIBLE);
		errorView.setText(failInfo);
	}

	/**
	 * Keeps the entries whose payment id is in PayTypes.getEnabledPayTypes(), in their original
	 * order; for example ids [70, 25, 99] with 25 and 70 enabled give [70, 25]. Null or empty
	 * input returns null, while input with no match returns an empty array, so callers must check
	 * both.
	 */
	private ChargeLists[] getSupportChargeLists(ChargeLists[] list) {
		ChargeLists[] payLists = null;
		if (list == null || list.length == 0) {
			return null;
		} else {
			ArrayList<ChargeLists> chargeListsArray = new ArrayList<ChargeLists>();
			List<Integer> availablePayType = PayTypes.getEnabledPayTypes();
			for (int i = 0; i < list.length; i++) {
				if (availablePayType.contains(list[i].getPaymentId())) {
					chargeListsArray.add(list[i]);
				}
			}
			payLists = chargeListsArray.toArray(new ChargeLists[chargeListsArray.size()]);
		}
		return payLists;
	}

	/**
	 * Reads the title from cppayment, so cppayment must already be built; onCreate builds it
	 * before PayListTask can call this.
	 */
	private void initView() {
		setContentView(ResUtil.getLayoutId(mContext, "abc_pay_activity"));
		titleTv = (TextView) findViewById(ResUtil.getId(mContext, "abc_pay_title"));
		
		titleTv.setText(cppayment.getChannel());
		backIv = (ImageView) findViewById(ResUtil.getId(mContext, "abc_pay_back"));
		leftLl = (LinearLayout) findViewById(ResUtil.getId(mContext, "left"));
		rightLl = (LinearLayout) findViewById(ResUtil.getId(mContext, "right"));
		backIv.setOnClickListener(this);
		
		// This container hosts the views managed by pushViewToStack and popViewFromStack.
		singleGameContentView = (RelativeLayout) findViewById(ResUtil.getId(mContext, "abc_dt_img_l"));
	}


	/**
	 * The listener is stored statically because it cannot travel in the intent.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
	 */
	public static void start(Context context, String serverId, String server, String roleId, String role, String propsId, int money, String title, String callBackInfo, int type, int chargeSource, ABCPayListener listener) {
		Intent intent = new Intent();
		PayActivity.listener =  listener;
		intent.putExtra(EXTRA_SERVER, server);
		intent.putExtra(EXTRA_SERVERID, serverId);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_ROLE, role);
		intent.putExtra(EXTRA_PROPSID, propsId);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_CALLBACKINFO, callBackInfo);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CHARGERESOURCE, chargeSource);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);
	}
	
	
	/**
	 * Saves the session token first, so it is stored before the activity and its API requests
	 * start.
	 */
	public static void start(Context context, String sessionToken, String serverId, String server, String roleId, String role, String propsId, int money, String title, String callBackInfo, int type, int chargeSource, ABCPayListener listener) {
		SdkSession.saveSessionToken(context, sessionToken);
		start(context, serverId, server, roleId, role, propsId, money, title, callBackInfo, type, chargeSource, listener);
	}

	/**
	 * Builds the method list in the left column and then, when needed, starts the real-name check
	 * for payment. The payment screen stays open while the check runs.
	 */
	private void success() {
		initView();
		PayListView page = new PayListView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		leftLl.addView(page.getView2(), layoutParams);
		final RealNameSwitch realNameSwitch = new RealNameSwitch();
		realNameSwitch.load(getBaseContext());
		String chargeUrl=SdkPreferences.getChargeRealNameUrl(PayActivity.this);
		// Real-name verification runs only when a non-blank charge URL is stored and the switch
		// type is not NOT_NEED.
		if (chargeUrl != null && !chargeUrl.trim().equals("") && RealNameSwitch.RealNameType.NOT_NEED != realNameSwitch.getRealNameType2()) {
			RealNameManager.getInstance().startChargeRealName(this, chargeUrl, new RealNameManager.RealNameCallback() {

				@Override
				public void onResult(boolean isSuccess, RealNameInfo info) {
					chargeRealNameInfo=info;
					// Only the MUST type blocks payment: a failed check then reports status -1
					// with money 0 and closes the screen, while other types keep the screen open
					// with whatever info was returned.
					if (!isSuccess&&RealNameSwitch.RealNameType.MUST == realNameSwitch.getRealNameType2()) {
						PayCallbackInfo callbackInfo = new PayCallbackInfo();
						callbackInfo.statusCode = -1;
						callbackInfo.money = 0;
						callbackInfo.desc = getResources().getString(ResUtil.getStringId(mContext, "abc_pay_fail"));
						if (listener != null) {
							listener.onPayFinish(callbackInfo,null);
							AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
						}
						finish();
					}
				}
			});
		}
	}


	/**
	 * @param callbackInfo
	 *            游戏服务器回调给用户的参数
	 */
	public void callback(final PayCallbackInfo callbackInfo) {
		// Shows a result dialog and reports to the listener only when the user taps it, so the
		// activity stays open until then.
		WaitingDialogs.dismissDialog(dialog);
		successDialog = new PayDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				successDialog.cancel();
				if (listener != null) {
					listener.onPayFinish(callbackInfo, chargeRealNameInfo);
					AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
				}
				finish();

			}
		});
		// A dialog cannot be shown on a finishing activity, so in that case the result is reported
		// at once and no dialog appears.
		if(!isFinishing())
			successDialog.show();
		else{
			if (listener != null) {
				listener.onPayFinish(callbackInfo, chargeRealNameInfo);
				AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
			}
		}
	}

	/**
	 * @param callbackInfo
	 *            游戏服务器回调给用户的参数
	 */
	public void callbackNotHint(PayCallbackInfo callbackInfo) {
		// Reports the result without a dialog and closes the screen.
		WaitingDialogs.dismissDialog(dialog);
		if (listener != null) {
			listener.onPayFinish(callbackInfo, chargeRealNameInfo);
			AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
		}
		finish();
	}

	/**
	 * @param callbackInfo
	 *            游戏服务器回调给用户的参数
	 */
	public void callbackSmsFastPay(PayCallbackInfo callbackInfo) {
		// Reports the result but neither dismisses the waiting dialog nor finishes, so the screen
		// stays open afterwards.
		if (listener != null) {
			listener.onPayFinish(callbackInfo, chargeRealNameInfo);
			AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
		}
	}

	@Override
	public void cancelWaitingDialog() {
		WaitingDialogs.dismissDialog(dialog);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		try {
			PayDetailPage view = (PayDetailPage) mCurrentView;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// If a TermsView is on top, back only pops it. Otherwise it reports a cancel (status -1,
		// money 0) and finishes; dialog cancel listeners and charge failures also route through
		// here.
		synchronized (this) {
			if(vStack != null && vStack.size() > 0 && vStack.peek() instanceof TermsView){
				popViewFromStack();
			}else{
				PayCallbackInfo callbackInfo = new PayCallbackInfo();
				callbackInfo.statusCode = -1;
				callbackInfo.money = 0;
				callbackInfo.desc = getResources().getString(ResUtil.getStringId(mContext, "abc_pay_fail"));
				if (listener != null) {
					listener.onPayFinish(callbackInfo, chargeRealNameInfo);
					AnalyticsRegistry.purchaseAll(callbackInfo.statusCode == 0, (float)callbackInfo.money);
				}
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(mContext, "abc_pay_back")) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which initView calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		Intent intent = getIntent();
		vStack.clear();
		chargeStyle = new ChargeStyle();
		cppayment = new ChargeParams();
		cppayment.setNotifyUrl(intent.getStringExtra(EXTRA_SERVERID));
		cppayment.setRoleId(intent.getStringExtra(EXTRA_ROLEID));
		cppayment.setSubject(intent.getStringExtra(EXTRA_PROPSID));
		int money = intent.getIntExtra(EXTRA_MONEY, 0);
		// A missing or non-positive amount becomes 50; for example money 0 gives amount 50. The
		// customized price below still uses the raw value, so it is skipped in that case.
		cppayment.setAmount(money > 0 ? money : 50);
		cppayment.setChannel(intent.getStringExtra(EXTRA_TITLE));
		cppayment.setOrderNo(intent.getStringExtra(EXTRA_SERVER));
		cppayment.setServerId(intent.getStringExtra(EXTRA_ROLE));
		cppayment.setExtra(intent.getStringExtra(EXTRA_CALLBACKINFO));
		cppayment.setQuota(intent.getIntExtra(EXTRA_YUNWA, 0));
		type = intent.getIntExtra(EXTRA_TYPE, Integer.MIN_VALUE);
		cppayment.setPayType(type);
		if (type == 1 || type == 2) {
			if (money > 0) {
				chargeStyle.setCustomizedPrice(money);
				chargeStyle.setTelecomPayPropsId(intent.getStringExtra(EXTRA_PROPSID));
			}
		}
		chargeStyle.setServerId(intent.getStringExtra(EXTRA_SERVERID));
		chargeStyle.setRoleId(intent.getStringExtra(EXTRA_ROLEID));
		chargeStyle.setChargeSource(intent.getIntExtra(EXTRA_CHARGERESOURCE, 0));
		// Cancelling the loading dialog sets the ignore flag, cancels the list request and exits
		// through onBackPressed, which reports a cancel.
		dialog =WaitingDialogs.createCancelableWaitingDialog(mContext, new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				PayActivity.this.isCancelDialog = true;
				payListTask.cancel(true);
				PayActivity.this.onBackPressed();
			}
		});
		// Started after the dialog exists, because handlePayList dismisses it.
		payListTask = new PayListTask();
		payListTask.execute();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getPackageName() + WEIXIN_RESULT_RECEVIED);
		// On Android 13 and later, a dynamic receiver must declare whether it is exported;
		// NOT_EXPORTED limits delivery to broadcasts the system allows from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(weixinreceiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(weixinreceiveBroadCast, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver must be unregistered before the
		// activity is destroyed.
		if (weixinreceiveBroadCast != null) {
			unregisterReceiver(weixinreceiveBroadCast);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
		Logger.logErrorText("pay Activity finished ooooooooo");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Updates the stored intent so getIntent returns the newest one; openApi exists only when
		// the list contained method 70, and it parses the QQ return intent and calls
		// onOpenResponse.
		setIntent(intent);
		if (intent != null && openApi != null) {
			openApi.handleIntent(intent, this);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onOpenResponse(BaseResponse baseResponse) {
		Logger.logErrorText(" apiName:" + baseResponse.apiName + " isSucess:" + baseResponse.isSuccess() + " retCode:" + baseResponse.retCode + " retMsg:" + baseResponse.retMsg);
		// Payment id 70 is the same id that handlePayList uses to set up the QQ open API.
		ChargeResult result = new ChargeResult();
		result.setOrderId(qqOrderId);
		result.setPaymentId(70);
		if (baseResponse != null && baseResponse instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) baseResponse;
			// A result counts as success only when the QQ response succeeded and was not paid
			// through WeChat; anything else falls through to the cancel branch.
			if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) {
					result.setStatusCode("0");
					result.setDesc("complete");
					PayCallbackInfo callbackInfo = new PayCallbackInfo();
					callbackInfo.statusCode = 0;
					callbackInfo.money = qqPayMoney;
					callbackInfo.desc = getResources().getString(ResUtil.getStringId(this, "abc_pay_success_des"));
					// The poll task starts on both branches with the ChargeResult built here.
					new PayPollTask(this, qqPay, result).start();
					this.callback(callbackInfo);
					return;
			}
		}
		result.setDesc("cancel");
		result.setStatusCode("-1");
		showToastMsg(getResources().getString(ResUtil.getStringId(this, "abc_pay_fail")));
		new PayPollTask(this, qqPay, result).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void popViewFromStack() {
		if (null != vStack && vStack.size() > 0) {
			vStack.pop();
			singleGameContentView.removeAllViews();
			if (vStack.size() > 0) {
				singleGameContentView.addView(vStack.peek());
			}
		}
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {

	}

	@Override
	public void pushViewToStack(BaseView view) {
		if (null != vStack) {
			vStack.add(view);
			singleGameContentView.removeAllViews();
			singleGameContentView.addView(view);
		}
	}

	/**
	 * Records the panel as mCurrentView, the reference WeixinReceiver uses, then replaces the
	 * right column with it.
	 */
	public void replaceRight(PayPanel view) {
		mCurrentView = view;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rightLl.removeAllViews();
		rightLl.addView(view.getView2(), layoutParams);
	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		titleTv.setVisibility(visibility);
		if (desc != null) {
			titleTv.setText(desc);
		}
	}

	@Override
	public void setTitleStep1Content(String message) {

	}

	@Override
	public void setTitleStep2Content(String message) {

	}

	@Override
	public void showBottomBar(boolean isShow) {

	}

	@Override
	public void showLogoBar(int visibility) {

	}

	@Override
	public void showMenuDeal(int button, int visibility) {

	}

	@Override
	public void showMenuItems(int tab, int visibility) {

	}

	@Override
	public void showTitileCloseButton(boolean show) {

	}

	@Override
	public void showTitleBar(boolean isShow) {

	}

	@Override
	public void showTitleSteps(int id, int visibility) {

	}

	@Override
	public void showToastMsg(final String txt) {
		// Posted to the UI thread so background tasks and callbacks can call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PayActivity.this, txt, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showWaitingDialog() {
		// Overwrites the dialog reference, so a dialog shown earlier can no longer be dismissed
		// through this field.
		dialog = WaitingDialogs.createWaitingDialog(this);
	}

	/**
	 * Requests a carrier charge in the background for the given TelecomPay and payment type. When
	 * finish is true, a network failure, a server message or a user cancel also exits through
	 * onBackPressed.
	 */
	public void startDoYysPay(final TelecomPay telecomPay, final int payType, final boolean finish) {
		Logger.logError("Start to do YYS payment");
		getOrderIdSyncTask = new BackgroundTask() {
 			@Override protected Object doInBackground() {
 	 			return requestCharge();
 			}

			protected void handleCharge(ChargeResponseEnvelope resEnvelope) {
				WaitingDialogs.dismissDialog(dialog);
				// A null envelope means the request produced no response, which is shown as a
				// network error.
				if (resEnvelope == null) {
					showToastMsg(ResourceHelper2.getString(mContext, ResUtil.getStringId(mContext, "abc_netwrok_error")));
					if (finish) {
						onBackPressed();
					}
					return;
				}
				// Code 0 ends here without a toast or exit.
				if (resEnvelope.code == 0) {
					String respId = resEnvelope.chargeRespId;
					// a successful order needs no further handling here
					if (respId != null && !"".equals(respId) && payType != 25 && payType != 26 && payType == 28) {
					}
					return;
				}
				// A failure with no message is dropped silently and does not exit even when finish
				// is true.
				if (resEnvelope.message == null || "".equals(resEnvelope.message)) {
					return;
				}
				showToastMsg(resEnvelope.message);
				if (finish) {
					onBackPressed();
				}
			}

			// Built on the background thread inside requestCharge.
			PayRequest dToken = null;

			// Fills the request from cppayment but takes the amount from the chosen TelecomPay.
			protected ChargeResponseEnvelope requestCharge() {
				dToken = new PayRequest();
				dToken.setExtra(cppayment.getExtra());
				dToken.setPayType(payType);
				dToken.setServerId(cppayment.getServerId());
				dToken.setRoleId(cppayment.getRoleId());
				dToken.setOrderNo(cppayment.getOrderNo());
				dToken.setSubject(cppayment.getNotifyUrl());
				dToken.setAmount(telecomPay.money);
				dToken.setQuota(cppayment.getQuota());
				return ApiClient.getInstance(mContext).doYysCharge2(dToken, telecomPay);
			}

			@Override
			public Activity getOwnerActivity() {
				return PayActivity.this;
			}

			@Override
			protected void onCancelled() {
				Logger.logError("Getting orderid cancelled.");
			}

			@Override protected void onPostExecute(Object result) {
				handleCharge((ChargeResponseEnvelope) result);
			}
		};
		getOrderIdSyncTask.execute();
		// The dialog is created after execute(); handleCharge dismisses whatever the dialog field
		// holds at completion.
		dialog= WaitingDialogs.createCancelableWaitingDialog(this, new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				if (getOrderIdSyncTask != null) {
					getOrderIdSyncTask.cancel(true);
					if (finish) {
						onBackPressed();
					}
				}
			}
		});
	}

	/**
	 * Fetches the raw JSON payment list off the UI thread and handles it in onPostExecute on the
	 * UI thread.
	 */
	class PayListTask extends BackgroundTask {

		@Override protected Object doInBackground() {
			return getPayList();
		}
		
		protected String getPayList() {
			Logger.logDebug("获取支付列表");
			return ApiClient.getInstance(PayActivity.this.mContext).getPayList(chargeStyle);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		public Activity getOwnerActivity() {
			return PayActivity.this;
		}

		@Override protected void onPostExecute(Object result) {
			handlePayList((String) result);
		}

		/**
		 * The reply is first parsed as a BaseResult for its code. Only code 0 with a non-blank
		 * charge list goes on to filtering, and only a non-empty supported list avoids the error
		 * panel.
		 */
		protected void handlePayList(String result) {
			WaitingDialogs.dismissDialog(dialog);
			// After a user cancel, the activity is already exiting, so the result is dropped.
			if (isCancelDialog) {
				return;
			}
			// Starts with the generic failure text; a non-zero code with a non-empty server
			// message replaces it.
			StringBuffer message = new StringBuffer(PayActivity.this.mContext.getResources().getString(ResUtil.getStringId(PayActivity.this.mContext, "abc_pay_paylist_fail")));
			if (!StringUtil.isBlank(result)) {
				BaseResult baseResult = (BaseResult) JsonParser.parseObject(BaseResult.class, result);
				if (baseResult != null && baseResult.code == 0) {
					ChargeStyleResp resp = (ChargeStyleResp) JsonParser.parseNamedObject(ChargeStyleResp.class, result);
					if (resp != null && !StringUtil.isBlank(resp.getChargeLists())) {
						helpInfo=resp.getHelpInfo();
						Logger.logError(resp.getChargeLists());
						ChargeLists[] arrays = (ChargeLists[]) JsonParser.parseArray(ChargeLists.class, resp.getChargeLists());
						ChargeLists[] supportLists = getSupportChargeLists(arrays);
						couponList = (PayDetail[]) JsonParser.parseArray(PayDetail.class, resp.getCouponLists());
						if (supportLists != null && supportLists.length != 0) {
							if (PayActivity.this != null) {
								chargeLists = supportLists;
								// QQ payment needs the open API set up with its app key
								for (int i = 0; i < chargeLists.length; i++) {
									if (70 == chargeLists[i].getPaymentId()) {
										qqAppId = chargeLists[i].getAppKey();
										openApi = OpenApiFactory.getInstance(PayActivity.this, qqAppId);
										// Lets the open API process the intent that launched the
										// activity, which may already carry a QQ result.
										openApi.handleIntent(getIntent(), PayActivity.this);
									}
								}
								// Type 2 tries the one-click carrier path first; every other type
								// shows the normal list.
								if (type == 2) {
									success_fast_pay_first();
								} else {
									success();
								}
								return;
							}
						}
					}
				}
				if(baseResult != null){
					if(baseResult.code != 0)
						if(baseResult.message != null &&  baseResult.message.length() != 0){
						message.delete(0, message.length());
						message.append(baseResult.message);
					}
				}
			}
			// Reached on a blank reply, a parse failure, a non-zero code or an empty supported
			// list.
			fail(message.toString());
		}
	}

	/**
	 * Forwards the APP_SIGN and RESULT extras to the current panel. When that panel is not a
	 * WeixinPayView or is null, the exception is caught and only logged.
	 */
	private class WeixinReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sessionId = intent.getExtras().getString("APP_SIGN");
			int resultCode = intent.getExtras().getInt("RESULT");
			try {
				Logger.logErrorText("=======WeixinReceiveBroadCast========resultCode:" + resultCode);
				((WeixinPayView) mCurrentView).onPayResult(resultCode, sessionId);
			} catch (Exception e) {
				Logger.logErrorText("not weinxinPayView");
			}
		}

	}

	/**
	 * Scans for carrier ids 25, 26 or 28. The last match sets payType, and the first TelecomPay of
	 * a later match overwrites one found earlier; for example [25 with [A], 28 with none] gives
	 * type 28 with A.
	 */
	void success_fast_pay_first() {
		int payType = Integer.MIN_VALUE;
		TelecomPay availablePay = null;
		for (ChargeLists pay : chargeLists) {
			int typeTemp = pay.getPaymentId();
			if (typeTemp == 25 || typeTemp == 26 || typeTemp == 28) {
				payType = typeTemp;
				if (pay.telecomPays != null && pay.telecomPays.size() > 0) {
					availablePay = pay.telecomPays.get(0);
				}
			}
		}
		// Both a carrier type and a TelecomPay are needed; otherwise the normal list is shown.
		if (payType != Integer.MIN_VALUE && availablePay != null) {
			// 支持一键支付
			startDoYysPay(availablePay, payType,true);
		} else {
			success();
		}
	}

}
