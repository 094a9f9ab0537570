/*
 * Contract for entities that build, parse and name one JSON block.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

public interface JsonEntity {
	JSONObject buildJson();

	void parseJson(JSONObject js);

	String getShortName();
}
