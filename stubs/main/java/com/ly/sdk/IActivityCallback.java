/*
 * Stand-in for the LY aggregator framework (not served by any registry): the game Activity's
 * lifecycle as LYSDK hands it to plug-ins.
 */
package com.ly.sdk;

import android.content.Intent;

public interface IActivityCallback {
    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
