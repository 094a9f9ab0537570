/*
 * Loads the agreement or privacy URL, chosen by TermsType, into a JavaScript-enabled WebView that
 * serves as the page body, and titles the activity's bar 用户协议 or 隐私政策 to match. The URL is read
 * once from the stored preferences at construction, so a URL saved later needs a new TermsView.
 */
package com.abc.sdk.login.views;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.BaseView;

/**
 * 协议页面: shows the user agreement (URL stored from the server as SdkPreferences.getGameUrl) or
 * the privacy policy (SdkPreferences.getPrivateUrl) in a web view. The host's back key pops it.
 */
public class TermsView extends BaseView {

    public enum TermsType {
        USR_GAME_URL,
        USR_PRIVATE_URL
    }

    private BaseActivity activity;
    private TermsType termsType;
    public WebView webView;

    public TermsView(BaseActivity activity) {
        // Without a type, the user agreement is shown.
        this(activity, TermsType.USR_GAME_URL);
    }

    public TermsView(BaseActivity activity, TermsType type) {
        super(activity);
        this.activity = activity;
        this.termsType = type;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // links inside the agreement stay in this page
        webView.setWebViewClient(new WebViewClient());
        setMainViewAsWebView(webView);
        String url = getUrl();
        // A blank URL leaves the web view empty; any other URL has its surrounding spaces trimmed
        // before loading.
        if (!StringUtil.isBlank(url)) {
            webView.loadUrl(url.trim());
        }
    }

    public String getUrl() {
        // Any other type, including null, gets the game URL.
        if (TermsType.USR_PRIVATE_URL == termsType) {
            return SdkPreferences.getPrivateUrl(activity);
        }
        return SdkPreferences.getGameUrl(activity);
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.setTitleDesc(View.VISIBLE, TermsType.USR_PRIVATE_URL == termsType ? "隐私政策" : "用户协议");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * The page has no buttons of its own, so clicks are ignored.
     */
    @Override
    public void onClick(View v) {
    }
}
