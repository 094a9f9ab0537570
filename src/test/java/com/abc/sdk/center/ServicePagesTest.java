/*
 * Exercises the customer-service, web, scan-login, share and bind/real-name screens end to end,
 * through the demo activity and helpers inherited from CenterTestBase. Each test first sets fields
 * on game or center, which the server hands out with a later login or page load. It then clicks
 * views by resource name, opens the activity that should start, and inspects its screen, its
 * WebView's last loaded URL or its JS bridge. Results are checked on the device side (texts,
 * toasts, saved files, finishing activities) and in the server's state, such as qrCodes or an
 * account's login count.
 */
package com.abc.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.login.ControllerMenu;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.login.ShareActivity;
import com.abc.sdk.login.WebJsInterface;
import com.abc.sdk.login.views.AccountManagementView;
import com.abc.sdk.login.views.BBSView;
import com.abc.sdk.login.views.BindPhoneView;
import com.abc.sdk.login.views.CustomerServicesView;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.login.views.QrCodeLoginconfirmView;
import com.abc.sdk.login.views.TermsView;
import com.abc.google.zxing.activity.CaptureActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.LoginHandlers;

/** Customer service, the SDK's web pages and their bridge, scan-to-login, share, both centre names. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest extends CenterTestBase {

    /**
     * Every web page here, in either centre activity, is a WebView inside a BBSView screen, so web
     * reaches it through that screen.
     */
    private static WebView web(android.app.Activity a) throws InterruptedException {
        return findView(screen(a, BBSView.class), WebView.class);
    }

    @Test
    public void customerServiceNativePageOrTheServersWebPage() throws Exception {
        // The native service page built below shows this number on its phone line.
        game.appCode = "4008001234";
        ABCSdkDemo demo = demo();
        click(demo.getWindow().getDecorView(), "opensevercier");
        assertNull("nothing to open before a login says so", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A service value that is not a URL makes the service button open the native
        // CustomerServicesView.
        center.service = "800012345";
        loggedIn(demo, "panda01", "bamboo8");
        click(demo.getWindow().getDecorView(), "opensevercier");
        ServerCenterActivity sc = open(ServerCenterActivity.class);
        screen(sc, CustomerServicesView.class);
        assertTrue(texts(sc.getWindow().getDecorView()).contains("客服电话：4008001234\n客服QQ：熊猫大战"));

        // the next login's block carries a page URL instead
        center.service = server.url() + "kefu/";
        pause();
        demo.findViewById(id("bindMBtn")).performClick();
        LoginView view = screen(open(LoginActivity.class), LoginView.class);
        type(view, "abc_login_password_et", "bamboo8");
        click(view, "abc_login_submit_bt");
        // Waits for the second login to finish so the demo holds the new block, with its URL,
        // before the service button is clicked again.
        until("logged in again", () -> accounts.byName.get("panda01").logins == 2);
        click(demo.getWindow().getDecorView(), "opensevercier");
        ServerCenterActivity page = open(ServerCenterActivity.class);
        WebView first = web(page);
        // A URL block opens a web page instead of the native screen, and the page loads exactly
        // that URL.
        assertEquals(center.service, shadowOf(first).getLastLoadedUrl());
        // through the account page and back to service, the new web page is the one shown
        click(page.getWindow().getDecorView(), "abc_menu_acct");
        screen(page, AccountManagementView.class);
        click(page.getWindow().getDecorView(), "abc_menu_serv");
        // Coming back to service builds a new web page rather than reusing the first WebView.
        assertNotSame(first, web(page));
    }

    @Test
    public void webPagesFromTheMenuTheirBridgeAndTerms() throws Exception {
        // Every URL is set before logging in, because the values come with the login's block.
        center.newsUrl = server.url() + "news/";
        center.gameZoneUrl = server.url() + "zone/";
        center.userCenterUrl = server.url() + "vip/";
        center.messageUrl = server.url() + "msg/";
        // One unread message; opening the message page must bring the stored count down to 0.
        center.unreadMessages = 1;
        center.wxStoreUrl = server.url() + "wxstore/";
        center.wxStoreAppId = "wx0001";
        game.agreementUrl = server.url() + "terms/";
        game.privacyUrl = server.url() + "privacy/";
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        // The floating controller is fetched through getInstance with the demo's base context so
        // the test can send it touches.
        DragonControllerView dragon = DragonControllerView.getInstance(demo.getBaseContext());
        String[][] items = {{"abc_dragon_item_new", "news/"}, {"abc_dragon_item_gamezone", "zone/"},
                {"abc_dragon_item_usercentry", "vip/"}, {"abc_dragon_item_message", "msg/"}, {"abc_dragon_item_wxstore", "wxstore/"}};
        ManagementCenterActivity vip = null;
        for (String[] item : items) {
            click(demo.getWindow().getDecorView(), "openfloat");
            // A down then an up at the same point (actions 0 and 1, x 10, y 310) with no move
            // between them is a tap, after which ControllerMenu.instance holds the menu to click.
            dragon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 310, 0));
            dragon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 10, 310, 0));
            click(ControllerMenu.instance, item[0]);
            // The store item opens in ServerCenterActivity and every other item in
            // ManagementCenterActivity; each page must load the server URL plus its path.
            android.app.Activity page = item[0].endsWith("wxstore") ? open(ServerCenterActivity.class) : open(ManagementCenterActivity.class);
            assertEquals(server.url() + item[1], shadowOf(web(page)).getLastLoadedUrl());
            // The user-centre page is kept for the bridge checks that follow the loop.
            if (item[1].equals("vip/")) {
                vip = (ManagementCenterActivity) page;
            }
        }
        assertEquals(0, com.abc.sdk.common.entity.SdkPreferences.getUnreadMessageCount(demo));

        // the user-centre page calls the bridge as its scripts would
        WebView page = web(vip);
        // The page's settings refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The bridge object is fetched by the name it was registered under, JsAndroid.
        WebJsInterface js = (WebJsInterface) shadowOf(page).getJavascriptInterface("JsAndroid");
        js.callOpenAccountMannageView();
        idle();
        // The account screen replaces the web screen inside the same activity, and back returns to
        // the BBSView.
        assertTrue(texts(screen(vip, AccountManagementView.class)).contains("账号：panda01"));
        vip.onBackPressed();
        screen(vip, BBSView.class);
        // In this environment the share ends in the abc_cannot_do_weixin_pay_info toast.
        js.shareWechat("熊猫大战", "来玩", server.url() + "img/icon.png", "http://game.example/", 1, "cb");
        toast(str("abc_cannot_do_weixin_pay_info"));
        // a long-press on a picture offers to save it into the camera folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The hit test reports an image at this URL, which is what the long-press handler reads.
        shadowOf(page).setHitTestResult(hit(server.url() + "img/panda.png"));
        // (WebView hands performLongClick to its engine, which Robolectric lacks: the view's listener is what a long press reaches)
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        // Confirming the dialog starts a save that finishes asynchronously, hence the wait for the
        // file.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The saved name is the URL's last segment with .png appended, so panda.png becomes
        // panda.png.png.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/panda.png.png");
        until("picture saved", saved::exists);
        js.callExitWeb();
        idle();
        // callExitWeb finishes the activity hosting the page.
        assertTrue(vip.isFinishing());

        // the agreement pages from the login form's links
        pause();
        demo.findViewById(id("bindMBtn")).performClick();
        LoginActivity login = open(LoginActivity.class);
        click(screen(login, LoginView.class), "abc_private_agreement_protocal");
        // The privacy link opens TermsView inside the login activity, loading game.privacyUrl.
        assertEquals(game.privacyUrl, shadowOf(findView(screen(login, TermsView.class), WebView.class)).getLastLoadedUrl());
    }

    /**
     * HitTestResult's constructor and setters are not part of the compile-time API, so the result
     * is built and filled in by reflection, with type IMAGE_TYPE and the URL as its extra.
     */
    private static WebView.HitTestResult hit(String url) throws Exception {
        java.lang.reflect.Constructor<WebView.HitTestResult> c = WebView.HitTestResult.class.getDeclaredConstructor();
        c.setAccessible(true);
        WebView.HitTestResult r = c.newInstance();
        WebView.HitTestResult.class.getMethod("setType", int.class).invoke(r, WebView.HitTestResult.IMAGE_TYPE);
        WebView.HitTestResult.class.getMethod("setExtra", String.class).invoke(r, url);
        return r;
    }

    @Test
    public void scanToLoginConfirmsOrCancels() throws Exception {
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        // The scanner screen needs the camera permission granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only qr-7781 is known to the server; its empty value means no account has confirmed it
        // yet.
        center.qrCodes.put("qr-7781", "");
        // Three rounds: an unknown code confirmed, then the known code cancelled, then the known
        // code confirmed.
        String[] codes = {"qr-0000", "qr-7781", "qr-7781"};
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            // Each round sets the code for the capture screen, starts the scan flow and expects
            // the confirm screen in ManagementCenterActivity.
            CaptureActivity.showCode(code);
            ABCSdkManager.getInstance().qrcodeScanLogin(demo);
            open(CaptureActivity.class);
            ManagementCenterActivity mc = open(ManagementCenterActivity.class);
            QrCodeLoginconfirmView confirm = screen(mc, QrCodeLoginconfirmView.class);
            if (i != 1) {
                click(confirm, "qrcode_login_confirm");
                // A confirm finishes the page only after the server has answered, so the test
                // waits for it.
                until("answered", mc::isFinishing);
            } else {
                click(confirm, "qrcode_login_cancel");
                assertTrue(mc.isFinishing());
                assertEquals("cancel sends nothing", "", center.qrCodes.get(code));
            }
        }
        // The unknown qr-0000 round ends with this toast.
        assertTrue(ShadowToast.showedToast("二维码已失效"));
        // Only the third round's confirm wrote the account name against qr-7781.
        assertEquals("panda01", center.qrCodes.get("qr-7781"));
    }

    @Test
    public void shareLoadsTheContentThenQzoneOrWeChat() throws Exception {
        loggedInDemo("panda01", "bamboo8");
        // With no share fields set yet, this first ShareActivity only shows the no-content toast.
        Robolectric.buildActivity(ShareActivity.class).setup();
        toast("暂无分享内容");
        // Set after login: the share activity loads its content when it starts, so the second one
        // gets these values.
        center.shareTitle = "熊猫大战";
        center.shareContent = "一起来玩";
        center.shareUrl = "http://game.example/share";
        center.shareImage = server.url() + "img/icon.png";
        // the dragon menu's share item starts it so (that item is hidden as written)
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The popup's buttons appear only after the content has loaded, so the test waits for the
        // QQ button.
        until("the popup", () -> share.findViewById(id("abc_share_qq")) != null);
        click(share.getWindow().getDecorView(), "abc_share_qq");
        idle();
        // The Tencent class records the last call and its parameters, which must carry the share
        // title and target URL.
        assertEquals("shareToQzone", Tencent.lastCall);
        assertEquals("熊猫大战", Tencent.lastParams.getString("title"));
        assertEquals(center.shareUrl, Tencent.lastParams.getString("targetUrl"));
        click(share.getWindow().getDecorView(), "abc_share_weixin");
        // The WeChat button ends in the same toast as the web bridge's WeChat share.
        toast(str("abc_cannot_do_weixin_pay_info"));
    }

    @Test
    public void bothCentreNamesReportBindAndRealNameResults() throws Exception {
        ABCSdkDemo demo = loggedInDemo("panda01", "bamboo8");
        List<String> got = new ArrayList<>();
        // The callback records the result code and the bound phone; a completed bind reports 0.
        ServerCenterActivity.launchBindPhone(demo, (r, m, p, i) -> got.add(r + "," + i));
        ServerCenterActivity sc = open(ServerCenterActivity.class);
        BindPhoneView bind = screen(sc, BindPhoneView.class);
        type(bind, "abc_bind_phonenumber_et", "13800138000");
        pause();
        click(bind, "abc_get_verfiy_code_bt");
        // The code the server sent to this number for binding is typed back in.
        type(bind, "abc_bind_code_et", codeSent("13800138000", LoginHandlers.CODE_BIND));
        pause();
        click(bind, "abc_bind_submit_btn");
        until("bind reported from the second name", () -> got.size() == 1);
        assertEquals("0,13800138000", got.get(0));
        // Reporting the bind also finishes ServerCenterActivity.
        assertTrue(sc.isFinishing());

        // a real-name page in either host answers the callback RealNameManager registered
        for (Class<? extends android.app.Activity> host : List.of(ManagementCenterActivity.class, ServerCenterActivity.class)) {
            // realNameCallback is a static on ManagementCenterActivity used by both hosts; each
            // round installs a new one tagged with the host's name so the two results can be told
            // apart.
            ManagementCenterActivity.realNameCallback = (ok, info) -> got.add(host.getSimpleName() + ok);
            // Started with an mc_view_id extra of 19; the host must then show a BBSView web page,
            // since web looks for one.
            android.content.Intent intent = new android.content.Intent(demo, host).putExtra("mc_view_id", 19);
            android.app.Activity page = Robolectric.buildActivity(host, intent).setup().get();
            ((WebJsInterface) shadowOf(web(page)).getJavascriptInterface("JsAndroid")).callRealNameBack(new JSONObject()
                    .put("Result", new JSONObject().put("a", 0)).put("UserRealNameDetailResp", new JSONObject()
                            .put("a", 0).put("b", true).put("c", new JSONObject().put("d", "110101199003071234"))).toString());
            idle();
            // callRealNameBack runs the callback with true and finishes the page, in either host.
            assertTrue(page.isFinishing());
        }
        // The bind result comes first, then one real-name result per host in loop order.
        assertEquals(List.of("0,13800138000", "ManagementCenterActivitytrue", "ServerCenterActivitytrue"), got);
    }
}
