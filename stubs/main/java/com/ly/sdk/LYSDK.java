/*
 * Stand-in for the LY aggregator framework's core (not served by any registry): LYSDK, the host side
 * that the channel plug-in (com.soldetix.supersdk) and the framework parts shipped in the project
 * (LYApplication, LYSDKExt, LYPay, LYProtocolDialog) call. Only the members they call, plus the host's
 * own calls: init(Activity) reads the framework config (asset ly_sdk_config.properties) into SDKParams
 * and routes that Activity's resume/pause to the registered activity callbacks; what the plug-in
 * reports back (on*) goes to the host's ILYSDKListener.
 */
package com.ly.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ly.sdk.log.Log;
import com.ly.sdk.verify.LRealNameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LYSDK {

    /** Asset holding the framework's settings (key=value lines). */
    public static final String CONFIG_FILE = "ly_sdk_config.properties";

    private static final String TAG = "LYSDK";
    private static LYSDK instance;

    private Application application;
    private Activity context;
    private SDKParams sdkParams = new SDKParams(new HashMap<String, String>());
    private final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();
    private ILYSDKListener listener;
    private Application lifecycleApp;

    public static synchronized LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
    }

    public void onAppCreate(Application app) {
        this.application = app;
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        Log.d(TAG, "configuration changed: " + newConfig);
    }

    public void onTerminate() {
        Log.d(TAG, "terminate");
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The host game starts the framework on its Activity: the settings are read again, earlier
     * activity callbacks are dropped, and the Activity's resume/pause reach the callbacks.
     */
    public void init(Activity activity) {
        context = activity;
        sdkParams = new SDKParams(SDKTools.getAssetPropConfig(activity, CONFIG_FILE));
        activityCallbacks.clear();
        Application app = activity.getApplication();
        if (app != null && app != lifecycleApp) {
            lifecycleApp = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) {
                    if (a == context) {
                        onResume();
                    }
                }
                public void onActivityPaused(Activity a) {
                    if (a == context) {
                        onPause();
                    }
                }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { }
            });
        }
    }

    /** The host may replace the settings read from the asset. */
    public void setSDKParams(SDKParams params) {
        sdkParams = params;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public void setSDKListener(ILYSDKListener listener) {
        this.listener = listener;
    }

    /** LY_CHANNEL of the settings, 0 when unset. */
    public int getCurrChannel() {
        try {
            return sdkParams.getInt("LY_CHANNEL");
        } catch (Exception e) {
            return 0;
        }
    }

    public String getAppKey() {
        return sdkParams.getString("LY_APPKEY");
    }

    /** Whether the game must show the user agreement first (LY_PROTOCOL=true). */
    public boolean getIsProtocol() {
        Boolean b = sdkParams.getBoolean("LY_PROTOCOL");
        return b != null && b;
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void onResume() {
        for (IActivityCallback c : activityCallbacks) {
            c.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback c : activityCallbacks) {
            c.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : activityCallbacks) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult " + result);
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount(String result) {
        Log.d(TAG, "onSwitchAccount " + result);
        if (listener != null) {
            listener.onSwitchAccount(result);
        }
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onExit(int code) {
        Log.d(TAG, "onExit " + code);
        if (listener != null) {
            listener.onExit(code);
        }
    }

    public void onRealNameResult(LRealNameInfo info) {
        Log.d(TAG, "onRealNameResult " + info);
        if (listener != null) {
            listener.onRealNameResult(info);
        }
    }

    public void onRealNameRegister(int result) {
        Log.d(TAG, "onRealNameRegister " + result);
        if (listener != null) {
            listener.onRealNameRegister(result);
        }
    }
}
