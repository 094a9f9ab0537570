/*
 * Holds file paths and setting key names as public static final strings; since each is a
 * compile-time constant, callers get the value inlined and must be recompiled if one changes.
 */
package com.abc.sdk.common.config;

/**
 * 配置常量定义
 */
public class ConfigKeys {
    // 文件路径
    public static final String ndqFilePath = "/Android/data/code/NDQ.DAT";
    public static final String casFilePath = "/Android/data/code/abc/CAS.DAT";

    // 配置Key
    public static final String ndqKey = "ndq";
    public static final String thirdSwitchKey = "THIRDSWITCH";
    public static final String yayaSwitchKey = "yayaSwitch";
    public static final String privetixSwitchKey = "privetixSwitch";
    public static final String dealPaySwitchKey = "dealPaySwitch";
    public static final String adOpenTimeKey = "AD_OPEN_TIME";
    public static final String realNameSwitchKey = "ABCRealNameSwitch";
}
