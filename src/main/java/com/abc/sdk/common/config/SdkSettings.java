/*
 * Holds process-wide SDK settings as static fields. The mutable ones (app, user and session
 * identifiers, status flags, timeouts, and the pay and offline switches) are shared state that any
 * SDK code may read or overwrite. The finals are fixed codes, hosts and limits. Nothing here is
 * synchronized or persisted, so values last only for the life of the process.
 */
package com.abc.sdk.common.config;

/**
 * SDK公共库调用的参数
 */
public class SdkSettings {
    // 应用基础信息
    public static String appId = "";
    public static String appKey = "";
    public static String userToken = "";
    public static String sessionId = "";
    public static String channelCode = "";
    public static String gameId = "";
    public static String serverId = "";
    public static String roleId = "";
    public static String deviceId = "";

    // 状态标志
    public static boolean isDebugMode = false;
    public static boolean isLoggedIn = false;
    public static boolean isRealNameRequired = false;
    public static boolean isInitialized = false;

    // 超时设置
    public static int timeoutSeconds = 30;
    /**
     * Three minutes, that is 3 * 60 = 180 seconds, against 30 for the general timeout.
     */
    public static int sessionTimeoutSeconds = 3 * 60;

    // 登录信息
    public static String advertImageUrl = "";
    public static String advertLinkUrl = "";
    public static boolean isAutoLoginEnabled = true;
    // 登录请求 UserLogin "f" 标志, sent as 1 or 0
    public static boolean userLoginFlag = false;
    // 隐私协议已同意、尚未告知服务器; sent as ProtocolIdentifyReq "a" with one-key login and register
    public static boolean privacyAccepted = false;
    // UserLoginCommon "ab" of the last login
    public static int userState = 0;

    // 渠道标识
    public static final String defaultCode = "0";

    public static final int loginType = 1;

    // 微博授权
    public static final String weiboRedirectUrl = "http://www.sina.com";
    public static final String weiboScope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog";

    // 界面状态
    public static final int STATE_LOGIN = 1;
    public static final int STATE_REGISTER = 2;
    public static final int STATE_BIND = 3;

    // 开关
    public static final String FLAG_ON = "1";
    /**
     * Off is "2", not "0", so compare with these constants rather than assuming a zero or empty
     * value means off.
     */
    public static final String FLAG_OFF = "2";

    // 验证类型
    public static final int VERIFY_TYPE_PHONE = 11;
    /**
     * These are type codes, not an order: phone is 11 and email 8.
     */
    public static final int VERIFY_TYPE_EMAIL = 8;

    // 支付
    public static final int PAY_CHANNEL_ID = 14;
    public static boolean isPayEnabled = false;

    // 域名配置
    public static final String customerServiceWapHost = "kf.sdkvendor.example/wap";
    public static final String accountModifyUrl = "www.sdkvendor.example/sdktest/accountmodify";
    /**
     * Partial host strings ending in /sdkv2, with no scheme.
     */
    public static final String apiDomainSuffix = ".com/sdkv2";
    public static final String apiBackupDomain = "e.com/sdkv2";

    // 客服地址
    public static final String customerServiceHostS = "kf.s";
    public static final String customerServiceHostC = "kf.c";
    public static final String customerService2HostS = "kf2.s";
    public static final String customerService2HostC = "kf2.c";

    public static final int HTTP_OK = 200;

    // 网络错误代码
    public static final int ERROR_NETWORK = 20000;
    public static final int ERROR_SERVER = 20001;

    // 离线开关
    public static boolean isOfflineMode = false;

    public static final int SCREEN_WIDTH_SMALL = 320;
}
