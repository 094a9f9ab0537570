/*
 * Decides whether the current device is supported, first from a small JSON cache file under the
 * app's "shareplus/cache" directory and otherwise by asking a remote whitelist endpoint.
 * checkDeviceSupportFromCache reads that file through SupportCache and returns SUPPORTED,
 * NOT_SUPPORTED or NOT_CHECKED. checkDeviceSupportFromRemote stores the listener, builds a query
 * carrying the model, hardware and CPU name, and runs the request on an AsyncTask. The parsed
 * answer reaches RemoteResultHandler on the main thread, which writes the cache through saveCache
 * and then calls the stored listener. Both paths build the cache path the same way, so a saved
 * remote answer is what the next cache check reads.
 */
package qualeren.sharep.support;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import qualeren.sharep.device.AppConfig;
import qualeren.sharep.device.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import net.qualeren.protocols.SDcardUtils;
import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.shareplus.util.ShareConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSupportChecker {

	/**
	 * Return values of checkDeviceSupportFromCache; SUPPORTED equals 0, and remote answers are
	 * compared against it, so only a server code of 0 counts as supported.
	 */
	public static final int SUPPORTED = -0;
	public static final int NOT_SUPPORTED = -1;
	public static final int NOT_CHECKED = -2;
	public static final int UNKNOWN = -3;
	public static final int ERROR = -4;
	static final String TAG = DeviceSupportChecker.class.getName();
	private static final int TIMEOUT_MS = 5000;
	private Context context;
	public interface ResultListener2 {
		public void onResult(CheckResult checkResult);
	}

	public interface SupportListener {
		public void onChecked(boolean supported);
	}
	
	/**
	 * Replaced by each remote check and read only when a result arrives, so a second check started
	 * before the first finishes sends both results to the newer listener.
	 */
	SupportListener listener;

	/**
	 * status is OK when a response with a "code" key was parsed, FAILED otherwise; on failure code
	 * holds CheckResult.ERROR (-2), which never equals SUPPORTED.
	 */
	class CheckResult {
		public static final int OK = 0;
		public static final int FAILED = -1;
		public static final int ERROR = -2;

		public int status;
		public int code;

		public CheckResult(int status, int code) {
			this.status = status;
			this.code = code;
		}
	}

	public DeviceSupportChecker(Context context) {
		this.context = context;
	}

	public int checkDeviceSupportFromCache() {
		Log.d(TAG, "checkDeviceSupportFromCache");
		String cachePath = SDcardUtils.getRealDirPath(context, "shareplus/cache")
				+ "/.wl_cache";
		Log.d(TAG, "cache file:" + cachePath);

		SupportCache cache = new SupportCache(cachePath);

		// Example: a file saved 23 hours ago with support true exists and is not expired, giving
		// SUPPORTED; a first run, where the file is only now created, gives NOT_CHECKED.
		return cache.isExisted() && !cache.isExpired() ? (cache.isSupported() ? SUPPORTED
				: NOT_SUPPORTED)
				: NOT_CHECKED;
	}

	public void checkDeviceSupportFromRemote(SupportListener listener) {
		Log.d(TAG, "checkDeviceSupportFromRemote");
		this.listener = listener;
		String url = buildRequestUrl();
		// AsyncTask.execute must be called on the main thread; the handler gets a reference to
		// this checker to reach saveCache and listener later.
		new RemoteCheckTask(new RemoteResultHandler(this)).execute(url);
	}

	void saveCache(boolean supported) {
		String cachePath = SDcardUtils.getRealDirPath(context, "shareplus/cache")
				+ "/.wl_cache";
		SupportCache cache = new SupportCache(cachePath);
		cache.save(supported);
	}

	private String buildRequestUrl() {
		DeviceInfo di = new DeviceInfo();
		// cpuName is read below, so CPU info must be collected first.
		di.collectCpuInfo();
		String modelStr = "Buld.MODEL:" + Build.MODEL + "\n";
		String hardwareStr = "Build.HARDWARE:" + Build.HARDWARE + "\n";
		String cpuStr = "cpu:" + di.cpuName + "\n";
		Log.d(TAG, modelStr + hardwareStr + cpuStr);
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(AppConfig.host("http://m.vendor.example/recnow/uploadApi.php"));
			sb.append("?action=whitelist");
			// UTF-8 URL encoding keeps spaces and symbols in model names from breaking the query,
			// e.g. "Pixel 7" becomes "Pixel+7".
			sb.append("&device=" + URLEncoder.encode(Build.MODEL, "UTF-8"));
			sb.append("&hardware=" + URLEncoder.encode(Build.HARDWARE, "UTF-8"));
			sb.append("&cpu=" + URLEncoder.encode(di.cpuName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Runs the HTTP request off the main thread and hands the CheckResult to the callback on the
	 * main thread through onPostExecute.
	 */
	private class RemoteCheckTask extends
			AsyncTask<String, Void, DeviceSupportChecker.CheckResult> {

		private ResultListener2 callback;

		public RemoteCheckTask(ResultListener2 callback) {
			this.callback = callback;
		}

		@Override
		protected CheckResult doInBackground(String... params) {
			return requestSupport(params);
		}

		protected CheckResult requestSupport(String... params) {
			CheckResult result = null;
			try {
				URL purl = new URL(params[0]);
				Log.d(TAG, "url:" + purl.toString());
				URLConnection conn = purl.openConnection();
				conn.addRequestProperty("User-Agent", "SharePlus/Android");
				conn.setRequestProperty("connection", "close");
				// Only the connect phase gets the 5000 ms limit.
				conn.setConnectTimeout(TIMEOUT_MS);
				InputStream is = new BufferedInputStream(conn.getInputStream());
				String jsonString = ShareConfigHelper.readAll(is);
				is.close();
				Log.d(TAG, "jsonString:" + jsonString);
				JSONObject json = new JSONObject(jsonString);
				// A response without a "code" key leaves the try block and falls through to the
				// failure result below.
				if (json != null && json.has("code")) {
					int code = json.getInt("code");
					result = new CheckResult(CheckResult.OK, code);
					return result;
				}
			} catch (MalformedURLException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
			// Reached after any caught URL, I/O or JSON exception, or when the response lacks
			// "code".
			result = new CheckResult(CheckResult.FAILED, CheckResult.ERROR);
			return result;
		}

		@Override
		protected void onPostExecute(CheckResult result) {
			deliverResult(result);
		}

		/**
		 * A null callback drops the result silently.
		 */
		protected void deliverResult(CheckResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onResult(result);
			}
		}
	}
}
