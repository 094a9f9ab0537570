/*
 * Checks the host side of loading an addon without installing an apk. AddonLoader resolves
 * net.qualeren.addon.Dispatcher to FakeDispatcher, a PluginEnvironment is initialized with that
 * loader, and AddonLoadCallback.onAddonLoaded hands it to a FancyInvoker whose setUp builds an
 * ApkUpdater with a null second argument. After the main looper idles, the test checks that the
 * invoker holds the created Dispatcher, that the registry holds the environment, the four
 * arguments of one initialize call, and a single result of 0. Then invokeImpl must reach invoke
 * with the same listener, and tearDown must lead to finalize.
 */
package net.qualeren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.qualeren.sdk.listener.DispatchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host/addon contract: a loaded addon's Dispatcher is created from the package context and
 * reached by reflection with the methods FancyInvoker names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddonLoaderTest {

    /** Stands for net.qualeren.addon.Dispatcher of an addon apk. */
    public static class FakeDispatcher {
        /**
         * Static so the test can reach the instance the host creates by reflection; each new
         * construction overwrites it, so it holds the latest one.
         */
        static FakeDispatcher last;
        final List<Object[]> initCalls = new ArrayList<Object[]>();
        final List<Object> invokedListeners = new ArrayList<Object>();
        int finalizeCalls;

        public FakeDispatcher() {
            last = this;
        }

        /**
         * Keeps its arguments in order so the test can check which class loader and contexts the
         * host passed.
         */
        public void initialize(ClassLoader game, Context host, Context pkg, Bundle params) {
            initCalls.add(new Object[] { game, host, pkg, params });
        }

        public void invoke(Context pkg, Intent intent, Object listener) {
            invokedListeners.add(listener);
        }

        /**
         * Counted so a call made by name through FancyInvoker can be seen; the test accepts one or
         * more calls, because the JVM may also call finalize when it collects the object.
         */
        @Override
        public void finalize() {
            finalizeCalls++;
        }
    }

    /** The addon apk's class loader. */
    static class AddonLoader extends ClassLoader {
        AddonLoader() {
            super(AddonLoaderTest.class.getClassLoader());
        }

        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException {
            // Only the Dispatcher name is intercepted; every other name goes to the parent, the
            // test's own loader, so the host ends up creating the test's FakeDispatcher class.
            if ("net.qualeren.addon.Dispatcher".equals(name)) {
                return FakeDispatcher.class;
            }
            return super.loadClass(name);
        }
    }

    @Test
    public void loadedAddonIsInitializedInvokedAndFinalized() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> results = new ArrayList<Integer>();
        Bundle params = new Bundle();
        FancyInvoker invoker = new FancyInvoker(app, AddonLoaderTest.class, params,
                new FancyInvoker.ResultListener2() {
                    @Override
                    public void onResult(int id) {
                        results.add(id);
                    }
                }) {
            @Override
            public void setUp() {
                // the apk install itself is not part of this test
                mAddonManager = new ApkUpdater(mContext, null);
            }
        };

        PluginEnvironment env = new PluginEnvironment();
        env.init(app, null, "/none/addon.apk", new AddonLoader());
        new AddonLoadCallback(invoker).onAddonLoaded(env);
        // Runs whatever onAddonLoaded posted to the main looper before any assertion reads the
        // invoker or the dispatcher.
        shadowOf(Looper.getMainLooper()).idle();

        FakeDispatcher d = FakeDispatcher.last;
        assertSame(d, invoker.getDispatcher());
        assertTrue(PackageContextRegistry.packageContexts.contains(env));
        assertEquals(1, d.initCalls.size());
        Object[] init = d.initCalls.get(0);
        // The game loader comes from the class given to FancyInvoker, so it must be
        // AddonLoaderTest's own loader and not the AddonLoader.
        assertSame(AddonLoaderTest.class.getClassLoader(), init[0]);
        assertSame(app, init[1]);
        assertSame(env, init[2]);
        assertTrue(((Bundle) init[3]).containsKey("newVersion"));
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));

        DispatchListener l = new DispatchListener() {
        };
        invoker.invokeImpl(new Intent(), l);
        invoker.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, d.invokedListeners.size());
        assertSame(l, d.invokedListeners.get(0));
        assertTrue(d.finalizeCalls >= 1);
    }
}
