/*
 * Shows one agreement page in a WebView placed under a close button. The layout is built in code,
 * with no layout resources. showProtocol passes the URL through the intent, and back presses move
 * through the page history before the Activity is closed.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows one agreement page (the url extra) in a WebView, with a close button above it.
 */
public class LYProtocolActivity extends Activity {

	/**
	 * The extra key is public, so callers can build the intent themselves instead of calling
	 * showProtocol.
	 */
	public static final String EXTRA_URL = "ly_protocol_url";

	private WebView webView;

	public static void showProtocol(Activity context, String url) {
		Intent intent = new Intent(context, LYProtocolActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A vertical layout puts the button on top and gives the WebView the space left below it.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The button is sized to its text, and pressing it closes the page whatever the page
		// history holds.
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		// Links inside the agreement stay in this page instead of leaving for a browser.
		webView.setWebViewClient(new WebViewClient());
		// MATCH_PARENT in this vertical layout makes the WebView fill the height left under the
		// button.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the pages opened inside the WebView. Only when it has no
		// history left does back close the Activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
