/*
 * Reports an advert outcome to the backend as two status codes, using a background task whose
 * response is thrown away. LoginManager calls fetchAdvertStatus after an advert image fails to
 * load, or when its dialog reports being shown or clicked.
 */
package com.abc.sdk.login.account;

import android.app.Activity;
import android.content.Context;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;

public class LoginAdvertHelper {

	public static enum AdvertStatus {
		/**
		 * The values passed to the backend are the strings "-1" and "1", read through getValue().
		 * The constant names themselves are not sent.
		 */
		ADVERTISMENT_STATUS_FAIL("-1"), ADVERTISMENT_STATUS_SUCCESS("1");

		private String value;

		AdvertStatus(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	public synchronized static void fetchAdvertStatus(Activity activity, final String key, final String value) {
		final Context context = activity.getApplicationContext();
		new BackgroundTask() {
			protected BaseResult fetch() {
				return ApiClient.getInstance(context).getAdSplashPic(key, value);
			}

			protected void handleResult(BaseResult result) {
				// 结果不做处理
			}

			@Override
			protected Object doInBackground() {
				return fetch();
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(Object result) {
				// doInBackground returns the BaseResult from fetch(), so this cast matches.
				// handleResult then ignores it, and a failed report has no effect on the caller.
				handleResult((BaseResult) result);
			}
		}.execute();
	}
}
