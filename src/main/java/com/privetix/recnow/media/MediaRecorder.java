/*
 * Java side of a native recorder: the static initializer loads a shared library from the app's
 * private files directory, the native setters configure audio and video before prepare, and
 * getSurface supplies the surface that the screen is drawn into. Native events are posted through
 * postEventFromNative to a Handler, so onNotify runs on that handler's looper and forwards start,
 * stop and error to the RecordListener.
 */
package com.privetix.recnow.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

public class MediaRecorder {
	final static String TAG = MediaRecorder.class.getName();

	/**
	 * Event codes; SmartRecorderImpl keeps private copies with the same values.
	 */
	public static final int kRecorderPlusStarted = 97;
	public static final int kRecorderPlusStopped = 98;
	public static final int kRecorderPlusPuased = 99;
	public static final int kRecorderPlusResumed = 100;
	public static final int kRecorderPlusError = 101;
	public static final int kScreenshotOver = 113;
	public static final int kGuessVideoQuality = 114;

	static {
		// The path is built from MediaHelper's package name, so MediaHelper.setup must have stored
		// a context before this class is first initialized; with no context the package part of
		// the path is empty.
		String lib_name = "/data/data/" + MediaHelper.getMediaHelper().getPackageName() +
				"/files/shareplus/libmediaplus21.so";
		Log.d(TAG, "load lib:" + lib_name);
		try {
		System.load(lib_name);
		} catch (UnsatisfiedLinkError e) {
			// the native calls below then throw UnsatisfiedLinkError themselves
			Log.e(TAG, "not loaded: " + e.getMessage());
		}
	}
	
	/**
	 * Created per instance in the constructor; postEventFromNative reads only the static
	 * mEventHandlerDelegate below.
	 */
	private NativeEventHandlerDelegate mNativeEnventHandler;
	private static NativeEventHandlerDelegate mEventHandlerDelegate = null;
	/**
	 * Not read or written by the Java code in this class.
	 */
	private long mNativeContext = 0;
	private RecordListener mRecordListener;
	
	/**
	 * nativeSetup runs first; the delegate then binds to the looper of the thread constructing
	 * this recorder.
	 */
	public MediaRecorder(RecordListener listener) {
		nativeSetup();
		mNativeEnventHandler = new NativeEventHandlerDelegate();
		mRecordListener = listener;
	}
	
	public native void setAudioSamplingRate(int rate) throws 
				IllegalStateException, IllegalArgumentException;

	public native void setAudioChannels(int channels) throws 
				IllegalStateException, IllegalArgumentException;
	
	public native void setAudioEncodingBitRate(int bitRate) throws 
				IllegalStateException, IllegalArgumentException;

	public native void setLibPath(String path) throws
                IllegalStateException, IllegalArgumentException;

	public native void setOutputFile(String path) throws 
				IllegalStateException, IllegalArgumentException;

	public native void setVideoSize(int width, int height) throws 
				IllegalStateException, IllegalArgumentException;

	public native void setVideoFrameRate(int framerate) throws 
				IllegalStateException, IllegalArgumentException;

	public native void setVideoEncodingBitRate(int bitRate) throws 
				IllegalStateException, IllegalArgumentException;

	public native void enableScreenRecord(boolean enable) throws 
				IllegalStateException;

	public native void enableAudioRecord(boolean enable) throws 
				IllegalStateException;
	
	public native void setWaterMark(String text) throws 
				IllegalStateException, IllegalArgumentException;

	public native void prepare() throws IllegalStateException;

	public native void start() throws IllegalStateException;
	
	public native void stop() throws IllegalStateException;
	
	public native void pause() throws IllegalStateException;
	
	public native void resume() throws IllegalStateException;

	public native void reset() throws IllegalStateException;
	
	public native Surface getSurface() throws IllegalStateException;
	
	public native void captureScreenShot(String file) throws IllegalArgumentException;

	/**
	 * Wraps the event in a Message for the delegate's Handler; events are dropped when there is no
	 * delegate or no handler.
	 */
	private static void postEventFromNative(int what, int arg1, int arg2, Object obj) {
		if (mEventHandlerDelegate != null) {
			Handler h = mEventHandlerDelegate.getHandler();
			if (h != null) {
				h.sendMessage(h.obtainMessage(what, arg1, arg2, obj));
			}
		}
	}

	private final native void nativeSetup() ;
	private final native void nativeFinalize() ;
	
	/**
	 * Releases native state through nativeFinalize when the object is garbage-collected.
	 */
	@Override
	protected void finalize() {
		nativeFinalize();
	}
	
	/**
	 * Only start, stop and error reach the listener; screenshot events are ignored, and pause,
	 * resume and quality-guess codes fall to the default log. With no listener every event is
	 * dropped.
	 */
	final void onNotify(int what, int arg1, int arg2, String obj) {
		if (null == mRecordListener) {
			return;
		}
		
		switch (what) {
			case kRecorderPlusStarted:
				mRecordListener.onStart(arg1, arg2, obj);
				break;
			case kRecorderPlusStopped:
				mRecordListener.onStop(arg1, arg2, obj);
				break;
			case kScreenshotOver:
				break;
			case kRecorderPlusError:
				mRecordListener.onError(arg1, obj);
				break;
			default:
				Log.e(TAG, "Unknown native event type: " + what);
				break;
		}
	}
	
	class NativeEventHandlerDelegate {
		private final Handler mHandler;
		
		public NativeEventHandlerDelegate() {
			// Threads without a looper fall back to the main looper, so handleMessage then runs on
			// the UI thread.
			Looper looper = Looper.myLooper();
			if (looper == null) {
				looper = Looper.getMainLooper();
			}
			mHandler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "handleMessage:" + msg.toString());
					onNotify(msg.what, msg.arg1, msg.arg2, (String)msg.obj);
				}
			};
		}
		
		Handler getHandler() {
			return mHandler;
		}
	}
	
	public interface RecordListener {
		void onStart(int width, int height, String file);
		void onStop(int width, int height, String file);
		void onError(int what, String msg);
	}
}
