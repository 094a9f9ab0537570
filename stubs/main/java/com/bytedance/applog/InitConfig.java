// Stand-in for RangersAppLog (Volcengine/ByteDance analytics, not served by any registry): InitConfig, only the members the SDK calls.
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String aid, String channel) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
