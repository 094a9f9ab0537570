/*
 * Hosts a web page under a title bar with a back button and carries a single result from the page
 * back to the caller's Handler. launch keeps the handler and message code in static fields and
 * puts the URL, title and order details in the Intent. The page reports through the JsAndroid
 * bridge: callPayResult sends its text and closes the page, and closing any other way sends "fail"
 * from onDestroy. sendResult clears the handler after it first sends, so only the first result
 * reaches the caller. http and https links load in place, and other schemes go to the system so
 * another app can open them.
 */
package com.abc.sdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.common.util.Logger;
import com.abc.sdk.utils.ResUtil;

/**
 * Shows a web page (a pay cashier or a service page) under a title bar. When a handler is given, the
 * page's result goes to it once as Message(what, "success" or another text): the page reports it by
 * calling JsAndroid.callPayResult(result); leaving the page without a result reports "fail".
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_FLAG = "flag";
	private static final String EXTRA_ORDERNO = "orderNo";
	private static final String EXTRA_PAYTYPE = "payType";

	/** A Handler can't travel in an Intent, so the one of the latest launch is kept here. */
	private static Handler resultHandler;
	/**
	 * Message code paired with resultHandler; each launch overwrites it.
	 */
	private static int resultWhat;

	private WebView webView;
	private String orderNo;
	private int payType;

	public static void launch(Activity activity, Handler handler, int what, String url, String title) {
		// Without order details: flag 0, no order number, pay type 0.
		launch(activity, handler, what, url, title, 0, null, 0);
	}

	public static void launch(Activity activity, Handler handler, int what, String url, String title, int flag, String orderNo, int payType) {
		// A later launch replaces the handler, so an earlier page still open would report to the
		// new caller.
		resultHandler = handler;
		resultWhat = what;
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_FLAG, flag);
		intent.putExtra(EXTRA_ORDERNO, orderNo);
		intent.putExtra(EXTRA_PAYTYPE, payType);
		activity.startActivity(intent);
	}

	/**
	 * Hands the result to the waiting handler, once.
	 */
	private static synchronized void sendResult(String result) {
		// Synchronized because the JavaScript bridge thread and onDestroy on the UI thread can
		// both call it; once the handler is cleared, a second call does nothing.
		if (resultHandler != null) {
			Message msg = resultHandler.obtainMessage(resultWhat, result);
			resultHandler.sendMessage(msg);
			// Cleared so the "fail" from onDestroy after a real result is dropped.
			resultHandler = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the platform rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "abc_pay_webview_activity"));
		Intent intent = getIntent();
		orderNo = intent.getStringExtra(EXTRA_ORDERNO);
		payType = intent.getIntExtra(EXTRA_PAYTYPE, 0);
		// The flag is only logged; nothing else here reads it.
		Logger.logDebug("pay web page flag=" + intent.getIntExtra(EXTRA_FLAG, 0) + " orderNo=" + orderNo + " payType=" + payType);
		TextView titleView = (TextView) findViewById(ResUtil.getId(this, "abc_pay_webview_title"));
		String title = intent.getStringExtra(EXTRA_TITLE);
		if (title != null) {
			titleView.setText(title);
		}
		ImageView backView = (ImageView) findViewById(ResUtil.getId(this, "abc_pay_webview_back"));
		backView.setOnClickListener(this);
		webView = (WebView) findViewById(ResUtil.getId(this, "abc_pay_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new PayJsInterface(), "JsAndroid");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets web links load inside this WebView.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				// weixin://, alipays:// and the like belong to the pay apps
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.logErrorText("no app for " + url);
				}
				// True either way, so a non-web URL is never loaded in the WebView, even when no
				// app can handle it.
				return true;
			}
		});
		webView.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "abc_pay_webview_back")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only on a real finish: a destroy for a configuration change does not send "fail".
		if (isFinishing()) {
			sendResult("fail");
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private class PayJsInterface {
		@JavascriptInterface
		public void callPayResult(String result) {
			Logger.logDebug("pay web page result " + result + " orderNo=" + orderNo);
			// A null result from the page counts as a failure.
			sendResult(result == null ? "fail" : result);
			finishPage();
		}

		@JavascriptInterface
		public void callExitWeb() {
			// Closes without a result, so onDestroy reports "fail".
			finishPage();
		}

		private void finishPage() {
			// Bridge methods run off the UI thread, so finish is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
