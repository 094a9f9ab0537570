/*
 * Stand-in for the Tianhong pay SDK (not served by any registry): CommHelper, only the members the
 * demo's H5WxPayActivity calls. doPost is a plain form POST; backout hands the result back to the
 * caller of PayHome (resultCode 1510 with result, payType, price, logCode and showMsg) and closes it.
 */
package com.tianhong.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.abc.sdk.common.util.Md5Util;
import com.abc.sdk.common.util.NetworkUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class CommHelper {

    /** The first non-loopback IPv4 address of the device, else 127.0.0.1. */
    public static String getLocalIpAddress() {
        String ip = NetworkUtil.getIpv4Address();
        return ip == null ? "127.0.0.1" : ip;
    }

    public static String encodeByMD5(String text) {
        return Md5Util.md5(text);
    }

    /** POSTs the fields form-encoded; the reply text, "" on any failure. */
    public static String doPost(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair p : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
            }
            return bos.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.e("CommHelper", "post failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    public static void backout(final Activity activity, String status, String payType, String msg,
            String price, String orderId) {
        final Intent data = new Intent();
        data.putExtra("result", status);
        data.putExtra("payType", payType);
        data.putExtra("price", price);
        data.putExtra("logCode", orderId);
        data.putExtra("showMsg", msg);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.setResult(1510, data);
                activity.finish();
            }
        });
    }
}
