package com.abc.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.sdk.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens an H5 pay link (WeChat H5 pay) in a WebView that is never shown: the page is loaded with the
 * merchant's Referer, and the app link it leads to (weixin://...) is handed to the app that owns it.
 * Only a failure is reported to the handler, as Message(what, "fail"); the pay result itself is
 * queried by the caller.
 */
public class WebPayHelper {
	private Activity activity;
	private boolean jsEnabled;
	private int channel;
	private String referer;
	private WebView webView;
	private Handler handler;
	private int what;

	public WebPayHelper(Activity activity, boolean jsEnabled, int channel, String referer) {
		this.activity = activity;
		this.jsEnabled = jsEnabled;
		this.channel = channel;
		this.referer = referer;
	}

	/**
	 * Call on the main thread: a WebView must be created and used on the UI thread. Each call
	 * builds a new WebView that is never attached to a layout.
	 */
	public void loadPayUrlWithJs(String url, Handler handler, int what) {
		this.handler = handler;
		this.what = what;
		Logger.logDebug("H5 pay channel " + channel + " url " + url);
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(jsEnabled);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Web links are loaded again through loadUrl so that the Referer header goes with
				// each one; returning true stops the WebView's own load.
				if (link.startsWith("http://") || link.startsWith("https://")) {
					view.loadUrl(link, refererHeader());
					return true;
				}
				openApp(link);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.logErrorText("H5 pay page error " + errorCode + " " + description);
				sendFail();
			}
		});
		// A link that is already an app link skips the WebView entirely.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			webView.loadUrl(url, refererHeader());
		} else {
			openApp(url);
		}
	}

	private Map<String, String> refererHeader() {
		Map<String, String> headers = new HashMap<String, String>();
		// No Referer header is sent when referer is null or empty.
		if (referer != null && referer.length() > 0) {
			headers.put("Referer", referer);
		}
		return headers;
	}

	private void openApp(String link) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logErrorText("no app for " + link);
			sendFail();
		}
	}

	private void sendFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, "fail");
			handler.sendMessage(msg);
			// Cleared after the first message, so a load sends the caller at most one "fail".
			handler = null;
		}
	}
}
