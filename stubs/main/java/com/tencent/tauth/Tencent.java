// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): the SDK entry object, only the members the project calls. There is no QQ app here: login answers cancelled, unless a test has given it a signed-in user (signInAs), which it then answers with; share only records the call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

    // the last call, kept for whoever wants to look at it
    public static String lastCall = null;
    public static Bundle lastParams = null;
    // the user the QQ app would sign in (openid, access_token, ...), given by a test; null = none
    private static JSONObject signedInUser = null;

    private Tencent() {
    }

    /**
     * The appId is ignored here, unlike the real SDK, which logs in under it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For tests: the QQ user the next logins answer with (null: logins are cancelled). */
    public static void signInAs(JSONObject user) {
        signedInUser = user;
    }

    /** Answers on the main thread, as the QQ login screen would after returning. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        lastCall = "login:" + scope;
        lastParams = null;
        final JSONObject user = signedInUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(user);
                }
            }
        });
        return 0;
    }

    /**
     * This never calls the listener, unlike the real share.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastCall = "shareToQzone";
        lastParams = params;
    }

    /**
     * Hands an activity result to the listener of the call that started it; no call ever starts
     * an activity here, so there is nothing to hand over.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
