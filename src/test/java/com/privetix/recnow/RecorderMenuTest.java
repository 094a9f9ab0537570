/*
 * Checks that the recorder item in the dragon controller's menu follows the flags of the
 * game-login reply and drives the addon's toolbar. setUp starts a StubServer and clears
 * ApiClient.appContext, the DragonControllerView singleton and ControllerMenu.isShowing; tearDown
 * stops the server and clears the recorder's singletons through RecorderApp.reset. The test must
 * start the recorder with RecorderApp.start before it builds the activity and the menu. It then
 * logs in through gameLogin before each visibility check, and clicks the item with
 * RecorderApp.idle before each read of the addon's fields.
 */
package com.privetix.recnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.AppInitializer;
import com.abc.sdk.login.ControllerMenu;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.utils.ResUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.qualeren.sdk.RecorderApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The dragon menu's recorder item: shown when the game-login reply sets bit 0x10 of "w", its clicks
 * enable and show, then hide the addon's toolbar of the recorder the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderMenuTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiClient.appContext = null;
        // The static instance field is private, so it is cleared by reflection; this way no view
        // built in an earlier test carries over into this one.
        Field f = DragonControllerView.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ControllerMenu.isShowing = false;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RecorderApp.reset();
    }

    /**
     * The flags are written to the server's record for this package before init runs, so the login
     * reply carries them. The init callback fills inited, await polls until it is non-null, and
     * the value must be true. refreshVisibility is called directly, so the item's visibility
     * reflects the new flags before the caller asserts.
     */
    private void gameLogin(ABCSdkDemo demo, int flags) throws Exception {
        server.store().game(demo.getPackageName()).flags = flags;
        AtomicReference<Boolean> inited = new AtomicReference<>();
        AppInitializer.getInstance().init(demo, false, true, (succ, msg, a, b) -> inited.set(succ));
        RecorderApp.await(() -> inited.get() != null);
        assertTrue(inited.get());
        ControllerMenu.instance.refreshVisibility();
    }

    @Test
    public void menuItemDrivesTheAddonToolbar() throws Exception {
        RecorderApp.start(server);
        Object addon = RecorderApp.dispatcher();
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
        // the dragon's menu (attaching the dragon itself needs a login session, the login's part)
        DragonControllerView.getInstance(demo);
        View item = ControllerMenu.instance.dragonMenu.findViewById(ResUtil.getId(demo, "abc_dragon_item_privetix"));
        assertNotNull(item);
        // 0x8 leaves bit 0x10 clear, so the item must be GONE; 0x18 is 0x10 | 0x8, which sets it,
        // so the item must then be VISIBLE.
        gameLogin(demo, 0x8);
        assertEquals(View.GONE, item.getVisibility());
        gameLogin(demo, 0x18);
        assertEquals(View.VISIBLE, item.getVisibility());

        // idle pumps the main looper several times so the work the click posts has run before the
        // addon's public fields are read.
        item.performClick();
        RecorderApp.idle();
        assertTrue((Boolean) RecorderApp.field(addon, "toolbarEnabled"));
        assertTrue((Boolean) RecorderApp.field(addon, "toolbarShown"));

        item.performClick();
        RecorderApp.idle();
        assertFalse((Boolean) RecorderApp.field(addon, "toolbarShown"));
        @SuppressWarnings("unchecked")
        List<Integer> codes = (List<Integer>) RecorderApp.field(addon, "functions");
        // Only the last three entries of functions are compared, so any codes recorded earlier
        // don't matter; these three must appear in exactly this order.
        assertEquals(List.of(85, 65, 66), codes.subList(codes.size() - 3, codes.size()));
    }
}
