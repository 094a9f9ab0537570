/*
 * Checks two pay-side screens against the stub server: the demo's pay-care button, whose
 * PayCareActivity shows the values the demo passes and closes on its close button, and the
 * real-name gate that sends the user to the management center before paying when the server's pay
 * settings ask for it. The gate test sets the charge real-name page by parsing a login reply as
 * the SDK does, then opens the pay screen through the base's openPay twice, once gated and once
 * not.
 */
package com.abc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.common.entity.UserLoginResp;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.paycare.PayCareActivity;
import com.abc.sdk.privacy.ProtocolPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo's pay-care screen; the charge real-name gate the server's settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class PayCareAndRealNameTest extends PayTestBase {

    @Test
    public void demoPayCareButtonShowsWhatItPasses() {
        // Marks the privacy protocol agreed, as on an earlier start, before the demo is built.
        ProtocolPrefs.setFirstOpen(host.getApplication(), true);
        ProtocolPrefs.setProtocolStatus(host.getApplication(), true);
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
        demo.findViewById(id("paycare")).performClick();
        Intent intent;
        // The demo may start other screens first; the queue is drained until a PayCareActivity
        // intent turns up or none is left.
        do {
            intent = shadowOf(demo).getNextStartedActivity();
        } while (intent != null && !PayCareActivity.class.getName().equals(intent.getComponent().getClassName()));
        PayCareActivity care = Robolectric.buildActivity(PayCareActivity.class, intent).setup().get();
        String text = ((TextView) care.findViewById(id("abc_paycare_info"))).getText().toString();
        // Each value the demo passes must appear somewhere in the info text.
        for (String shown : new String[] {"role123", "14", "S12", "S12N", "60000", "97"}) {
            assertTrue(text + " lacks " + shown, text.contains(shown));
        }
        care.findViewById(id("abc_paycare_close")).performClick();
        assertTrue(care.isFinishing());
    }

    @Test
    public void chargeRealNameMustBeDoneBeforePaying() throws Exception {
        // the login reply's charge real-name page, kept as the SDK keeps it
        new UserLoginResp().parseJson(new JSONObject().put("UserLoginCommon",
                new JSONObject().put("ad", server.url() + "realname/charge.html")));
        // With this setting the pay screen's first move is the management center's view 22, not
        // the form.
        game.pay.realNameType = 2;
        openPay(1, 6);
        Intent gate = shadowOf(pay).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(22, gate.getIntExtra("mc_view_id", 0));

        // the user backs out of the real-name page: no pay
        ManagementCenterActivity page = Robolectric.buildActivity(ManagementCenterActivity.class, gate).setup().get();
        page.onBackPressed();
        // Backing out of the real-name page gives the game status -1 and closes the pay screen.
        assertEquals(-1, result.get().statusCode);
        assertTrue(pay.isFinishing());

        // a server that does not ask for it lets the user pay at once
        game.pay.realNameType = 0;
        // Clearing the result keeps the second run's checks from reading the first run's answer.
        result.set(null);
        openPay(1, 6);
        assertTrue(shadowOf(pay).getNextStartedActivity() == null);
        assertTrue(!pay.isFinishing());
    }
}
