/*
 * A modal confirm/cancel dialog that reports the user's choice as an Outcome through
 * ResultCallback and then dismisses itself. The constructor prepares the window and builds the
 * views. If inflating the layout or finding the buttons throws, the callback receives CANCEL with
 * a message and the dialog is dismissed. The back key and outside touches cannot close it, so one
 * of the two buttons is the only way out.
 */
package com.abc.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.abc.sdk.common.util.Logger;
import com.abc.sdk.utils.ResUtil;

/**
 * 自定义对话框
 */
public class WarningDialog extends Dialog implements View.OnClickListener {

	private Button okButton, cancelButton;

	private Activity activity;
	/**
	 * Called without null checks, so it must be non-null.
	 */
	private ResultCallback callback;

	/**
	 * 
	 * @param activity 所属的Activity
	 * @param callback 按钮点击结果回调
	 */
	public WarningDialog(Activity activity, ResultCallback callback) {
		super(activity);
		// 设置背景透明化，不然会在Dialog后面多余一个层Layout
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Must come before setContentView, which initViews calls later in this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//设置不能通过返回键和点击空白处取消对话框
		this.setCancelable(false);

		this.activity = activity;
		this.callback = callback;

		// A layout failure here calls the callback before the constructor returns.
		initViews(activity);
	}

	// 初始化控件要显示的数据
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			View contentView = inflater.inflate(ResUtil.getLayoutId(context, "abc_warning_dialog_view"),null);
			this.setContentView(contentView);// 设置View到对话框
			okButton = (Button) contentView.findViewById(ResUtil.getId(context, "abc_warn_dialog_view_ok"));
			okButton.setOnClickListener(this);
			cancelButton = (Button) contentView.findViewById(ResUtil.getId(context, "abc_warn_dialog_view_cancel"));
			cancelButton.setOnClickListener(this);
		} catch (Exception e) {
			Logger.logErrorText("UI hava a problem");
			callback.onResult(Outcome.CANCEL, "UI hava a problem");
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Button ids are resolved by name on every click; clicks from any other view are ignored.
		if (v.getId() == ResUtil.getId(getContext(), "abc_warn_dialog_view_ok")) {
			// 确定按钮
			callback.onResult(Outcome.SUCCESS, null);
			// The callback runs before the dialog is dismissed.
			this.dismiss();
		} else if (v.getId() == ResUtil.getId(getContext(), "abc_warn_dialog_view_cancel")) {
			// 取消按钮
			callback.onResult(Outcome.CANCEL, null);
			this.dismiss();
		}
	}
	
	public interface ResultCallback{
		void onResult(Outcome outCome, String message);
		
	}
	
	/**
	 * SUCCESS means the OK button; CANCEL means the cancel button or a failure while building the
	 * UI.
	 */
	public static enum Outcome{
		SUCCESS, CANCEL;
		
	}

}
