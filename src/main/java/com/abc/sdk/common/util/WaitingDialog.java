/*
 * A modal two-button dialog that reports which button was pressed through a ResultCallback. It
 * does not dismiss itself, so the callback has to.
 */
package com.abc.sdk.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.abc.sdk.utils.ResUtil;

/**
 * 带有取消和连接两个按钮的等待对话框
 *
 */
public class WaitingDialog extends Dialog implements View.OnClickListener {
	
	// 私有字段
	private LayoutInflater inflater;
	private Button confirmButton, cancelButton;
	private ResultCallback callback = null;
	// 结果回调
	public interface ResultCallback {
		void onResult(boolean ok);
	}

	// 构造函数
	public WaitingDialog(Context context, ResultCallback cb) {
		super(context, ResUtil.getStyleId(context, "abc_waiting_dialog"));
		callback = cb;
		// Must run before initViews calls setContentView, since window features cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Neither the back key nor an outside tap closes the dialog, so the buttons are the only
		// way out.
		this.setCancelable(false);
		inflater = LayoutInflater.from(getContext());
		initViews();
	}

	private void initViews() {
		try {
			View rootView =  inflater.inflate(ResUtil.getLayoutId(getContext(), "abc_alertdialog_view"),null);
			setContentView(rootView);
			cancelButton = (Button) rootView.findViewById(ResUtil.getId(getContext(), "btn_cancel"));
			cancelButton.setOnClickListener(this);
			confirmButton = (Button) rootView.findViewById(ResUtil.getId(getContext(), "btn_connect"));
			confirmButton.setOnClickListener(this);
		} catch (Exception e) {
			Logger.logErrorText("UI hava a problem");
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by resource ids looked up by name: btn_cancel reports true and
		// btn_connect reports false.
		if (ResUtil.getId(getContext(), "btn_cancel") == v.getId()) {
			callback.onResult(true);
		} else if (ResUtil.getId(getContext(), "btn_connect") == v.getId()) {
			callback.onResult(false);
		}
	}

}
