/*
 * Runs the SDK login UI. The static entry points login and startLogin save the callback and
 * options in static fields, then either show a quick auto-login dialog over the calling activity
 * or launch this activity. On create, the activity either goes straight to a login view or first
 * shows a start screen that checks the network and runs AppInitializer, with a spinner and a retry
 * button. Login screens are BaseView objects kept on a stack: pushing one shows it in a scroll
 * area, and back navigation pops it, quitting with a USER_QUIT callback once the stack is empty.
 * After a successful login, notifyLoginSucceeded may show an activation dialog, a warning prompt
 * or the real-name flow before finishLoginSuccess reports code 0.
 */
package com.abc.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.AppInitializer;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.RealNameManager;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.ContactInfo;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.common.views.WarningDialog;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.views.ActivateDialog;
import com.abc.sdk.login.views.AutoLoginView;
import com.abc.sdk.login.views.FindPasswordView;
import com.abc.sdk.login.views.LoginView;
import com.abc.sdk.login.views.MLoginCommonView;
import com.abc.sdk.login.views.MLoginSafeView;
import com.abc.sdk.login.views.RegisterView;
import com.abc.sdk.login.views.ViewIdType;
import com.abc.sdk.pay.common.views.PayDialog;
import com.abc.sdk.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key that startLogin sets and readThemeAndCheckPermissions reads into
	 * isTranslucent; if the extra is absent the background is not translucent.
	 */
	private final static String THEME_EXTRA = "THEME";
	private final static int REQUEST_CODE = 1000;

	/**
	 * 跳过闪屏的标识
	 */
	public static boolean skipStart = false;

	/**
	 * 登录的回调函数
	 */
	private static ILoginCallback loginCallback = null;

	/**
	 * 是否允许取消登录
	 */
	private static boolean canCancel = false;

	/**
	 * 是否使用新版登录界面 true: 使用安全或普通的新版登录界面 false: 使用LoginView
	 */
	private static boolean useSafeLogin = false;

	/**
	 * 是否启用半透明背景
	 */
	private static boolean isTranslucent = false;

	// 安全登录界面
	private MLoginSafeView safeLoginView = null;

	// 普通登录界面
	private MLoginCommonView commonLoginView = null;

	// 游戏安全渠道、账号激活对话框
	private static ActivateDialog activateDialog = null;

	/**
	 * Dialog built by the start check when a coupon notice should be shown. Its own click listener
	 * cancels it and clears this field.
	 */
	private PayDialog wxKefuDialog = null;

	private LinearLayout titleBar;
	private TextView titleDescText;

	private LinearLayout titleSteps;
	private Button step1Button;
	private Button step2Button;

	private LoginView loginView;
	private TextView displayText;
	private TextView hotlineText, qqText;
	private Button confirmButton;
	private View rootView;

	private LayoutInflater inflater;

	/**
	 * Runs from onCreate after rootView, context and inflater are set, because startLoginFlow uses
	 * all of them. checkPermissions returns true, so on API 23 and above the flow starts just as
	 * it does on older versions.
	 */
	private void readThemeAndCheckPermissions() {

		isTranslucent = getIntent().getBooleanExtra(THEME_EXTRA, false);

		if (Build.VERSION.SDK_INT >= 23) {
			if (checkPermissions()) {
				startLoginFlow();
			}
		} else {
			startLoginFlow();
		}
	}

	/**
	 * When skipStart is set, the start screen and its initialisation check are skipped and the
	 * login view is built at once. Otherwise the session is cleared before the start screen runs
	 * the check.
	 */
	private void startLoginFlow() {
		if (skipStart) {
			showLoginView();
		} else {
			// 清空所有session
			SdkSession.clearSession(context);
			initStartView();
			runStartCheck();
		}
	}

	ImageView backButton;
	ImageView closeButton;
	PackageManager packageManager;

	private ImageView rotateImageView = null;
	private RotateAnimation rotateAnimation = null;
	/**
	 * Both strings start empty and are filled by initStartView. An empty hotline leaves the
	 * hotline text blank, and an empty wxQrUrl leaves the customer-service text without an
	 * underline.
	 */
	String hotline = "";
	String wxQrUrl = "";

	/**
	 * Holds getBaseContext(), assigned in onCreate; each ResUtil lookup reads resource ids through
	 * it.
	 */
	Context context = null;

	/**
	 * Binds the start-screen widgets and works out the hotline and customer-service URL. The
	 * hotline comes from the contact info phone, or else from the SERVICES_PHONE manifest
	 * meta-data; each "x" in the hotline string resource is replaced by that number, so a phone of
	 * 123 turns "Tel: x" into "Tel: 123".
	 */
	private void initStartView() {
		setContentView(ResUtil.getLayoutId(context, "abc_start_view"));
		displayText = (TextView) findViewById(ResUtil.getId(context, "abc_start_display_tv"));
		hotlineText = (TextView) findViewById(ResUtil.getId(context, "abc_start_hotline_tv"));
		qqText = (TextView) findViewById(ResUtil.getId(context, "abc_start_qq_tv"));
		qqText.setOnClickListener(this);
		confirmButton = (Button) findViewById(ResUtil.getId(context, "abc_start_confirm_btn"));
		confirmButton.setOnClickListener(this);
		rotateImageView = (ImageView) findViewById(ResUtil.getId(context, "abc_start_img_rotate"));
		packageManager = getPackageManager();
		ContactInfo ci = DeviceHelper.getContactInfo(getBaseContext());
		if (ci != null && ci.phone != null && !"".equals(ci.phone)) {
			String pattern = ResourceHelper2.getString(getBaseContext(),
					ResUtil.getStringId(context, "abc_hotline"));
			// String.replace swaps every "x", not only the first, so the pattern resource must
			// contain "x" only where the number belongs.
			hotline = pattern.replace("x", ci.phone);
		} else {
			try {
				ApplicationInfo appInfo = packageManager
						.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				String result = "";
				// Any error while reading meta-data is logged and not rethrown, so the hotline
				// simply stays empty.
				if (metaData.get("SERVICES_PHONE") != null) {
					result = metaData.get("SERVICES_PHONE").toString();
				}
				if (result != null && !"".equals(result)) {
					String hotlcon = ResourceHelper2.getString(getBaseContext(),
							ResUtil.getStringId(context, "abc_hotline"));
					hotline = hotlcon.replace("x", result);
				}
			} catch (Exception e) {
				Logger.logError(e.getMessage());
			}
		}

		if (ci != null && ci.wxQrCodeUrl != null && !"".equals(ci.wxQrCodeUrl)) {
			wxQrUrl = ci.wxQrCodeUrl;
		} else {

			// With no URL from the contact info, the URL resource is used and one digit is
			// appended for the current orientation: "0" for landscape and "1" for portrait. Any
			// other orientation adds nothing.
			try {
				String weixinstr = ResourceHelper2.getString(getBaseContext(),
						ResUtil.getStringId(context, "abc_weixin_kefu_url")).trim();
				if (weixinstr != null && !"".equals(weixinstr)) {
					wxQrUrl = weixinstr;
					int orientation = getResources().getConfiguration().orientation;
					switch (orientation) {
					// 横屏
					case Configuration.ORIENTATION_LANDSCAPE:
						wxQrUrl += "0";
						break;
					// 竖屏
					case Configuration.ORIENTATION_PORTRAIT:
						wxQrUrl += "1";
						break;
					}
				}
			} catch (Exception e) {
				Logger.logError(e.getMessage());
			}
		}

		if (wxQrUrl != null && !"".equals(wxQrUrl)) {
			qqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		// Saves the chosen URL, empty or not, to the private "csdkbaseinfo" preferences. commit
		// writes synchronously on the UI thread.
		SharedPreferences.Editor editor = getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE).edit();
		editor.putString("wxQRcodeUrl", wxQrUrl);
		editor.commit();
		hotlineText.setText(hotline);
	}

	/**
	 * Builds the spinner animation once and caches it: a full turn around the view centre every
	 * 1500 ms, repeating without end at a steady speed. Later calls reuse the same instance.
	 */
	private RotateAnimation getRotateAnimation() {
		if (rotateAnimation == null) {
			rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1500);
			rotateAnimation.setRepeatMode(Animation.RESTART);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			LinearInterpolator linearInterpolator = new LinearInterpolator();
			rotateAnimation.setInterpolator(linearInterpolator);
		}
		return rotateAnimation;
	}

	/**
	 * Hides the result text and retry button and starts the spinner. The confirm button calls this
	 * again, so a failed network check or a failed init can be retried.
	 */
	private void runStartCheck() {
		confirmButton.setVisibility(View.GONE);
		displayText.setVisibility(View.GONE);
		rotateImageView.setVisibility(View.VISIBLE);
		rotateImageView.startAnimation(getRotateAnimation());

		// Without a network the check stops here. The spinner is cleared and the error text and
		// retry button are shown, and AppInitializer is never called.
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			showToastMsg(ResourceHelper2.getString(getBaseContext(),
					ResUtil.getStringId(context, "abc_no_netwrok_connected")));
			rotateImageView.clearAnimation();
			rotateImageView.setVisibility(View.GONE);
			displayText.setText(ResourceHelper2.getString(getBaseContext(),
					ResUtil.getStringId(context, "abc_sdk_init_local_network_error")));
			displayText.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			return;
		}

		boolean disPlayNotice = false;// 是否开启公告
		// The notice flag is always false here, and canCancel comes from the last startLogin call.
		AppInitializer.getInstance().init(this, disPlayNotice, canCancel, new AppInitializer.InitCallback() {

			@Override
			public void onResult(boolean isSuccessful, String errMsg, String weChatQrCodeUrl, String allCouponDes) {
				rotateImageView.clearAnimation();
				rotateImageView.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				displayText.setVisibility(View.VISIBLE);
				// A successful result is ignored when AppInitializer reports it was cancelled,
				// which onDestroy triggers. This keeps a late callback from building views on an
				// activity that has finished.
				if (isSuccessful && !AppInitializer.getInstance().isCancelled()) {
					showLoginView();
					if (!StringUtil.isBlank(weChatQrCodeUrl) && !StringUtil.isBlank(allCouponDes)) {

						// The notice id is the MD5 of the coupon text. The dialog shows when that
						// id differs from the stored one or the notice-open preference is set, so
						// unchanged text shows only once while that preference is off. The new id
						// is stored before the dialog is shown.
						String couponNoticeId = DeviceHelper.md5Hex(allCouponDes);
						// 优惠券的公告id发生变化 或者 开启了公告 弹窗显示公告
						if (!couponNoticeId.equals(SdkPreferences.getCouponNoticeId(LoginActivity.this))
								|| SdkPreferences.isCouponNoticeOpen(LoginActivity.this)) {

							SdkPreferences.setCouponNoticeId(LoginActivity.this, couponNoticeId);// 更新noticeid

							wxKefuDialog = new PayDialog(LoginActivity.this, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									wxKefuDialog.cancel();
									wxKefuDialog = null;

								}
							}, weChatQrCodeUrl, StringUtil.toHalfWidth(allCouponDes));

							wxKefuDialog.show();
						}
					}

				} else {
					// On failure, an empty or null errMsg keeps whatever text displayText already
					// had.
					if (errMsg != null && !"".equals(errMsg)) {
						displayText.setText(errMsg);
					}
				}
			}
		});
	}

	/**
	 * Replaces the start screen with rootView and binds the title bar. The title bar and close
	 * button begin hidden, and views reveal them through showTitleBar and showTitileCloseButton.
	 * This must run before any pushViewToStack, because updateContent needs contentScroll, which
	 * is bound here.
	 */
	private void initTitleBar() {
		setContentView(rootView);
		titleBar = (LinearLayout) findViewById(ResUtil.getId(context, "abc_title_bar"));
		titleBar.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(ResUtil.getId(context, "abc_back"));
		backButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "abc_title_close"));
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
		titleDescText = (TextView) findViewById(ResUtil.getId(context, "abc_title_desc"));
		titleSteps = (LinearLayout) findViewById(ResUtil.getId(context, "abc_title_steps"));
		step1Button = (Button) findViewById(ResUtil.getId(context, "abc_step1"));
		// The step buttons send the tap to the view on top of the stack, and only FindPasswordView
		// and RegisterView react. Stack.peek throws EmptyStackException on an empty stack, so this
		// depends on a view having been pushed.
		step1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewStack.peek() instanceof FindPasswordView) {
					((FindPasswordView) LoginActivity.this.viewStack.peek()).backToStepOne();
				} else if (viewStack.peek() instanceof RegisterView) {
					((RegisterView) LoginActivity.this.viewStack.peek()).showStep1();
				}
			}
		});
		step2Button = (Button) findViewById(ResUtil.getId(context, "abc_step2"));
		step2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (viewStack.peek() instanceof FindPasswordView) {
					((FindPasswordView) LoginActivity.this.viewStack.peek()).goToStepTwo();
				} else if (viewStack.peek() instanceof RegisterView) {
					((RegisterView) LoginActivity.this.viewStack.peek()).showStep2();
				}
			}
		});
		contentScroll = (ScrollView) findViewById(ResUtil.getId(context, "abc_login_content"));
	}

	/**
	 * Picks the first view. With useSafeLogin, && binds before ||, so the safe view is used when
	 * the version is not "1" and the last type is not 1, or whenever the last type is 11. For
	 * example, version "1" with type 11 gives the safe view, version "2" with type 1 gives the
	 * common view, and version "1" with type 5 gives the common view.
	 */
	private void showLoginView() {
		initTitleBar();
		if (useSafeLogin) {
			String loginVersion = SdkPreferences.getLoginVersion(this);
			int loginType = SdkPreferences.getLastLoginType(this);
			if (!loginVersion.equals("1") && 1 != loginType || 11 == loginType) {
				safeLoginView = new MLoginSafeView(this, isTranslucent);
				pushViewToStack(safeLoginView);
			} else {
				commonLoginView = new MLoginCommonView(this, isTranslucent);
				pushViewToStack(commonLoginView);
			}
		} else {
			loginView = new LoginView(this, isTranslucent);
			pushViewToStack(loginView);
		}
	}

	/**
	 * 快速登录窗口
	 *
	 * @param activity
	 * @param loginType
	 * @param loginName
	 * @param loginPwd
	 * @param canCancel
	 * @param logincallback
	 * @param isTranslucent
	 * @param useSafeLogin
	 */
	private static void showAutoLoginDialog(Activity activity, int loginType, String loginName, String loginPwd,
			boolean canCancel, ILoginCallback logincallback, boolean isTranslucent, boolean useSafeLogin) {
		// The dialog is built only when the caller's decor view exists. Otherwise the
		// AutoLoginView is created but never shown.
		View ad = (View) ((Activity) activity).getWindow().getDecorView();
		Dialog dialog = new Dialog(activity, ResUtil.getStyleId(activity, "abc_quick_login_dialog"));
		dialog.setCanceledOnTouchOutside(false);
		AutoLoginView alv = new AutoLoginView(activity, loginType, dialog, loginName, loginPwd, canCancel,
				logincallback, isTranslucent, useSafeLogin);
		alv.setFocusable(true);
		alv.setFocusableInTouchMode(true);

		if (ad != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(alv);
			Window window = dialog.getWindow();

			window.getDecorView().setPadding(0, 0, 0, 0);

			// The window is placed at the top, full width and wrap-content height, with an alpha
			// of 0.7, so the caller's screen stays partly visible underneath.
			WindowManager.LayoutParams attributes = window.getAttributes();
			window.setGravity(Gravity.TOP);
			attributes.x = 0;
			attributes.y = 0;
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			attributes.alpha = 0.7f; // 设置窗口透明度
			window.setAttributes(attributes);
			dialog.show();
		}
	}

	/**
	 * Reports success through the static callback with code 0 and "SUCCEEDED", after setting
	 * SdkSettings.isDebugMode. For a single-player game with an empty first-login time, it first
	 * stores today's date in the yyyy年MM月dd日 format and turns the rank setting off. Only a
	 * LoginActivity is finished, so a quick-login caller stays open.
	 */
	public static void finishLoginSuccess(Activity activity, LoginResult loginResult) {
		if (loginCallback != null) {
			// 判断 是不是单机
			RealNameSwitch mRealNameSwitch2 = new RealNameSwitch();
			if (mRealNameSwitch2.isSingleGame(activity)) {
				// 第一次单机登录时需要存下首次登录时间
				if (SdkPreferences.getFirstLoginTime(activity).trim().length() == 0) {

					SdkPreferences.setDanjiFirstLoginTime(activity,
							new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis())));

					SdkPreferences.setRankEnabled(activity, false);

				}
			}

			// 登录成功，回调
			SdkSettings.isDebugMode = true;
			loginCallback.callback(0, "SUCCEEDED", loginResult);
		} else {
			Logger.logError("logincallback is null");
		}
		if (null != activity) {
			if (activity instanceof LoginActivity) {
				Logger.logError("succesFinish LoginActivity Finished");
				activity.finish();
			}
		}
	}

	/**
	 * Chooses what follows a successful login. gameSafetyType 1 first shows the activation dialog.
	 * After that, or straight away, a single-player game finishes at once, MUST starts the
	 * real-name check, NOT_MUST asks through a WarningDialog, and any other type finishes. A null
	 * activity drops the result without calling the callback.
	 */
	public static void notifyLoginSucceeded(final Activity activity, final LoginResult result, int gameSafetyType) {
		if (null == activity) {
			return;
		}

		final RealNameSwitch mRealNameSwitch = new RealNameSwitch();
		mRealNameSwitch.load(activity);

		// 激活对话框
		if (1 == gameSafetyType) {
			Logger.logError("notifyLoginSucceeded ActivateDialog");
			// The dialog is stored in a static field so that onBackPressed can ignore back presses
			// while it is showing.
			activateDialog = new ActivateDialog(activity, new ActivateDialog.ActivateListener() {
				@Override
				public void onResult(ActivateDialog.ActivateResult activateResult, String message) {
					switch (activateResult) {
					// 激活成功
					case ACTIVATE_SUCCESS:
						if (null != activateDialog) {
							activateDialog.dismiss();
						}

						if (mRealNameSwitch.isSingleGame(activity)) {
							finishLoginSuccess(activity, result);
						} else if (RealNameSwitch.RealNameType.MUST == mRealNameSwitch.getRealNameType2()) {
							checkRealName(activity, result);
						} else if (RealNameSwitch.RealNameType.NOT_MUST == mRealNameSwitch.getRealNameType2()) {
							WarningDialog wd = new WarningDialog(activity, new WarningDialog.ResultCallback() {
								@Override
								public void onResult(WarningDialog.Outcome outcome, String message) {
									if (WarningDialog.Outcome.SUCCESS == outcome) {
										checkRealName(activity, result);
									} else {
										finishLoginSuccess(activity, result);
									}
								}
							});
							wd.show();
						} else {
							finishLoginSuccess(activity, result);
						}
						break;
					// 用户取消激活
					case ACTIVATE_CANCEL:
						// 关闭激活对话框
						if (null != activateDialog) {
							activateDialog.dismiss();
						}

						// 非启动的LoginActivity
						if (!(activity instanceof LoginActivity)) {
							startLogin(activity, canCancel, true, loginCallback, false, isTranslucent, useSafeLogin);
						}
						// 不用break进行toast提示
					default:
						toastOnUiThread(activity, message);
						break;
					}
				}
			});
			activateDialog.show();
		} else {
			Logger.logError("notifyLoginSucceeded");

			if (mRealNameSwitch.isSingleGame(activity)) {
				finishLoginSuccess(activity, result);
			} else if (RealNameSwitch.RealNameType.MUST == mRealNameSwitch.getRealNameType2()) {
				checkRealName(activity, result);
			} else if (RealNameSwitch.RealNameType.NOT_MUST == mRealNameSwitch.getRealNameType2()) {
				WarningDialog wd = new WarningDialog(activity, new WarningDialog.ResultCallback() {
					@Override
					public void onResult(WarningDialog.Outcome outcome, String message) {
						if (WarningDialog.Outcome.SUCCESS == outcome) {
							checkRealName(activity, result);
						} else {
							finishLoginSuccess(activity, result);
						}
					}
				});
				wd.show();
			} else {
				finishLoginSuccess(activity, result);
			}
		}
	}

	@SuppressLint("NewApi")
	public static void toastOnUiThread(final Activity activity, final String message) {
		if (null != activity && null != message && !message.trim().isEmpty()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 登录，使用默认的界面
	 *
	 * @param sourceActivity
	 *            来源Activity
	 * @param skipCheck
	 *            是否跳过“启动界面的自检”
	 * @param logincallback
	 *            登录回调函数
	 */
	public synchronized static void login(Activity sourceActivity, boolean skipCheck, ILoginCallback logincallback,
			boolean isTranslucent) {
		// Always uses canCancel false and useSafeLogin true, and reads the auto-login flag from
		// DeviceHelper.
		startLogin(sourceActivity, false, skipCheck, logincallback, DeviceHelper.isAutoLogin(sourceActivity),
				isTranslucent, true);
	}

	/**
	 * 登录，可设置各种参数
	 *
	 * @param sourceActivity
	 *            来源Activity
	 * @param canCelLogin
	 *            是否允许取消登录
	 * @param skipCheck
	 *            是否跳过“启动界面的自检”
	 * @param logincallback
	 *            登录回调函数
	 */
	public synchronized static void login(Activity sourceActivity, boolean canCelLogin, boolean skipCheck,
			ILoginCallback logincallback, boolean isTranslucent) {
		// Passes the caller's cancel flag, always uses useSafeLogin false, and reads the
		// auto-login flag from DeviceHelper.
		startLogin(sourceActivity, canCelLogin, skipCheck, logincallback, DeviceHelper.isAutoLogin(sourceActivity),
				isTranslucent, false);
	}

	/**
	 * 启动登录流程，满足条件时先尝试自动登录
	 */
	public synchronized static void startLogin(Activity activity, boolean canCancel, boolean skipCheck,
			ILoginCallback loginCallback, boolean autoLogin, boolean isTranslucent, boolean useSafeLogin) {

		// A null activity or callback returns before any static state changes, so the values from
		// an earlier call stay in place.
		if (null == activity) {
			return;
		}

		if (null == loginCallback) {
			return;
		}

		AccountDbHelper db = AccountDbHelper.getInstance(activity);
		List<?> list = db.getAllAccounts();

		// Records how many saved accounts the account database holds.
		SdkPreferences.sdkState = list.size();

		// These static fields carry the options into the LoginActivity instance that starts later,
		// and into the callbacks after login. Each call overwrites those of the previous call.
		LoginActivity.loginCallback = loginCallback;
		LoginActivity.skipStart = skipCheck;
		LoginActivity.canCancel = canCancel;
		LoginActivity.useSafeLogin = useSafeLogin;
		SdkPreferences.setBindMobileTips(activity, false);
		// Auto-login is tried only when the start check is not skipped, auto-login is on and a
		// network is available. Type 1 needs a valid saved username and password, type 11 needs a
		// valid phone number and verification code, and any other type needs a non-empty
		// third-party id. If the data fails these checks, the code falls through to launch the
		// activity.
		if ((false == skipCheck) && (autoLogin)
				&& (NetworkUtil.isNetworkAvailable(activity.getBaseContext()) == true)) {
			int loginType = SdkPreferences.getLastLoginType(activity);

			if (1 == loginType) {

				PairRecord savedAccount = AccountStore.getSavedAccount(activity);
				String loginName = null;
				String loginPwd = null;
				if (null != savedAccount) {
					loginName = savedAccount.key;
					loginPwd = savedAccount.value;
				}
				// 自动登录校验账号密码合法性
				if ((InputValidator.OK_RESULT == InputValidator.validateUsername(loginName, activity))
						&& (InputValidator.OK_RESULT == InputValidator.validatePassword(loginPwd, activity))) {
					showAutoLoginDialog(activity, 1, loginName, loginPwd, canCancel,
							loginCallback, isTranslucent, useSafeLogin);
					return;
				}
			} else if (11 == loginType) {
				String loginPwd = SdkPreferences.getPhoneVerCode(activity);
				String loginName = SdkPreferences.getLoginPhone(activity);
				if ((InputValidator.OK_RESULT == InputValidator.validatePhone(loginName, activity))
						&& (InputValidator.OK_RESULT == InputValidator.validateVerifyCode(loginPwd, activity))) {
					showAutoLoginDialog(activity, 11, loginName, loginPwd, canCancel,
							loginCallback, isTranslucent, useSafeLogin);
					return;
				}
			} else {
				String loginThirdId = SdkPreferences.getLastLoginThirdId(activity);
				if (!TextUtils.isEmpty(loginThirdId)) {
					showAutoLoginDialog(activity, loginType, loginThirdId, "", canCancel, loginCallback, isTranslucent,
							useSafeLogin);
					return;
				}
			}
		}

		// 启动登录的Activity
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(THEME_EXTRA, isTranslucent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private boolean addPermissionIfNeeded(List<String> permissionsNeeded, final String permission) {
		if (ContextCompat.checkSelfPermission(LoginActivity.this,
				permission) != PackageManager.PERMISSION_GRANTED) { // 调用compat包里的checkSelfPermission方法,防止不同版本权限判断
			permissionsNeeded.add(permission);
			// Check for Rationale Option
			if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, permission)) {
				return false;
			}
		}
		return true;
	}

	private boolean checkPermissions() {
		return true;
	}

	/**
	 * Finishes at once when there is no real-name URL or the type is NOT_NEED. Otherwise
	 * RealNameManager opens the real-name screen. A failure ends the login with -2 "USER_QUIT"
	 * unless the type is NOT_MUST, in which case the login still succeeds without real-name data.
	 */
	static private void checkRealName(final Activity activity, final LoginResult result) {
		final RealNameSwitch realNameSwitch = new RealNameSwitch();
		realNameSwitch.load(activity);
		String realNameUrl = SdkPreferences.getRealNameUrl(activity);
		if (realNameUrl == null || realNameUrl.trim().equals("")
				|| RealNameSwitch.RealNameType.NOT_NEED == realNameSwitch.getRealNameType2()) {
			finishLoginSuccess(activity, result);
			return;
		}

		RealNameManager.getInstance().startRealNameActivity(activity, realNameUrl,
				new RealNameManager.RealNameCallback() {
					@Override
					public void onResult(boolean isSuccessful, RealNameInfo realNameInfo) {
						if (!isSuccessful && RealNameSwitch.RealNameType.NOT_MUST != realNameSwitch.getRealNameType2()) {
							if (loginCallback != null) {
								loginCallback.callback(-2, "USER_QUIT", null);
							} else {
								Logger.logError("logincallback is null");
							}
							Logger.logError("notifyLoginQuit LoginActivity Finished");
							if (activity instanceof LoginActivity) {
								activity.finish();
							}
						} else {
							if (isSuccessful) {
								// Only a successful check fills in the anti-addiction flag, the
								// real-name info and the session phone number, because
								// realNameInfo is used only on this branch.
								result.antiAddiction = realNameInfo.isAntiAddiction;
								result.realNameInfo = realNameInfo;
								result.phoneNumber = SdkSession.getSessionStringD(activity);
							}
							finishLoginSuccess(activity, result);
						}
					}
				});
	}

	/**
	 * The isDebugMode flag is cleared only when the start screen ran. The callback then gets -2
	 * "USER_QUIT" and the activity finishes, even when no callback was set.
	 */
	public void quitLogin() {

		if (!skipStart) {
			SdkSettings.isDebugMode = false;
		}

		if (loginCallback != null) {
			loginCallback.callback(-2, "USER_QUIT", null);
		} else {
			Logger.logError("logincallback is null");
		}
		Logger.logError("notifyLoginQuit LoginActivity Finished");

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logError("oncreate() callled");
		// 设置无标题样式
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		inflater = LayoutInflater.from(getBaseContext());
		context = getBaseContext();
		rootView = inflater.inflate(ResUtil.getLayoutId(context, "abc_login_activity"), null);

		// Clears the view stack because a new instance starts with no screens;
		// readThemeAndCheckPermissions must run after this and after rootView is inflated.
		viewStack.clear();

		// 保存webview的userAgent
		DeviceHelper.saveWebViewUserAgent(LoginActivity.this);

		readThemeAndCheckPermissions();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancels AppInitializer so that a pending init result is ignored, because runStartCheck
		// checks isCancelled.
		AppInitializer.getInstance().cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 11101 is forwarded, and only to the QQ login view inside the plain
		// LoginView. Results for other codes get only the default handling.
		if (requestCode == 11101) {
			if (loginView != null && loginView.qqLoginView != null) {
				loginView.qqLoginView.activityResult(requestCode, resultCode, intent);
			}
		}
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	public void setAnimating(boolean enabled) {
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the activation dialog is showing or while the top view claims it
		// through isInterceptingBack. Otherwise the top view is popped and the one below it is
		// shown, and popping the last view quits the login.
		synchronized (this) {
			if ((null != activateDialog) && (true == activateDialog.isShowing())) {
				return;
			}

			if ((this.viewStack.size() > 0) && (true == viewStack.peek().isInterceptingBack())) {
				return;
			}

			popViewFromStack();
			if (viewStack.size() > 0) {
				updateContent(viewStack.peek());
			} else {

				if (rotateImageView != null) {
					rotateImageView.clearAnimation();
				}

				quitLogin();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back and close buttons hide the soft keyboard and then go through onBackPressed, so
		// they follow the same guards as the system back key.
		if ((v.getId() == ResUtil.getId(context, "abc_back"))
				|| (v.getId() == ResUtil.getId(context, "abc_title_close"))) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			onBackPressed();

		} else if (v.getId() == ResUtil.getId(context, "abc_start_confirm_btn")) {
			runStartCheck();
		} else if (v.getId() == ResUtil.getId(context, "abc_start_qq_tv")) {

			openCustomerService(this);
		}

	}

	// 打开微信客服
	public void openCustomerService(Activity activity) {
		// Opens ManagementCenterActivity on its customer-service view only when a non-blank URL is
		// stored; otherwise the tap does nothing.
		String openServiceUrl = SdkPreferences.getWxQrCodeUrl(this);// 微信的二维码图片链接
		if (openServiceUrl != null && !openServiceUrl.trim().equals("")) {
			Intent intent = new Intent(activity, ManagementCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", ViewIdType.WEIXIN_KEIFU_VIEW_ID.getValue());
			activity.startActivity(intent);
		}

	}

	/**
	 * Pushes the view and shows it at once; the view that was on top stays in the stack under it.
	 */
	@Override
	public void pushViewToStack(BaseView view) {
		// 添加到栈顶
		viewStack.push(view);
		// 更新视图
		updateContent(view);
	}

	@Override
	public void popViewFromStack() {
		// Only removes the view; callers must call updateContent themselves, as onBackPressed
		// does.
		if (viewStack.size() > 0) {
			BaseView view = viewStack.pop();
		}
	}

	/**
	 * Reloads the saved accounts only while the plain LoginView is the current screen.
	 */
	public void notifyLoginView() {
		synchronized (this) {
			if ((viewStack.size() > 0) && (viewStack.peek() instanceof LoginView) && (loginView != null)) {
				// 通知刷新已保存的账号
				loginView.refreshSavedAccount();
			}
		}
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		// Goes through onBackPressed, so an intercepting view or a showing activation dialog can
		// stop the pop, and popping the last view quits the login.
		onBackPressed();
	}

	@Override
	public void showTitleBar(boolean isShow) {
		// The null checks allow this to be called before initTitleBar has bound the bar.
		if (isShow) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setTitleDesc(int visibility, String description) {
		// A null description leaves the current text in place and changes only the visibility.
		titleDescText.setVisibility(visibility);
		if (description != null) {
			titleDescText.setText(description);
		}
	}

	@Override
	public void showTitileCloseButton(boolean isShow) {
		// The close and back buttons replace each other, so exactly one of them is visible after
		// this call.
		if (true == isShow) {
			closeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		} else {
			closeButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTitleSteps(int visibility, int selectedStepNum) {
		titleSteps.setVisibility(visibility);
		// Any step number other than 1 or 2 changes only the visibility and keeps the previous
		// selection.
		if (selectedStepNum == 1) {
			step1Button.setSelected(true);
			step2Button.setSelected(false);
		} else if (selectedStepNum == 2) {
			step1Button.setSelected(false);
			step2Button.setSelected(true);
		}
	}

	@Override
	public void setTitleStep1Content(String content) {
		step1Button.setText(content);
	}

	@Override
	public void setTitleStep2Content(String content) {
		step2Button.setText(content);
	}

	@Override
	public void showLogoBar(int visibility) {
	}

	@Override
	public void showBottomBar(boolean visible) {
	}

	@Override
	public void showMenuItems(int visibility, int viewId) {
	}

	@Override
	public void showMenuDeal(int visibility, int viewId) {
	}

	/**
	 * At most one waiting dialog exists. showWaitingDialog dismisses the old one first, and
	 * cancelWaitingDialog clears the field even when the dialog is no longer showing.
	 */
	private Dialog waitingDialog = null;

	@Override
	public void cancelWaitingDialog() {
		if (null != waitingDialog && true == waitingDialog.isShowing())
			waitingDialog.dismiss();

		waitingDialog = null;
	}

	@Override
	public void showWaitingDialog() {
		cancelWaitingDialog();
		final View waitingView = inflater.inflate(ResUtil.getLayoutId(context, "abc_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) waitingView
				.findViewById(ResUtil.getId(context, "abc_waiting_dialog_layout"));
		ImageView socket = (ImageView) waitingView.findViewById(ResUtil.getId(context, "abc_waiting_img"));
		Animation animation;
		animation = AnimationUtils.loadAnimation(this, ResUtil.getAnimId(context, "abc_waiting_anim"));
		socket.startAnimation(animation);

		int theme = ResUtil.getStyleId(context, "abc_waiting_dialog");
		waitingDialog = new Dialog(this, theme);
		waitingDialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams popDialogParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		waitingDialog.setContentView(layout, popDialogParams);
		// The dialog can be cancelled with back but not by tapping outside it. Cancelling shows an
		// "operation cancelled" toast and calls onVisibilityChanged2(true) on the current view, if
		// there is one.
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (viewStack.size() > 0) {
					showToastMsg(ResourceHelper2.getString(getBaseContext(),
							ResUtil.getStringId(context, "abc_operate_cancelled")));
					viewStack.peek().onVisibilityChanged2(true);
				}
			}
		});
		waitingDialog.show();
	}

	@Override
	public void showToastMsg(final String strMsg) {
		// A null or empty message is dropped. Otherwise the toast is posted to the UI thread, so
		// this may be called from worker threads.
		if (strMsg == null || strMsg.equals(""))
			return;

		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One full-size layout object is shared by every view added to the content area.
	 */
	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Instance stack of the screens in the login flow, with the current one on top.
	 */
	private Stack<BaseView> viewStack = new Stack<BaseView>();
	private ScrollView contentScroll = null;

	/**
	 * Clears the scroll area so it holds one screen at a time, then resets the default background.
	 * Translucent mode swaps in one color for LoginView and another for the two newer login views,
	 * and other views keep the default.
	 */
	public void updateContent(View view) {
		contentScroll.setVisibility(View.VISIBLE);
		contentScroll.removeAllViews();

		rootView.setBackgroundColor(
				ResourceHelper2.getColor(context, ResUtil.getColorId(context, "abc_color_bacgrount")));
		if (view instanceof LoginView) {
			if (isTranslucent) {
				rootView.setBackgroundColor(ResourceHelper2.getColor(context,
						ResUtil.getColorId(context, "abc_background_translant_color")));
			}
		} else if (view instanceof MLoginCommonView || view instanceof MLoginSafeView) {
			if (isTranslucent) {
				rootView.setBackgroundColor(
						ResourceHelper2.getColor(context, ResUtil.getColorId(context, "abc_custum_translant")));
			}
		}
		contentScroll.addView(view, contentLayoutParams);
	}
}
