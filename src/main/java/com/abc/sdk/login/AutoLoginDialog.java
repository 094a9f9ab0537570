/*
 * Builds a countdown dialog from a layout, style and background that are looked up by name at
 * runtime through ResUtil. The seconds label and cancel button are exposed as public fields, and
 * callers drive the countdown by calling setSeconds. Both the cancel button and any other
 * cancel(), such as the back key while the dialog is cancelable, reach the one cancel listener,
 * which sets LoginView.sIsShowing to true.
 */
package com.abc.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.utils.ResUtil;

/**
 * 自动登录对话框，显示倒计时秒数，可取消
 */
public class AutoLoginDialog extends Dialog{
	
	public View contentView;
	public TextView secondsText;
	public Button cancelButton;

	public AutoLoginDialog(Context context) {
		super(context, ResUtil.getStyleId(context, "abc_download_dialog"));
		
		contentView = LayoutInflater.from(context).inflate(
				ResUtil.getLayoutId(context, "abc_auto_login_dialog"), null);
		
		contentView.setBackgroundResource(ResUtil.getDrawableId(context, "abc_pay_dailog_shape"));
		this.setContentView(contentView);
		
		// findViewById only finds views once setContentView has attached contentView, so these
		// lookups must stay after it.
		secondsText = (TextView) findViewById(ResUtil.getId(context, "abc_autologin_seconds_tv"));
		cancelButton = (Button) findViewById(ResUtil.getId(context, "abc_autologin_cancel_btn"));
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AutoLoginDialog.this.cancel();
			}
		});
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {// 对话框取消时设置标志
				LoginView.sIsShowing = true;
			}
		});
		
	}

	/**
	 * The int becomes its decimal text by string concatenation, so 5 is shown as "5".
	 */
	public void setSeconds(int seconds){
		secondsText.setText(seconds+"");
	}
}
