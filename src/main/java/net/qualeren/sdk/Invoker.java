/*
 * Static entry point that creates a single process-wide FancyInvoker and forwards later calls to
 * it. initializeWithApplication takes its configuration from manifest meta-data through
 * ShareConfigHelper and proceeds only when that data is valid. The deprecated initialize overloads
 * take a caller Bundle and fill in missing apk-channel and game-activity entries. Both paths call
 * _initACRA, then _initialize normalizes the bundle, may report a launch, stores the application,
 * bundle and listener statically, and builds the instance once. startActivity, invoke and
 * createdGameActivity forward only while isAvailable holds.
 */
package net.qualeren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import qualeren.sharep.crash.App;
import qualeren.sharep.org.acra.ACRA;
import qualeren.sharep.util.LaunchStatReporter;

import com.privetix.recnow.RecNow;

import java.util.Set;

import net.qualeren.sdk.listener.DispatchListener;
import net.qualeren.sdk.shareplus.util.ShareConfigHelper;

/**
 * 调用入口提供类
 */
public class Invoker extends FancyInvoker {

	/**
	 * Tagged with the fully qualified class name, so log lines read as "net.qualeren.sdk.Invoker".
	 */
	private static final String TAG = Invoker.class.getName();

	/**
	 * Null until the first successful _initialize and never cleared in this class; every
	 * forwarding method checks it through isAvailable.
	 */
	private static FancyInvoker instance = null;

	protected Invoker(Context packageContext, Class<?> invokerClass,
			Bundle config) {
		super(packageContext, invokerClass, config, null);
	}

	public static FancyInvoker getInstance() {
		return instance;
	}

	/**
	 * 初始化aipai-sdk核心信息
	 * 
	 * @param packageContext
	 *            包上下文
	 * @param invokerClass
	 *            调用者Class
	 * @return FancyInvoker 包调用者
	 */
	public static FancyInvoker initializeWithApplication(
			Application packageContext, Class<?> invokerClass) {
		Log.d(TAG, "initialize width Application instance");
		return initializeWithApplication(packageContext, invokerClass,
				(RecNow.OnInitListener) null);
	}

	/**
	 * 初始化aipai-sdk核心信息
	 * 
	 * @param packageContext
	 *            包上下文
	 * @param invokerClass
	 *            调用者Class
	 * @return FancyInvoker 包调用者
	 */
	public static FancyInvoker initializeWithApplication(
			Application packageContext, Class<?> invokerClass,
			RecNow.OnInitListener listener) {
		// Stays null when the context is null, the meta-data is missing or invalid, or the Android
		// version is rejected in _initialize.
		FancyInvoker fancy = null;
		// INITIALIZE ACRA
		if (packageContext != null) {
			_initACRA(packageContext);

			Bundle metadata = ShareConfigHelper.getMetadata(packageContext);
			if (metadata == null) {
				Log.e(TAG,
						"not specify privetix-sdk meta-data, please reference privetix-sdk document");
			} else if (ShareConfigHelper.isConfigValid(metadata)) {
				fancy = _initialize(packageContext, invokerClass, metadata,
						listener);
			}
		}

		return fancy;
	}

	/**
	 * 初始化aipai-sdk核心信息
	 * 
	 * @param packageContext
	 *            包上下文
	 * @param config
	 *            配置信息
	 * @return FancyInvoker 包调用者
	 * @deprecated
	 */
	@Deprecated
	public static FancyInvoker initialize(Context packageContext, Bundle config) {
		Log.d(TAG, "initialize width Context instance");
		return initialize(packageContext, (Class<?>) null, config,
				(RecNow.OnInitListener) null);
	}

	/**
	 * 初始化aipai-sdk核心信息
	 * 
	 * @param packageContext
	 *            包上下文
	 * @param invokerClass
	 *            调用者Class
	 * @param config
	 *            配置信息
	 * @return FancyInvoker 包调用者
	 * @deprecated
	 */
	@Deprecated
	public static FancyInvoker initialize(Context packageContext,
			Class<?> invokerClass, Bundle config) {
		Log.d(TAG, "initialize width Context instance");
		return initialize(packageContext, invokerClass, config,
				(RecNow.OnInitListener) null);
	}

	/**
	 * 初始化aipai-sdk核心信息
	 * 
	 * @param packageContext
	 *            包上下文
	 * @param invokerClass
	 *            调用者Class
	 * @param config
	 *            配置信息
	 * @param listener
	 *            初始化监听
	 * @return FancyInvoker 包调用者
	 * @deprecated
	 */
	@Deprecated
	public static FancyInvoker initialize(Context packageContext,
			Class<?> invokerClass, Bundle config, RecNow.OnInitListener listener) {
		// INITIALIZE ACRA
		_initACRA(packageContext);

		// auto load apk-channel and game-activity
		{
			Set<String> keys = config.keySet();
			if (!keys.contains("apk-channel")) {
				// The channel defaults to 0 when the manifest has no meta-data or the lookup
				// throws. Bundle.getInt also yields 0 for a missing AIPAISDK_CHANNEL key.
				int channel = 0;
				try {
					PackageManager manager = packageContext.getPackageManager();
					ApplicationInfo appinfo = manager.getApplicationInfo(
							packageContext.getPackageName(),
							PackageManager.GET_META_DATA);

					Bundle bundle = appinfo.metaData;
					if (bundle != null) {
						channel = bundle.getInt("AIPAISDK_CHANNEL");
					}
				} catch (Exception e) {
					if (DebugConfigReader.isDebugEnabled()) {
						e.printStackTrace();
					}
				}
				config.putInt("apk-channel", channel);
			}

			// game-activity is filled in only when the context is itself an Activity; for any
			// other context the key stays absent.
			if (!keys.contains("game-activity")
					&& packageContext instanceof Activity) {
				config.putString("game-activity", packageContext.getClass()
						.getName());
			}
		}

		return _initialize(packageContext, invokerClass, config, listener);
	}

	private static void _initACRA(Context packageContext) {
		// Crash reporting is set up only while no instance exists, so repeated initialize calls do
		// not initialize ACRA again.
		if (instance == null) {
			App crash = new App();

			Application app = null;
			if (packageContext instanceof Activity) {
				app = ((Activity) packageContext).getApplication();
			} else if (packageContext instanceof Application) {
				app = (Application) packageContext;
			}

			ACRA.init(app, crash);
		}
	}

	static Application mApplication;
	static Bundle mBundle;
	static RecNow.OnInitListener mListener;

	private static FancyInvoker _initialize(Context packageContext,
			Class<?> invokerClass, final Bundle config,
			final RecNow.OnInitListener listener) {
		FancyInvoker fancy = null;

		Log.d(TAG, "initialize begin");
		// Below Gingerbread the method returns null without creating or touching the instance.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Log.e(TAG, "android version: " + Build.VERSION.SDK_INT
					+ " not supported");
		} else {
			// Once an instance exists, later calls ignore their config and listener and simply
			// return it.
			if (instance == null) {
				Application app = null;
				if (packageContext instanceof Activity) {
					app = ((Activity) packageContext).getApplication();
				} else if (packageContext instanceof Application) {
					app = (Application) packageContext;
				}

				// The bundle is adjusted before any key is read, so the lookups below and the
				// stored mBundle both see the adjusted keys.
				ShareConfigHelper.normalizeKeys(config);
				ShareConfigHelper.putSdkVersion(config);
				Log.d(TAG, "bundle=" + config.toString());

				// The launch report is sent only when debug-enable is false or absent. A missing
				// gameid or apk-channel is reported as "0", since Bundle.getInt defaults to 0.
				if (!config.getBoolean("debug-enable")) {
					String gameid = String.valueOf(config.getInt("gameid"));
					String channel = String.valueOf(config
							.getInt("apk-channel"));
					new LaunchStatReporter().reportLaunch(packageContext,
							gameid, channel);
				}

				mApplication = app;
				mBundle = config;
				mListener = listener;

				// The instance is built on the Application rather than the passed context,
				// together with a DefaultDispatcher.
				instance = new FancyInvoker(app, invokerClass, config,
						new DefaultDispatcher());
			}
			Log.d(TAG, "initialize end");

			fancy = instance;
		}

		return fancy;
	}

	/**
	 * 终结aipai-sdk
	 * 
	 * @deprecated it does nothing now
	 */
	@Deprecated
	public static void terminate() {
	}

	/**
	 * 绑定Activity到rec-now
	 * 
	 * @param host
	 *            游戏Activity
	 * @deprecated it does nothing now
	 */
	@Deprecated
	public static void attachActivity(Activity host) {
	}

	/**
	 * 与Activity解绑
	 * 
	 * @deprecated it does nothing now
	 */
	@Deprecated
	public static void detachActivity() {
	}

	public static void createdGameActivity(Activity activity) {
		// The activity is recorded before the availability check, so it is kept even if
		// initialization has not happened yet.
		sGameActivity = activity;

		if (isAvailable()) {
			instance.onCreatedGameActivity(activity);
		}
	}

	/**
	 * 是否可用
	 * 
	 * @return boolean
	 */
	public static boolean isAvailable() {
		// All three must be non-null, because the forwarding methods call the instance without
		// further checks.
		return instance != null && instance.getPackageContext() != null
				&& instance.getDispatcher() != null;
	}

	public static void startActivity(Intent request, DispatchListener listener) {
		// When the SDK is unavailable the request is dropped and the listener is never called.
		if (isAvailable()) {
			instance.startActivityImpl(request, listener);
		}
	}

	public static void invoke(Intent request, DispatchListener listener) {
		if (isAvailable()) {
			instance.invokeImpl(request, listener);
		}
	}

	/******************************* test interface ***********************************************/
	public static FancyInvoker testInitialize(Activity hostActivity,
			Class<?> invokerClass) {
		// Goes through the manifest meta-data path with the host's Application and no init
		// listener.
		return initializeWithApplication(hostActivity.getApplication(),
				invokerClass);
	}

}
