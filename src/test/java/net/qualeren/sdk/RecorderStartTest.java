package net.qualeren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.abc.sdk.ABCSdkDemo;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.qualeren.sdk.shareplus.SharePlus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app starts the recorder (ABCSdkApplication → RecNow.initializeWithApplication): crash
 * reporter, manifest meta-data, launch report to the server, the bundled addon installed and loaded
 * through its own class loader, its Dispatcher initialized, and SharePlus set up with what Invoker
 * kept; the game Activity then reaches the addon.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderStartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Reset after the server stops, so the next test's start finds no singleton bound to this
        // application.
        RecorderApp.reset();
    }

    @Test
    public void appStartLoadsTheAddonAndSetsUpTheRecorder() throws Exception {
        Application app = RecorderApp.start(server);
        Object d = RecorderApp.dispatcher();

        // the addon came from the bundled asset, installed under the plugin dir, through its own loader
        assertTrue(new File(FileUtils2.dirPath(app, CacheNames.apkFileName(".apk"), 0)).isFile());
        // A loader other than the app's shows the Dispatcher came through the addon's own class
        // loader.
        assertNotSame(app.getClassLoader(), d.getClass().getClassLoader());
        assertSame(d.getClass().getClassLoader(), Invoker.getInstance().getPackageContext().getClassLoader());
        Bundle params = (Bundle) RecorderApp.field(d, "parameters");
        assertEquals(1001, params.getInt("gameid"));
        assertEquals(ABCSdkDemo.class.getName(), params.getString("game-activity"));
        assertTrue(params.containsKey("newVersion"));
        assertSame(app, RecorderApp.field(d, "host"));

        // SharePlus got the application, the bundle and the game id; at SDK 35 it stays disabled
        assertSame(params, Invoker.mBundle);
        assertEquals(1001, SharePlus.getInstance().getGameId());
        assertFalse(SharePlus.getInstance().isEnabled());

        // the launch report reached the server, signed
        RecorderApp.await(() -> !server.store().recorder.launches.isEmpty());
        Map<String, String> launch = server.store().recorder.launches.get(0);
        assertEquals("1001", launch.get("game_id"));
        assertEquals(app.getPackageName(), launch.get("package"));
        // The server keeps form values as strings, so numbers are compared as text.
        assertEquals("8", launch.get("sdk_version"));

        // the game Activity is handed to the addon (onCreatedGameActivity, then attach on resume)
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
        // setup runs create, start and resume; idling lets the posted hand-over reach the addon
        // before its fields are read.
        RecorderApp.idle();
        assertSame(demo, RecorderApp.field(d, "gameActivity"));
        assertSame(demo, RecorderApp.field(d, "activity"));
    }

    @Test
    public void gameActivityCreatedBeforeTheAddonLoadedReachesIt() throws Exception {
        // Created only, not resumed, and before start: the addon has to pick up an Activity that
        // already exists when it loads.
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).create().get();
        RecorderApp.start(server);
        RecorderApp.idle();
        assertSame(demo, RecorderApp.field(RecorderApp.dispatcher(), "gameActivity"));
    }
}
