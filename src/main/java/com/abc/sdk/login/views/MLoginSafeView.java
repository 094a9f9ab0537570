/*
 * Shows a phone-number login screen, either full-screen or sized as a dialog, where the user asks
 * for a verification code and then logs in with it. initViews binds the widgets to this view's
 * onClick and hides optional rows according to saved preferences, and onClick dispatches by view
 * id to code requests, login, screen switches or the terms pages. requestVcode runs a
 * BackgroundTask, and on success it starts countDownTimer, whose ticks post messages to handler,
 * which rewrites the code button and re-enables it when the count ends. onAttachedToWindow sizes
 * the activity window for dialog mode, and onDetachedFromWindow restores full-display size and
 * calls release to cancel pending work. Login outcomes arrive through LoginController callbacks,
 * which push a follow-up view onto the activity's stack or report success to LoginActivity.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.AnalyticsRegistry;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.DeviceInfo;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.login.model.EmptyResp;
import com.abc.sdk.utils.ResUtil;

/**
 * Widget ids are resolved by resource name through ResUtil at runtime and kept in int fields so
 * onClick can compare the clicked view's id against them; they hold real ids only after initViews
 * has run.
 */
public class MLoginSafeView extends BaseView {
    private View qqView;
    private int getVcodeId;//获取验证码按钮id
    private int phoneViewId;
    /* idenfiers section */
    private int loginBtnId;//登录按钮id
    private int closeId;//关闭按钮id
    private int phoneTextId;
    private int qqTextId;
    private int changeCommonId;//切换常用登录的id
    private int protocolId;//用户协议的id
    private int privateAgreementId;
    private int quickLoginId;
    private int qqViewId;
    /* widgets section */
    private LoginActivity activity = null;
    private Button getVcodeButton = null;//获取验证码按钮
    private Button loginButton = null;//登录按钮
    private ImageView closeButton = null;//关闭按钮
    /**
     * MSG_TICK and MSG_FINISH are the message codes that the timer and requestVcode send to
     * handler; countdown is the number shown on the code button.
     */
    private static final int MSG_TICK = 1;
    private static final int MSG_FINISH = 2;
    private static final int COUNTDOWN_SECONDS = 30;
    private int countdown = COUNTDOWN_SECONDS;
    private Handler handler = null;
    /**
     * Counts 30 seconds in one-second steps (30 * 1000L = 30000 ms). The timer never touches
     * widgets itself; it only updates countdown and posts a message, and it skips posting while
     * handler is null, which finalize sets.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            // countdown is decremented before the message is sent, so after requestVcode first
            // shows 30, successive ticks show 29, 28 and so on.
            countdown--;
            if (handler != null) {
                Message msg = new Message();
                msg.what = MSG_TICK;
                handler.sendMessage(msg);
            }
        }


        @Override
        public void onFinish() {
            // Resetting before posting MSG_FINISH leaves countdown at 30, so the next successful
            // request counts down from 30 again.
            countdown = COUNTDOWN_SECONDS;
            if (handler != null) {
                Message msg = new Message();
                msg.what = MSG_FINISH;
                handler.sendMessage(msg);
            }
        }

    };
    private EditText accountEdit = null; //帐号
    private EditText vcodeEdit = null; //验证码
    private String account = null;
    private String vcode = null;
    private VerifyCodeSender verifyCodeSender;
    /**
     * Holds the newest code request so that a later request or release can cancel it.
     */
    private BackgroundTask<BaseResult> vcodeTask = null;
    private TextView phoneText = null;
    private TextView changeCommonText = null;//切换到常用登录
    private TextView protocolText = null;//用户协议
    private TextView qqText = null;
    private TextView quickLoginText = null;//一键登录的
    private TextView privateAgreementText = null;//隐私协议
    private TextView agreementTitleText = null;
    private MLoginCommonView commonView = null;//常用登录
    private MLoginPasswordView passwordView = null;//首次常用登录输入密码
    private View phoneLayout = null;
    private View termsLayout = null;
    /**
     * A saved account with a non-empty key hides the quick-login link in initViews.
     */
    private PairRecord accountInfo;//快速登录的账号密码
    private View headImage = null;
    private boolean isDialog = false;
    /**
     * Time of the last accepted quick-login click; onClick compares clickTime against it to drop
     * repeated taps.
     */
    private long lastQuickClickTime = 0;
    private long clickTime = 0;
    /**
     * Replaced in onAttachedToWindow by the register-switch preference; any value other than "1"
     * hides the quick-login link.
     */
    private String loginMode = "1";

    /**
     * Chooses the dialog or full-screen layout by isDialog. isDialog is assigned before initViews
     * runs because initViews reads it to show or hide the close button, and every widget field and
     * handler are set before the view can be attached.
     */
    public MLoginSafeView(LoginActivity contextActivity, boolean isDialog) {
        super(contextActivity, isDialog ? ResUtil.getLayoutId(contextActivity, "abc_mlogin_safe_dialog_view") :
            ResUtil.getLayoutId(contextActivity, "abc_mlogin_safe_view"));
        activity = contextActivity;
        this.isDialog = isDialog;
        initViews();
    }

    /**
     * Checks the phone and code again and checks the network; any failure shows a toast and
     * returns with no request made. The waiting dialog is shown after the request is started, and
     * the callback dismisses it first on every path.
     */
    private synchronized void loginWithVcode(final String account, final String vcode) {
        String result = InputValidator.validatePhone(account, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        result = InputValidator.validateVerifyCode(vcode, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(),
                ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            return;
        }
        // The false and 11 arguments are passed through unchanged to LoginController together with
        // account and vcode.
        LoginController.loginWithCredentials(activity, false, 11,
            new LoginController.LoginCallback() {

                @Override
                public void call(final LoginResult result, final int code, boolean isSucceeded,
                                 String msg) {
                    activity.cancelWaitingDialog();
                    if (isSucceeded) {
                        // While isPayEnabled is set, success is not reported at once: the flag is
                        // cleared so this branch runs for one login only, analytics are registered
                        // with "phone", and an MLoginPasswordView is pushed that reports success
                        // only when it calls onDone.
                        if (SdkSettings.isPayEnabled) {
                            SdkSettings.isPayEnabled = false;
                            AnalyticsRegistry.registerAll("phone");
                            passwordView = new MLoginPasswordView(activity, isDialog, new MLoginPasswordView.Callback() {

                                @Override
                                public void onDone() {
                                    if (activity instanceof LoginActivity) {
                                        LoginActivity.notifyLoginSucceeded(activity, result, code);
                                    }
                                }
                            }, account);
                            activity.pushViewToStack(passwordView);
                        } else {
                            if (activity instanceof LoginActivity) {
                                LoginActivity.notifyLoginSucceeded(activity, result, code);
                            }
                        }
                    } else {
                        // On failure the callback's message is shown as it is.
                        activity.showToastMsg(msg);
                    }
                }
            }, account, vcode);
        activity.showWaitingDialog();
    }

    /**
     * 一键登录，成功后显示已保存账号的信息页面
     */
    private void openQuickLogin() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(),
                ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            return;
        }
        // Logs in with the saved account; on success the saved account is read again and its key
        // and value, with the result and code, go to a new AccountInfoView. Failure shows a
        // generic network error, not the callback's msg.
        LoginController.loginSaved(activity, new LoginController.LoginCallback() {
            @Override
            public void call(LoginResult result, int code, boolean isSucceeded, String msg) {
                activity.cancelWaitingDialog();
                if (isSucceeded) {
                    PairRecord account = AccountStore.getSavedAccount(activity);
                    AccountInfoView accountView = new AccountInfoView(activity, account.key, account.value, result, code);
                    activity.pushViewToStack(accountView);
                } else {
                    activity.showToastMsg(ResourceHelper2.getString(getContext(),
                        ResUtil.getStringId(activity,
                            "abc_netwrok_error")));
                }
            }
        });
        activity.showWaitingDialog();
    }

    /**
     * Validates phone and checks the network before any request. The account argument goes to
     * getVerifyCode unchanged with the phone and vcodeType.id, and onClick passes null for it. The
     * activity parameter is used in place of the field throughout.
     */
    public synchronized void requestVcode(final BaseActivity activity, final String account,
                                          final String phone, final VerifyCodeSender.VcodeType vcodeType) {
        String result = InputValidator.validatePhone(phone, activity);
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        if (!NetworkUtil.isNetworkConnected(activity)) {
            activity.showToastMsg(ResourceHelper2.getString(activity,
                ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            return;
        }
        // An earlier request is cancelled and dropped so vcodeTask always refers to the newest
        // one.
        if (vcodeTask != null) {
            vcodeTask.cancel(true);
            vcodeTask = null;
        }
        vcodeTask = new BackgroundTask() {

            // Called from doInBackground, off the result path; it asks the ApiClient instance for
            // a code.
            protected BaseResult fetchVcode() {
                ApiClient apiClient = ApiClient.getInstance(activity);
                return apiClient.getVerifyCode(account, phone, vcodeType.id);
            }

            // A non-null result is cast to EmptyResp, so getVerifyCode must return that type. Code
            // 0 means success: a toast, an immediate MSG_TICK that shows 30, then the timer
            // starts. On success the button stays disabled until MSG_FINISH re-enables it.
            protected void onVcodeResult(BaseResult result) {
                activity.cancelWaitingDialog();
                Logger.logDebug("Getting VCODE response is received");
                if (result != null) {
                    EmptyResp resp = (EmptyResp) result;
                    if (resp.code == 0) {
                        activity.showToastMsg(ResourceHelper2.getString(activity,
                            ResUtil.getStringId(activity, "abc_get_vcode_succeeded")));
                        Message msg = new Message();
                        msg.what = MSG_TICK;
                        handler.sendMessage(msg);
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    } else {
                        // Non-zero code re-enables the button; the server message is shown only
                        // when it is non-empty, otherwise the user sees nothing.
                        getVcodeButton.setClickable(true);
                        if(resp.message!=null && !"".equals(resp.message)){
                            activity.showToastMsg(resp.message);
                        }
                    }
                } else {
                    // A null result is treated as a network error.
                    getVcodeButton.setClickable(true);
                    activity.showToastMsg(ResourceHelper2.getString(activity,
                        ResUtil.getStringId(activity, "abc_netwrok_error")));
                }
            }

            @Override
            protected Object doInBackground() {
                // Background work returns a plain Object; onPostExecute casts it back to
                // BaseResult for onVcodeResult.
                return (Object) fetchVcode();
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                // A cancelled request re-enables the code button and dismisses the waiting dialog.
                getVcodeButton.setClickable(true);
                activity.cancelWaitingDialog();
            }

            @Override
            protected void onPostExecute(Object result) {
                onVcodeResult((BaseResult) result);
            }
        };
        vcodeTask.execute();
        // The button is disabled and the dialog shown after the task starts; onVcodeResult or
        // onCancelled undoes both.
        getVcodeButton.setClickable(false);
        activity.showWaitingDialog();
    }

    public void initViews() {
		/* retrieve all widgets and bind handlers */
        closeId = ResUtil.getId(getContext(), "mlogin_close");
        this.closeButton = (ImageView) findViewById(closeId);
        this.closeButton.setOnClickListener(this);
        if (isDialog) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }

        phoneTextId = ResUtil.getId(getContext(), "mlogin_server_view_phonenumber");
        this.phoneText = (TextView) findViewById(phoneTextId);
        phoneViewId = ResUtil.getId(getContext(), "abc_mlogin_server_phone_view");
        this.phoneLayout = findViewById(phoneViewId);
        // The phone row shows the getAppCode value and is hidden when it is null or blank; trim
        // makes a whitespace-only value count as blank.
        String phoneNumber = SdkPreferences.getAppCode(activity);
        if (phoneNumber != null && !phoneNumber.trim().equals("")) {
            this.phoneText.setText(phoneNumber);
            this.phoneLayout.setVisibility(View.VISIBLE);
        } else {
            this.phoneLayout.setVisibility(View.GONE);
        }

        qqTextId = ResUtil.getId(getContext(), "mlogin_server_qqnumber");
        this.qqText = (TextView) findViewById(qqTextId);
        qqViewId = ResUtil.getId(getContext(), "mlogin_server_qq_view");
        this.qqView = findViewById(qqViewId);
        // Same rule for the getAppName value and the qqView row.
        String qqnumber = SdkPreferences.getAppName(activity);
        if (qqnumber != null && !qqnumber.trim().equals("")) {
            this.qqText.setText(qqnumber);
            this.qqView.setVisibility(View.VISIBLE);
        } else {
            this.qqView.setVisibility(View.GONE);
        }

        getVcodeId = ResUtil.getId(getContext(), "abc_mlogin_get_vercode");
        this.getVcodeButton = (Button) findViewById(getVcodeId);
        getVcodeButton.setOnClickListener(this);
        this.accountEdit = (EditText) findViewById(ResUtil.getId(getContext(),
            "abc_login_username_et"));
        // IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from opening its full-screen extract
        // editor, for example in landscape.
        this.accountEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        String loginPhone = SdkPreferences.getLoginPhone(getContext());
        // The stored phone verification code is reset to an empty string each time this view is
        // built, and the account field is prefilled from the saved login phone when one exists.
        SdkPreferences.setPhoneVerCode(getContext(), "");
        if (loginPhone != null && !loginPhone.equals("")) {
            this.accountEdit.setText(loginPhone);
        }
        this.vcodeEdit = (EditText) findViewById(ResUtil.getId(getContext(), "abc_login_vercode_et"));
        this.vcodeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        loginBtnId =  ResUtil.getId(getContext(), "abc_mlogin_btn");
        this.loginButton = (Button) findViewById(loginBtnId);
        this.loginButton.setOnClickListener(this);

        protocolId = ResUtil.getId(getContext(), "abc_reg_txt_protocal");
        this.protocolText = (TextView) findViewById(protocolId);
        this.protocolText.setOnClickListener(this);
        // Drawn underlined so the terms text reads as a link.
        this.protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        agreementTitleText = (TextView) findViewById(ResUtil.getId(getContext(), "abc_agreement_and_title"));

        privateAgreementId = ResUtil.getId(getContext(), "abc_private_agreement_protocal");
        privateAgreementText = (TextView) findViewById(privateAgreementId);
        privateAgreementText.setOnClickListener(this);
        privateAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        termsLayout = (View) findViewById(ResUtil.getId(getContext(), "abc_reg_terms_layout"));
        // Terms visibility: with both URLs non-empty the layout, title and both links show; with
        // only docUrl the layout and protocol link show while the title and privacy link hide;
        // with neither the whole layout is gone. onAttachedToWindow picks the dialog height from
        // this layout's visibility.
        String docUrl = SdkPreferences.getGameUrl(getContext());
        String privateUrl = SdkPreferences.getPrivateUrl(getContext());
        if ((docUrl != null && !("").equals(docUrl))
            || (privateUrl != null && !("").equals(privateUrl))) {
            termsLayout.setVisibility(View.VISIBLE);
        } else {
            termsLayout.setVisibility(View.GONE);
        }

        if (docUrl != null && !("").equals(docUrl) && privateUrl != null
            && !("").equals(privateUrl)) {
            agreementTitleText.setVisibility(View.VISIBLE);
        } else {
            agreementTitleText.setVisibility(View.GONE);
        }

        if (docUrl != null && !("").equals(docUrl)) {
            protocolText.setVisibility(View.VISIBLE);
        } else {
            protocolText.setVisibility(View.GONE);
        }

        if (privateUrl != null && !("").equals(privateUrl)) {
            privateAgreementText.setVisibility(View.VISIBLE);
        } else {
            privateAgreementText.setVisibility(View.GONE);
        }

        quickLoginId = ResUtil.getId(getContext(), "abc_mlogin_quicklogin");
        this.quickLoginText = (TextView) findViewById(quickLoginId);
        this.quickLoginText.setOnClickListener(this);
        // Only hides the link here; it is never made visible, so without a saved account it keeps
        // its layout visibility.
        accountInfo = AccountStore.getSavedAccount(activity);
        if (accountInfo != null && accountInfo.key != null && !accountInfo.key.equals("")) {
            try {
                quickLoginText.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        changeCommonId = ResUtil.getId(getContext(), "abc_mlogin_changecommon_view");
        changeCommonText = (TextView) findViewById(changeCommonId);
        changeCommonText.setOnClickListener(this);
        // The switch to common login is offered only when auto login is enabled.
        if (SdkSettings.isAutoLoginEnabled) {
            changeCommonText.setVisibility(View.VISIBLE);
        } else {
            changeCommonText.setVisibility(View.GONE);
        }

        // A no-argument Handler binds to the Looper of the thread running initViews, so timer and
        // request messages are handled there. dispatchMessage is overridden directly, so
        // handleMessage is not involved.
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case MSG_TICK:
                            getVcodeButton.setText("" + countdown);
                            break;
                        case MSG_FINISH:
                            if (MLoginSafeView.this != null) {
                                getVcodeButton.setClickable(true);
                                // setText with an int loads the string resource of that id,
                                // restoring the button's normal label.
                                getVcodeButton.setText(ResUtil.getStringId(getContext(),
                                    "abc_vcode_submit_bt"));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        headImage = findViewById(ResUtil.getId(getContext(), "mlogin_head_img"));
    }

    public void release() {
        // Cancels LoginController's current task and the pending code request;
        // onDetachedFromWindow calls this when the view leaves the window.
        LoginController.cancelCurrentTask();
        if (vcodeTask != null) {
            vcodeTask.cancel(true);
            vcodeTask = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // With handler cleared, later timer callbacks see null and post nothing.
        this.handler = null;
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        // This check runs on every attach and can hide the link that initViews left visible;
        // equals is called on the returned value, so it must not be null.
        loginMode = SdkPreferences.getRegisterSwitch(getContext());
        if (!loginMode.equals("1")) {
            quickLoginText.setVisibility(View.GONE);
        }
        // Dialog mode: 220 dp tall when the terms layout is shown, otherwise 200 dp, converted to
        // pixels, capped at display height, 320 dp wide and centred. For example, if dpToPx gives
        // 440 px on a display 400 px tall, the height becomes 400. Both orientation branches apply
        // the same steps.
        if (isDialog) {
            activity.setTheme(ResUtil.getStyleId(activity, "abc_DialogTheme"));
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

            if (termsLayout.isShown()) {
                layoutParams.height = 220;
            } else {
                layoutParams.height = 200;
            }
            int currentOrientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
                layoutParams.height = DisplayUtil.dpToPx(activity, layoutParams.height);
                if (layoutParams.height > display.getHeight()) {
                    layoutParams.height = display.getHeight();
                }
                layoutParams.width = DisplayUtil.dpToPx(activity, 320);
            } else {
                layoutParams.height = DisplayUtil.dpToPx(activity, layoutParams.height);
                if (layoutParams.height > display.getHeight()) {
                    layoutParams.height = display.getHeight();
                }
                layoutParams.width = DisplayUtil.dpToPx(activity, 320);
            }
            layoutParams.gravity = Gravity.CENTER;
            activity.getWindow().setAttributes(layoutParams);
        }
        // When FLAG_3 is 0 the head image hides and FLAG_1 picks the bar: 1 shows the title bar
        // with the login title, 0 shows the logo bar with 8 and hides the title bar; any other
        // FLAG_1 value changes neither.
        if (DeviceInfo.DeviceEnvFlags.FLAG_3 == 0) {
            headImage.setVisibility(View.GONE);
            if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 1) {
                activity.showTitleBar(true);
                activity.setTitleDesc(0, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_login_title")));
            } else if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 0) {
                activity.showLogoBar(8);
                activity.showTitleBar(false);
            }
        } else {
            headImage.setVisibility(View.VISIBLE);
        }
        // Runs after the branch above, so dialog mode never keeps a title bar.
        if (isDialog) {
            activity.showTitleBar(false);
        }
        postInvalidate();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        // Recorded for every click, but only the quick-login branch reads it.
        this.clickTime = System.currentTimeMillis();
        if (id == closeId) {//关闭
            // Hides the soft keyboard before handing off to the activity's back handling.
            InputMethodManager inputmanger = (InputMethodManager) paramView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger.isActive()) {
                inputmanger.hideSoftInputFromWindow(paramView.getApplicationWindowToken(), 0);
            }
            activity.onBackPressed();
        } else if (id == changeCommonId) {//切换常用登录
            // Replaces this view on the stack with a common-login view in the same mode.
            activity.popViewFromStack();
            activity.pushViewToStack(new MLoginCommonView(activity, isDialog));
        } else if (id == getVcodeId) {//获取验证码
            // The phone is trimmed and validated here and again inside requestVcode, and null is
            // passed as the account.
            String account = accountEdit.getText().toString().trim();
            if (account != null) {
                account = account.trim();
                String result = InputValidator.validatePhone(account, activity);
                if (!result.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(result);
                } else {
                    this.requestVcode(activity, null, account, VerifyCodeSender.VcodeType.MOBILE_LOGIN_TYPE);
                }
            }

        } else if (id == loginBtnId) {//登录
            // Stores the trimmed phone and the untrimmed code in fields; loginWithVcode validates
            // both a second time.
            account = accountEdit.getText().toString();
            if (account != null) {
                account = account.trim();
                String result = InputValidator.validatePhone(account, getContext());
                if (!result.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(result);
                    return;
                }
                vcode = vcodeEdit.getText().toString();
                result = InputValidator.validateVerifyCode(vcode, getContext());
                if (!result.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(result);
                    return;
                }
                loginWithVcode(account, vcode);
            }
        } else if (id == protocolId) {
            // The protocol link opens the default TermsView; the privacy link opens the
            // USR_PRIVATE_URL type.
            activity.pushViewToStack(new TermsView(activity));
        } else if (id == privateAgreementId) {
            activity.pushViewToStack(new TermsView(activity, TermsView.TermsType.USR_PRIVATE_URL));
        } else if (id == quickLoginId) {
            // Clicks within 2000 ms of the last accepted one are dropped. Example: accepted at
            // 10000 ms, a click at 11500 is ignored since 1500 is not over 2000, and one at 12100
            // is accepted.
            if (clickTime - lastQuickClickTime > 2000) {
                lastQuickClickTime = clickTime;
                openQuickLogin();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Whatever isDialog is, the activity returns to the common theme and the window is resized
        // to the full display, undoing the dialog sizing, before release cancels pending work.
        activity.setTheme(ResUtil.getStyleId(activity, "abc_commonTheme"));
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = activity.getWindow().getAttributes();
        p.height = display.getHeight();
        p.width = display.getWidth();
        activity.getWindow().setAttributes(p);
        release();
        super.onDetachedFromWindow();
    }

}
