package com.soldetix.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.LoginTestBase;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.utils.ResUtil;
import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.plugin.LYPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.AdapterHandlers;
import stubserver.StubServer;

/**
 * The LY framework host loads this channel plug-in (CSSuperSDKUser/CSSuperSDKPay) and drives it;
 * underneath, the ABC SDK's screens and the stand-in servers (the ABC server, the LY order server
 * with its purchase check).
 */
@RunWith(RobolectricTestRunner.class)
public class CSSuperSDKPluginTest {

    private StubServer server;
    private Activity activity;
    private LYHostTestSupport host;
    private LYUserAdapter user;

    @Before
    public void setUp() throws Exception {
        // Clears the login SDK's statics, so one test's session cannot carry into the next.
        ApiClient.appContext = null;
        LoginTestBase.forgetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StubServer().start();
        // Both hosts point at the same stub, which answers as the ABC server and as the LY order
        // server.
        System.setProperty("abc.sdk.host", server.url());
        System.setProperty("ly.sdk.host", server.url());
        server.store().game(activity.getPackageName()).appName = "LY 游戏";
        host = new LYHostTestSupport();
        LYSDK.getInstance().setSDKListener(host);
        LYSDK.getInstance().init(activity);
        // The stub takes the app key the SDK read at init. The last test changes it so the
        // plug-in's orders no longer match.
        server.store().adapters.lyAppKey = LYSDK.getInstance().getAppKey();
        // Made by the factory as the host would make it. Its init is the first host event, "result
        // 1 init success".
        user = (LYUserAdapter) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int id(String name) {
        return ResUtil.getId(activity, name);
    }

    private static UserExtraData role() {
        UserExtraData d = new UserExtraData();
        d.setServerID(7);
        d.setServerName("七区");
        d.setRoleID("r-100");
        d.setRoleName("龙骑");
        d.setRoleLevel("12");
        return d;
    }

    private String savedOrder() {
        return SharedPreferencesUtil.getStringValueFormXML(activity, SharedPreferencesUtil.FILE_NAME,
                SharedPreferencesUtil.ORDER_INFO_ORDERID);
    }

    /** The player logs in on the ABC login screen the intent opens (a switch opens on the account fields). */
    private void logIn(Intent login, String account, boolean switching) throws InterruptedException {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login view appears only after the screen's own start, so wait for it before
        // clicking.
        LoginTestBase.until("login view", () -> screen.findViewById(id("abc_login_submit_bt")) != null);
        if (!switching) {
            screen.findViewById(id("abc_login_submit_bt")).performClick(); // shows the account fields
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the 2 s click guard
        }
        ((EditText) screen.findViewById(id("abc_login_username_et"))).setText(account);
        ((EditText) screen.findViewById(id("abc_login_password_et"))).setText("pass1234");
        screen.findViewById(id("abc_login_submit_bt")).performClick();
    }

    @Test
    public void switchToAVerifiedAccountAnswersItsRealName() throws Exception {
        server.store().accounts.add("lyadult", "pass1234");
        // The account is verified before it logs in, so the query after the switch answers true.
        server.store().accounts.verifyRealName("lyadult", "李四", "110101199003071234");
        user.switchLogin();
        logIn(shadowOf(activity).getNextStartedActivity(), "lyadult", true);
        // Event 0 is the init result, so the switch answer is event 1.
        LoginTestBase.until("switch", () -> host.events.size() > 1);
        assertTrue(host.events.get(1), host.events.get(1).startsWith("switch {"));
        user.queryAntiAddiction();
        assertEquals("realName true 30", host.events.get(2));
    }

    @Test
    public void pluginInitsAndAnswersTheAccountJobs() throws Exception {
        assertTrue(user instanceof CSSuperSDKUser);
        assertEquals("result 1 init success", host.events.get(0));
        assertTrue(user.isSupportMethod("switchLogin"));
        assertFalse(user.isSupportMethod("pay"));

        // login opens the ABC login screen; the player logs in with an account the server knows
        server.store().accounts.add("lyplayer", "pass1234");
        user.login();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(login, "lyplayer", false);
        // Event 0 is the init result, so the login answer is event 1.
        LoginTestBase.until("login", () -> host.events.size() > 1);
        assertTrue(host.events.get(1), host.events.get(1).startsWith("login {"));
        assertTrue(host.events.get(1), host.events.get(1).contains("\"username\":\"lyplayer\""));
        // switch account opens it again; leaving it is a failed login
        user.switchLogin();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, again).setup().get().quitLogin();
        assertEquals("result 5 sdk login fail", host.events.get(2));

        user.queryAntiAddiction();
        user.realNameRegister();
        user.logout();
        user.exit();
        // The account logged in here has no verified real name, so the answer is false with 0.
        assertEquals("realName false 0", host.events.get(3));
        assertEquals("realNameRegister 0", host.events.get(4));
        assertEquals("logout", host.events.get(5));
        assertEquals("exit 36", host.events.get(6));
    }

    @Test
    public void payTakesTheServersOrderAndThePurchaseCheckDecides() throws Exception {
        // The pay plug-in is set up in each pay test before pay is called.
        LYPay.getInstance().init();
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setProductName("60 宝石");
        p.setPrice(600);
        p.setServerId("7");
        p.setServerName("七区");
        p.setRoleId("r-100");
        p.setRoleName("龙骑");
        LYPay.getInstance().pay(p);

        // the framework server made the order; the plug-in keeps it and opens ABC pay with it
        final Intent[] pay = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first one seen is kept in
        // pay[0] and never read again.
        LoginTestBase.until("pay screen", () -> pay[0] != null || (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(1, server.store().adapters.lyOrders.size());
        AdapterHandlers.LyOrder order = server.store().adapters.lyOrders.values().iterator().next();
        assertEquals(600, order.price);
        assertEquals("gem60", order.productID);
        assertEquals(order.orderID, savedOrder());
        assertEquals(order.orderID, pay[0].getStringExtra(PayActivity.EXTRA_CALLBACKINFO));
        // A price of 600 reaches ABC pay as money 6, a hundredth of it.
        assertEquals(6, pay[0].getIntExtra(PayActivity.EXTRA_MONEY, 0));

        // the player leaves ABC pay: the check finds the order not paid, so the pay failed and the
        // order is kept for a later check
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        screen.onBackPressed();
        LoginTestBase.until("pay result", () -> host.events.contains("result 11 sdk pay failed."));
        // The stub's first check is for this order.
        assertEquals(order.orderID, server.store().adapters.lyChecks.get(0));
        // The order is still kept after the failed check, so a later role report can check it
        // again.
        assertEquals(order.orderID, savedOrder());

        // paid later (the server says so): the role report re-checks the kept order, reports the
        // payment, drops the order, and records the role with the ABC server
        server.store().adapters.markPaid(order.orderID);
        user.submitExtraData(role());
        LoginTestBase.until("paid", () -> host.events.contains("result 10 sdk pay success"));
        // Once the payment is reported, the kept order is cleared to "".
        assertEquals("", savedOrder());
        LoginTestBase.until("role record", () -> server.store().received.contains(66));
    }

    @Test
    public void ordersAndChecksNeedTheAppKeyAndAKnownOrder() throws Exception {
        // an order kept from before that the server does not know is dropped and not reported paid
        SharedPreferencesUtil.saveValueToXML(activity, SharedPreferencesUtil.FILE_NAME,
                SharedPreferencesUtil.ORDER_INFO_ORDERID, "LY-unknown");
        user.submitExtraData(role());
        // An order the server does not know is cleared the same way a paid one is.
        LoginTestBase.until("check", () -> "".equals(savedOrder()));
        assertEquals("LY-unknown", server.store().adapters.lyChecks.get(0));

        // a game signing with another key gets no order, so the pay fails before any pay screen
        server.store().adapters.lyAppKey = "another-key";
        LYPay.getInstance().init();
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setPrice(600);
        LYPay.getInstance().pay(p);
        LoginTestBase.until("pay failed", () -> host.events.contains("result 11 sdk pay failed."));
        assertTrue(server.store().adapters.lyOrders.isEmpty());
        // Neither a success event nor a pay screen follows the refused order.
        assertFalse(host.events.contains("result 10 sdk pay success"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
