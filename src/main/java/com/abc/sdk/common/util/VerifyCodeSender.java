/*
 * Requests a verification code for a phone number and runs a countdown while the user waits.
 * requestVerifyCode checks the number and the network on the calling thread, then runs the API
 * call in a BackgroundTask and shows a waiting dialog. The result handler starts a CountDownTimer
 * whose ticks post the remaining seconds to the caller's Handler. Validation, network and server
 * failures each post 0 instead. cancel stops both the pending request and the timer. Two static
 * helpers convert bitmaps to and from Base64.
 */
package com.abc.sdk.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.EmptyResp;
import com.abc.sdk.utils.ResUtil;

import java.io.ByteArrayOutputStream;

/**
 * 验证码发送器
 * 发送验证码前检查手机号的有效性和网络连接，
 * 成功获取验证码后启动倒计时（默认60秒），并通过handler通知剩余秒数。
 */
public class VerifyCodeSender {
	//验证码发生的类型
	//获取验证码的项目编号。
	public enum VcodeType {
		// 手机绑定
		RVCODE_BIND_PHONE_TYPE(1),
		// 注册
		RVCODE_REG_PHONE_TYPE(2),
		// 找回密码
		RVCODE_FIND_PHONE_TYPE(3),
		// 实名手机验证
		MOBILE_AUTHENTUCATION(4),
		MOBILE_LOGIN_TYPE(5);

		/**
		 * Passed to getVerifyCode as the request type number.
		 */
		public int id;

		VcodeType(int itemId) {
			this.id = itemId;
		}

	};

	private CountDownTimer countDownTimer;
	public static boolean enabled = false;
	/**
	 * Static and mutable, so a change affects every sender. It is read only when a timer is
	 * created after a successful response.
	 */
	public static int countdownSeconds = 60;
	BackgroundTask<BaseResult> requestTask = null;

	public VerifyCodeSender() {
	}

	/**
	 * Returns null when decoding throws, for example on a null or malformed string. BitmapFactory
	 * also returns null for bytes that are not an image.
	 */
	public static Bitmap decodeBase64ToBitmap(String codeStr) {
		byte[] bitmapArray;

		try {
			bitmapArray = Base64.decode(codeStr, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

			return bitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The value is boxed in message.obj under the caller's what code. A null handler drops the
	 * update without error.
	 */
	private void sendProgress(Handler handler, int what, int progressData) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = new Integer(progressData);
			handler.sendMessage(message);
		}
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect. The DEFAULT flag makes the
	 * output contain line breaks.
	 */
	public String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();

        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	}

	public void cancel() {
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/** 发送验证码
	 * @param activity
	 * @param account 账号
	 * @param phone 手机号
	 * @param type 验证码类型
	 * @param handler 发送验证码结果的handler，包括发送验证前有效性检查的结果值以及倒计时的剩余秒数
	 * @param whatMessage 验证码Message的what值
	 */
	public void requestVerifyCode(final BaseActivity activity, final String account, final String phone,
                                  final VcodeType type, final Handler handler, final int whatMessage) {
		// Any result other than OK_RESULT is the message to show. Posting 0 tells the caller that
		// no countdown is running.
		String validResult = InputValidator.validatePhone(phone, activity);
		if (!validResult.equals(InputValidator.OK_RESULT)) {
			activity.showToastMsg(validResult);
			sendProgress(handler, whatMessage, 0);
			return;
		}

		if (!NetworkUtil.isNetworkConnected(activity)) {

			activity.showToastMsg(ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
			sendProgress(handler, whatMessage, 0);
			return;
		}
		// doInBackground and onPostExecute only delegate to fetchResult and handleResult, which
		// hold the typed logic.
		requestTask = new BackgroundTask() {
			protected BaseResult fetchResult() {
				ApiClient apiClient = ApiClient.getInstance(activity);
				return apiClient.getVerifyCode(account, phone, type.id);
			}

			protected void handleResult(BaseResult result) {
				activity.cancelWaitingDialog();
				Logger.logError("Getting VCODE response is received");
				if (result != null) {
					// The response is read as EmptyResp. Code 0 means success; any other code is a
					// server error, and its message is shown if it is non-empty.
					EmptyResp resp = (EmptyResp) result;

					if(resp.code == 0) {
                        // 发送成功，就显示发送成功，并启用计时器
                        activity.showToastMsg(ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_get_vcode_succeeded")));

                        // Counts down for countdownSeconds with one-second ticks. The remaining
                        // time is truncated, so 59800 ms posts 59, and onFinish posts 0 at the
                        // end.
                        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // 每倒数一秒时，发送回调来更新UI
                                sendProgress(handler, whatMessage,
                                        (int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // 计时器结束，发送回调来更新UI
                                sendProgress(handler, whatMessage, 0);
                            }
                        };
                        countDownTimer.start();
                    } else {
                        // 其它错误，则显示错误，并更新UI
                        if (resp.message != null && !"".equals(resp.message)) {
                            activity.showToastMsg(resp.message);
                        }
                        sendProgress(handler, whatMessage, 0);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
					}
				} else {
					// 网络错误
					activity.showToastMsg(ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_netwrok_error")));
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					sendProgress(handler, whatMessage, 0);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
				}
			}

			@Override
			protected Object doInBackground() {
				return fetchResult();
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((BaseResult) result);
			}

			@Override
			protected void onCancelled() {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				activity.cancelWaitingDialog();
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};

		// The dialog is shown right after the task starts. handleResult or onCancelled closes it
		// again.
		requestTask.execute();
		activity.showWaitingDialog();
	}
}
