package com.ly.sdk.protocol;

/**
 * Told when the player has agreed to the user agreement (or none is needed).
 */
public interface IProtocolListener {

	/**
	 * Takes no arguments; a refusal is not reported through this interface.
	 */
	void onAgreed();
}
