/*
 * Stand-in for the LY aggregator framework (not served by any registry): what LYSDK reports back to
 * the host game.
 */
package com.ly.sdk;

import com.ly.sdk.verify.LRealNameInfo;

public interface ILYSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onSwitchAccount(String result);

    void onLogout();

    void onExit(int code);

    void onRealNameResult(LRealNameInfo info);

    void onRealNameRegister(int result);
}
