/*
 * Drives the QQ sign-in for LoginActivity. startQQLogin opens the QQ login screen through the
 * Tencent open SDK, and the openid of a completed sign-in is sent to the SDK server by
 * loginWithCredentials under login type 9. An error, an empty openid or a failed server login
 * closes the waiting dialog and shows a toast, while a cancel only closes the dialog. The activity
 * has to forward its results to activityResult, because the QQ SDK answers there and routes the
 * answer to the listener kept from the latest startQQLogin.
 */
package com.abc.sdk.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.utils.ResUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ登录: signs in with the QQ open SDK (app id from the server's QqLoginConfig, kept in
 * SdkSettings.appId), then logs in to the SDK server with the QQ openid, like the WeChat login
 * does with its own. Also shares to the QQ zone.
 */
public class QQLoginView {
    // login type sent with the QQ openid (WeChat is 8, phone 11, QR code 14)
    public static final int QQ_LOGIN_TYPE = 9;

    private LoginActivity activity;
    private Tencent tencent;
    /**
     * Kept in a field because the answer arrives later through activityResult; it is null until
     * startQQLogin runs.
     */
    private IUiListener loginListener;

    public QQLoginView(LoginActivity activity) {
        this.activity = activity;
        // One Tencent instance per view, created with the application context so it does not hold
        // the activity.
        this.tencent = Tencent.createInstance(SdkSettings.appId, activity.getApplicationContext());
    }

    public void startQQLogin() {
        loginListener = new BaseUiListener() {
            @Override
            protected void doCompete(JSONObject jsonObject) {
                // A null reply, or one without an openid, ends in the generic failure message.
                String openid = jsonObject == null ? "" : jsonObject.optString("openid", "");
                if (openid.length() == 0) {
                    loginFailed(null);
                    return;
                }
                // The openid goes in as the second-to-last argument, and the last one is left
                // empty.
                LoginController.loginWithCredentials(activity, false, QQ_LOGIN_TYPE, new LoginController.LoginCallback() {
                    @Override
                    public void call(LoginResult loginResult, int verifyStatus, boolean success, String message) {
                        // The waiting dialog closes on both outcomes; only success hands over to
                        // notifyLoginSucceeded, and a failure shows the server's message.
                        activity.cancelWaitingDialog();
                        if (success && loginResult != null) {
                            LoginActivity.notifyLoginSucceeded(activity, loginResult, verifyStatus);
                        } else {
                            activity.showToastMsg(message);
                        }
                    }
                }, openid, "");
            }

            @Override
            public void onError(UiError e) {
                super.onError(e);
                // A null error or an empty errorMessage falls back to the abc_thirdparty_failure
                // text in loginFailed.
                loginFailed(e == null ? null : e.errorMessage);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                activity.cancelWaitingDialog();
            }
        };
        // Scope "all" asks for every permission the QQ app grants this app.
        tencent.login(activity, "all", loginListener);
    }

    private void loginFailed(String message) {
        activity.cancelWaitingDialog();
        if (message == null || message.length() == 0) {
            message = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_thirdparty_failure"));
        }
        activity.showToastMsg(message);
    }

    /**
     * LoginActivity hands over the result of the QQ login screen (request code 11101).
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Hands over the listener set by the latest startQQLogin, so the result reaches that
        // call's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public static void shareToQzone(Activity activity, String title, String summary, String imageUrl, String targetUrl, IUiListener listener) {
        Tencent tencent = Tencent.createInstance(SdkSettings.appId, activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> images = new ArrayList<String>();
        // A null or empty image URL gives an empty image list, not a list holding an empty string.
        if (imageUrl != null && imageUrl.length() > 0) {
            images.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", images);
        tencent.shareToQzone(activity, params, listener);
    }
}
