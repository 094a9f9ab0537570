package com.abc.sdk.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.privacy.ProtocolPrefs;
import com.abc.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.LoginHandlers;
import stubserver.StubServer;
import stubserver.StubStore;

/** The demo app against the stand-in server, and the few moves a user makes on the login screens. */
public abstract class LoginTestBase {

    protected StubServer server;
    protected StubStore.Game game;
    protected LoginHandlers.Accounts accounts;

    @Before
    public void startServer() throws Exception {
        // the SDK keeps its context, flags and settings in statics
        ApiClient.appContext = null;
        SdkSettings.isDebugMode = false;
        SdkSettings.advertImageUrl = "";
        SdkSettings.privacyAccepted = false;
        LoginActivity.skipStart = false;
        // Must run before any demo starts so the singletons bind to this test's application.
        forgetSingletons();
        server = new StubServer().start();
        // Set before the demo is built so the SDK sends its requests to this test's server.
        System.setProperty("abc.sdk.host", server.url());
        // The game's settings are kept under the app's package name.
        game = server.store().game(RuntimeEnvironment.getApplication().getPackageName());
        game.appName = "熊猫大战";
        accounts = server.store().accounts;
        // the privacy protocol was agreed on an earlier start
        ProtocolPrefs.setFirstOpen(RuntimeEnvironment.getApplication(), true);
        ProtocolPrefs.setProtocolStatus(RuntimeEnvironment.getApplication(), true);
    }

    /** The account database helper and the dragon are singletons bound to the previous test's application. */
    public static void forgetSingletons() throws ReflectiveOperationException {
        java.lang.reflect.Field db = com.abc.sdk.login.account.AccountDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        java.lang.reflect.Field dragon = DragonControllerView.class.getDeclaredField("instance");
        dragon.setAccessible(true);
        dragon.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the SDK's worker threads talk to the server, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 20 s; the failure message then shows the latest toast and
        // dialog.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // idle runs only main-looper tasks; the sleep gives the worker threads time to answer.
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast()
                + ", dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + ")", condition.getAsBoolean());
    }

    /** Waits until the latest toast says the text. */
    protected static void toast(String text) throws InterruptedException {
        // Only the latest toast counts; a toast with the same text left from an earlier step ends
        // this wait at once.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String str(String name) {
        // The text comes from the app's resources by name, so a test follows any change of
        // wording.
        return RuntimeEnvironment.getApplication().getString(ResUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    protected static int id(String name) {
        return ResUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    protected ABCSdkDemo demo() {
        return Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
    }

    /** Clicks the demo's button and follows it into the login screen it starts. */
    protected LoginActivity openLogin(Activity from, String button) throws InterruptedException {
        from.findViewById(id(button)).performClick();
        // The idle lets the click's started activity be recorded before it is read.
        idle();
        return follow(from);
    }

    protected static LoginActivity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the click started no activity.
        assertNotNull("no screen started", intent);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    protected static <T extends View> T find(View root, String name) {
        T v = root.findViewById(id(name));
        // A renamed or missing view fails here with its name instead of a NullPointerException
        // later.
        assertNotNull(name, v);
        return v;
    }

    protected static void type(View root, String name, String text) {
        TextView v = find(root, name);
        v.setText(text);
    }

    protected static void click(View root, String name) {
        find(root, name).performClick();
        // Runs what the click posted to the main looper before the test goes on.
        idle();
    }

    /** The first view of the class in the tree. */
    public static <T> T findView(View view, Class<T> cls) {
        // Depth-first, the root itself first; null when no view in the tree is of the class.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the login screen shows a view of the class (after its start check). */
    protected static <T> T screen(Activity activity, Class<T> cls) throws InterruptedException {
        // Searches again on each turn, since the login screen swaps its views as it goes.
        until(cls.getSimpleName() + " shown", () -> findView(activity.getWindow().getDecorView(), cls) != null);
        return findView(activity.getWindow().getDecorView(), cls);
    }

    /** The views' tap throttles (DeviceHelper.shouldProceed, LoginView's) let a tap through after 2 s. */
    protected static void pause() throws InterruptedException {
        // 2100 ms is just over the 2 s throttle window.
        Thread.sleep(2100);
    }
}
