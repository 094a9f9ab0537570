/*
 * Shows a fixed-size dialog that loads a login web page and completes the login from credentials
 * the page sends back. Construction inflates the layout with a waiting spinner, then checks the
 * network and runs app initialization. On success it loads the stored alternate download URL, and
 * the web view replaces the spinner once the page finishes. The page's script sends messages
 * through the WebJsAndroid bridge to jsHandler on the main thread, which checks the page origin
 * and starts a credential login. The loginSucceeded flag decides whether dismissing reports
 * failure to the static callback.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.abc.sdk.AppInitializer;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.WebJsInterface;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.utils.ResUtil;

import java.util.HashMap;

public class QrCodeLoginDialog extends Dialog {
	/**
	 * Static, so all instances share it and each new dialog overwrites it; the dismiss listener
	 * reads it from here.
	 */
	private static ILoginCallback callback = null;
	private Activity activity;
	private WebView webView;
	private BackgroundTask<BaseResult> loginTask;
	/**
	 * Client OS tag stamped onto the login result; it stays "1" unless the page supplies another
	 * value.
	 */
	private String clientOs = "1";
	/**
	 * Set only after a successful login and before dismiss, so the dismiss listener does not also
	 * report LOGIN_FAIL.
	 */
	private boolean loginSucceeded = false;
	private ImageView qrImage;
	public QrCodeLoginDialog(final Activity activity, final ILoginCallback callback) {
		super(activity, ResUtil.getStyleId(activity, "abc_qrcode_login_dialog"));
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.activity = activity;
		this.callback = callback;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initWebView(activity);
		checkNetworkAndLoad();
		
		// Any dismissal cancels a pending AppInitializer run and, unless login succeeded, reports
		// -1 with LOGIN_FAIL.
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				AppInitializer.getInstance().cancel();
				if(!loginSucceeded){
					QrCodeLoginDialog.callback.callback(-1, "LOGIN_FAIL", null);
				}
			}			 
		});
	}
	private void initWebView(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);		
		try {
			int value = ResUtil.getLayoutId(context, "abc_qrcode_login_dialog");
			View containerView = inflater.inflate(value, null);
        	setContentView(containerView);
        	
        	loginSucceeded = false;
        	
        	// Animated waiting image, shown until the page finishes loading.
        	qrImage = (ImageView) containerView.findViewById(ResUtil.getId(context, "abc_waiting_img"));
    		Animation animation = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "abc_waiting_anim"));
    		qrImage.startAnimation(animation); 
        	
        	webView = (WebView) containerView.findViewById(ResUtil.getId(context, "abc_qrcode_login_webview"));
        	// Hidden until onPageFinished, so a half-loaded page is never shown.
        	webView.setVisibility(View.GONE);
            // Caching and web storage are turned off, so each opening fetches the page fresh.
            webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDomStorageEnabled(false);
            // JavaScript is required because the page reports credentials through the WebJsAndroid
            // bridge registered below.
            webView.getSettings().setJavaScriptEnabled(true); 
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            
    		webView.addJavascriptInterface(new WebJsInterface(jsHandler), "WebJsAndroid");
            webView.setWebViewClient(new WebViewClient() {
            	public void onPageFinished(WebView view, String url) {
            		super.onPageFinished(view, url);
            		webView.setVisibility(View.VISIBLE);
            		qrImage.setVisibility(View.GONE);
            	}
            	public void onPageStarted(WebView view, String url, Bitmap favicon) {
            		super.onPageStarted(view, url, favicon);
            	}
            	
            	// Keeps every navigation inside this web view by loading it here and returning
            	// true, instead of letting the system hand the URL to another app.
            	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            		view.loadUrl(url, new HashMap<String, String>());
            		return true;
            	}
        	});
        } catch (Exception ex) {
        	Logger.logErrorText("UI hava a problem");
			dismiss();
        }
	}
	public void checkNetworkAndLoad() {
		// With no connection, it shows a toast and posts dismiss to the main looper, so the dialog
		// closes on a later main-thread turn and not within this call.
		if(!NetworkUtil.isConnected(activity.getBaseContext())) {
            showToast(ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
            	@Override
            	public void run() {
            		dismiss();
            	}
            });
        } else {
        	AppInitializer.getInstance().initInternal(activity, true, false, true, new AppInitializer.InitCallback() {
        		public void onResult(boolean success, String message, String callbackUrl, String type) {
        			// Proceeds only if initialization succeeded and was not cancelled in the
        			// meantime. A missing or empty download URL closes the dialog silently, while
        			// a failure shows its message when that message has text.
        			if(success && !AppInitializer.getInstance().isCancelled()) {
                		String downloadUrl = SdkPreferences.getDownloadUrlAlt(activity.getBaseContext());
                		if(null == downloadUrl || downloadUrl.length() == 0) {
                			dismiss();
                		} else {
                			webView.loadUrl(downloadUrl);
                		}
                	} else {
                		if(null != message && !"".equals(message)) showToast(message);
                		dismiss();
                	}
        		}
        	});
        }
	}
	
	/**
	 * Logs in with the credentials the page supplied. On success it stamps clientOs onto the
	 * result and reports code 0 before dismissing. On failure it shows the message and dismisses,
	 * and the dismiss listener then reports LOGIN_FAIL.
	 */
	public void loginWithQrCode(int loginType, String account, String password) {
		
		LoginController.loginWithCredentials(activity, true, loginType, new LoginController.LoginCallback() {
			public void call(LoginResult rsp, int mEnhanceStatues, boolean success, String message) {
				if(success){
					rsp.clientOS = clientOs;
					if (null != callback) {
						SdkSettings.isDebugMode = true;
						callback.callback(0, "SUCCEEDED", rsp);
					}
					loginSucceeded = true;
					dismiss();
                } else {
                    showToast(message);
                    dismiss();
                }
			}
		}, account, password);
	}
	/**
	 * Handles only QRCODELOGIN messages, and only while the web view still shows a page from the
	 * expected origin; anything else is logged or ignored.
	 */
	private Handler jsHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == WebJsInterface.JsMessageType.QRCODELOGIN.getValue()) {
				if (webView == null || !isLoginPageOrigin(webView.getUrl())) {
					Logger.logErrorText("QR code login from unexpected page");
					return;
				}
				String userName = msg.getData().getString("account");
				String pwd = msg.getData().getString("password");
				clientOs = msg.getData().getString("clientOS");
				// 14 = login type passed for QR code login
				loginWithQrCode(14, userName, pwd);
			}
			}
	};

	/**
	 * Compares scheme and host case-insensitively and port exactly. Uri.getPort returns -1 when no
	 * port is written, so a URL with an explicit default port does not match one without it. A
	 * null url or an empty base returns false.
	 */
	private boolean isLoginPageOrigin(String url) {
		String base = SdkPreferences.getDownloadUrlAlt(activity.getBaseContext());
		if (url == null || base == null || base.length() == 0) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri expected = Uri.parse(base);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(expected.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(expected.getHost())
				&& page.getPort() == expected.getPort();
	}
	
	
	/**
	 * Posts the toast through runOnUiThread, so callers on any thread can use it.
	 */
	public void showToast(String message) {
		final String msg = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void dismiss() {
		// The web view is destroyed before the dialog closes, so it cannot be reused after this
		// call.
		webView.clearHistory();
		webView.destroy();
		
		super.dismiss();
	}
	@Override
	public void onAttachedToWindow() {
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Sets a fixed window of 320 by 460 dp, converted to pixels for the current density.
		params.width = DisplayUtil.dpToPx(this.getContext(), 320);
		params.height = DisplayUtil.dpToPx(this.getContext(), 460);
		win.setAttributes(params);
		
		super.onAttachedToWindow();
	}
}
