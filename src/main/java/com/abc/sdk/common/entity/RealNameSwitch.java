/*
 * Holds real-name verification settings: a verification level, a must-bind flag, an adult-check
 * flag and a prompt text. Values arrive from server JSON through parseJson, are saved to and
 * restored from the "ABCRealNameSwitch" preferences with save and load, and travel between
 * components as a Parcelable. For each integer flag only the value 1 means true. nameType maps to
 * RealNameType, and unknown values become NOT_NEED.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.sdk.common.util.PreferenceHelper;

import org.json.JSONObject;

public class RealNameSwitch implements Parcelable,JsonEntity {
	private final String shortName = null;

    /**
     * Rebuilds an instance through the Parcel constructor, which reads fields in the same order
     * that writeToParcel writes them.
     */
    public final static Parcelable.Creator<RealNameSwitch> CREATOR = new Parcelable.Creator<RealNameSwitch>() {
		@Override
		public RealNameSwitch createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public RealNameSwitch[] newArray(int size) {
			return newTypedArray(size);
		}

		public RealNameSwitch readFromParcel(Parcel source) {
			return new RealNameSwitch(source);
		}

		public RealNameSwitch[] newTypedArray(int size) {
			return new RealNameSwitch[size];
		}
	};
	public enum RealNameType {
		NOT_NEED(0), NOT_MUST(1), MUST(2);

		public int getValue() {
			return value;
		}

		int value = 0;

		private RealNameType(int v) {
			value = v;
		}

		/**
		 * Any value other than 1 or 2, including negatives, maps to NOT_NEED; for example, 5 gives
		 * NOT_NEED.
		 */
		public static RealNameType getRealNameType(int vv) {
			RealNameType rt ;
			switch (vv) {
			case 0:
				rt = RealNameType.NOT_NEED;
				break;
			case 1:
				rt = RealNameType.NOT_MUST;
				break;
			case 2:
				rt = RealNameType.MUST;
				break;
			default:
				rt = RealNameType.NOT_NEED;
				break;

			}

			return rt;
		}

	}

	private int nameType = 0;// 是否需要实名认证  0 :不需要实名认证,1:需要实名认证( 游戏可以进行保存 不做强制校验), 2：需要实名认证
	private int mustBind = 0;// 是否需要绑定手机
	private int adult = 0;//是否需要成年人验证
	private String description = null;//如果需要实名认证，后台返回的提示语
	private static final String PREF_NAME = "ABCRealNameSwitch";
	private static final String KEY_NAME_TYPE = "a";
	private static final String KEY_MUST_BIND = "b";
	private static final String KEY_ADULT = "c";
	private static final String KEY_DESCRIPTION = "d";
	private static final String KEY_SINGLE_GAME = "singlegame";

	public RealNameSwitch() {

	}

	public RealNameSwitch(int nameType, int mustBind, int adult, String description) {
		this.nameType = nameType;
		this.mustBind = mustBind;
		this.adult = adult;
		this.description = description;
	}

	public void load(Context context) {
		// Integer.MIN_VALUE from getInt2 is treated as "nothing stored", so missing entries take
		// these defaults: nameType 0, mustBind 1, adult 0.
		nameType = PreferenceHelper.getInt2(context, PREF_NAME, KEY_NAME_TYPE);
		if (Integer.MIN_VALUE == nameType) {
			nameType = 0;
		}

		mustBind = PreferenceHelper.getInt2(context, PREF_NAME, KEY_MUST_BIND);
		if (Integer.MIN_VALUE == mustBind) {
			mustBind = 1;
		}


		adult =  PreferenceHelper.getInt2(context, PREF_NAME, KEY_ADULT);
		if (Integer.MIN_VALUE == adult) {
			adult = 0;
		}

		description = PreferenceHelper.getString2(context, PREF_NAME, KEY_DESCRIPTION);
	}

	/**
	 * Writes the four instance fields. The single-game flag is stored only through setSingleGame.
	 */
	public void save(Context context) {
		PreferenceHelper.putInt(context, PREF_NAME, KEY_NAME_TYPE, nameType);
		PreferenceHelper.putInt(context, PREF_NAME, KEY_MUST_BIND, mustBind);
		PreferenceHelper.putInt(context, PREF_NAME, KEY_ADULT, adult);
		PreferenceHelper.putString(context, PREF_NAME, KEY_DESCRIPTION, description);
	}

	/**
	 * Static because it touches only preferences. It shares PREF_NAME with the instance fields,
	 * but clearPrefs does not reset it.
	 */
	public static void setSingleGame(Context context, boolean singleGame) {
		PreferenceHelper.putBoolean(context, PREF_NAME, KEY_SINGLE_GAME, singleGame);
	}

	/**
	 * 返回是否需要绑定手机
	 */
	public boolean isMustBind() {
		// Only exactly 1 counts, so a stored 2 returns false.
		return 1 == mustBind;
	}

	/**
	 * 返回实名认证类型
	 *
	 * @return
	 */
	public RealNameType getRealNameType2() {
		return RealNameType.getRealNameType(nameType);
	}

	/**
	 * 单机游戏是否要实名
	 * @param ctx
	 * @return
	 */
	public boolean isSingleGame(Context ctx) {
		// Reads preferences directly rather than instance state, so the result reflects the last
		// setSingleGame call whether or not load was called.
		boolean boolValue = PreferenceHelper.getBoolean2(ctx, PREF_NAME, KEY_SINGLE_GAME);
		return boolValue;
	}

	/**
	 * 返回是否需要成年人验证
	 */
	public boolean isAdult() {
		return 1 == adult;
	}
	/**
	 * 返回描述文字
	 *
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 清除偏好中存储的信息
	 */
	public static void clearPrefs(Context context) {
		// Explicit zeros and "" are written rather than entries removed. A later load therefore
		// sees mustBind 0, not the default 1 used for a missing value.
		PreferenceHelper.putInt(context, PREF_NAME, KEY_NAME_TYPE, 0);
		PreferenceHelper.putInt(context, PREF_NAME, KEY_MUST_BIND, 0);
		PreferenceHelper.putInt(context, PREF_NAME, KEY_ADULT, 0);
		PreferenceHelper.putString(context, PREF_NAME, KEY_DESCRIPTION, "");
	}


	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null)
			return;
		try {
			// Each call replaces all four fields. Missing ints become 0 and a missing description
			// becomes null. Nothing is persisted until save is called.
			nameType = json.optInt("a", 0);
			mustBind = json.optInt("b",0);
			adult = json.optInt("c",0);
			description = json.optString("d", null);
		} catch (Exception e) {
		}
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void applyDefaults(Context context) {
		// Fixed fallbacks: level 1 (NOT_MUST), no phone binding, adult check on. The description
		// is kept from what was last saved in preferences.
		nameType = 1;
		mustBind = 0;
		adult = 1;
        description = PreferenceHelper.getString2(context, PREF_NAME, KEY_DESCRIPTION);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match the Parcel constructor exactly; adding a field means changing
		// both.
		dest.writeInt(nameType);
		dest.writeInt(mustBind);
		dest.writeInt(adult);
		dest.writeString(description);
	}

	public RealNameSwitch(Parcel in) {
		nameType = in.readInt();
		mustBind = in.readInt();
		adult = in.readInt();
		description = in.readString();
	}

}
