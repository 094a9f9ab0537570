/*
 * Drives the pay screen from the game's call through to the list of methods the server returns,
 * using the helpers inherited from PayTestBase. The first test opens the screen in both pay forms
 * and clicks list entries to check which panel each one shows. The second test covers the three
 * ways of leaving with status -1: the error page's back button, the system back key, and
 * cancelling the waiting dialog. Each open records the game's callback in result, so that field is
 * reset before an assertion must prove a new callback.
 */
package com.abc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening the pay screen (list from GET_PAYLIST), choosing a method; error page, back and cancel. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest extends PayTestBase {

    @Test
    public void bothPayFormsListTheServersMethodsAndEachOpensItsPanel() {
        openPay(2, 6);
        // The server records each request it gets by number; opening the screen must produce a 51
        // and, per the message, no 1.
        assertTrue(server.store().received.contains(51));
        assertFalse("the list must not go through the game login", server.store().received.contains(1));
        ViewGroup items = view("abc_pay_list_items");
        // The list holds one entry per server method plus a help entry with a null tag, the one
        // choose(null) picks; with N methods there are N + 1 children.
        assertEquals(game.pay.methods.size() + 1, items.getChildCount());
        assertEquals("支付宝", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("充值", ((TextView) view("abc_pay_title")).getText().toString());

        // the first method is shown; the game's amount is fixed
        EditText money = view("abc_paydetail_money");
        assertEquals("6", money.getText().toString());
        // The amount comes from openPay's money argument and is locked, because only type 0 lets
        // the player enter an amount.
        assertFalse(money.isEnabled());
        assertEquals(View.GONE, view("abc_pay_card_layout").getVisibility());
        choose(6);
        assertEquals(View.VISIBLE, view("abc_pay_card_layout").getVisibility());
        choose(70);
        // no mobile QQ on this device
        assertEquals(View.VISIBLE, view("abc_cannot_pay_ll").getVisibility());
        choose(null);
        assertTrue(((TextView) view("abc_pay_help")).getText().toString().contains("充值说明"));

        // the online-game form goes the same way
        controller.destroy();
        openPay(1, 6);
        // Each open sends its own list request, so two opens leave exactly two 51s.
        assertEquals(2, server.store().received.stream().filter(r -> r == 51).count());
        assertEquals(game.pay.methods.size() + 1, ((ViewGroup) view("abc_pay_list_items")).getChildCount());
    }

    @Test
    public void serverErrorShowsTheErrorPageAndBackOrCancelGivesMinusOne() {
        // With no methods, the server answers with an error and the screen shows that text on its
        // error page.
        game.pay.methods.clear();
        openPay(1, 6);
        assertEquals("no pay methods for this game", ((TextView) view("abc_pay_error")).getText().toString());
        click("abc_pay_back");
        assertEquals(-1, result.get().statusCode);
        assertTrue(pay.isFinishing());

        // no session: the server refuses the list
        server.store().game(host.getPackageName()).pay.methods.add(new stubserver.PayHandlers.Method(13, "支付宝"));
        com.abc.sdk.common.entity.SdkSession.clearSession(host);
        result.set(null);
        openPay(1, 6);
        assertEquals("not logged in", ((TextView) view("abc_pay_error")).getText().toString());
        pay.onBackPressed();
        assertEquals(-1, result.get().statusCode);

        // cancelling the waiting dialog before the list arrives
        logIn("player1");
        result.set(null);
        // ABCSdkManager.pay is called directly rather than through openPay, because openPay waits
        // for the list, and the dialog must be cancelled before the list arrives.
        com.abc.sdk.ABCSdkManager.getInstance().pay(host, "1010", "abc", "r1010", "abc01", "001", 6, "充值",
                "cp", 1, 0, (info, realName) -> result.set(info));
        pay = org.robolectric.Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        ShadowDialog.getLatestDialog().cancel();
        // The cancel's callbacks are posted to the main looper, so they run only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, result.get().statusCode);
        assertTrue(pay.isFinishing());
    }
}
