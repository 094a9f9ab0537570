/*
 * Bridges calls from web page script into the app. Most methods wrap their argument in a Message
 * whose what is a JsMessageType value and post it to the supplied Handler, so the handler's owner
 * does the real work on the handler's thread. Exit and the WeChat share callbacks act directly on
 * the BaseActivity instead, and only the two-argument constructor sets it. Each exposed method
 * logs its call first. Receivers tell messages apart by what, then read obj or, for QR-code login,
 * the Bundle data.
 */
package com.abc.sdk.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.login.thirdparty.ABCWeiXinLoginActivity;

/**
 * 供网页调用的js接口，把请求转交给handler或微信分享
 */
public class WebJsInterface {

    private Handler handler;
    private BaseActivity activity;
    
    public WebJsInterface(Handler handler) {
        this.handler = handler;
        // With this constructor activity stays null, so callExitWeb and the share callbacks need
        // the two-argument form.
        this.activity = null;
    }
 
    public WebJsInterface(BaseActivity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
    }

    /**
     *  把实名制结果交给handler
     */
    @JavascriptInterface
    public void callRealNameBack(String idcard){
        Logger.logErrorTextTagged("JS callRealNameBack", "js call back executed");
    	// obtainMessage takes a pooled Message that is already targeted at this handler; this body
    	// does the same as send with REALNAME_RESULT.
    	Message msg = handler.obtainMessage();
        msg.obj = idcard;
        msg.what = JsMessageType.REALNAME_RESULT.getValue();
 
        handler.sendMessage(msg);
    }
    
    /**
     *  把实名认证的资料（JSON a-d）交给handler
     */
    @JavascriptInterface
    public void callRealNameAuthentication(String json){
        Logger.logErrorTextTagged("JS callRealNameAuthentication", "js call back executed");
        send(JsMessageType.REALNAMEAUTHENTICATION, json);
    }

    /**
     *  请求实名认证的手机验证码
     */
    @JavascriptInterface
    public void callVerificationCode(String phone){
        Logger.logErrorTextTagged("JS callVerificationCode", "js call back executed");
        send(JsMessageType.VERKFICATIONCODE, phone);
    }

    /**
     * Shared by the methods that pass a single string: obj carries the value and what carries the
     * type code, so a phone number goes out with what 5.
     */
    private void send(JsMessageType type, String value) {
        Message msg = handler.obtainMessage();
        msg.obj = value;
        msg.what = type.getValue();
        handler.sendMessage(msg);
    }

    /**
     *   请求实名制环境的相关信息
     */
    @JavascriptInterface
    public void callRealNameEnvironment(){
    	Logger.logErrorTextTagged("JS callRealNameEnvironment", "js call back executed");
    	// 获取实名制相关的信息
    	Message msg = handler.obtainMessage();
        // No obj is set, so the receiver only learns that environment information was requested.
        msg.what = JsMessageType.REALNAME_ENVIRONMENT.getValue();
 
        handler.sendMessage(msg);
    }
    
    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void callExitWeb(){
    	Logger.logErrorTextTagged("JS callExitWeb", "js call back executed");
    	// JavascriptInterface methods are invoked off the main thread, so finishing the activity
    	// is posted to its UI thread.
    	activity.runOnUiThread(new Runnable() {

    		@Override
    		public void run() {
    			activity.finish();
    		}
    	});
    }
    
    /**
     * 只记录日志
     */
    @JavascriptInterface
    public void callTapTap(String str){
    	Logger.logErrorTextTagged("JS callTapTap", "js call back executed: " + str);
    }
 
    /**
     * 二维码扫描，然后把账号密码交给handler
     */
    @JavascriptInterface
    public void callback(String account, String password, String clientOS) {
    	Logger.logErrorTagged("JS callback", "js call back executed");
        Message msg = handler.obtainMessage();
        msg.what = JsMessageType.QRCODELOGIN.getValue();
        // The three strings travel in the Message's Bundle under fixed keys rather than in obj, so
        // the receiver must read them back with the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putString("clientOS", clientOS);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    
    /**
     * 微信各种分享
     */
    @JavascriptInterface
    public void callback(String shareTitle,String shareContent, String shareImage, String shareUrl, int shareTo) {
    	Logger.logErrorTextTagged("JS callback", "js call back executed");
    	// Only 0 and 1 are forwarded, each passing the same number on as the share target; any
    	// other shareTo does nothing.
    	if(shareTo == 0){ // 微信好友、微信朋友圈
    		ABCWeiXinLoginActivity.share(activity, shareTitle, shareContent, shareImage, shareUrl, 0);
    	}else if(shareTo == 1){
    		ABCWeiXinLoginActivity.share(activity, shareTitle, shareContent, shareImage, shareUrl, 1);
    	}
    }

    /**
     * 微信各种分享，带回调参数
     */
    @JavascriptInterface
    public void callback(String shareTitle,String shareContent, String shareImage, String shareUrl, int shareTo, String callBack) {
    	Logger.logErrorTextTagged("JS callback", "js call back executed");
    	if(shareTo == 0){ // 微信好友、微信朋友圈
    		// Routes the same way as the five-argument overload, with callBack passed through to
    		// the share call.
    		ABCWeiXinLoginActivity.share(activity, shareTitle , shareContent, shareImage, shareUrl, 0, callBack);
    	}else if(shareTo == 1){
    		ABCWeiXinLoginActivity.share(activity, shareTitle, shareContent, shareImage, shareUrl, 1, callBack);
    	}
    }

    @JavascriptInterface
    public void shareWechat(String shareTitle, String shareContent, String shareImage,
    		String shareUrl, int shareTo, String callBack){
    	Logger.logErrorTextTagged("JS callback", "js call back executed");
    	// Alias for the six-argument callback under another name; the call is logged once here and
    	// again inside callback.
    	callback(shareTitle, shareContent, shareImage, shareUrl, shareTo, callBack);
    }
    
    /**
     * 打开账号管理界面
     */
    @JavascriptInterface
    public void callOpenAccountMannageView(){
    	Logger.logErrorTextTagged("JS", "callOpenAccountMannageView js call back executed: ");
    	Logger.logErrorTextTagged("JS callRealNameEnvironment", "js call back executed");
    	Message msg = handler.obtainMessage();
        msg.what = JsMessageType.OPENACCOUNTMANNAGEVIEW.getValue();
 
        handler.sendMessage(msg);
    }

    /**
     * Handlers switch on these integer codes, so each value must stay unique and agree with the
     * receiver; DEFAULT(0) is sent by no method here.
     */
    public enum JsMessageType {
        DEFAULT(0), // 默认
        QRCODELOGIN(1), // 二维码登录
        REALNAME_ENVIRONMENT(2), // 实名认证环境
        REALNAME_RESULT(3), // 实名制结果
        OPENACCOUNTMANNAGEVIEW(4), // 账号管理
        VERKFICATIONCODE(5), // 验证码
        REALNAMEAUTHENTICATION(6); // 实名认证
        
        int value;

        JsMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
