/*
 * Runs each pay method from its panel through the stub server: the order, the third party
 * (Alipay's cancelled answer, the server's card gateway, the cashier web page, WeChat's H5 query
 * or plugin prompt, mobile QQ), the result report and the status the game gets. Orders are checked
 * against what the server recorded. The web-page helpers take the started WebViewActivity and
 * either leave it by its back icon or call its JavaScript bridge to report payment. Unpaid and
 * paid runs alternate, the test marking the server's order paid before the step that checks it.
 */
package com.abc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.PayHandlers;

/** Each pay method from its panel to the server's order (52), its third party, the report (53) and the game. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsTest extends PayTestBase {

    private PayHandlers.Billing billing() {
        return server.store().billing;
    }

    @Test
    public void alipayIsAnsweredCancelledReportedAndTheGameGetsMinusOne() throws Exception {
        openPay(0, 0);
        choose(13);
        type("abc_paydetail_money", "");
        click("abc_paydetail_confirm");
        // An empty amount is refused with a toast before any order reaches the server.
        assertEquals(string("abc_pay_paymoney_not_null"), toast());
        assertTrue(billing().orders().isEmpty());

        type("abc_paydetail_money", "30");
        click("abc_paydetail_confirm");
        // Alipay answers cancelled; the wait ends once the game has its result.
        waitUntil(() -> result.get() != null);
        PayHandlers.Order order = billing().last();
        assertEquals(13, order.paymentId);
        assertEquals(30.0, order.amount, 0);
        assertEquals("player1", order.account);
        awaitReport(order);
        assertEquals("-1", order.reportedStatus());
        // The third party's answer code travels in the report's d field.
        assertEquals("6001", order.reports.get(0).optString("d"));
        assertEquals(-1, result.get().statusCode);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void prepaidCardGoesToTheServersGatewayAndPaysOnlyOnceTheOrderIsPaid() throws Exception {
        openPay(1, 10);
        choose(6);
        type("abc_paydetail_cardnum", "12345678901234");
        type("abc_paydetail_cardpwd", "1234567890123456789");
        click("abc_paydetail_confirm");
        // A 14-digit card number is refused with a toast and no order; the 15 digits below go
        // through.
        assertEquals(string("abc_pay_cardnumwain_lt"), toast());
        assertTrue(billing().orders().isEmpty());

        type("abc_paydetail_cardnum", "123456789012345");
        click("abc_paydetail_confirm");
        PayHandlers.Order unpaid = awaitNewOrder(0);
        awaitReport(unpaid);
        assertEquals("123456789012345", unpaid.cardNo);
        // The card went through the server's gateway once for this order.
        assertEquals(1, unpaid.gatewayCalls.get());
        assertEquals("-1", unpaid.reportedStatus());
        assertTrue(ShadowToast.showedToast(string("abc_pay_fail")));
        // The unpaid order reports -1 and toasts the failure, but the game gets no result: the
        // form stays open for another try.
        assertNull(result.get());

        // the user tries again; this time the card pays the order
        click("abc_paydetail_confirm");
        PayHandlers.Order paid = awaitNewOrder(1);
        // Marking the order paid before the gateway is asked is what makes this run succeed.
        billing().markPaid(paid.orderNo);
        awaitReport(paid);
        assertEquals("0", paid.reportedStatus());
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);
        assertEquals(10.0, result.get().money, 0);
    }

    /**
     * Takes the next started activity, checks it opens the server's cashier page for this order,
     * and builds the WebViewActivity through setup.
     */
    private ActivityController<WebViewActivity> webPage(PayHandlers.Order order) {
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        assertEquals(server.url() + "pay/page?order=" + order.orderNo, intent.getStringExtra("url"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /** The cashier page, once the order is paid, reports through the SDK's JS bridge as the server's page says. */
    private void pageReportsPaid(ActivityController<WebViewActivity> page, PayHandlers.Order order) throws Exception {
        // Reads the stub page to check it calls the bridge with success; the call is then made
        // directly, since Robolectric's WebView runs no script.
        try (InputStream in = new URL(server.url() + "pay/page?order=" + order.orderNo).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("JsAndroid.callPayResult('success')"));
        }
        WebView web = page.get().findViewById(id("abc_pay_webview"));
        Object bridge = shadowOf(web).getJavascriptInterface("JsAndroid");
        Method call = bridge.getClass().getDeclaredMethod("callPayResult", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "success");
        page.pause().stop().destroy();
    }

    /** The user leaves the cashier page with its back icon. */
    private static void leave(ActivityController<WebViewActivity> page) {
        // Ids are looked up against the page's own context.
        page.get().findViewById(ResUtilIds.id(page.get(), "abc_pay_webview_back")).performClick();
        page.pause().stop().destroy();
    }

    @Test
    public void weixinCashierPageAndPluginPrompt() throws Exception {
        openPay(1, 12);
        choose(22);
        click("abc_paydetail_confirm");
        PayHandlers.Order unpaid = awaitNewOrder(0);
        // Leaving the unpaid cashier page ends the order with a -1 report.
        leave(webPage(unpaid));
        awaitReport(unpaid);
        assertEquals("-1", unpaid.reportedStatus());

        click("abc_paydetail_confirm");
        PayHandlers.Order paid = awaitNewOrder(1);
        ActivityController<WebViewActivity> page = webPage(paid);
        billing().markPaid(paid.orderNo);
        pageReportsPaid(page, paid);
        awaitReport(paid);
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);
        assertEquals(12.0, result.get().money, 0);

        // no cashier and no H5 page: the WeChat pay plugin, not installed here, is offered
        game.pay.method(22).mode = "plugin";
        openPay(1, 12);
        choose(22);
        click("abc_paydetail_confirm");
        PayHandlers.Order plugin = awaitNewOrder(2);
        // Waits for the install prompt; its negative button declines, and the order reports -1.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("abc_isinsatll_winxinapk"), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitReport(plugin);
        assertEquals("-1", plugin.reportedStatus());
    }

    @Test
    public void weixinH5PayIsCheckedWithTheServersQuery() throws Exception {
        openPay(1, 8);
        choose(222);
        click("abc_paydetail_confirm");
        PayHandlers.Order unpaid = awaitNewOrder(0);
        // back from WeChat without paying, the user asks for the result
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.abc.sdk.common.util.WaitingDialog);
        // btn_connect asks the server about the order; unpaid, the report is -1 after at least one
        // gateway call.
        ShadowDialog.getLatestDialog().findViewById(id("btn_connect")).performClick();
        awaitReport(unpaid);
        assertEquals("-1", unpaid.reportedStatus());
        assertTrue(unpaid.gatewayCalls.get() >= 1);

        click("abc_paydetail_confirm");
        PayHandlers.Order paid = awaitNewOrder(1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.abc.sdk.common.util.WaitingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog check = ShadowDialog.getLatestDialog();
        // The order is marked paid while the waiting dialog shows, so the query the button starts
        // finds it paid.
        billing().markPaid(paid.orderNo);
        check.findViewById(id("btn_connect")).performClick();
        awaitReport(paid);
        assertEquals("0", paid.reportedStatus());
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);
    }

    @Test
    public void qqWalletOrderGoesToMobileQqAndItsAnswerComesBackThroughThePayScreen() throws Exception {
        // Installing a package under mobile QQ's name makes the QQ Wallet panel show its pay
        // controls.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        openPay(0, 0);
        choose(70);
        assertEquals(View.VISIBLE, view("abc_can_pay_ll").getVisibility());
        type("abc_wpay_money_et", "");
        click("abc_weixin_pay_btn");
        assertEquals(string("abc_pay_paymoney_not_null"), toast());

        type("abc_wpay_money_et", "20");
        click("abc_weixin_pay_btn");
        PayHandlers.Order order = awaitNewOrder(0);
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toQq = shadowOf(pay).getNextStartedActivity();
        // The intent targets mobile QQ and carries the callback scheme and the server's order
        // number.
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals("qwallet1001", toQq.getStringExtra("callbackScheme"));
        assertEquals(order.orderNo, toQq.getStringExtra("serialNumber"));
        assertEquals(20.0, order.amount, 0);

        // mobile QQ returns to the app on its qwallet scheme
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qwallet1001://pay/result")));
        // An answer on the scheme without a paid order reports -1 and toasts the failure.
        awaitReport(order);
        assertEquals("-1", order.reportedStatus());
        assertTrue(ShadowToast.showedToast(string("abc_pay_fail")));
    }

    @Test
    public void tenpayAndKuaiPayPayOnTheServersWebPage() throws Exception {
        openPay(0, 0);
        // Tenpay first; an empty amount is refused here too.
        choose(14);
        type("abc_paydetail_money", "");
        click("abc_paydetail_confirm");
        assertEquals(string("abc_pay_paymoney_not_null"), toast());
        type("abc_paydetail_money", "15");
        click("abc_paydetail_confirm");
        PayHandlers.Order tenpay = awaitNewOrder(0);
        leave(webPage(tenpay));
        awaitReport(tenpay);
        assertEquals(14, tenpay.paymentId);
        assertEquals("-1", tenpay.reportedStatus());

        // No amount is typed after switching to method 21, and the game's result below carries 50.
        choose(21);
        click("abc_paydetail_confirm");
        PayHandlers.Order kuai = awaitNewOrder(1);
        ActivityController<WebViewActivity> page = webPage(kuai);
        billing().markPaid(kuai.orderNo);
        pageReportsPaid(page, kuai);
        awaitReport(kuai);
        assertEquals("0", kuai.reportedStatus());
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);
        assertEquals(50.0, result.get().money, 0);
    }

    /**
     * Lets the static leave helper look up ids against a given context.
     */
    private static final class ResUtilIds {
        static int id(android.content.Context c, String name) {
            return com.abc.sdk.utils.ResUtil.getId(c, name);
        }
    }
}
