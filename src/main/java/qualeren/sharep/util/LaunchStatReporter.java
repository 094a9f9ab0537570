/*
 * Reports an app launch by building a GET query with the device id, a fixed SDK version of 8, the
 * game and channel ids, the model, the package name and the network type, then handing it to
 * HttpRequester. A sign parameter is added, computed as the MD5 hex of the device id, the game id
 * and PLACEHOLDER concatenated.
 */
package qualeren.sharep.util;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;

import qualeren.sharep.device.AppConfig;

public class LaunchStatReporter {
	private static final String LAUNCH_URL = "http://shouyou.vendor.example/lieyou/share_plus/stat/launch";
	private static final String PLACEHOLDER = "";

	public void reportLaunch(Context context, String gameId, String chanId) {
		String netType = NetworkUtils.getNetworkType(context);
		String deviceId = DeviceIdUtils.getDeviceId(context);
		StringBuilder sb = new StringBuilder(AppConfig.host(LAUNCH_URL));
		// The one-argument URLEncoder.encode uses the platform default charset.
		sb.append("?device_id=").append(URLEncoder.encode(deviceId));
		sb.append("&sdk_version=").append(String.valueOf(8));
		sb.append("&game_id=").append(URLEncoder.encode(gameId));
		sb.append("&product_model=").append(URLEncoder.encode(Build.MODEL));
		sb.append("&package=").append(URLEncoder.encode(context.getPackageName()));
		sb.append("&channel_id=").append(URLEncoder.encode(chanId));
		sb.append("&net=").append(URLEncoder.encode(netType));

		StringBuilder sbSign = new StringBuilder(deviceId);
		sbSign.append(gameId).append(PLACEHOLDER);
		// String.getBytes here also uses the default charset, so the signed bytes depend on the
		// platform encoding.
		String sign = HashUtils.digestHex((sbSign.toString()).getBytes());
		sb.append("&sign=").append(URLEncoder.encode(sign));

		String url = sb.toString();
		HttpRequester requester = new HttpRequester();
		requester.request(url);
	}
}
