/*
 * Runs the Tianhong pay demo: MainTestActivity starts PayHome with a "cardinfo" string array,
 * PayHome posts the order to the gateway at tianhong.pay.host, and the demo shows the result in an
 * AlertDialog. Corp "202" is registered with its key on the server in setUp. One test follows an
 * accepted H5 order out to the browser and back, where the result is a cancellation. The other
 * test follows a refused order, whose error message reaches the demo's dialog.
 */
package com.example.tianhongpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.abc.sdk.login.LoginTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

/** The Tianhong pay demo: its button, the pay screen and the H5 WeChat order post to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class TianhongPayDemoTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty("tianhong.pay.host", server.url());
        server.store().adapters.tianhongCorps.put("202", "<MD5_KEY>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Activity a) throws InterruptedException {
        // PayHome either finishes with a result or starts the browser page, so the wait ends on
        // whichever happens first.
        LoginTestBase.until("the pay screen's answer", () -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void demoButtonPaysAndComingBackFromThePayPageShowsCancel() throws Exception {
        MainTestActivity demo = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // The demo and PayHome build their views in code with id 1 for the button, so the id is
        // looked up as a literal.
        demo.findViewById(1).performClick();
        Intent toPay = shadowOf(demo).getNextStartedActivity();
        assertEquals(PayHome.class.getName(), toPay.getComponent().getClassName());
        // Element 7 of cardinfo is the order id, as in the second test's array, where index 7 is
        // "T1001".
        String orderId = toPay.getStringArrayExtra("cardinfo")[7];

        ActivityController<PayHome> c = Robolectric.buildActivity(PayHome.class, toPay).setup();
        c.get().findViewById(1).performClick();
        await(c.get());
        Intent page = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The gateway's H5 page for the order is opened as a VIEW intent on the server's h5pay
        // path plus the order id.
        assertEquals(server.url() + "h5pay/" + orderId, page.getDataString());
        // the demo's 0.01 goes out as it is, not rounded to 0
        Map<String, String> order = server.store().adapters.tianhongOrders.get(orderId);
        assertEquals("0.01", order.get("money"));
        assertEquals("http://192.168.39.34:8023/PayCharge/SDK_NotifyUrl.aspx", order.get("notifyURL"));
        assertEquals("1", order.get("h5"));

        // back from the pay page, the demo hears nothing of a payment: cancelled
        c.pause().stop().restart().start().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        // The result is handed to the demo by hand, because the activities are built separately
        // and nothing forwards it.
        shadowOf(demo).receiveResult(toPay, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        assertTrue(shownMessage(), shownMessage().contains("您放弃此次操作"));
    }

    @Test
    public void refusedOrderEndsWithTheGatewaysMessage() throws Exception {
        MainTestActivity demo = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // The card has the same layout as the demo's, but with the amount 0.00 and the order id
        // T1001; the gateway refuses it.
        String[] card = {"202", "演示商户", "<CORP_KEY>", "http://192.168.39.34:8023/PayCharge/SDK_NotifyUrl.aspx",
                "demouser", "demouser", "<MD5_KEY>", "T1001", "0.00", "u1", "g1", "s1", "r1", "捕鱼游戏", "0"};
        PayHome pay = Robolectric.buildActivity(PayHome.class, new Intent().putExtra("cardinfo", card)).setup().get();
        pay.findViewById(1).performClick();
        await(pay);
        assertTrue(pay.isFinishing());
        // The refusal finishes PayHome with result code 1510, and the server keeps no order under
        // T1001.
        assertEquals(1510, shadowOf(pay).getResultCode());
        assertEquals(null, server.store().adapters.tianhongOrders.get("T1001"));

        // onActivityResult is called directly with request code 0; the demo then builds its
        // message from the result intent.
        demo.onActivityResult(0, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(shownMessage(), shownMessage().contains("支付结果:fail"));
        assertTrue(shownMessage(), shownMessage().contains("#提交参数异常，请重新提交"));
    }

    private static String shownMessage() {
        // The latest AlertDialog is the demo's result dialog; its standard message view holds the
        // text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
