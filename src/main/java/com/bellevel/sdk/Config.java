package com.bellevel.sdk;

/**
 * Settings the game fills in before starting YeYouThread.
 */
public class Config {

	/** The game's package name, sent and signed with the device report. */
	public static String packageName;
}
