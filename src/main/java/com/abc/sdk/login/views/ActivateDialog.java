/*
 * Shows a modal, non-cancelable dialog where the user types an activation code and submits it to
 * the server. The OK button trims the code, rejects empty input with a toast, and starts at most
 * one background request at a time. The request's result, a cancelled task or the cancel button
 * each report through ActivateListener.onResult. The activateTask field is the shared state: it is
 * non-null while a request is outstanding and is cleared whenever an outcome is reported. On a
 * failure the dialog stays open, so the user can retry.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.entity.Activate;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.utils.ResUtil;

public class ActivateDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Outcome passed to ActivateListener: success after a zero result code, failure for errors or
	 * a cancelled task, and cancel when the user presses the cancel button.
	 */
	public enum ActivateResult{
		ACTIVATE_SUCCESS,	
		ACTIVATE_FAIL,		
		ACTIVATE_CANCEL		
	}
	
	public interface ActivateListener {
		void onResult(ActivateResult result,String message);
	}
	
	/**
	 * Non-null only while a request is in flight; it blocks repeated submits and marks which
	 * task's result is still wanted.
	 */
	private BackgroundTask<BaseResult> activateTask;
	private ActivateListener listener;
	private EditText codeEdit;
	private Button okButton;
	private Button cancelButton;
	private Activity ownerActivity;
	
	public ActivateDialog(final Activity activity, final ActivateListener listener) {
		super(activity, ResUtil.getStyleId(activity, "abc_waiting_dialog"));
		// Transparent window background, so only the inflated layout is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.setCancelable(false);
		this.ownerActivity = activity;
		// Must come before initViews, which calls setContentView; Android rejects
		// requestWindowFeature once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Assigned before initViews so that its error path can report failure through the
		// listener.
		this.listener = listener;
		this.initViews(activity);
	}

	private void activate(final Activity activity, final String code) {
		activateTask = new BackgroundTask() {
			protected BaseResult runRequest() {
				return ApiClient.getInstance(getContext()).doActivateAction(new Activate(code));
			}

			@Override
			protected Object doInBackground() {
				return runRequest();
			}

			// If the cancel button has already cleared activateTask, this task is no longer
			// current and its result is ignored. A null result, or a nonzero code with an empty
			// message, reports the network-error string. A nonzero code with text reports that
			// text. Code 0 dismisses first and then reports success with a null message.
			protected void handleResult(BaseResult result) {
				/**
				 * 判断，网络错误情况
				 */
				if (activateTask != this) {
					return;
				}
				String message = ResourceHelper2.getString(getContext(), ResUtil.getStringId(getContext(), "abc_netwrok_error"));
				if (null != result) {
					if (result.code == 0) {
						dismiss();
						listener.onResult(ActivateResult.ACTIVATE_SUCCESS, null);
						activateTask = null;
						return;
					} else if (result.message != null && !result.message.equals("")) {
						message = result.message;
					}
				}

				listener.onResult(ActivateResult.ACTIVATE_FAIL, message);
				activateTask = null;
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((BaseResult) result);
			}

			/**
			 * 在cancel被调用时回调
			 */
			@Override
			protected void onCancelled() {
				// Runs when the task is cancelled instead of completing; it is reported as
				// ACTIVATE_FAIL, not ACTIVATE_CANCEL.
				String message = ResourceHelper2.getString(getContext(), ResUtil.getStringId(getContext(), "abc_activate_cancel"));
				listener.onResult(ActivateResult.ACTIVATE_FAIL, message);
				activateTask = null;
			};
			
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};
		activateTask.execute();
	}
	
	private void initViews(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		try {
			int value = ResUtil.getLayoutId(context, "abc_activate_dialog_view");
			View containerView = inflater.inflate(value, null);
        	setContentView(containerView);
			
			this.codeEdit = (EditText)containerView.findViewById(ResUtil.getId(context,  "abc_activate_dialog_et"));
			
			this.okButton = (Button)containerView.findViewById(ResUtil.getId(context,  "abc_activate_dialog_view_ok"));
			okButton.setOnClickListener(this);
			this.cancelButton = (Button)containerView.findViewById(ResUtil.getId(context,  "abc_activate_dialog_view_cancel"));
			cancelButton.setOnClickListener(this);
        } catch (Exception ex) {
        	// Any failure while inflating or wiring the layout reports ACTIVATE_FAIL and closes
        	// the dialog.
        	Logger.logErrorText("UI hava a problem");
			listener.onResult(ActivateResult.ACTIVATE_FAIL, "UI hava a problem");
			dismiss();
        }
	}
	
	@Override
	public void onAttachedToWindow() {
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Fixes the width at 280 dp, converted to pixels for this screen, and lets the height
		// follow the content.
		params.width = DisplayUtil.dpToPx(this.getContext(), 280);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		
		super.onAttachedToWindow();
	}

	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == ResUtil.getId(getContext(),"abc_activate_dialog_view_ok"))
		{
			// Ignores OK while a request is outstanding, so a double tap sends only one request.
			if (activateTask != null) {
				return;
			}
			String code = this.codeEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(code)) {
				activate(ownerActivity, code);
			} else {

				String message = ResourceHelper2.getString(getContext(), ResUtil.getStringId(getContext(), "abc_activate_code_err"));
				Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
			}
			
		}
		else if(v.getId() == ResUtil.getId(getContext(), "abc_activate_dialog_view_cancel"))
		{
			String message = ResourceHelper2.getString(getContext(), ResUtil.getStringId(getContext(), "abc_activate_cancel"));
			// Clearing the field before reporting makes a still-running task fail the currency
			// check in handleResult, so its later result is dropped after ACTIVATE_CANCEL.
			activateTask = null;
			listener.onResult(ActivateResult.ACTIVATE_CANCEL, message);
			dismiss();
		}
	}

}
