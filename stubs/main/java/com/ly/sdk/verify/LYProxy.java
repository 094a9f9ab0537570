/*
 * Stand-in for the LY aggregator framework (not served by any registry): LYProxy.getOrder, which asks
 * the framework server for an order id. Called off the main thread. The server is the one the channel
 * plug-in checks orders with (https://u8.sdkhost.example/; the system property ly.sdk.host points it
 * elsewhere): POST pay/getOrderID, a form signed like checkOrder (md5 of the fields without "&" plus
 * the app key); the reply {"state":1,"data":{"orderID":..,"extension":..}}. null on any failure.
 */
package com.ly.sdk.verify;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.EncryptUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LYProxy {

    public static String host() {
        String host = System.getProperty("ly.sdk.host");
        return host == null || host.length() == 0 ? "https://u8.sdkhost.example/" : host;
    }

    public static UOrder getOrder(PayParams data) {
        HttpURLConnection conn = null;
        try {
            String channelID = LYSDK.getInstance().getCurrChannel() + "";
            String sign = EncryptUtils.md5("channelID=" + channelID + "price=" + data.getPrice()
                    + "productID=" + data.getProductId() + "roleID=" + data.getRoleId()
                    + LYSDK.getInstance().getAppKey());
            String body = "channelID=" + enc(channelID) + "&price=" + data.getPrice()
                    + "&productID=" + enc(data.getProductId()) + "&productName=" + enc(data.getProductName())
                    + "&roleID=" + enc(data.getRoleId()) + "&roleName=" + enc(data.getRoleName())
                    + "&serverID=" + enc(data.getServerId()) + "&serverName=" + enc(data.getServerName())
                    + "&deviceID=" + enc(data.getDeviceId()) + "&extension=" + enc(data.getExtension())
                    + "&sdkExtension=" + enc(data.getSdkExInfo()) + "&sign=" + sign;
            conn = (HttpURLConnection) new URL(host() + "pay/getOrderID").openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(bos.toString("UTF-8"));
            if (json.optInt("state") != 1) {
                Log.e("LYSDK", "get order failed: " + json.optString("msg"));
                return null;
            }
            JSONObject d = json.getJSONObject("data");
            return new UOrder(d.optString("orderID", null), d.optString("extension", null));
        } catch (Exception e) {
            Log.e("LYSDK", "get order failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
