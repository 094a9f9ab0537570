/*
 * Demo Activity that exercises the game SDK from one screen of buttons. onCreate inflates the
 * abc_demo layout through ResUtil name lookups, makes this class the click listener for most
 * buttons, registers a privacy listener, opens the privacy dialog and hides the pay panel. onClick
 * matches the clicked view's id against names resolved again on each click, then calls the
 * matching ABCSdkManager or LoginManager method. A successful login reveals the pay panel, reports
 * a role and shows the floating controller. The lifecycle overrides hide and show that controller
 * around pause and resume, and report game quit on destroy.
 */
package com.abc.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.login.account.LoginManager;
import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.utils.ResUtil;
import com.privetix.recnow.RecNow;

public class ABCSdkDemo extends Activity implements View.OnClickListener {

	/**
	 * Static, so the count is kept across new instances of this Activity within the process. Every
	 * successful login callback increments it before recordUserRole sends it as a string, so the
	 * first login in a process reports "2".
	 */
	private static int loginCount = 1;
	private TextView demoMsgView;

	private String userInfoText;

	private String serverInfoText;

	// 支付部分 DEMO
	private LinearLayout payLayout;

	private EditText propsIdInput;

	private EditText moneyInput;

	// 登录测试
	private Button testLoginButton;

	// 正常登录
	private Button loginButton;

	// 单机登录
	private Button singleLoginButton;

	// 单机切换
	private Button singleChangeButton;

	// 手机号登录
	private Button phoneModelLoginButton;
	private Button dialogPhoneModelButton;

	// 支付一
	private Button paymentOneButton;
	private Button paymentOneFButton;

	// 打开浮标
	private Button openFloatButton;
	// 关闭浮标
	private Button closeFloatButton;

	// 打开客服
	private Button openServicerButton;

	// 支付二
	private Button paymentTwoButton;

	// 打开会员
	private Button openMemberButton;

	// 打开绑定手机
	private Button openBindPhoneButton;
	// 切换账号
	private Button bindMemberButton;

	// 游戏退出
	private Button netGameOutButton;

	// 单机
	private Button singleGameOutButton;

	// 防沉迷
	private Button payCareButton;

	// 隐私协议
	private Button privacyButton;

	/**
	 * Resolved once in onCreate and kept so onClick can match the privacy button against this
	 * stored id instead of looking the name up again; it is 0 until onCreate has run.
	 */
	int privacyResId = 0;

	// 在主线程弹出提示
	public void showToast(final String arg) {
		// Toast.makeText is posted through runOnUiThread so any thread can call this method; the
		// caller returns before the toast is shown.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ABCSdkDemo.this, arg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the Activity directly: only the positive button calls finish, while
		// cancelling the dialog or pressing the negative button leaves the Activity open because
		// both handlers are empty.
		new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

	}

	/**
	 * Holds one line for each login launched from Button01 or testLoginModuleBtn, plus the text of
	 * each LoginResult those logins return; after every success the whole buffer is written into
	 * logView again.
	 */
	StringBuffer logBuffer = new StringBuffer();
	/**
	 * Null until onCreate finds textView1, and the Button01 and test-login callbacks write to it,
	 * so those callbacks depend on onCreate having run.
	 */
	TextView logView = null;

	@Override
	public void onClick(View arg0) {
		// Branches are tested in order and each resolves its id by resource name through ResUtil
		// on every click; the first match wins, and the privacy button is the only one compared
		// with a stored id.
		if (arg0.getId() == ResUtil.getId(getBaseContext(), "Button01")) {
			logBuffer.append("launchLoginActivity exe");
			logBuffer.append("\n");
			// The Button01 and testLoginModuleBtn branches make the same call and differ only in
			// the final boolean passed to launchLoginActivity, true here and false there.
			ABCSdkManager.getInstance().launchLoginActivity(this, true,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String message,
								LoginResult loginResult) {
							// Only result codes 0 and -2 are handled, and any other code produces
							// no toast or log. On success the pay panel is revealed, the counter
							// goes up, the role is recorded with fixed demo server and role
							// values, and the floating controller is shown with 0 and 300, the
							// same arguments onResume uses.
							if (0 == resultCode) {
								showToast("Demo: [" + loginResult.userName
										+ "]" + " 登录成功 ,id = "
										+ loginResult.userId + "，"
										+ " 防成迷 value = "
										+ loginResult.antiAddiction + "手机号: "
										+ loginResult.phoneNumber);
								if (1 == loginResult.antiAddiction) {
								}
								logBuffer.append(loginResult.toString()).append("\n");
								logView.setText(logBuffer.toString());
								payLayout.setVisibility(View.VISIBLE);
								loginCount++;
								ABCSdkManager.getInstance().recordUserRole(ABCSdkDemo.this,
										"s123", "serverId",
										"r123", "熊猫", loginCount + "");

								ABCSdkManager.getInstance().showDragonController(ABCSdkDemo.this,0,300);
							} else if (-2 == resultCode) {
								Log.e("abc_sdk_login_user_quit", message);
								showToast("Demo: 退出登录模块");
							}
						}
					}, true);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(),
				"testLoginModuleBtn")) {
			logBuffer.append("launchLoginActivity exe");
			logBuffer.append("\n");
			// This callback is a separate copy of the Button01 one, so a change to either must be
			// repeated in the other and in the phone-login and switch-account callbacks below.
			ABCSdkManager.getInstance().launchLoginActivity(this, true,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String message,
								LoginResult loginResult) {
							if (0 == resultCode) {
								showToast("Demo: [" + loginResult.userName
										+ "]" + " 登录成功 ,id = "
										+ loginResult.userId + "，"
										+ " 防成迷 value = "
										+ loginResult.antiAddiction + "手机号: "
										+ loginResult.phoneNumber);
								if (1 == loginResult.antiAddiction) {
								}
								logBuffer.append(loginResult.toString()).append("\n");
								logView.setText(logBuffer.toString());
								payLayout.setVisibility(View.VISIBLE);
								loginCount++;
								ABCSdkManager.getInstance().recordUserRole(ABCSdkDemo.this,
										"s123", "serverId",
										"r123", "熊猫", loginCount + "");

								ABCSdkManager.getInstance().showDragonController(ABCSdkDemo.this,0,300);
							} else if (-2 == resultCode) {
								Log.e("abc_sdk_login_user_quit", message);
								showToast("Demo: 退出登录模块");
							}
						}

					}, false);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(),
				"paymentBtnOne")
				|| arg0.getId() == ResUtil.getId(getBaseContext(),
						"paymentBtnOneF")
				|| arg0.getId() == ResUtil.getId(getBaseContext(),
						"paymentBtnTwo")) {
			// The inputs are read at click time, so whatever text the panel holds now is used; the
			// panel only becomes visible after a successful login.
			String propsId = propsIdInput.getText().toString();
			String money = moneyInput.getText().toString();
			// An empty props id falls back to "001", and an empty amount falls back to 1. Any
			// other amount that is not a valid int shows a toast and no pay is started.
			if (("").equals(propsId)) {
				propsId = "001";
			}
			int moneyDef = 1;
			if (!("").equals(money)) {
				try {
					moneyDef = Integer.parseInt(money);
				} catch (NumberFormatException e) {
					showToast("Demo: 金额无效");
					return;
				}
			}

			// The pay buttons share the parsing above. The two SDK calls differ only in the integer
			// after the custom-parameter string: 1 for the online-game button and 2 for the
			// stand-alone button; the stand-alone pay logs in first when there is no session.
			if (arg0.getId() == ResUtil.getId(getBaseContext(),
					"paymentBtnOne")) {// 网游默认
				ABCSdkManager
						.getInstance()
						.pay(ABCSdkDemo.this, "1010", "abc", "1010", "abc01",
								propsId, moneyDef, "充值", "自定义参数。。。。", 1, 0,
								new ABCPayListener() {
									@Override
									public void onPayFinish(
											PayCallbackInfo payCallbackInfo,
											RealNameInfo realNameInfo) {
										Toast.makeText(ABCSdkDemo.this,
												payCallbackInfo.toString(),
												Toast.LENGTH_SHORT).show();
									}
								});
			} else if (arg0.getId() == ResUtil.getId(getBaseContext(),
					"paymentBtnOneF"))// 单机默认
			{
				ABCSdkManager
						.getInstance()
						.pay(ABCSdkDemo.this, "1010", "abc", "1010", "abc01",
								propsId, moneyDef, "充值", "自定义参数。。。。", 2, 0,
								new ABCPayListener() {
									@Override
									public void onPayFinish(
											PayCallbackInfo payCallbackInfo,
											RealNameInfo realNameInfo) {
										Toast.makeText(
												ABCSdkDemo.this,
												"ＤＥＭＯ"
														+ payCallbackInfo
																.toString(),
												Toast.LENGTH_SHORT).show();
									}
								});
			} else {// 单机支付
				// Unlike the two branches above, this goes through LoginManager instead of
				// ABCSdkManager, passing the same arguments as the stand-alone button, including 2
				// and 0.
				LoginManager.getInstance().pay(ABCSdkDemo.this, "1010", "abc", "1010", "abc01",
						propsId, moneyDef, "充值", "自定义参数。。。。", 2, 0,
						new ABCPayListener() {
							@Override
							public void onPayFinish(PayCallbackInfo payCallbackInfo,
									RealNameInfo realNameInfo) {
								Toast.makeText(ABCSdkDemo.this, payCallbackInfo.toString(),
										Toast.LENGTH_SHORT).show();
							}
						});
			}

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "openMBtn")) {
			// Called with the base context instead of the Activity, as are the bind-phone, float
			// and destroy calls below.
			ABCSdkManager.getInstance().openUserManagementCenter(
					getBaseContext());

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "openBPBtn")) {
			ABCSdkManager.getInstance().launchBindPhoneView(getBaseContext(),
					new IBindPhoneCallback() {
						@Override
						public void callback(int resultCode, String userName,
								String userId, String phone) {
							showToast("user id:" + userName + "; user name:"
									+ resultCode + " 手机号: " + phone);
						}
					});

		} else if (arg0.getId() == ResUtil
				.getId(getBaseContext(), "closefloat")) {
			ABCSdkManager.getInstance().hideDragonController(getBaseContext());

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "openfloat")) {
			// The login callbacks and onResume pass 0 and 300, while this button passes 100, 100
			// and an extra true argument.
			ABCSdkManager.getInstance().showDragonController(getBaseContext(),100,100,true);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "netgameout")) {
			// This branch reports the quit but does not call finish itself; onDestroy makes the
			// same call again when the Activity is destroyed.
			ABCSdkManager.getInstance().onGameQuit(ABCSdkDemo.this);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "singlegameout")) {
			// 单机退出: the advert, the SDK cleanup, then the game finishes as the back dialog does
			LoginManager.getInstance().handleGameQuit(this, new IABCGameQuitCallBack() {
				@Override
				public void callback() {
					finish();
				}
			});

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "opensevercier")) {
			ABCSdkManager.getInstance().openServicer(this);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "Button03")) {
			// Button03 and dialogPhoneModelBtn both call lauchPhoneModelLogin and differ only in
			// the last boolean, false here and true there. Unlike the Button01 logins, neither
			// appends to logBuffer, so logView is not updated by them.
			ABCSdkManager.getInstance().lauchPhoneModelLogin(this,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String message,
								LoginResult loginResult) {
							if (0 == resultCode) {
								showToast("Demo: [" + loginResult.userName
										+ "]" + " 登录成功 ,id = "
										+ loginResult.userId + "，"
										+ " 防成迷 value = "
										+ loginResult.antiAddiction + "手机号: "
										+ loginResult.phoneNumber);
								payLayout.setVisibility(View.VISIBLE);
								loginCount++;
								ABCSdkManager.getInstance().recordUserRole(ABCSdkDemo.this,
										"s123", "serverId",
										"r123", "熊猫", loginCount + "");

								ABCSdkManager.getInstance().showDragonController(ABCSdkDemo.this,0,300);
							} else if (-2 == resultCode) {
								Log.e("abc_sdk_login_user_quit", message);
								showToast("Demo: 退出登录模块");
							}
						}
					}, false);
		} else if (arg0.getId() == ResUtil.getId(getBaseContext(),
				"dialogPhoneModelBtn")) {
			ABCSdkManager.getInstance().lauchPhoneModelLogin(this,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String message,
								LoginResult loginResult) {
							if (0 == resultCode) {
								showToast("Demo: [" + loginResult.userName
										+ "]" + " 登录成功 ,id = "
										+ loginResult.userId + "，"
										+ " 防成迷 value = "
										+ loginResult.antiAddiction + "手机号: "
										+ loginResult.phoneNumber);
								payLayout.setVisibility(View.VISIBLE);
								loginCount++;
								ABCSdkManager.getInstance().recordUserRole(ABCSdkDemo.this,
										"s123", "serverId",
										"r123", "熊猫", loginCount + "");

								ABCSdkManager.getInstance().showDragonController(ABCSdkDemo.this,0,300);
							} else if (-2 == resultCode) {
								Log.e("abc_sdk_login_user_quit", message);
								showToast("Demo: 退出登录模块");
							}
						}
					}, true);
		} else if (arg0.getId() == ResUtil
				.getId(getBaseContext(), "bindMBtn")) {
			// A successful switch is handled like a login: it increments the counter, reports the
			// role again and shows the floating controller.
			ABCSdkManager.getInstance().switchLoginAccount(this,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String message,
								LoginResult loginResult) {
							if (0 == resultCode) {
								showToast("Demo: [" + loginResult.userName
										+ "]" + " 登录成功 ,id = "
										+ loginResult.userId + "，"
										+ " 防成迷 value = "
										+ loginResult.antiAddiction + "手机号: "
										+ loginResult.phoneNumber);
								payLayout.setVisibility(View.VISIBLE);
								loginCount++;
								ABCSdkManager.getInstance().recordUserRole(ABCSdkDemo.this,
										"s123", "serverId",
										"r123", "熊猫", loginCount + "");

								ABCSdkManager.getInstance().showDragonController(ABCSdkDemo.this,0,300);
							} else if (-2 == resultCode) {
								Log.e("abc_sdk_login_user_quit", message);
								showToast("Demo: 退出登录模块");
							}
						}
					}, false);

		} else if (arg0.getId() == ResUtil.getId(getBaseContext(), "paycare")) {
			// 600 * 100 evaluates to 60000 and is passed as an int; the other arguments are fixed
			// demo strings.
			ABCSdkManager.getInstance().showPayCare(this, "role123", "14",
					"S12", "S12N", 600 * 100, "97");

		} else if (arg0.getId() == privacyResId) {
			// 设置隐私设
			ABCSdkManager.getInstance().setUserProtocolkListener(
					new IUserProtocol() {
						@Override
						public void callback() {
							showToast("Demo: 完成了隐私");
						}

						@Override
						public void killApp() {
							// Ends this app's own process immediately through its pid, so no
							// further Activity lifecycle callbacks run.
							android.os.Process.killProcess(android.os.Process
									.myPid());

						}
					});
			// The listener is set again before the dialog opens, with the same callbacks as the
			// one registered in onCreate, so reopening the dialog from the button behaves like the
			// launch-time dialog.
			ABCSdkManager.getInstance().openPrivacyDailog(this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the game's main Activity tells the screen recorder it exists
		RecNow.onCreatedGameActivity(this);

		// Every view is found by resource name through ResUtil, so ids are resolved at run time; a
		// name missing from the layout gives a null view and the next call on it throws.
		setContentView(ResUtil.getLayoutId(getBaseContext(), "abc_demo"));
		
        logView = (TextView) findViewById(ResUtil.getId(getBaseContext(),"textView1")); 
		
		demoMsgView = (TextView) findViewById(ResUtil.getId(getBaseContext(),
				"DemoMsg"));

		testLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"testLoginModuleBtn"));
		testLoginButton.setOnClickListener(this);
		testLoginButton.setVisibility(View.VISIBLE);

		phoneModelLoginButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "Button03"));
		phoneModelLoginButton.setOnClickListener(this);
		phoneModelLoginButton.setVisibility(View.VISIBLE);

		dialogPhoneModelButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "dialogPhoneModelBtn"));
		dialogPhoneModelButton.setOnClickListener(this);
		dialogPhoneModelButton.setVisibility(View.VISIBLE);

		singleLoginButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "singleLoginModuleBtn"));

		// The single-login and single-switch buttons are hidden and get no click listener, and
		// onClick has no branch for them.
		singleLoginButton.setVisibility(View.GONE);

		singleChangeButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "singleChangebuttom"));

		singleChangeButton.setVisibility(View.GONE);
		loginButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"Button01"));
		loginButton.setOnClickListener(this);
		loginButton.setVisibility(View.VISIBLE);

		privacyResId = ResUtil.getId(getBaseContext(), "privacy");
		privacyButton = (Button) findViewById(privacyResId);
		privacyButton.setOnClickListener(this);
		privacyButton.setVisibility(View.VISIBLE);
		// 设置隐私设
		ABCSdkManager.getInstance().setUserProtocolkListener(
				new IUserProtocol() {

					@Override
					public void callback() {
						showToast("Demo: 完成了隐私");
					}

					@Override
					public void killApp() {
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				});

		// The privacy dialog is opened on every creation of this Activity, after the listener
		// above has been set.
		ABCSdkManager.getInstance().openPrivacyDailog(this);

		payLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"abc_demo_pay"));
		// The pay panel starts hidden, and only a successful login callback makes it visible.
		payLayout.setVisibility(View.GONE);

		moneyInput = (EditText) findViewById(ResUtil.getId(getBaseContext(),
				"abc_demo_money"));

		propsIdInput = (EditText) findViewById(ResUtil.getId(getBaseContext(),
				"abc_demo_propsid"));

		paymentOneButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paymentBtnOne"));
		paymentOneButton.setOnClickListener(this);

		paymentOneFButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "paymentBtnOneF"));
		paymentOneFButton.setOnClickListener(this);

		paymentTwoButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paymentBtnTwo"));
		// The label set by the layout is replaced in code.
		paymentTwoButton.setText("单机支付");
		paymentTwoButton.setOnClickListener(this);

		openBindPhoneButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "openBPBtn"));
		openBindPhoneButton.setOnClickListener(this);

		openMemberButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"openMBtn"));
		openMemberButton.setOnClickListener(this);

		bindMemberButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"bindMBtn"));
		bindMemberButton.setOnClickListener(this);

		openFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"openfloat"));
		openFloatButton.setOnClickListener(this);

		closeFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"closefloat"));
		closeFloatButton.setOnClickListener(this);
		// 客服
		openServicerButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "opensevercier"));
		openServicerButton.setOnClickListener(this);

		netGameOutButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"netgameout"));
		netGameOutButton.setOnClickListener(this);

		singleGameOutButton = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "singlegameout"));
		singleGameOutButton.setOnClickListener(this);
		// 防沉迷按钮
		payCareButton = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paycare"));
		payCareButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Game quit is reported before super.onDestroy, with the base context and not the
		// Activity.
		ABCSdkManager.getInstance().onGameQuit(getBaseContext());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The floating controller is hidden on every pause; onResume shows it again with 0 and
		// 300.
		ABCSdkManager.getInstance().hideDragonController(getBaseContext());
		ABCSdkManager.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Both SDK calls run before super.onResume, the same order onPause uses before
		// super.onPause.
		ABCSdkManager.getInstance().showDragonController(getBaseContext(),0,300);
		ABCSdkManager.getInstance().onResume(this);
		super.onResume();
	}

}
