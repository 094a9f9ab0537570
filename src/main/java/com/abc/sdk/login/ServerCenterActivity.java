/*
 * Runs a full-screen account center that shows one BaseView at a time, taken from a stack and
 * chosen by an integer view id passed in the launch intent. showView maps each id to a view and,
 * for most ids, clears the stack before pushing. pushViewToStack pushes the view and calls
 * updateContent, which puts BBSView screens in the web container and every other view in the
 * scroll view. Back presses and the title close button pop the stack, step a web view back, or
 * report to the static bind-phone or real-name callbacks and finish. Launch state sits in static
 * fields, mirrored with ManagementCenterActivity, and is read by onCreate and the back handling.
 */
package com.abc.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.utils.ResUtil;

import java.util.Stack;

/**
 * Child views reach the title bar, menus, waiting dialog and view stack through the overridden
 * BaseActivity methods below, and every control given a listener in bindViews reports to onClick
 * here.
 */
public class ServerCenterActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Intent extra keys read in onCreate: the opened-from-button flag, the opened-for-binding
	 * flag, the initial view id and the QR scan text handed to the login confirm screen.
	 */
	public static final String openSourceExtra="mc_open_source";
	public static final String openForBindExtra="mc_open_for_bind";
	public static final String viewIdExtra="mc_view_id";
	public static final String qrcodeScanResultExtra="qrcode_scan_result";
	
	/**
	 * Copied from ManagementCenterActivity.realNameCallback in onCreate; after it reports false on
	 * back or close, both fields are set to null so the result goes out once.
	 */
	public static RealNameManager.RealNameCallback resultCallback=null;
	
	/**
	 * Static, so the values from the latest launch carry over to any later instance;
	 * openedFromButton decides whether leaving the last screen shows the floating controller
	 * again.
	 */
	public static boolean openedFromButton=false;
	public static boolean openedForBindPhone=false;

	/**
	 * Set by launchBindPhone; onBackPressed calls it with -1 or -2 when the user leaves the bind
	 * screen in bind mode.
	 */
	public static IBindPhoneCallback bindPhoneCallback=null;
	/**
	 * Replaced in onCreate by getStringExtra, which gives null when the extra is absent, so this
	 * may be null by the time QrCodeLoginconfirmView receives it.
	 */
	public String qrcodeScanResult="";
	
	/**
	 * Last id passed to showView, set even for ids that push nothing; back and close handling
	 * compare it with the BBS and real-name ids to pick their behaviour.
	 */
	private int currentViewId = ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue();
	
	/**
	 * Holds native screens; updateContent keeps exactly one of this and webviewContent visible.
	 */
	private ScrollView contentScroll;
	
	/**
	 * Top entry is the screen on display; every push also redraws through updateContent, but a pop
	 * alone does not.
	 */
	private Stack<BaseView> viewStack = new Stack<BaseView>();
	
	private LinearLayout titleBar, bottomBar;
	private TextView titleDesc;

	private LinearLayout webviewContent;	//用于显示webview的
	
	/**
	 * At most one waiting dialog exists, because showWaitingDialog cancels the previous one before
	 * building a new one.
	 */
	private Dialog waitingDialog = null;
	
	
	
	/**
	 * Shared params for each non-web view added to contentScroll.
	 */
	private FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	LinearLayout titleSteps;
	private Button titleStep1;
	private Button titleStep2;
	private LinearLayout menuItems,menuDeal;
	private Button menuAccount, menuService,dealLastMonth,dealCurrentMonth;
	private LinearLayout accountTitleShadow;

	ImageView backImage;
	ImageView bottomBackImage;

	ImageView titleCloseImage, bottomCloseImage;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the true source flag
	 * means closing the last screen will not bring back the floating controller.
	 */
	public static void launchAccountCenter(Context context)
	{
		Intent i = new Intent(context,ServerCenterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(ServerCenterActivity.viewIdExtra, ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		i.putExtra(ServerCenterActivity.openSourceExtra, true);
		context.startActivity(i);
	}

	/**
	 * The callback is stored in both activities' static fields before starting, because
	 * onBackPressed reads it from this class while other code reads ManagementCenterActivity.
	 */
	public static void launchBindPhone(Context context,IBindPhoneCallback callback)
	{
		Intent i = new Intent(context,ServerCenterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(ServerCenterActivity.viewIdExtra, ViewIdType.BIND_PHONE_VIEW_ID.getValue());
		i.putExtra(ServerCenterActivity.openForBindExtra, true);
		ServerCenterActivity.bindPhoneCallback=ManagementCenterActivity.bindPhoneCallback=callback;
		context.startActivity(i);
	}
	
	/**
	 * Pops one view and redraws the new top; when nothing is left it shows the floating controller
	 * unless the center was opened from the button, then calls super.onBackPressed, since calling
	 * this class's override would loop back into its stack handling.
	 */
	private void goBackOrExit()
	{
		//后退事件
		popViewFromStack();
		
		if (viewStack.size() > 0)
		{	
			updateContent(viewStack.peek());
		}
		else
		{
			if (!openedFromButton)
			{
				// 显示悬浮框
				ABCSdkManager.getInstance().showDragonController(ServerCenterActivity.this,
						300, 300);
			}
			
			super.onBackPressed();
		}
	}
	
	/**
	 * Looks up every control by resource name through ResUtil and wires the click listeners to
	 * onClick.
	 */
	public void bindViews()
	{

		webviewContent = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_webview_content"));	

		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_title_bar"));
		bottomBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_bottom_bar"));

		titleDesc = (TextView) findViewById(ResUtil.getId(getBaseContext(),
				"abc_title_desc"));

		titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_title_steps"));
		
		titleStep1 = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_step1"));
		titleStep2 = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_step2"));
		
		accountTitleShadow = (LinearLayout) findViewById(ResUtil
				.getId(getBaseContext(), "abc_account_title_shadow"));
		
		
		menuItems = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_items"));
		menuAccount = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_acct"));
		
		menuAccount.setOnClickListener(this);

		menuService = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_serv"));
		menuService.setOnClickListener(this);
		
		backImage = (ImageView) findViewById(ResUtil.getId(getBaseContext(),
				"abc_back"));
		backImage.setOnClickListener(this);
		bottomBackImage = (ImageView) findViewById(ResUtil.getId(
				getBaseContext(), "abc_bottom_back"));
		bottomBackImage.setOnClickListener(this);
		
		titleCloseImage = (ImageView) findViewById(ResUtil.getId(getBaseContext(),
				"abc_title_close"));
		// Close starts hidden; showTitileCloseButton later swaps it with the back arrow.
		titleCloseImage.setVisibility(View.GONE);
		titleCloseImage.setOnClickListener(this);
		
		bottomCloseImage = (ImageView) findViewById(ResUtil.getId(
				getBaseContext(), "abc_bottom_close"));	
		bottomCloseImage.setOnClickListener(this);
		
		menuDeal = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_deal"));
		dealLastMonth = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_deal_lastmonth"));
		dealLastMonth.setOnClickListener(this);
		dealCurrentMonth = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"abc_menu_deal_currentmonth"));
		dealCurrentMonth.setOnClickListener(this);
		contentScroll = (ScrollView) findViewById(ResUtil.getId(getBaseContext(),
				"abc_m_content"));		
		// Must stay last: the first screen's push runs updateContent, which needs contentScroll
		// and webviewContent already assigned.
		showView(currentViewId);

	}

	/**
	 * Records the id first, then builds the matching view; most branches clear the stack, so the
	 * new view is the only entry and back from it exits. NET_ACCOUNT_MANAGEMENT_VIEW_ID pushes
	 * without clearing, so back returns to the screen beneath.
	 */
	public void showView(int nextViewId)
	{
		currentViewId = nextViewId;
		
		if (ViewIdType.MODIFY_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			// The saved account's key and value go straight into ModifyAccountView.
			PairRecord record = AccountStore.getSavedAccount(ServerCenterActivity.this);

			pushViewToStack(new ModifyAccountView(ServerCenterActivity.this,
					record.key, record.value));
		}
		else if (ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new AccountManagementView(ServerCenterActivity.this));
		}
		else if (ViewIdType.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == nextViewId)
		{
			pushViewToStack(new AccountManagementView(ServerCenterActivity.this));
		}
		else if (ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			
			// A stored value that is empty or does not begin with "http", such as a plain number,
			// shows the native CustomerServicesView; a value beginning with "http" opens it as a
			// web page.
			String finalLegacyService = SdkPreferences.getLegacyValue(getBaseContext()).trim(); 
			if(finalLegacyService == null || finalLegacyService.equals("") || !finalLegacyService.startsWith("http"))
			{
				pushViewToStack(new CustomerServicesView(ServerCenterActivity.this));
			}
			else
			{
				pushViewToStack(new BBSView(ServerCenterActivity.this, SdkPreferences.getLegacyValue(ServerCenterActivity.this), nextViewId));
			}
		}
		else if (ViewIdType.BIND_PHONE_VIEW_ID.getValue() == nextViewId)
		{
			// Account management sits under the bind view, so when not opened for binding a back
			// press pops to it; in bind mode a non-empty session phone is passed in to prefill the
			// form.
			viewStack.clear();
			pushViewToStack(new AccountManagementView(ServerCenterActivity.this));
			
			boolean isPreloaded = false;
			
			if(openedForBindPhone)
			{
				String phone=SdkSession.getSessionStringD(getBaseContext()).trim();
				
				if(phone != null && !"".equals(phone))
				{
					pushViewToStack(new BindPhoneView(ServerCenterActivity.this, phone));			
					isPreloaded = true;
				}
			}
			
			if(!isPreloaded)
			{
				pushViewToStack(new BindPhoneView(ServerCenterActivity.this));
			}			
		}
		else if (ViewIdType.BBS_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getDanjiBbsUrl(ServerCenterActivity.this), nextViewId));
		}
		
		else if (ViewIdType.MESSAGE_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getMessageUrl(ServerCenterActivity.this), nextViewId));
		}

		else if (ViewIdType.WEIXIN_STORE_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getWxStoreUrl(ServerCenterActivity.this), nextViewId));
		}
		
		else if (ViewIdType.NEW_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getNewUrl(ServerCenterActivity.this), nextViewId));
		}
		
		else if (ViewIdType.USER_CENTRY_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getUserCenterUrl(ServerCenterActivity.this), nextViewId));
		}
		
		else if (ViewIdType.GAME_ZONE_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getGameZoneUrl(ServerCenterActivity.this), nextViewId));
		}
		
		else if (ViewIdType.SERVICE_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getLegacyValue(ServerCenterActivity.this), nextViewId));
		}
		
		
		
		else if (ViewIdType.WINXIN_VIEW_ID.getValue() == nextViewId)
		{
			// 此界面不做处理
		}
	
		else if (ViewIdType.DEAL_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			// Argument 0 is used for the current-month id here and 1 for the last-month id below,
			// matching the two deal menu buttons in onClick.
			pushViewToStack(new PayDealView(this,0));
		}
		
		else if (ViewIdType.DEALLAST_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new PayDealView(this,1));
		}
		else if (ViewIdType.WEIXIN_KEIFU_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getWxQrCodeUrl(ServerCenterActivity.this), nextViewId));
		}
		else if (ViewIdType.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new QrCodeLoginconfirmView(ServerCenterActivity.this,qrcodeScanResult));
		}

		else if (ViewIdType.REALNAME_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getRealNameUrl(ServerCenterActivity.this), nextViewId));
		}
		else if (ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == nextViewId)
		{
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkPreferences.getChargeRealNameUrl(ServerCenterActivity.this), nextViewId));
		}
	}
	
	public void tintAccountTitleShadow(boolean halfSetBackColor)
	{
		accountTitleShadow.setBackgroundColor(0xFFF5F4ED);
	}
	
	
	/**
	 * The field is cleared even when the dialog was not showing, so a later show always starts
	 * from a fresh dialog.
	 */
	@Override
	public void cancelWaitingDialog()
	{
		if (waitingDialog != null && waitingDialog.isShowing())
		{
			waitingDialog.dismiss();
		}

		waitingDialog = null;
	}

	/**
	 * Only the view on top of the stack receives the result, and only when it is a BBSView and the
	 * code matches; every other result is left to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 支付请求的返回交给当前网页界面处理
		if(298801 == requestCode
				&& viewStack.peek() instanceof BBSView)
		{
			((BBSView)viewStack.peek()).handleActivityResult(requestCode, resultCode, data);
		}
	}

	//后退事件
	@Override
	public void onBackPressed()
	{
		// Same monitor as the synchronized pushViewToStack, so a push cannot interleave with a
		// back decision.
		synchronized (this)
		{
			if (viewStack.size() > 0)
			{
				// Bind mode reports to the caller instead of popping: -1 with an empty phone when
				// the session holds none, -2 with the phone when it does, then the activity
				// finishes.
				if (viewStack.peek() instanceof BindPhoneView && openedForBindPhone)
				{
					String uid = SdkSession.getSessionIdOrDefault(getBaseContext());
					String uname = SdkSession.getSessionToken(getBaseContext()).trim();
					String phone = SdkSession.getSessionStringD(getBaseContext()).trim();
					if (bindPhoneCallback == null)
					{
						return;
					}

					if (phone == null || "".equals(phone))
					{
						bindPhoneCallback.callback(-1, uid, uname,"");
					}
					else 
					{
						bindPhoneCallback.callback(-2, uid, uname, phone);
					}

					finish();
				}
				else if(viewStack.peek() instanceof BBSView)
				{
					BBSView view=(BBSView) viewStack.peek();
					try
					{
						if(view.webView != null && view.webView.canGoBack())
						{
							view.webView.goBack();
						}
						else if (ViewIdType.BBS_VIEW_ID.getValue() == currentViewId )
						{
							ABCSdkManager.getInstance().showDragonController(
									ServerCenterActivity.this, 300,
									300);
							finish();
						}
						//在实名认证中的地址栏,返回时要区分开:
						else if(ViewIdType.REALNAME_VIEW_ID.getValue() == currentViewId 
								|| ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == currentViewId)
						{
							// With no callback set, back does nothing on the real-name pages;
							// otherwise it reports false, clears both static holders and finishes.
							if(resultCallback!=null)
							{
								resultCallback.onResult(false, null);
								resultCallback = ManagementCenterActivity.realNameCallback = null;
								ServerCenterActivity.this.finish();
							}
						}
						else
						{
							// Empties the web container before popping so the old web view is
							// detached whatever view comes next.
							webviewContent.setVisibility(View.GONE);						
							webviewContent.removeAllViews();
							contentScroll.setVisibility(View.VISIBLE);
							goBackOrExit();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						goBackOrExit();
					}
				}
				else if(viewStack.peek() instanceof PayDealView)
				{
					viewStack.clear();
					pushViewToStack(new AccountManagementView(ServerCenterActivity.this));
				}				
				else
				{
					goBackOrExit();
				}
			}
			else
			{
				goBackOrExit();
			}
		}
	}

	/**
	 * Hides the soft keyboard before acting on any click. Ids are resolved by name at runtime,
	 * which is why an if-else chain is used instead of a switch on constants.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		InputMethodManager inputManger = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManger.isActive())
		{
			inputManger.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
		}
		
		if (id == ResUtil.getId(getBaseContext(), "abc_back"))
		{
			onBackPressed();
		}
        else if(id == ResUtil.getId(getBaseContext(), "abc_bottom_back"))
        {
            onBackPressed();
        }
		else if(id == ResUtil.getId(getBaseContext(), "abc_menu_acct"))
		{
			showView(ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		}
		else if(id == ResUtil.getId(getBaseContext(), "abc_menu_serv"))
		{
			showView(ViewIdType.CUSTOMER_SERVICES_VIEW_ID.getValue());	
		}
		else if (id == ResUtil.getId(getBaseContext(), "abc_menu_deal_currentmonth"))
		{
			showView(ViewIdType.DEAL_VIEW_ID.getValue());
		}
		else if (id == ResUtil.getId(getBaseContext(), "abc_menu_deal_lastmonth"))
		{
			showView(ViewIdType.DEALLAST_VIEW_ID.getValue());
		}
		else if (id == ResUtil.getId(getBaseContext(), "abc_title_close"))
		{
			// Acts only when a BBSView is on top: on a real-name page with a callback it shows the
			// controller, reports false, clears both holders and finishes; otherwise it pops once.
			// An empty stack makes peek throw, and the catch absorbs it.
			try
			{
				if (viewStack.peek() instanceof BBSView)
				{
					//在实名认证中的地址栏,返回时要区分开:
					if(resultCallback!=null
							&& (ViewIdType.REALNAME_VIEW_ID.getValue() == currentViewId 
							|| ViewIdType.CHARGE_REALNAME_VIEW_ID.getValue() == currentViewId))
					{						
						ABCSdkManager.getInstance().showDragonController(
								ServerCenterActivity.this, 300,
								300);

						resultCallback.onResult(false, null);
						resultCallback = ManagementCenterActivity.realNameCallback = null;
						ServerCenterActivity.this.finish();

					}
					else
					{									
						goBackOrExit();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
		else if (id == ResUtil.getId(getBaseContext(), "abc_bottom_close"))
		{
			try
			{
				boolean isBbsView=(viewStack.peek() instanceof BBSView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 全屏显示
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 软键盘始终隐藏
		setContentView(ResUtil.getLayoutId(getBaseContext(),
				"abc_management_center_activity"));
		if (getIntent() != null)
		{
			// A missing id opens account management; missing flags default to false, so the
			// controller reappears on exit and bind mode stays off.
			currentViewId = getIntent().getIntExtra(viewIdExtra, ViewIdType.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
			openedFromButton = getIntent().getBooleanExtra(openSourceExtra, false);
			// BindPhoneView and RealNameManager use ManagementCenterActivity's statics: one screen, two names
			openedForBindPhone = ManagementCenterActivity.isOpenedForBindPhone = getIntent().getBooleanExtra(openForBindExtra, false);
			// ManagementCenterActivity.realNameCallback has to be set before launch, or real-name
			// pages open with no callback to report to.
			resultCallback = ManagementCenterActivity.realNameCallback;
			qrcodeScanResult = getIntent().getStringExtra(qrcodeScanResultExtra);

			Logger.logError("ManagementCenterActivity Opened with viewid="
					+ currentViewId + " isOpenedFromButton=" + openedFromButton + " isOpenedForBindPhone="+ openedForBindPhone);
		}

		// findViewById needs the inflated layout, so bindViews must come after setContentView.
		bindViews();
		KeyboardHeightHelper.assist(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	 		
	}

	/**
	 * Does nothing on an empty stack and does not redraw, so callers such as goBackOrExit update
	 * the content themselves.
	 */
	@Override
	public void popViewFromStack()
	{
		if (viewStack.size() > 0)
		{
			viewStack.pop();
		}
	}

	/**
	 * Sends child views through onBackPressed, so the bind-phone, web and deal rules apply just as
	 * for a hardware back press.
	 */
	@Override
	public void popViewFromStackWithUpdatedContent()
	{
		onBackPressed();
	}

	@Override
	public synchronized void pushViewToStack(BaseView view)
	{
		viewStack.push(view);
		updateContent(view);
	}

	@Override
	public void setTitleDesc(int visible, String desc)
	{
		titleDesc.setVisibility(visible);
		if (desc != null)
		{
			titleDesc.setText(desc);
		}
	}

	@Override
	public void setTitleStep1Content(String desc)
	{
		titleStep1.setText(desc);
	}
	
	@Override
	public void setTitleStep2Content(String desc)
	{
		titleStep2.setText(desc);
	}
	
	@Override
	public void showBottomBar(boolean show)
	{
		if (show)
		{
			if (bottomBar != null)
			{
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (bottomBar != null)
			{
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLogoBar(int logo)
	{
	}

	
	@Override
	public void showMenuDeal(int visible,int index)
	{
		menuDeal.setVisibility(visible);
		if (index ==1)
		{
			dealLastMonth.setSelected(false);
			dealCurrentMonth.setSelected(true);
		}
		else if (index ==2)
		{
			dealLastMonth.setSelected(true);
			dealCurrentMonth.setSelected(false);
		}
	}
	@Override
	public void showMenuItems(int visible,int index)
	{
		menuItems.setVisibility(visible);
		if (index ==1)
		{
			menuAccount.setSelected(true);
			menuService.setSelected(false);
		}
		else if (index ==2)
		{
			menuAccount.setSelected(false);
			menuService.setSelected(true);
		}
	}

	@Override
	public void showTitileCloseButton(boolean show)
	{
		if (true == show)
		{
			titleCloseImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
		}
		else
		{
			titleCloseImage.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTitleBar(boolean show)
	{
		if (show)
		{
			if (titleBar != null)
			{
				titleBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (titleBar != null)
			{
				titleBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void showTitleSteps(int visible,int index)
	{
		titleSteps.setVisibility(visible);
		if (1==index)
		{
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		}
		else if (2==index)
		{
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}
	}
	
	@Override
	public void showToastMsg(String message)
	{
		final String messageCopy=message;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast
						.makeText(ServerCenterActivity.this, messageCopy,
								Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void showWaitingDialog()
	{
		cancelWaitingDialog();

		LayoutInflater flater = LayoutInflater.from(getBaseContext());
		View rootView = flater.inflate(ResUtil.getLayoutId(getBaseContext(),
				"abc_waiting_dialog"), null);
		LinearLayout waitingLayout = (LinearLayout) rootView
				.findViewById(ResUtil.getId(getBaseContext(),
						"abc_waiting_dialog_layout"));

		ImageView waitingImg = (ImageView) rootView.findViewById(ResUtil.getId(
				getBaseContext(), "abc_waiting_img"));

		waitingImg.startAnimation(AnimationUtils.loadAnimation(
				ServerCenterActivity.this, ResUtil.getAnimId(getBaseContext(),
						"abc_waiting_anim")));

		waitingDialog = new Dialog(ServerCenterActivity.this,
				ResUtil.getStyleId(getBaseContext(), "abc_waiting_dialog"));

		// The user can dismiss it with back but not by touching outside; that cancel shows an
		// "operation cancelled" toast and calls onVisibilityChanged2(true) on the top view so it
		// can react.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(waitingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);

		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (viewStack.size() > 0)
				{
					ServerCenterActivity.this
							.showToastMsg(ResourceHelper2.getString(
									getBaseContext(),
									ResUtil.getStringId(getBaseContext(),
											"abc_operate_cancelled")));
					
					
					viewStack.peek().onVisibilityChanged2(true);
				}
			}
		});
		waitingDialog.show();
	}

	/**
	 * A BBSView goes into webviewContent, added only when that container is empty, and the scroll
	 * view is emptied and hidden; any other view empties both containers and becomes the scroll
	 * view's only child. For example, pushing AccountManagementView after a web page leaves
	 * webviewContent hidden with no children.
	 */
	public void updateContent(View contentView)
	{
		if (contentView instanceof BBSView)//按是不是 BBSView 来选择显示在哪里
		{
			if (webviewContent.getChildCount() <= 0)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				webviewContent.addView(contentView, params);
			}
			
			webviewContent.setVisibility(View.VISIBLE);
			contentScroll.removeAllViews();
			contentScroll.setVisibility(View.GONE);
		}
		else
		{
			contentScroll.setVisibility(View.VISIBLE);
			webviewContent.setVisibility(View.GONE);	
			webviewContent.removeAllViews();
			contentScroll.removeAllViews();
			contentScroll.addView(contentView, fullLayoutParams);
		}
	}

}
