// Stand-in for the Tencent GDT action SDK (ad conversion analytics, not served by any registry): GDTAction, only the members the SDK calls; no-op.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String actionSetId, String secretKey) {
    }

    public static void logAction(String action) {
    }
}
