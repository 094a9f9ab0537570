/*
 * Runs an automatic login inside a dialog that the caller supplies, and falls back to the full
 * login screen when it cannot finish. The constructor inflates the popup layout, sets the title
 * and at once calls startAutoLogin. startAutoLogin checks the network and runs AppInitializer. If
 * that succeeds, it may first show a coupon notice, then calls startCountDownLogin, which waits
 * three seconds before calling LoginController.loginWithCredentials. The back key and the button
 * both go through exitAutoLogin, which uses loginSucceeded and hasAutoLoginResult to decide
 * whether LoginActivity is reopened.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.AppInitializer;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.pay.common.views.PayDialog;
import com.abc.sdk.utils.ResUtil;

/**
 * 自动登陆的弹出框
 */
public class AutoLoginView extends LinearLayout implements View.OnClickListener {
    private Activity activity; //登陆的Activity对象
    private View layoutView;   //登陆弹出框显示的View
    private Dialog dialog;     //登陆弹出框
    private Button loginButton;   //重新登陆按钮
    private TextView titleView;   //标题
    /**
     * Chooses the title wording and is passed on to the credential login.
     */
    private int loginType;
    private CountDownTimer countDownTimer;
    /**
     * keepSession, fromLogin and showSplash are passed unchanged to every LoginActivity.startLogin
     * call.
     */
    private boolean keepSession = false;
    /**
     * Becomes true only when initialisation succeeds and was not cancelled; it does not mean the
     * credential login succeeded.
     */
    private boolean loginSucceeded = false;
    private ILoginCallback loginCallback;
    private String account;
    private String password;
    private boolean fromLogin;
    /**
     * Becomes true once the credential login succeeds; after that, exitAutoLogin only dismisses
     * the dialog.
     */
    private boolean hasAutoLoginResult = false;
    private boolean showSplash = false;

    /**
     * The dialog must already exist, because startAutoLogin runs inside this constructor and may
     * dismiss it.
     */
    public AutoLoginView(Activity activity, int loginType, final Dialog dialog,
                         String account, String password, boolean fromLogin, ILoginCallback loginCallback,
                         boolean keepSession, boolean showSplash) {
        super(activity);
        setOrientation(VERTICAL);
        this.activity = activity;
        this.loginCallback = loginCallback;
        //初始化控件
        this.dialog = dialog;
        this.account = account;
        this.password = password;
        this.keepSession = keepSession;
        this.fromLogin = fromLogin;
        this.loginType = loginType;
        this.showSplash = showSplash;
        setClickable(true);
        LayoutInflater flater = LayoutInflater.from(activity);
        layoutView = flater.inflate(ResUtil.getLayoutId(activity, "abc_login_popuwindow"), null);
        layoutView.setFocusable(true);
        layoutView.setFocusableInTouchMode(true);
        loginButton = (Button) layoutView.findViewById(ResUtil.getId(activity, "abc_login_popuwind_bt"));
        loginButton.setEnabled(true);
        loginButton.setOnClickListener(this);
        titleView = (TextView) layoutView.findViewById(ResUtil.getId(activity, "abc_popuwind_title"));

        addView(layoutView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        String title = activity.getResources().getString(
                ResUtil.getStringId(activity, "abc_login_popuwind_title"));
        // String.replace swaps every "x" in the resource; for example, with loginType 11 and
        // account "alice", each "x" becomes "alice", while other types get a fixed pronoun
        // instead.
        if (1 == this.loginType || 11 == this.loginType) {
            title = title.replace("x", account);
        } else {
            title = title.replace("x", "您");
        }
        titleView.setText(title);

        //初始化登录信息，试图登录，
        startAutoLogin();

        // Only the back key is consumed; other keys return false so their default handling
        // continues.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsume = false;
                // 返回键退出自动登陆
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exitAutoLogin();
                    isConsume = true;
                }
                return isConsume;
            }
        });
    }

    /**
     * 退出自动登陆
     */
    private void exitAutoLogin() {
        //取消初始化
        AppInitializer.getInstance().cancel();
        //取消登陆
        LoginController.cancelCurrentTask();
        // Cancelling initialisation first lets the isCancelled check in the init callback reject a
        // success that arrives late.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Init failed: the full login opens with false. Init succeeded but no login result yet: it
        // opens with true. Both succeeded: nothing is opened.
        if (loginSucceeded) {
            if (!hasAutoLoginResult) { // 若未完成自动登陆，则进入登陆界面
                LoginActivity.startLogin(activity, this.fromLogin, true, this.loginCallback,
                        false, this.keepSession, this.showSplash);
            }
        } else {
            LoginActivity.startLogin(activity, this.fromLogin, false, this.loginCallback,
                    false, this.keepSession, this.showSplash);
        }
        // The dialog is dismissed in every branch.
        dialog.dismiss();
    }


    /**
     * Without a network it shows a toast, dismisses the dialog, opens the full login and returns
     * without initialising.
     */
    public void startAutoLogin() {
        //判断是否有网络
        if (!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
            showToast(ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            dialog.dismiss();
            LoginActivity.startLogin(activity, this.fromLogin, false, this.loginCallback,
                    false, this.keepSession, this.showSplash);
            return;
        }
        AppInitializer.getInstance().init(activity, true, this.fromLogin, new AppInitializer.InitCallback() {
            @Override
            public void onResult(boolean success, String msg, String couponNotice, String couponNoticeId) {
                // A success that arrives after cancellation takes the failure branch below.
                if (success && !AppInitializer.getInstance().isCancelled()) {
                    loginSucceeded = success;
                    if (!StringUtil.isBlank(couponNotice)
                            && !StringUtil.isBlank(couponNoticeId)) {
                        String hashedNoticeId = DeviceHelper.md5Hex(couponNoticeId);
                        // The notice shows when its MD5 hash differs from the stored one or the
                        // open flag is set, and the new hash is stored, so the same notice id does
                        // not show again unless the flag is set.
                        if (!hashedNoticeId.equals(SdkPreferences.getCouponNoticeId(activity))
                                || SdkPreferences.isCouponNoticeOpen(activity)) {
                            SdkPreferences.setCouponNoticeId(activity, hashedNoticeId);
                            // The countdown waits until the notice is clicked; the return below
                            // stops it from also starting straight away.
                            confirmDialog = new PayDialog(activity, new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    confirmDialog.cancel();
                                    confirmDialog = null;
                                    startCountDownLogin(loginType, account, password);
                                }
                            }, couponNotice, StringUtil.toHalfWidth(couponNoticeId));
                            confirmDialog.show();
                            return;
                        }
                    }
                    startCountDownLogin(loginType, account, password);
                } else {
                    // A null or empty message gives no toast, but the dialog is still dismissed
                    // and the full login opened.
                    if (msg != null && !"".equals(msg)) {
                        AutoLoginView.this.showToast(msg);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    LoginActivity.startLogin(activity, AutoLoginView.this.fromLogin, false, AutoLoginView.this.loginCallback,
                            false, AutoLoginView.this.keepSession, AutoLoginView.this.showSplash);
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCountDownLogin(final int loginType, final String account, final String password) {
        // 暂停3秒进行自动登陆
        countDownTimer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LoginController.loginWithCredentials(activity, true, loginType, new LoginController.LoginCallback() {
                            @Override
                            public void call(LoginResult result, int resultCode, boolean success, String message) {
                                // The dialog closes whatever the outcome.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (success) {
                                    // Set before notifying, so a later exitAutoLogin does not
                                    // reopen the login screen.
                                    hasAutoLoginResult = success;
                                    LoginActivity.notifyLoginSucceeded(activity, result, resultCode);
                                } else {
                                    showToast(message);
                                    // The timer has already finished; clearing the field drops the
                                    // reference.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    // Passes true as the second argument, as exitAutoLogin does
                                    // after a successful initialisation.
                                    LoginActivity.startLogin(activity, AutoLoginView.this.fromLogin, true, AutoLoginView.this.loginCallback,
                                            false, AutoLoginView.this.keepSession, AutoLoginView.this.showSplash);
                                }
                            }
                        },
                        account, password);
            }
        };
        countDownTimer.start();
    }

    /**
     * 控制界面Toast
     */
    public void showToast(final String msg) {
        // Posting to the UI thread lets init and login callbacks call this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the re-login button leads to exitAutoLogin.
        if (v.getId() == loginButton.getId()) { //如果点击重新登陆，进入全界面登陆
            exitAutoLogin();
        }
    }

    /**
     * Kept in a field so its own click listener can cancel and clear it; it is null while no
     * coupon notice is showing.
     */
    private PayDialog confirmDialog = null;

}
