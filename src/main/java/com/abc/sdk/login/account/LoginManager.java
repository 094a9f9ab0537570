/*
 * Drives the SDK's public login, pay and game-quit flows through one shared instance. Each entry
 * point checks the network first; when offline it reports code -2 with a localized no-network
 * message, or a pay status of -1. startLogin sends the user straight to the login screen when a
 * saved account exists. Otherwise it runs app initialization, then an optional advert through
 * showAdvert, then loginWithAccount. The waiting dialog in loginDialog stays open from
 * initialization until a login or init result arrives. A successful login reaches the caller as
 * code 0 with "SUCCEEDED".
 */
package com.abc.sdk.login.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.AppInitializer;
import com.abc.sdk.IABCGameQuitCallBack;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.imagecache.AdDialog;
import com.abc.sdk.common.imagecache.ImageLoader;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.utils.ResUtil;

public class LoginManager {

	private static LoginManager instance = null;
	/**
	 * This dialog is created in startLogin's initialization branch. It is dismissed in the
	 * init-failure path and in both login callbacks, so those paths must keep their dismissDialog
	 * calls.
	 */
	private Dialog loginDialog = null;
	/**
	 * This field holds the most recent advert dialog; each successful image load replaces it.
	 */
	private AdDialog advertDialog = null;
	private ImageLoader advertLoader = new ImageLoader();
	/**
	 * No method shown here reads or writes this flag.
	 */
	private boolean loginShowing = false;

	/**
	 * The instance is created on first use, and the synchronized modifier keeps two threads from
	 * creating separate instances.
	 */
	public synchronized static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}

		return instance;
	}

	/**
	 * Lets showAdvert resume whichever flow called it (login or game quit) once the advert is
	 * finished, skipped or has failed.
	 */
	public interface LoginContinuation {
		void onContinue();
	}

	private void showAdvert(final Activity activity, final LoginContinuation continuation, String imageUrl, final String linkUrl) {
		// A null or empty image URL means there is no advert: the flow continues at once and no
		// status is reported.
		if (imageUrl == null || imageUrl.equals("")) {
			if (continuation != null) {
				continuation.onContinue();
			}
			return;
		}
		advertLoader.load(activity, imageUrl, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onResult(ImageLoader.LoadResult result, Bitmap bitmap) {
				// A cancelled or failed download is reported as "-1","-1", and the flow continues
				// without showing a dialog.
				if (ImageLoader.LoadResult.DOWNLOAD_CANCEL == result || ImageLoader.LoadResult.DOWNLOAD_FAIL == result) {
					LoginAdvertHelper.fetchAdvertStatus(activity, LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_FAIL.getValue(), LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_FAIL.getValue());

					if (continuation != null) {
						continuation.onContinue();
					}
				} else if (ImageLoader.LoadResult.DOWNLOAD_SUCCESS == result) {
					advertDialog = new com.abc.sdk.common.imagecache.AdDialog(activity, new com.abc.sdk.common.imagecache.AdDialog.AdListener() {
						@Override
						public void onAdEvent(com.abc.sdk.common.imagecache.AdDialog.AdEvent event) {
							// The first code is "1" when the advert was displayed, and the second
							// is "1" only when it was clicked. Display gives "1","-1", click gives
							// "1","1", and any other event gives "-1","-1".
							switch (event) {
							case ADVERTISEMENT_DISPLAY_SUCCESS:
								LoginAdvertHelper.fetchAdvertStatus(activity, LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(), LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_FAIL.getValue());
								break;
							case ADVERTISEMENT_CLICK_SUCCESS:
								LoginAdvertHelper.fetchAdvertStatus(activity, LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(), LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_SUCCESS.getValue());
								break;
							default:
								LoginAdvertHelper.fetchAdvertStatus(activity, LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_FAIL.getValue(), LoginAdvertHelper.AdvertStatus.ADVERTISMENT_STATUS_FAIL.getValue());
								break;
							}

							// The continuation runs after every event the dialog reports, so the
							// waiting flow resumes only through the dialog's listener.
							if (continuation != null) {
								continuation.onContinue();
							}
						}
					}, bitmap, linkUrl);
					advertDialog.show();
				}
			}
		});
	}

	private void loginWithAccount(final Activity activity, final boolean canCancel, final ILoginCallback callback) {
		// The saved account is read again here instead of reusing the null check in startLogin.
		PairRecord record = AccountStore.getSavedAccount(activity);
		// A missing record, or one with an empty key or value, falls back to loginSaved; otherwise
		// the trimmed pair is sent as credentials.
		if (record == null || record.key.equals("") || record.value.equals("")) {
			LoginController.loginSaved(activity, new LoginController.LoginCallback() {
				@Override
				public void call(LoginResult result, int statusCode, boolean succeed, String resultMessage) {
					WaitingDialogs.dismissDialog(loginDialog);

					if (succeed) {
						RealNameSwitch.setSingleGame(activity, true);
						callback.callback(0, "SUCCEEDED", result);
					} else {
						// When login fails, canCancel decides the outcome: true opens the full
						// login screen with the same callback, false ends with -2 "USER_QUIT".
						if (canCancel) {
							LoginActivity.startLogin(activity, false, true, callback, false, false, false);
						} else {
							callback.callback(-2, "USER_QUIT", null);
						}
					}
				}
			});
		} else {
			// This callback mirrors the loginSaved one above, so both ways of logging in report to
			// the caller identically.
			LoginController.loginWithCredentials(activity, true, 1, new LoginController.LoginCallback() {
				@Override
				public void call(LoginResult result, int statusCode, boolean succeed, String resultMessage) {
					WaitingDialogs.dismissDialog(loginDialog);

					if (succeed) {
						RealNameSwitch.setSingleGame(activity, true);
						callback.callback(0, "SUCCEEDED", result);
					} else {
						if (canCancel) {
							LoginActivity.startLogin(activity, false, true, callback, false, false, false);
						} else {
							callback.callback(-2, "USER_QUIT", null);
						}
					}
				}
			}, record.key.trim(), record.value.trim());
		}
	}

	private void startLogin(final Activity activity, final boolean canCancel, final ILoginCallback callback) {
		// With a saved account present, this branch skips initialization, the advert and the
		// waiting dialog, and goes straight to the login screen.
		if (AccountStore.getSavedAccount(activity) != null) {
			RealNameSwitch.setSingleGame(activity, true);
			LoginActivity.startLogin(activity, false, false, callback, true, false, false);
		} else {
			loginDialog = WaitingDialogs.createWaitingDialog(activity);
			// On success the flow goes advert first, then login. On failure the dialog is closed
			// and init's resultCode is passed to the caller with -2.
			AppInitializer.getInstance().init(activity, false, false, new AppInitializer.InitCallback() {
				@Override
				public void onResult(boolean succeed, String resultCode, String type, String resultMessage) {
					RealNameSwitch.setSingleGame(activity, true);

					if (succeed) {
						showAdvert(activity, new LoginContinuation() {
							@Override
							public void onContinue() {
								loginWithAccount(activity, canCancel, callback);
							}
						}, SdkSettings.advertImageUrl, SdkSettings.advertLinkUrl);
					} else {
						WaitingDialogs.dismissDialog(loginDialog);

						callback.callback(-2, resultCode, null);
					}
				}
			});
		}
	}

	public void checkRealNameStatus(final Activity activity) {
		boolean loginToday = StringUtil.isToday(SdkPreferences.getFirstLoginTime(activity));

		boolean needCheckStatus = !SdkPreferences.isRankEnabled(activity) && !loginToday && SdkSession.getSessionNumber(activity) < 0;

		if (needCheckStatus) {

		}
	}

	/**
	 * The session is cleared before anything else, so even the offline path leaves no session
	 * behind.
	 */
	public void loginIfNeeded(final Activity activity, boolean canCancel, final ILoginCallback callback) {
		if (activity == null || callback == null) {
			return;
		}
		SdkSession.clearSession(activity);
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			callback.callback(-2, ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")) /* 网络未连接 */, null);
		} else {
			startLogin(activity, canCancel, callback);
		}
	}

	/**
	 * Unlike loginIfNeeded, this keeps the current session and always opens the login screen,
	 * whether or not an account is saved.
	 */
	public void login(final Activity activity, final ILoginCallback callback) {
		if (activity == null || callback == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			callback.callback(-2, ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")) /* 网络未连接 */, null);
		} else {
			RealNameSwitch.setSingleGame(activity, true);
			LoginActivity.startLogin(activity, false, true, callback, false, false, false);
		}
	}

	public void handleGameQuit(final Activity activity, final IABCGameQuitCallBack callback) {
		// When offline, the quit callback fires at once without calling onGameQuit or showing an
		// advert.
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			callback.callback();
		} else {
			showAdvert(activity, new LoginContinuation() {
				@Override
				public void onContinue() {
					// onGameQuit runs only after the advert is finished, skipped or has failed,
					// and the quit callback comes after it.
					ABCSdkManager.getInstance().onGameQuit(activity);
					callback.callback();
				}
			}, SdkSettings.advertImageUrl, SdkSettings.advertLinkUrl);
		}
	}

	public void pay(final Activity activity, final String serverId, final String roleId, final String orderId, final String subject, final String key, final int price, final String priceId, final String roleName, final int taxRate, final int payChannelId, final ABCPayListener listener) {
		RealNameSwitch.setSingleGame(activity, true);
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			String errorMsg = ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")); /* 网络未连接 */
			PayCallbackInfo info = new PayCallbackInfo();
			// Offline payments are reported as status -1 with money 0.0 and the no-network text.
			// PayActivity is not started.
			info.statusCode = -1;
			info.money = 0.0;
			info.desc = errorMsg;
			listener.onPayFinish(info, null);
		} else {
			String sessionId = SdkSession.getSessionIdOrDefault(activity);
			// A null or empty session ID, or the text "-2147483648", triggers a login before the
			// pay screen opens.
			if (sessionId == null || sessionId.equals("") || sessionId.equals("-2147483648")) {
				// canCancel is false here. A failed login that reaches this callback is passed on
				// to the pay listener as status -1, with the login's message as desc (for example
				// "USER_QUIT").
				startLogin(activity, false, new ILoginCallback() {
					@Override
					public void callback(int statusCode, String resultMesage, LoginResult result) {
						if (statusCode == 0) {
							PayActivity.start(activity, serverId, roleId, orderId, subject, key, price, priceId, roleName, taxRate, 0, listener);
						} else {
							PayCallbackInfo info = new PayCallbackInfo();
							info.statusCode = -1;
							info.money = 0.0;
							info.desc = resultMesage;
							listener.onPayFinish(info, null);
						}
					}
				});
			} else {
				PayActivity.start(activity, serverId, roleId, orderId, subject, key, price, priceId, roleName, taxRate, 0, listener);
			}
		}
	}

	public void bindLoginButton(final Activity activity, final View button, final boolean canCancel, final ILoginCallback callback) {
		if (activity == null || callback == null || button == null) {
			return;
		}
		// The session is cleared even though this method may only attach a listener and start no
		// login.
		SdkSession.clearSession(activity);

		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			callback.callback(-2, ResourceHelper2.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")) /* 网络未连接 */, null);
		} else {
			// The saved account is read once, before the listener is attached, and only decides
			// whether to log in right away.
			PairRecord lastAccount = AccountStore.getSavedAccount(activity);
			// Every click calls startLogin again, so repeated clicks can start overlapping login
			// flows.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startLogin(activity, canCancel, callback);
				}
			});

			// An automatic login starts only when the saved key and value are both non-empty.
			// Otherwise the flow waits for a click.
			if (lastAccount != null && !lastAccount.key.equals("") && !lastAccount.value.equals("")) {
				startLogin(activity, canCancel, callback);
			}
		}
	}
}
