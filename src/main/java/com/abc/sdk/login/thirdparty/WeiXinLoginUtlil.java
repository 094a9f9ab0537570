/*
 * Trades a WeChat authorisation code for the access-token reply with an HTTPS GET, sending
 * SdkSettings.channelCode as appid and SdkSettings.gameId as secret. getWeiXinUionId does the
 * request on a new thread and posts the answer to the callback on the main thread. Success means
 * the reply carries a non-empty openid, and the caller then gets the raw JSON, which
 * AccessTokenResult can parse. Any failure turns into a message: WeChat's errmsg when it gives
 * one, else the abc_weixin_login_fail string.
 */
package com.abc.sdk.login.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.utils.ResUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信登录: trades the code of the WeChat authorisation for the access token and openid at
 * WeChat's OAuth2 endpoint. The app id and secret come from the server's WeixinLoginConfig
 * (SdkSettings.channelCode and SdkSettings.gameId).
 */
public class WeiXinLoginUtlil {
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public interface WXStepCallBack {
        void call(String result, boolean isSuccess);
    }

    /**
     * Runs the request on its own thread and answers on the main thread: the raw reply and true
     * when it holds an openid, else the error text and false.
     */
    public static void getWeiXinUionId(final String code, final Context ctx, final WXStepCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                boolean success = false;
                try {
                    // abc.sdk.wxoauth points the exchange at another sign-in host (WeChat's by default)
                    String url = System.getProperty("abc.sdk.wxoauth", ACCESS_TOKEN_URL) + "?appid=" + URLEncoder.encode(SdkSettings.channelCode, "UTF-8")
                            + "&secret=" + URLEncoder.encode(SdkSettings.gameId, "UTF-8")
                            + "&code=" + URLEncoder.encode(code, "UTF-8")
                            + "&grant_type=authorization_code";
                    // A blocking network call, which is why it runs on the worker thread rather
                    // than the caller's.
                    String reply = get(url);
                    Logger.logDebug("weixin access_token reply: " + reply);
                    // A reply that is not JSON throws, lands in the catch and ends with the
                    // default failure message.
                    JSONObject json = new JSONObject(reply);
                    if (json.optString("openid", "").length() > 0) {
                        result = reply;
                        success = true;
                    } else {
                        // WeChat's errmsg when present; an empty one is replaced by the default
                        // text below.
                        result = json.optString("errmsg", "");
                    }
                } catch (Exception e) {
                    Logger.logDebug("weixin access_token failed: " + e);
                }
                // Worked cases: a reply of {"errmsg":"invalid code"} gives false with "invalid
                // code", while a network exception leaves result null and gives the
                // abc_weixin_login_fail string.
                if (!success && (result == null || result.length() == 0)) {
                    result = ResourceHelper2.getString(ctx, ResUtil.getStringId(ctx, "abc_weixin_login_fail"));
                }
                // Copied into finals so the posted runnable can capture them.
                final String answer = result;
                final boolean isSuccess = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.call(answer, isSuccess);
                    }
                });
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 20 seconds each for connecting and reading; a timeout throws into the worker's catch.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("GET");
        try {
            // An error status of 400 or above makes getInputStream throw, so error bodies are
            // never read and the caller falls back to the default message.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded only once fully read, so a multi-byte UTF-8 character split
            // across two buffers still comes out whole.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * The access token reply: its keys sit at the top level of the JSON.
     */
    public static class AccessTokenResult implements JsonEntity {
        public String access_token = "";
        public int expires_in = 0;
        public String refresh_token = "";
        public String openid = "";
        public String scope = "";
        public String unionid = "";

        @Override
        public JSONObject buildJson() {
            // Only ever parsed from a reply, never sent, so there is nothing to build.
            return null;
        }

        @Override
        public void parseJson(JSONObject json) {
            if (json == null)
                return;
            // Every field has a default, so a key missing from the reply reads as empty or 0
            // rather than throwing.
            access_token = json.optString("access_token", "");
            expires_in = json.optInt("expires_in", 0);
            refresh_token = json.optString("refresh_token", "");
            openid = json.optString("openid", "");
            scope = json.optString("scope", "");
            unionid = json.optString("unionid", "");
        }

        @Override
        public String getShortName() {
            return "AccessTokenResult";
        }
    }
}
