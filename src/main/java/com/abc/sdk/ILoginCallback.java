/*
 * Declares the login result callback, with paired numeric codes and text labels for success,
 * failure and user quit.
 */
package com.abc.sdk;

/**
 * 登录回调接口.
 *
 */
public interface ILoginCallback {
	/**
	 * 登录成功.
	 */
    public final static int SUCCEEDED = 0;
    /**
     * Each *_DES string labels the code declared just above it.
     */
    public final static String SUCCEEDED_DES = "SUCCEEDED";
    /**
     * 登录失败.
     */
    public final static int USER_FAIL = -1;
    public final static String USER_FAIL_DES = "LOGIN_FAIL";
    /**
     * 客户主动退回（或直接退出游戏）.
     */
    public final static int USER_QUIT = -2;
    public final static String USER_QUIT_DES = "USER_QUIT";
	
	
	/**
	 * data carries the LoginResult for the outcome.
	 */
	void callback(int result, String message, LoginResult data);
	
}
