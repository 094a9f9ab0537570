/*
 * Click handler that starts or stops a RecNow recording and keeps the panel's isRecording flag and
 * button labels in step. It shares those panel flags with PauseToggleListener, which acts only
 * while isRecording is true.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;
import android.view.View;

import com.privetix.recnow.RecNow;

class RecordToggleListener implements View.OnClickListener {

    RecordToggleListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (!panel.isRecording) {
            int ret = RecNow.startRecord();
            // Only a zero return counts as started; any other value leaves the flag and label as
            // they were, so the next click tries to start again.
            if (ret == 0) {
                // success
                panel.startButton.setText("Stop");
                panel.isRecording = true;
            }
        } else {
            // The length is read before stopRecord and is only logged.
            long videoTimeMs = RecNow.getVideoTimesMs();
            Log.d(RecordPanel.TAG, "videoTimes: " + videoTimeMs);
            RecNow.stopRecord();
            panel.startButton.setText("Start");
            panel.isRecording = false;
            // a stopped recording is no longer paused: the next one starts with Pause
            panel.pauseButton.setText("Pause");
            panel.isPaused = false;
        }
    }

    final RecordPanel panel;
}
