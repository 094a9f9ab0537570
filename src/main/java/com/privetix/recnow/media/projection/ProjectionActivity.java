/*
 * Shows the system screen-capture consent dialog, keeps the granted MediaProjection in a static
 * field shared with ProjectionManager, and reports the outcome through ProjectionManager.onAuth
 * with 1 for granted and 0 otherwise. When a projection is already held, it skips the dialog,
 * reports 1 at once and closes. In every path the activity finishes after reporting.
 */
package com.privetix.recnow.media.projection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;

public class ProjectionActivity extends Activity {
    private static final int SCREEN_RECORD_PERMISSION = 0x101;

    private static final String TAG = ProjectionActivity.class.getName();

    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Static so it outlives this short-lived activity and can be read by
     * ProjectionManager.createVirtualDisplay.
     */
    public static MediaProjection mMediaProjection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate");
        super.onCreate(savedInstanceState);

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if(mMediaProjection==null) {
            Log.d(TAG, "=== startActivityForResult projection permission");
            // The answer comes back in onActivityResult under SCREEN_RECORD_PERMISSION.
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(),
                    SCREEN_RECORD_PERMISSION);
            Log.d(TAG, "=== startActivityForResult projection permission done");
        }
        else {
            ProjectionManager.getProjectionManager().onAuth(1);
            finish();
        }
        Log.d(TAG, "===onCreate done");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.d(TAG, "===onActivityResult");
        // Starts at 0 so a denied or cancelled dialog reports failure.
        int result = 0;

        if (resultCode != RESULT_OK) {
            Log.d(TAG, "Screen Capture Permission Denied");
        }
        else {
            Log.d(TAG, "Screen Capture Permission OK");
            // The projection is built from the result code and data intent that the consent dialog
            // returned.
            mMediaProjection = mMediaProjectionManager
                    .getMediaProjection(resultCode, intent);
            result = 1;
        }

        ProjectionManager.getProjectionManager().onAuth(result);

        finish();
    }
}
