// Stand-in for the MSA "miitmdid" device-identifier library (not served by any registry): JLibrary, only the member the SDK calls; no-op.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
