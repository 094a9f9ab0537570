package com.soldetix.supersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ly.sdk.ILYSDKListener;
import com.ly.sdk.verify.LRealNameInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the LY plug-in reported back to LYSDK, as text, and a bounded wait on the main looper. */
class LYHostTestSupport implements ILYSDKListener {

    final List<String> events = new CopyOnWriteArrayList<>();

    public void onResult(int code, String msg) { events.add("result " + code + " " + msg); }
    public void onLoginResult(String result) { events.add("login " + result); }
    public void onSwitchAccount(String result) { events.add("switch " + result); }
    public void onLogout() { events.add("logout"); }
    public void onExit(int code) { events.add("exit " + code); }
    public void onRealNameResult(LRealNameInfo info) { events.add("realName " + info.isRealName() + " " + info.getAge()); }
    public void onRealNameRegister(int result) { events.add("realNameRegister " + result); }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }
}
