/*
 * Drives a smart recorder by posting start, stop, pause and resume as messages to a Handler. This
 * means the recorder is only touched on that Handler's thread, in the order the calls were made.
 * The recorder is created lazily on the first start, using SharePlus's current video quality and a
 * RecorderResultListener. It is dropped on stop, so the next start builds a fresh one with
 * whatever quality is then set.
 */
package net.qualeren.sdk.shareplus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privetix.recnow.media.ISmartRecorder;
import com.privetix.recnow.media.MediaHelper;

public class SmartMediaPlus implements MediaPlusController {
    static final String TAG = SmartMediaPlus.class.getName();

    private ISmartRecorder recorder;

    private RecorderHandler handler;

    /**
     * Private message codes, read only by RecorderHandler.
     */
    private static final int MSG_START = 17;
    private static final int MSG_STOP = 18;
    private static final int MSG_PAUSE = 19;
    private static final int MSG_RESUME = 20;

    public SmartMediaPlus() {
        handler = new RecorderHandler();
    }

    /**
     * If creation returns null, this start is skipped and recorder stays null, so the next
     * MSG_START tries again.
     */
    private void startRecorder() {
        if (recorder == null) {
            recorder = MediaHelper.getMediaHelper().createSmartRecorder(SharePlus.getInstance().getVideoQuality(),
                                                                        new RecorderResultListener(this));
            if (recorder == null) {
                Log.e(TAG, "createSmartRecorder error");
                return;
            }
        }
        recorder.start();
    }

    private void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Pause and resume with no live recorder, such as before the first start or after a stop, are
     * ignored.
     */
    private void pauseRecorder() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    private void resumeRecorder() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void startRecord() {
        Message msg = handler.obtainMessage(MSG_START);
        handler.sendMessage(msg);
    }

    @Override
    public void stopRecord() {
        Message msg = handler.obtainMessage(MSG_STOP);
        handler.sendMessage(msg);
    }

    @Override
    public void pauseRecord() {
        Message msg = handler.obtainMessage(MSG_PAUSE);
        handler.sendMessage(msg);
    }

    @Override
    public void resumeRecord() {
        Message msg = handler.obtainMessage(MSG_RESUME);
        handler.sendMessage(msg);
    }

    @Override
    public long getTotalTimesMs() {
        return 0;
    }

    @Override
    public void takeScreenshot() {
    }

    @Override
    public void guessVideoQuality() {
    }

    private class RecorderHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that constructs
         * SmartMediaPlus, so that thread must have one.
         */
        public RecorderHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage:" + msg.toString());
            switch (msg.what) {
                case MSG_START:
                    startRecorder();
                    break;
                case MSG_STOP:
                    stopRecorder();
                    break;
                case MSG_PAUSE:
                    pauseRecorder();
                    break;
                case MSG_RESUME:
                    resumeRecorder();
                    break;
            }
        }
    }
}
