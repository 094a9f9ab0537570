/*
 * Reads one reporting data type from JSON: a name from key "a", a numeric code from key "b", and a
 * tag made from a fixed prefix plus the code. The object is read-only, since buildJson and
 * getShortName both return null.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

/**
 * 数据上报信息的 一个 数据类型对象
 */
public class DataTypeInfo implements JsonEntity {
	//数据类型编号
	public static final int TYPE_CODE_1 = 1;
	public static final int TYPE_CODE_2 = 2;
	public static final int TYPE_CODE_3 = 3;
	public static final int TYPE_CODE_4 = 4;
	public static final int TYPE_CODE_5 = 5;
	public static final int TYPE_CODE_6 = 6;
	public static final int TYPE_CODE_7 = 7;

	public static final String TYPE_PREFIX = "DT_TYPE_"; //DT_TYPE_
	private final String keyName = "a";
	private final String keyCode = "b";
	private String name;
	private int code;
	/**
	 * Stays "" until parseJson is called with a non-null object.
	 */
	private String typeTag = "";


	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			name = json.optString(keyName);
			code = json.optInt(keyCode);
			// For example, code 3 gives "DT_TYPE_3", and a missing "b" gives code 0 and
			// "DT_TYPE_0".
			typeTag = TYPE_PREFIX + code;
		}
	}

	public String getTypeTag() {
		return typeTag;
	}

	@Override
	public String getShortName() {
		return null;
	}
}
