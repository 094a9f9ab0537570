/*
 * Builds request URLs for the login and pay services. Each RequestType carries a numeric id, and
 * getUrl or getPayUrl picks the primary or backup base by useBackupHost, passes it through host()
 * so a system property can redirect it, then appends the id and the current ticket. The base
 * strings are fixed when the class loads, while useBackupHost, ticket and the property are read on
 * every call.
 */
package com.abc.sdk.common.config;

import com.abc.sdk.common.entity.SdkPreferences;

public class UrlConfig {
    // 域名
    public static final String LOGIN_BASE_URL = "https://lo.sdkvendor.example/";
    public static final String CHARGE_BASE_URL = "https://c.sdkvendor.example/";

    // 备份域名
    public static final String LOGIN_BASE_URL_BACKUP = "https://lo.sdkvendor.example/";
    public static final String CHARGE_BASE_URL_BACKUP = "https://c.sdkvendor.example/";

    /**
     * SdkPreferences.sdkBuild is read once, when this class loads, so a later change to it does
     * not reach these URLs.
     */
    private static final String loginRequestUrl = LOGIN_BASE_URL + "a?v=" + SdkPreferences.sdkBuild;
    private static final String loginRequestBackupUrl = LOGIN_BASE_URL_BACKUP + "a?v=" + SdkPreferences.sdkBuild;
    private static final String payRequestUrl = CHARGE_BASE_URL + "a?v=" + SdkPreferences.sdkBuild;
    private static final String payRequestBackupUrl = CHARGE_BASE_URL_BACKUP + "a?v=" + SdkPreferences.sdkBuild;

    /**
     * Read on every getUrl and getPayUrl call, so flipping it redirects later requests at once.
     */
    public static boolean useBackupHost = false;
    public static String ticket = "";

    /**
     * The system property abc.sdk.host (e.g. http://127.0.0.1:PORT/) stands for the login and pay
     * hosts, primary and backup, read at each call; unset or empty, the hosts above are used.
     */
    public static String host(String url) {
        String host = System.getProperty("abc.sdk.host");
        if (host == null || host.length() == 0) {
            return url;
        }
        // Finds the first slash after the scheme separator. For a base ending in /a?v=N, the part
        // after that slash, a?v=N, is appended to the property value, and a slash is added if the
        // value lacks one. With no slash after the host, indexOf gives -1 and only the property
        // and a slash are returned.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return (host.endsWith("/") ? host : host + "/") + (path < 0 ? "" : url.substring(path + 1));
    }

    /**
     * The id, not the ordinal, is sent as the r parameter; ids skip values, and
     * CHECKUSERSTATUS_ACTION, declared last, has 13.
     */
    public enum RequestType {
        // SDK接口
        GAME_LOGIN(1),              // 游戏登录
        GET_GENERATED_ACCOUNT(2),   // 生成账户
        USER_LOGIN(3),              // 用户登录
        USER_REGISTER(4),           // 用户注册
        ONE_KEY_GAME(5),            // 一键游戏
        GET_VERIFY_CODE(6),         // 获取验证码
        MODIFY_PASSWORD(7),         // 修改密码
        BIND_UNBIND_PHONE(8),       // 绑定手机
        GET_MORE_GAME(9),           // 更多游戏
        MORE_GAME_DETAIL(10),       // 更多游戏详情
        MORE_GAME_OPER(11),         // 更多游戏操作
        VALID_USER(12),             // 用户校验

        // 支付接口
        GET_PAYLIST(51),            // 支付列表
        GET_CHARGE(52),             // 获取充值信息
        RETURN_CHARGERESULT(53),    // 返回充值结果
        GET_SMS_CHANNELINFO(54),    // 短信渠道信息
        GET_THIRD_COMMAND(55),      // 第三方支付指令

        GET_ACCOUNT_VERIFY_CODE(65), // 账户验证码
        RECORD_USERROLE(66),        // 记录用户角色
        REGBTN_ACTION(67),          // 记录按钮行为
        ACTIVE_ACTION(68),          // 记录启动行为
        GET_PAYDEAL(69),            // 支付优惠
        REAL_NAME_ACTION(70),       // 实名注册
        AD_SPLASH_PIC(71),          // 广告图片
        GET_WX_EWM_RESULT(72),      // 查询微信二维码结果
        MODIFY_ACCOUNT(76),         // 修改账户
        GET_SHARE(78),
        QRCODE_ACTION(79),          //二维码相关
        QEQUEST_PRPTACOL_ACTION(81),   //向服务器请求协议
        PROTOCOLIDENTIFY_ACTION(82), //验证协议标识
        CHECKUSERSTATUS_ACTION(13)  // 检查用户状态

        ;

        private int id;

        RequestType(int i) {
            id = i;
        }

        public String getPayUrl() {
            // For example, GET_CHARGE with useBackupHost set gives the backup pay base followed by
            // &r=52&z= and the current ticket.
            return useBackupHost ?
                    host(payRequestBackupUrl) + "&r=" + id + "&z=" + ticket :
                    host(payRequestUrl) + "&r=" + id + "&z=" + ticket;
        }
        public String getUrl() {
            return useBackupHost ?
                    host(loginRequestBackupUrl) + "&r=" + id + "&z=" + ticket :
                    host(loginRequestUrl) + "&r=" + id + "&z=" + ticket;
        }
    }
}
