/*
 * Checks the demo's account login end to end against the stub server. An empty password is refused
 * on the form without sending a login request, and a wrong one shows the server's message. The
 * right password closes the login screen, shows the demo's pay controls, records one role and
 * attaches the floating view. The demo's pay button then refuses a fractional amount on the spot,
 * while a whole amount starts PayActivity, which loads its list from the server.
 */
package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.pay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginHandlers;

/** Account login from the demo's 登录 button, with the form's mistakes; then the demo's pay button. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends LoginTestBase {

    @Test
    public void accountLoginReachesTheGame() throws Exception {
        accounts.add("panda01", "bamboo8");
        ABCSdkDemo demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        LoginView view = screen(login, LoginView.class);
        // received lists the action codes the stub server has handled, in arrival order.
        assertTrue(server.store().received.contains(1));

        // the start layout: the first tap on 登录 opens the account form
        click(view, "abc_login_submit_bt");
        type(view, "abc_login_username_et", "panda01");
        type(view, "abc_login_password_et", "");
        click(view, "abc_login_submit_bt");
        toast(str("abc_password_empty_error"));
        // The empty password is caught on the form, so no USER_LOGIN request reached the server.
        assertFalse(server.store().received.contains(LoginHandlers.USER_LOGIN));

        pause();
        type(view, "abc_login_password_et", "bamboo");
        click(view, "abc_login_submit_bt");
        toast("密码错误");

        pause();
        type(view, "abc_login_password_et", "bamboo8");
        click(view, "abc_login_submit_bt");
        // String.valueOf turns a missing toast into "null", which never matches, so until keeps
        // polling instead of failing on a null.
        until("the demo's success toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [panda01] 登录成功"));
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, demo.findViewById(id("abc_demo_pay")).getVisibility());
        until("the role recorded", () -> accounts.roles.size() == 1);
        JSONObject role = accounts.roles.get(0);
        assertEquals("panda01", role.getString("user"));
        assertEquals("r123", role.getString("b"));
        assertTrue(DragonControllerView.getInstance(demo.getBaseContext()).isAttachedToWindow());

        // an amount that is not a whole number starts no pay
        ((EditText) demo.findViewById(id("abc_demo_money"))).setText("6.5");
        demo.findViewById(id("paymentBtnOne")).performClick();
        toast("Demo: 金额无效");
        assertFalse(server.store().received.contains(51));

        // the demo's pay button now opens the pay screen with the server's methods (51)
        ((EditText) demo.findViewById(id("abc_demo_money"))).setText("6");
        demo.findViewById(id("paymentBtnOne")).performClick();
        Intent intent;
        // Robolectric records started activities without running them, so the queue is drained
        // until the PayActivity intent turns up or the queue is empty.
        while ((intent = shadowOf(demo).getNextStartedActivity()) != null
                && !PayActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        // The recorded intent is used to build and set up PayActivity by hand.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        until("the pay list", () -> pay.findViewById(id("abc_pay_list_items")) != null);
        assertTrue(server.store().received.contains(51));
    }
}
