/*
 * Runs the SDK init request on a BackgroundTask and reports the result through InitCallback. The
 * singleton keeps only the latest task in initTask; each init replaces it, and the task clears the
 * field on finish or cancel only while it is still the current one. On a code-0 response it clears
 * real-name prefs, saves contact info from SdkPreferences, reports success and, when server id,
 * role id and device id are all non-empty, initializes AppLog. On failure it reports the server
 * message or a localized fallback text.
 */
package com.abc.sdk;

import android.app.Activity;

import com.abc.sdk.common.entity.ContactInfo;
import com.abc.sdk.common.entity.LoginResultEnvelope;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.entity.GameLogin;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.utils.ResUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

/**
 * 业务处理--初始化.
 *
 */
public class AppInitializer {
	
	private static AppInitializer instance = null;
	
	public static synchronized AppInitializer getInstance() {
		if(instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}
	
	/**
	 * Null when no task has started or after the last one finished or was cancelled; isCancelled
	 * reports true in that state.
	 */
	private BackgroundTask<LoginResultEnvelope> initTask = null;
	
	public static interface InitCallback {
		void onResult(boolean succ, String msg, String pindaoId, String gameId);
	}
	
	public synchronized void init(
			final Activity activity, 
			final boolean silent,
			final boolean flag, 
			final InitCallback callback) {
		// The public entry always passes false for keyFlag.
		initInternal(activity, silent, flag, false, callback);
	}

	public synchronized void initInternal(
			final Activity activity, 
			final boolean silent,
			final boolean flag,
			final boolean keyFlag,
			final InitCallback callback) {

		// Replaces any earlier task reference without cancelling that task.
		initTask = new BackgroundTask<LoginResultEnvelope>() {
			protected LoginResultEnvelope loginRequest() {
				ApiClient apiClient = ApiClient.getInstance(activity);
				GameLogin gameLogin = 
						new GameLogin(
								flag,
								keyFlag
								);
				// Built from flag and keyFlag and run in doInBackground.
				return apiClient.doGameLogin2(gameLogin);
			}

			@Override
			protected LoginResultEnvelope doInBackground() {
				return loginRequest();
			}
			
			protected void handleResult(LoginResultEnvelope result) {
				if (result != null) {
					// 如果服务器响应通过
					if (result.code == 0) {
						RealNameSwitch.clearPrefs(activity);
						DeviceHelper.saveContactInfo(activity, 
								new ContactInfo(SdkPreferences.getAppCode(activity),
												SdkPreferences.getAppName(activity),
												SdkPreferences.getAppVersion(activity),
												SdkPreferences.getWxQrCodeUrl(activity))
								);
						
						// Equivalent to "not silent, or not cancelled": a non-silent init always
						// reports, while a silent one reports only if its task was not cancelled.
						if(!silent || silent && !this.isCanceled()) {
							// noticeIconUrl and noticeContent fill the pindaoId and gameId
							// positions of InitCallback.
							callback.onResult(true, null, result.loginData.noticeIconUrl, result.loginData.noticeContent);
						}
						// AppLog starts only when all three SdkSettings ids are non-empty.
						if(SdkSettings.serverId.length()!=0 && SdkSettings.roleId.length()!=0 && SdkSettings.deviceId.length()!=0){
							// 初始化分析工具
							InitConfig config = new InitConfig(SdkSettings.serverId, SdkSettings.deviceId);
							config.setEnablePlay(true);
							AppLog.init(activity, config);
							AppLog.setUserUniqueID(DeviceHelper.getImsi(activity));
						}
					} else {
						// 其它服务器响应错误，提醒客户
						if(!silent || silent && !this.isCanceled()) {
							// A null or empty server message is reported with the generic
							// init failure text.
							if(result.message != null && !"".equals(result.message)) {
								callback.onResult(false, result.message, null, null);
							} else {
								callback.onResult(false, 
										ResourceHelper2.getString(activity.getBaseContext(), 
											ResUtil.getStringId(activity, 
													"abc_sdk_init_failed")), null, null);
							}
						}
					}
				} else {
					// A null result means there was no response, and the network or server error
					// text is reported.
					if(!silent || silent && !this.isCanceled()) {
						// 网络错误或者连接不上 则提醒用户
						callback.onResult(false, ResourceHelper2.getString(activity.getBaseContext(), 
								ResUtil.getStringId(activity, 
								"abc_sdk_init_network_server_error")), null, null);
					}
				}
				
				// Clearing the task makes isCancelled() report true afterwards; a newer init's task
				// is left alone.
				if (initTask == this) initTask = null;
			}
			
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
			
			@Override
			protected void onCancelled() {
				// Only a non-silent init reports cancellation, using the generic init-failed text.
				if(!silent) {
					callback.onResult(false, 
							ResourceHelper2.getString(activity.getBaseContext(), 
								ResUtil.getStringId(activity, 
										"abc_sdk_init_failed")), null, null);
				}
				
				if (initTask == this) initTask = null;
			}
			@Override
			protected void onPostExecute(LoginResultEnvelope o) {
				handleResult(o);
			}
		};
		
		initTask.execute();
	}
	
	/**
	 * Returns true when there is no current task, including after a normal finish.
	 */
	public boolean isCancelled() {
		if(initTask != null)
			return initTask.isCanceled();
		else
			return true;
	}
	
	/**
	 * Does nothing when no task is current.
	 */
	public void cancel() {
		if(initTask != null) {
			initTask.cancel(true);
		}
	}

}
