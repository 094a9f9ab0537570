/*
 * Shows a one-time agreement dialog and stores acceptance in SharedPreferences so that later calls
 * skip it. showDialog is the entry point. It calls the listener at once when LYSDK reports that no
 * agreement is needed, when acceptance was already stored outside check mode, or when either
 * configured link is empty; otherwise it builds the dialog and calls doShow. What appears on
 * screen is the inner AlertDialog, not this Dialog, so dismiss is overridden to close it.
 * Declining shows a tip and ends the process three seconds later.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.utils.ResourceHelper;

import java.util.Map;

/**
 * @Description: 权限申请确认框
 * 
 */
public class LYProtocolDialog extends Dialog {

	private String protocolUrl;
	private String userUrl;
	/**
	 * Must be set before doShow, because doShow reads it once to choose which buttons to show.
	 */
	private boolean isCheck = false;
	private Activity context;
	/**
	 * This inner dialog is the one actually shown; it cannot be cancelled by back or by an outside
	 * touch, so only the buttons close it.
	 */
	private AlertDialog ad;
	private IProtocolListener listener;//协议接口	
	
	public LYProtocolDialog(Activity context, String protocolUrl, String userUrl, int theme) {

		super(context, theme);
		this.context = context;
		this.protocolUrl = protocolUrl;
		this.userUrl = userUrl;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

	}
	
	private void doShow() {

		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		// The layout is set after show(), once the window exists; the views are looked up from
		// that window by resource name.
		window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.ly_protocol_confirm_layout"));
		Button btnCancel = (Button) ResourceHelper.getViewByWindow(window, "R.id.ly_protocol_cancel");
		Button btnOK = (Button) ResourceHelper.getViewByWindow(window, "R.id.ly_protocol_ok");
		Button btnClose = (Button) ResourceHelper.getViewByWindow(window, "R.id.ly_close");
		TextView tiptv = (TextView) ResourceHelper.getViewByWindow(window, "R.id.ly_tip");
		TextView regtv = (TextView) ResourceHelper.getViewByWindow(window, "R.id.ly_reg_txt");
		TextView privatetv = (TextView) ResourceHelper.getViewByWindow(window, "R.id.ly_private_agreement_protocal");

		// In check mode only the close button stays visible, so the links can be read without
		// accepting or declining.
		if (isCheck) {
			btnOK.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
			tiptv.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dismiss();
				//提示并退出游戏
				ResourceHelper.showTip(context, "R.string.ly_permission_exit_tip");
				exitGame();
			}
		});
		
		// Closing neither saves acceptance nor calls the listener.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dismiss();
				// commit writes synchronously, so a later getIsProtocol call in the same run
				// already sees true.
				saveIsProtocol(true);
				if (listener != null) {
					listener.onAgreed();
				}
			}
		});
		
		regtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				LYProtocolActivity.showProtocol(context, protocolUrl);
			}
		});
		
		privatetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				LYProtocolActivity.showProtocol(context, userUrl);
			}
		});
	}
	
	private void exitGame() {
		
		// Posted on the main looper after 3000 ms; it finishes the activity and then ends the
		// process.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				try {
					context.finish();
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 3000);
	}
	
	/**
	 * 给外部调用
	 * @param context
	 * @param isCheck 是否是审核环境
	 * @param listener 返回协议接口
	 */
	public static void showDialog(Activity context, boolean isCheck, IProtocolListener listener) {

		// 不需要权限协议
		if (!LYSDK.getInstance().getIsProtocol()) {
			if (listener != null) {
				listener.onAgreed();
			}
			return;
		}
		
		// 如果不是审核环境，并且已经同意过了，则直接走回调
		if (!isCheck && getIsProtocol(context) && listener != null) {
			listener.onAgreed();
			return;
		}
		
		SDKParams sdkparams = doSDKParams(context);
		String protocolUrl = sdkparams.getString("LY_PROTOCOL_URL");
		String userUrl = sdkparams.getString("LY_USER_URL");
		// 如果没有配置协议链接，则也直接走回调
		if (protocolUrl == null || protocolUrl.length() == 0) {
			if (listener != null) {
				listener.onAgreed();
			}
			return;
		}
		// 如果没有配置协议链接，则也直接走回调
		if (userUrl == null || userUrl.length() == 0) {
			if (listener != null)
			listener.onAgreed();
			return;
		}
		// 正版显示协议
		LYProtocolDialog csrd = new LYProtocolDialog(context, protocolUrl, userUrl, ResourceHelper.getIdentifier(context, "R.style.ly_permission_dialog"));
		csrd.context = context;
		csrd.isCheck = isCheck;
		// The listener is read only when OK is clicked, so setting it after construction is
		// enough.
		csrd.listener = listener;
		csrd.doShow();
	}
	
	/** 关闭对话框 */
	@Override
	public void dismiss() {
		
		// Swallows exceptions from closing, for example when the window is already gone.
		if (null != ad) {
			
			try {
				ad.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveIsProtocol(boolean isProtocol) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		editor.putBoolean("protocolstate", isProtocol); 
		editor.commit();
	}
	
	public static boolean getIsProtocol(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE);
		// Defaults to false, so a first run or cleared app data shows the dialog again.
		boolean isProtocol = sharedPreferences.getBoolean("protocolstate", false);
		return isProtocol;
	}
	
	public static SDKParams doSDKParams(Context context) {
		
		Map<String, String> configs = SDKTools.getAssetPropConfig(context, "ly_protocol_config.properties");
		SDKParams sdkparams = new SDKParams(configs);
		return sdkparams;
	}
}
