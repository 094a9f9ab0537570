/*
 * On a resume event, clears the panel's paused flag and restores the "Pause" label on its pause
 * button.
 */
package net.qualeren.sdk.shareplus;

import com.privetix.recnow.RecNow;

class RecordResumeListener implements RecNow.OnResumeListener {
    final RecordPanel panel;
    RecordResumeListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResume() {
        panel.isPaused = false;
        panel.pauseButton.setText("Pause");
    }

}
