/*
 * Answers connectivity questions from the platform's active network and builds the HTTP client the
 * SDK sends its requests with. Every network check goes through getActiveNetworkInfo, so a null
 * context, a missing connectivity service or no active network all read as not connected.
 * getHttpClient refuses to build a client when offline and applies SdkSettings.timeoutSeconds to
 * both connecting and reading. Its https connections get TLS from the platform's default SSL
 * socket factory through PlatformTlsSocketFactory. getIpv4Address reads the interfaces directly
 * and needs no Context.
 */
package com.abc.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.abc.sdk.common.config.SdkSettings;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NetworkUtil {

	/**
	 * Returns null instead of throwing when the context or the connectivity service is missing;
	 * every caller treats null as offline.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * Same result as isNetworkAvailable under another name.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Same result as isNetworkAvailable under another name.
	 */
	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only a connected Wi-Fi network gives true; a connected mobile network, or none, gives
		// false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Name of the connected network (APN or SSID when known, else the type name); null when no
	 * network is connected.
	 */
	public static String getNetworkInfo(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return null;
		}
		// An empty extra string counts as unknown, so the type name such as WIFI or MOBILE is
		// returned instead.
		String extra = info.getExtraInfo();
		if (extra != null && extra.length() != 0) {
			return extra;
		}
		return info.getTypeName();
	}

	/**
	 * A client with the SDK timeouts; null when no network is available.
	 */
	public static HttpClient getHttpClient(Context context) {
		if (!isNetworkAvailable(context)) {
			return null;
		}
		// Seconds to milliseconds: a setting of 30 gives 30000 ms for the connect and for each
		// socket read.
		int timeout = SdkSettings.timeoutSeconds * 1000;
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(timeout)
				.setSocketTimeout(timeout)
				.build();
		// httpclient's own SSLConnectionSocketFactory can't load next to the platform's older
		// org.apache.http.conn.ssl classes, so https goes through the platform's SSL sockets
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new PlatformTlsSocketFactory()).build();
		// BasicHttpClientConnectionManager holds a single connection, so one client built here
		// serves one request at a time.
		return HttpClientBuilder.create().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build();
	}

	/**
	 * Connects a plain socket through the parent class, then wraps it in TLS, so https reuses the
	 * plain connect and timeout handling.
	 */
	private static class PlatformTlsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain socket beneath
			// it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// the handshake checks that the certificate names the host
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			// getSSLParameters hands back a copy, so the changed parameters have to be set back on
			// the socket to take effect.
			ssl.setSSLParameters(params);
			return ssl;
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket plain = super.connectSocket(timeout, socket, host, remote, local, context);
			// The host name, not the resolved address, goes to the TLS layer, so the certificate
			// name check runs against the name that was asked for.
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}
	}

	/** The device's first non-loopback IPv4 address, null when there is none. */
	public static String getIpv4Address() {
		try {
			// Interfaces and addresses are walked in the order the platform lists them, which
			// decides which address counts as first; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A SocketException, or a null interface list failing inside Collections.list, ends
			// the search, and null is returned.
			e.printStackTrace();
		}
		return null;
	}
}
