package net.qualeren.sdk.shareplus;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import net.qualeren.sdk.listener.ResultListener;

/**
 * Hands recorder events to every registered listener (the game callbacks and the addon) as a
 * Bundle {"what", "arg1", "arg2", "ext"}. The Bundle also carries "__function_code__" 68
 * (Addon.ACTION_MEDIAPLUS_NOTIFY), since InvokeResultListener forwards it to the addon unchanged.
 */
public class ResultDispatcher {

    private static ResultDispatcher instance;

    private final CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<ResultListener>();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        return instance;
    }

    public void addListener(ResultListener l) {
        if (l != null) {
            // Registering the same listener twice still delivers each event once.
            listeners.addIfAbsent(l);
        }
    }

    /**
     * Runs the listeners on the calling thread.
     */
    public void dispatch(int what, int arg1, int arg2, Object ext) {
        // The copy-on-write list lets a listener register others during dispatch; those receive
        // only later events.
        for (ResultListener l : listeners) {
            // A fresh Bundle per listener, so changes made by one listener never reach the next.
            Bundle b = new Bundle();
            b.putInt("__function_code__", 68);
            b.putInt("what", what);
            b.putInt("arg1", arg1);
            b.putInt("arg2", arg2);
            // Only a String ext is passed on; any other type is dropped and the Bundle has no
            // "ext".
            if (ext instanceof String) {
                b.putString("ext", (String) ext);
            }
            l.onResult(b);
        }
    }
}
