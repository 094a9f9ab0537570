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
        // Corp "202" with its MD5 key. The second test's card uses the same corp number and key at
        // indexes 0 and 6, so the gateway accepts its signature.
        server.store().adapters.tianhongCorps.put("202", "<MD5_KEY>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Activity a) throws InterruptedException {
        // Ends the wait when the pay screen has either finished with a result or started the pay
        // page.
        LoginTestBase.until("the pay screen's answer", () -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void demoButtonPaysAndTheDialogShowsWhatCameBack() throws Exception {
        MainTestActivity demo = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // Both the demo and PayHome give their pay button id 1.
        demo.findViewById(1).performClick();
        Intent toPay = shadowOf(demo).getNextStartedActivity();
        assertEquals(PayHome.class.getName(), toPay.getComponent().getClassName());
        // Fifteen card fields. Index 7 is the order number, which is also the gateway's key for
        // stored orders.
        assertEquals(15, toPay.getStringArrayExtra("cardinfo").length);

        PayHome pay = Robolectric.buildActivity(PayHome.class, toPay).setup().get();
        pay.findViewById(1).performClick();
        await(pay);
        // the demo's 0.01 goes out as money "0", which the gateway refuses with a code
        assertTrue(pay.isFinishing());
        assertEquals(1510, shadowOf(pay).getResultCode());
        Map<String, String> none = server.store().adapters.tianhongOrders.get(toPay.getStringArrayExtra("cardinfo")[7]);
        // Nothing is stored under that order number, because the refused post keeps no order.
        assertEquals(null, none);

        // Hands the pay screen's result code and intent back to the demo, which shows them in the
        // dialog read below.
        shadowOf(demo).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("支付结果:fail"));
        assertTrue(shown, shown.contains("#提交参数异常，请重新提交"));
    }

    @Test
    public void acceptedOrderOpensThePayPageAndComingBackIsCancel() throws Exception {
        // Card fields used below: index 3 is the notify URL, 7 the order number and 8 the amount.
        String[] card = {"202", "演示商户", "<CORP_KEY>", "http://192.168.39.34:8023/PayCharge/SDK_NotifyUrl.aspx",
                "demouser", "demouser", "<MD5_KEY>", "T1001", "6.00", "u1", "g1", "s1", "r1", "捕鱼游戏", "0"};
        ActivityController<PayHome> c = Robolectric.buildActivity(PayHome.class,
                new Intent().putExtra("cardinfo", card)).setup();
        c.get().findViewById(1).performClick();
        await(c.get());
        Intent page = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "h5pay/T1001", page.getDataString());
        Map<String, String> order = server.store().adapters.tianhongOrders.get("T1001");
        // The amount "6.00" is posted as "6", just as the demo's 0.01 went out as "0".
        assertEquals("6", order.get("money"));
        assertEquals(card[3], order.get("notifyURL"));
        assertEquals("1", order.get("h5"));

        // back from the pay page, the demo hears nothing of a payment: cancelled
        c.pause().stop().restart().start().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
    }
}
