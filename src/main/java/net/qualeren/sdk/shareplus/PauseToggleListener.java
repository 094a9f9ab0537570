/*
 * Click handler that pauses or resumes the current RecNow recording and keeps the panel's isPaused
 * flag and pause button label in step with it.
 */
package net.qualeren.sdk.shareplus;

import android.view.View;

import com.privetix.recnow.RecNow;

class PauseToggleListener implements View.OnClickListener {

    PauseToggleListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // A click while not recording does nothing, so isPaused and the label only change during a
        // recording.
        if (panel.isRecording) {
            if (!panel.isPaused) {
                // not paused, so pause
                RecNow.pauseRecord();
                panel.pauseButton.setText("Resume");
                panel.isPaused = true;
            } else {
                // paused, now resume
                RecNow.resumeRecord();
                panel.pauseButton.setText("Pause");
                panel.isPaused = false;
            }
        }
    }

    final RecordPanel panel;
}
