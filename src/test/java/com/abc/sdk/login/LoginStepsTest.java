/*
 * Exercises what follows a login and the logins that go through other pages or apps, all against
 * the stub server. The real-name page opens from a login the server marks as needing it; its
 * JavaScript bridge is called directly, the way the page would, with a callback, an SMS code
 * request and the form. Protocol consent is sent with the guest login and confirmed again through
 * the privacy dialog. QR code, WeChat and QQ logins are driven through their dialog, a response
 * activity and the Tencent stub. Each ends with the demo's success toast or the game callback's
 * result.
 */
package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.views.WarningDialog;
import com.abc.sdk.dialog.PrivacyDialog;
import com.abc.sdk.login.thirdparty.ABCWeiXinLoginActivity;
import com.abc.sdk.login.views.AccountInfoView;
import com.abc.sdk.login.views.BBSView;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.login.views.QrCodeLoginDialog;
import com.abc.sdk.privacy.ProtocolPrefs;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.LoginHandlers;

/** Real name and protocol steps after login, QR code, WeChat and QQ logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest extends LoginTestBase {

    /**
     * The stubbed Tencent sign-in is static, so it is cleared after every test to keep a signed-in
     * user from reaching the next one.
     */
    @After
    public void signOutOfQq() {
        Tencent.signInAs(null);
    }

    private void loggedIn(String user) throws InterruptedException {
        until("the demo's success toast for " + user,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [" + user + "] 登录成功"));
    }

    /**
     * Opens the account form, types panda01's credentials and submits, returning without waiting
     * for the server's reply.
     */
    private LoginActivity accountLogin(ABCSdkDemo demo) throws InterruptedException {
        LoginActivity login = openLogin(demo, "Button01");
        LoginView view = screen(login, LoginView.class);
        click(view, "abc_login_submit_bt");
        type(view, "abc_login_username_et", "panda01");
        type(view, "abc_login_password_et", "bamboo8");
        click(view, "abc_login_submit_bt");
        return login;
    }

    /**
     * The last real-name page built, kept so tests can check that it finishes; each realNamePage
     * call replaces it.
     */
    private ManagementCenterActivity page;

    /** Logs in as panda01 where the server asks for the real name (MUST), into the bridge of its page. */
    private WebJsInterface realNamePage(ABCSdkDemo demo) throws InterruptedException {
        accounts.add("panda01", "bamboo8");
        // Type 2 is the MUST case; the URL points the page at the stub server.
        accounts.realNameType = 2;
        accounts.realNameUrl = server.url() + "realname/";
        LoginActivity login = accountLogin(demo);
        // The login screen starts the page itself; the test waits for that intent and builds the
        // activity from it, since Robolectric does not launch it.
        until("real-name page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        page = Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
        WebView web = findView(screen(page, BBSView.class), WebView.class);
        assertEquals(accounts.realNameUrl, shadowOf(web).getLastLoadedUrl());
        // The page registers its bridge under the name "JsAndroid", and the test calls that object
        // in place of the page's script.
        return (WebJsInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
    }

    @Test
    public void realNameMustOpensThePageAndNotMustAsksFirst() throws Exception {
        ABCSdkDemo demo = demo();
        WebJsInterface js = realNamePage(demo);
        // the user fills in the server's page; the page then calls back into the app
        accounts.verifyRealName("panda01", "张三", "110101199003071234");
        js.callRealNameBack(new JSONObject()
                .put("Result", new JSONObject().put("a", 0))
                .put("UserRealNameDetailResp", new JSONObject().put("a", 1).put("b", true)
                        .put("c", new JSONObject().put("a", 34).put("d", "110101199003071234").put("e", 1)))
                .put("CheckUserStatus", new JSONObject().put("a", "panda01").put("b", 1)).toString());
        loggedIn("panda01");
        // The callback leads to a CHECKUSERSTATUS request to the server before the login
        // completes.
        assertTrue(server.store().received.contains(LoginHandlers.CHECKUSERSTATUS_ACTION));
        String log = ((android.widget.TextView) demo.findViewById(id("textView1"))).getText().toString();
        assertTrue(log, log.contains("personId=110101199003071234"));

        // NOT_MUST: the warning asks first; declining finishes the login without the page
        accounts.realNameType = 1;
        pause();
        demo.findViewById(id("bindMBtn")).performClick();
        // Opens the login screen again from the bindMBtn click on the demo; only the password is
        // typed on it.
        LoginActivity again = follow(demo);
        LoginView view = screen(again, LoginView.class);
        type(view, "abc_login_password_et", "bamboo8");
        click(view, "abc_login_submit_bt");
        until("the warning", () -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        // Clearing toasts keeps loggedIn from matching the success toast left by the first login.
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "abc_warn_dialog_view_cancel");
        loggedIn("panda01");
        // Declining leaves no started activity, so the page never opened.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void realNamePageAsksForTheSmsCodeAndSendsTheForm() throws Exception {
        ABCSdkDemo demo = demo();
        WebJsInterface js = realNamePage(demo);
        js.callVerificationCode("13800138000");
        // The code requested from the page is sent with type 4 in the stub's "phone/type" key.
        until("the code sent", () -> accounts.codesSent.containsKey("13800138000/4"));
        // the server refuses an id number that is not one, with its message
        JSONObject form = new JSONObject().put("a", "张三").put("b", "1101").put("c", "13800138000")
                .put("d", accounts.codesSent.get("13800138000/4"));
        js.callRealNameAuthentication(form.toString());
        // MUST: the refusal shows the server's message, quits the login and closes the page
        until("the refusal", () -> ShadowToast.showedToast("身份证号不正确") && ShadowToast.showedToast("Demo: 退出登录模块"));
        assertTrue(page.isFinishing());
        // The refusal closed the page, so a fresh login opens another page for the second attempt.
        js = realNamePage(demo);
        js.callRealNameAuthentication(form.put("b", "110101199003071234").toString());
        loggedIn("panda01");
        assertTrue(page.isFinishing());
        // Both attempts reached the server: one refused and one accepted.
        assertEquals(2, server.store().received.stream().filter(r -> r == LoginHandlers.REAL_NAME_ACTION).count());
        String log = ((android.widget.TextView) demo.findViewById(id("textView1"))).getText().toString();
        assertTrue(log, log.contains("personId=110101199003071234"));
    }

    @Test
    public void protocolConsentIsSentWithTheGuestLoginAndReconfirmed() throws Exception {
        // Not a first open and no consent stored, so the demo shows the privacy dialog at start
        // and the consent must be confirmed again later.
        ProtocolPrefs.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        ProtocolPrefs.setProtocolStatus(RuntimeEnvironment.getApplication(), false);
        game.privacyUrl = server.url() + "privacy.html";
        game.agreementUrl = server.url() + "agreement.html";
        accounts.protocolConfirm = true;
        ABCSdkDemo demo = demo();
        until("privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "abc_privacy_agree");

        LoginActivity login = openLogin(demo, "Button01");
        click(screen(login, LoginView.class), "abc_login_start_bt");
        until("the re-confirm", () -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        String guest = accounts.byName.keySet().iterator().next();
        // The guest login carried the consent flag 1 to the server for the new account.
        assertEquals(Integer.valueOf(1), accounts.protocolFlags.get(guest));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "abc_privacy_agree");
        // Agreeing again is confirmed to the server, which records one identified device.
        until("confirmed to the server", () -> server.store().identifiedDevices.size() == 1);
        findView(screen(login, AccountInfoView.class), android.widget.Button.class).performClick();
        loggedIn(guest);
        // both protocol requests succeeded, so no network error was shown
        assertFalse(ShadowToast.showedToast(str("cmge_netwrok_error")));
    }

    @Test
    public void qrCodeLoginThroughThePagesCall() throws Exception {
        accounts.add("panda01", "bamboo8");
        accounts.qrLoginPage = server.url() + "qrlogin/";
        ABCSdkDemo demo = demo();
        // Holds the game callback's code and result; it is cleared each round so the wait sees
        // only the current call.
        AtomicReference<Object[]> got = new AtomicReference<>();
        String[] passwords = {"bamboo", "bamboo8"};
        // The first password is wrong and the second right; each round opens a new dialog and must
        // end with the callback and the dialog closed.
        for (String pwd : passwords) {
            got.set(null);
            ABCSdkManager.getInstance().qrcodeLogin(demo, (code, msg, result) -> got.set(new Object[] {code, result}));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof QrCodeLoginDialog);
            WebView web = findView(dialog.getWindow().getDecorView(), WebView.class);
            until("the login page", () -> accounts.qrLoginPage.equals(shadowOf(web).getLastLoadedUrl()));
            ((WebJsInterface) shadowOf(web).getJavascriptInterface("WebJsAndroid")).callback("panda01", pwd, "2");
            until("the game's callback", () -> got.get() != null);
            assertFalse(dialog.isShowing());
        }
        // The successful round shows no toast of its own, so the latest is still the first round's
        // error, while got holds the second round's code 0 and result.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, got.get()[0]);
        LoginResult result = (LoginResult) got.get()[1];
        assertEquals("panda01", result.userName);
        assertEquals("2", result.clientOS);

        // with no network the dialog closes and the game hears of the failure
        shadowOf((ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        got.set(null);
        ABCSdkManager.getInstance().qrcodeLogin(demo, (code, msg, r) -> got.set(new Object[] {code, msg}));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("LOGIN_FAIL", got.get()[1]);
    }

    @Test
    public void weixinLoginWithTheCodeTheWeixinAppGives() throws Exception {
        accounts.weixinAppId = "wx5f1a";
        accounts.weixinSecret = "s3cr3t";
        accounts.weixinCodes.put("AUTH-1", "openid-77");
        // The system property sends the SDK's WeChat token request to the stub server.
        System.setProperty("abc.sdk.wxoauth", server.url() + "sns/oauth2/access_token");
        ABCSdkDemo demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        LoginView view = screen(login, LoginView.class);
        View button = find(view, "abc_weixin_btn");
        assertEquals(View.VISIBLE, button.getVisibility());
        // AUTH-0 is unknown to the stub and gets the "invalid code" toast; AUTH-1 maps to
        // openid-77 and makes one account.
        for (String code : new String[] {"AUTH-0", "AUTH-1"}) {
            pause();
            button.performClick();
            idle();
            // the WeChat app answers the SendAuth request with an auth code
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = code;
            // A fresh response activity is built for each answer, and onResp is called on it
            // directly in place of the WeChat app.
            Robolectric.buildActivity(ABCWeiXinLoginActivity.class).setup().get().onResp(resp);
            if (code.equals("AUTH-0")) {
                toast("invalid code");
            }
        }
        until("a WeChat account", () -> accounts.byName.size() == 1);
        loggedIn(accounts.byName.keySet().iterator().next());
    }

    @Test
    public void qqLoginCancelledThenSignedIn() throws Exception {
        accounts.qqAppId = "1101";
        ABCSdkDemo demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        LoginView view = screen(login, LoginView.class);
        View button = find(view, "abc_qq_btn");
        assertEquals(View.VISIBLE, button.getVisibility());
        // With no QQ user signed in, the click sends no login request and the login screen stays
        // open.
        button.performClick();
        idle();
        assertFalse(server.store().received.contains(LoginHandlers.USER_LOGIN));
        assertFalse(login.isFinishing());

        Tencent.signInAs(new JSONObject().put("openid", "qq-open-5").put("access_token", "t"));
        pause();
        button.performClick();
        until("a QQ account", () -> accounts.byName.size() == 1);
        LoginHandlers.Account a = accounts.byName.values().iterator().next();
        // The third-party id stored for the account is TYPE_QQ joined with the openid by a colon.
        assertEquals(LoginHandlers.TYPE_QQ + ":qq-open-5", a.thirdId);
        loggedIn(a.name);
    }
}
