/*
 * Hosts a WebView inside an SDK activity and configures it according to the child view id passed
 * to the constructor, loading the given URL only if the network is connected at construction. Page
 * callbacks, the JavaScript bridge registered as "JsAndroid" and a main-looper Handler work
 * together: bridge messages are routed by type to setup injection, realname result handling,
 * account-management navigation or mobile verification. A realname result can start a background
 * status check that reports through the host activity's callback and then finishes the activity.
 * File picks started by the page complete when the host forwards its activity result to
 * handleActivityResult, and the attach, visibility and detach hooks adjust the host's bars,
 * orientation and theme before the WebView is torn down.
 */
package com.abc.sdk.login.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.RealNameManager;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.login.WebJsInterface;
import com.abc.sdk.login.WebJsInterface.JsMessageType;
import com.abc.sdk.login.entity.CheckUserStatus;
import com.abc.sdk.login.model.CheckUserStatusRsp;
import com.abc.sdk.login.model.UserRealNameDetailWrapper;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.BitmapFileUtil;
import com.abc.sdk.login.account.LoginRequestBuilder;
import com.abc.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BBSView extends BaseView {
	/**
	 * Request code used by every chooser launch below; handleActivityResult ignores results that
	 * carry any other code.
	 */
	public static final int fileChooserRequestCode = 298801;
	/**
	 * Single-Uri callback stored by the openFileChooser variants; answered once in
	 * handleActivityResult and then cleared.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Multi-Uri callback stored by onShowFileChooser; it stays pending until
	 * deliverFileChooserResult hands it a value and nulls it.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	public WebView webView;
	public ProgressBar progressBar;
	private Dialog loadingDialog;
	/**
	 * Replaced in the constructor with the display height in pixels.
	 */
	private int screenHeight = 1300;
	/**
	 * Overwritten by the constructor's childViewId; every later branch on settings, title bar,
	 * bottom bar and orientation reads this value.
	 */
	private int viewId = ViewIdType.BBS_VIEW_ID.getValue();
	/**
	 * Kept so the waiting dialog's cancel listener can cancel the running status check.
	 */
	private BackgroundTask<String> dataTask = null;
	/**
	 * Set by the waiting dialog's cancel listener so that a status result arriving afterwards is
	 * dropped.
	 */
	private boolean cancelled = false;

	/**
	 * Drives the progress bar and opens system file pickers when the page asks to upload.
	 */
	class ABCWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			// Made visible on every progress callback, so the bar reappears for each new load and
			// is hidden again only at 100.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
			// At progress 1 the WebView's height is switched to MATCH_PARENT, so it fills its
			// parent from the start of a load.
			if (1 == newProgress) {
				ViewGroup.LayoutParams layoutParams = BBSView.this.webView.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				BBSView.this.webView.setLayoutParams(layoutParams);
			}
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(webView, newProgress);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Only one multi-file request is held at a time; answering the previous one with null
			// lets its page request finish instead of waiting forever.
			if (BBSView.this.filePathCallback != null) {
				BBSView.this.filePathCallback.onReceiveValue(null);
				BBSView.this.filePathCallback = null;
			}
			BBSView.this.filePathCallback = filePathCallback;
			// The intent is built from the accept types and options the page's file input
			// declared.
			Intent intent = fileChooserParams.createIntent();
			try {
				activity.startActivityForResult(intent, fileChooserRequestCode);
			} catch (ActivityNotFoundException e) {
				BBSView.this.filePathCallback = null;
				Toast.makeText(activity.getApplicationContext(),
						"Cannot Open File Chooser", Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		}

		/**
		 * Restricts picking to openable image content and parks the callback in uploadMessage
		 * until the activity result arrives.
		 */
		protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
			uploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					fileChooserRequestCode);
		}

		/**
		 * Behaves like the one-argument form; acceptType is ignored and only images are requested.
		 */
		protected void openFileChooser(ValueCallback uploadMsgs,
				String acceptType) {
			uploadMessage = uploadMsgs;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					fileChooserRequestCode);
		}

		/**
		 * Same as the other single-Uri forms; acceptType and capture are ignored.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			uploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					fileChooserRequestCode);
		}

	}

	/**
	 * Host activity used for launching intents, finishing, and title and bottom bar control.
	 */
	BaseActivity activity;
	private String url;
	LayoutInflater inflater2;

	/**
	 * Inflates "abc_bbs_view", tunes the WebView for childViewId, installs the page client, chrome
	 * client, bridge and long-press image saving, then loads urlStr.
	 */
	public BBSView(BaseActivity bserviceActivity, String urlStr, int childViewId) {
		super(
				bserviceActivity,
				ResUtil.getLayoutId(bserviceActivity.getBaseContext(),
						"abc_bbs_view"));
		// Assigned before any configuration so the clients created below read the child id, not
		// the default.
		viewId = childViewId;
		this.activity = bserviceActivity;
		this.url = urlStr;
		this.inflater2 = LayoutInflater.from(getContext());

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Display height in pixels from the default display.
		screenHeight = outMetrics.heightPixels;

		webView = (WebView) mainView.findViewById(ResUtil.getId(getContext(),
				"abc_bbs_webview"));
		webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		if (ViewIdType.BBS_VIEW_ID.getValue() == childViewId
				|| ViewIdType.WEIXIN_STORE_VIEW_ID.getValue() == childViewId) {
			this.progressBar = (ProgressBar) mainView.findViewById(ResUtil
					.getId(getContext(), "abc_bbs_pbar"));
		} else {
			this.progressBar = (ProgressBar) mainView.findViewById(ResUtil
					.getId(getContext(), "abc_bbs_pbar"));
		}
		webView.requestFocus();

		// The user-centre view gets DOM storage, third-party cookies, no mixed content, no caching
		// and multi-window support; every other view gets zoom, wide viewport and content access
		// instead.
		if (childViewId == ViewIdType.USER_CENTRY_VIEW_ID.getValue()) {
			String cacheDirPath = activity.getFilesDir().getAbsolutePath()
					+ "/TapTapForumWebCache";
			CookieSyncManager.createInstance(activity);
			webView.getSettings().setDomStorageEnabled(true);
			// These cookie and mixed-content calls exist only from API 21.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance()
						.setAcceptThirdPartyCookies(webView, true);
				webView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 设置 https
			}
			// App cache is switched off and every load bypasses the cache, even though a cache
			// path is set below.
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportMultipleWindows(true);

			webView.getSettings().setAppCachePath(cacheDirPath); // 设置缓存路径
			if (Build.VERSION.SDK_INT >= 11) {
				webView.isHardwareAccelerated();
				// Removes any JavaScript interfaces registered under these three names, so page
				// scripts cannot reach objects by those names.
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setAllowContentAccess(true);
		}

		// These settings apply to every view type, after the per-type branch above.
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true); //启用javascript
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //启用window.open
		// Field initializers run before this constructor body, so messageHandler is already set
		// when the bridge receives it; page calls reach the Handler as Messages.
		WebJsInterface top = new WebJsInterface(activity, messageHandler);
		webView.addJavascriptInterface(top, "JsAndroid");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The bottom bar is hidden when the finished URL contains any listed substring or
				// the view is the BBS or a realname view, and shown otherwise; both branches act
				// only when the host is ManagementCenterActivity.
				if (url.contains(".com/sdkv2")
						|| url.contains("kf.s") || url.contains("kf2.s") ||
						url.contains("e.com/sdkv2")
						|| url.contains("kf.c") || url.contains("kf2.c") ||
						viewId == ViewIdType.BBS_VIEW_ID.getValue()
						|| viewId == ViewIdType.REALNAME_VIEW_ID.getValue()
						|| viewId == ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue()) {
					if (activity instanceof ManagementCenterActivity) {
						((ManagementCenterActivity) activity)
								.showBottomBar(false);
					}
				} else {
					if (activity instanceof ManagementCenterActivity) {
						((ManagementCenterActivity) activity)
								.showBottomBar(true);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView does not load the URL itself; this method
				// decides how each link is handled.
				boolean result = true;
				// tel: links go to a dialer through ACTION_VIEW; if launching throws, false lets
				// the WebView handle the URL.
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						activity.startActivity(intent);
					} catch (Exception e) {
						result = false;
					}
				} else if (url.startsWith("taptap:")) {
					// taptap: links are consumed without loading
				}
				else {
					// Other URLs are reloaded here so the current page can be sent as Referer;
					// when the WebView has no current URL yet, no header is added.
					Map<String, String> extraHeadersMap = new HashMap<String, String>();
					if (view.getUrl() != null) {
						extraHeadersMap.put("Referer", view.getUrl());
					}
					view.loadUrl(url, extraHeadersMap);
				}
				return result;
			}

		});
		webView.setWebChromeClient(new ABCWebChromeClient());

		// Without a connection only a toast is shown and nothing is loaded; this class does not
		// retry the load later.
		if (!NetworkUtil.isConnected(getContext())) {
			activity.showToastMsg(ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_no_netwrok_connected")));
		} else {

			// A null or empty URL leaves the WebView blank.
			if (urlStr != null && !"".equals(urlStr)) {
				webView.loadUrl(urlStr);
			}
		}
		SdkPreferences.getExtraInfo(getContext());

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Long-pressing an image or image link offers a save dialog and consumes the
				// press; any other hit returns false so default handling continues.
				final WebView.HitTestResult hitTestResult = webView
						.getHitTestResult();
				// 如果是图片类型或者是带有图片链接的类型
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					// 弹出保存图片的对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setMessage(ResUtil.getStringId(getContext(),
							"abc_user_account_info_btn_txt"));
					builder.setPositiveButton(
							ResourceHelper2.getString(
									getContext(),
									ResUtil.getStringId(
											getContext(),
											"abc_activate_dialog_ok")),
							new DialogInterface.OnClickListener() {
								// The image URL comes from the hit test's extra data captured when
								// the press happened.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 获取图片的路径
									final String saveImgUrl = hitTestResult
											.getExtra();
									// 保存图片
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Download and save run on a new thread because
											// network I/O is not allowed on the main thread.
											Bitmap btpMap = BitmapFileUtil
													.downloadBitmap(saveImgUrl);
											String fileName = BitmapFileUtil
													.getFileNameFromUrl(saveImgUrl);
											BitmapFileUtil.saveBitmapToCamera(
													activity, btpMap, fileName);
										}
									}).start();
								}
							});
					builder.setNegativeButton(
							ResourceHelper2.getString(
									getContext(),
									ResUtil.getStringId(
											getContext(),
											"abc_activate_dialog_cancel")),
							new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Bound to the main looper, so bridge messages are processed on the UI thread whichever thread
	 * posted them.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The page asks for its setup data, which is sent back through its setup function.
			if (msg.what == JsMessageType.REALNAME_ENVIRONMENT.getValue()) {
				injectSetupData(activity);
			} else if (msg.what == JsMessageType.REALNAME_RESULT.getValue()) {
				// The callback comes from whichever host type is active; with any other host, or a
				// null callback, this message does nothing and the activity stays open.
				RealNameManager.RealNameCallback callback = null;
				if (activity instanceof ManagementCenterActivity) {
					callback = ((ManagementCenterActivity) activity).realNameCallback;
				} else if (activity instanceof ServerCenterActivity) {
					callback = ((ServerCenterActivity) activity).resultCallback;
				}
				if (callback != null) {
					try {
						// msg.obj is parsed twice: as the realname wrapper and as a
						// CheckUserStatus. A null wrapper reports failure; a non-null status
						// starts the async check; otherwise success is reported with the wrapper's
						// info without a status check.
						UserRealNameDetailWrapper userRealnameWrapper = (UserRealNameDetailWrapper) JsonParser
								.parseObject(
										UserRealNameDetailWrapper.class,
										(String) msg.obj);

						if (null == userRealnameWrapper) {
							callback.onResult(false, null);
						} else {
							CheckUserStatus checkdata = JsonParser
									.parseNamedObject(CheckUserStatus.class,
											(String) msg.obj);
							if (null != checkdata) {
								loadRealNameStatus(checkdata, callback,
										userRealnameWrapper.userRealNameDetailResp.realNameInfo.realNameInfo);
								// Returning skips the finish below, because the background check
								// finishes the activity itself after reporting.
								return;
							} else {
								// 这里不判断状态
								callback.onResult(true,
										userRealnameWrapper.userRealNameDetailResp.realNameInfo.realNameInfo);
							}
						}
					} catch (Exception e) {
						// A parse error or a missing nested field ends up here and is reported as
						// failure.
						callback.onResult(false, null);
					}
					// Runs after a synchronous report, closing the host activity.
					activity.finish();
				}
			} else if (msg.what == JsMessageType.OPENACCOUNTMANNAGEVIEW
					.getValue()) {
				// The Handler already runs on the main looper, so runOnUiThread executes this at
				// once.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Both host types switch to the account-management view; any other host
						// ignores the message.
						if (activity instanceof ManagementCenterActivity) {
							((ManagementCenterActivity) activity)
									.showView(ViewIdType.NET_ACCOUNT_MANAGEMENT_VIEW_ID
											.getValue());
						} else if (activity instanceof ServerCenterActivity) {
							((ServerCenterActivity) activity)
									.showView(ViewIdType.NET_ACCOUNT_MANAGEMENT_VIEW_ID
											.getValue());
						}
					}
				});
			} else if (msg.what == JsMessageType.REALNAMEAUTHENTICATION
					.getValue()) {
				RealNameManager.RealNameCallback callback = null;
				if (activity instanceof ManagementCenterActivity) {
					callback = ((ManagementCenterActivity) activity).realNameCallback;
				} else if (activity instanceof ServerCenterActivity) {
					callback = ((ServerCenterActivity) activity).resultCallback;
				}

				try {
					// Reads four string fields; optString turns a missing key into an empty
					// string, which is passed on as is.
					JSONObject json = new JSONObject((String) msg.obj);
					String a = json.optString("a");
					String b = json.optString("b");
					String c = json.optString("c");
					String d = json.optString("d");
					// A final copy so the anonymous callback below can capture it.
					final RealNameManager.RealNameCallback pending = callback;
					RealNameManager.getInstance().activateRealName(activity, a,
							b, c, d, new RealNameManager.RealNameCallback() {
								@Override
								public void onResult(boolean isSuccess, RealNameInfo realNameInfo) {
									// Forwards the outcome and then closes the host activity.
									pending.onResult(isSuccess, realNameInfo);
									activity.finish();
								}
							});
				} catch (Exception e) {
					// Reached on a JSON parse error or an exception from activateRealName; failure
					// is reported but the activity is not finished on this path.
					if (null != callback) {
						callback.onResult(false, null);
					}
				}

			} else if (msg.what == JsMessageType.VERKFICATIONCODE.getValue()) {
				// The raw message string is passed with null and 0 as the remaining arguments.
				RealNameManager.getInstance().startMobileAuthentication(
						activity, (String) msg.obj, null, 0);
			}
		}
	};

	/**
	 * Checks the user status on a background thread behind a cancelable waiting dialog; a result,
	 * a task cancellation and a dialog cancel each finish the activity.
	 */
	private void loadRealNameStatus(final CheckUserStatus userStatus,
			final RealNameManager.RealNameCallback callback, final RealNameInfo realNameInfo) {
		this.dataTask = new BackgroundTask<String>() {

			@Override
			protected String doInBackground() {
				return fetchStatus();
			}

			private String fetchStatus() {
				String responseStr = ApiClient.getInstance(activity)
						.checkUserStatus(userStatus);
				return responseStr;
			}

			@Override
			protected void onPostExecute(String result) {
				handleStatus(result);
			}

			private void handleStatus(final String result) {
				// The dialog is dismissed before the cancelled check, so it closes whichever way
				// the task ends.
				WaitingDialogs.dismissDialog(loadingDialog);
				// When the user cancelled, the dialog listener has already finished the activity,
				// so a late result is dropped.
				if (cancelled) {
					return;
				}
				// Success needs a non-blank response that parses with code 0, yields a
				// CheckUserStatusRsp, and has statusFlag 1; for example code 0 with statusFlag 0
				// reports false with null, as does every other path.
				if (!StringUtil.isBlank(result)) {
					final BaseResult base = JsonParser.parseObject(
							BaseResult.class, result);
					if (base != null && base.code == 0) {
						CheckUserStatusRsp data = null;
						if (null != (data = JsonParser.parseNamedObject(
								CheckUserStatusRsp.class, result))) {
							if (data.statusFlag == 1) {
								callback.onResult(true, realNameInfo);
							} else {
								callback.onResult(false, null);
							}
						} else {
							callback.onResult(false, null);
						}
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}
				// Finishes the activity whichever branch reported.
				activity.finish();
			}

			@Override
			protected void onCancelled() {
				// A cancelled task reports failure and closes the activity.
				callback.onResult(false, null);
				activity.finish();
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

		};
		// The task starts first and the dialog is created right after; cancelling the dialog sets
		// the flag, cancels the task and finishes the activity.
		this.dataTask.execute();
		this.loadingDialog = WaitingDialogs
				.createCancelableWaitingDialog(activity,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								// Set before cancelling the task so handleStatus ignores any
								// result that still arrives.
								cancelled = true;
								dataTask.cancel(true);
								activity.finish();
							}
						});
	}

	/**
	 * Builds the Uri array for the multi-file callback. ClipData items fill it first, and a data
	 * string replaces them with one URI: two clip items and no data give two URIs, while any data
	 * string gives exactly one. A non-OK result or null intent delivers null, meaning no file
	 * chosen.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void deliverFileChooserResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != fileChooserRequestCode) {
			return;
		}
		if (filePathCallback == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// The callback is answered once and then cleared, so a second result for the same request
		// is ignored.
		filePathCallback.onReceiveValue(results);
		filePathCallback = null;
	}

	/**
	 * The host calls this from its onActivityResult. If both callbacks are pending, only
	 * filePathCallback is answered and uploadMessage stays set.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == fileChooserRequestCode) {
			if (null == uploadMessage && null == filePathCallback)
				return;
			// Null when the pick was cancelled or returned no intent.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();

			if (filePathCallback != null) {
				deliverFileChooserResult(requestCode, resultCode, intent);
				return;
			}

			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	/**
	 * Builds the login request JSON, adds RandomNum, and calls the page's setup function with it.
	 */
	public void injectSetupData(final Activity activity) {
		JSONObject setupData = LoginRequestBuilder.getInstance(activity)
				.buildWithChannelSession();
		try {
			PairRecord accountData = AccountStore.getSavedAccount(activity);
			String refreshToken = SdkSession.getSessionToken(activity);
			String randomNum = null;
			// RandomNum is the saved account's value only when a saved account exists and its key
			// equals the current session token; otherwise it stays null. Any exception here is
			// printed and the setup data goes out without RandomNum.
			if (accountData == null || !refreshToken.equals(accountData.key)) {
				randomNum = null;
			} else {
				randomNum = accountData.value;
			}
			// With org.json, putting null removes the key, so a null RandomNum leaves the key out
			// of the JSON.
			setupData.put("RandomNum", randomNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON text is passed as the literal argument of setup in the script.
		String script = "javascript:setup(" + setupData.toString() + ")";
		// evaluateJavascript is only available from KitKat on
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Before KitKat the script runs by loading the javascript: URL.
			webView.loadUrl(script);
		} else {
			webView.evaluateJavascript(script, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					// Ignored
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns the child view id given to the constructor.
	 */
	public int getType() {
		return viewId;
	}

	@Override
	protected void onAttachedToWindow() {
		activity.showTitleBar(true);
		String activityTitle = null;
		if (ViewIdType.SERVICE_VIEW_ID.getValue() == this.viewId) {
			activityTitle = ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_dragon_cust"));
			if (url.contains("http://") || url.contains("https://")) {
				activity.showTitleBar(false);
			}
			if (url.contains("qrcode")) {
				// 二维码界面先不做任何处理
				activity.setTitleDesc(0, activityTitle);
				super.onAttachedToWindow();
				return;
			} else {
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		} else if (ViewIdType.USER_CENTRY_VIEW_ID.getValue() == this.viewId
				|| ViewIdType.GAME_ZONE_VIEW_ID.getValue() == this.viewId
				|| ViewIdType.MESSAGE_VIEW_ID.getValue() == this.viewId
				|| ViewIdType.NEW_VIEW_ID.getValue() == this.viewId) {
			// These view types get transparent backgrounds and no title or bottom bar.
			activity.showTitleBar(false);
			activity.showBottomBar(false);
			setBackgroundColor(ResourceHelper2.getColor(getContext(),
					android.R.color.transparent));
			activity.setTheme(ResUtil.getStyleId(activity, "abc_DialogTheme"));
			mainView.setBackgroundColor(ResourceHelper2.getColor(getContext(),
					android.R.color.transparent));
			webView.setBackgroundColor(ResourceHelper2.getColor(getContext(),
					android.R.color.transparent));
			postInvalidate();
		} else if (ViewIdType.WEIXIN_KEIFU_VIEW_ID.getValue() == this.viewId) {
			activity.showTitileCloseButton(true);
			activityTitle = ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_mc_s_1"));
		} else if (ViewIdType.WEIXIN_STORE_VIEW_ID.getValue() == viewId) {
			// The store view forces landscape and shows the bottom bar.
			activity.showTitleBar(false);
			activity.showBottomBar(true);
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			activityTitle = ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_dragon_wxstore"));
		} else if (ViewIdType.BBS_VIEW_ID.getValue() == this.viewId) {
			activity.showTitleBar(false);
			activity.showBottomBar(false);
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			activityTitle = ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_m_title_bbs"));
		} else if (ViewIdType.REALNAME_VIEW_ID.getValue() == viewId
				|| ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == viewId) {
			// Realname views show an empty title with a close button.
			activityTitle = "";
			activity.showTitileCloseButton(true);
		} else {
			activity.showTitileCloseButton(true);
			activityTitle = ResourceHelper2.getString(getContext(),
					ResUtil.getStringId(getContext(), "abc_m_title_bbs"));
		}
		// Every branch except the qrcode early return ends here with the chosen title.
		activity.setTitleDesc(0, activityTitle);
		super.onAttachedToWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Reacts only when the view whose id is abc_webview_content becomes visible.
		if (visibility == View.VISIBLE
				&& changedView.getId() == ResUtil.getId(getContext(),
						"abc_webview_content")) {
			if (ViewIdType.USER_CENTRY_VIEW_ID.getValue() == viewId) {
				activity.setTheme(ResUtil.getStyleId(activity,
						"abc_DialogTheme"));
				mainView.setBackgroundColor(ResourceHelper2.getColor(
						changedView.getContext(), android.R.color.transparent));
				webView.setBackgroundColor(ResourceHelper2.getColor(
						changedView.getContext(), android.R.color.transparent));
				String tempurl = webView.getUrl();
				// The bottom bar is shown only when the current URL contains none of the
				// substrings that onPageFinished uses to hide it; a null URL leaves the bar as it
				// is.
				if (tempurl != null && !(tempurl.contains(".com/sdkv2") || tempurl.contains("kf.s")
						|| tempurl.contains("kf2.s") || tempurl
						.contains("e.com/sdkv2")||tempurl.contains("kf.c")
						|| tempurl.contains("kf2.c"))) {
					if (activity instanceof ManagementCenterActivity) {
						((ManagementCenterActivity) activity)
								.showBottomBar(true);
					}
				}
			} else if (ViewIdType.GAME_ZONE_VIEW_ID.getValue() == viewId
					|| ViewIdType.MESSAGE_VIEW_ID.getValue() == viewId) {
				activity.setTheme(ResUtil.getStyleId(activity,
						"abc_DialogTheme"));
				mainView.setBackgroundColor(ResourceHelper2.getColor(
						changedView.getContext(), android.R.color.transparent));
				webView.setBackgroundColor(ResourceHelper2.getColor(
						changedView.getContext(), android.R.color.transparent));
				activity.showBottomBar(false);
			} else if (ViewIdType.WEIXIN_STORE_VIEW_ID.getValue() == viewId) {
				activity.showBottomBar(true);
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.logError("BBSView onDetachedFromWindow() called");
		// Puts the host window into fullscreen when this view leaves.
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.showTitileCloseButton(false);
		activity.showTitleBar(false);
		// Hides the title text and clears it.
		activity.setTitleDesc(View.GONE, "");

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= 11)
			webView.getSettings().setDisplayZoomControls(false);
		// Clears the WebView cache and deletes two databases by name from the app's database
		// directory.
		webView.clearCache(true);
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");
		// The WebView cannot be used after destroy, so this instance must not be attached again.
		webView.destroy();
		super.onDetachedFromWindow();
	}
}
