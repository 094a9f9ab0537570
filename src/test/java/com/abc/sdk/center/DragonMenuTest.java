/*
 * Drives the demo activity under Robolectric to check the floating controller view and its menu.
 * The first test shows the view staying detached until a login, following the activity's pause and
 * resume, snapping to an edge and docking after a drag, toggling the menu on taps, and sending
 * menu items to their activities, with a shake then hiding it. The second test logs in a
 * single-game guest, opens the menu's rename item and submits the form, first with mismatched
 * passwords and then matching ones. It then checks the stub server's account store and the saved
 * session. The private helpers synthesise touch events and step the main looper 50 ms at a time,
 * so state is read only after queued work has run.
 */
package com.abc.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.login.ControllerMenu;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.login.account.LoginManager;
import com.abc.sdk.login.views.AccountInfoView;
import com.abc.sdk.login.views.BBSView;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.login.views.ModifyAccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

/** The floating dragon and its menu; renaming a single-game guest from the menu. */
@RunWith(RobolectricTestRunner.class)
public class DragonMenuTest extends CenterTestBase {

    /**
     * Builds a MotionEvent with the current uptime as both down time and event time and meta state
     * 0, and dispatches it straight to the view rather than through a window.
     */
    private static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Down and up at one point with no move between them, followed by one frame so work posted on
     * release has run before the caller checks state.
     */
    private static void tap(View v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /**
     * Advances the paused main looper's clock by 50 ms, running only the tasks due within that
     * window; later delayed tasks, such as the 5 s dock, stay queued.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs a frame before reading, so attach or detach work queued on the main looper has taken
     * effect.
     */
    private static boolean attached(View v) {
        frame();
        return v.isAttachedToWindow();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private static boolean shown(View root, String name) {
        return find(root, name).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dragonShowsLoggedInDragsDocksAndOpensTheMenuItems() throws Exception {
        // Points the forum and news items at the stub server; the forum's WebView URL is later
        // compared with center.bbsUrl.
        center.bbsUrl = server.url() + "bbs/";
        center.newsUrl = server.url() + "news/";
        center.service = "800012345";
        ActivityController<ABCSdkDemo> controller = Robolectric.buildActivity(ABCSdkDemo.class).setup();
        ABCSdkDemo demo = controller.get();
        // The accelerometer is added to the shadow sensor manager before the controller view is
        // created, so a listener for it can receive the events sent at the end of the test.
        SensorManager sensors = (SensorManager) demo.getBaseContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        DragonControllerView dragon = DragonControllerView.getInstance(demo.getBaseContext());
        // The openfloat click before any login must leave the view detached.
        click(demo.getWindow().getDecorView(), "openfloat");
        assertFalse("no dragon before login", attached(dragon));
        loggedIn(demo, "panda01", "bamboo8");
        frame();
        assertTrue(attached(dragon));
        // Pausing the host activity detaches the view and resuming attaches it again.
        controller.pause();
        frame();
        assertFalse(attached(dragon));
        controller.resume();
        frame();
        assertTrue(attached(dragon));

        // dragged to the right half, it snaps to the right edge; after 5 s it docks half hidden
        int width = dragon.getWindow_width();
        // Drag from (10, 10) to (width - 60, 200): after release x is width - 50 (for example 430
        // when width is 480), and y is 190, which is the move's 200 less the down point's 10.
        touch(dragon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(dragon, MotionEvent.ACTION_MOVE, width - 60, 200);
        touch(dragon, MotionEvent.ACTION_UP, width - 60, 200);
        assertEquals(width - 50, dragon.getWMParams().x);
        assertEquals(190, dragon.getWMParams().y);
        // Six seconds passes the 5 s docking delay, moving x another 25 px out to width - 25 and
        // swapping the full icon for the half-hidden one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(width - 25, dragon.getWMParams().x);
        assertTrue(shown(dragon, "abc_dragon_icon_hide") && !shown(dragon, "abc_dragon_icon_layout"));
        // A tap on the docked icon restores the full icon and pulls x back to width - 50.
        tap(dragon, width - 10, 200);
        assertTrue(shown(dragon, "abc_dragon_icon_layout"));
        assertEquals(width - 50, dragon.getWMParams().x);

        // a tap opens the menu with the items the server's settings allow
        tap(dragon, width - 40, 200);
        // isShowing and instance are static fields on ControllerMenu, so the test reads the open
        // menu from them.
        assertTrue(ControllerMenu.isShowing);
        ControllerMenu menu = ControllerMenu.instance;
        assertTrue(attached(menu));
        assertTrue(shown(menu, "abc_dragon_item_account") && shown(menu, "abc_dragon_item_bbs")
                && shown(menu, "abc_dragon_item_new") && shown(menu, "abc_dragon_item_services"));
        assertFalse(shown(menu, "abc_dragon_item_gamezone") || shown(menu, "abc_dragon_item_modify_account")
                || shown(menu, "abc_dragon_item_usercentry") || shown(menu, "abc_dragon_item_message"));
        // A second tap on the view closes the menu, so taps toggle it.
        tap(dragon, width - 40, 200);
        assertFalse(ControllerMenu.isShowing);

        tap(dragon, width - 40, 200);
        // Picking the forum closes the menu and takes the floating view off the screen while the
        // forum is open.
        click(menu, "abc_dragon_item_bbs");
        assertFalse(ControllerMenu.isShowing || attached(dragon));
        ServerCenterActivity bbs = open(ServerCenterActivity.class);
        WebView web = findView(screen(bbs, BBSView.class), WebView.class);
        assertEquals(center.bbsUrl, shadowOf(web).getLastLoadedUrl());
        // Backing out of the forum must attach the floating view again.
        bbs.onBackPressed();
        assertTrue("back from the forum shows the dragon again", attached(dragon));

        tap(dragon, width - 40, 200);
        click(menu, "abc_dragon_item_services");
        screen(open(ServerCenterActivity.class), com.abc.sdk.login.views.CustomerServicesView.class);
        demo.findViewById(id("openfloat")).performClick();
        tap(dragon, width - 40, 200);
        click(menu, "abc_dragon_item_account");
        open(ManagementCenterActivity.class);

        // with shake on, a shake hides the dragon
        click(demo.getWindow().getDecorView(), "openfloat");
        assertTrue(attached(dragon));
        // Two readings whose x jumps from 1 to 30 while y and z stay 1 and 9; Thread.sleep puts
        // 600 ms of real time between them, and it does not move the looper clock.
        for (float x : new float[] {1, 30}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 1, 9}).build());
            Thread.sleep(600);
        }
        assertEquals(View.GONE, dragon.getVisibility());
    }

    @Test
    public void singleGameGuestRenamesTheAccountFromTheMenu() throws Exception {
        // With accountUpdate set to 1, the menu offers the modify-account item in place of the
        // account item, as the assertion after the tap checks.
        center.accountUpdate = 1;
        ABCSdkDemo demo = demo();
        // the single-game login (LoginManager) a guest plays with
        LoginManager.getInstance().login(demo, (code, msg, result) -> { });
        LoginActivity login = open(LoginActivity.class);
        click(screen(login, LoginView.class), "abc_login_start_bt");
        findView(screen(login, AccountInfoView.class), Button.class).performClick();
        // The store holds only the guest just issued, so its name is kept to show that the rename
        // removes it.
        String guest = accounts.byName.keySet().iterator().next();
        until("logged in", () -> com.abc.sdk.common.config.SdkSettings.isDebugMode);

        click(demo.getWindow().getDecorView(), "openfloat");
        DragonControllerView dragon = DragonControllerView.getInstance(demo.getBaseContext());
        // No drag happens in this test, so (10, 110) is assumed to fall on the view at its
        // starting position.
        tap(dragon, 10, 110);
        ControllerMenu menu = ControllerMenu.instance;
        assertTrue(shown(menu, "abc_dragon_item_modify_account") && !shown(menu, "abc_dragon_item_account"));
        click(menu, "abc_dragon_item_modify_account");
        ManagementCenterActivity mc = open(ManagementCenterActivity.class);
        ModifyAccountView form = screen(mc, ModifyAccountView.class);
        type(form, "abc_modify_username", "panda_new");
        type(form, "abc_modify_new_password_et", "bamboo88");
        // The confirm password differs from the new one, so the submit stops with the match error;
        // the later submit retypes only the confirm field.
        type(form, "abc_modify_confirm_password_et", "bamboo89");
        click(form, "abc_modify_submit_bt");
        toast(str("abc_password_match_error"));
        pause();
        type(form, "abc_modify_confirm_password_et", "bamboo88");
        click(form, "abc_modify_submit_bt");
        toast(str("abc_modify_password_ok"));
        // The rename moves the account: the old key is gone and the new name holds the new
        // password, the session token and the saved account's key.
        assertFalse(accounts.byName.containsKey(guest));
        assertEquals("bamboo88", accounts.byName.get("panda_new").password);
        assertEquals("panda_new", com.abc.sdk.common.entity.SdkSession.getSessionToken(demo));
        assertEquals("panda_new", com.abc.sdk.login.account.AccountStore.getSavedAccount(demo).key);
        assertTrue(mc.isFinishing());
    }
}
