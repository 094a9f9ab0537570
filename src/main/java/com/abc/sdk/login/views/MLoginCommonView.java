/*
 * Runs the SDK's account-and-password login screen inside LoginActivity, either full-screen or as
 * a centred dialog window. The constructor loads the last saved account and then calls b(), which
 * binds the widgets and shows or hides optional rows from SdkPreferences values.
 * onAttachedToWindow sizes the dialog window, pre-fills the saved credentials and sets the title
 * bars, and onDetachedFromWindow puts the window back to full display size. onClick routes clicks:
 * login checks the input in a() before calling LoginController, and quick login runs f(). The down
 * arrow rebuilds the account dropdown through e() on each click, and the inner adapter shares the
 * accounts list so rows can be picked or deleted.
 */
package com.abc.sdk.login.views;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.sdk.LoginResult;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.DeviceInfo;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.AccountStore.AccountEntry;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.utils.ResUtil;

import java.util.ArrayList;

public class MLoginCommonView extends BaseView implements
		AdapterView.OnItemClickListener {
	public LoginActivity activity = null;// 当前登录的activity
	// 视图回调声明定义
	private Button loginButton = null;
	private ImageView closeButton = null;
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;

	private TextView phoneNumberText = null;// 电话号
	private TextView changeSafeText = null;
	private TextView regProtocolText = null;// 游戏内接入方用户协议
	private TextView qqNumberText = null;
	private TextView quickLoginText = null;// 快速游客登录入口
	private TextView privateProtocolText = null;// 隐私协议
	private TextView agreementTitleText = null;// 协议标题

	private PopupWindow accountPopup = null;
	private ListView accountListView = null;
	/**
	 * Read from the user row's width in e(), so it is only set once the layout has been measured;
	 * the popup takes this width only when it is first created.
	 */
	private int popupWidth = 0; // 弹出下拉窗口的宽度

	/**
	 * The adapter holds this same list instance, so clearing it in e() or removing a row in the
	 * adapter changes both. onItemClick indexes into it by row position.
	 */
	private ArrayList<PairRecord> accounts = new ArrayList<PairRecord>();
	private AccountAdapter accountAdapter = null;

	private View downContainer = null;
	private ImageView eyeImage = null;
	private ImageView downArrow = null;
	private View headImage = null;
	private View qqLayout = null;

	private View phoneLayout = null;
	private View termsLayout = null;
	private boolean isDialog = false;// 是否是弹出窗口

	/**
	 * Resource ids looked up by name at runtime; b() resolves them so onClick can compare each
	 * clicked view's id against them.
	 */
	private int closeId, loginButtonId, findPasswordId, switchId,
			phoneNumberId, qqNumberId, phoneLayoutId, qqLayoutId,
			changeSafeId, regProtocolId, quickLoginId, privateProtocolId;
	/**
	 * Shared by the login button and the quick-login entry, so both use a single 2000 ms debounce
	 * window.
	 */
	private long lastClickTime = 0; // 上一次点击时间
	private long lastQuickClickTime = 0; // 上一次点击快速登录的时间
	private String account;
	private String password;

	private String loginType = "1"; // 不为 "1" 时隐藏快速登录入口
	/**
	 * key holds the username and value the password, as the pre-fill in onAttachedToWindow shows;
	 * it is reloaded after a dropdown row is deleted.
	 */
	private PairRecord savedAccount;// 上一次登录的账号信息
	private LayoutInflater inflater4;// 普通视图转换器
	private AccountDbHelper accountStore; // 本地数据库操作句柄

	/**
	 * The dialog variant inflates a different layout. savedAccount must be loaded before b() runs,
	 * because b() hides quick login when a saved username exists.
	 */
	public MLoginCommonView(LoginActivity activity, boolean isDialog) {
		super(
				activity,
				isDialog ? ResUtil
						.getLayoutId(activity, "abc_mlogin_commom_dialog_view")
						: ResUtil.getLayoutId(activity,
								"abc_mlogin_commom_view"));
		this.activity = activity;
		this.isDialog = isDialog;
		savedAccount = AccountStore.getSavedAccount(activity);
		inflater4 = LayoutInflater.from(getContext());
		accountStore = AccountDbHelper.getInstance(getContext());
		b();

	}

	/**
	 * Checks the username first and then the password. Each validator returns
	 * InputValidator.OK_RESULT or a message, which is shown as a toast, and the login request is
	 * only sent when both pass and the network is connected.
	 */
	private void a(String username, String password) {
		String result = InputValidator.validateUsername(username, getContext());
		if (result.equals(InputValidator.OK_RESULT)) {
			result = InputValidator.validatePassword(password, getContext());
			if (result.equals(InputValidator.OK_RESULT)) {

				if (NetworkUtil.isConnected(getContext())) {
					LoginController.LoginCallback callback = new LoginController.LoginCallback() {

						@Override
						public void call(LoginResult loginResult, int from,
								boolean result, String error) {
							// The waiting dialog, shown right after the request starts, is closed
							// here whatever the outcome.
							activity.cancelWaitingDialog();
							if (result) {
								if (activity instanceof LoginActivity)
									LoginActivity.notifyLoginSucceeded(
											activity, loginResult, from);
							} else {
								activity.showToastMsg(error);
							}
						}

					};
					LoginController.loginWithCredentials(activity, false, 1,
							callback, username, password);
					// Shown after the login call is made; the callback above is what cancels it.
					activity.showWaitingDialog();
				} else {
					activity.showToastMsg(ResourceHelper2.getString(
							getContext(),
							ResUtil.getStringId(activity,
									"abc_no_netwrok_connected")));
				}
			} else {
				activity.showToastMsg(result);
			}
		} else {
			activity.showToastMsg(result);
		}
	}

	/**
	 * Rebuilds the dropdown data and widgets on each arrow click. It fills accounts from the local
	 * store or, as a fallback, from the database, and reuses any adapter, list view and popup that
	 * already exist.
	 */
	private void e() {
		popupWidth = findViewById(
				ResUtil.getId(activity, "abc_login_user_layout")).getWidth();

		accounts.clear();
		ArrayList<AccountEntry> accounts2;
		accounts2 = new ArrayList<AccountEntry>();
		accounts2 = AccountStore.loadLocalAccounts(activity, true);
		// Local entries are added from last to first, so stored [A, B, C] is listed as C, B, A.
		// Database records are used only when the local list is empty, and they keep their stored
		// order.
		if (accounts2.size() > 0) {
			downContainer.setClickable(true);
			for (int i = accounts2.size() - 1; i >= 0; i--) {
				final AccountEntry account = accounts2.get(i);
				accounts.add(new PairRecord(account.username, account.password,
						1));
			}
		} else {
			ArrayList<AccountDbHelper.DbRecord> accounts1 = new ArrayList<AccountDbHelper.DbRecord>();
			accounts1 = accountStore.getValidAccounts();
			if (accounts1 != null && accounts1.size() > 0) {
				downContainer.setClickable(true);
				for (int i = 0; i < accounts1.size(); i++) {
					final AccountDbHelper.DbRecord account = accounts1
							.get(i);
					accounts.add(new PairRecord(account.username,
							account.password, 1));
				}
			} else {
				// With no accounts from either source, the dropdown container stops taking clicks.
				downContainer.setClickable(false);
			}
		}
		if (accountAdapter == null) {
			accountAdapter = new AccountAdapter(accounts);
		} else {
			// Passes the same accounts instance the adapter already holds, so the adapter keeps
			// reading the refilled list.
			accountAdapter.setAccountList(accounts);
		}

		if (accountListView == null) {
			accountListView = new ListView(activity);
		}

		accountListView.setCacheColorHint(0xed6e3b);
		accountListView.setOnItemClickListener(this);
		accountListView.setDivider(new ColorDrawable(0xed6e3b));
		accountListView.setDividerHeight(2);
		accountListView.setPadding(2, 2, 2, 2);
		accountListView.setAdapter(accountAdapter);

		// The popup is made only once, so a later change in popupWidth does not resize it.
		if (accountPopup == null) {
			accountPopup = new PopupWindow(accountListView, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);

		accountPopup.setBackgroundDrawable(getResources().getDrawable(
				ResUtil.getDrawableId(activity, "abc_mlogin_poplist_shape")));

		// Puts back the arrow's closed-state drawable however the popup is dismissed, including
		// touches outside it.
		accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (downArrow != null) {
					downArrow
							.setBackgroundResource(ResUtil
									.getDrawableId(activity,
											"abc_account_pop"));
				}
			}

		});
	}

	/**
	 * Binds each widget by resource name and sets its click listener. It hides rows whose backing
	 * preference is empty and sets the initial state of the password eye toggle.
	 */
	public void b() {

		closeId = ResUtil.getId(getContext(), "mlogin_close");
		closeButton = (ImageView) findViewById(closeId);
		closeButton.setOnClickListener(this);
		if (isDialog) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}

		phoneNumberId = ResUtil.getId(getContext(),
				"mlogin_server_view_phonenumber");
		phoneNumberText = (TextView) findViewById(phoneNumberId);
		phoneLayoutId = ResUtil.getId(getContext(),
				"abc_mlogin_server_phone_view");
		phoneLayout = findViewById(phoneLayoutId);
		String appcode = SdkPreferences.getAppCode(activity);
		// The phone row appears only for a non-blank app code; a null or whitespace-only value
		// hides it.
		if (appcode == null || appcode.trim().equals("")) {
			phoneLayout.setVisibility(View.GONE);
		} else {
			phoneNumberText.setText(appcode);
			phoneLayout.setVisibility(View.VISIBLE);
		}

		qqNumberId = ResUtil.getId(getContext(), "mlogin_server_qqnumber");
		qqNumberText = (TextView) findViewById(qqNumberId);
		qqLayoutId = ResUtil.getId(getContext(), "mlogin_server_qq_view");
		qqLayout = findViewById(qqLayoutId);
		String appname = SdkPreferences.getAppName(activity);
		if (appname == null || appname.trim().equals("")) {
			qqLayout.setVisibility(View.GONE);
		} else {
			qqNumberText.setText(appname);
			qqLayout.setVisibility(View.VISIBLE);
		}

		loginButtonId = ResUtil.getId(getContext(), "abc_mlogin_common_lbt");
		loginButton = (Button) findViewById(loginButtonId);
		loginButton.setOnClickListener(this);
		
		quickLoginId = ResUtil.getId(getContext(), "abc_mlogin_quicklogin");
		quickLoginText = (TextView) findViewById(quickLoginId);
		quickLoginText.setOnClickListener(this);
		// Quick login is hidden when a saved account has a non-empty username; any exception from
		// the check is ignored, leaving the entry visible.
		try {
			if (savedAccount != null && savedAccount.key != null
					&& !savedAccount.key.equals("")) {
				quickLoginText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		changeSafeId = ResUtil.getId(getContext(), "abc_mlogin_changesafe_view");
		changeSafeText = (TextView) findViewById(changeSafeId);
		changeSafeText.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(ResUtil.getId(getContext(),
				"abc_login_username_et"));
		usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		passwordEdit = (EditText) findViewById(ResUtil.getId(getContext(),
				"abc_login_password_et"));
		passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		downContainer = findViewById(ResUtil.getId(getContext(),
				"abc_login_down_container"));
		downArrow = (ImageView) findViewById(ResUtil.getId(getContext(),
				"abc_login_down"));
		// e() runs before the toggle so the list is fresh. The popup is dismissed when it is
		// already showing or the list is empty, and shown otherwise.
		downArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				e();

				if (accountPopup.isShowing() || accounts.size() == 0) {
					d();
				} else {
					// 显示下拉账户列表，切换箭头

					c();

				}
			}
		});

		eyeImage = (ImageView) findViewById(ResUtil.getId(getContext(),
				"abc_login_eye_img"));
		eyeImage.setSelected(false);
		eyeImage.setBackgroundResource(ResUtil.getDrawableId(getContext(),
				"abc_passwod_hide"));
		// The selected state tracks visibility: selected means plain text, unselected means masked
		// password input.
		eyeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eyeImage.isSelected()) {
					eyeImage.setSelected(false);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(
							getContext(), "abc_passwod_hide"));
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImage.setSelected(true);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(
							getContext(), "abc_passwod_show"));
					passwordEdit
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		headImage = findViewById(ResUtil.getId(getContext(), "mlogin_head_img"));
		termsLayout = findViewById(ResUtil.getId(getContext(),
				"abc_reg_terms_layout"));
		// 注册协议点击事件
		regProtocolId = ResUtil.getId(getContext(),
				"abc_reg_txt_protocal");
		regProtocolText = (TextView) findViewById(regProtocolId);
		
		regProtocolText.setOnClickListener(this);
		/* 设置下划线 */
		regProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		agreementTitleText = (TextView) findViewById(ResUtil.getId(getContext(),
				"abc_agreement_and_title"));
		// 隐私协议点击事件
		privateProtocolId = ResUtil.getId(getContext(), "abc_private_agreement_protocal");
		privateProtocolText = (TextView) findViewById(privateProtocolId);
		privateProtocolText.setOnClickListener(this);
		privateProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		
		// The terms row appears if either URL is non-empty, the combined title only if both are,
		// and each link follows its own URL. For example, a game URL with an empty private URL
		// shows the row and the game link but hides the title and the private link.
		String gameUrl = SdkPreferences.getGameUrl(getContext());
		String privateUrl = SdkPreferences.getPrivateUrl(getContext());
		
		if ((gameUrl != null && !"".equals(gameUrl))
				|| (privateUrl != null && !"".equals(privateUrl))) {
			termsLayout.setVisibility((View.VISIBLE));
		} else {
			termsLayout.setVisibility((View.GONE));
		}
		if (gameUrl != null && !"".equals(gameUrl) && privateUrl != null
				&& !"".equals(privateUrl)) {
			agreementTitleText.setVisibility(View.VISIBLE);

		} else {
			agreementTitleText.setVisibility(View.GONE);
		}

		if (gameUrl != null && !"".equals(gameUrl)) {
			regProtocolText.setVisibility((View.VISIBLE));
		} else {
			regProtocolText.setVisibility((View.GONE));
		}

		if (privateUrl != null && !"".equals(privateUrl)) {
			privateProtocolText.setVisibility((View.VISIBLE));
		} else {
			privateProtocolText.setVisibility((View.GONE));
		}
	}

	/**
	 * Needs accountPopup to exist, which e() guarantees because the arrow handler calls e() first.
	 * It swaps in the open-arrow drawable and anchors the popup 2 px up under the user row.
	 */
	public void c() {
		RelativeLayout parentLayout = (RelativeLayout) findViewById(ResUtil
				.getId(activity, "abc_login_user_layout"));

		if (downArrow != null) {
			downArrow.setBackgroundResource(ResUtil.getDrawableId(activity,
					"abc_mlogin_down"));
		}
		accountPopup.showAsDropDown(parentLayout, 0, -2);
	}

	/**
	 * Called from the arrow handler, row selection and row deletion, all of which run after e()
	 * has created the popup.
	 */
	public void d() {
		accountPopup.dismiss();
	}

	@Override
	protected void onAttachedToWindow() {
		// Any register switch value other than "1" hides quick login, on top of the saved-account
		// check in b().
		loginType = SdkPreferences.getRegisterSwitch(getContext());
		if (!loginType.equals("1")) {
			quickLoginText.setVisibility(View.GONE);
		}

		// In dialog mode the window becomes 320 dp wide and 200 dp tall, or 220 dp when the terms
		// row is shown. Both orientation branches do the same thing.
		if (isDialog) {
			activity.setTheme(ResUtil.getStyleId(activity, "abc_DialogTheme"));
			Display display = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			int def = 200;
			if (termsLayout.isShown()) {
				def = 220;
			}
			if (Configuration.ORIENTATION_PORTRAIT == activity.getResources()
					.getConfiguration().orientation) {
				lp.height = DisplayUtil.dpToPx(activity, def);
				// Caps the height at the display. For example, if 220 dp converts to 660 px on a
				// 600 px tall display, lp.height becomes 600.
				if (lp.height > display.getHeight())
					lp.height = display.getHeight();
				lp.width = DisplayUtil.dpToPx(activity, 320);
			}else{
				lp.height = DisplayUtil.dpToPx(activity, def);
				if (lp.height > display.getHeight())
					lp.height = display.getHeight();
				lp.width = DisplayUtil.dpToPx(activity, 320);
			}

			lp.gravity = Gravity.CENTER;

			activity.getWindow().setAttributes(lp);
		}

		// Pre-fills the fields only when both the saved username and the saved password are
		// non-empty.
		if (savedAccount != null && !savedAccount.key.equals("")
				&& !savedAccount.value.equals("")) {
			usernameEdit.setText(savedAccount.key);
			passwordEdit.setText(savedAccount.value);
		}
		
		// A zero FLAG_3 hides the head image; FLAG_1 then decides between showing a titled title
		// bar (1) and hiding both the logo and title bars (0).
		if(DeviceInfo.DeviceEnvFlags.FLAG_3 == 0){
			headImage.setVisibility(View.GONE);
			if(DeviceInfo.DeviceEnvFlags.FLAG_1 == 1){
				activity.showTitleBar(true);
				activity.setTitleDesc(0, ResourceHelper2.getString(getContext(),ResUtil.getStringId(activity, "abc_login_title")));
			}else if(DeviceInfo.DeviceEnvFlags.FLAG_1 == 0){
				activity.showLogoBar(View.GONE);
				activity.showTitleBar(false);
			}
		}else{
			headImage.setVisibility(View.VISIBLE);
		}

		// Dialog mode always hides the title bar, even if the FLAG_1 branch above just showed it.
		if (isDialog)
			activity.showTitleBar(false);
		
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		// The current time is taken once and used by both the login and quick-login debounce
		// checks.
		int id = view.getId();
		long currentTime = System.currentTimeMillis();
		if (id == closeId) {
			// 关闭输入键盘
			InputMethodManager localInputMethodManager = (InputMethodManager) view
					.getContext().getSystemService("input_method");
			// Hides the soft keyboard before going back, so it is not left open over the screen
			// underneath.
			if (localInputMethodManager.isActive())
				localInputMethodManager.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);

			// 点击关闭时的处理
			activity.onBackPressed();
		} else if (id == changeSafeId) {
			// Pops this view before pushing the safe-login view, so the new view replaces it on
			// the stack instead of being stacked on top.
			activity.popViewFromStack();
			activity.pushViewToStack(new MLoginSafeView(activity,isDialog));
		} else if (id == loginButtonId) {
			// 登录的处理
			account = usernameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// Clicks within 2000 ms of the last accepted one are ignored. The values are trimmed
			// before validation, so "  bob " is checked as "bob".
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				account = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				a(account, password);
			}
		} else if (id == findPasswordId) {
			// 找回密码的处理
			activity.pushViewToStack(new FindPasswordView(activity));
		} else if (id == switchId) {
			activity.openCustomerService(activity);

		} else if (id == quickLoginId) {
			// Uses the same timestamp as the login button, so a login click at t=10000 followed by
			// a quick-login click at t=11500 ignores the second, because 1500 is not above 2000.
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				f();
			}
		} else if (id == regProtocolId) {
			// 点击了游戏用户协议
			activity.pushViewToStack(new TermsView(activity));
		}else if(id == privateProtocolId){
			// 点击了隐私协议
			activity.pushViewToStack(new TermsView(activity, TermsView.TermsType.USR_PRIVATE_URL));
		}
	}

	/**
	 * 快速游客登录
	 */
	private void f() {
		// Guest login: on success it reads the account now stored by AccountStore and opens
		// AccountInfoView with its username and password plus the login result.
		if (NetworkUtil.isConnected(getContext())) {
			LoginController.LoginCallback callback = new LoginController.LoginCallback() {

				@Override
				public void call(LoginResult loginResult, int from,
						boolean result, String error) {
					activity.cancelWaitingDialog();
					if (result) {
						PairRecord pairRecord = AccountStore
								.getSavedAccount(activity);
						AccountInfoView view = new AccountInfoView(
								activity, pairRecord.key, pairRecord.value,
								loginResult, from);
						activity.pushViewToStack(view);
					} else {
						activity.showToastMsg(error);
					}
				}

			};
			LoginController.loginSaved(activity, callback);
			activity.showWaitingDialog();
		} else {
			activity.showToastMsg(ResourceHelper2.getString(getContext(),
					(ResUtil.getStringId(activity, "abc_no_netwrok_connected"))));
		}
	}

	/**
	 * Runs in both modes: it restores the common theme and sets the window to the full display
	 * width and height, undoing the dialog sizing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// 关闭窗口时，将dialog主题还原，将宽度和高度还原
		activity.setTheme(ResUtil.getStyleId(activity, "abc_commonTheme"));
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.height = display.getHeight();
		lp.width = display.getWidth();
		activity.getWindow().setAttributes(lp);
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the shared accounts list, which is the same list the adapter shows, so
		// the row and the filled credentials match.
		PairRecord pairRecord = accounts.get(position);
		String username = pairRecord.key;
		String password = pairRecord.value;
		usernameEdit.setText(username);
		passwordEdit.setText(password);
		d();
	}

	// ////////////////////////ListView 的 适配器
	public class AccountAdapter extends BaseAdapter {
		/**
		 * Same instance as the outer accounts list, so removals here also change the list that
		 * onItemClick reads.
		 */
		ArrayList<PairRecord> accountList;

		public AccountAdapter(ArrayList<PairRecord> data) {
			super();
			accountList = data;
		}

		public void setAccountList(ArrayList<PairRecord> newList) {
			accountList = newList;
		}

		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, since the entries carry no id of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", "" + position);

			final String name = accountList.get(position).key;
			final String password = accountList.get(position).value;
			AccountViewHolder viewHolder;

			// Inflates a row and caches its views in a holder only when no recycled view is given;
			// recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater4.inflate(ResUtil.getLayoutId(activity,
						"abc_mlogin_account_list_item"), null);
				viewHolder = new AccountViewHolder();
				viewHolder.nameView = (TextView) convertView
						.findViewById(ResUtil.getId(activity,
								"abc_account_name"));
				viewHolder.deleteView = (RelativeLayout) convertView
						.findViewById(ResUtil.getId(activity,
								"abc_account_dele"));
				convertView.setTag(viewHolder);
				Logger.logErrorText("==========convertView为空==========");
			} else {
				viewHolder = (AccountViewHolder) convertView.getTag();
				Logger.logErrorText("==========convertView不为空==========");

			}
			viewHolder.nameView.setText(name);

			// The listener is set again on each bind so it captures this row's position, name and
			// password.
			viewHolder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the row from the shared list and clears the input fields if they
					// show that username. It then invalidates the database record, saves a local
					// entry with flag 0, and reloads savedAccount before refreshing the list.
					final AccountEntry account = new AccountEntry(name,
							password, 0);
					accountList.remove(position);
					if (usernameEdit.getText().toString().trim()
							.equals(account.username)) {
						usernameEdit.setText("");
						passwordEdit.setText("");
					}
					accountStore.invalidateAccount(name);

					AccountStore.saveLocalAccount(activity, account);
					savedAccount = AccountStore.getSavedAccount(activity);
					accountAdapter.notifyDataSetChanged();
					// The popup closes once the last row has been deleted.
					if (accountAdapter.getCount() == 0) {
						d();
					}
				}
			});
			return convertView;

		}
	}

	/**
	 * Caches a row's name and delete views so findViewById runs only when a row is inflated.
	 */
	class AccountViewHolder {
		TextView nameView;
		RelativeLayout deleteView;
	}

}
