/*
 * Base for the account-centre tests. Before each test it takes the stub server's center state and
 * resets the static ControllerMenu flag. Users log in through the demo's real login form. Views
 * are then found by resource name or by visible text. Screens are followed through the
 * application's queue of started activities and built with Robolectric, so each open consumes the
 * next started intent in order.
 */
package com.abc.sdk.center;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.login.LoginTestBase;
import com.abc.sdk.login.views.LoginView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CenterHandlers;

/** A logged-in demo, and the moves a user makes in the account centre and its pages. */
public abstract class CenterTestBase extends LoginTestBase {

    protected CenterHandlers.Center center;

    @Before
    public void centerState() {
        // Taken fresh from the store before each test.
        center = server.store().center;
        // The flag is static, so a value left by an earlier test would otherwise carry over.
        com.abc.sdk.login.ControllerMenu.isShowing = false;
    }

    /** The demo, logged in with the account through its login form. */
    protected ABCSdkDemo loggedInDemo(String user, String pwd) throws InterruptedException {
        return loggedIn(demo(), user, pwd);
    }

    protected ABCSdkDemo loggedIn(ABCSdkDemo demo, String user, String pwd) throws InterruptedException {
        // An existing account is kept, so a test can add it first with a phone and then log in.
        if (!accounts.byName.containsKey(user)) {
            accounts.add(user, pwd);
        }
        LoginView view = screen(openLogin(demo, "Button01"), LoginView.class);
        click(view, "abc_login_submit_bt");
        type(view, "abc_login_username_et", user);
        type(view, "abc_login_password_et", pwd);
        click(view, "abc_login_submit_bt");
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        until("logged in", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo: [" + user + "]"));
        return demo;
    }

    /** Follows the next screen any context started (the SDK starts its screens from base contexts). */
    protected static <T extends Activity> T open(Class<T> cls) {
        // This pops the oldest unread started intent. Null means no screen was started since the
        // last open.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    /** The code the server "sent" to the phone for the purpose (LoginHandlers.CODE_*). */
    protected String codeSent(String phone, int type) throws InterruptedException {
        // Codes are keyed as phone + "/" + type, so a code sent for another purpose is not picked
        // up.
        until("a code sent to " + phone, () -> accounts.codesSent.containsKey(phone + "/" + type));
        return accounts.codesSent.get(phone + "/" + type);
    }

    protected static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        // Only shown TextViews are collected, one per line. Buttons are TextViews, so their labels
        // are included.
        if (v instanceof android.widget.TextView && v.isShown()) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * A depth-first search that returns the first Button whose text equals the label exactly, or
     * null when none does.
     */
    protected static android.widget.Button button(android.view.View v, String label) {
        if (v instanceof android.widget.Button && label.equals(((android.widget.Button) v).getText().toString())) {
            return (android.widget.Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Button b = button(((android.view.ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
