/*
 * Stand-in for the LY aggregator framework (not served by any registry): IActivityCallback with
 * nothing done, for plug-ins to override.
 */
package com.ly.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter implements IActivityCallback {
    public void onResume() { }

    public void onPause() { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
