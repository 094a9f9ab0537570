/*
 * Checks the public RecNow calls against a recorder started fresh for each test on its own server.
 * setUp keeps the addon's dispatcher object. The tests read what reached it through
 * RecorderApp.field: its requests list of Bundles, each with a __function_code__ and arguments,
 * and flags such as toolbarShown. sent runs RecorderApp.idle first so that calls posted to other
 * threads have landed before the list is read. tearDown resets the recorder so no state carries
 * into the next test.
 */
package com.privetix.recnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.Button;

import com.abc.sdk.ABCSdkDemo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import net.qualeren.sdk.RecorderApp;
import net.qualeren.sdk.shareplus.RecordPanel;
import net.qualeren.sdk.shareplus.SharePlus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Each RecNow entry point on the recorder the app started, at SDK 35: SharePlus's own gate
 * (SDK 14-22) keeps recording disabled, so the record calls end there; the addon calls reach the
 * addon with their function codes and arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class RecNowApiTest {

    private StubServer server;
    private Object addon;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        RecorderApp.start(server);
        // Kept as the reference for the closing check that a second init reaches this same object.
        addon = RecorderApp.dispatcher();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RecorderApp.reset();
    }

    /**
     * The cast is unchecked because the requests field is read by reflection.
     */
    @SuppressWarnings("unchecked")
    private List<Bundle> sent() throws Exception {
        RecorderApp.idle();
        return (List<Bundle>) RecorderApp.field(addon, "requests");
    }

    private Bundle last() throws Exception {
        List<Bundle> all = sent();
        // Used only right after a call that sends, since an empty list would throw here.
        return all.get(all.size() - 1);
    }

    @Test
    public void recordCallsEndAtTheSdkGate() throws Exception {
        // An array so the lambdas can change it: a start adds one and an error subtracts one, and
        // the count must end at 0.
        final int[] started = {0};
        RecNow.setOnStartListener((w, h, path) -> started[0]++);
        RecNow.setOnErrorListener(code -> started[0]--);
        assertFalse(RecNow.isEnabled());
        // A gated start returns 0 and starts nothing.
        assertEquals(0, RecNow.startRecord());
        RecNow.pauseRecord();
        RecNow.resumeRecord();
        RecNow.stopRecord();
        RecNow.takeScreenshot();
        RecorderApp.idle();
        assertFalse(RecNow.isRecording());
        assertFalse(RecNow.isPaused());
        assertEquals(0, started[0]);
        // With nothing recorded, the duration is 0 and the path is empty.
        assertEquals(0L, RecNow.getVideoTimesMs());
        assertEquals("", RecNow.getVideoPath());
        RecNow.setVideoQuality(3);
        // The quality setting is still kept on SharePlus while recording is disabled.
        assertEquals(3, SharePlus.getInstance().getVideoQuality());
        // nothing reached the addon for them, and the result listeners were never registered
        assertTrue(sent().isEmpty());
    }

    @Test
    public void toolbarPagesVideosAndUploadReachTheAddon() throws Exception {
        RecNow.showToolbar(); // hidden by default (privetix.hidebar): not sent
        assertTrue(sent().isEmpty());
        RecNow.enableToolbar();
        // Enabling is the first toolbar call that reaches the addon; after it, show and hide
        // change the addon's toolbarShown flag.
        assertEquals(85, last().getInt("__function_code__"));
        RecNow.showToolbar();
        RecorderApp.idle();
        assertTrue((Boolean) RecorderApp.field(addon, "toolbarShown"));
        RecNow.hideToolbar();
        RecorderApp.idle();
        assertFalse((Boolean) RecorderApp.field(addon, "toolbarShown"));
        RecNow.disableToolbar();
        assertFalse(last().getBoolean("toolbar-enabled"));

        // The three page calls are told apart only by their function codes.
        RecNow.showVideoStore();
        assertEquals(67, last().getInt("__function_code__"));
        RecNow.showPlayerClub();
        assertEquals(82, last().getInt("__function_code__"));
        RecNow.showWelfareCenter();
        assertEquals(84, last().getInt("__function_code__"));

        Application app = (Application) RecorderApp.field(addon, "host");
        File video = new File(app.getFilesDir(), "VID_test.mp4");
        // A real file, because deleteVideo drops paths that do not exist, as the next call shows.
        assertTrue(video.createNewFile());
        // Counted first so the dropped delete can be shown to add nothing.
        int before = sent().size();
        RecNow.deleteVideo(new File(app.getFilesDir(), "missing.mp4").getPath()); // no such file: dropped
        assertEquals(before, sent().size());
        RecNow.deleteVideo(video.getPath());
        assertEquals(71, last().getInt("__function_code__"));
        // The delete request carries the file path under the key path.
        assertEquals(video.getPath(), last().getString("path"));
        RecNow.playback(video.getPath());
        assertEquals(80, last().getInt("__function_code__"));
        RecNow.fastShare(video.getPath());
        assertEquals(81, last().getInt("__function_code__"));

        RecNow.setUploadInfo("{\"title\":\"boss fight\"}");
        assertEquals(83, last().getInt("__function_code__"));
        // setUploadInfo and fastUpload share function code 83 and differ in arg1, 96 and 97; ext
        // holds the given JSON's fields plus a video_path entry.
        assertEquals(96, last().getInt("arg1"));
        assertTrue(last().getString("ext").contains("boss fight"));
        assertTrue(last().getString("ext").contains("video_path"));
        RecNow.fastUpload("{\"title\":\"fast one\"}");
        assertEquals(97, last().getInt("arg1"));

        // the game Activity and a second init reach the same recorder
        RecNow.initializeWithApplication(app, ABCSdkDemo.class);
        // Identity check: initialising again with the game activity class does not make a new
        // dispatcher.
        assertEquals(addon, RecorderApp.dispatcher());
    }

    /** The toolbar's Stop ends a pause as well: the next recording's first pause click pauses. */
    @Test
    public void toolbarStopLeavesTheNextRecordingUnpaused() throws Exception {
        RecordPanel panel = new RecordPanel(RuntimeEnvironment.getApplication());
        Button start = button(panel, "startButton");
        Button pause = button(panel, "pauseButton");
        start.performClick();
        pause.performClick();
        assertEquals("Resume", pause.getText().toString());
        // While recording, the start button acts as Stop; the click after it begins a new
        // recording, and the pause label must be back to Pause.
        start.performClick(); // Stop
        start.performClick();
        assertEquals("Pause", pause.getText().toString());
        pause.performClick();
        assertEquals("Resume", pause.getText().toString());
    }

    /**
     * The buttons are private fields, so they are read by reflection by name.
     */
    private static Button button(RecordPanel panel, String name) throws Exception {
        Field f = RecordPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Button) f.get(panel);
    }
}
