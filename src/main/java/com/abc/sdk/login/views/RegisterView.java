/*
 * Drives a two-step account registration screen inside LoginActivity. regStep selects the panel:
 * step 1 takes a phone number and SMS verification code, and step 2 fetches a server-generated
 * account name for a plain account registration. The submit button validates the fields for the
 * current step plus the two passwords. doRegister then posts the request on a BackgroundTask and,
 * on success, completes the login and may ask for privacy consent before reporting the result. The
 * verification code button asks VerifyCodeSender to send a code and post countdown ticks to the
 * handler, which rewrites the button label; title bar state is set on attach and cleared on
 * detach.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.AnalyticsRegistry;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.entity.ProtocolIdentifyReq;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.login.model.GenerateAccountWrapper;
import com.abc.sdk.login.model.UserRegWrapper;
import com.abc.sdk.privacy.PrivacyDialogHelper;
import com.abc.sdk.utils.ResUtil;

/**
 * 描述: 注册视图
 */
public class RegisterView extends BaseView {

    /**
     * Passed to VerifyCodeSender as the message code for countdown ticks; the handler matches
     * msg.what against it and reads the remaining seconds from msg.obj as text.
     */
    public static final int MSG_VCODE_TICK = 2753951;
    private LoginActivity activity;
    public static final int LAYOUT_HEIGHT = 440;

    AccountDbHelper loginManager;

    public final static int NO_VALUE = -2;

    /* 密码隐藏 */
    private static boolean bPasswordHide = true;
    /** 验证码发送对象 */
    private VerifyCodeSender vcodeSender;
    /**
     * Used only for the first label when a code is requested; every later label comes from the
     * tick messages.
     */
    private static final int VCODE_COUNTDOWN_SECONDS = 60;

    /** 密码 */
    private EditText etNPass;
    private EditText etCPass;
    /** 用户名 */
    private EditText etUserName;
    private EditText etBindPhoneNumber;
    private EditText etBindVcode;
    /** 相应的文本框变换背景的图像 */
    private ImageView ivName;
    private ImageView ivPhone;
    private ImageView ivVcode;
    private ImageView ivPass2;
    private ImageView ivPass3;
    private Button btnVcode;
    private TextView tvprotocal;
    private TextView tvprotocal2;
    private CheckBox cbProtocal;

    private View vUserInfo;
    private View vVcode;
    private LinearLayout llTerms;

    BackgroundTask<UserRegWrapper> regTask = null;
    BackgroundTask<GenerateAccountWrapper> userInfoTask = null;
    /**
     * Holds the account name returned by the step 2 fetch; doRegister sends it alongside the name
     * the user actually submitted, so it stays null if that fetch never returned code 0.
     */
    String username;

    private Button btnReg;
    private ImageView ivEye;

    /**
     * 1 shows the phone and code panel, 2 the generated-account panel; only showStep1 and
     * showStep2 change it, and onAttachedToWindow reads it to pick the title step.
     */
    private int regStep = 1;


    /**
     * The numeric type sent to the server: the step 2 form registers as 1 and the step 1 phone
     * form as 2.
     */
    private enum RegType {
        REG_TYPE_COMMONE(1),
        REG_TYPE_PHONE(2);
        public int type;

        RegType(int type) {
            this.type = type;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so tick
     * messages are handled there and can update the button directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VCODE_TICK) {
                String remain = msg.obj.toString();
                // A remaining value of "0" ends the countdown and re-enables the button; any other
                // value, for example "45", makes the label "45" followed by the retry text.
                if ("0".equals(remain)) {
                    resetVcodeButton();
                } else if (btnVcode != null) {
                    btnVcode.setText(remain + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Only inflates the layout and gets the account database helper; views are looked up later in
     * initViews when the view is attached.
     */
    public RegisterView(LoginActivity activity, int id, int height) {
        super(activity, ResUtil.getLayoutId(activity, "abc_register_view"));
        this.activity = activity;
        loginManager = AccountDbHelper.getInstance(getContext());
    }

    private void resetVcodeButton() {
        btnVcode.setEnabled(true);
        btnVcode.setSelected(false);
        btnVcode.setText(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_vcode_submit_bt")));
    }

    /**
     * Disables the button and marks it selected while the countdown runs; resetVcodeButton
     * reverses both.
     */
    private void startVcodeCountdown() {
        btnVcode.setEnabled(false);
        btnVcode.setSelected(true);
        btnVcode.setText(VCODE_COUNTDOWN_SECONDS + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
    }

    /**
     * Looks up every shared field again and reattaches the focus listeners on each call, so it can
     * run at every step switch. Step 1 shows the code panel and hides the account panel, and any
     * other value does the reverse.
     */
    private void setRegUi(int step) {
        vUserInfo = findViewById(ResUtil.getId(activity, "abc_abc_modify_userifo_layout"));
        etUserName = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_username"));
        ivName = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_user_img"));
        etUserName.setOnFocusChangeListener(new FocusSelectListener(ivName));
        etUserName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        vVcode = findViewById(ResUtil.getId(activity, "abc_abc_modify_vcode_layout"));
        btnVcode = (Button) findViewById(ResUtil.getId(activity, "abc_get_verfiy_code_bt"));
        btnVcode.setOnClickListener(this);
        // 输入手机号
        etBindPhoneNumber = (EditText) findViewById(ResUtil.getId(activity, "abc_bind_phonenumber_et"));
        ivPhone = (ImageView) findViewById(ResUtil.getId(activity, "abc_bind_phone_img"));
        etBindPhoneNumber.setOnFocusChangeListener(new FocusSelectListener(ivPhone));
        // Prefills the phone field from the session value when one is stored and non-empty.
        String s = SdkSession.getSessionStringD(activity);
        if (s != null && !s.equals("")) {
            etBindPhoneNumber.setText(s);
        }
        // 输入验证码
        etBindVcode = (EditText) findViewById(ResUtil.getId(activity, "abc_user_account_info_vcode_et"));
        ivVcode = (ImageView) findViewById(ResUtil.getId(activity, "abc_user_account_info_vcode_img"));
        etBindVcode.setOnFocusChangeListener(new FocusSelectListener(ivVcode));


        if (1 == step) {
            vVcode.setVisibility(View.VISIBLE);
            vUserInfo.setVisibility(View.GONE);
        } else {
            vVcode.setVisibility(View.GONE);
            vUserInfo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any visibility change cancels a pending code request and both background tasks, passing
     * becomesVisible straight through to each cancel call.
     */
    @Override
    public void onVisibilityChanged2(boolean becomesVisible) {
        if (vcodeSender != null) {
            vcodeSender.cancel();
        }

        if (regTask != null) {
            regTask.cancel(becomesVisible);
        }

        if (userInfoTask != null) {
            userInfoTask.cancel(becomesVisible);
        }
    }

    /**
     * Does nothing when step 1 is already shown; otherwise it updates the title step marker before
     * rebuilding the panels.
     */
    public void showStep1() {
        if (regStep != 1) {
            activity.showTitleSteps(0, 1);
            regStep = 1;
            setRegUi(regStep);
        }
    }

    public void showStep2() {
        if (regStep != 2) {
            activity.showTitleSteps(0, 2);
            regStep = 2;
            setRegUi(regStep);

            // Without a network the step still switches but no account name is fetched, so the
            // name field keeps whatever text it held.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));

            } else {
                userInfoTask = new BackgroundTask<GenerateAccountWrapper>() {

                    protected GenerateAccountWrapper requestGeneratedAccount() {
                        return ApiClient.getInstance(getContext()).getGeneratedAccount();
                    }

                    protected void handleGeneratedAccount(GenerateAccountWrapper param) {
                        activity.cancelWaitingDialog();
                        // Code 0 fills both the name field and the username field. A non-zero code
                        // shows the server message only when it is non-empty, and a null reply
                        // counts as a network error.
                        if (param != null) {
                            if (param.code == 0) {
                                username = param.generateAccountResp.account;
                                etUserName.setText(username);
                            } else if (param.message != null && !"".equals(param.message)) {
                                activity.showToastMsg(param.message);
                            }
                        } else {
                            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_netwrok_error")));
                        }
                    }

                    @Override
                    protected GenerateAccountWrapper doInBackground() {
                        return requestGeneratedAccount();
                    }

                    @Override
                    protected void onPostExecute(GenerateAccountWrapper param) {
                        handleGeneratedAccount(param);
                    }

                    @Override
                    protected void onCancelled() {
                    }

                    @Override
                    public Activity getOwnerActivity() {
                        return activity;
                    }
                };
                userInfoTask.execute();
                // handleGeneratedAccount closes this dialog on every delivered reply, including
                // null.
                activity.showWaitingDialog();
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {

        // A register switch of "-1" hides the step markers and titles the screen as phone
        // registration only; any other value shows the marker for the current step.
        boolean regVisibility = SdkPreferences.getRegisterSwitch(getContext()).equals("-1");

        if (regVisibility) {
            activity.showTitleSteps(View.GONE, 0);
            activity.setTitleDesc(0, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_reg_by_phone")));
            activity.showTitleBar(true);
        } else {
            if (1 == regStep) {
                activity.showTitleBar(true);
                activity.showTitleSteps(0, 1);
            } else {
                activity.showTitleBar(true);
                activity.showTitleSteps(0, 2);
            }
        }
        // Both step labels are set in either case; onDetachedFromWindow clears them again.
        activity.setTitleStep1Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_reg_by_phone")));
        activity.setTitleStep2Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_reg_by_common")));
        // Views are looked up on every attach, so a detached and re-attached view rebuilds its
        // listeners and panel state from regStep.
        initViews();
        super.onAttachedToWindow();
    }

    private void initViews() {
        setRegUi(regStep);
        /* 密码 */
        this.findViewById(ResUtil.getId(activity, "abc_modify_pass1")).setVisibility(View.GONE);
        etNPass = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_new_password_et"));
        etNPass.setHint(ResUtil.getStringId(activity, "abc_reg_password_npass"));
        etNPass.setVisibility(View.VISIBLE);

        ivPass2 = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass2_img"));
        etNPass.setOnFocusChangeListener(new FocusSelectListener(ivPass2));
        etNPass.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        etCPass = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_confirm_password_et"));
        etCPass.setHint(ResUtil.getStringId(activity, "abc_reg_password_cpass"));
        ivPass3 = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass3_img"));
        etCPass.setOnFocusChangeListener(new FocusSelectListener(ivPass3));
        etCPass.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        /* 接受协议 */
        llTerms = (LinearLayout) findViewById(ResUtil.getId(activity, "abc_reg_terms_layout"));
        tvprotocal = (TextView) findViewById(ResUtil.getId(activity, "abc_reg_txt_protocal"));
        tvprotocal.setOnClickListener(this);
        tvprotocal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvprotocal2 = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "abc_private_agreement_protocal"));
        tvprotocal2.setOnClickListener(this);
        tvprotocal2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        String userAgreement = SdkPreferences.getGameUrl(activity);
        String privacyAgreement = SdkPreferences.getPrivateUrl(getContext());
        TextView agreementAndTitle = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "abc_agreement_and_title"));
        // The terms row shows if either agreement URL is non-empty, the joiner text only when both
        // are, and each link only for its own URL. With just a privacy URL, for example, the row
        // and privacy link show while the user link and joiner are hidden.
        if ((userAgreement != null && !"".equals(userAgreement)) || (privacyAgreement != null && !"".equals(privacyAgreement))) {
            llTerms.setVisibility(View.VISIBLE);
        } else {
            llTerms.setVisibility(View.GONE);
        }

        if (userAgreement != null && !"".equals(userAgreement) && privacyAgreement != null && !"".equals(privacyAgreement)) {
            agreementAndTitle.setVisibility(View.VISIBLE);
        } else {
            agreementAndTitle.setVisibility(View.GONE);
        }

        if (userAgreement != null && !"".equals(userAgreement)) {
            tvprotocal.setVisibility(View.VISIBLE);
        } else {
            tvprotocal.setVisibility(View.GONE);
        }

        if (privacyAgreement != null && !"".equals(privacyAgreement)) {
            tvprotocal2.setVisibility(View.VISIBLE);
        } else {
            tvprotocal2.setVisibility(View.GONE);
        }

        btnReg = (Button) findViewById(ResUtil.getId(activity, "abc_modify_submit_bt"));
        btnReg.setOnClickListener(this);

        ivEye = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_eye_img"));
        ivEye.setOnClickListener(this);

        cbProtocal = (CheckBox) findViewById(ResUtil.getId(activity, "abc_reg_cb_sele"));
        // The register button starts clickable only if the box is already ticked; its background
        // is swapped only on later changes.
        btnReg.setClickable(cbProtocal.isChecked());
        cbProtocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnReg.setClickable(true);
                    btnReg.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_login_bt_l")));
                    // Padding is reset after each background swap because setting a background
                    // drawable can apply that drawable's padding to the button.
                    btnReg.setPadding(0, 0, 0, 0);
                } else {
                    btnReg.setClickable(false);
                    btnReg.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_btn_res_no")));
                    btnReg.setPadding(0, 0, 0, 0);
                }
            }
        });

    }

    /**
     * Undoes what onAttachedToWindow set on the shared title bar, so the next view starts with
     * empty step labels and a hidden bar.
     */
    @Override
    protected void onDetachedFromWindow() {
        activity.setTitleStep1Content("");
        activity.setTitleStep2Content("");
        activity.showTitleSteps(View.GONE, 0);
        activity.showTitleBar(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(activity, "abc_modify_submit_bt")) {

            // Submission proceeds only when DeviceHelper.shouldProceed returns true; otherwise the
            // click is ignored.
            if (DeviceHelper.shouldProceed()) {
                int regType;
                String userName;
                String password = etNPass.getText().toString().trim();
                String password2 = etCPass.getText().toString().trim();
                String phoneNumber;
                String vcode = null;
                String tmpSMS = null;

                // Step 2 validates the typed account name. Step 1 validates the phone number and
                // code, reporting a bad phone before a bad code, and then uses the phone number as
                // the account name.
                if (2 == regStep) {
                    regType = RegType.REG_TYPE_COMMONE.type;
                    userName = etUserName.getText().toString().trim();
                    tmpSMS = InputValidator.validateUsername(userName, getContext());
                    // Each validator returns InputValidator.OK_RESULT on success and a displayable
                    // message otherwise, which is shown as a toast.
                    if (!tmpSMS.equals(InputValidator.OK_RESULT)) {
                        activity.showToastMsg(tmpSMS);
                        return;
                    }
                } else {
                    regType = RegType.REG_TYPE_PHONE.type;
                    phoneNumber = etBindPhoneNumber.getText().toString().trim();
                    vcode = etBindVcode.getText().toString().trim();

                    tmpSMS = InputValidator.validatePhone(phoneNumber, getContext());
                    String tmpVcode = InputValidator.validateVerifyCode(vcode, getContext());
                    if (!tmpSMS.equals(InputValidator.OK_RESULT)) {
                        activity.showToastMsg(tmpSMS);
                        return;
                    }
                    if (!tmpVcode.equals(InputValidator.OK_RESULT)) {
                        activity.showToastMsg(tmpVcode);
                        return;
                    }

                    userName = phoneNumber;
                }

                // The password is checked only after the step fields pass, so at most one message
                // is shown per click.
                tmpSMS = InputValidator.validatePassword(password, getContext());
                if (!tmpSMS.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(tmpSMS);
                    return;
                }

                // Both passwords are trimmed before comparing, so values that differ only in outer
                // spaces count as matching.
                if (password2 != null && password.equals(password2)) {
                    doRegister(userName, password, vcode, regType);
                } else {
                    activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_password_match_error")));
                }
            }
        } else if (id == ResUtil.getId(activity, "abc_reg_txt_protocal")) {
            activity.pushViewToStack(new TermsView(activity));
        } else if (id == ResUtil.getId(activity, "abc_private_agreement_protocal")) {
            activity.pushViewToStack(new TermsView(activity, TermsView.TermsType.USR_PRIVATE_URL));
        } else if (id == ResUtil.getId(activity, "abc_modify_eye_img")) {
            // Flips the shared hide flag and switches both password fields and the eye icon
            // together.
            if (bPasswordHide == false) {
                bPasswordHide = true;
                ivEye.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_eye_off")));
                etNPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etCPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                bPasswordHide = false;
                ivEye.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_eye_on")));
                etNPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etCPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (id == ResUtil.getId(activity, "abc_get_verfiy_code_bt")) {
            if (DeviceHelper.shouldProceed()) {
                vcodeSender = new VerifyCodeSender();
                // Only the phone number is validated here; the account name text, possibly empty
                // at step 1, is passed along unchecked.
                String userName = etUserName.getText().toString().trim();
                String phoneNumber = etBindPhoneNumber.getText().toString().trim();
                String tmpSMS = null;
                tmpSMS = InputValidator.validatePhone(phoneNumber, activity);
                if (!tmpSMS.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(tmpSMS);
                    return;
                }
                vcodeSender.requestVerifyCode(activity, userName, phoneNumber, VerifyCodeSender.VcodeType.RVCODE_REG_PHONE_TYPE, handler, MSG_VCODE_TICK);
                // The countdown label starts right after requestVerifyCode returns, without
                // waiting for a server reply.
                startVcodeCountdown();
            }
        }
    }

    /**
     * Checks connectivity, then runs the registration on a BackgroundTask with a waiting dialog
     * that handleRegisterResult closes when the reply arrives.
     */
    private void doRegister(final String userName, final String password, final String vcode, final int regType) {

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
        } else {

            regTask = new BackgroundTask<UserRegWrapper>() {

                protected UserRegWrapper sendRegisterRequest() {
                    // The current privacy consent flag goes into the request; it is reset to false
                    // only after a successful registration.
                    ProtocolIdentifyReq req = new ProtocolIdentifyReq(SdkSettings.privacyAccepted);
                    ApiClient client = ApiClient.getInstance(getContext());
                    // userName is the name the user submitted, or the phone number at step 1,
                    // while username is the field filled by the step 2 fetch.
                    return client.doUserRegister2(userName, password, username, vcode, regType, req);
                }

                protected void handleRegisterResult(final UserRegWrapper param) {
                    activity.cancelWaitingDialog();
                    if (param != null) {
                        if (param.code == 0) {
                            AnalyticsRegistry.registerAll("Account");
                            // Login is completed before any dialog opens, so the resulting
                            // LoginResult can be reported from the dialog callback.
                            final LoginResult result = LoginController.completeLogin(activity, 1, userName, password,
                                    param.userRegResp.token, param.userRegResp.timestamp, param.userRegResp.sign, "ANDROID",
                                    param.extra.sessionData, param.extra.userInfo.userProfile.realNameInfo);
                            SdkSettings.privacyAccepted = false;
                            // When the reply needs protocol confirmation, agreeing follows the
                            // same path as the no-dialog branch minus the success toast. Declining
                            // finishes the activity and calls killApp on the registered listener
                            // if there is one.
                            if (param.extra.needsProtocolConfirm()) {
                                PrivacyDialogHelper.show(activity, 1, new PrivacyDialogHelper.DialogCallback() {
                                    @Override
                                    public void onResult(boolean agreed) {
                                        if (agreed) {
                                            if (1 == param.extra.enterType) {
                                                activity.onBackPressed();
                                                activity.notifyLoginView();
                                            }
                                            LoginActivity.notifyLoginSucceeded(activity, result, param.extra.enterType);
                                        } else {
                                            if (activity instanceof BaseActivity) {
                                                activity.finish();
                                                if (ABCSdkManager.getInstance().userProtocolListener != null) {
                                                    ABCSdkManager.getInstance().userProtocolListener.killApp();
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_reg_succeeded")));
                                // For enterType 1 the view stack is popped and the login view
                                // notified before the success callback fires.
                                if (1 == param.extra.enterType) {
                                    activity.onBackPressed();
                                    activity.notifyLoginView();
                                }
                                LoginActivity.notifyLoginSucceeded(activity, result, param.extra.enterType);
                            }
                        } else {
                            // A failure reply with an empty or missing message closes the dialog
                            // without any toast.
                            if (param.message != null && !"".equals(param.message)) {
                                activity.showToastMsg(param.message);
                            }
                        }

                    } else {
                        activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_netwrok_error")));
                    }

                }

                @Override
                protected UserRegWrapper doInBackground() {
                    return sendRegisterRequest();
                }

                @Override
                protected void onPostExecute(UserRegWrapper response) {
                    handleRegisterResult(response);
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }
            };
            regTask.execute();

            // The dialog is shown after the task starts; handleRegisterResult closes it whether
            // the reply succeeded, failed or was null.
            activity.showWaitingDialog();
        }
    }

}
