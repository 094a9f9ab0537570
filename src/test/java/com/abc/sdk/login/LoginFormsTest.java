/*
 * Walks each form on the login screen from the demo against the stub server, with one harmless
 * mistake before the right input: registering by phone code and then with a server-generated name,
 * the one-tap guest login, the phone-code login, an activation code the login reply asks for, and
 * finding and then modifying a password. Every test starts a fresh demo, opens the login screen
 * from a demo button and reads what the stub server recorded, such as sent codes, generated names
 * and changed passwords. A success is judged by the demo's 登录成功 toast for the expected user.
 * findText is a recursive search for a TextView by its exact text.
 */
package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.login.views.AccountInfoView;
import com.abc.sdk.login.views.ActivateDialog;
import com.abc.sdk.login.views.FindPasswordView;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.login.views.MLoginCommonView;
import com.abc.sdk.login.views.MLoginSafeView;
import com.abc.sdk.login.views.ModifyPasswordView;
import com.abc.sdk.login.views.RegisterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginHandlers;

/** The login screen's forms from the demo, each with a harmless mistake. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormsTest extends LoginTestBase {

    /**
     * Set at the start of each test; JUnit makes a new instance per test, so nothing carries over
     * between tests.
     */
    private ABCSdkDemo demo;

    /**
     * Polls until the latest toast starts with the demo's success text for this user; a missing
     * toast becomes "null" and never matches.
     */
    private void loggedIn(String user) throws InterruptedException {
        until("the demo's success toast for " + user,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [" + user + "] 登录成功"));
    }

    /**
     * The first submit click on the start layout opens the account form instead of logging in, so
     * callers get a view ready for typing.
     */
    private LoginView loginView(LoginActivity login) throws InterruptedException {
        LoginView view = screen(login, LoginView.class);
        click(view, "abc_login_submit_bt");
        return view;
    }

    @Test
    public void registerWithTheGeneratedAccount() throws Exception {
        demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        click(loginView(login), "abc_login_reg_bt");
        RegisterView reg = screen(login, RegisterView.class);
        // The stub server counts register-button reports; exactly one is expected from opening the
        // form.
        until("register button reported", () -> accounts.registerClicks == 1);

        // step 1, by phone: the code "sent" for registering, typed wrong once
        type(reg, "abc_bind_phonenumber_et", "13800138000");
        click(reg, "abc_get_verfiy_code_bt");
        // Sent codes are keyed "phone/type", here the phone with CODE_REGISTER.
        until("code sent", () -> accounts.codesSent.containsKey("13800138000/" + LoginHandlers.CODE_REGISTER));
        // "000000" is not the code the stub sent, so the submit gets the server's wrong-code
        // toast.
        type(reg, "abc_user_account_info_vcode_et", "000000");
        type(reg, "abc_modify_new_password_et", "tiger77");
        type(reg, "abc_modify_confirm_password_et", "tiger77");
        pause();
        click(reg, "abc_modify_submit_bt");
        toast("验证码错误");

        // step 2: the server's generated name, passwords that do not match first
        login.findViewById(id("abc_step2")).performClick();
        TextView name = find(reg, "abc_modify_username");
        // The name arrives from the server after the switch, so the test waits for non-empty text
        // and then checks that the stub generated it.
        until("generated name", () -> name.getText().length() > 0);
        String user = name.getText().toString();
        assertTrue(accounts.generated.contains(user));
        type(reg, "abc_modify_new_password_et", "tiger77");
        type(reg, "abc_modify_confirm_password_et", "tiger78");
        pause();
        click(reg, "abc_modify_submit_bt");
        toast(str("abc_password_match_error"));
        type(reg, "abc_modify_confirm_password_et", "tiger77");
        pause();
        click(reg, "abc_modify_submit_bt");
        loggedIn(user);
        // The password from the second, matching submit is the one stored on the server.
        assertEquals("tiger77", accounts.byName.get(user).password);
    }

    @Test
    public void oneTapGuestLoginShowsTheIssuedAccount() throws Exception {
        demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        LoginView view = screen(login, LoginView.class);
        click(view, "abc_login_start_bt");
        AccountInfoView info = screen(login, AccountInfoView.class);
        assertTrue(server.store().received.contains(LoginHandlers.ONE_KEY_GAME));
        // The one-tap login made exactly one account on the stub server, so it is the guest shown
        // on the info screen.
        assertEquals(1, accounts.byName.size());
        LoginHandlers.Account guest = accounts.byName.values().iterator().next();
        // findText needs the whole label, prefix included, to match exactly.
        assertNotNull(findText(info, "账号：" + guest.name));
        assertNotNull(findText(info, "密码：" + guest.password));
        // The info screen holds the login open until its button is pressed.
        assertFalse(login.isFinishing());
        findView(info, Button.class).performClick();
        loggedIn(guest.name);
    }

    @Test
    public void phoneCodeLoginAndTheSwitchToAccountLogin() throws Exception {
        game.autoLogin = "1";   // GameLoginResp "as": the safe view offers the account login
        accounts.add("panda01", "bamboo8");
        demo = demo();
        LoginActivity login = openLogin(demo, "Button03");
        MLoginSafeView safe = screen(login, MLoginSafeView.class);
        click(safe, "abc_mlogin_changecommon_view");
        MLoginCommonView common = screen(login, MLoginCommonView.class);
        click(common, "abc_mlogin_changesafe_view");
        // Looked up again after switching back, so later steps act on the view the screen shows
        // now.
        safe = screen(login, MLoginSafeView.class);

        type(safe, "abc_login_username_et", "13900139000");
        click(safe, "abc_mlogin_get_vercode");
        String key = "13900139000/" + LoginHandlers.CODE_LOGIN;
        until("code sent", () -> accounts.codesSent.containsKey(key));
        String code = accounts.codesSent.get(key);
        Button codeButton = find(safe, "abc_mlogin_get_vercode");
        // While counting down, the code button's text is digits only.
        until("countdown", () -> codeButton.getText().toString().matches("\\d+"));
        // Submitting before typing the code gives the empty-code toast without a login.
        click(safe, "abc_mlogin_btn");
        toast(str("abc_input_vcode_null"));
        type(safe, "abc_login_vercode_et", code);
        pause();
        click(safe, "abc_mlogin_btn");
        loggedIn("13900139000");
        // The phone login creates an account on the server whose name is the phone number.
        assertEquals("13900139000", accounts.byPhone("13900139000").name);
    }

    @Test
    public void activationCodeAskedByTheLoginReply() throws Exception {
        accounts.add("panda01", "bamboo8");
        // The login reply asks for activation, and only the code added next is accepted.
        accounts.askActivation = true;
        accounts.activationCodes.add("JH-2024");
        demo = demo();
        LoginView view = loginView(openLogin(demo, "Button01"));
        type(view, "abc_login_username_et", "panda01");
        type(view, "abc_login_password_et", "bamboo8");
        click(view, "abc_login_submit_bt");
        until("activation dialog", () -> ShadowDialog.getLatestDialog() instanceof ActivateDialog);
        ActivateDialog dialog = (ActivateDialog) ShadowDialog.getLatestDialog();
        android.view.View root = dialog.getWindow().getDecorView();
        // An empty code is refused on the dialog; a wrong code gets the server's 激活码无效; the listed
        // code logs in and marks the account activated.
        click(root, "abc_activate_dialog_view_ok");
        toast(str("abc_activate_code_err"));
        type(root, "abc_activate_dialog_et", "JH-0000");
        click(root, "abc_activate_dialog_view_ok");
        toast("激活码无效");
        type(root, "abc_activate_dialog_et", "JH-2024");
        click(root, "abc_activate_dialog_view_ok");
        loggedIn("panda01");
        assertTrue(accounts.byName.get("panda01").activated);
    }

    @Test
    public void findPasswordByPhoneThenModifyIt() throws Exception {
        // The account's name and phone are both the number, so it can be found by phone and later
        // typed as the username.
        LoginHandlers.Account a = accounts.add("13700137000", "old111");
        a.phone = "13700137000";
        demo = demo();
        LoginActivity login = openLogin(demo, "Button01");
        click(loginView(login), "abc_find_password_tv");
        FindPasswordView find = screen(login, FindPasswordView.class);
        type(find, "abc_bind_phonenumber_et", "13700137000");
        click(find, "abc_get_verfiy_code_bt");
        String key = "13700137000/" + LoginHandlers.CODE_FIND_PASSWORD;
        until("code sent", () -> accounts.codesSent.containsKey(key));
        type(find, "abc_user_account_info_vcode_et", accounts.codesSent.get(key));
        type(find, "abc_modify_new_password_et", "new222");
        type(find, "abc_modify_confirm_password_et", "new222");
        click(find, "abc_modify_submit_bt");
        toast(str("abc_modify_password_ok"));
        assertEquals("new222", a.password);

        // After the password is found and changed, the login form shows again, with the
        // modify-password link.
        LoginView view = screen(login, LoginView.class);
        click(view, "abc_modify_password_tv");
        ModifyPasswordView modify = screen(login, ModifyPasswordView.class);
        type(modify, "abc_modify_username", "13700137000");
        type(modify, "abc_modify_old_password_et", "old111");
        type(modify, "abc_modify_new_password_et", "new333");
        type(modify, "abc_modify_confirm_password_et", "new333");
        click(modify, "abc_modify_submit_bt");
        // old111 was replaced by new222 in the first half, so the server refuses it as the old
        // password.
        toast("原密码错误");
        type(modify, "abc_modify_old_password_et", "new222");
        pause();
        click(modify, "abc_modify_submit_bt");
        toast(str("abc_modify_password_ok"));
        assertEquals("new333", a.password);
    }

    /**
     * Depth-first search in child order: a view whose whole text equals the string is returned
     * before its children are looked at, matching is exact with no trimming, and null means no
     * match anywhere below.
     */
    static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
