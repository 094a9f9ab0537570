/*
 * Declares the listener that openPrivacyDailog drives.
 */
package com.abc.sdk;

public interface IUserProtocol {
	/**
	 * Called once the privacy protocol counts as accepted, including when the dialog is skipped
	 * because the device is offline or inactive.
	 */
	void callback();
	/**
	 * Called when the user declines the privacy dialog.
	 */
	void killApp();
}
