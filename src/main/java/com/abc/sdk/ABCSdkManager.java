/*
 * Serves as the single entry point a game calls into: a lazily created singleton whose methods
 * mostly forward to login, payment, management-center, pay-care and floating-assistant screens,
 * passing the caller's callbacks straight through. Every login launcher except
 * lauchPhoneModelLogin resets RealNameSwitch's single-game flag before calling
 * LoginActivity.login. onGameQuit tears state down in a fixed order: it cancels init, cancels the
 * login task and detaches the floating view, then clears settings, preferences, session, real-name
 * prefs and the AppLog user id, and finally calls exit on every analytics SDK. openPrivacyDailog
 * works only after setUserProtocolkListener has stored a listener; otherwise it does nothing.
 */
package com.abc.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.abc.google.zxing.activity.CaptureActivity;
import com.abc.sdk.privacy.ActivationManager;
import com.abc.sdk.privacy.PrivacyDialogHelper;
import com.abc.sdk.privacy.ProtocolPrefs;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.DeviceIdManager;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.RetryRequests;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.login.views.QrCodeLoginDialog;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.paycare.PayCareActivity;
import com.bytedance.applog.AppLog;

import java.util.HashMap;

public class ABCSdkManager {
	
	/**
	 * Created on the first getInstance call and never reset, so every caller shares one
	 * userProtocolListener.
	 */
	private static ABCSdkManager instance;
	
	private ABCSdkManager() {
		
	}
	
	/**
	 * Read by openPrivacyDailog, including inside its asynchronous activation and dialog
	 * callbacks.
	 */
	public IUserProtocol userProtocolListener = null;

	/**
	 * Synchronized so that two threads making the first call at the same time still create only
	 * one instance.
	 */
	public synchronized static ABCSdkManager getInstance() {
		if(instance == null) {
			instance = new ABCSdkManager();
		}
		return instance;
	}
	/**
	 * 获取dIdMap
	 * @param mcontext
	 * @return
	 */
	public HashMap<String, String> getDivieceIds(Context mcontext){
		// The ids come from the DeviceIdManager singleton's loadIds.
		return DeviceIdManager.getInstance().loadIds();
	}

	/**
	 * 获取渠道ID
	 * @param mcontext
	 * @return
	 */
	public String getProjectId(Context mcontext){
		String projectId = "";
		// Whitespace is trimmed first, so a blank value falls back to "1": "  " becomes "" and
		// then "1", while " 42 " returns "42".
		projectId  = DeviceHelper.getProjectId(mcontext).trim();
		if (projectId !=null && projectId.equals("")){
			projectId = "1";
		}
		return projectId;
	}

	/**
	 * 将龙珠助手隐藏.
	 * 
	 * @param context
	 */
	public void hideDragonController(Context context) {
		Logger.logError(
			"hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
		// An Activity is replaced by its base context before the DragonControllerView singleton is
		// fetched, so the view is looked up with the base context rather than the Activity itself.
		if (context instanceof Activity) {
			context = ((Activity) context).getBaseContext();
			Logger.logError(
				"hideDragonController() called by Activity");
		} else
			Logger.logError(
				"hideDragonController() called by Context");

		DragonControllerView floatButton = DragonControllerView.getInstance(context); 
		floatButton.detachFromWindow();
	}

	/**
	 * 启纯手机号登录.
	 * @param activity
	 * @param cb
	 * @param fromQuit
	 */
	public void lauchPhoneModelLogin(Activity activity, ILoginCallback cb, boolean fromQuit) {
		// A null activity or callback makes the call a silent no-op; the callback is never
		// invoked.
		if (activity != null && cb != null){
			// Unlike the other launchers, this one does not reset RealNameSwitch's single-game
			// flag. It passes false where switchPhoneModelLogin passes true.
			LoginActivity.login(activity, false, cb, fromQuit);
		}
	}
	/**
	 * 启动绑定手机界面.
	 */
    public void launchBindPhoneView(Context context, IBindPhoneCallback cb) {
		Logger.logError(
			"lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
		ManagementCenterActivity.startForBindPhone(context, cb);
	}
	
	/**
	 * 启动登录对话框.
	 * @param activity
	 * @param cb
	 * @param fromQuit
	 */
	public void launchLoginActivity(Activity activity, ILoginCallback cb, boolean fromQuit) {
		if (activity != null && cb != null){
			// 默认普通登录界面（区别于纯手机号登录）
			RealNameSwitch.setSingleGame(activity, false);
			// The third argument is false here and true in switchLoginAccount; that flag is the
			// only difference between the two paths.
			LoginActivity.login(activity, false, false, cb, fromQuit);
		}
	}
	
	/**
	 * 启动登录对话框.
	 * @param activity
	 * @param isPhoneNumEnabled 是否启用手机登录模式
	 * @param cb
	 * @param fromQuit
	 */
	public void launchLoginActivity(Activity activity, boolean isPhoneNumEnabled, ILoginCallback cb, boolean fromQuit) {
		if (activity != null && cb != null){
			RealNameSwitch.setSingleGame(activity, false);
			// isPhoneNumEnabled is passed through as the second argument of the five-argument
			// login.
			LoginActivity.login(activity, isPhoneNumEnabled, false, cb, fromQuit);
		}
	}

	/**
	 * 退出游戏方法，目前主要完成的功能包括：
	 * <ol>
	 *   <li>关闭龙珠助手</li>
	 *   <li>取消正在执行的初始化、登录等任务</li>
	 * </ol>
	 * <p>当游戏退出（或回到初始上线页面（即登录页面）） 时，调用此方法！
	 * @param context
	 */
	public void onGameQuit(Context context) {
		// 取消可能正在执行的初始化任务
		AppInitializer.getInstance().cancel();

		// 取消可能正在执行的登录、注册、注销等任务
		LoginController.cancelCurrentTask();
		
		// 隐藏龙珠助手
		hideDragonController(context);

		// 清除全局开关
		SdkSettings.isDebugMode = false;
		// 清除缓存
		SdkPreferences.clearCache(context);
		// 清除 session 参数
		SdkSession.clearSession(context);
		
		// Real-name preferences are cleared together with the session, so the next login starts
		// without them.
		RealNameSwitch.clearPrefs(context);
		
		// 清除统计用户标识
		AppLog.setUserUniqueID("");
		
		// Called after the AppLog user id is cleared. If AnalyticsRegistry.initAll never ran, the
		// list is empty and nothing happens.
		AnalyticsRegistry.exitAll();
	}

	/**
	 * onPause and onResume have empty bodies, so calling them has no effect.
	 */
	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	/**
	 * The outcome is decided by stored protocol flags, then network state, then an activation
	 * check. In every path except a declined dialog, the listener's callback runs; a declined
	 * dialog calls killApp instead.
	 */
	public void openPrivacyDailog(final Activity activity) {
		if(userProtocolListener!=null){
			boolean first = ProtocolPrefs.isFirstOpen(activity);
			boolean pro = ProtocolPrefs.isProtocolAccepted(activity);

			// Both stored flags are already true, so the listener is called at once, with no
			// network or activation check.
			if(first && pro){
				userProtocolListener.callback();
				return;
			}
			// When offline, both flags are saved as accepted without showing any dialog, so the
			// next call takes the fast path above.
			if(!NetworkUtil.isNetworkAvailable(activity)){
				ProtocolPrefs.setFirstOpen(activity,true);
				ProtocolPrefs.setProtocolStatus(activity,true);
				userProtocolListener.callback();
				return ;
			}

			// An active result shows the privacy dialog; an inactive result is treated like the
			// offline case.
			ActivationManager.getInstance().activate(activity, new ActivationManager.ActivationCallback() {
				@Override
				public void onResult(boolean isActive) {
					if(isActive){
						PrivacyDialogHelper.show(activity,0,new PrivacyDialogHelper.DialogCallback(){
							@Override
							public void onResult(boolean success) {
								if(success){
									// On acceptance, both flags and SdkSettings.privacyAccepted
									// are set before the callback runs.
									ProtocolPrefs.setFirstOpen(activity, true);
									ProtocolPrefs.setProtocolStatus(activity,true);
									SdkSettings.privacyAccepted = true;
									userProtocolListener.callback();
								}else {
									// On decline, killApp is called, and any exception it throws
									// is caught and ignored.
									try {
										if(userProtocolListener != null){
											userProtocolListener.killApp();
										}
									}catch (Exception e){

									}

								}
							}
						});
					}else {
						// This is the same persistence and callback as the offline branch.
						ProtocolPrefs.setFirstOpen(activity, true);
						ProtocolPrefs.setProtocolStatus(activity,true);
						userProtocolListener.callback();
					}
				}
			});


		}

	}

	/**
	 * 打开客户服务中心.
	 * @param activity
	 */
	public void openServicer(Activity activity) {
		// The stored value chooses what opens. If it is blank, nothing launches. If it begins with
		// "http", the service view opens. Any other non-empty value opens the customer-services
		// view.
		String qqNumber = SdkPreferences.getLegacyValue(activity).trim();
		if (qqNumber == null || qqNumber.equals("")){
			return ;
		}
		Intent intent = new Intent(activity, ServerCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (qqNumber != null && !qqNumber.equals("") && qqNumber.startsWith("http")){
			intent.putExtra("mc_view_id", ViewIdType.SERVICE_VIEW_ID.getValue());
		}else {
			intent.putExtra("mc_view_id", ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue());
		}
		activity.startActivity(intent);
	}

	
	/**
	 * 打开帐号管理中心.
	 * @param context
	 */
	public void openUserManagementCenter(Context context) {
		Logger.logError(
			"openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
		ManagementCenterActivity.start(context);
	}
	
    /**
     * 唤起自己的充值界面
     * @param context
     * @param productName  商品名字
     * @param productDesc  商品描述
     * @param productID  商品 id
     * @param orderId  客户端生成的订单号
     * @param amount  游戏币
     * @param RID        角色id
     * @param serverId    服务器id
     * @param paymentType 支付类型
     * @param listener  充值回调
     */
    public  void  pay(Context context, String productName,
            String productDesc, String productID, String orderId, int amount,
            String RID, String serverId, int paymentType,
            ABCPayListener listener){
    	
    	// This shorter overload passes an empty currency and a payMethodType of 0; otherwise it
    	// matches the full overload.
    	PayActivity.start(context, productName, productDesc, productID, orderId, "", amount, RID,
                serverId, paymentType, 0, listener);
    }
    
    /**
     * 唤起自己的充值界面
     * @param context
	 * @param productName  商品名字
     * @param productDesc  商品描述
	 * @param productID  商品 id
	 * @param orderId  客户端生成的订单号
	 * @param currency 货币类型
	 * @param amount  游戏币
	 * @param RID        角色id
	 * @param serverId    服务器id
	 * @param paymentType 支付类型
	 * @param payMethodType 支付渠道参数
	 * @param listener  充值回调
	 */
    public  void  pay(Context context, String productName,
            String productDesc, String productID, String orderId,
            String currency, int amount, String RID, String serverId,
            int paymentType, int payMethodType, ABCPayListener listener){
    	// Every argument is forwarded unchanged to PayActivity.start.
    	PayActivity.start(context, productName, productDesc, productID, orderId,
    			currency, amount, RID, serverId, paymentType, payMethodType, listener);
    }
	/**
	 * 显示龙珠助手.
	 * 
	 * @param context
	 * @param size 龙珠助手大小
	 * @param padding 龙珠助手 padding
	 */
	public void showDragonController(Context context, int size, int padding) {
		Logger.logError(
			"showDragonController() called in thread [" + Thread.currentThread().getId() + "]");

		// This is the same base-context substitution as in hideDragonController.
		if (context instanceof Activity) {
			context = ((Activity) context).getBaseContext();
			Logger.logError(
				"showDragonController() called by Activity");
		} else
			Logger.logError(
				"showDragonController() called by Context");

		DragonControllerView floatButton = DragonControllerView.getInstance(context);
		floatButton.attachToWindow(size, padding);
	}
	/**
	 * 显示龙珠助手.
	 *
	 * @param context
	 * @param size 龙珠助手大小
	 * @param padding 龙珠助手 padding
	 * @param isshake 是否开启摇的开关
	 */
	public void showDragonController(Context context, int size, int padding, boolean isshake) {
		Logger.logError(
				"showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
		if (context instanceof Activity) {
			context = ((Activity) context).getBaseContext();
			Logger.logError(
					"showDragonController() called by Activity");
		} else
			Logger.logError(
					"showDragonController() called by Context");

		// The shake flag is set on the class before the view is fetched and attached. The
		// three-argument overload never sets it, so it keeps whatever value was set last.
		DragonControllerView.setIsshake(isshake);
		DragonControllerView floatButton = DragonControllerView.getInstance(context);
		floatButton.attachToWindow(size, padding);
	}

	/**
	 * 上传用户有效登录.
	 * @param ctx
	 */
	public void recordValidUser(Context ctx) {
		// Delegates to RetryRequests.refreshSession.
		RetryRequests.refreshSession(ctx);
	}
	
	/**
	 * 提交用户角色信息.
	 * @param context
	 * @param rid
	 * @param rolename
	 * @param sid
	 * @param servername
	 * @param vip
	 */
	public void recordUserRole(Context context, String rid, String rolename,
			String sid, String servername, String vip){
		// The role fields go unchanged to RetryRequests.submitOrder.
		RetryRequests.submitOrder(context, rid, rolename, sid, servername, vip);
	}

	/**
	 * 设置用户协议回调.
	 * @param userProtocolListener
	 */
	public void setUserProtocolkListener(IUserProtocol userProtocolListener) {
		// Passing null makes later openPrivacyDailog calls do nothing.
		this.userProtocolListener = userProtocolListener;
	}
	
	/**
	 * 显示付费关怀界面.
	 * @param activity
	 * @param rid
	 * @param rolename
	 * @param sid
	 * @param servername
	 * @param vip
	 * @param pid
	 */
	public void showPayCare(Activity activity,String rid, String rolename,
			String sid, String servername, int vip,String pid){
		
		// Here vip is an int, whereas recordUserRole takes it as a String.
		PayCareActivity.start(activity,rid, rolename, sid, servername, vip,pid);
	}

	/**
	 * 切换账号登录.
	 * @param activity
	 * @param cb
	 * @param fromQuit
	 */
	public void switchLoginAccount(Activity activity, ILoginCallback cb, boolean fromQuit) {
		if (activity != null && cb != null){
			RealNameSwitch.setSingleGame(activity, false);
			// True in the third position distinguishes this from launchLoginActivity.
			LoginActivity.login(activity, false, true, cb, fromQuit);
		}
	}
	
	/**
	 * 切换账号登录.
	 * @param activity
	 * @param isPhoneNumEnabled 是否启用手机登录模式
	 * @param cb
	 * @param fromQuit
	 */
	public void switchLoginAccount(Activity activity, boolean isPhoneNumEnabled, ILoginCallback cb, boolean fromQuit) {
		if (activity != null && cb != null){
			RealNameSwitch.setSingleGame(activity, false);
			LoginActivity.login(activity, isPhoneNumEnabled, true, cb, fromQuit);
		}
	}

	/**
	 * 纯手机号登录.
	 * @param activity
	 * @param cb
	 * @param fromQuit
	 */
	public void switchPhoneModelLogin(Activity activity, ILoginCallback cb, boolean fromQuit) {
		if (activity != null && cb != null){
			RealNameSwitch.setSingleGame(activity, false);
			// Passes true where lauchPhoneModelLogin passes false; it also resets the single-game
			// flag first.
			LoginActivity.login(activity, true, cb, fromQuit);
		}
	}
	/**
	 * The dialog is built with the caller's callback and shown immediately, with no null checks.
	 */
	public void qrcodeLogin(Activity activity,ILoginCallback cb){
		QrCodeLoginDialog loginDlg = new QrCodeLoginDialog(activity,cb);
		loginDlg.show();

	}

	/**
	 * 扫码登录.
	 * @param activity
	 */
	public void qrcodeScanLogin(Activity activity) {
		// On Android 6.0 or later without camera permission, this call only requests the
		// permission with request code 100; the scanner does not open. The result arrives in the
		// activity's onRequestPermissionsResult, and the method must be called again after the
		// permission is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !DeviceHelper.hasPermission(activity,Manifest.permission.CAMERA)) {
			//申请相机权限
			ActivityCompat.requestPermissions(activity, new String[]{
					Manifest.permission.CAMERA,}, 100);
		} else if (com.abc.google.zxing.b.a.a()) {
			// The capture screen starts only when the check above passes.
			Intent intent = new Intent();
			intent.setClass(activity, CaptureActivity.class);
			activity.startActivity(intent);
		} else {
			// Otherwise a short toast is shown and nothing is launched.
			Toast.makeText(activity, "\u8bf7\u6253\u5f00\u6b64\u5e94\u7528\u7684\u6444\u50cf\u5934\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
		}
	}

}
