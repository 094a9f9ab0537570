/*
 * Runs YeYouThread, which posts a signed device report to the server named by the yeyou.sdk.host
 * property, and waits for it to finish. The server keeps a report only when its signature matches
 * the server's sign key. The activation flag is stored in shared preferences only after a report
 * with flag "1" is accepted.
 */
package com.bellevel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bellevel.sdk.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The device report: signed, posted to the report server, and the activation flag kept on success. */
@RunWith(RobolectricTestRunner.class)
public class YeYouThreadTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty("yeyou.sdk.host", server.url());
        // The server checks each report's signature against this key; the refused-report test
        // swaps in a different key so that no report matches.
        server.store().adapters.yeyouSignKey = "YOUR_SIGN_KEY";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as a game does in its first Activity's onCreate
        Config.packageName = activity.getPackageName();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean activated() {
        // Reads the same preferences file and key the thread writes; false is the default until a
        // report stores it.
        return activity.getSharedPreferences("YEYOU_SDK_FILE", Context.MODE_PRIVATE)
                .getBoolean("YEYOU_SDK_PARAM_ACTIVATE", false);
    }

    private void report(String flag) throws InterruptedException {
        YeYouThread t = new YeYouThread(activity, flag, "dev-1", "imei-1", "aid-1");
        t.start();
        // The join waits up to 20 s, so the report has reached the server before the assertions
        // read its store.
        t.join(20000);
    }

    @Test
    public void reportIsStoredAndActivationKept() throws Exception {
        // a report without activation is stored but sets nothing
        report("0");
        assertEquals(1, server.store().adapters.deviceReports.size());
        assertFalse(activated());

        report("1");
        // Index 1 is the second report, the one sent with flag "1"; the first one is at index 0.
        JSONObject r = server.store().adapters.deviceReports.get(1);
        assertEquals(activity.getPackageName(), r.getString("baoming"));
        assertEquals("dev-1", r.getString("deviceid"));
        assertEquals("aid-1", r.getString("idfvandroidid"));
        assertTrue(activated());
    }

    @Test
    public void reportSignedWithAnotherKeyIsRefused() throws Exception {
        server.store().adapters.yeyouSignKey = "ANOTHER_KEY";
        report("1");
        assertTrue(server.store().adapters.deviceReports.isEmpty());
        assertFalse(activated());
    }
}
