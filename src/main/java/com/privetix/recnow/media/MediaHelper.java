/*
 * Lazily created singleton holding the application Context. setup stores the context and then
 * forces MediaRecorder's class initialization, whose static block builds the native library path
 * from this helper's package name, so the context has to be stored first. createSmartRecorder
 * builds a MediaFormat for the given level and returns null when that fails.
 */
package com.privetix.recnow.media;

import android.content.Context;
import android.util.Log;

public class MediaHelper {

	private final static String TAG = MediaHelper.class.getName();
	
	private static MediaHelper mHelper;
	
	private Context mContext;
	private int mQualityLevel = MediaFormat.kVideoQualityFluency;
	
	private MediaHelper() {
		
	}
	
	public static MediaHelper getMediaHelper() {
		if (null == mHelper) {
			mHelper = new MediaHelper();
		}
		return mHelper;
	}

	public void setup(Context context) {
		mContext = context;
		loadNativeLib();
	}
	
	public Context getContext() {
		return mContext;
	}
	
	private static void loadNativeLib() {
		try
		{
			Class.forName("com.privetix.recnow.media.MediaRecorder");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public String getPackageName() {
		return (null == mContext ? "" : mContext.getPackageName());
	}
	
	public void setQualityLevel(int level) {
		mQualityLevel = level;
	}
	
	public ISmartRecorder createSmartRecorder(int level, ISmartRecorder.RecordResultListener listener) {
		MediaFormat format = MediaFormat.createMediaFormat(mContext, level);
		if (null == format) {
			Log.e(TAG, "createMediaFormat error");
			return null;
		} else {
			return new SmartRecorderImpl(mContext, format, listener);
		}
	}
}
