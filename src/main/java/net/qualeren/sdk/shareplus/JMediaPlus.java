/*
 * Java facade over a native recorder, where each MediaPlusController call maps onto one native
 * method. The constructor hands native code a WeakReference to this object, so native code can
 * refer back without keeping it alive. finalize runs nativeFinalize when the object is collected.
 */
package net.qualeren.sdk.shareplus;

import java.lang.ref.WeakReference;

public class JMediaPlus implements MediaPlusController {
    private static final String TAG = JMediaPlus.class.getName();

    public JMediaPlus() {
        nativeSetup(new WeakReference<JMediaPlus>(this));
    }

    @Override
    public void startRecord() {
        nativeStartRecord();
    }

    @Override
    public void stopRecord() {
        nativeStopRecord();
    }

    @Override
    public void pauseRecord() {
        nativePauseRecord();
    }

    @Override
    public void resumeRecord() {
        nativeResumeRecord();
    }

    @Override
    public long getTotalTimesMs() {
        return nativeGetTotalTimesMs();
    }

    @Override
    public void takeScreenshot() {
        nativeTakeScreenshot();
    }

    @Override
    public void guessVideoQuality() {
        nativeGuessVideoQuality();
    }

    @Override
    protected void finalize() {
        nativeFinalize();
    }

    /**
     * startRecord discards the int that nativeStartRecord returns.
     */
    private native int nativeStartRecord();
    private native void nativeStopRecord();
    private native void nativePauseRecord();
    private native void nativeResumeRecord();
    private native long nativeGetTotalTimesMs();
    private native void nativeSetup(Object fileDes) throws IllegalStateException;
    private native void nativeFinalize();
    private native void nativeTakeScreenshot();
    private native void nativeGuessVideoQuality();
}
