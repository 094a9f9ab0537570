/*
 * Checks the demo's single-game buttons under Robolectric against the stub server. The pay button
 * runs the one-key game login first, then starts PayActivity with the form's money, prop id and
 * type 2; the quit button shows the game's advert and finishes the demo when its countdown ends;
 * an advert whose image never arrives is given up and the login goes on. The helpers wait on
 * shadow dialog and activity state, and the game's list of advert reports shows what the SDK sent
 * back about each showing.
 */
package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.abc.sdk.ABCSdkDemo;
import com.abc.sdk.common.imagecache.AdDialog;
import com.abc.sdk.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import stubserver.LoginHandlers;

/** The demo's single-game buttons: 单机支付 (a login first when there is none) and 单机退出, with the operator's advert. */
@RunWith(RobolectricTestRunner.class)
public class SingleGameJobsTest extends LoginTestBase {

    /**
     * Waits until the latest dialog is an AdDialog that is showing; any other dialog keeps the
     * wait going.
     */
    private static AdDialog advert() throws InterruptedException {
        until("the advert", () -> ShadowDialog.getLatestDialog() instanceof AdDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AdDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for a started activity, then takes it off the queue and checks it is PayActivity, so
     * each call needs a start of its own.
     */
    private static Intent payScreen(ABCSdkDemo demo) throws InterruptedException {
        until("the pay screen", () -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void singleGamePayLogsInFirstAndToastsTheResult() throws Exception {
        ABCSdkDemo demo = demo();
        // The money and prop-id fields feed the pay intent's extras checked below.
        type(demo.getWindow().getDecorView(), "abc_demo_money", "6");
        type(demo.getWindow().getDecorView(), "abc_demo_propsid", "gem6");
        demo.findViewById(id("paymentBtnTwo")).performClick();
        Intent intent = payScreen(demo);
        // The one-key game login ran before the pay screen, since no login had happened yet.
        assertTrue(server.store().received.contains(LoginHandlers.ONE_KEY_GAME));
        assertEquals(6, intent.getIntExtra(PayActivity.EXTRA_MONEY, 0));
        assertEquals("gem6", intent.getStringExtra(PayActivity.EXTRA_PROPSID));
        assertEquals(2, intent.getIntExtra(PayActivity.EXTRA_TYPE, 0));

        // Backing out of the pay screen without paying gives the game status -1, which the demo
        // toasts.
        Robolectric.buildActivity(PayActivity.class, intent).setup().get().onBackPressed();
        until("the result toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PayCallbackInfo [statusCode=-1"));
    }

    @Test
    public void singleGameQuitShowsTheOperatorsAdvertThenFinishesTheGame() throws Exception {
        // The advert points at the stub server, so its image loads and the advert shows.
        game.advertImage = server.url() + "img/ad.png";
        game.advertLink = server.url() + "ad.html";
        ABCSdkDemo demo = demo();
        // the advert comes with the game login, which the single-game login runs first; skipped here
        demo.findViewById(id("paymentBtnTwo")).performClick();
        // abc_singlegame_ad_txt holds the countdown and skip text; tapping it closes the advert so
        // the login goes on to the pay screen.
        click(advert().getWindow().getDecorView(), "abc_singlegame_ad_txt");
        payScreen(demo);

        demo.findViewById(id("singlegameout")).performClick();
        AdDialog ad = advert();
        String countdown = ((TextView) find(ad.getWindow().getDecorView(), "abc_singlegame_ad_txt")).getText().toString();
        // The main looper has not moved since the advert opened, so the countdown still reads
        // between 0 and 3 seconds.
        assertTrue(countdown, countdown.matches("[0-3]秒 跳过"));
        assertFalse(demo.isFinishing());
        // Moving the looper 4 s on runs the countdown out, which closes the advert and finishes
        // the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        until("the game finished", demo::isFinishing);
        assertFalse(ad.isShowing());
        until("both advert reports", () -> game.advertReports.size() == 2);
        // One report per showing, the same for the skipped advert and the one that ran out.
        assertEquals(Arrays.asList("1/-1", "1/-1"), game.advertReports);
    }

    @Test
    public void anAdvertThatDoesNotLoadInTimeIsReportedOnceAndTheLoginGoesOn() throws Exception {
        // the advert's server takes the request and never answers
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The socket is bound on loopback but never accepts, so the connection sits in its backlog
        // and the image download gets no answer.
        game.advertImage = "http://127.0.0.1:" + silent.getLocalPort() + "/ad.png";
        ABCSdkDemo demo = demo();
        demo.findViewById(id("paymentBtnTwo")).performClick();
        // Each check moves the main looper 1 s on, so the advert's wait runs out in looper time
        // while the download hangs.
        until("the pay screen after the advert's 3 s", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(demo).peekNextStartedActivity() != null;
        });
        payScreen(demo);
        // the download that was given up ends now, and in the next second nothing more comes of it
        silent.close();
        // About a second of idling for any late result to surface.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        // A single report, for the advert that did not load, and no second pay screen.
        assertEquals(Arrays.asList("-1/-1"), game.advertReports);
        assertEquals(null, shadowOf(demo).peekNextStartedActivity());
    }
}
