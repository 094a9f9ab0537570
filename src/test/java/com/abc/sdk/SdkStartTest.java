/*
 * Drives the SDK's start-up against an in-process server on the local host. Each test starts a
 * server, points the abc.sdk.host system property at its URL and registers the game under the
 * activity's package name. It then calls init or activate and waits for the callback. Results come
 * back through AtomicReferences polled by await, so a callback that delivers null is never counted
 * as an answer. The server's store records what arrived, and the tests read it after each call.
 */
package com.abc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.LoginTestBase;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.privacy.ActivationManager;
import com.abc.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.StubStore;

/**
 * SDK start-up through its own code against the in-process stand-in server: init (GAME_LOGIN),
 * the privacy-protocol fetch (81) and confirm (82), and the transport's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * The running server for the current test, assigned in startServer or directly inside a test
     * and stopped by tearDown.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh, set-up activity per test; its package name is the key the server's game entry
        // is registered under.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK keeps its context in statics; each test has a fresh application
        ApiClient.appContext = null;
    }

    @After
    public void tearDown() {
        // Still null when a test failed before any server was started.
        if (server != null) {
            server.stop();
        }
    }

    private StubStore.Game startServer(StubServer s) throws Exception {
        server = s.start();
        // Must be set before init or activate so the SDK's requests reach this server; each new
        // server is pointed to again the same way.
        System.setProperty("abc.sdk.host", server.url());
        // The game entry is keyed by package name; a store without this entry answers init with
        // "game not registered: <package>", as the first test shows.
        StubStore.Game game = server.store().game(activity.getPackageName());
        game.appName = "熊猫大战";
        game.noticeIconUrl = "http://127.0.0.1/notice/qr.png";
        game.noticeContent = "首充双倍";
        game.privacyUrl = "http://127.0.0.1/privacy.html";
        game.agreementUrl = "http://127.0.0.1/agreement.html";
        return game;
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        LoginTestBase.until("a callback", () -> ref.get() != null);
        return ref.get();
    }

    private Object[] init() throws InterruptedException {
        AtomicReference<Object[]> got = new AtomicReference<>();
        // The callback's four values are packed in order: r[0] is the success flag, r[1] the
        // message, and r[2] and r[3] the notice icon URL and content the first test compares.
        AppInitializer.getInstance().init(activity, false, true,
                (succ, msg, a, b) -> got.set(new Object[] {succ, msg, a, b}));
        return await(got);
    }

    private Boolean activate() throws InterruptedException {
        AtomicReference<Boolean> got = new AtomicReference<>();
        ActivationManager.getInstance().activate(activity, got::set);
        return await(got);
    }

    @Test
    public void initReportsSuccessWithTheServersNotice() throws Exception {
        StubStore.Game game = startServer(new StubServer());
        Object[] r = init();
        assertEquals(true, r[0]);
        assertEquals(game.noticeIconUrl, r[2]);
        assertEquals(game.noticeContent, r[3]);
        assertEquals(game.appName, SdkPreferences.getAppName(activity));
        assertTrue(server.store().received.contains(1));

        // a server that has no such game answers with its own message
        server.stop();
        // A server started without startServer has no game registered for this package, so the
        // same init now fails with the server's own message.
        server = new StubServer().start();
        System.setProperty("abc.sdk.host", server.url());
        r = init();
        assertEquals(false, r[0]);
        assertEquals("game not registered: " + activity.getPackageName(), r[1]);
    }

    @Test
    public void protocolFetchStoresUrlsAndConfirmIsRecorded() throws Exception {
        StubStore.Game game = startServer(new StubServer());
        assertTrue(activate());
        assertEquals(game.privacyUrl, SdkPreferences.getPrivateUrl(activity));
        assertEquals(game.agreementUrl, SdkPreferences.getGameUrl(activity));

        AtomicReference<Boolean> got = new AtomicReference<>();
        ActivationManager.getInstance().activateWithFlag(activity, true, got::set);
        assertTrue(await(got));
        // One confirm leaves exactly one device recorded, and its value is the flag, with true
        // sent as 1.
        assertEquals(1, server.store().identifiedDevices.size());
        assertEquals(Integer.valueOf(1), server.store().identifiedDevices.values().iterator().next());
        // a flag of false goes out as 0
        got.set(null);
        ActivationManager.getInstance().activateWithFlag(activity, false, got::set);
        assertTrue(await(got));
        assertEquals(Integer.valueOf(0), server.store().identifiedDevices.values().iterator().next());
    }

    @Test
    public void replyThatDoesNotDecryptGivesTheNullResultCallersHandle() throws Exception {
        // This server uses a different key for its replies, so the SDK cannot read them, although
        // the request still arrives and is recorded.
        startServer(new StubServer("ANOTHER_KEY_16B!"));
        Object[] r = init();
        assertEquals(false, r[0]);
        assertEquals(ResourceHelper2.getString(activity,
                ResUtil.getStringId(activity, "abc_sdk_init_network_server_error")), r[1]);
        assertTrue(server.store().received.contains(1));
        // The failed activate reports false and stores no URL, so the private URL keeps its empty
        // default.
        assertFalse(activate());
        assertEquals("", SdkPreferences.getPrivateUrl(activity));
    }
}
