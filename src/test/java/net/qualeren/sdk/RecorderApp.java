package net.qualeren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import net.qualeren.sdk.shareplus.ResultDispatcher;
import net.qualeren.sdk.shareplus.SharePlus;

import com.abc.sdk.login.LoginTestBase;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test support: starts the recorder the way the app does (the Application's onCreate) against the
 * stand-in server, after clearing the recorder's process-wide singletons, which otherwise keep the
 * first test's application.
 */
public final class RecorderApp {

    private RecorderApp() {
    }

    /**
     * Clears the singletons by reflection and empties the context registry, so a later start
     * cannot reuse objects or package contexts bound to an earlier Application.
     */
    public static void reset() throws Exception {
        set(Invoker.class, null, "instance", null);
        set(SharePlus.class, null, "instance", null);
        set(ResultDispatcher.class, null, "instance", null);
        set(com.privetix.recnow.media.MediaHelper.class, null, "mHelper", null);
        set(com.privetix.recnow.media.projection.ProjectionManager.class, null, "mInstance", null);
        com.privetix.recnow.media.projection.ProjectionActivity.mMediaProjection = null;
        PackageContextRegistry.packageContexts.clear();
    }

    /** Runs the app's start (Application.onCreate) with the recorder's hosts on the server. */
    public static Application start(StubServer server) throws Exception {
        reset();
        // Set before onCreate so every request the recorder makes during start goes to the given
        // server.
        System.setProperty("abc.sdk.host", server.url());
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        // Start counts as done only when all three hold; the Dispatcher, its host and the game id
        // are each set at a different step of the load.
        await(() -> dispatcher() != null && field(dispatcher(), "host") != null
                && SharePlus.getInstance().getGameId() != 0);
        return app;
    }

    /** The addon's Dispatcher as the host holds it (null until the addon is loaded). */
    public static Object dispatcher() {
        return Invoker.getInstance() == null ? null : Invoker.getInstance().mDispatcher;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        LoginTestBase.until("the recorder's condition", () -> {
            try {
                return condition.call();
            } catch (Exception e) {
                // Checked exceptions from the condition are rethrown as AssertionError, so they
                // fail the test instead of being lost.
                throw new AssertionError(e);
            }
        });
    }

    public static void idle() throws InterruptedException {
        // Five rounds of idle with a 10 ms sleep, about 50 ms in all, give work posted from
        // background threads time to reach the main looper and run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Object field(Object o, String name) throws Exception {
        // getField finds public fields only, inherited ones included; a non-public name throws
        // NoSuchFieldException.
        Field f = o.getClass().getField(name);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        // getDeclaredField looks at this exact class only, so private statics are reachable; o is
        // null for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
