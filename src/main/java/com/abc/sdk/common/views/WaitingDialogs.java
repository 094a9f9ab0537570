/*
 * Static helpers that build a full-size waiting dialog from SDK resources looked up by name, start
 * the waiting animation, show the dialog at once and return it. The two factories differ only in
 * cancellation. The first cannot be cancelled by the user, so the caller must keep the returned
 * dialog and close it through dismissDialog. The second is cancellable and reports the cancel to
 * the listener it is given.
 */
package com.abc.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abc.sdk.utils.ResUtil;

/**
 * 等待对话框
 *
 */
public class WaitingDialogs {

	public static Dialog createWaitingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a root; only the inner layout found next becomes the dialog content.
		View layout_view = inflater.inflate(ResUtil.getLayoutId(context, "abc_waiting_dialog"),null);// 加载以上布局

		LinearLayout layout = (LinearLayout) layout_view.findViewById(ResUtil.getId(context, "abc_waiting_dialog_layout"));// 加载布局
		
		ImageView  imgWaiting=(ImageView) layout_view.findViewById(ResUtil.getId(context, "abc_waiting_img"));
		
		Animation animaition=AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "abc_waiting_anim"));
		// The animation starts before the dialog is shown, so it is already running when the
		// dialog appears.
		imgWaiting.startAnimation(animaition);

		// The theme is resolved by name at runtime, like every other resource used here.
		Dialog has_message_pg_dialog = new Dialog(context,ResUtil.getStyleId(context, "abc_waiting_dialog"));

		has_message_pg_dialog.setContentView( layout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		// 点击其他地方是否可以取消
		has_message_pg_dialog.setCancelable(false);

		// The dialog is shown here, so the caller only needs to hold on to the result.
		has_message_pg_dialog.show();// 显示对话框

		return has_message_pg_dialog;
	}

	public static Dialog createCancelableWaitingDialog(Context context,
			DialogInterface.OnCancelListener cancelListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout_view = inflater.inflate(ResUtil.getLayoutId(context, "abc_waiting_dialog"),null);// 加载以上布局

		LinearLayout layout = (LinearLayout) layout_view.findViewById(ResUtil.getId(context, "abc_waiting_dialog_layout"));// 加载布局
		ImageView  imgWaiting=(ImageView) layout_view.findViewById(ResUtil.getId(context, "abc_waiting_img"));
		
		Animation animaition=AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "abc_waiting_anim"));
		imgWaiting.startAnimation(animaition);

		Dialog has_message_pg_dialog = new Dialog(context,
				ResUtil.getStyleId(context, "abc_waiting_dialog"));

		has_message_pg_dialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		// 点击其他地方是否可以取消
		has_message_pg_dialog.setCancelable(true);
		// Called when the user cancels the dialog, for example with the back key; a programmatic
		// dismiss through dismissDialog does not count as a cancel.
		has_message_pg_dialog.setOnCancelListener(cancelListener);

		has_message_pg_dialog.show();// 显示对话框

		return has_message_pg_dialog;
	}

	/**
	 * Ignores null and dialogs that are not showing, so calling it twice or on a dialog that was
	 * never created does nothing.
	 */
	public static void dismissDialog(Dialog d) {
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
	}

}
