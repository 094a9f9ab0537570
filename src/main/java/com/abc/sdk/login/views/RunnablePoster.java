/*
 * Runs Runnables later on the thread that owns one shared static Handler, wrapping each in a
 * message tagged MSG_RUN. The handler uses the looper of whichever thread first initializes this
 * class.
 */
package com.abc.sdk.login.views;

import android.os.Handler;
import android.os.Message;

public class RunnablePoster {
    /**
     * Default delay used by postRunnable, in milliseconds.
     */
    public static final int DELAY_MS = 16;

    private static final int MSG_RUN = 1000;
    private static final Handler handler = new RunnableHandler();

    /**
     * Static-only utility; construction always throws.
     */
    private RunnablePoster() {
        throw new UnsupportedOperationException();
    }

    public static void postRunnable(Runnable runnable) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, DELAY_MS);
    }

    public static void postRunnableDelayed(Runnable runnable, long delay) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, delay);
    }

    private static class RunnableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN:
                    // Messages with a null payload are dropped.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
