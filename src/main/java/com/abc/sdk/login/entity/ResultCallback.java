/*
 * A single-method callback that reports a boolean outcome.
 */
package com.abc.sdk.login.entity;

public interface ResultCallback {
	public void onResult(boolean result);
}
