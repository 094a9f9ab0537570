/*
 * Adapts LYSDK's user calls to the CSSuperSDKSDK singleton. The constructor initializes the
 * singleton with the current activity and LYSDK's SDK params, and each supported method forwards
 * to the matching singleton method.
 */
package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.utils.Arrays;

/**
 * 
 * 接入SDK 接口
 *
 */
@SuppressWarnings("All")
public class CSSuperSDKUser extends LYUserAdapter {
	 /**
	  * The names isSupportMethod checks against; they match the methods overridden below.
	  */
	 private String[] supportedMethods = {"login", "exit", "submitExtraData","logout","switchLogin","realNameRegister","queryAntiAddiction"};
	private Activity context;
	/**
	 * Creating the adapter runs initSDK, so the singleton's context and settings are in place
	 * before any forwarded login.
	 */
	public CSSuperSDKUser(Activity currentActivity)    {
		context = currentActivity;
        CSSuperSDKSDK.getInstance().initSDK(currentActivity,
                        LYSDK.getInstance().getSDKParams());
	}


	
	@Override
	public boolean isSupportMethod(String paramString) {
		return Arrays.contain(this.supportedMethods, paramString);
	}
	
	/**
	 * 登陆方法
	 *
	 */
	@Override
	public void login() {
		// login and exit pass the activity given to the constructor, while switchLogin and logout
		// let the singleton fetch LYSDK's current activity.
		CSSuperSDKSDK.getInstance().login(this.context);
	}

	/**
	 * 退出方法
	 *
	 */
	@Override
	public void exit() {
		//处理退出的操作
		CSSuperSDKSDK.getInstance().exit(this.context);
	}

	/**
	 * 上报角色信息方法
	 *
	 */
	@Override
	public void submitExtraData(UserExtraData paramUserExtraData) {
		
		CSSuperSDKSDK.getInstance().submitExtraData(paramUserExtraData);
	}


	/**
	 * 切换用户
	 */
	@Override
	 public void switchLogin(){
		
		CSSuperSDKSDK.getInstance().switchLogin();
	 }

	/**
	 * 登出方法 登出游戏，在点击CP登出时候调用
	 */

	@Override
	 public void logout(){
		CSSuperSDKSDK.getInstance().logout();
	 }
	
	
	/**
	 * 调用实名认证接口。
	 * 渠道SDK通过onRealNameRegister回调告知实名注册情况
	 */
	 @Override
	 public void realNameRegister(){
		 CSSuperSDKSDK.getInstance().realNameRegister();
	 }
	 
	 /**
		 * 调用防沉迷查询接口。
		 * 游戏接入防沉迷查询接口的时候，当游戏内部查询防沉迷信息时，请调用此接口。
		 * 渠道SDK通过onRealNameResult回调告知实名信息
		 */
	 @Override
	 public void queryAntiAddiction(){
		 CSSuperSDKSDK.getInstance().queryAntiAddiction();
	 }
}
