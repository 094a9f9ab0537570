// Stand-in for the Gism analytics SDK (UC/Alibaba, not served by any registry): GismSDK, only the members the SDK calls; no-op.
package com.gism.sdk;

public class GismSDK {

    public static void init(GismConfig config) {
    }

    public static void onLaunchApp() {
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
    }

    public static void onExitApp() {
    }
}
