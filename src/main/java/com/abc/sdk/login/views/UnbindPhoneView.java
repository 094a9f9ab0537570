/*
 * Provides a screen in a BaseActivity view stack for unbinding the account's phone number,
 * optionally as the first step of changing it. The account and phone fields are filled from the
 * session and locked. The user requests a verification code, whose countdown arrives as messages
 * on vcodeHandler, and then submits. Submission validates the username, phone and code in that
 * order, checks the network and runs a background request while the waiting dialog is shown. On
 * success the view pops itself and pushes either BindPhoneView in change-bind mode or a
 * ResultView. Attaching sets the title bar for the current mode, and detaching clears it.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.ConfigResp;
import com.abc.sdk.utils.ResUtil;

public class UnbindPhoneView extends BaseView {
	/**
	 * Code that VerifyCodeSender is asked to tag countdown updates with; vcodeHandler handles only
	 * this code.
	 */
	public  static final int VCODE_MESSAGE_WHAT = 753951;
	private static final int COUNTDOWN_SECONDS = 60;
	/**
	 * Static, so every instance shares it: false while one of these views is attached, true after
	 * it detaches.
	 */
	public static boolean detached =false;
	BaseActivity activity;
	Button submitBtn;
	Button verifyCodeBtn;
	Button extraButton;
	ImageView verifyCodeImage;
	EditText accountEdit;
	EditText phoneEdit;
	EditText verifyCodeEdit;
	BackgroundTask<BaseResult> loginTask;
	private RelativeLayout passLayout; 
	private RelativeLayout userInfoLayout; 
	private RelativeLayout confirmLayout; 
	private LinearLayout unbindDisLayout; 
	/**
	 * True when unbinding is the first of two steps followed by binding a new phone; it changes
	 * the description, the title and the success path.
	 */
	public boolean changeBindMode = false; 
	TextView unbindDescView;
	/**
	 * Cancelled on a successful unbind when non-null.
	 */
	AsyncTask<String, Integer, Integer> pendingTask = null;
	Activity ownerActivity = null;
	/**
	 * Shows the payload's text on the verify button: "0" restores the idle button, and a value
	 * such as "42" shows 42 followed by the get-again suffix. The payload must be non-null.
	 */
	Handler vcodeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == VCODE_MESSAGE_WHAT) {
				String obj = msg.obj.toString();
				if("0".equals(obj)){
					resetVerifyButton();
				}else{
					if(verifyCodeBtn != null){
						verifyCodeBtn.setText(obj + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
					}
				}
			}else{
				super.handleMessage(msg);		
			}
		};
		};
	private VerifyCodeSender verifyCodeSender = null; 
	public UnbindPhoneView(BaseActivity activity, boolean changeBindMode) {
		super(activity, ResUtil.getLayoutId(activity, "abc_unbind_phone_view"));
		this.changeBindMode = changeBindMode;
		this.activity = activity;
		initViews();
	}
	private void initViews(){		
		userInfoLayout = (RelativeLayout)findViewById(ResUtil.getId(activity,"abc_abc_modify_userifo_layout"));
		userInfoLayout.setVisibility(View.VISIBLE);
		passLayout = (RelativeLayout)findViewById(ResUtil.getId(activity,"abc_modify_pass1"));
		passLayout.setVisibility(View.GONE);
		submitBtn = (Button) findViewById(ResUtil.getId(activity,"abc_modify_submit_bt"));
		submitBtn.setOnClickListener(this);
		submitBtn.setText(ResUtil.getStringId(activity,"abc_unbind_title"));
		verifyCodeBtn = (Button) findViewById(ResUtil.getId(activity,"abc_get_verfiy_code_bt"));
		verifyCodeBtn.setOnClickListener(this);
		verifyCodeBtn.setEnabled(true);
		verifyCodeBtn.setSelected(false);
		accountEdit = (EditText) findViewById(ResUtil.getId(activity,"abc_modify_username"));
		// Both fields come from the session and are disabled, so the unbind always applies to the
		// stored account and phone.
		accountEdit.setText(SdkSession.getSessionToken(activity));
		accountEdit.setEnabled(false);
		phoneEdit = (EditText) findViewById(ResUtil.getId(activity,"abc_bind_phonenumber_et"));
		phoneEdit.setText(SdkSession.getSessionStringD(activity));
		phoneEdit.setEnabled(false);
		verifyCodeImage = (ImageView) findViewById(ResUtil.getId(activity,"abc_user_account_info_vcode_img"));
		verifyCodeEdit = (EditText) findViewById(ResUtil.getId(activity,"abc_user_account_info_vcode_et"));
		// Marks the code icon selected while the code field has focus.
		verifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					verifyCodeImage.setSelected(true);
				}else{	
					verifyCodeImage.setSelected(false);
				}
			}
		});
		confirmLayout = (RelativeLayout)findViewById(ResUtil.getId(activity,"abc_abc_pass_new_confirm_layout"));
		confirmLayout.setVisibility(View.GONE);
		unbindDisLayout = (LinearLayout)findViewById(ResUtil.getId(activity,"abc_change_unbind_dis_layout"));		
		unbindDescView = (TextView)findViewById(ResUtil.getId(activity,"abc_change_unbind_dis_msg"));
		// In change-bind mode, every "x" in the description string is replaced with the session
		// phone value.
		if(changeBindMode){
			unbindDisLayout.setVisibility(View.VISIBLE);
			String unbindInfo = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_change_unbind_info"));
			unbindDescView.setText(unbindInfo.replace("x", SdkSession.getSessionStringD(activity)));
		}else{
			unbindDisLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Each check stops at the first failure and shows its message; no request is sent unless all
	 * three inputs pass and the network is up.
	 */
	private void submitUnbind() { 
		final String username = accountEdit.getText().toString().trim();
		String caution = InputValidator.validateUsername(username, getContext());
		if (!caution.equals(InputValidator.OK_RESULT)) {
			activity.showToastMsg(caution);
		} else {
			final String phone = phoneEdit.getText().toString().trim();
			caution = InputValidator.validatePhone(phone, getContext());
			if (!caution.equals(InputValidator.OK_RESULT)) {
				activity.showToastMsg(caution);
			} else {
				final String code = verifyCodeEdit.getText().toString().trim();
				caution = InputValidator.validateVerifyCode(code, getContext());
				if (!caution.equals(InputValidator.OK_RESULT)) {
					activity.showToastMsg(caution);
				} else {
					if (!NetworkUtil.isConnected(getContext())) {
						activity.showToastMsg(ResourceHelper2.getString(
								getContext(),
								ResUtil.getStringId(activity,
										"abc_no_netwrok_connected")));
					} else {

						loginTask = new BackgroundTask() {
							// Request type 2 is sent with the trimmed username, phone and code
							// captured at submit time.
							protected BaseResult runRequest() {
								// 2 = unbind request type
								return ApiClient.getInstance(getContext())
										.bindUnbindPhone(username, phone, code,
												2);
							}
							// Hides the waiting dialog first and then treats the result as a
							// ConfigResp. Code 0 cancels pendingTask and replaces this view with
							// the next step. Any other code shows the server message only when it
							// has text. A null result shows the network-error string.
							protected void handleResult(BaseResult result) {
								activity.cancelWaitingDialog();
								if (null != result) {
									ConfigResp rsp = (ConfigResp) result;
									if (rsp.code == 0) {
										if (null != pendingTask) {
											pendingTask.cancel(true);
										}
										if(changeBindMode){
											// Pops this view before pushing the next one, so the
											// stack does not keep the unbind step.
											activity.popViewFromStack();
											activity.showToastMsg(activity.getString(ResUtil.getStringId(activity, "abc_unbind_succ")));
											activity.pushViewToStack(new BindPhoneView(activity, true, username, phone));											
										}else{
											activity.popViewFromStack();
											activity.pushViewToStack(new ResultView(getContext(), activity, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_unbind_success_title")), username, phone));
										}
									} else {
										if (rsp.message != null && !"".equals(rsp.message)){
											activity.showToastMsg(rsp.message);
										}
									}
								} else {
									activity.showToastMsg(ResourceHelper2.getString(getContext(),
											ResUtil.getStringId(activity, "abc_netwrok_error")));
								}
							}
							@Override
							protected Object doInBackground() {
								return runRequest();
							}

							@Override
							protected void onPostExecute(Object result) {
								handleResult((BaseResult) result);
							}

							/**
							 * 在cancel被调用时回调
							 */
							@Override
							protected void onCancelled() {
							};

							@Override
							public Activity getOwnerActivity() {
								return activity;
							}
						};
						// The waiting dialog is shown after execute and is hidden again in
						// handleResult or onVisibilityChanged2.
						loginTask.execute();
						activity.showWaitingDialog();
					}
				}
			}
		}
	}
	/**
	 * Returns the button to its idle, clickable state; called when the countdown reaches "0".
	 */
	private void resetVerifyButton(){
		verifyCodeBtn.setEnabled(true);
		verifyCodeBtn.setSelected(false);
		verifyCodeBtn.setText(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_vcode_submit_bt")));
	}
	/**
	 * Disables the button and shows the starting value at once, for example 60 plus the get-again
	 * suffix; later values arrive through vcodeHandler.
	 */
	private void startCountdown() {
		verifyCodeBtn.setEnabled(false);
		verifyCodeBtn.setSelected(true);
		String buttonText = COUNTDOWN_SECONDS + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again"));
		verifyCodeBtn.setText(buttonText);
	}
	/**
	 * On any visibility change, it cancels an outstanding unbind request (passing the visibility
	 * flag) and the verify-code sender, and hides the waiting dialog.
	 */
	@Override
	public void onVisibilityChanged2(boolean visible){
		if (loginTask != null) {
			loginTask.cancel(visible);
		}
		if (verifyCodeSender != null) {
			verifyCodeSender.cancel();
		}
		activity.cancelWaitingDialog();
	}
	@Override
	protected void onAttachedToWindow() {
		detached = false;
		activity.showTitleBar(true);
		// Change-bind mode shows a two-step title, with unbind as step 1 and bind as step 2;
		// otherwise it shows a single unbind title.
		if(changeBindMode){
			activity.showTitleSteps(View.VISIBLE, 1);
			activity.setTitleStep1Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_unbind_title")));
			activity.setTitleStep2Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_bind_title")));
		}else{
			activity.setTitleDesc(View.VISIBLE, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_unbind_title")));
		}
		super.onAttachedToWindow();
	}
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == ResUtil.getId(activity, "abc_modify_submit_bt")) {
			// Submission goes ahead only when DeviceHelper.shouldProceed allows it.
			if (!DeviceHelper.shouldProceed()) {
				return;
			}
			submitUnbind();
		} else if (id == ResUtil.getId(activity, "abc_get_verfiy_code_bt")) {
			String account = accountEdit.getText().toString().trim();
			String phoneNum = phoneEdit.getText().toString().trim();
			// The phone is validated before the empty checks; an empty account still aborts
			// silently afterward.
			String caution = InputValidator.validatePhone(phoneNum, activity);
			if (!caution.equals(InputValidator.OK_RESULT)){
				activity.showToastMsg(caution);
				return;
			}
			if(phoneNum==null||phoneNum.equals("")||
					account==null||account.equals("")){
				return;
			}
			if ( !DeviceHelper.shouldProceed()) {			
				return;
			}
			// Each request replaces verifyCodeSender, which onVisibilityChanged2 cancels; the
			// countdown starts right after sending.
			verifyCodeSender = new VerifyCodeSender();
			verifyCodeSender.requestVerifyCode(activity, account, phoneNum, VerifyCodeSender.VcodeType.RVCODE_BIND_PHONE_TYPE,  vcodeHandler, VCODE_MESSAGE_WHAT);
			startCountdown();
		}
	}
	/**
	 * Undoes the title setup from onAttachedToWindow for whichever mode is active.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		activity.showTitleBar(false);
		if(!changeBindMode){
			activity.setTitleDesc(View.GONE,"");
		}else{
			activity.showTitleSteps(View.GONE, 0);
			activity.setTitleStep1Content("");
			activity.setTitleStep2Content("");
		}
		activity.setTitleDesc(View.GONE,"");
		super.onDetachedFromWindow();
	}
}
