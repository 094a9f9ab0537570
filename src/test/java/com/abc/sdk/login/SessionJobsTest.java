/*
 * Drives the demo app under Robolectric against the stub server to check what outlasts a login:
 * the accounts saved on the device, the drop-down that picks and deletes them, the account file,
 * auto-login on a later start and the switch-account way out of its countdown, backing out and
 * quitting, and how often the valid-user and role reports are sent. Each test seeds the server's
 * accounts, builds a fresh demo activity on the server the base class started, and logs in through
 * the shared login helper. Request counts are read from the server's list of received request
 * types, in order of arrival.
 */
package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.views.AutoLoginView;
import com.abc.sdk.login.views.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.LoginHandlers;

/** Saved accounts, auto-login, switch and quit, the retried reports. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends LoginTestBase {

    /**
     * The demo shows its own toast, starting with the user in brackets, once the SDK hands it a
     * login; String.valueOf turns a missing toast into the text null, so startsWith is never
     * called on null.
     */
    private void loggedIn(String user) throws InterruptedException {
        until("the demo's success toast for " + user,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [" + user + "] 登录成功"));
    }

    /**
     * Opens the login screen from the demo's first button and waits for its form. Submit is
     * clicked once before the fields are filled and once after; only the second click, with name
     * and password in place, is waited on. Returns only after the demo reports the user logged in,
     * so callers can rely on a session.
     */
    private void login(ABCSdkDemo demo, String user, String pwd) throws InterruptedException {
        LoginView view = screen(openLogin(demo, "Button01"), LoginView.class);
        click(view, "abc_login_submit_bt");
        type(view, "abc_login_username_et", user);
        type(view, "abc_login_password_et", pwd);
        click(view, "abc_login_submit_bt");
        loggedIn(user);
    }

    @Test
    public void savedAccountsDropDownPicksAndDeletes() throws Exception {
        // Two server accounts; both are logged in below, so both end up saved on the device.
        accounts.add("panda01", "bamboo8");
        accounts.add("tiger02", "stripe9");
        ABCSdkDemo demo = demo();
        login(demo, "panda01", "bamboo8");
        // Waits out the 2 s tap throttle so the demo's next button press is not swallowed.
        pause();
        demo.findViewById(id("bindMBtn")).performClick();
        // bindMBtn starts the login screen again; follow builds that started activity so its form
        // can be read.
        LoginView view = screen(follow(demo), LoginView.class);
        // the last account is filled in; the second login goes through the same form
        assertEquals("panda01", ((EditText) find(view, "abc_login_username_et")).getText().toString());
        type(view, "abc_login_username_et", "tiger02");
        type(view, "abc_login_password_et", "stripe9");
        click(view, "abc_login_submit_bt");
        loggedIn("tiger02");

        pause();
        demo.findViewById(id("bindMBtn")).performClick();
        LoginActivity login = follow(demo);
        view = screen(login, LoginView.class);
        // Opening the drop-down shows a popup with the saved accounts; the popup is read from
        // LoginView's private field because it is not in the activity's view tree.
        click(view, "abc_login_down_container");
        java.lang.reflect.Field field = LoginView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(view);
        assertTrue(popup.isShowing());
        ListView list = findView(popup.getContentView(), ListView.class);
        // Two rows, one for each account logged in above.
        assertEquals(2, list.getAdapter().getCount());
        // The row order is not fixed by the test, so the index of panda01 is worked out: 0 if row
        // 0's key is panda01, else 1.
        int panda = ((com.abc.sdk.common.entity.PairRecord) list.getAdapter().getItem(0)).key.equals("panda01") ? 0 : 1;
        // Picking the row fills that account's saved password into the form.
        list.performItemClick(list.getAdapter().getView(panda, null, list), panda, panda);
        assertEquals("bamboo8", ((EditText) find(view, "abc_login_password_et")).getText().toString());

        click(view, "abc_login_down_container");
        // The row's delete icon removes that account from the adapter and from the database alike.
        list.getAdapter().getView(panda, null, list).findViewById(id("abc_account_dele")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // the accounts live in the database (the account file's external storage is not writable here)
        assertEquals(1, AccountDbHelper.getInstance(demo).getValidAccounts().size());
        // Only tiger02 is left after panda01 was deleted.
        assertEquals("tiger02", AccountDbHelper.getInstance(demo).getValidAccounts().get(0).username);
    }

    @Test
    public void accountFileKeepsEveryAccountWhenAPasswordHasAColon() {
        // Marks external storage mounted so saveLocalAccount writes the file at this path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/code/abc/CAS.DAT");
        try {
            // A colon inside the password; both entries must come back, that password whole and
            // the entries in the order saved.
            AccountStore.saveLocalAccount(RuntimeEnvironment.getApplication(), new AccountStore.AccountEntry("panda01", "bam:boo8", 1, 1));
            AccountStore.saveLocalAccount(RuntimeEnvironment.getApplication(), new AccountStore.AccountEntry("tiger02", "stripe9", 1, 2));
            List<AccountStore.AccountEntry> saved = AccountStore.loadLocalAccounts(RuntimeEnvironment.getApplication(), true);
            assertEquals(2, saved.size());
            assertEquals("bam:boo8", saved.get(0).password);
            assertEquals("tiger02", saved.get(1).username);
        } finally {
            // the other tests' logins would read the file
            file.delete();
        }
    }

    @Test
    public void autoLoginOnALaterStartAndSwitchAccountInstead() throws Exception {
        accounts.add("panda01", "bamboo8");
        game.autoLogin = "1";   // GameLoginResp "as": log in by itself on later starts
        ABCSdkDemo demo = demo();
        login(demo, "panda01", "bamboo8");
        // Clearing toasts means the wait below can only see the automatic login's toast, not the
        // first login's.
        ShadowToast.reset();
        // On this later start the demo's button shows a countdown dialog holding AutoLoginView
        // instead of the login screen.
        demo.findViewById(id("Button01")).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoLoginView auto = findView(dialog.getWindow().getDecorView(), AutoLoginView.class);
        assertTrue(auto != null && dialog.isShowing());
        // The countdown runs on main-looper time, so each round moves the clock 200 ms on rather
        // than just idling, until the demo's panda01 toast appears or 20 s of wall time pass.
        long end = System.currentTimeMillis() + 20000;
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [panda01]")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        loggedIn("panda01");
        // Two logins on the server: the typed one and the automatic one.
        assertEquals(2, accounts.byName.get("panda01").logins);

        // the next start: "switch account" in the countdown opens the login screen
        ShadowDialog.reset();
        demo.findViewById(id("Button01")).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        // The countdown's switch button closes the dialog and starts the login screen instead.
        click(dialog.getWindow().getDecorView(), "abc_login_popuwind_bt");
        assertFalse(dialog.isShowing());
        screen(follow(demo), LoginView.class);
        // Still two logins: switching stopped the automatic one.
        assertEquals(2, accounts.byName.get("panda01").logins);

        // a server that switches auto-login off: that start's check stores it, the next start shows the login screen
        game.autoLogin = "0";
        ShadowDialog.reset();
        demo.findViewById(id("Button01")).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits on the device's stored flag rather than the dialog, so the next start is sure to
        // read the value the check stored.
        until("the switch stored", () -> !com.abc.sdk.common.util.DeviceHelper.isAutoLogin(demo));
        ShadowDialog.getLatestDialog().dismiss();
        // With the flag off, this start goes straight to the login screen.
        demo.findViewById(id("Button01")).performClick();
        screen(follow(demo), LoginView.class);
    }

    @Test
    public void switchAccountBackOutAndQuit() throws Exception {
        accounts.add("panda01", "bamboo8");
        ABCSdkDemo demo = demo();
        login(demo, "panda01", "bamboo8");
        // Requests of type 1 so far; the count is taken again after the switch to show the switch
        // sent none.
        int inits = count(1);
        demo.findViewById(id("bindMBtn")).performClick();
        LoginActivity login = follow(demo);
        screen(login, LoginView.class);
        assertEquals("no start check on switch", inits, count(1));
        // Backing out of the switch screen leaves the login module: the demo toasts it and the
        // activity finishes.
        login.onBackPressed();
        toast("Demo: 退出登录模块");
        assertTrue(login.isFinishing());

        // netgameout logs out: the session token is emptied and the floating dragon view is off
        // the window.
        demo.findViewById(id("netgameout")).performClick();
        idle();
        assertEquals("", SdkSession.getSessionToken(demo));
        assertFalse(DragonControllerView.getInstance(demo.getBaseContext()).isAttachedToWindow());
    }

    @Test
    public void validUserAndRoleReportsRetryAsWritten() throws Exception {
        accounts.add("panda01", "bamboo8");
        ABCSdkDemo demo = demo();
        // not logged in: the server refuses; 12 is tried three times, 66 twice
        ABCSdkManager.getInstance().recordValidUser(demo);
        ABCSdkManager.getInstance().recordUserRole(demo, "s1", "serverId", "r1", "熊猫", "1");
        // Waits for the exact number of tries, not the first, so the assertions below see the
        // whole retry run.
        until("all tries", () -> count(LoginHandlers.VALID_USER) == 3 && count(LoginHandlers.RECORD_USERROLE) == 2);
        // Nothing was accepted while logged out.
        assertTrue(accounts.validUsers.isEmpty() && accounts.roles.isEmpty());

        login(demo, "panda01", "bamboo8");
        // The demo records a role after its login; it is the third RECORD_USERROLE request counted
        // below.
        until("the demo's role", () -> accounts.roles.size() == 1);
        ABCSdkManager.getInstance().recordValidUser(demo);
        until("accepted", () -> accounts.validUsers.size() == 1);
        // The short sleep gives any further try time to arrive: the totals 4 and 3 mean each
        // accepted report went once, 3 refused plus 1 valid-user and 2 refused plus 1 role.
        Thread.sleep(300);
        assertEquals(4, count(LoginHandlers.VALID_USER));
        assertEquals(3, count(LoginHandlers.RECORD_USERROLE));
        assertEquals("panda01", accounts.validUsers.get(0));
    }

    /**
     * Counts requests of one type in the server's received list; 0 when none came.
     */
    private int count(int type) {
        int n = 0;
        for (int t : server.store().received) {
            if (t == type) {
                n++;
            }
        }
        return n;
    }
}
