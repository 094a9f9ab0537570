/*
 * Coordinates screen-capture consent and capture through a lazily created singleton.
 * startProjectionActivity stores the caller's listener and launches ProjectionActivity, which
 * later calls onAuth. onAuth posts the result to a Handler, so the listener runs on the looper of
 * the thread that built the singleton, and a result of 1 also sets the permission flag.
 * createVirtualDisplay then renders the screen into a caller's Surface using the projection that
 * ProjectionActivity saved.
 */
package com.privetix.recnow.media.projection;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

public class ProjectionManager {
    private static ProjectionManager mInstance = null;

    private AuthListener mAuthListener;

    private static final String TAG = ProjectionManager.class.getName();

    private boolean mProjectionPermission;

    private static final int AUTH_END_EVENT = 0x10;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * singleton, so that thread must have a looper.
     */
    private AuthHandler mHandler = new AuthHandler();

    private class AuthHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTH_END_EVENT:
                    // With no listener registered, the result is dropped and the permission flag
                    // is left unchanged.
                    if(mAuthListener!=null) {
                        mAuthListener.onAuth(msg.arg1);
                        if(msg.arg1 == 1) {
                            mProjectionPermission = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ProjectionManager() {
    }

    public static ProjectionManager getProjectionManager() {
        if (mInstance == null) {
            mInstance = new ProjectionManager();
        }
        return mInstance;
    }

    /**
     * Starts a container activity by class name in a new task, passing the target class name in an
     * extra alongside the caller's extras and two window values.
     */
    public static void showAcitvityFromGame(String targetClass, Bundle extras,
                                                   Context context) {
        Log.d(TAG, "===showAcitvityFromGame");
        Intent intent = new Intent();
        intent.setClassName(context, "net.qualeren.sdk.ContainerActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("__target_activity_class__", targetClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("window_flag", 0x0400);
        intent.putExtra("window_mask", 0x0400);
        context.startActivity(intent);
        Log.d(TAG, "===showAcitvityFromGame end");
    }

    public void startProjectionActivity(Context context, AuthListener authListener) {
        Log.d(TAG, "===startProjectionActivity:");
        // Only one listener is kept, so a later call replaces the earlier one and the next result
        // goes to the newest.
        mAuthListener = authListener;
        Intent intent = new Intent();
        intent.setClass(context, ProjectionActivity.class);
        // NEW_TASK is needed because context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d(TAG, "===startProjectionActivity end");
    }

    public void setProjectionPermission(boolean permission) {
        mProjectionPermission = permission;
    }

    public boolean getProjectionPermission() {
        return mProjectionPermission;
    }

    /**
     * Needs a granted projection in ProjectionActivity.mMediaProjection; the display draws into
     * surface at the given size and density, with no callback and no handler.
     */
    public VirtualDisplay createVirtualDisplay(int width, int height, int density, Surface surface) {
        VirtualDisplay vitualDisplay = ProjectionActivity.mMediaProjection.createVirtualDisplay("ScreenRecorder", width,
                height, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                surface, null, null);
        Log.d(TAG, "created mVirtualDisplay");
        return vitualDisplay;
    }

    public void onAuth(int result) {
        // Posting instead of calling the listener directly moves delivery onto the handler's
        // looper; arg1 carries result and arg2 is unused.
        Message msg = mHandler.obtainMessage(AUTH_END_EVENT, result, 0);
        mHandler.sendMessage(msg);
    }

    public interface AuthListener {
        public void onAuth(int result);
    }
}
