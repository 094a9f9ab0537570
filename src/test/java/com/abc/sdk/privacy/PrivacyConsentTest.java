/*
 * Checks the privacy-consent flow that the demo activity runs on start against a local StubServer.
 * The game's privacy and agreement URLs point at pages that server serves. startDemo waits for
 * whichever comes first: the PrivacyDialog, or the demo's completion toast when consent is already
 * stored. The tests then act on the dialog and check ProtocolPrefs, the toasts, process death, or
 * the page that each link opens. Consent persists between starts within a test, which is how the
 * second start is shown to skip both the dialog and the server request.
 */
package com.abc.sdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.dialog.PrivacyDialog;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.LoginTestBase;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.views.TermsView;
import com.abc.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubStore;

/** The privacy-consent job from the demo's start: 81 → dialog → agree / refuse / the two links. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    private StubServer server;

    /**
     * The API client's cached context is cleared, and the SDK host property is set before any SDK
     * call, so each test talks to its own fresh server.
     */
    @Before
    public void setUp() throws Exception {
        ApiClient.appContext = null;
        server = new StubServer().start();
        System.setProperty("abc.sdk.host", server.url());
        StubStore.Game game = server.store().game(RuntimeEnvironment.getApplication().getPackageName());
        game.privacyUrl = server.url() + "privacy.html";
        game.agreementUrl = server.url() + "agreement.html";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The wait accepts either outcome, because a stored consent skips the dialog and goes straight
     * to the demo's callback toast.
     */
    private ABCSdkDemo startDemo() throws InterruptedException {
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
        // the dialog, or the demo's callback once consent is stored
        LoginTestBase.until("the privacy dialog or the consent callback", () -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog
                || "Demo: 完成了隐私".equals(ShadowToast.getTextOfLatestToast()));
        return demo;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResUtil.getId(dialog.getContext(), id)).performClick();
        // Click handlers may post work such as dismissals and toasts to the main looper, so the
        // looper is idled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStoresConsentAndTheNextStartSkipsTheDialog() throws Exception {
        ABCSdkDemo demo = startDemo();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("privacy dialog shows", dialog instanceof PrivacyDialog && dialog.isShowing());
        click(dialog, "abc_privacy_agree");
        assertFalse(dialog.isShowing());
        assertTrue(ProtocolPrefs.isProtocolAccepted(demo));
        assertEquals("Demo: 完成了隐私", ShadowToast.getTextOfLatestToast());

        // The shadows are reset so that a null latest dialog on the next start proves no dialog
        // appeared at all.
        ShadowDialog.reset();
        ShadowToast.reset();
        // The request count is taken before the second start; an unchanged count afterwards shows
        // that no protocol request was sent.
        int asked = server.store().received.size();
        startDemo();
        assertNull("no dialog on the second start", ShadowDialog.getLatestDialog());
        assertEquals("no protocol request on the second start", asked, server.store().received.size());
    }

    @Test
    public void aFailedProtocolRequestShowsTheNetworkErrorAndGoesOn() throws Exception {
        StubStore.Game game = server.store().game(RuntimeEnvironment.getApplication().getPackageName());
        // With both URLs empty, the protocol request fails; the test then expects the
        // network-error toast and still a stored consent.
        game.privacyUrl = "";
        game.agreementUrl = "";
        ABCSdkDemo demo = Robolectric.buildActivity(ABCSdkDemo.class).setup().get();
        String error = demo.getString(ResUtil.getStringId(demo, "cmge_netwrok_error"));
        // Waiting for the error toast also covers the completion toast, which the next line
        // expects to have been shown already.
        LoginTestBase.until("the network error", () -> ShadowToast.showedToast(error));
        assertTrue(ShadowToast.showedToast("Demo: 完成了隐私"));
        assertTrue(ProtocolPrefs.isProtocolAccepted(demo));
    }

    @Test
    public void refuseEndsTheApp() throws Exception {
        ABCSdkDemo demo = startDemo();
        // Refusing kills the process, and consent must stay unstored so the dialog returns on the
        // next start.
        click(ShadowDialog.getLatestDialog(), "abc_privacy_refuse");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(ProtocolPrefs.isProtocolAccepted(demo));
    }

    @Test
    public void theLinksOpenTheAgreementPages() throws Exception {
        ABCSdkDemo demo = startDemo();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each pair maps a link view's id to the page name the opened screen must load, appended
        // to the server URL.
        String[][] links = {{"abc_reg_txt", "agreement.html"}, {"abc_private_agreement_protocal", "privacy.html"}};
        for (String[] link : links) {
            click(dialog, link[0]);
            Intent intent = shadowOf(demo).getNextStartedActivity();
            assertNotNull(intent);
            ManagementCenterActivity page = Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
            // The intent opens ManagementCenterActivity, whose TermsView WebView loads the page;
            // its last loaded URL is compared.
            WebView web = LoginTestBase.findView(page.getWindow().getDecorView(), TermsView.class).webView;
            assertEquals(server.url() + link[1], shadowOf(web).getLastLoadedUrl());
        }
    }
}
