/*
 * Holds an init response code and message, with static codes and labels for success (0), already
 * initialized (-2) and failure (-1).
 */
package com.abc.sdk;

/**
 * 初始化结果.
 *
 */
public class InitResult {
	
	public static int SUCCEEDED = 0;
	public static String SUCCEEDED_DES = "INIT_SUCCEEDED";
	public static int ALREADY_INITIALIZED = -2;
	public static String ALREADY_INITIALIZED_DES = "INIT_ALREADY ";
	public static int FAILED = -1;
	public static String FAILED_DES = "INTT_FAILED";
	public static String NETWORK_ERROR_DES = "INIT_NETWORK_OR_SERVER_ERROR";
	
	/**
	 * 初始化响应码
	 */
	public int code = Integer.MIN_VALUE;
	/**
	 * 初始化响应消息
	 */
	public String message = "";
	
	/**
	 * Replaces the default code and message.
	 */
	public InitResult(int loginRet, String msg) {
		code = loginRet;
		message = msg;
	}
	
}
