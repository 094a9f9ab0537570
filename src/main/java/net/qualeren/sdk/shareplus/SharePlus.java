/*
 * Singleton front end of a screen-recording SDK that keeps recording state and forwards requests.
 * Setup stores the Application context and reads options from a Bundle. On armeabi-v7a devices at
 * API 14–22 it then either checks device support and posts a native-init message, or, on API
 * 21–22, enables itself at once. Most user requests become an Intent whose extras carry an integer
 * under "__function_code__", handed to Invoker.invoke. Events enter through postEventFromNative: a
 * fixed set goes straight to ResultDispatcher and updates the recording flags, while all others
 * are queued on an EventHandler and run on its looper.
 */
package net.qualeren.sdk.shareplus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privetix.recnow.RecNow;
import com.privetix.recnow.media.MediaHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import qualeren.sharep.device.AppConfig;
import qualeren.sharep.device.UpdateManager;
import qualeren.sharep.lifecycle.ActivityLifecycleListener;
import qualeren.sharep.support.DeviceSupportChecker;
import net.qualeren.protocols.SDcardUtils;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.listener.ActionListener;
import net.qualeren.sdk.shareplus.util.ImageHelper;
import net.qualeren.sdk.shareplus.util.ShareConfigHelper;

/**
 * 视频录制 
 * 
 */
public class SharePlus {
	static final String TAG = SharePlus.class.getName();

	/**
	 * Created lazily by getInstance; getInteger, setInteger and parts of getString read it
	 * directly rather than through getInstance, so they expect an instance to exist already.
	 */
	static private SharePlus instance;

	/**
	 * Set only by _setup; the path helpers and getDevice return empty or null without it, and
	 * getScreenSize needs it set.
	 */
	private Context mContext;
	private ActionListener mListener=null;
	private RecNow.OnUploadCompletedListener mOnUploadCompletedListener = null;
	
	//mediaplus controller
	private MediaPlusController mMediaPlus = null;
	//device support checker
	private DeviceSupportChecker mDevice = null;
	/**
	 * Gate for the record, pause, resume and listener-registration methods; set true by
	 * onNativeInitCompleted on code 0, or directly during setup on API 21–22.
	 */
	private boolean mIsEnabled = false;
	private boolean mUpdateEnabled = true;
	/**
	 * This default is overwritten by extractParameters, where a missing "hidebar" key leaves it
	 * false.
	 */
	private boolean mToolbarEnabled = true;
	private boolean mVideoStoreEnabled = true;
	private RecordPanel mToolbar = null;
	private String mVideoPath = "";
	private String mPicturePath = "";
	private int mVideoQuality = 1;
	private boolean mUpdateSilent = true;
	private UpdateManager mUpdater = null;
	private boolean mDebugEnabled = false;
	/**
	 * Budget for checkUpdate: each call that proceeds decrements it, so with the start value 3 the
	 * fourth and later calls return early.
	 */
	private int mUpdateCounts = 3;
	/**
	 * Only postEventFromNative changes these two flags, from events 97 to 100.
	 */
	private boolean mIsRecording = false;
	private boolean mIsPaused = false;
	/**
	 * Set true by a cache hit in the support check, by debug mode, or on API 21–22; case 133 of
	 * EventHandler reruns native init only when it is true.
	 */
	boolean mDeviceSupport = false;
	/**
	 * Read from the "gameid" extra, where Bundle.getInt yields 0 for a missing key; passed to
	 * UpdateManager.
	 */
	private int mGameId;
	
	private RecNow.OnStartListener mOnStartListener;
	private RecNow.OnStopListener mOnStopListener;
	private RecNow.OnPauseListener mOnPauseListener;
	private RecNow.OnResumeListener mOnResumeListener;
	private RecNow.OnErrorListener mOnErrorListener;
	private RecNow.OnScreenshotListener mOnScreenshotListener;
	private RecNow.OnInitListener mOnInitListener;
	
	private ActivityLifecycleListener mActivityLifecycleListener;
	/**
	 * Each is created once and added to ResultDispatcher; a non-null value blocks a second
	 * registration.
	 */
	private InvokeResultListener mResultListenerForAddon;
	private RecorderEventListener mResultListenerForSDK;
	
	
	//video result
	private final static int KEY_RAW_PATH 				= 0x85;
	/**
	 * KEY_* values are the integers accepted by the static getBoolean, setBoolean, getInteger,
	 * setInteger and getString; a key not matched by the chosen accessor yields that accessor's
	 * default.
	 */
	private final static int KEY_TEMP_PATH 				= 0x86;
	private final static int KEY_PICTURE_PATH			= 0x87;
	private final static int KEY_CURRENT_VIDEO_PATH 	= 0x88;
	private final static int KEY_CURRENT_PICTURE_PATH 	= 0x89;
	//other info
	private final static int KEY_PACKAGE_NAME			= 0x79;
	private final static int KEY_STRIDE					= 0x81;
	private final static int KEY_VIDEO_PATH				= 0x82;
	private final static int KEY_VERSION_SDK			= 0x83;
	//read mode
	private final static int KEY_READ_MODE				= 0x84;
	//addon support
	private final static int KEY_IS_DEVICE_SUPPORTED 	= 0x80;
	//recording status 
	private final static int KEY_IS_RECORDING			= 0x99;
	//paused status result
	private final static int KEY_IS_PAUSED				= 0x100;
	//enable
	private final static int KEY_UPDATE_ENABLED			= 0x95;
	private final static int KEY_TOOLBAR_ENABLED		= 0x96;
	//video store enabled
	private final static int KEY_VIDEO_STORE_ENABLED	= 0x97;
	//video quality
	private final static int KEY_VIDEO_QUALITY			= 0x98;
	//get MediaPlus Result Listener for addon
	public final static int ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_ADDON = 0x207;
	//get MediaPlus Result Listener for sdk
	public final static int ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_SDK = 0x208;
	//handler actions
	private final static int ACTION_SHOW_TEST_TOOLBAR = 0x200;
	/**
	 * ACTION_* values are EventHandler message codes, a separate space from the KEY_* accessor
	 * keys, so ACTION_PAUSE_RECORD and KEY_READ_MODE sharing a value are never compared against
	 * each other.
	 */
	private final static int ACTION_DELETE_PERF_TEST_FILE = 0x201;
	//resume record action
	public final static int ACTION_RESUME_RECORD = 0x205;
	//start record action
	public static final int ACTION_START_RECORD = 0x202;
	//stop record action
	public static final int ACTION_STOP_RECORD = 0x203;
	//pause record action
	public static final int ACTION_PAUSE_RECORD = 0x84;
	
	//result from native
	private final static int RESULT_NATIVE_INIT_COMPLETED = 0x155;

	/**
	 * Null only when neither the calling thread nor the main thread has a looper;
	 * postEventFromNative then drops every queued event.
	 */
	private EventHandler 	mEventHandler;
	
	/**
	 * Binds the handler to the looper of the thread that first calls getInstance, falling back to
	 * the main looper, so queued events run on that thread.
	 */
	private SharePlus() {

		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(looper);
		} else {
			mEventHandler = null;
		}		
	}

	public static SharePlus getInstance() {
		if (instance == null) {
			instance = new SharePlus();
		}
		return instance;
	}

	/**
	 * SharePlus 初始化,app启动时调用
	 * @param application level 14以上
	 * @param extra
	 */
	public static void setup(Application application, Bundle extra) {
		// Same as the three-argument form with no init listener.
		setup(application, extra, null);
	}
	
	public static void setup(Application application, Bundle extra, RecNow.OnInitListener listener) {
		SharePlus.getInstance()._setup(application, extra, listener);
	}

	/**
	 * mContext is stored before the lifecycle listener, getDevice and the path helpers can need
	 * it. Options are read before the ABI check, so a rejected device still honours
	 * mToolbarEnabled in showToolbar. Returns silently when either argument is null.
	 */
	private void _setup(Application context, Bundle extra, RecNow.OnInitListener listener) {
		Log.d(TAG, "SharePlus::_setup");

		if (context == null || extra == null) {
			return;
		}

		if (!(context instanceof Application)) {
			Log.e(TAG, "context is not a instance of Application");
			return;
		}

		mContext = context;
		mOnInitListener = listener;
		
		//设置libs
		MediaHelper.getMediaHelper().setup(context);
		
		// The extras Bundle itself goes to the lifecycle listener; registration happens at most
		// once, guarded by mActivityLifecycleListener.
		registerActivityLifecycleCallbacks(context, extra);
		
		//从bundle中获取参数
		extractParameters(extra);
		
		//ImageHelper use
		ImageHelper.setContext(mContext);
		
		String cpu_abi = Build.CPU_ABI;
		Log.d(TAG, "CPU_ABI:" + cpu_abi);
		// Any other ABI ends setup here: mIsEnabled stays false, so the record methods become
		// no-ops and onResume keeps asking for the toolbar.
		if (!Build.CPU_ABI.equals("armeabi-v7a")) {
			Log.e(TAG, "only supported CPU_ABI:armeabi-v7a");
			showToolbar();
			return;
		}
		//call postEventFromNative to make UI display in MainThread!!!!
		if (android.os.Build.VERSION.SDK_INT >= 14 && android.os.Build.VERSION.SDK_INT <= 22) {
			//android 5.0以下需检查设备支持并初始化native
			if (android.os.Build.VERSION.SDK_INT < 21) {
				//for debug
				if (mDebugEnabled) {
					// Debug mode skips the support check and queues message 129, whose handler
					// case runs _nativeInit.
					mDeviceSupport = true;
					postEventFromNative(129, 0, 0, null);
				}//-for debug
				else {
					checkDeviceSupportAndInitNative();
				}
			} else {
				
				//send notification to MEDIAPLUS_ADDON .device supported
				mDeviceSupport = true;
				// On API 21–22 no native-init message is queued and the instance is enabled right
				// here. This must come before the registration calls below, because each of them
				// returns early while mIsEnabled is false.
				mIsEnabled = true;
				//notify addon device support result
				notifyAddonDeviceSupport(mDeviceSupport);
				//register mediaplus action listener
				registerMediaPlusActionListener();
				//notify addon regeister listener
				registerMediaPlusResultListenerForAddon();
				//notify sdk regeister listener
				registerMediaPlusResultListenerForSDK();
				
				// Goes through the handler queue, so when _setup runs on the handler's own thread,
				// onNativeInitCompleted(0) and the caller's OnInitListener run after _setup
				// returns and after showToolbar below has sent its request.
				postEventFromNative(RESULT_NATIVE_INIT_COMPLETED, 0, 0, null);
				//显示toolbar
				showToolbar();
			}
			// Queued on every API 14–22 path, including a failed support check; handler case 70
			// runs checkUpdate.
			postEventFromNative(70, 0, 0, null);//check sharep update
			
			Log.d(TAG, "SharePlus::_setup done");
		} else {
			Log.e(TAG, "sdk version:" + Build.VERSION.SDK_INT + " no supported");
			//显示toolbar
			showToolbar();
		}
	}
	
	/**
	 * Reads the cached result: 0 marks support and queues native init (129). -2 defers to a remote
	 * check whose DeviceSupportCallback receives this instance. Any other value only requests the
	 * toolbar. mContext is already set by _setup, so getDevice does not return null here.
	 */
	private void checkDeviceSupportAndInitNative() {
		DeviceSupportChecker dc = getDevice();
		int result = dc.checkDeviceSupportFromCache();
		Log.d(TAG, "device support result:" + result);
		if (result == 0) {//support, so perform native initialization
			mDeviceSupport = true;
			postEventFromNative(129, 0, 0, null);
		} else if (result == -2) {
			dc.checkDeviceSupportFromRemote(new DeviceSupportCallback(this));

		} else {
			showToolbar();
		}
	}
	
	/**
	 * Every option has a default. A missing "hidebar" means hidden, so mToolbarEnabled becomes
	 * false; update-silent and update-enable default to true, and debug-enable to false.
	 */
	private void extractParameters(Bundle extra) {
		//显示或隐藏控制条，默认隐藏
		mToolbarEnabled = !((Boolean) extra.getBoolean("hidebar", true));
		//静默更新，默认为true，静默更新
		mUpdateSilent = extra.getBoolean("update-silent", true);
		//是否开启更新，默认为true，允许更新
		mUpdateEnabled = extra.getBoolean("update-enable", true);
		//是否开启调试模式，即跳过设备支持检查
		mDebugEnabled = extra.getBoolean("debug-enable", false);
		//get gameId
		mGameId = extra.getInt("gameid");
	}
	
	/**
	 * Only releases the native side, and only on armeabi-v7a; Java state such as mIsEnabled and
	 * the registered listeners is left as it was.
	 */
	public static void teardown() {
		_nativeRelease();
	}
	
	private void registerActivityLifecycleCallbacks(Application application, Bundle bundle) {
		// The null check keeps a repeated setup from registering a second lifecycle listener.
		if (mActivityLifecycleListener == null && Build.VERSION.SDK_INT >= 14) {
			mActivityLifecycleListener = new ActivityLifecycleListener(bundle);
			application.registerActivityLifecycleCallbacks(mActivityLifecycleListener);
		}
	}
	
	private void unregisterActivityLifecycleCallbacks(Application application) {
		if (mActivityLifecycleListener != null && Build.VERSION.SDK_INT >= 14) {
			application.unregisterActivityLifecycleCallbacks(mActivityLifecycleListener);
		}
	}
	
	/**
	 * 暂停native层，Android 5.0以上同时暂停录制
	 */
	public static void onPause() {
		// Does nothing until enabled; on API 21 and above the recording is also paused through the
		// MediaPlusController.
		if (SharePlus.getInstance().isEnabled()) {
			SharePlus._nativeOnPause();
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				SharePlus.getInstance().pauseRecord();
			}
		}
	}
	
	/**
	 * 恢复native层，Android 5.0以上同时恢复录制；未启用时显示控制条
	 */
	public static void onResume() {
		// A disabled instance requests the toolbar instead, which still depends on
		// mToolbarEnabled.
		if (SharePlus.getInstance().isEnabled()) {
			SharePlus._nativeOnResume();
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				SharePlus.getInstance().resumeRecord();
			}
		} else {
			SharePlus.getInstance().showToolbar();
		}
	}
	
	/**
	 * Sends the support result as a boolean extra; no result listener is passed to Invoker.
	 */
	private void notifyAddonDeviceSupport(boolean support) {
		Bundle b = new Bundle();
		b.putInt("__function_code__", 73);
		b.putBoolean("device-supported", support);

		Intent intent = new Intent();
		intent.putExtras(b);

		Invoker.invoke(intent, null);
	}
	
	/**
	 * Reached through RESULT_NATIVE_INIT_COMPLETED, with the status taken from arg1. Only 0
	 * enables the instance. Any other code leaves it disabled but still reaches the OnInitListener
	 * and nativeOnInit, so both sides see failures too.
	 */
	private void onNativeInitCompleted(int code) {
		Log.d(TAG, "onNativeInitCompleted: " + code);
		if (code == 0/*SUCCESS*/) {
			Log.d(TAG, "native initialize ok");
			mIsEnabled = true;
		}
		else {
			Log.e(TAG, "native initialize error: " + code);
		}
		
		if (mOnInitListener != null) {
			mOnInitListener.onInit(code);
		}
		
		//call native onInit
		_nativeOnInit(code);
	}

	/**
	 * 是否已启用（初始化完成）
	 * @param 无
	 * @return boolean
	 */
	public boolean isEnabled() {
		return mIsEnabled;
	}
	
	public boolean isRecording() {
		return mIsRecording;
	}
	
	public boolean isPaused() {
		return mIsPaused;
	}

	/**
	 * Lazily wraps the controller from getMediaPlus, creating that too if needed; every
	 * registration reuses the same listener.
	 */
	private ActionListener getMediaPlusListener() {
		if (mListener == null) {
			mListener = new MediaPlusActionListener(getMediaPlus());
		}
		return mListener;
	}

	/**
	 * 获取MediaPlusController 对象
	 * @return MediaPlusController
	 */
	public MediaPlusController getMediaPlus() {
		// MediaPlusProxy is the only implementation created here; once made, the same controller
		// serves every record call.
		if (mMediaPlus == null) {
			mMediaPlus = new MediaPlusProxy();
		}
		return mMediaPlus;
	}

	/**
	 * 设置视频质量
	 * @param 视频质量级别
	 * @return 无
	 */
	public void setVideoQuality(int level) {
		Log.d(TAG, "setVideoQuality:" + level);
		// Stored as given, with no range check; setInteger with KEY_VIDEO_QUALITY also lands here.
		mVideoQuality = level;
	}

	/**
	 * 获取视频质量值
	 * @param 无
	 * @return 视频质量值
	 */
	public int getVideoQuality() {
		Log.d(TAG, "getVideoQuality:" + mVideoQuality);
		return mVideoQuality;
	}

	/**
	 * 获取视频路径
	 * @param 无
	 * @return 视频路径
	 */
	public String getVideoPath() {
		return mVideoPath;
	}

	/**
	 * 获取截图路径
	 * @param 无
	 * @return 截图路径
	 */
	public String getPicturePath() {
		return mPicturePath;
	}

	/**
	 * 获取视频时长
	 * @param 无
	 * @return 视频时长,单位:毫秒
	 */
	public long getVideoTimesMs() {
		// Reads the field instead of calling getMediaPlus, so it creates no controller; the result
		// is 0 until one exists.
		return mMediaPlus != null? mMediaPlus.getTotalTimesMs() : 0;
	}

	/**
	 * 开始录制
	 * @param 无
	 * @return 0
	 */
	public int startRecord() {
		Log.d(TAG, "startRecord");
		// Returns 0 in every case, whether or not recording was requested.
		int ret = 0;
		// The start, stop, pause and resume methods all share this gate and silently do nothing
		// before enabling.
		if (!mIsEnabled) {
			return ret;
		}
		getMediaPlus().startRecord();
		return ret;
	}

	/**
	 * 停止录制
	 * @param 无
	 * @return 无
	 */
	public void stopRecord() {
		Log.d(TAG, "stopRecord");
		if (!mIsEnabled) {
			return;
		}
		getMediaPlus().stopRecord();
	}
	
	/**
	 * 暂停录制
	 * @param 无
	 * @return 无
	 */
	public void pauseRecord() {
		if (!mIsEnabled) {
			return;
		}
		getMediaPlus().pauseRecord();
	}
	
	/**
	 * 恢复暂停录制
	 * @param 无
	 * @return 无
	 */
	public void resumeRecord() {
		if (!mIsEnabled) {
			return;
		}
		getMediaPlus().resumeRecord();
	}

	/**
	 * 取设备对象
	 * @param 无
	 * @return 设备对象
	 */
	private DeviceSupportChecker getDevice() {
		// Null without a context; otherwise the checker is created once and cached.
		if (mContext == null) {
			return null;
		}

		if (mDevice == null) {
			mDevice = new DeviceSupportChecker(mContext);
		}
		return mDevice;
	}

	/**
	 * 注册操作监听MediaPlus实现
	 */
	private void registerMediaPlusActionListener() {
		Log.d(TAG, "registerMediaPlusActionListener");
		if (!mIsEnabled) {
			Log.e(TAG, "device not ready");
			return;
		}
		
		Bundle bundle = new Bundle();
		// Unlike the other requests, this one hands Invoker a listener, the
		// MediaPlusActionListener built around the controller.
		bundle.putInt("__function_code__", 69);

		Intent i = new Intent();
		i.putExtras(bundle);

		Invoker.invoke(i, getMediaPlusListener());
	}

	/**
	 * 显示控制条
	 * @param 无
	 */
	public void showToolbar() {
		// Sends the request only when mToolbarEnabled; with default options ("hidebar" absent),
		// nothing is sent.
		if (mToolbarEnabled) {
			//send message to mediaplus
			Bundle bundle = new Bundle();
			bundle.putInt("__function_code__", 65);

			Intent i = new Intent();
			i.putExtras(bundle);

			Invoker.invoke(i, null);
		}		
	}
	
	/**
	 * Local RecordPanel, created once and reused; reached through the ACTION_SHOW_TEST_TOOLBAR
	 * message.
	 */
	private void showTestToolbar() {
		if (mToolbar == null) {
			mToolbar = new RecordPanel(mContext);
		}
		mToolbar.show();
	}

	/**
	 * 隐藏控制条
	 * @param 无
	 */
	public void hideToolbar() {
		//send message to mediaplus
		Bundle bundle = new Bundle();
		// Sent regardless of mToolbarEnabled, unlike showToolbar.
		bundle.putInt("__function_code__", 66);

		Intent i = new Intent();
		i.putExtras(bundle);

		Invoker.invoke(i, null);
	}

	/**
	 * 显示视频商店
	 * @param 无
	 */
	public void showVideoStore() {
		// mVideoStoreEnabled starts true and can be changed through setBoolean with
		// KEY_VIDEO_STORE_ENABLED.
		if (mVideoStoreEnabled) {
			Bundle bundle = new Bundle();
			bundle.putInt("__function_code__", 67);

			Intent i = new Intent();
			i.putExtras(bundle);

			Invoker.invoke(i, null);
		}
	}

	/**
	 * 截图
	 * @param 无
	 */
	public void takeScreenshot() {
		// Unlike the record methods, this does not check mIsEnabled.
		getMediaPlus().takeScreenshot();
	}
	
	/**
	 * Reached through handler message 70. With the initial budget of 3, calls one to three
	 * decrement it to 2, 1 and 0, and each starts a new UpdateManager; the fourth sees 0 and
	 * returns. The budget is spent before the check runs, so a failed check still counts.
	 */
	private void checkUpdate() {
		if (!mUpdateEnabled) {
			return;
		}
		
		if (mUpdateCounts <= 0) {
			Log.d(TAG, "update counts exceed 3 times");
			return;
		} else {
			mUpdateCounts--;
		}
		
		mUpdater = new UpdateManager(mContext, AppConfig.host("http://update.vendor.example/"), mUpdateSilent, getGameId());
		mUpdater.checkUpdate(new UpdateCallback(this));
	}
	
	/**
	 * 注册结果监听
	 */
	private void registerMediaPlusResultListenerForAddon() {
		Log.d(TAG, "registerMediaPlusResultListenerForAddon");
		if (!mIsEnabled) {
			Log.e(TAG, "device not ready");
			return;
		}
		
		//如果已经注册过，不能再注册
		if (mResultListenerForAddon != null) {
			return;
		}
		
		mResultListenerForAddon = new InvokeResultListener();
		//添加monitor
		ResultDispatcher.getInstance().addListener(mResultListenerForAddon);
	}
	
	private void registerMediaPlusResultListenerForSDK() {
		Log.d(TAG, "registerMediaPlusResultListenerForSDK");
		if (!mIsEnabled) {
			Log.e(TAG, "device not ready");
			return;
		}
		
		//如果已经注册过，不能再注册
		if (mResultListenerForSDK != null) {
			return;
		}
		
		mResultListenerForSDK = new RecorderEventListener();
		//添加monitor
		ResultDispatcher.getInstance().addListener(mResultListenerForSDK);
	}
	
	/**
	 * Removes perf.mp4 from the temp directory when present; the result of delete is ignored.
	 */
	private void deletePerfTestFile() {
		String cacheName = getTempDirectory();
		//temp perf.mp4
		File perf = new File(cacheName + "/perf.mp4");
		if (perf.exists()) {
			perf.delete();
		}
	}
	
	/**
	 * Runs queued events on the looper chosen in the constructor. One switch holds the named
	 * constants, decimal codes whose cases call the methods that send the same function code
	 * through Invoker, and 129 and 133 for native init; codes 86 to 88 are consumed with no
	 * action.
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_SHOW_TEST_TOOLBAR:
				getInstance().showTestToolbar();
				break;
			case ACTION_RESUME_RECORD:
				resumeRecord();
				break;
			case ACTION_START_RECORD:
				startRecord();
				break;
			case ACTION_STOP_RECORD:
				stopRecord();
				break;
			case ACTION_PAUSE_RECORD:
				pauseRecord();
				break;
			case ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_ADDON:
				registerMediaPlusResultListenerForAddon();
				break;
			case ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_SDK:
				registerMediaPlusResultListenerForSDK();
				break;
			case 69:
				registerMediaPlusActionListener();
				break;
			case 65:
				getInstance().showToolbar();
				break;
			case 66:
				getInstance().hideToolbar();
				break;
			case 67:
				getInstance().showVideoStore();
				break;
			case 70:
				checkUpdate();
				break;
			case 71:
				// msg.obj must be a String or null here, since it is cast before use; the same
				// holds for cases 80 and 81.
				deleteVideo((String)msg.obj);
				break;
			case 80:
				playback((String)msg.obj);
				break;
			case 81:
				fastShare((String)msg.obj);
				break;
			case 82:
				showPlayerClub();
				break;
			case 83:
				postMessageToAddon(msg);
				break;
			case 84:
				showWelfareCenter();
				break;
			case 86:
			case 87:
			case 88:
				break;
			case RESULT_NATIVE_INIT_COMPLETED:
				onNativeInitCompleted(msg.arg1);
				break;
			case ACTION_DELETE_PERF_TEST_FILE:
				deletePerfTestFile();
				break;
			/*
			 * shareplus re-initialization
			 */
			case 133:
				Log.d(TAG, "before shareplus reinitialize");
				
				// Re-runs Invoker setup and, if support was already established, queues native
				// init (129) again.
				Invoker.getInstance().setUp();
				
				if (mDeviceSupport) {
					postEventFromNative(129, 0, 0, null);
				}
				
				Log.d(TAG, "after shareplus reinitialize");
				break;
			/*
			 * 初始化本地MEDIA LIBS
			 */
			case 129:
				Log.d(TAG, "before nativeInit");
				
				_nativeInit();
				
				Log.d(TAG, "after nativeInit");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * android监听mediaplus结果，阻断事件并且分发处理
	 * @param what
	 * @param extra1
	 * @param extra2
	 * @param ext
	 */
	public static void postEventFromNative(int what, int extra1, int extra2, Object ext) {
		// Events 97–101, 113 and 114 are handed to ResultDispatcher on the caller's thread and
		// never reach the handler; their flag updates happen on that thread too. Every other code
		// is queued with what, arg1, arg2 and obj intact.
		Log.d(TAG, "notify from native: " + what + ", " + extra1 + ", " + extra2);
		
		//关键事件，透传给addon
		if (what == 97 || what == 98 || what == 99 || what == 100 || what == 101 || what == 113 || what == 114) {
			ResultDispatcher.getInstance().dispatch(what, extra1, extra2, ext);
			
			//recording status
			switch (what) {
			// Example: 97 sets recording; a following 99 marks paused; 98 then clears both, so a
			// stop while paused leaves neither flag set. 101, 113 and 114 change no flag.
			case 97:
				getInstance().mIsRecording = true;
				break;
			case 98:
				getInstance().mIsRecording = false;
				getInstance().mIsPaused = false;
				break;
			case 99:
				getInstance().mIsPaused  = true;
				break;
			case 100:
				getInstance().mIsPaused = false;
				break;
			default:
				break;
			}
			//return directly, these events are not posted to the handler
			return ;
		}
		

		Handler handler = SharePlus.getInstance().mEventHandler;
		
		if (handler != null) {
			// Handler cases such as RESULT_NATIVE_INIT_COMPLETED read arg1 from this message as a
			// status, and cases 71, 80, 81 and 83 read obj.
			Message m = handler.obtainMessage(what, extra1, extra2, ext);
			handler.sendMessage(m);
		}
	}

	/**
	 * Called only through the _native* wrappers, which skip them on ABIs other than armeabi-v7a.
	 */
	private static native void nativeInit();
	private static native void nativeRelease();
	private static native void nativeOnPause();
	private static native void nativeOnResume();
	//call back onInit, 0:success
	private static native void nativeOnInit(int status);
	

	
	/**
	 * Unknown keys return false.
	 */
	public static boolean getBoolean(int key) {
		boolean value = false;
		
		switch(key) {
		case KEY_IS_DEVICE_SUPPORTED:
			value = getInstance().isDeviceSupported();
			break;
		case KEY_IS_RECORDING:
			value = getInstance().mIsRecording;
			break;
		case KEY_IS_PAUSED:
			value = getInstance().mIsPaused;
			break;
		}
		
		return value;
	}
	
	private void notifyAddonToolbarEanbled() {
		Bundle bundle = new Bundle();
		bundle.putInt("__function_code__", 85);
		bundle.putBoolean("toolbar-enabled", mToolbarEnabled);

		Intent intent = new Intent();
		intent.putExtras(bundle);

		Invoker.invoke(intent, null);
	}
	
	/**
	 * 启用控制条功能
	 * @param  无
	 */
	public void enableToolbar() {
		mToolbarEnabled = true;
		//执行
		notifyAddonToolbarEanbled();
	}
	
	/**
	 * 关闭控制条功能
	 * @param  无
	 */
	public void disableToolbar() {
		mToolbarEnabled = false;
		//执行
		notifyAddonToolbarEanbled();
	}
	
	/**
	 * The toolbar key goes through enableToolbar or disableToolbar so the addon is notified; the
	 * other two keys only set a field, and unknown keys are ignored.
	 */
	public static void setBoolean(int key, boolean value) {
		switch(key) {
		case KEY_UPDATE_ENABLED:
			getInstance().mUpdateEnabled = value;
			break;
		case KEY_TOOLBAR_ENABLED:
			if (value) {
				//enable
				getInstance().enableToolbar();
			} else {
				//disable
				getInstance().disableToolbar();
			}
			break;
		case KEY_VIDEO_STORE_ENABLED:
			getInstance().mVideoStoreEnabled = value;
			break;
		}
	}
	
	/**
	 * KEY_VERSION_SDK reports the platform API level; keys other than the two handled give 0.
	 */
	public static int getInteger(int key) {
		int value = 0;
		
		switch(key) {

		case KEY_VIDEO_QUALITY:
			value = instance.getVideoQuality();
			break;
			//读取环境信息
		case KEY_VERSION_SDK:
			value = Build.VERSION.SDK_INT;
			break;
		
		}
		
		return value;
	}
	
	public static void setInteger(int key, int value) {
		switch(key) {
		case KEY_VIDEO_QUALITY: {
			instance.setVideoQuality(value);
			break;
		}
		}
	}
	
	/**
	 * The two path keys create a new timestamped path and store it as the current one; the CURRENT
	 * keys return the stored value without creating one, which is "" before any path was made.
	 */
	public static String getString(int key) {
		String value = "";
		
		switch(key) {
		case KEY_RAW_PATH:
			value = getInstance().getFilePath("raw");
			break;
		case KEY_TEMP_PATH:
			value = getInstance().getTempDirectory();
			break;
		case KEY_PICTURE_PATH:
			instance.mPicturePath = getInstance().getPicturePath("jpg");
			value = instance.mPicturePath;
			break;
		case KEY_VIDEO_PATH:
			instance.mVideoPath = getInstance().getFilePath("mp4");
			value = instance.mVideoPath;
			break;
		case KEY_PACKAGE_NAME:
			value = getInstance().getPackageName();
			break;
		case KEY_CURRENT_VIDEO_PATH:
			value = instance.mVideoPath;
			break;
		case KEY_CURRENT_PICTURE_PATH:
			value = instance.mPicturePath;
			break;
		}
		return value;
	}

	public boolean isDeviceSupported() {
		return mDeviceSupport;
	}
	
	/**
	 * Returns "" before setup, when there is no context; otherwise returns whatever SDcardUtils
	 * resolves for subDir.
	 */
	private String getDirectory(String subDir) {
		SharePlus node = instance;
		if (node == null) {
			return "";
		}
		if (node.mContext == null) {
			return "";
		}

		return SDcardUtils.getRealDirPath(node.mContext, subDir);
	}
	
	public String getTempDirectory() {
		String path = "";
		SharePlus node = instance;
		if (node == null) {
			return path;
		}
		if (node.mContext == null) {
			return path;
		}

		// Layout is shareplus/<package name>/temp under the resolved root; a null result is turned
		// into "".
		path = getDirectory("shareplus/" + getInstance().getPackageName() + "/temp");
		
		if (path == null) {
			path = "";
		}
		
		return path;
	}

	public String getFilePath(String suffix) {
		String path = "";
		SharePlus node = instance;
		if (node == null) {
			return path;
		}
		if (node.mContext == null) {
			return path;
		}

		String pathDir = getDirectory("shareplus/" + getInstance().getPackageName() + "/video");
		
		// Name is VID_ followed by yyyyMMdd_HHmmss in the default time zone, a dot and the suffix,
		// so two calls within the same second give the same path.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timestamp = sdf.format(new Date());

		path = pathDir + File.separator + "VID_" + timestamp + "." + suffix;
		
		return path;
	}
	
	public String getPicturePath(String suffix) {
		String path = "";
		SharePlus node = instance;
		if (node == null) {
			return path;
		}
		if (node.mContext == null) {
			return path;
		}

		String pathDir = getDirectory("shareplus/" + getInstance().getPackageName() + "/picture");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timestamp = sdf.format(new Date());

		// Same pattern as getFilePath, with PIC_ under the picture directory.
		path = pathDir + File.separator + "PIC_" + timestamp + "." + suffix;
		return path;
	}

	/**
	 * Null before setup; every path helper checks mContext first, so this null never enters a
	 * path.
	 */
	private String getPackageName() {
		SharePlus node = instance;
		if (node != null && node.mContext != null) {
			return node.mContext.getPackageName();
		}
		return null;
	}

	/**
	 * The start, stop, pause, resume, error and screenshot listeners are held only for retrieval
	 * through the matching getter; this class never calls them itself.
	 */
	public void setOnStartListener(RecNow.OnStartListener callback) {
	    mOnStartListener = callback;
	}
	public RecNow.OnStartListener getOnStartListener() {
	    return mOnStartListener;
	}

	public void setOnStopListener(RecNow.OnStopListener callback) {
	    mOnStopListener = callback;
	}
	public RecNow.OnStopListener getOnStopListener() {
	    return mOnStopListener;
	}

	public void setOnPauseListener(RecNow.OnPauseListener callback) {
	    mOnPauseListener = callback;
	}
	public RecNow.OnPauseListener getOnPauseListener() {
	    return mOnPauseListener;
	}

	public void setOnResumeListener(RecNow.OnResumeListener callback) {
	    mOnResumeListener = callback;
	}
	public RecNow.OnResumeListener getOnResumeListener() {
	    return mOnResumeListener;
	}

	public void setOnErrorListener(RecNow.OnErrorListener callback) {
	    mOnErrorListener = callback;
	}
	public RecNow.OnErrorListener getOnErrorListener() {
	    return mOnErrorListener;
	}

	public void setOnScreenshotListener(RecNow.OnScreenshotListener callback) {
	    mOnScreenshotListener = callback;
	}
	public RecNow.OnScreenshotListener getOnScreenshotListener() {
	    return mOnScreenshotListener;
	}
	
	public RecNow.OnInitListener getOnInitListener() {
	    return mOnInitListener;
	}
	
	/**
	 * Replaces the listener given to setup; onNativeInitCompleted uses whichever one is set when
	 * it runs.
	 */
	public void setOnInitListener(RecNow.OnInitListener listener) {
	    mOnInitListener = listener;
	}
	
	/**
	 * Null or empty falls back to the last path from getString(KEY_VIDEO_PATH), and a path whose
	 * file does not exist becomes "". Example: with no path generated yet, mVideoPath is "",
	 * File("") does not exist, and the result is "".
	 */
	private String checkVideoPath(String path) {
		if (path == null || path.equals("")) {
			path = mVideoPath;
		}
		File file = new File(path);
		if (!file.exists()) {
			path = "";
		}
		
		return path;
	}
	

	/**
	 * 删除视频文件
	 * @param 视频文件路径
	 */
	public void deleteVideo(String videoFile) {
		// Sends only when checkVideoPath found an existing file; that path travels in the "path"
		// extra, and playback and fastShare follow the same steps.
		videoFile = checkVideoPath(videoFile);
		if (videoFile == "") {
			return;
		}
		
		//send message to mediaplus
		Bundle bundle = new Bundle();
		bundle.putInt("__function_code__", 71);
		bundle.putString("path", videoFile);

		Intent intent = new Intent();
		intent.putExtras(bundle);

		Invoker.invoke(intent, null);
	}
	
	/**
	 * 播放已录制的视频文件
	 * @param 视频文件路径
	 */
	public void playback(String videoFile) {
		videoFile = checkVideoPath(videoFile);
		if (videoFile == "") {
			return;
		}

		Bundle b = new Bundle();
		b.putInt("__function_code__", 80);
		b.putString("path", videoFile);

		Intent i = new Intent();
		i.putExtras(b);

		Invoker.invoke(i, null);
	}
	
	/**
	 * 快速分享视频文件
	 * @param 视频文件路径
	 */
	public void fastShare(String videoFile) {
		videoFile = checkVideoPath(videoFile);
		if (videoFile == "") {
			return;
		}

		Bundle b = new Bundle();
		b.putInt("__function_code__", 81);
		b.putString("path", videoFile);

		Intent i = new Intent();
		i.putExtras(b);

		Invoker.invoke(i, null);
	}
	
	public void showPlayerClub() {
		Bundle b = new Bundle();
		b.putInt("__function_code__", 82);

		Intent i = new Intent();
		i.putExtras(b);

		Invoker.invoke(i, null);
	}
	
	/**
	 * Reached via handler case 83, it repackages what, arg1 and arg2 as ints. When arg1 is 96, obj
	 * is turned into upload JSON together with the current video path; otherwise obj is forwarded
	 * as the "ext" string.
	 */
	public void postMessageToAddon(Message msg) {
		Log.d(TAG, "post messsage to addon what: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2 + ", ext: " + msg.obj);
		//send message to mediaplus
		Bundle b = new Bundle();
		b.putInt("__function_code__", 83);
		b.putInt("what", msg.what);
		b.putInt("arg1", msg.arg1);
		b.putInt("arg2", msg.arg2);
		
		//upload事件，附带当前视频路径
		if (msg.arg1 == 96) {
			String uploadInfo = ShareConfigHelper.buildUploadJson((String)msg.obj, instance.mVideoPath);
			b.putString("ext", uploadInfo);
		} else {
			b.putString("ext", (String)msg.obj);
		}

		Intent i = new Intent();
		i.putExtras(b);

		Invoker.invoke(i, null);
	}
	
	public void showWelfareCenter() {
		Bundle bundle = new Bundle();
		bundle.putInt("__function_code__", 84);

		Intent i = new Intent();
		i.putExtras(bundle);

		Invoker.invoke(i, null);
	}
	
	public int getGameId() {
		return mGameId;
	}
	
	/**
	 * Builds the same bundle postMessageToAddon would for what 83 and arg1 96, without going
	 * through the handler.
	 */
	public void setUploadInfo(String title) {

		Bundle bundle = new Bundle();
		bundle.putInt("__function_code__", 83);
		bundle.putInt("what", 83);
		bundle.putInt("arg1", 96/*upload*/);
		bundle.putInt("arg2", 0);
		
		String uploadInfo = ShareConfigHelper.buildUploadJson(title, instance.mVideoPath);
		bundle.putString("ext", uploadInfo);

		Intent i = new Intent();
		i.putExtras(bundle);

		Invoker.invoke(i, null);
	}
	
	/**
	 * Needs setup to have stored mContext before it is called.
	 */
	public Point getScreenSize() {
		Point outSize = new Point();
		android.view.WindowManager wm = (android.view.WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(outSize);
		
		Log.d(TAG, "screen size: " + outSize.x + "x" + outSize.y);
		return outSize;
	}
	
	public void setOnUploadCompletedListener(RecNow.OnUploadCompletedListener listener) {
		mOnUploadCompletedListener = listener;
	}
	
	/**
	 * Forwards to the listener when one is set; the bundle is logged first, so it must not be
	 * null.
	 */
	public void onUploadCompleted(Bundle bundle) {
		Log.d(TAG, "onUploadCompleted:" + bundle.toString());
		if (mOnUploadCompletedListener != null) {
			mOnUploadCompletedListener.onUploadCompleted(bundle);
		}
	}
	
	/**
	 * Same bundle shape as setUploadInfo, but with arg1 97; the given text is merged with the
	 * current video path into JSON.
	 */
	public void fastUpload(String uploadInfo) {
		//send message to mediaplus
		Bundle bundle = new Bundle();
		bundle.putInt("__function_code__", 83);
		bundle.putInt("what", 83);
		bundle.putInt("arg1", 97/*fastupload*/);
		bundle.putInt("arg2", 0);
		
		uploadInfo = ShareConfigHelper.buildUploadJson(uploadInfo, instance.mVideoPath);
		
		bundle.putString("ext", uploadInfo);
		
		Intent i = new Intent();
		i.putExtras(bundle);
		
		Invoker.invoke(i, null);
	}
	
	/**
	 * Each wrapper calls its native method only on armeabi-v7a and otherwise does nothing.
	 */
	private static void _nativeInit() {
		//check cpu_abi
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			nativeInit();
		}
	}
	
	private static void _nativeRelease() {
		//check cpu_abi
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			nativeRelease();
		}
	}
	
	private static void _nativeOnPause() {
		//check cpu_abi
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			nativeOnPause();
		}
	}
	
	/**
	 * The only wrapper with a fallback: on other ABIs it requests the toolbar instead.
	 */
	private static void _nativeOnResume() {
		//check cpu_abi
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			nativeOnResume();
		} else {
			//toolbar
			SharePlus.getInstance().showToolbar();
		}
	}
	
	private static void _nativeOnInit(int status) {
		//check cpu_abi
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			nativeOnInit(status);
		}
	}
}
