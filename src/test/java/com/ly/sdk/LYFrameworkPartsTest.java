/*
 * Covers the LY framework parts: the Application, the agreement dialog with its pages, and the
 * TapTap update jump. setUp builds a plain Activity and runs LYSDK.init on it. show() opens
 * LYProtocolDialog and counts each agreement callback in agreed. Agreement is stored and checked
 * through LYProtocolDialog.getIsProtocol. A stored agreement makes later showDialog calls skip the
 * dialog. The refuse test catches the process exit with a temporary SecurityManager. The TapTap
 * test changes the SDK params between toMarket calls and reads each started intent.
 */
package com.ly.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.abc.sdk.utils.ResUtil;
import com.ly.sdk.protocol.LYProtocolActivity;
import com.ly.sdk.protocol.LYProtocolDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The LY framework parts shipped in the project: its Application, agreement dialog and TapTap update. */
@RunWith(RobolectricTestRunner.class)
public class LYFrameworkPartsTest {

    private Activity activity;
    private final AtomicInteger agreed = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LYSDK.getInstance().init(activity);
    }

    private View view(Dialog dialog, String id) {
        // Ids are resolved against the activity's resources and looked up in the dialog's window.
        return dialog.getWindow().findViewById(ResUtil.getId(activity, id));
    }

    private Dialog show(boolean isCheck) {
        // Each agreement, whether from the dialog or from a call made after agreeing earlier, runs
        // the callback once and adds one to agreed.
        LYProtocolDialog.showDialog(activity, isCheck, agreed::incrementAndGet);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreementDialogOpensThePagesAndAgreeingIsStored() {
        // the app runs as the framework's Application, which did the SDK's own start
        assertTrue(RuntimeEnvironment.getApplication() instanceof LYApplication);
        assertEquals(RuntimeEnvironment.getApplication(), LYSDK.getInstance().getApplication());

        Dialog dialog = show(false);
        assertTrue(dialog.isShowing());
        view(dialog, "ly_reg_txt").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://u8.sdkhost.example/protocol/user.html", page.getStringExtra(LYProtocolActivity.EXTRA_URL));
        view(dialog, "ly_private_agreement_protocal").performClick();
        assertEquals("https://u8.sdkhost.example/protocol/privacy.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(LYProtocolActivity.EXTRA_URL));
        // Building the page from the captured intent checks that LYProtocolActivity can start with
        // the URL extra.
        Robolectric.buildActivity(LYProtocolActivity.class, page).setup();

        view(dialog, "ly_protocol_ok").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed.get());
        assertTrue(LYProtocolDialog.getIsProtocol(activity));
        // agreed before: no dialog, straight on
        LYProtocolDialog.showDialog(activity, false, agreed::incrementAndGet);
        assertEquals(2, agreed.get());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // review mode: reading only, close does not agree
        Dialog review = show(true);
        assertEquals(View.GONE, view(review, "ly_protocol_ok").getVisibility());
        view(review, "ly_close").performClick();
        assertFalse(review.isShowing());
        assertEquals(2, agreed.get());
    }

    @Test
    public void refusingTheAgreementShowsTheTipAndEndsTheGame() {
        Dialog dialog = show(false);
        view(dialog, "ly_protocol_cancel").performClick();
        assertEquals(activity.getString(ResUtil.getStringId(activity, "ly_permission_exit_tip")),
                ShadowToast.getTextOfLatestToast());
        // The tip shows first; the activity finishes only after the delay run below.
        assertFalse(activity.isFinishing());

        // three seconds later the Activity ends and the process exits (the exit is caught here)
        final int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission lets every other check pass, so only the exit is intercepted;
        // checkExit records the status and throws so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            // Advancing the main looper by three seconds runs the delayed finish-and-exit task.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            // The previous manager is restored in finally, so later tests are not affected even if
            // idling throws.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
        assertEquals(0, agreed.get());
        assertFalse(LYProtocolDialog.getIsProtocol(activity));
    }

    @Test
    public void toMarketOpensTapTapOrItsWebPage() {
        Map<String, String> p = new HashMap<>();
        p.put("TAPTAP_APP_ID", " 12345 ");
        // With TAPTAP_UPDATE "0", toMarket starts nothing.
        p.put("TAPTAP_UPDATE", "0");
        LYSDK.getInstance().setSDKParams(new SDKParams(p));
        LYSDKExt.toMarket(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        p.put("TAPTAP_UPDATE", "1");
        LYSDKExt.toMarket(activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The app id " 12345 " is trimmed to 12345 in the URL; without the TapTap app installed,
        // the web page opens.
        assertEquals("https://www.taptap.com/app/12345", web.getDataString());

        PackageInfo taptap = new PackageInfo();
        taptap.packageName = "com.taptap";
        // Once the com.taptap package is installed, toMarket targets that app with its own URI
        // scheme instead of the web page.
        shadowOf(activity.getPackageManager()).installPackage(taptap);
        LYSDKExt.toMarket(activity);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", app.getPackage());
        assertEquals("taptap://taptap.com/app?app_id=12345&source=outer|update", app.getDataString());
    }
}
