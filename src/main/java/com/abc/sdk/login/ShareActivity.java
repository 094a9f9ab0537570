/*
 * Fetches share content from the server through a background task while a cancelable waiting
 * dialog is shown. onCreate sets no layout, so the popup is built only when the reply carries code
 * 0; any other outcome shows a toast and finishes the activity. The parsed ShareResponse is kept
 * in shareInfo and read by the WeChat and QQ click paths, which can only be reached after a
 * successful load. QQ results come back through onActivityResult into qqListener. The cancelled
 * flag, set when the waiting dialog is cancelled, stops a late result from touching the screen.
 */
package com.abc.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.ShareResponse;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.thirdparty.ABCWeiXinLoginActivity;
import com.abc.sdk.login.thirdparty.QQLoginView;
import com.abc.sdk.utils.ResUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享页面的Activity，提供微信和QQ分享
 */
public class ShareActivity extends Activity implements View.OnClickListener{

	private LinearLayout shareLayout;
	private ImageView weixinButton;
	private ImageView qqButton;
	private TextView cancelButton;
	private LoadShareTask loadTask;
	private ShareResponse shareInfo;
    private Context context;
    public Dialog progressDialog;
    /**
     * Written by the waiting dialog's cancel listener and read in handleResult; once true, a
     * finished request neither builds the popup nor shows a toast.
     */
    private boolean cancelled = false; // 是否取消

    /**
     * 弹出窗的初始化
     */
    private void initViews(){
    	setContentView(ResUtil.getLayoutId(this, "abc_share_popwindow"));
    	// Widens the window to full screen width while its height follows the content.
    	this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	shareLayout = (LinearLayout) findViewById(ResUtil.getId(this, "share_ll"));
    	weixinButton = (ImageView) findViewById(ResUtil.getId(this, "abc_share_weixin"));
    	qqButton = (ImageView) findViewById(ResUtil.getId(this, "abc_share_qq"));
    	cancelButton = (TextView) findViewById(ResUtil.getId(this, "abc_share_cancle"));
    	weixinButton.setOnClickListener(this);
    	qqButton.setOnClickListener(this);
    	cancelButton.setOnClickListener(this);
    	// This id matches no branch in onClick, so the click does nothing, but consuming it keeps
    	// taps inside the popup from falling through to onTouchEvent, which would finish the
    	// activity.
    	shareLayout.setOnClickListener(this); // 使得分享对话框具有响应
    }
    


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == 10104) { // QQ空间分享的请求码
    		// Hands the result to the Tencent SDK, which reports the outcome through qqListener;
    		// results with any other request code are ignored.
    		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    	}
    }

    /**
     * qq分享回调
     */
	IUiListener qqListener = new IUiListener(){

		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, ResUtil.getStringId(ShareActivity.this, "abc_weixin_share_fail"), Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(ShareActivity.this, ResUtil.getStringId(ShareActivity.this, "abc_weixin_share_success"), Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(ShareActivity.this, ResUtil.getStringId(ShareActivity.this, "abc_weixin_share_fail"), Toast.LENGTH_SHORT).show();
			finish();
		}
		
	};


	/**
	 * 微信分享，qq分享，取消
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResUtil.getId(this, "abc_share_weixin")){
			// shareInfo is set before initViews attaches this listener, so it is non-null here;
			// the final 1 is passed through as the share target.
			ABCWeiXinLoginActivity.share(this, shareInfo.getShareTitle(), shareInfo.getShareContent(),
					shareInfo.getShareImage(), shareInfo.getShareUrl(), 1);
			
		}else if(id == ResUtil.getId(this, "abc_share_qq")){
			// onClick already runs on the UI thread, so runOnUiThread executes the runnable at
			// once rather than queueing it.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					QQLoginView.shareToQzone(ShareActivity.this, shareInfo.getShareTitle(), shareInfo.getShareContent(),
							shareInfo.getShareImage(), shareInfo.getShareUrl(), qqListener);
				}
			});
		}else if(id == ResUtil.getId(this, "abc_share_cancle")){
			this.finish();
		}
	}


	/**
	 * 获取分享内容数据，开启任务
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Created before the task starts so handleResult always has a dialog to dismiss.
		// Cancelling it marks the activity cancelled, cancels the task with interruption allowed
		// and then backs out of the activity.
		progressDialog = WaitingDialogs.createCancelableWaitingDialog(context, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				cancelled = true;  // 设定值，使得得到的数据无法执行界面更新
				loadTask.cancel(true);
				ShareActivity.this.onBackPressed(); 
				
			}
		});
		loadTask = new LoadShareTask();
		loadTask.execute(); // 创建一个task
	}
	
	class LoadShareTask extends BackgroundTask {

		@Override
		protected Object doInBackground() {
			return requestShareInfo();
		}

		/**
		 * 任务取消
		 */
		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected void onPostExecute(Object result) {
			
			// The cast holds because doInBackground only returns the String from requestShareInfo.
			handleResult((String)result);
			
		}
		
		/**
		 * 请求分享的内容数据
		 */
		protected String requestShareInfo(){
			Logger.logDebug("获取分享内容");
			ApiClient apiClient = ApiClient.getInstance(context);
        	String str = apiClient.getShareContent(); // 获取分享内容
			return str;
		}
		
		/**
		 * Example: a reply with code 0 is parsed a second time as ShareResponse and the popup is
		 * built. Code 3 with message "busy" toasts "busy" and finishes. A blank reply, or one that
		 * yields no BaseResult, toasts the default failure text and finishes.
		 */
		protected void handleResult(String jsonResult){
        	// Dismissed before the cancelled check so the dialog closes even when the result is
        	// dropped.
        	WaitingDialogs.dismissDialog(progressDialog); // 取消对话框
        	if(!cancelled){  // 未取消时才更新界面
                StringBuffer mregtip = new StringBuffer(context
                        .getResources().getString(ResUtil.getStringId(context, "abc_weixin_share_fail"))); // 失败
                if(!StringUtil.isBlank(jsonResult)){ // 返回数据存在
                	BaseResult mDataBean = JsonParser.parseObject(BaseResult.class, jsonResult);
                	if(mDataBean != null && mDataBean.code == 0){ // 返回数据正常
                		shareInfo = (ShareResponse) JsonParser.parseObject(
                                ShareResponse.class, jsonResult);
                		initViews(); // 初始化分享界面
                        return; 
                	}else if(mDataBean != null && mDataBean.code != 0){ // code返回错误
                		if(mDataBean.message != null && mDataBean.message.length() != 0){ // 提示不为null且长度不为0
                			mregtip.delete(0, mregtip.length());
                			mregtip.append(mDataBean.message);
                		}
                	}
                }
                Toast.makeText(context, mregtip, Toast.LENGTH_SHORT).show(); // 否则出现分享失败的提示
                ShareActivity.this.finish(); // 不弹出界面
        	}
		}
		
		@Override
		public Activity getOwnerActivity() {
			return ShareActivity.this;
		}
		
	}

	/**
	 * 触屏关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumed, such as one outside the popup content, closes the
		// activity; returning true marks the event as handled.
		finish();
		return true;
	}


}
