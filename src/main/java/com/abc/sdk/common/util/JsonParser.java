/*
 * Turns JSON text into JsonEntity subclasses. Each method creates the requested class
 * reflectively, so the class needs an accessible no-argument constructor, and passes the
 * JSONObject to that instance's parseJson. The named variants first create a probe instance only
 * to ask getShortName for the key to read. A null json string returns null at once, and JSON,
 * access or instantiation errors are printed and also give null.
 */
package com.abc.sdk.common.util;

import com.abc.sdk.common.entity.JsonEntity;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	@SuppressWarnings("unchecked")
	public static <T extends JsonEntity> T parseObject(Class<T> cls, String json) {
		if (json == null)
			return null;
		try {
			JSONObject jsObejct = new JSONObject(json);

			JsonEntity obj = (JsonEntity) cls.newInstance();
			obj.parseJson(jsObejct);
			Logger.logError("Response Jason is all parsed without exceptions");
			return (T) obj;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JsonEntity> T[] parseArray(Class<T> cls, String json) {
		if (json == null)
			return null;
		try {
			JSONArray array = new JSONArray(json);

			// Array.newInstance builds a real array of cls, which is why the final cast to T[]
			// holds.
			JsonEntity[] list = (JsonEntity[]) Array.newInstance(cls, array.length());

			for (int i = 0; i < array.length(); i++) {
				JsonEntity obj = (JsonEntity) cls.newInstance();

				// getJSONObject throws if an element is not an object, so one bad element makes
				// the whole result null.
				obj.parseJson(array.getJSONObject(i));

				list[i] = obj;
			}

			return (T[]) list;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JsonEntity> T parseNamedObject(Class<T> cls, String json) {
		if (json == null)
			return null;
		try {
			JSONObject base = new JSONObject(json);
			JsonEntity obj = (JsonEntity) cls.newInstance();
			// A missing key, or a JSON null stored under it, returns null rather than an empty
			// instance.
			if (!base.isNull(obj.getShortName())) {
				JSONObject object = base.getJSONObject(obj.getShortName());

				obj.parseJson(object);

				return (T) obj;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JsonEntity> T[] parseNamedArray(Class<T> cls, String json) {
		if (json == null)
			return null;

		try {
			JSONObject base = new JSONObject(json);
			// This instance only supplies the key; a fresh instance is created for each array
			// element.
			JsonEntity obj = (JsonEntity) cls.newInstance();
			if (!base.isNull(obj.getShortName())) {
				JSONArray array = base.getJSONArray(obj.getShortName());

				if (array == null)
					return null;

				JsonEntity[] list = (JsonEntity[]) Array.newInstance(cls, array.length());

				for (int i = 0; i < array.length(); i++) {
					JsonEntity obj2 = (JsonEntity) cls.newInstance();

					obj2.parseJson(array.getJSONObject(i));

					list[i] = obj2;
				}

				return (T[]) list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
}
