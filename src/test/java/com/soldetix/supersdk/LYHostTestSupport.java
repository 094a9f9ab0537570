/*
 * Records each ILYSDKListener callback from the LY plug-in as one text line in events, in the
 * order they arrive, so tests can wait on the list and compare entries by index. A
 * CopyOnWriteArrayList lets the test thread poll the list while callbacks append to it.
 */
package com.soldetix.supersdk;

import com.ly.sdk.ILYSDKListener;
import com.ly.sdk.verify.LRealNameInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the LY plug-in reported back to LYSDK, as text. */
class LYHostTestSupport implements ILYSDKListener {

    final List<String> events = new CopyOnWriteArrayList<>();

    public void onResult(int code, String msg) { events.add("result " + code + " " + msg); }
    public void onLoginResult(String result) { events.add("login " + result); }
    public void onSwitchAccount(String result) { events.add("switch " + result); }
    public void onLogout() { events.add("logout"); }
    public void onExit(int code) { events.add("exit " + code); }
    public void onRealNameResult(LRealNameInfo info) { events.add("realName " + info.isRealName() + " " + info.getAge()); }
    public void onRealNameRegister(int result) { events.add("realNameRegister " + result); }
}
