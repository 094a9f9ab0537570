/*
 * Runs a password-recovery screen: the user requests an SMS verification code for a phone number,
 * then submits that code with a new password typed twice. initViews looks up and wires the
 * widgets, prefills a phone number kept in SdkSession, and fills the hotline, QQ and SMS texts
 * from SdkPreferences. onClick routes each click by view id. The resend countdown runs through
 * messageHandler, which is handed to VerifyCodeSender with countdownWhat. The password change runs
 * in a BackgroundTask whose result records the login and pops the view on success; currentStep
 * tracks which ViewFlipper page is shown, and the title-bar step indicators are set on attach and
 * cleared on detach.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.ConfigWrapperResp;
import com.abc.sdk.utils.ResUtil;

/**
 * 找回密码界面
 */
public class FindPasswordView extends BaseView {

    /**
     * Holds the two step pages; backToStepOne and goToStepTwo flip it one page either way, guarded
     * by currentStep.
     */
    ViewFlipper stepFlipper;
    private Button getCodeButton;
    private Button submitButton;
    private EditText phoneEdit;
    private ImageView phoneImg;
    private EditText vcodeEdit;
    private ImageView vcodeImg;
    private EditText newPasswordEdit;
    private ImageView newPasswordImg;
    private ImageView eyeImg;
    private EditText confirmPasswordEdit;
    private ImageView confirmPasswordImg;
    private BackgroundTask<ConfigWrapperResp> modifyTask;
    TextView msgContentText;
    TextView msgPhoneText;
    TextView hotlineText;
    TextView qqText;
    /**
     * Starts empty and stays empty unless SdkPreferences supplies a value; the SMS branch of
     * onClick does nothing while either smsBody or smsNumber is empty.
     */
    String smsBody = "";
    String smsNumber = "";
    int currentStep = 1; // 当前是第几步，有第一步，第二步
    BaseActivity activity; // 持有所属的activity

    /**
     * Null until the first code request; each new request replaces it, so only the latest sender
     * can be cancelled.
     */
    private VerifyCodeSender vcodeSender = null;

    public FindPasswordView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "abc_find_password_view"));
        this.activity = activity;
        initViews();
    }

    /**
     * Message "what" tag shared with VerifyCodeSender; the handler acts only on messages carrying
     * it.
     */
    private static int countdownWhat = 1;
    /**
     * Messages tagged countdownWhat carry the remaining seconds in obj. For obj "42" the button
     * reads "42" plus the get-again text, and for "0" the button is restored. Any other message
     * goes to the default Handler behaviour.
     */
    Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (countdownWhat == msg.what) {
                String countdown = msg.obj.toString();
                if ("0".equals(countdown)) {
                    resetVcodeButton();
                } else if (getCodeButton != null) {
                    getCodeButton.setText(countdown
                            + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Disables the button and shows the full count at once, so it cannot be pressed again before
     * the first countdown message arrives.
     */
    private void showResendCountdown(int seconds) {
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(true);
        getCodeButton
                .setText(seconds + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));

    }

    
    /**
     * Must run before any click or handler message, because every listener and handler path reads
     * the fields assigned here.
     */
    private void initViews() {
        // ViewFlipper分两步显示
        stepFlipper = (ViewFlipper) findViewById(ResUtil.getId(activity, "abc_find_view_flipper"));

        // 获取验证码
        getCodeButton = (Button) findViewById(ResUtil.getId(activity, "abc_get_verfiy_code_bt"));
        getCodeButton.setOnClickListener(this);
        findViewById(ResUtil.getId(activity, "abc_abc_modify_userifo_layout")).setVisibility(View.GONE);

        // 手机号
        phoneEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_bind_phonenumber_et"));
        phoneImg = (ImageView) findViewById(ResUtil.getId(activity, "abc_bind_phone_img"));
        // Each input field highlights its matching icon through FocusSelectListener while it has
        // focus.
        phoneEdit.setOnFocusChangeListener(new FocusSelectListener(phoneImg));
        // 如果保存过手机号，这里默认显示
        String phoneNumber = SdkSession.getSessionStringD(activity);
        // Leaves the field empty when the session has no stored number, whether null or "".
        if (phoneNumber != null && !phoneNumber.equals("")) {
            phoneEdit.setText(phoneNumber);
        }

        // 验证码
        vcodeEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_user_account_info_vcode_et"));
        vcodeImg = (ImageView) findViewById(ResUtil.getId(activity, "abc_user_account_info_vcode_img"));
        vcodeEdit.setOnFocusChangeListener(new FocusSelectListener(vcodeImg));

        // 新密码
        newPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_new_password_et"));
        newPasswordImg = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass2_img"));
        newPasswordEdit.setOnFocusChangeListener(new FocusSelectListener(newPasswordImg));

        // 确定新密码
        confirmPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_modify_confirm_password_et"));
        confirmPasswordImg = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_pass3_img"));
        confirmPasswordEdit.setOnFocusChangeListener(new FocusSelectListener(confirmPasswordImg));

        confirmPasswordEdit.setOnClickListener(this);

        msgContentText = (TextView) findViewById(ResUtil.getId(activity, "abc_find_phone_qq_tv_find_1_1_msg_content"));

        msgPhoneText = (TextView) findViewById(ResUtil.getId(activity, "abc_find_phone_qq_tv_find_1_1_msg_phone"));

        hotlineText = (TextView) findViewById(ResUtil.getId(activity, "abc_find_apply_hotline_tv"));
        qqText = (TextView) findViewById(ResUtil.getId(activity, "abc_find_apply_qq_tv"));

        submitButton = (Button) findViewById(ResUtil.getId(activity, "abc_modify_submit_bt"));
        submitButton.setOnClickListener(this);

        eyeImg = (ImageView) findViewById(ResUtil.getId(activity, "abc_modify_eye_img"));
        eyeImg.setSelected(false);
        eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
        // Toggles both password fields together: the selected state of the eye icon records
        // whether the passwords are currently shown.
        eyeImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eyeImg.isSelected()) {
                    eyeImg.setSelected(false);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
                    newPasswordEdit.setInputType(129); // 隐藏密码
                    confirmPasswordEdit.setInputType(129); // 隐藏密码
                } else {
                    eyeImg.setSelected(true);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_on"));

                    newPasswordEdit.setInputType(144); // 显示密码
                    confirmPasswordEdit.setInputType(144); // 显示密码
                }
            }

        });

        // The hotline text takes the app code and the QQ text takes the app name; the flag becomes
        // the SMS body and the title becomes the SMS number.
        String msgContent = SdkPreferences.getAppName(activity);
        String hotLine = SdkPreferences.getAppCode(activity);
        String msgN = SdkPreferences.getAppFlag(activity);
        String msgP = SdkPreferences.getAppTitle(activity);
        // Replaces every "x" in the hotline resource string with the value; for example "Hotline:
        // x" with "400123" becomes "Hotline: 400123". When the value is empty, the layout's
        // default text stays.
        if (hotLine != null && !"".equals(hotLine)) {
            String str = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_hotline"));
            str = str.replace("x", hotLine);
            hotlineText.setText(str);
        }

        if (msgContent != null && !"".equals(msgContent)) {
            String str = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_qq"));
            str = str.replace("x", msgContent);
            qqText.setText(str);
        }

        // 短信内容和短信号码非空时才替换默认的空值
        if (msgN != null && !"".equals(msgN)) {
            smsBody = msgN;
        }
        if (msgP != null && !"".equals(msgP)) {
            smsNumber = msgP;
        }
    }

    /**
     * Called when the countdown reaches "0". It undoes showResendCountdown by enabling and
     * deselecting the button and restoring its submit label.
     */
    private void resetVcodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setSelected(false);
        getCodeButton.setText(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_vcode_submit_bt")));
    }

    /*
     * 取消正在进行的验证码请求和修改提交
     */
    @Override
    public void onVisibilityChanged2(boolean visible) {
        // Stops a running password change and a pending code request, so no late result shows a
        // toast or pops the stack after the view has changed visibility.
        if (modifyTask != null) {
            modifyTask.cancel(visible);
        }
        if (vcodeSender != null) {
            vcodeSender.cancel();
        }
        // The waiting dialog is dismissed here as well, because a cancelled task never reaches
        // handleResult, which would otherwise close it.
        activity.cancelWaitingDialog();
    }

  
    
    /**
     * Does nothing when already on step one, so a second call cannot move the flipper past its
     * first page.
     */
    public void backToStepOne() {
        if (currentStep != 1) {
            activity.showTitleSteps(View.VISIBLE, 1);
            currentStep = 1;
            stepFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity, "abc_find_in_left_to_right"));
            stepFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity, "abc_find_out_left_to_right"));
            stepFlipper.showPrevious();
        }
    }

    /**
     * The currentStep guard keeps repeated calls from advancing the flipper more than one page.
     */
    public void goToStepTwo() {
        if (currentStep != 2) {
            currentStep = 2;
            activity.showTitleSteps(View.VISIBLE, 2);
            stepFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity, "abc_find_in_right_to_left"));
            stepFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity, "abc_find_out_right_to_left"));
            stepFlipper.showNext();
        }
    }

    /**
     * Always shows step one in the title bar and fills both step labels each time the view is
     * attached.
     */
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.showTitleSteps(View.VISIBLE, 1); // 显示步骤口
        activity.setTitleStep1Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_find_s1")));
        activity.setTitleStep2Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_find_s2")));
        super.onAttachedToWindow();
    }

    /**
     * Reverses onAttachedToWindow, clearing the labels and hiding the step indicators and title
     * bar so the next view doesn't inherit them.
     */
    protected void onDetachedFromWindow() {
        activity.setTitleStep1Content("");
        activity.setTitleStep2Content("");
        activity.showTitleSteps(View.GONE, 0); // 隐藏步骤口
        activity.showTitleBar(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Sends a code only when DeviceHelper.shouldProceed() returns true and the trimmed phone
        // number passes validatePhone; a failed check shows the validator's message as a toast.
        if (v.getId() == ResUtil.getId(activity, "abc_get_verfiy_code_bt")) // 发送验证码
        {
            if (DeviceHelper.shouldProceed()) {
                // 点击获取验证码的时候先检查手机号是否正确输入了
                String phoneNumber = phoneEdit.getText().toString().trim();
                String vt = InputValidator.validatePhone(phoneNumber, activity);
                if (!vt.equals(InputValidator.OK_RESULT)) {
                    activity.showToastMsg(vt);
                } else {
                    // A new sender is made for each request; it gets the session token, the phone
                    // number, the find-phone code type and the handler with countdownWhat, and its
                    // countdown messages update the button.
                    vcodeSender = new VerifyCodeSender();
                    vcodeSender.requestVerifyCode(activity, SdkSession.getSessionToken(activity), phoneNumber,
                            VerifyCodeSender.VcodeType.RVCODE_FIND_PHONE_TYPE, messageHandler, countdownWhat);
                    // The button is locked right after the request starts, without waiting for the
                    // request's result.
                    showResendCountdown(VerifyCodeSender.countdownSeconds);
                }
            }
        } else if (v.getId() == ResUtil.getId(activity, "abc_modify_submit_bt")) {// 提交修改请求
            // 提交前进行输入验证
            final String username = phoneEdit.getText().toString().trim();
            String verifyCode = vcodeEdit.getText().toString().trim();
            final String newPassword = newPasswordEdit.getText().toString().trim();
            final String confirmPassword = confirmPasswordEdit.getText().toString().trim();

            // Checks run in order: the phone field as username, code, new password, confirmation,
            // then equality and network. The first failure shows its toast and returns before any
            // request is made.
            String r = InputValidator.validateUsername(username, getContext());
            if (!r.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(r);
                return;
            }
            r = InputValidator.validateVerifyCode(verifyCode, getContext());
            if (!r.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(r);
                return;
            }
            r = InputValidator.validatePassword(newPassword, getContext());
            if (!r.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(r);
                return;
            }
            r = InputValidator.validatePassword(confirmPassword, getContext());
            if (!r.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(r);
                return;
            }
            // Both passwords already passed validatePassword, so this check only rejects a pair
            // that differs.
            if (!confirmPassword.equals(newPassword)) {
                activity.showToastMsg(
                        ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_password_match_error")));
                return;
            }

            if (!NetworkUtil.isNetworkConnected(getContext())) {
                activity.showToastMsg(
                        ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
                return;
            }
            // Copied into a final local so the anonymous task below can capture it.
            final String myVereifyCode = verifyCode;
            // doInBackground makes the request and onPostExecute passes the result to
            // handleResult.
            modifyTask = new BackgroundTask<ConfigWrapperResp>() {

                @Override
                protected ConfigWrapperResp doInBackground() {
                    return requestModify();
                }

                protected void onPostExecute(ConfigWrapperResp result) {
                    handleResult(result);
                }

                protected ConfigWrapperResp requestModify() {
                    // The old-password argument is null for this update type. The confirmation is
                    // sent as the new password; it equals newPassword because of the check above.
                    return ApiClient.getInstance(FindPasswordView.this.getContext()).modifyPassword(username, null,
                            confirmPassword, myVereifyCode,
                            ModifyPasswordView.PasswordUpdateType.UPDATE_TYPE_FIND_PASS_PHONE.type);
                }

                // Always closes the waiting dialog first, then picks one of three outcomes:
                // success, server error, or null result.
                protected void handleResult(ConfigWrapperResp result) {
                    activity.cancelWaitingDialog();
                    if (result != null) {
                        // A code of 0 means success. The login is stored with the new password and
                        // the current time, then the view is popped so the previous view can
                        // refresh.
                        if (result.code == 0) {
                            AccountStore.recordLogin(activity, username, newPassword,
                                    System.currentTimeMillis());
                            activity.showToastMsg(ResourceHelper2.getString(FindPasswordView.this.getContext(),
                                    ResUtil.getStringId(activity, "abc_modify_password_ok")));
                            activity.popViewFromStackWithUpdatedContent();
                        } else {
                            // A server error with an empty or null message shows no toast at all.
                            if (result.message != null && !"".equals(result.message))
                                activity.showToastMsg(result.message);
                        }
                    } else {
                        // A null result is reported as a network error.
                        activity.showToastMsg(ResourceHelper2.getString(FindPasswordView.this.getContext(),
                                ResUtil.getStringId(activity, "abc_netwrok_error")));
                    }
                }

                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }
            };
            modifyTask.execute();

            // The dialog opens after execute and is closed in handleResult or in
            // onVisibilityChanged2.
            activity.showWaitingDialog();
        } else if (v.getId() == ResUtil.getId(activity, "abc_find_phone_send_bt")) {// 发送短信
            // Opens the SMS app with the configured number and body only when both are non-empty;
            // otherwise the click is ignored.
            if (!smsNumber.equals("") && !smsBody.equals("")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
                intent.putExtra("sms_body", smsBody);
                // NEW_TASK is set because the intent is started from the view's context rather
                // than directly from the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

}
