/*
 * Posts a JSON body over HttpURLConnection and returns the reply body as UTF-8 text. Every failure
 * comes back as null, so callers need only a null check.
 */
package com.bellevel.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request {

	/**
	 * POSTs the JSON text and returns the reply, or null when the request fails or is not answered
	 * with 200.
	 */
	public static String httpPost(String url, String jsonBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 10 seconds. When a timeout runs out, the
			// exception is caught below and the method returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is encoded as UTF-8 to match the charset named in the Content-Type header.
			out.write(jsonBody.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the reply body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads 4096-byte chunks until the stream signals its end with -1.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.d("Request", "post failed: " + e.getMessage());
			return null;
		} finally {
			// The finally block runs on every path, including the early returns, so the connection
			// is always disconnected.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
