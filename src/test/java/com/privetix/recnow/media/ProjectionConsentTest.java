/*
 * Drives the recorder's screen-capture consent under Robolectric and records each
 * RecordResultListener callback as one string in events, so a test can compare the whole sequence.
 * consent starts a smart recorder, takes the ProjectionActivity intent that start() launched,
 * builds that activity, and answers its capture request with the given result code and data. setUp
 * and tearDown both call RecorderApp.reset, so the static ProjectionActivity.mMediaProjection and
 * the MediaHelper singleton start empty in each test; setUp then sets MediaHelper up with the
 * application. A grant passes a Token binder, a refusal passes RESULT_CANCELED with null data.
 */
package com.privetix.recnow.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;

import com.privetix.recnow.media.projection.ProjectionActivity;

import java.util.ArrayList;
import java.util.List;

import net.qualeren.sdk.RecorderApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The recorder's capture consent (SmartRecorderImpl → ProjectionActivity): a grant keeps the
 * MediaProjection and goes on to prepare the recorder, which ends in kPrepareRecorderError here
 * because its native library (libmediaplus21) is absent; a refusal ends in kAuthError.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionConsentTest {

    /** The system's projection token, as the consent dialog hands it over. */
    static class Token extends IMediaProjection.Stub {
        /**
         * Every member is a no-op or a fixed answer: canProjectVideo and isValid return true,
         * audio and secure video return false, getTaskId returns -1 and applyVirtualDisplayFlags
         * returns its input unchanged. So the projection built from this token looks valid for
         * plain video only.
         */
        public void start(IMediaProjectionCallback cb) { }
        public void stop() { }
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback cb) { }
        public void unregisterCallback(IMediaProjectionCallback cb) { }
        public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(ActivityOptions.LaunchCookie c) { }
        public void setTaskId(int id) { }
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) { }
    }

    /**
     * Each callback appends exactly one entry: onStart adds its width and height as "start WxH",
     * onError adds its code. The assertions therefore compare exact lists, and an extra callback
     * fails them.
     */
    private final List<String> events = new ArrayList<>();

    private final ISmartRecorder.RecordResultListener listener = new ISmartRecorder.RecordResultListener() {
        public void onStart(int w, int h, String path) { events.add("start " + w + "x" + h); }
        public void onStop(int w, int h, String path) { events.add("stop"); }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onError(int code, String error) { events.add("error " + code); }
    };

    @Before
    public void setUp() throws Exception {
        RecorderApp.reset();
        MediaHelper.getMediaHelper().setup(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        RecorderApp.reset();
    }

    /** Starts a recording and answers the consent dialog with the result. */
    private ProjectionActivity consent(int resultCode, Intent data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaHelper.getMediaHelper().createSmartRecorder(MediaFormat.kVideoQualityFluency, listener).start();
        // The recorder's start() must have launched ProjectionActivity. The activity is then built
        // from that same intent, so any extras that start() put on it reach the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ProjectionActivity> c = Robolectric.buildActivity(ProjectionActivity.class, started).setup();
        // Takes the request the activity made with startActivityForResult and answers it through
        // receiveResult, which delivers resultCode and data to onActivityResult; idle then runs
        // the work that the result posts.
        Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        shadowOf(c.get()).receiveResult(capture, resultCode, data);
        RecorderApp.idle();
        return c.get();
    }

    @Test
    public void grantKeepsTheProjectionThenPrepareFailsWithoutTheNativeRecorder() throws Exception {
        Intent data = new Intent();
        // The grant's data carries the token's binder under EXTRA_MEDIA_PROJECTION, the extra in
        // which MediaProjectionManager.getMediaProjection looks for the projection.
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Token().asBinder());
        ProjectionActivity activity = consent(Activity.RESULT_OK, data);
        assertNotNull(ProjectionActivity.mMediaProjection);
        assertTrue(activity.isFinishing());
        // The list must hold this single error: no start callback comes first, so preparing fails
        // before any recording begins.
        assertEquals(List.of("error " + ISmartRecorder.kPrepareRecorderError), events);
    }

    @Test
    public void refusalEndsInAuthError() throws Exception {
        consent(Activity.RESULT_CANCELED, null);
        // This stays null only because setUp's reset cleared the static field, which is shared
        // across tests.
        assertNull(ProjectionActivity.mMediaProjection);
        assertEquals(List.of("error " + ISmartRecorder.kAuthError), events);
    }
}
