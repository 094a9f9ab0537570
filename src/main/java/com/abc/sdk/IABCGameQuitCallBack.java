/*
 * Declares a no-argument callback for game-quit notification.
 */
package com.abc.sdk;

/**
 * 游戏退出接口.
 *
 */
public interface IABCGameQuitCallBack {
	
	void callback();
	
}
