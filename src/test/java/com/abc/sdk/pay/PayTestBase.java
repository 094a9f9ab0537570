package com.abc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.login.LoginTestBase;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.model.UserLoginWrapper;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.PayHandlers;
import stubserver.StubServer;
import stubserver.StubStore;

/**
 * The pay screen as a game opens it (ABCSdkManager.pay) against the stand-in server, with a
 * logged-in session, and the user's steps on it.
 */
public abstract class PayTestBase {

    protected StubServer server;
    protected StubStore.Game game;
    protected Activity host;
    protected ActivityController<PayActivity> controller;
    protected PayActivity pay;
    /** What the game's ABCPayListener got. */
    protected final AtomicReference<PayCallbackInfo> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Cleared so this test's client is set up again against this test's host.
        ApiClient.appContext = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StubServer().start();
        // Points the SDK at this server; it has to come before logIn and every other SDK call.
        System.setProperty("abc.sdk.host", server.url());
        // The server keeps game settings by package name, so this is the game the SDK sends.
        game = server.store().game(host.getPackageName());
        logIn("player1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in with the SDK's account-login request (3), whose reply the SDK keeps as its session. */
    protected void logIn(String account) {
        // Added only once; tests call logIn again after clearing the session.
        if (!server.store().accounts.byName.containsKey(account)) {
            server.store().accounts.add(account, "secret1");
        }
        UserLoginWrapper reply = ApiClient.getInstance(host).doUserLogin2(account, "secret1", 1, "");
        // 0 is a successful login, which leaves the session the pay calls need.
        assertEquals(0, reply.code);
    }

    /** The game calls ABCSdkManager.pay (type 1 online, 2 single-player, 0 free amount); waits for the list or the error page. */
    protected PayActivity openPay(int type, int money) {
        // The listener keeps only the last result; tests clear it with result.set(null) between
        // steps.
        ABCSdkManager.getInstance().pay(host, "1010", "abc", "r1010", "abc01", "001", money, "充值",
                "cp-order-1", type, 0, (info, realName) -> result.set(info));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The pay screen is started from the host, so its intent is taken from there.
        assertNotNull("pay screen not started", intent);
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        pay = controller.get();
        // Either the list is built or the error page is visible; either one ends the wait.
        waitUntil(() -> pay.findViewById(id("abc_pay_list_items")) != null
                || (pay.findViewById(id("abc_pay_list_error")) != null
                && view("abc_pay_list_error").getVisibility() == View.VISIBLE));
        return pay;
    }

    protected int id(String name) {
        return ResUtil.getId(host, name);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(String name) {
        return (V) pay.findViewById(id(name));
    }

    /** Clicks the method (or, for null, the help entry) in the left list. */
    protected void choose(Integer paymentId) {
        ViewGroup items = view("abc_pay_list_items");
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Method entries carry their payment id as the tag; the help entry has a null tag.
            if (paymentId == null ? item.getTag() == null : paymentId.equals(item.getTag())) {
                item.performClick();
                return;
            }
        }
        // A missing method fails the test, so a click never lands on the wrong entry.
        throw new AssertionError("no list entry " + paymentId);
    }

    protected void type(String field, String text) {
        EditText edit = view(field);
        edit.setText(text);
    }

    protected void click(String name) {
        View v = view(name);
        // Fails on a hidden control, so a click cannot reach a panel the user could not see.
        assertTrue(name + " not shown", v.isShown());
        v.performClick();
    }

    protected static String toast() {
        // Posted toasts are run first so the latest one is current.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(String name) {
        return host.getString(ResUtil.getStringId(host, name));
    }

    /** Picks the grid item of the latest dialog (amount or coupon picker). */
    protected static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(ResUtil.getId(dialog.getContext(), "abc_pay_amount_select"));
        // The item view comes from the grid's adapter, as a real tap would give.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The pick takes effect only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the success dialog (PayDialog), which hands the result to the game. */
    protected static void confirmSuccessDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(ResUtil.getId(dialog.getContext(), "abc_pay_dialog_text"));
        // The dialog has to be showing with its text before it is confirmed.
        assertTrue(dialog.isShowing());
        assertNotNull(text);
        dialog.findViewById(ResUtil.getId(dialog.getContext(), "abc_pay_dialog_confirm")).performClick();
        // The game's result arrives only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next order the server makes, waited for without running the main looper. */
    protected PayHandlers.Order awaitNewOrder(int before) throws InterruptedException {
        // Up to 20 s, checked every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        // before is the number of orders that already exist; any order past it counts as new.
        while (server.store().billing.orders().size() <= before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("no order made", server.store().billing.orders().size() > before);
        return server.store().billing.last();
    }

    /** Waits until the order has a reported result (RETURN_CHARGERESULT). */
    protected void awaitReport(PayHandlers.Order order) {
        // reportedStatus stays null until a report has arrived.
        waitUntil(() -> order.reportedStatus() != null);
    }

    protected static void waitUntil(BooleanSupplier done) {
        try {
            // An interrupt while waiting turns into a test failure, so callers need not declare
            // it.
            LoginTestBase.until("the condition", done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
