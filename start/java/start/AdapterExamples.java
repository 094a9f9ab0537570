/*
 * Short examples of the adapters' hosts, run from the app's start (AppStart) after it has launched
 * its Activity, each with a property:
 *
 *   -Dabc.start.ly=true        the LY framework host on the running Activity: loads the channel
 *                              plug-in and calls init, login, switch account, submitExtraData, pay,
 *                              real-name query and register, logout and exit, printing what the
 *                              plug-in reports back to LYSDK and the ABC screens it opens
 *   -Dabc.start.tianhong=true  with -Dabc.start.activity=com.example.tianhongpaysdk.MainTestActivity:
 *                              presses the demo's button, pays on PayHome (the H5 WeChat order post)
 *                              and hands the result back to the demo, whose dialog shows it
 *   -Dabc.start.yeyou=true     the device report, as a game starts it in its first Activity
 *
 * The adapters' servers are the stand-in's (system properties ly.sdk.host, tianhong.pay.host,
 * yeyou.sdk.host).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.utils.ResUtil;
import com.bellevel.sdk.Config;
import com.bellevel.sdk.util.YeYouThread;
import com.example.tianhongpaysdk.PayHome;
import com.ly.sdk.ILYSDKListener;
import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.verify.LRealNameInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives each example on the already launched Activity by pointing a host property at the given
 * server, pressing views and running the main looper, then printing what came back. There are no
 * assertions, so an example that stalls ends after its bounded waits, and the next example starts.
 */
public class AdapterExamples {

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case. The examples
     * run in a fixed order on the same Activity, and with no property set nothing runs.
     */
    static void run(Activity activity, StubServer server) throws Exception {
        if (Boolean.getBoolean("abc.start.ly")) {
            lyHost(activity, server);
        }
        if (Boolean.getBoolean("abc.start.tianhong")) {
            tianhong(activity, server);
        }
        if (Boolean.getBoolean("abc.start.yeyou")) {
            yeyou(activity, server);
        }
    }

    static void lyHost(Activity game, StubServer server) throws Exception {
        // Set before init so that the host property already names this server.
        System.setProperty("ly.sdk.host", server.url());
        // A concurrent list, because settle's conditions read its size on the main thread while
        // callbacks add to it.
        final List<String> reported = new CopyOnWriteArrayList<>();
        LYSDK sdk = LYSDK.getInstance();
        sdk.setSDKListener(new ILYSDKListener() {
            public void onResult(int code, String msg) { say("onResult " + code + " " + msg); }
            public void onLoginResult(String result) { say("onLoginResult " + result); }
            public void onSwitchAccount(String result) { say("onSwitchAccount " + result); }
            public void onLogout() { say("onLogout"); }
            public void onExit(int code) { say("onExit " + code); }
            public void onRealNameResult(LRealNameInfo info) { say("onRealNameResult " + info); }
            public void onRealNameRegister(int result) { say("onRealNameRegister " + result); }

            private void say(String s) {
                reported.add(s);
                System.out.println("LYSDK <- " + s);
            }
        });
        sdk.init(game);
        // The server learns the app key only after init has read it, so this must follow sdk.init.
        server.store().adapters.lyAppKey = sdk.getAppKey();

        System.out.println("LY host: init (the user plug-in, built with the running Activity)");
        // The user plug-in is created only after init has run with the running Activity.
        LYUserAdapter user = (LYUserAdapter) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        LYPay.getInstance().init();

        System.out.println("LY host: login (the server knows the account lyplayer / pass1234)");
        server.store().accounts.add("lyplayer", "pass1234");
        user.login();
        LoginActivity login = open(game, LoginActivity.class);
        // The first press comes while both fields are still empty.
        login.findViewById(ResUtil.getId(game, "abc_login_submit_bt")).performClick();
        // Three seconds of looper time let whatever that empty press posted run before the real
        // credentials are typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) login.findViewById(ResUtil.getId(game, "abc_login_username_et"))).setText("lyplayer");
        ((EditText) login.findViewById(ResUtil.getId(game, "abc_login_password_et"))).setText("pass1234");
        // The wait below ends on any new report. With one earlier report, known is 1, and the wait
        // stops once a second report arrives or after about two seconds.
        int known = reported.size();
        login.findViewById(ResUtil.getId(game, "abc_login_submit_bt")).performClick();
        settle(() -> reported.size() > known);

        System.out.println("LY host: switchLogin (the player leaves the screen)");
        user.switchLogin();
        // open waits for the login screen that switchLogin starts, and quitLogin leaves it without
        // logging in.
        open(game, LoginActivity.class).quitLogin();

        System.out.println("LY host: submitExtraData");
        UserExtraData role = new UserExtraData();
        role.setServerID(7);
        role.setServerName("七区");
        role.setRoleID("r-100");
        role.setRoleName("龙骑");
        role.setRoleLevel("12");
        user.submitExtraData(role);
        // Waits until the server has recorded at least one role, or about two seconds.
        settle(() -> !server.store().accounts.roles.isEmpty());
        System.out.println("ABC server recorded roles " + server.store().accounts.roles);

        System.out.println("LY host: pay 6.00 (600 fen)");
        int before = reported.size();
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setProductName("60 宝石");
        // The price is in fen: 600 prints as 6.00.
        p.setPrice(600);
        p.setServerId("7");
        p.setServerName("七区");
        p.setRoleId("r-100");
        p.setRoleName("龙骑");
        LYPay.getInstance().pay(p);
        PayActivity pay = open(game, PayActivity.class);
        System.out.println("LY server orders " + server.store().adapters.lyOrders.keySet());
        System.out.println("(the player leaves the pay screen; the purchase check asks the LY server)");
        // Leaving the pay screen starts the purchase check, and the wait ends on its first new
        // report.
        pay.onBackPressed();
        settle(() -> reported.size() > before);

        System.out.println("LY host: real-name query and register, logout, exit");
        user.queryAntiAddiction();
        user.realNameRegister();
        user.logout();
        user.exit();
    }

    static void tianhong(Activity demo, StubServer server) throws Exception {
        System.setProperty("tianhong.pay.host", server.url());
        // the gateway knows the demo's merchant 202 and its key
        server.store().adapters.tianhongCorps.put("202", "<MD5_KEY>");
        // Id 1 is the demo's button. getNextStartedActivity takes the intent off the queue, and
        // that intent serves both to build PayHome and as the request that receiveResult answers.
        demo.findViewById(1).performClick();
        Intent toPay = shadowOf(demo).getNextStartedActivity();
        final PayHome pay = Robolectric.buildActivity(PayHome.class, toPay).setup().get();
        print("PayHome", pay.getWindow().getDecorView());
        pay.findViewById(1).performClick();
        // Ends when PayHome finishes at once, as with 1010 on no network, or when it starts the
        // pay page.
        settle(() -> pay.isFinishing() || shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        if (page != null) {
            System.out.println("pay page opened: " + page.getDataString());
        }
        // Hands PayHome's code and intent to the demo as an activity result. The following
        // settle(() -> false) always waits the full two seconds so the demo's dialog can appear.
        shadowOf(demo).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle(() -> false);
    }

    static void yeyou(Activity game, StubServer server) throws Exception {
        System.setProperty("yeyou.sdk.host", server.url());
        server.store().adapters.yeyouSignKey = "YOUR_SIGN_KEY";
        // A game starts the report in its first Activity's onCreate: flag "1" asks for activation.
        Config.packageName = game.getPackageName();
        // Flag "1" asks for activation, and the fourth argument is passed empty.
        YeYouThread report = new YeYouThread(game, "1", DeviceHelper.getDeviceIdentifier(game), "",
                DeviceHelper.getAndroidId(game));
        report.start();
        // The join waits at most 20 seconds. If the thread is still running, the lines below print
        // whatever the server holds so far.
        report.join(20000);
        System.out.println("report server got " + server.store().adapters.deviceReports);
        // Reads back the activation flag the report stores, defaulting to false when it is absent.
        System.out.println("activated: " + game.getSharedPreferences("YEYOU_SDK_FILE", Context.MODE_PRIVATE)
                .getBoolean("YEYOU_SDK_PARAM_ACTIVATE", false));
    }

    /** Follows the Activity the game started (waiting for it), builds it and prints its screen. */
    private static <T extends Activity> T open(Activity game, Class<T> cls) throws InterruptedException {
        // A one-element array lets the lambda keep the intent. Because of the short-circuit, the
        // queue is not polled again once an intent is found, and a second poll would drop that
        // intent.
        final Intent[] next = new Intent[1];
        settle(() -> next[0] != null || (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        T screen = Robolectric.buildActivity(cls, next[0]).setup().get();
        // A condition that is never true runs the looper for the full two seconds before the
        // screen is printed.
        settle(() -> false);
        print(cls.getSimpleName(), screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints the latest dialog only when it is showing and owned by this screen, so a dialog
        // left from an earlier screen is not printed again.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            print("dialog", dialog.getWindow().getDecorView());
        }
        return screen;
    }

    /** Runs the main looper until done or about two seconds have passed (fewer when done). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // When done is already true, end is now, and the loop makes one pass: one idle and one 50
        // ms sleep. Otherwise the loop runs for up to 2000 ms, which is about 40 passes plus the
        // time spent idling.
        long end = System.currentTimeMillis() + (done.getAsBoolean() ? 0 : 2000);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // A last idle runs the tasks posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String title, View root) {
        System.out.println("--- " + title);
        // printTexts skips views that are not visible and indents each child level by two more
        // spaces.
        AppStart.printTexts(root, "  ");
    }
}
