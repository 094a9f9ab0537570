/*
 * Posts JSON to a server as encrypted, gzipped bytes and turns the gzipped, encrypted reply back
 * into a string. sendRequest picks the normal or pay URL and adds the package name; postEncrypted
 * then does the round trip, with retries and a host-flag switch in UrlConfig. Both methods are
 * synchronized on the single instance, so concurrent callers wait, even through retry sleeps.
 */
package com.abc.sdk.common.util;

import android.content.Context;
import android.util.Log;

import com.abc.sdk.common.config.UrlConfig;
import com.abc.sdk.common.config.UrlConfig.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpUtil {
	private static HttpUtil instance;

	private Context appContext;

	/**
	 * Only the first caller's context is kept; contexts passed by later callers are ignored.
	 */
	public static synchronized HttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtil(context);
		}
		return instance;
	}

	private HttpUtil(Context context) {
		appContext = context;
	}

	/**
	 * Closing the GZIP stream also closes os, so callers must not write to os afterwards.
	 */
	public static void gzipCompress(InputStream is, OutputStream os) throws IOException {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, data.length)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
		gos.close();
	}

	public static byte[] gunzip(InputStream is) {
		if (null == is) {
			return null;
		}
		try {
			GZIPInputStream gin = new GZIPInputStream(is);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int num;
			// Reading stops on a read of 0 or -1. Any IOException is logged and yields null
			// instead of partial data.
			while ((num = gin.read(buf)) > 0) {
				out.write(buf, 0, num);
			}
			Logger.logDebug("Unzip -> done");
			gin.close();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			Logger.logErrorTagged("unzip_error", e.getLocalizedMessage());
			return null;
		}
	}

	public static byte[] gzipBytes(byte[] splitBytes) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(splitBytes);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		gzipCompress(bis, bos);

		byte[] bytes = bos.toByteArray();

		bos.flush();
		bos.close();
		bis.close();

		return bytes;
	}

	public synchronized String sendRequest(RequestType requestType, boolean usePayHost, String jsonParameterString) {
		String resultString = null;
		if (jsonParameterString == null || jsonParameterString.trim().equals("")) {
			return resultString;
		}
		String url = null;
		if (usePayHost) {
			url = requestType.getPayUrl();
		} else {
			url = requestType.getUrl();
		}
		// 每一次请求都带上packageName
		String packageName = appContext.getPackageName().replace(".", "");
		Log.e("__LOG__", "PackageName:" + packageName);
		resultString = postEncrypted(url + "&p=" + packageName, jsonParameterString);
		return resultString;
	}

	public synchronized String postEncrypted(String url, String jsonParameterString) {
		String result = null;
		if (url == null || url.trim().equals("")) {
			return result;
		}

		if (jsonParameterString == null || jsonParameterString.trim().equals("")) {
			return result;
		}
		URL httpUrl = null;
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		boolean alreadyChangeDomain = false;
		int retry = 0;
		while (true) {
			try {
				httpUrl = new URL(url);
				connection = (HttpURLConnection) httpUrl.openConnection();
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestProperty("content-type", "application/octet-stream");
				connection.setRequestProperty("csd-g", "1");
				connection.setRequestProperty("csd-ae", "1");
				outputStream = connection.getOutputStream();
				// The body goes UTF-8 bytes, then encrypt, then gzip, and the reply is undone in
				// reverse. If encrypt returns null, gzipBytes throws, and that counts as a failed
				// attempt.
				byte[] jsonBytes = CryptoUtil.encrypt(jsonParameterString.getBytes("utf-8"));
				outputStream.write(gzipBytes(jsonBytes));
				outputStream.flush();
				outputStream.close();
				// 非200或无响应流时进入重试
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Only a 200 reaches here; any other status, or a null stream, falls through
					// to the retry count. A 200 whose reply fails to unzip or decrypt returns null
					// at once, without a retry.
					inputStream = connection.getInputStream();
					if (inputStream != null) {
						byte[] resultBytes = CryptoUtil.decrypt(gunzip(inputStream));
						if (resultBytes != null) {
							try {
								result = new String(resultBytes, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						inputStream.close();
						connection.disconnect();
						return result;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Runs after every attempt, including the successful return.
				try {
					if (connection != null) {
						connection.disconnect();
					}
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Failures 1 and 2 bring retry to 2; that sets alreadyChangeDomain, resets retry to 0
			// and toggles UrlConfig.useBackupHost. Failures 3 and 4 reach 2 again and return null.
			// So at most four posts are made, with a 2 second sleep after each of the first three
			// failures.
			retry++;
			if (retry == 2) {
				if (alreadyChangeDomain) {
					return null;
				} else {
					alreadyChangeDomain = true;
					retry = 0;
				}
				// 连续失败两次后切换域名标记并再重试一轮
				if (UrlConfig.useBackupHost) {
					UrlConfig.useBackupHost = false;
					if (url.contains("https://api.sdk.example/")) {
						url = url.replace("https://api.sdk.example/", "https://api.sdk.example/");
					} else {
						url = url.replace("https://gw.sdk.example/", "https://gw.sdk.example/");
					}
				} else {
					UrlConfig.useBackupHost = true;
					if (url.contains("https://api.sdk.example/")) {
						url = url.replace("https://api.sdk.example/", "https://api.sdk.example/");
					} else {
						url = url.replace("https://gw.sdk.example/", "https://gw.sdk.example/");
					}
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt ends the request with null instead of continuing the loop.
				return null;
			}
		}
	}

	/**
	 * Decodes with the platform default charset and returns null on a null stream or any read
	 * error; the stream is not closed here.
	 */
	public String readString(InputStream is) {
		if (is != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] data = new byte[4096];
				int length = -1;
				while ((length = is.read(data)) != -1) {
					bos.write(data, 0, length);
				}
				return new String(bos.toByteArray());
			} catch (Exception e) {

			}
		}
		return null;
	}

}
