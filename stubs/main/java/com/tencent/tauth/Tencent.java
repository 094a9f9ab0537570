// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): the SDK entry object, only the members the project calls. There is no QQ app here, so login and share only record the call; no listener is ever answered.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;
    // the last call, kept for whoever wants to look at it
    public static String lastCall = null;
    public static Bundle lastParams = null;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        lastCall = "login:" + scope;
        lastParams = null;
        return 0;
    }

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
