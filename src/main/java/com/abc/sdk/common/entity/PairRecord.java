/*
 * Mutable key/value holder with an integer type and a selection flag that starts false.
 */
package com.abc.sdk.common.entity;

public class PairRecord {
	public String key;
	public String value;
	public int type;
	public boolean selected = false;

	public PairRecord() {
	}

	public PairRecord(String key, String value, int type) {
		this.key = key;
		this.value = value;
		this.type = type;
	}
}
