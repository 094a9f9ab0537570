/*
 * Recording operations shared by the native recorder, the smart recorder and the proxy that picks
 * between them.
 */
package net.qualeren.sdk.shareplus;

public interface MediaPlusController {
    public void startRecord();
    public void stopRecord();
    public void pauseRecord();
    public void resumeRecord();
    public long getTotalTimesMs();
    public void takeScreenshot();
    public void guessVideoQuality();
}
