/*
 * Defines the fixed integer codes and string keys that name requests to an addon, recorder
 * commands and results, share setup, distribution channels and social networks. All are static
 * final compile-time constants, so Java copies their values into each class that uses them, and a
 * changed number only takes effect where that code is rebuilt. The nested classes only group the
 * constants and hold no state.
 */
package net.qualeren.protocols;

public class Addon {

  public static final int FUNCTION_LOGIN = 1;
  public static final int ACTIVITY_LOGIN = 2;
  
  public static class Directory {
    public static final String VIDEO_PATH_SHOUYOUBAO = "/Tencent/shouyoubao/ScreenRecord";
  }


  /**
   * Top-level action codes run from 65 to 97, skipping 72, 74 to 79 and 90 to 95. They reuse
   * numbers that also appear in MediaPlusActions and MediaPlusResults: for example 68 is both
   * ACTION_MEDIAPLUS_NOTIFY and ACTION_RECORDER_INITIALIZE, and 97 is both ACTION_FAST_UPLOAD and
   * RESULT_RECORDER_START. A code therefore only has a meaning together with the group it was sent
   * in.
   */
  public static final int ACTION_SHOW_TOOLBAR = 65;
  public static final int ACTION_HIDE_TOOLBAR = 66;
  public static final int ACTION_SHOW_VIDEO_STORE = 67;

  public static final int ACTION_MEDIAPLUS_NOTIFY = 68;
  /**
   * 向addon注册一个MediaPlusActions监听器
   */
  public static final int ACTION_REGISTER_MEDIAPLUS_ACTION_LISTENER = 69;
  public static final int ACTION_CHECK_UPDATE = 70;
  public static final int ACTION_DELETE_VIDEO = 71;

  /**
   * 通知addon, 当前设备是否支持
   */
  public static final int ACTION_NOTIFY_DEVICE_SUPPORTED = 73;

  /**
   * 开始播放视频
   */
  public static final int ACTION_PLAYBACK = 80;
  public static final int ACTION_FAST_SHARE = 81;
  
  public static final int ACTION_SHOW_PLAYER_CLUB = 82;
  public static final int ACTION_POST_MESSAGE_TO_ADDON = 83;
  public static final int ACTION_SHOW_WELFARE_CENTER = 84;
  public static final int ACTION_NOTIFY_TOOLBAR_ENABLED = 85;
  public static final int ACTION_FETCH_WHITELIST = 86;
  public static final int ACTION_FETCH_CPUMARK = 87;
  public static final int ACTION_FETCH_LOGO = 88;
  public static final int ACTION_NOTIFY_OMXCODEC_SIZE_LIMIT = 89;
  
  public static final int ACTION_SET_UPLOAD_INFO = 96;
  
  public static final int ACTION_FAST_UPLOAD = 97;

  /**
   * The names "key" and "value" match the two String entries listed in the doc of
   * ACTION_RECORDER_SET_PARAMETER.
   */
  public static class RecorderKeys {
    public static final String KEY_STRING = "key";
    public static final String KEY_VALUE = "value";
        
    public static final String KEY_SOURCE_TYPE = "source_type";
    public static final String KEY_VIDEO_QUALITY = "video-quality";
  }
  
  public static class MediaPlusActions {
    /**
     * 初始化录屏插件
     */
    public static final int ACTION_RECORDER_INITIALIZE = 68;
    public static final int ACTION_RECORDER_ADD_SOURCE = 69;
    /**
     * 设置录屏插件键值对值
     *     key: String
     *     value: String
     */
    public static final int ACTION_RECORDER_SET_PARAMETER = 70;
    public static final int ACTION_RECORDER_START = 71;
    public static final int ACTION_RECORDER_STOP = 72;
    public static final int ACTION_RECORDER_PAUSE = 73;
    public static final int ACTION_RECORDER_RESUME = 74;
    public static final int ACTION_RECORDER_RELEASE = 75;
    
    public static final int ACTION_RECORDER_SET_VIDEO_QUALITY = 76;
    
    public static final int ACTION_TAKE_SCREENSHOT = 80;
    public static final int ACTION_GUESS_VIDEO_QUALITY = 81;
    public static final int ACTION_ON_UPLOAD_COMPLETED = 82;
  }

  /**
   * Result codes 97 to 101 and 113 to 114 lie outside the command range 68 to 82, so within
   * MediaPlus a result never has the same number as a command.
   */
  public static class MediaPlusResults {
    // 开始录屏
    public static final int RESULT_RECORDER_START = 97;
    public static final int RESULT_RECORDER_STOP = 98;
    public static final int RESULT_RECORDER_PAUSE = 99;
    public static final int RESULT_RECORDER_RESUME = 100;
    public static final int RESULT_RECORDER_ERROR = 101;
    
    public static final int RESULT_SCREENSHOT_OVER = 113;
    public static final int RESULT_GUESS_VIDEO_QUALITY = 114;
  }
  
  public static class SharePlusActions {
    /**
     * 通知插件初始化SharePlus
     */
    public static final int ACTION_SHAREPLUS_NATIVE_INIT = 129;
    public static final int ACTION_SHAREPLUS_REINITIALIZE = 133;
  }

  public static class Channel {
    public static final int CHANNEL_DEFAULT = 0;
    public static final int CHANNEL_SHOUYOUBAO = 1;
  }

  /**
   * Each network is one bit, so several are chosen with OR and tested with AND; for example SNS_QQ
   * | SNS_WECHAT is 32 + 8 = 40, and (40 & SNS_QQZONE) is 0.
   */
  public static class SNS {
    public static final int SNS_NONE = 0;
    public static final int SNS_SINA_WEIBO = 0x1;         /* 1 */
    public static final int SNS_TENCENT_WEIBO = 0x1 << 1; /* 2 */
    public static final int SNS_QQZONE = 0x1 << 2;        /* 4 */
    public static final int SNS_WECHAT = 0x1 << 3;        /* 8 */
    public static final int SNS_WECHAT_TIMELINE = 0x1 << 4; /* 16 */
    public static final int SNS_QQ = 0x1 << 5;            /* 32 */
    /**
     * 0x3f is 1 + 2 + 4 + 8 + 16 + 32, exactly the six flags above, so a flag added at 0x40 would
     * not be covered by this mask.
     */
    public static final int SNS_ALL = 0x3f;               /* 63 */
  }
}
