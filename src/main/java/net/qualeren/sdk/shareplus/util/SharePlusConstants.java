/*
 * Holds the SDK version and the Bundle and manifest metadata key names used by ShareConfigHelper.
 * Most settings come as a pair: the long key is read from manifest metadata or a caller's bundle,
 * and the short key is what getMetadata and normalizeKeys write and isConfigValid reads.
 */
package net.qualeren.sdk.shareplus.util;

public class SharePlusConstants {
    /**
     * Stored under KEY_SDK_VERSION by putSdkVersion.
     */
    public static final int SDK_VERSION = 8;

    public static final String KEY_GAME_ID_SHORT = "gameid";
    public static final String KEY_GAME_ID_LONG = "privetix.gameid";

    public static final String KEY_GAME_ACTIVITY_SHORT = "game-activity";
    public static final String KEY_GAME_ACTIVITY_LONG = "privetix.game-activity";

    public static final String KEY_CHANNEL_SHORT = "apk-channel";
    public static final String KEY_CHANNEL_LONG = "privetix.apk-channel";

    public static final String KEY_HIDEBAR_SHORT = "hidebar";
    public static final String KEY_HIDEBAR_LONG = "privetix.hidebar";

    public static final String KEY_UPDATE_SILENT_SHORT = "update-silent";
    public static final String KEY_UPDATE_SILENT_LONG = "privetix.update-silent";

    public static final String KEY_AUTOPUBLISH_SHORT = "auto-publish";
    public static final String KEY_AUTOPUBLISH_LONG = "privetix.auto-publish";

    public static final String KEY_DEBUG_ENABLED_SHORT = "debug-enable";
    public static final String KEY_DEBUG_ENABLED_LONG = "privetix.debug-enable";

    public static final String KEY_DEBUG_MDEIACODEC_SHORT = "debug-mediacodec";
    public static final String KEY_DEBUG_MEDIACODEC_LONG = "privetix.debug-mediacodec";

    public static final String KEY_UPDATE_ENABLED_SHORT = "update-enable";
    public static final String KEY_UPDATE_ENABLED_LONG = "privetix.update-enable";

    /**
     * Has no long counterpart; only putSdkVersion writes it.
     */
    public static final String KEY_SDK_VERSION = "sdkversion";

    public static final String KEY_LEADING_DISABLE_SHORT = "leading-disable";
    public static final String KEY_LEADING_DISABLE_LONG = "privetix.leading-disable";

    public static final String KEY_RES_REPLACEABLE_SHORT = "res-replaceable";
    public static final String KEY_RES_REPLACEABLE_LONG = "privetix.res-replaceable";

    /**
     * Read by getMetadata only when the long channel key yields 0.
     */
    public static final String KEY_CHANNEL_OLD = "AIPAISDK_CHANNEL";

    public static final String KEY_SNS_SHORT = "SNS";
    public static final String KEY_SNS_LONG = "privetix.sns";

}
