/*
 * Checks the pay form's rules against the stub server's billing: the deduction line as the amount
 * and coupon change, an order whose coupon covers the whole amount completing with no third party,
 * and the help text. A second test has the server refuse the first result report so the SDK must
 * send it again, and uses the simulated recharge only for the order the test asked for, leaving
 * the next order to Alipay's cancelled answer.
 */
package com.abc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.abc.sdk.pay.common.task.PayPollTask;

import stubserver.PayHandlers;

/** Amount and coupon pickers, help, a coupon covering the amount; result report with retry, simulated recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayFormRulesTest extends PayTestBase {

    @Test
    public void pickersShowDeductionAndACouponCoveringTheAmountCompletesWithoutAThirdParty() throws Exception {
        // The first argument is the coupon id, the third the deduction seen below.
        game.pay.coupons.add(new PayHandlers.Coupon(5, "新手券", 10));
        game.pay.coupons.add(new PayHandlers.Coupon(6, "大额券", 100));
        openPay(0, 0);
        // Method 13 opens at 50 with the first coupon applied: 50 - 10 = 40 still due.
        choose(13);
        TextView info = view("abc_paydetail_couponinfo");
        assertEquals("代金券抵扣10元，还需支付40元", info.getText().toString());
        // A trailing dot still parses as 45: 45 - 10 = 35.
        type("abc_paydetail_money", "45.");
        assertEquals("代金券抵扣10元，还需支付35元", info.getText().toString());

        click("abc_pay_chargemoney");
        // The amount picker's second entry is 30, so 30 - 10 = 20.
        pickInDialog(1);
        assertEquals("30", ((EditText) view("abc_paydetail_money")).getText().toString());
        assertEquals("代金券抵扣10元，还需支付20元", info.getText().toString());
        click("abc_pay_chargecoupon");
        // The second coupon is worth 100 but deducts only the 30 due, leaving 0.
        pickInDialog(1);
        assertEquals("代金券抵扣30元，还需支付0元", info.getText().toString());

        click("abc_paydetail_confirm");
        // awaitNewOrder(0) waits for the first order this test placed; the coupon id and 0 due are
        // read from it.
        PayHandlers.Order order = awaitNewOrder(0);
        awaitReport(order);
        assertEquals(6, order.couponId);
        assertEquals(0.0, order.due, 0);
        assertEquals("0", order.reportedStatus());
        // nothing is paid to a third party, and no waiting dialog is left over the result
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(id("abc_waiting_img")) != null));
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);

        openPay(0, 0);
        // With no method chosen, the form shows its help text.
        choose(null);
        assertTrue(((TextView) view("abc_pay_help")).getText().toString().startsWith("充值说明"));
    }

    @Test
    public void reportIsRetriedUntilTheServerTakesItAndSimulatedRechargeOnlyWhenAsked() throws Exception {
        // The server refuses the first result report, and the next charge is simulated.
        server.store().billing.failReports.set(1);
        server.store().billing.simulateNextCharge();
        openPay(1, 5);
        click("abc_paydetail_confirm");
        PayHandlers.Order order = awaitNewOrder(0);
        // The first report, type 53, has reached the server and been refused.
        waitUntil(() -> server.store().received.stream().filter(r -> r == 53).count() == 1);
        assertTrue(order.simulated);
        assertTrue(ShadowToast.showedToast(string("abc_pay_success_des_virtual")));
        // the refused report waits a minute before the next try: cut the wait short
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PayPollTask) {
                t.interrupt();
            }
        }
        awaitReport(order);
        // Two reports: the refused one and the retry.
        assertEquals(2, server.store().received.stream().filter(r -> r == 53).count());
        assertEquals("0", order.reportedStatus());
        confirmSuccessDialog();
        assertEquals(0, result.get().statusCode);
        assertEquals(5.0, result.get().money, 0);

        // without the test's request the next order is not simulated: Alipay answers cancelled
        result.set(null);
        openPay(1, 5);
        click("abc_paydetail_confirm");
        // awaitNewOrder(1) waits for the second order.
        PayHandlers.Order next = awaitNewOrder(1);
        awaitReport(next);
        assertEquals("-1", next.reportedStatus());
        waitUntil(() -> result.get() != null);
        assertEquals(-1, result.get().statusCode);
    }
}
