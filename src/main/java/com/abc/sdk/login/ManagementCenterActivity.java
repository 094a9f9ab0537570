/*
 * Runs a full-screen management screen that shows one page at a time from a stack of BaseView
 * pages, chosen by an integer view id passed in the launching intent. onCreate copies the intent
 * extras into fields and static flags, then bindViews wires the widgets and calls showView, which
 * builds the page for that id and pushes it. Each push runs updateContent, which puts BBSView
 * pages in a web layout and all other pages in a scroll view. Back and close clicks go through
 * onBackPressed, which acts according to the type of the top page; popping the last page ends the
 * activity. Pages call the overridden title, menu, toast and waiting-dialog methods to set up the
 * shared bars around them.
 */
package com.abc.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.IBindPhoneCallback;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.KeyboardHeightHelper;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.RealNameManager;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.views.AccountManagementView;
import com.abc.sdk.login.views.BBSView;
import com.abc.sdk.login.views.BindPhoneView;
import com.abc.sdk.login.views.CustomerServicesView;
import com.abc.sdk.login.views.ModifyAccountView;
import com.abc.sdk.login.views.PayDealView;
import com.abc.sdk.login.views.QrCodeLoginconfirmView;
import com.abc.sdk.login.views.TermsView;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.utils.ResUtil;

import java.util.Stack;

public class ManagementCenterActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra keys set by the static starters and read back in onCreate.
	 */
	public static final String viewIdExtra = "mc_view_id";
	public static final String openSourceExtra = "mc_open_source";
	public static final String openForBindExtra = "mc_open_for_bind";
	public static final String qrCodeScanResultExtra = "qrcode_scan_result";

	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate;
	 * popViewAndRefresh skips showDragonController on exit when it is true.
	 */
	public static boolean isOpenedFromButton = false;
	/**
	 * Set from openForBindExtra in onCreate. It makes showView prefill the bind page with the
	 * session phone, and it makes back on the bind page report to bindPhoneCallback and finish.
	 */
	public static boolean isOpenedForBindPhone = false;
	/**
	 * Answered with onResult(false, null) and then set to null when the user backs out of or
	 * closes a real-name page, so each callback is answered at most once from here.
	 */
	public static RealNameManager.RealNameCallback realNameCallback;
	/**
	 * Stored by startForBindPhone before the activity starts, because onBackPressed needs it to
	 * report the bind outcome.
	 */
	public static IBindPhoneCallback bindPhoneCallback = null;
	/**
	 * Replaced in onCreate by qrCodeScanResultExtra, which is null when the extra is absent;
	 * handed to the QR login confirm page.
	 */
	public String qrCodeScanResult = "";

	/**
	 * Id last passed to showView. onBackPressed and the title close button test this id, not the
	 * class of the top page, to pick a web page's exit rule.
	 */
	private int viewId = ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue();
	/**
	 * Page history; the top entry is the page on screen. Push through pushViewToStack so that each
	 * push also updates the display.
	 */
	private Stack<BaseView> viewStack = new Stack<BaseView>();
	/**
	 * Shared layout params for non-web pages added to contentScrollView.
	 */
	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private ScrollView contentScrollView;

	/**
	 * Holds BBSView pages outside contentScrollView; updateContent adds a page only while this
	 * layout is empty.
	 */
	private LinearLayout webViewContentLayout;
	private Dialog waitingDialog = null;

	private LinearLayout titleBarLayout;
	private TextView titleDescView;
	LinearLayout titleStepsLayout;
	private Button titleStep1Button;
	private Button titleStep2Button;
	ImageView titleBackButton;
	ImageView titleCloseButton;

	private LinearLayout bottomBarLayout;
	ImageView bottomBackButton;
	ImageView bottomCloseButton;

	private LinearLayout menuItemsLayout;
	private LinearLayout accountTitleShadowLayout;
	private Button menuAccountButton;
	private Button menuServiceButton;

	private LinearLayout menuDealLayout;
	private Button menuDealLastMonthButton;
	private Button menuDealCurrentMonthButton;

	/**
	 * Opens on the account management page with the opened-from-button flag set, so closing the
	 * last page does not show the dragon controller. FLAG_ACTIVITY_NEW_TASK lets a non-activity
	 * context start it.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(viewIdExtra, ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		intent.putExtra(openSourceExtra, true);
		context.startActivity(intent);
	}

	/**
	 * Opens on the bind phone page with the bind flag set. The callback is stored in the static
	 * field before startActivity so onBackPressed can report the result later.
	 */
	public static void startForBindPhone(Context context, IBindPhoneCallback callback) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(viewIdExtra, ViewIdType.BIND_PHONE_VIEW_ID.getValue());
		intent.putExtra(openForBindExtra, true);
		bindPhoneCallback = callback;
		context.startActivity(intent);
	}

	/**
	 * Drops the top page and shows the page below it. When none is left it shows the dragon
	 * controller (unless opened from the button) and calls the base class back handling, which
	 * skips the overridden per-page rules.
	 */
	private void popViewAndRefresh() {
		popViewFromStack();
		if (viewStack.size() > 0) {
			BaseView topView = viewStack.peek();
			updateContent(topView);
		} else {
			if (!isOpenedFromButton) {
				ABCSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
			}
			super.onBackPressed();
		}
	}

	/**
	 * Resolves every widget by resource name through ResUtil and registers this activity as the
	 * click listener. It must run after setContentView. It ends by showing the first page, so the
	 * page containers exist before anything is pushed.
	 */
	public void bindViews() {
		// bind views in content layout
		webViewContentLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_webview_content"));

		// bind views in title bar
		titleBarLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_title_bar"));
		bottomBarLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_bottom_bar"));

		titleDescView = (TextView) findViewById(ResUtil.getId(getBaseContext(), "abc_title_desc"));
		titleStepsLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_title_steps"));
		titleStep1Button = (Button) findViewById(ResUtil.getId(getBaseContext(), "abc_step1"));
		titleStep2Button = (Button) findViewById(ResUtil.getId(getBaseContext(), "abc_step2"));

		accountTitleShadowLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
		        "abc_account_title_shadow"));
		menuItemsLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_menu_items"));
		menuAccountButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "abc_menu_acct"));
		menuAccountButton.setOnClickListener(this);
		menuServiceButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "abc_menu_serv"));
		menuServiceButton.setOnClickListener(this);

		// title bar
		titleBackButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "abc_back"));
		titleBackButton.setOnClickListener(this);
		bottomBackButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "abc_bottom_back"));
		bottomBackButton.setOnClickListener(this);
		titleCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "abc_title_close"));
		// The title close button starts hidden; showTitileCloseButton swaps it with the back
		// button.
		titleCloseButton.setVisibility(View.GONE);
		titleCloseButton.setOnClickListener(this);
		bottomCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "abc_bottom_close"));
		bottomCloseButton.setOnClickListener(this);

		// deal menu bar
		menuDealLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "abc_menu_deal"));
		menuDealLastMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "abc_menu_deal_lastmonth"));
		menuDealLastMonthButton.setOnClickListener(this);
		menuDealCurrentMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
		        "abc_menu_deal_currentmonth"));
		menuDealCurrentMonthButton.setOnClickListener(this);

		// content
		contentScrollView = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "abc_m_content"));
		// Kept last because showView's pushes need contentScrollView and webViewContentLayout to
		// be bound already.
		showView(viewId);
	}

	/**
	 * Maps a view id to a page. Most branches clear the stack first, so the new page is the only
	 * entry and back from it closes the activity. An id that matches no branch pushes nothing but
	 * still updates viewId.
	 */
	public void showView(int vid) {
		viewId = vid;
		if (ViewIdType.MODIFY_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			// Builds the modify page from the saved account's key and value.
			PairRecord pair = AccountStore.getSavedAccount(this);
			ModifyAccountView modifyView = new ModifyAccountView(this, pair.key, pair.value);
			pushViewToStack(modifyView);
		} else if (ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			AccountManagementView mgmtView = new AccountManagementView(this);
			pushViewToStack(mgmtView);
		} else if (ViewIdType.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == vid) {
			// Unlike the other branches this one keeps the stack, so the page goes on top of the
			// current one and back returns to it.
			AccountManagementView mgmtView = new AccountManagementView(this);
			pushViewToStack(mgmtView);
		} else if (ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			// A legacy preference value starting with "http" is shown as a web page in BBSView.
			// Any other value, such as "" or plain text, falls through to the native
			// CustomerServicesView.
			String cst = SdkPreferences.getLegacyValue(getBaseContext()).trim();
			if (null == cst || cst.equals("") || !cst.startsWith("http")) {
				CustomerServicesView serviceView = new CustomerServicesView(this);
				pushViewToStack(serviceView);
			} else {
				BBSView bbsView = new BBSView(this, SdkPreferences.getLegacyValue(this), vid);
				pushViewToStack(bbsView);
			}
		} else if (ViewIdType.BIND_PHONE_VIEW_ID.getValue() == vid) {
			// Account management is pushed under the bind page, so a plain pop from the bind page
			// lands on it; when opened for binding, back finishes instead.
			viewStack.clear();
			AccountManagementView mgmtView = new AccountManagementView(this);
			pushViewToStack(mgmtView);
			boolean isPassed = false;
			if (isOpenedForBindPhone) {
				// When opened for binding and the session holds a non-empty phone, the bind page
				// is prefilled with it; otherwise the empty BindPhoneView is pushed.
				String phone = SdkSession.getSessionStringD(getBaseContext());
				phone = phone.trim();
				if (phone != null && !"".equals(phone)) {
					BindPhoneView bindView = new BindPhoneView(this, phone);
					pushViewToStack(bindView);
					isPassed = true;
				}
			}
			if (!isPassed) {
				BindPhoneView bindView = new BindPhoneView(this);
				pushViewToStack(bindView);
			}
		} else if (ViewIdType.BBS_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getDanjiBbsUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.MESSAGE_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getMessageUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.WEIXIN_STORE_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getWxStoreUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.NEW_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getNewUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.USER_CENTRY_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getUserCenterUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.GAME_ZONE_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getGameZoneUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.SERVICE_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getLegacyValue(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.WINXIN_VIEW_ID.getValue() == vid) {
			// no view is shown for this id
		} else if (ViewIdType.DEAL_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			// The current-month menu button maps to PayDealView with 0, and the last-month button
			// (DEALLAST) maps to 1.
			PayDealView bbsView = new PayDealView(this, 0);
			pushViewToStack(bbsView);
		} else if (ViewIdType.DEALLAST_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			PayDealView bbsView = new PayDealView(this, 1);
			pushViewToStack(bbsView);
		} else if (ViewIdType.WEIXIN_KEIFU_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getWxQrCodeUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			QrCodeLoginconfirmView bbsView = new QrCodeLoginconfirmView(this, qrCodeScanResult);
			pushViewToStack(bbsView);
		} else if (ViewIdType.REALNAME_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getRealNameUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			BBSView bbsView = new BBSView(this, SdkPreferences.getChargeRealNameUrl(this), vid);
			pushViewToStack(bbsView);
		} else if (ViewIdType.USER_PROTOCOL_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			pushViewToStack(new TermsView(this));
		} else if (ViewIdType.PRIVATE_PROTOCOL_VIEW_ID.getValue() == vid) {
			viewStack.clear();
			pushViewToStack(new TermsView(this, TermsView.TermsType.USR_PRIVATE_URL));
		}
	}

	public void setAccountTitleShadow(boolean isHidden) {
		accountTitleShadowLayout.setBackgroundColor(0xfff5f4ed);
	}

	@Override
	public void cancelWaitingDialog() {
		// Dismisses only a dialog that is showing, but clears the field either way so
		// showWaitingDialog always builds a new one.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is passed on, and only to a BBSView on top; other results get
		// base-class handling alone.
		if (298801 == requestCode) {
			if (viewStack.peek()instanceof BBSView) {
				BBSView bbsView = (BBSView) viewStack.peek();
				bbsView.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the same monitor as the synchronized pushViewToStack, so back handling and pushes
		// do not change the stack at the same time.
		synchronized (this) {
			if (viewStack.size() > 0) {
				// 如果是从绑定手机页面的“返回”按钮进来的，将会抛出事件让游戏判断
				if (viewStack.peek()instanceof BindPhoneView && isOpenedForBindPhone) {
					// Reports -1 with an empty mobile when the session has no phone, else -2 with
					// the trimmed mobile, then finishes without popping.
					String sessionId = SdkSession.getSessionIdOrDefault(getBaseContext());
					String sessionToken = SdkSession.getSessionToken(getBaseContext());
					sessionToken = sessionToken.trim();
					String sessionMobile = SdkSession.getSessionStringD(getBaseContext());
					sessionMobile = sessionMobile.trim();
					// With no callback registered, back on this page returns and does nothing.
					if (null == bindPhoneCallback) {
						return;
					}
					if (null == sessionMobile || "".equals(sessionMobile)) {
						bindPhoneCallback.callback(-1, sessionId, sessionToken, "");
					} else {
						bindPhoneCallback.callback(-2, sessionId, sessionToken, sessionMobile);
					}
					finish();
				} else if (viewStack.peek()instanceof BBSView) {
					// Checks run in order: go back in the web history first, so back walks the
					// page's history before leaving it. Next, the BBS page shows the dragon
					// controller and finishes. Real-name pages answer the callback with false and
					// finish, or do nothing if no callback is set. Any other web page empties the
					// web layout, shows the scroll view and pops.
					try {
						BBSView bbsView = (BBSView) viewStack.peek();
						if (bbsView.webView != null && bbsView.webView.canGoBack()) {
							bbsView.webView.goBack();
							return;
						} else if (ViewIdType.BBS_VIEW_ID.getValue() == viewId) {
							ABCSdkManager.getInstance().showDragonController(this, 300, 300);
							finish();
							return;
						} else if (ViewIdType.REALNAME_VIEW_ID.getValue() == viewId
						        || ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == viewId) {
							if (realNameCallback != null) {
								realNameCallback.onResult(false, null);
								realNameCallback = null;
								finish();
							}
							return;
						} else {
							webViewContentLayout.setVisibility(View.GONE);
							webViewContentLayout.removeAllViews();
							contentScrollView.setVisibility(View.VISIBLE);
							popViewAndRefresh();
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Reached only when the try block threw; falls back to a plain pop.
					popViewAndRefresh();
				} else if (viewStack.peek()instanceof PayDealView) {
					// Back from a deal page resets to account management instead of popping, so it
					// never ends the activity.
					viewStack.clear();
					AccountManagementView mgmtView = new AccountManagementView(this);
					pushViewToStack(mgmtView);
				} else {
					popViewAndRefresh();
				}
			} else {
				// Empty stack: popViewAndRefresh goes straight to the exit path.
				popViewAndRefresh();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard first, then dispatches by comparing against ids resolved from
		// resource names at run time.
		int clickId = v.getId();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		if (clickId == ResUtil.getId(getBaseContext(), "abc_back")) {
			onBackPressed();
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_bottom_back")) {
			onBackPressed();
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_menu_acct")) {
			showView(ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_menu_serv")) {
			showView(ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue());
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_menu_deal_currentmonth")) {
			showView(ViewIdType.DEAL_VIEW_ID.getValue());
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_menu_deal_lastmonth")) {
			showView(ViewIdType.DEALLAST_VIEW_ID.getValue());
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_title_close")) {
			// The title close button acts only when a web page is on top. A real-name page with a
			// pending callback shows the dragon controller, answers false and finishes; any other
			// web page is popped. The catch also covers the EmptyStackException that peek throws
			// on an empty stack.
			try {
				Object topView = viewStack.peek();
				if (topView instanceof BBSView) {
					if (realNameCallback != null
					        && (ViewIdType.REALNAME_VIEW_ID.getValue() == viewId || ViewIdType.CHARGE_REALNAME_VIEW_ID
					                .getValue() == viewId)) {
						ABCSdkManager.getInstance().showDragonController(this, 300, 300);
						realNameCallback.onResult(false, null);
						realNameCallback = null;
						finish();
						return;
					}
					popViewAndRefresh();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (clickId == ResUtil.getId(getBaseContext(), "abc_bottom_close")) {
			try {
				Object topView = viewStack.peek();
				if (topView instanceof BBSView) {
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "abc_management_center_activity"));
		// Missing extras fall back to the account management id and false flags; the static flags
		// are overwritten on every creation.
		if (getIntent() != null) {
			viewId = getIntent().getIntExtra(viewIdExtra, ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
			isOpenedFromButton = getIntent().getBooleanExtra(openSourceExtra, false);
			isOpenedForBindPhone = getIntent().getBooleanExtra(openForBindExtra, false);
			qrCodeScanResult = getIntent().getStringExtra(qrCodeScanResultExtra);
			Logger.logError("ManagementCenterActivity Opened with viewid=" + viewId + " isOpenedFromButton="
			        + isOpenedFromButton + " isOpenedForBindPhone=" + isOpenedForBindPhone);
		}

		// Runs after the layout is set and the extras are read, because bindViews shows the page
		// for viewId.
		bindViews();
		KeyboardHeightHelper.assist(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void popViewFromStack() {
		// The size check makes popping an empty stack a no-op instead of an EmptyStackException.
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		// Pages that ask to go back get the same per-page rules as the back key.
		onBackPressed();
	}

	@Override
	public synchronized void pushViewToStack(BaseView view) {
		viewStack.push(view);
		BaseView baseView = view;
		updateContent(baseView);
	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		titleDescView.setVisibility(visibility);
		// A null desc changes only visibility and keeps the current text.
		if (desc != null) {
			titleDescView.setText(desc);
		}
	}

	@Override
	public void setTitleStep1Content(String text) {
		titleStep1Button.setText(text);
	}

	@Override
	public void setTitleStep2Content(String text) {
		titleStep2Button.setText(text);
	}

	@Override
	public void showBottomBar(boolean shown) {
		if (shown) {
			// The null check lets pages call this before bindViews has run.
			if (bottomBarLayout != null) {
				bottomBarLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (bottomBarLayout != null) {
				bottomBarLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLogoBar(int visibility) {

	}

	@Override
	public void showMenuDeal(int visibility, int state) {
		// State 1 selects the current-month button and state 2 the last-month button; any other
		// state leaves the selection as it was.
		menuDealLayout.setVisibility(visibility);
		if (state == 1) {
			menuDealLastMonthButton.setSelected(false);
			menuDealCurrentMonthButton.setSelected(true);
		} else if (state == 2) {
			menuDealLastMonthButton.setSelected(true);
			menuDealCurrentMonthButton.setSelected(false);
		}

	}

	@Override
	public void showMenuItems(int visibility, int state) {
		menuItemsLayout.setVisibility(visibility);
		// State 1 selects the account button and state 2 the service button; other values keep the
		// selection.
		if (state == 1) {
			menuAccountButton.setSelected(true);
			menuServiceButton.setSelected(false);
		} else if (state == 2) {
			menuAccountButton.setSelected(false);
			menuServiceButton.setSelected(true);
		}
	}

	@Override
	public void showTitileCloseButton(boolean closeBtn) {
		// Close and back buttons are never visible together: showing one hides the other.
		if (true == closeBtn) {
			titleCloseButton.setVisibility(View.VISIBLE);
			titleBackButton.setVisibility(View.GONE);
		} else {
			titleCloseButton.setVisibility(View.GONE);
			titleBackButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTitleBar(boolean shown) {
		if (shown) {
			if (titleBarLayout != null) {
				titleBarLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBarLayout != null) {
				titleBarLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		titleStepsLayout.setVisibility(visibility);
		// Step 1 or 2 picks the selected step button; other values only change visibility.
		if (step == 1) {
			titleStep1Button.setSelected(true);
			titleStep2Button.setSelected(false);
		} else if (step == 2) {
			titleStep1Button.setSelected(false);
			titleStep2Button.setSelected(true);
		}
	}

	@Override
	public void showToastMsg(final String message) {
		// Posts to the UI thread, so pages may call this from background threads.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ManagementCenterActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void showWaitingDialog() {
		// Cancels any previous dialog first so at most one waiting dialog exists.
		cancelWaitingDialog();
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		View waitingView = inflater.inflate(ResUtil.getLayoutId(getBaseContext(), "abc_waiting_dialog"), null);
		LinearLayout waitingLayout = (LinearLayout) waitingView.findViewById(ResUtil.getId(getBaseContext(),
		        "abc_waiting_dialog_layout"));
		ImageView waitingImg = (ImageView) waitingView.findViewById(ResUtil.getId(getBaseContext(),
		        "abc_waiting_img"));
		Animation waitingAnim = AnimationUtils.loadAnimation(this,
		        ResUtil.getAnimId(getBaseContext(), "abc_waiting_anim"));
		waitingImg.startAnimation(waitingAnim);

		waitingDialog = new Dialog(this, ResUtil.getStyleId(getBaseContext(), "abc_waiting_dialog"));
		// Touches outside do not dismiss it, but the back key cancels it (cancelable is true),
		// which runs onCancel below.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(waitingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// On cancel the user gets an "operation cancelled" toast and the top page gets
				// onVisibilityChanged2(true); with an empty stack nothing happens.
				if (viewStack.size() > 0) {
					showToastMsg(ResourceHelper2.getString(getBaseContext(), ResUtil.getStringId(getBaseContext(),
					        "abc_operate_cancelled")));
					viewStack.peek().onVisibilityChanged2(true);
				}
			}
		});
		waitingDialog.show();
	}

	/**
	 * Web pages go into webViewContentLayout and other pages into contentScrollView; the unused
	 * container is emptied and hidden, so only one is visible.
	 */
	public void updateContent(View contentView) {
		if (contentView instanceof BBSView) {
			// A web page is added only when the layout has no child; if one is already there it is
			// kept and contentView is not added.
			if (webViewContentLayout.getChildCount() <= 0) {
				LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
				        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				webViewContentLayout.addView(contentView, webLayoutParams);
			}
			webViewContentLayout.setVisibility(View.VISIBLE);
			contentScrollView.removeAllViews();
			contentScrollView.setVisibility(View.GONE);
		} else {
			contentScrollView.setVisibility(View.VISIBLE);
			webViewContentLayout.setVisibility(View.GONE);
			// Emptying the web layout here means a web page shown again later is re-added, since
			// the child count is zero.
			webViewContentLayout.removeAllViews();
			contentScrollView.removeAllViews();
			contentScrollView.addView(contentView, contentLayoutParams);
		}
	}

}
