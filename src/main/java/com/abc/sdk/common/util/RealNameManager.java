/*
 * Coordinates real-name verification through one shared instance. startRealNameActivity and
 * startChargeRealName store the callback in a static field of ManagementCenterActivity and open it
 * on a given view id. activateRealName sends the entered details to ApiClient on a BackgroundTask
 * and reports the outcome through the callback. Only one task is tracked; starting another or
 * calling cancelActivation cancels the current one, which then reports failure from onCancelled.
 */
package com.abc.sdk.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.login.entity.UserRealNameDetail;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.model.UserRealNameDetailWrapper;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.utils.ResUtil;

public class RealNameManager {
	/*实名活化回调*/
	public static interface RealNameCallback {
		void onResult(boolean isSuccess, RealNameInfo realNameInfo);
	}

	private static RealNameManager instance = null;
	
	/**
	 * The request in flight, or null; every completion path clears it, so cancelActivation only
	 * affects a running request.
	 */
	private BackgroundTask<BaseResult> realNameTask = null;
	
	public static RealNameManager getInstance() {
		if (instance == null) {
			instance = new RealNameManager();
		}
		return instance;
	}
	
	public void startRealNameActivity(final Activity activity, final String userName,
			final RealNameCallback callback) {
		
		// A null or blank user name fails at once through the callback, without opening any
		// screen.
		if (userName == null || userName.trim().equals("")) {
			callback.onResult(false, null);
			return;
		}
        
        try{
        	// Set before startActivity so the activity can find the callback when it is created;
        	// if starting fails, the exception is dropped and the callback is never called.
        	ManagementCenterActivity.realNameCallback = callback;
        	Intent intent = new Intent(activity, ManagementCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", ViewIdType.REALNAME_VIEW_ID.getValue());
			activity.startActivity(intent);
        }catch(Exception e){	
        }
	}

	/*请求验证码:实名认证填写手机号*/
	public synchronized void startMobileAuthentication(final BaseActivity activity,
			final String mobile, final Handler handler, final int subCMD) {
		
		// An empty or null number returns silently, and no message reaches the handler.
		if (mobile == null || mobile.length() < 1) {
			return;
		}

		VerifyCodeSender sender = new VerifyCodeSender();
		sender.requestVerifyCode(activity,
				SdkSession.getSessionToken(activity), mobile,
				VerifyCodeSender.VcodeType.MOBILE_AUTHENTUCATION, handler, subCMD);

	}
	

	
	/*实名认证*/
	public synchronized void activateRealName(final BaseActivity activity,final String mobile,final String email,final String fri_tel,final String fri_mail,final RealNameCallback callback){
		// Cancelling only sets the old task's flag; its request still runs, and its onCancelled
		// then calls its own callback with false.
		if(realNameTask != null){
			realNameTask.cancel(true);
		}
		
		realNameTask = new BackgroundTask<BaseResult>(){

			@Override
			protected BaseResult doInBackground() {
				ApiClient client = ApiClient.getInstance(activity);
				
				return client.getRealNameStatus(new UserRealNameDetail(mobile,email,fri_tel,fri_mail));
				
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onPostExecute(BaseResult result) {
				handleResult(result);
			}
			
			@Override
			protected void onCancelled() {
				ResourceHelper2.getString(activity,
						ResUtil.getStringId(activity, "abc_activate_cancel"));
				callback.onResult(false, null);
				realNameTask = null;
			}
			
			// Starts from the network-error text so a null result still shows a message. Code 0
			// means success; otherwise a non-empty server message replaces the default before the
			// toast and the failure callback.
			private void handleResult(BaseResult result) {//处理结果
				String msg = ResourceHelper2.getString(activity,
						ResUtil.getStringId(activity, "abc_netwrok_error"));
				UserRealNameDetailWrapper result1 = (UserRealNameDetailWrapper)result;
				if (result1 != null) {
					if (result1.code == 0) {
						callback.onResult(true,result1.userRealNameDetailResp.getRealNameInfo().realNameInfo);
						realNameTask = null;
						return;
					} else if (result1.message != null&& !result1.message.equals("")) {
						msg = result1.message;
					}
				} 
				ResourceHelper2.showToast(activity, msg);
				callback.onResult(false, null);
				realNameTask = null;
			}
			
		};
		realNameTask.execute();
	}
	
	/**
	 * Cancellation is cooperative: the request is not interrupted, and onCancelled still fires
	 * once doInBackground returns.
	 */
	public void cancelActivation(){
		if(realNameTask != null){
			realNameTask.cancel(true);//取消当前任务
			realNameTask = null;
		}
	}

	public void startChargeRealName(Activity activity, final String userName, final RealNameCallback callback) { // 充值
		if (userName == null || userName.trim().equals("")) {
			callback.onResult(false, null);
			return;
		}
		try {
			ManagementCenterActivity.realNameCallback = callback;
			Intent intent = new Intent(activity, ManagementCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue());
			activity.startActivity(intent);
		}catch(Exception e){
		}
	}

	@Override
	protected void finalize() throws Throwable {//被JVM删除时调用的(垃圾回收器)
		cancelActivation();
		super.finalize();
	}
	
}
