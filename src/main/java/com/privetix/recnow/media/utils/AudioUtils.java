/*
 * Picks a microphone sample rate the device can record in mono 16-bit PCM, and exposes the
 * matching audio constants.
 */
package com.privetix.recnow.media.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioUtils {
    private static final String TAG = AudioUtils.class.getName();

    public static final int AUDIO_SOUCE_MIC = MediaRecorder.AudioSource.MIC;

    public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;

    public static final int CHANNEL_IN_MONO = AudioFormat.CHANNEL_IN_MONO;

    public static int findBestSampleRate() {
        // Tried in this order, so 32000 wins whenever it is supported, even over 44100.
        int[] sampleRates = {32000,16000,8000,22050,44100,11025};
        for (int i = 0; i < sampleRates.length; i++) {
            int result = AudioRecord.getMinBufferSize(sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code for unsupported parameters, so a
            // positive size means the rate is usable.
            if (result>0){
                Log.d(TAG, "findBestSampleRate:" + sampleRates[i]);
                return sampleRates[i];
            }
        }
        // Fallback used when no listed rate reports a usable buffer size.
        return 22050;
    }
}
