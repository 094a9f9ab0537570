/*
 * Binds a phone number to the current account with an SMS verification code, or, through the
 * two-argument constructor, only shows the phone that is already bound. Each constructor picks a
 * layout; the form constructors wire the buttons, fill the username from the session and, in
 * change-bind mode, show the old phone in a banner. Tapping the code button asks VerifyCodeSender
 * to send a code, which then posts the remaining seconds to handler to relabel the button.
 * Submitting validates the input and runs a BackgroundTask whose result either reports to
 * ManagementCenterActivity's callback, goes back, or swaps this view for a ResultView. Attach and
 * detach set up and tear down the host's title bar, and the static detached flag tracks them.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.VerifyCodeSender;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.ConfigResp;
import com.abc.sdk.utils.ResUtil;

/**
 * Bind phone view.
 */
public class BindPhoneView extends BaseView {
    /**
     * The `what` value handed to requestVerifyCode, so handler can tell the sender's countdown
     * messages from any others, which go to the superclass.
     */
    public static final int VCODE_MESSAGE = 753951;

    /**
     * Used only for the first button label in startCountdown; later numbers come from the sender's
     * messages.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    BaseActivity activity;
    Button vcodeButton;
    VerifyCodeSender vcodeTask;
    Button submitButton;
    EditText usernameEdit;
    EditText phoneEdit;
    EditText codeEdit;
    ImageView userIcon;
    ImageView phoneIcon;
    ImageView codeIcon;
    EditText unusedEditText;

    TextView changeBindMsg;
    LinearLayout changeBindLayout;
    /**
     * True only through the four-argument constructor; it picks the banner in initView and the
     * two-step title in attach, and detach reads it again to undo the same title setup.
     */
    boolean changingBind = false;
    String oldPhone;
    String displayPhone;

    /**
     * Kept so onVisibilityChanged2 can cancel a bind request still in flight.
     */
    BackgroundTask<BaseResult> bindTask = null;
    AsyncTask<String, Integer, Integer> countdownTask = null;
    // Receives the remaining countdown seconds from the verify code sender; "0" means finished
    Handler handler = new Handler() {
        // msg.obj is turned into text with toString, so a payload of "42" makes the label "42"
        // followed by the "get again" string.
        public void handleMessage(Message msg) {
            if (msg.what == VCODE_MESSAGE) {
                String resp = msg.obj.toString();
                if ("0".equals(resp)) {
                    resetVcodeButton();
                } else {
                    if (vcodeButton != null) {
                        vcodeButton.setText(resp + ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        };
    };

    /**
     * String.replace throws on a null replacement, so the bound phone passed to the two-argument
     * constructor must not be null.
     */
    private String boundPhone = "";
    private TextView alreadyBindedMsg = null;

    public BindPhoneView(BaseActivity context) {
        super(context, ResUtil.getLayoutId(context, "abc_bind_phone_view"));
        activity = context;
        changingBind = false;
        initView();
    }

    /**
     * Only initDoneView runs here, so the form fields and buttons stay null and no click or
     * countdown path is wired for this layout.
     */
    public BindPhoneView(BaseActivity context, String boundph) {
        super(context, ResUtil.getLayoutId(context, "abc_bind_phone_view_done"));
        activity = context;
        changingBind = false;
        boundPhone = boundph;
        initDoneView();
    }
    
    /**
     * When changing is true, displayphone is put into the banner and must not be null for the same
     * reason as boundPhone.
     */
    public BindPhoneView(BaseActivity context, boolean changing, String oldphone, String displayphone) {
        super(context, ResUtil.getLayoutId(context, "abc_bind_phone_view"));
        activity = context;
        changingBind = changing;
        oldPhone = oldphone;
        displayPhone = displayphone;
        initView();
    }
    
    private void initDoneView() {
        alreadyBindedMsg = (TextView) findViewById(ResUtil.getId(activity, "abc_already_binded_dis_msg"));
        // replace swaps every lowercase "x" in the resource text, so a template "Bound to x" with
        // "123" becomes "Bound to 123", but any other "x" in the text would change too.
        String msg = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_already_finish_binding_phone")).replace("x", boundPhone);
        alreadyBindedMsg.setText(msg);
    }

    private void initView() {
        submitButton = (Button) findViewById(ResUtil.getId(activity, "abc_bind_submit_btn"));
        submitButton.setOnClickListener(this);

        vcodeButton = (Button) findViewById(ResUtil.getId(activity, "abc_get_verfiy_code_bt"));
        vcodeButton.setOnClickListener(this);
        vcodeButton.setEnabled(true);
        vcodeButton.setSelected(false);

        usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_bind_username_et"));
        // The field is filled from the session token and disabled, so the username read back by
        // submitBind and onClick is this session value.
        usernameEdit.setText(SdkSession.getSessionToken(activity));
        usernameEdit.setEnabled(false);
        userIcon = (ImageView) findViewById(ResUtil.getId(activity, "abc_bind_user_img"));
        // Set once and never cleared, because the disabled field has no focus listener.
        userIcon.setSelected(true);

        phoneIcon = (ImageView) findViewById(ResUtil.getId(activity, "abc_bind_phone_img"));
        phoneEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_bind_phonenumber_et"));
        // The phone and code icons follow their field's focus, highlighted only while the field is
        // being edited.
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setSelected(true);
                } else {
                    phoneIcon.setSelected(false);
                }
            }
        });

        codeIcon = (ImageView) findViewById(ResUtil.getId(activity, "abc_bind_vcode_img"));
        codeEdit = (EditText) findViewById(ResUtil.getId(activity, "abc_bind_code_et"));
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeIcon.setSelected(true);
                } else {
                    codeIcon.setSelected(false);
                }
            }
        });
        
        changeBindMsg = (TextView)findViewById(ResUtil.getId(activity, "abc_change_bind_dis_msg"));
        changeBindLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "abc_change_bind_dis_layout"));
        if (changingBind) {
            changeBindLayout.setVisibility(View.VISIBLE);
            String msg = ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_change_bind_info"));
            changeBindMsg.setText(msg.replace("x", displayPhone));
        } else {
            changeBindLayout.setVisibility(View.GONE);
        }

        // No-extract mode stops the keyboard from taking over the screen with its full-screen
        // editor in landscape, so the form stays in view.
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        phoneEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Checks run in order username, phone, code, network; the first failure shows its message as a
     * toast and returns before any request is made or any dialog is shown.
     */
    private void submitBind() {
        final String username = usernameEdit.getText().toString().trim();
        String result = InputValidator.validateUsername(username, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        result = InputValidator.validatePhone(phone, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        final String code = codeEdit.getText().toString().trim();
        result = InputValidator.validateVerifyCode(code, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            return;
        }

        bindTask = new BackgroundTask() {
            private ConfigResp requestBind() {
                // Sends the username, phone and code with the fixed value 1 that this view always
                // passes.
                return ApiClient.getInstance(getContext()).bindUnbindPhone(username, phone,
                        code, 1);
            }

            protected void onBindResult(BaseResult result) {
                // Cleared first so that every outcome below, including a null result, removes the
                // waiting dialog.
                activity.cancelWaitingDialog();

                // A null result is reported as a network error rather than a server message.
                if (result == null) {
                    activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_netwrok_error")));
                    return;
                }

                // doInBackground returns requestBind's ConfigResp, which is what arrives here
                // through onPostExecute.
                ConfigResp rsp = (ConfigResp) result;
                // A code of 0 means success; any other code shows the server message, or nothing
                // if that message is null or empty.
                if (rsp.code == 0) {
                    if (countdownTask != null) {
                        countdownTask.cancel(true);
                    }

                    // On success there are three exits: call the registered callback and finish
                    // the activity, go back when no callback is registered, or, when the static
                    // flag is off, show the result page.
                    if (ManagementCenterActivity.isOpenedForBindPhone) {
                        activity.showToastMsg(ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_directly_bind_phone_done")));
                        if (ManagementCenterActivity.bindPhoneCallback != null) {
                            String userId = SdkSession.getSessionIdOrDefault(activity);
                            String key = SdkSession.getSessionToken(activity).trim();
                            // Status 0 plus the current user id, username and the bound phone, in the
                            // order the back key reports them, is handed to the caller before the
                            // activity closes.
                            ManagementCenterActivity.bindPhoneCallback.callback(0, userId, key, phone);

                            activity.finish();
                        } else {
                            activity.onBackPressed();
                        }
                    } else {
                        // The form is popped before the ResultView is pushed, so going back from
                        // the result does not return to this form.
                        activity.popViewFromStack();
                        activity.pushViewToStack(new ResultView(getContext(), activity,
                            ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_bind_success_title")), username, phone));
                    }
                } else if (rsp.message != null && !"".equals(rsp.message)) {
                    activity.showToastMsg(rsp.message);
                }
            }

            // Left empty; after a cancel the waiting dialog is cleared by onVisibilityChanged2
            // instead.
            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(Object result) {
                onBindResult((BaseResult) result);
            }

            @Override
            protected Object doInBackground() {
                return requestBind();
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }
        };
        // The dialog is shown after the task starts and is cleared only by onBindResult or
        // onVisibilityChanged2.
        bindTask.execute();
        activity.showWaitingDialog();
    }

    /**
     * Undoes what startCountdown sets: the button is enabled again, no longer selected and shows
     * its normal label.
     */
    private void resetVcodeButton() {
        vcodeButton.setEnabled(true);
        vcodeButton.setSelected(false);
        vcodeButton.setText(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_vcode_submit_bt")));
    }

    /**
     * The button is disabled so that repeated taps cannot ask for more codes while the countdown
     * runs; its label starts at 60 plus the "get again" text.
     */
    private void startCountdown() {
        vcodeButton.setEnabled(false);
        vcodeButton.setSelected(true);
        vcodeButton.setText(COUNTDOWN_SECONDS+ ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_get_vcode_again")));
    }

    @Override
    public void onVisibilityChanged2(boolean cancel) {
        if (bindTask != null) {
            bindTask.cancel(cancel);
        }
        if (vcodeTask != null) {
            vcodeTask.cancel();
        }
        activity.cancelWaitingDialog();
    }

    /**
     * Static, so it is shared by every instance and holds the state of whichever instance was
     * attached or detached last.
     */
    public static boolean detached = false;
    
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        activity.showTitleBar(true);
        if (changingBind) {
            // Change-bind mode shows a two-step title, unbind then bind; otherwise there is a
            // single bind title.
            activity.showTitleSteps(View.VISIBLE, 2);
            activity.setTitleStep1Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_unbind_title")));
            activity.setTitleStep2Content(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_bind_title")));
        } else {
            activity.setTitleDesc(View.VISIBLE, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_bind_title")));
        }
        super.onAttachedToWindow();
    }
    
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == ResUtil.getId(activity, "abc_bind_submit_btn")) {
            // If DeviceHelper.shouldProceed returns false, the tap is ignored without any message.
            if (DeviceHelper.shouldProceed()) {
                submitBind();
            }
            
        } else if (viewId == ResUtil.getId(activity, "abc_get_verfiy_code_bt")) {
            // Only the phone goes through full validation here; the username is only checked for
            // being non-empty, and the countdown starts only after a request has been sent.
            String username = usernameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String result = InputValidator.validatePhone(phone, activity);
            if (!result.equals(InputValidator.OK_RESULT)) {
                activity.showToastMsg(result);
                return;
            }
            
            if (phone != null && !phone.equals("") &&
                username != null && !username.equals("") && DeviceHelper.shouldProceed()) {
                vcodeTask = new VerifyCodeSender();

                vcodeTask.requestVerifyCode(activity, username, phone, VerifyCodeSender.VcodeType.RVCODE_BIND_PHONE_TYPE, handler, VCODE_MESSAGE);
                startCountdown();
            }

        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Mirrors onAttachedToWindow using the same changingBind value, so the title pieces that
        // were shown are the ones cleared.
        detached = true;
        activity.showTitleBar(false);
        if (!changingBind) {
            activity.setTitleDesc(View.GONE, "");
        } else {
            activity.showTitleSteps(View.GONE, 0);
            activity.setTitleStep1Content("");
            activity.setTitleStep2Content("");
        }
        super.onDetachedFromWindow();
    }
}
