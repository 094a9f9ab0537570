/*
 * Declares the result callback for the phone-binding screen, with result codes for success,
 * already bound and quit.
 */
package com.abc.sdk;

/**
 * 绑定手机回调接口.
 *
 */
public interface IBindPhoneCallback {
	/**
	 * 绑定成功.
	 */
    public final static int BIND_SUCCEEDED = 0;
    /**
     * 已经绑定过.
     */
    public final static int BIND_ALREADY = -2;
    /**
     * 客户撤销了对于绑定过程的操作.
     */
    public final static int BIND_QUIT = -1;
	
	
	/**
	 * result is one of the three constants: 0, -2 or -1.
	 */
	void callback(int result, String message, String phoneNum, String imsi);
	
}
