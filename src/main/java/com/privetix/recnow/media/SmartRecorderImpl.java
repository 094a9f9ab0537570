/*
 * Drives one recording through ISmartRecorder using MediaRecorder and screen projection. start
 * needs projection permission: if it is already held, initRecorder configures a MediaRecorder from
 * the MediaFormat, prepares it and creates a virtual display that draws into the recorder's
 * surface; otherwise the permission activity is launched and its callback does the same work.
 * mIsStarted and mIsPaused gate every call, and stop releases both display and recorder so the
 * next start builds new ones. Results are posted through EventHander to the listener.
 */
package com.privetix.recnow.media;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privetix.recnow.media.projection.ProjectionManager;

public class SmartRecorderImpl implements ISmartRecorder 
{
    /**
     * Same values as MediaRecorder's event codes; used here as Message.what values.
     */
    private static final int kRecorderPlusStarted = 97;
    private static final int kRecorderPlusStopped = 98;
    private static final int kRecorderPlusPuased = 99;
    private static final int kRecorderPlusResumed = 100;
    private static final int kRecorderPlusError = 101;
    private static final int kScreenshotOver = 113;
    private static final int kGuessVideoQuality = 114;
    
    static final String TAG = SmartRecorderImpl.class.getName();
    
	MediaFormat mFormat;
	MediaRecorder mRecorder;
	boolean mIsStarted = false;
	boolean mIsPaused = false;
    private VirtualDisplay mVirtualDisplay;
    private EventHander mEventHandler;
    private ISmartRecorder.RecordResultListener mListener;
    private Context mContext;
    
	public SmartRecorderImpl(Context context, MediaFormat format, 
			ISmartRecorder.RecordResultListener listener) 
	{
		mContext = context;
		mFormat = format;
		mListener = listener;
		// Handler's no-argument constructor binds to the looper of the constructing thread, where
		// listener callbacks later run, and fails on a thread without one.
		mEventHandler = new EventHander();
	}
	
	final boolean initRecorder() 
	{
		boolean ok = false;
		Log.d(TAG, "===initRecorder");
		
		try {
		// This recorder's own listener ignores all its callbacks; every event the outer listener
		// receives is posted by this class.
		mRecorder = new MediaRecorder(new MediaRecorder.RecordListener()
		{
			@Override
			public void onError(int code, String msg)
			{
				
			}
			@Override
			public void onStart(int width, int height, String file)
			{
				
			}
			@Override
			public void onStop(int width, int height, String file)
			{
				
			}
		});
			mRecorder.enableScreenRecord(true);
			mRecorder.setOutputFile(mFormat.mOutPath);
			mRecorder.setLibPath(mFormat.mLibPath);
			mRecorder.setVideoSize(mFormat.mVideoWidth, mFormat.mVideoHeight);
			mRecorder.setVideoFrameRate(mFormat.mVideoFrameRate);
			mRecorder.setVideoEncodingBitRate(mFormat.mVideoBitrate);
			
			mRecorder.enableAudioRecord(true);
			mRecorder.setAudioSamplingRate(mFormat.mAudioSample);
			mRecorder.setAudioChannels(mFormat.mAudioChannel);
			mRecorder.setAudioEncodingBitRate(mFormat.mAudioBitrate);

			Log.d(TAG, "===before mRecorder prepare");
			// prepare comes before getSurface, and the virtual display is created with the
			// recorder's surface as its target, so projected frames go into the recorder.
			mRecorder.prepare();
			Log.d(TAG, "===after mRecorder prepare");

			Log.d(TAG, "===before create VirtualDisplay");
			mVirtualDisplay =  ProjectionManager.getProjectionManager().createVirtualDisplay(
	        		mFormat.mVideoWidth, mFormat.mVideoHeight, 
	        		mFormat.mScreenDensity, 
	        		mRecorder.getSurface());
			Log.d(TAG, "===after create VirtualDisplay");

			ok = true;
		} catch (IllegalStateException | UnsatisfiedLinkError e) {
			e.printStackTrace();
			// A failure partway (or a native library that is not there) leaves mRecorder set but
			// not prepared.
			return false;
		}
		Log.d(TAG, "===initRecorder done");
		return ok;
	}
	
	private boolean checkProjectionPermission() 
	{
		boolean granted = false;
		Log.d(TAG, "===checkProjectionPermission");
		ProjectionManager p_manager = ProjectionManager.getProjectionManager();
		granted = p_manager.getProjectionPermission();
		if (!granted) {
			// Recording starts from the callback once the user grants projection access.
			p_manager.startProjectionActivity(mContext, new ProjectionManager.AuthListener()
			{
			
				@Override
				public void onAuth(int result)
				{
					Log.d(TAG, "onAuth code=" + result);
					// Only result 1 counts as granted; any other value is reported as kAuthError.
					// The mIsStarted check skips the work if a start already happened meanwhile.
					if (result == 1)
					{
						if (!mIsStarted)
						{
							boolean ok = initRecorder();
							if (ok)
							{
								mRecorder.start();
								mIsStarted = true;
								mIsPaused = false;
								onStart(mFormat.mVideoWidth, mFormat.mVideoHeight, mFormat.mOutPath);
							}
							else
							{
								onError(kPrepareRecorderError, "prepare record error");
							}
						}
					}
					else
					{
						onError(kAuthError, "auth error");
					}
				}
			
			});
			Log.d(TAG, "===checkProjectionPermission end");
		} else {
			granted = true;
		}
		// False whenever the activity was launched, so start initializes nothing itself and leaves
		// the work to the callback.
		return granted;
	}
	
	@Override
	public void start() 
	{
		Log.d(TAG, "mFormat:" + mFormat.toString());
		// A second start while recording only logs.
		if (mIsStarted) 
		{
			Log.d(TAG, "Recorder already started");
		}
		else if (checkProjectionPermission()) 
		{
			boolean ok = initRecorder();
			if (ok)
			{
				mRecorder.start();
				mIsStarted = true;
				mIsPaused = false;
				onStart(mFormat.mVideoWidth, mFormat.mVideoHeight, mFormat.mOutPath);
			}
			else
			{
				onError(kPrepareRecorderError, "prepare record error");
			}
		}
	}
	
	@Override
	public void stop() 
	{
		// Ignored when not recording; the listener's onStop gets the size and path from mFormat.
		if (mIsStarted) 
		{
			mRecorder.stop();
			
			mIsStarted = false;
			mIsPaused = false;

			// release runs before onStop is posted; mRecorder and mVirtualDisplay are null
			// afterwards, so the next start must run initRecorder again.
			release();
			onStop(mFormat.mVideoWidth, mFormat.mVideoHeight, mFormat.mOutPath);
		}
	}
	
	@Override
	public void pause() 
	{
		// A no-op when not started or already paused; resume mirrors this with the opposite pause
		// check.
		if (mIsStarted && !mIsPaused) 
		{
			mRecorder.pause();
			onPause();
			mIsPaused = true;
		}
	}
	
	@Override
	public void resume() 
	{
		if (mIsStarted && mIsPaused) 
		{
			mRecorder.resume();
			onResume();
			mIsPaused = false;
		}
	}
	
	private void release() 
	{
		// The virtual display is released before the recorder is reset, so nothing is still
		// drawing into the recorder's surface at reset.
		mVirtualDisplay.release();
		mRecorder.reset();
		mVirtualDisplay = null;
		mRecorder = null;
	}
	
	final void onStart(int width, int height, String outpath)
	{
		// Posting instead of calling the listener directly makes every callback, including those
		// from the auth callback, run on EventHander's thread.
		Message m = mEventHandler.obtainMessage(kRecorderPlusStarted, width, height, outpath);
		mEventHandler.sendMessage(m);
	}

	private void onStop(int width, int height, String outpath) 
	{
		Message m = mEventHandler.obtainMessage(kRecorderPlusStopped, width, height, outpath);
		mEventHandler.sendMessage(m);
	}
	
	private void onPause() 
	{
		Message m = mEventHandler.obtainMessage(kRecorderPlusPuased, 0, 0, null);
		mEventHandler.sendMessage(m);
	}
	
	private void onResume() 
	{
		Message m = mEventHandler.obtainMessage(kRecorderPlusResumed, 0, 0, null);
		mEventHandler.sendMessage(m);
	}

	final void onError(int error_code, String error_info) 
	{
		Message msg = mEventHandler.obtainMessage(kRecorderPlusError, error_code, 0, error_info);
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * Pause and resume reach the listener here, unlike in MediaRecorder.onNotify; screenshot
	 * events are ignored and kGuessVideoQuality is logged as unknown.
	 */
	private void onNotify(int what, int arg1, int arg2, String obj) 
	{
		if (null == mListener) 
		{
			return;
		}
		
		switch (what) 
		{
			case kRecorderPlusStarted:
				mListener.onStart(arg1, arg2, obj);
				break;
			case kRecorderPlusStopped:
				mListener.onStop(arg1, arg2, obj);
				break;
			case kRecorderPlusPuased:
				mListener.onPause();
				break;
			case kRecorderPlusResumed:
				mListener.onResume();
				break;
			case kRecorderPlusError:
				mListener.onError(arg1, obj);
				break;
			case kScreenshotOver:
				break;
			default:
				Log.e(TAG, "Unknown native event type: " + what);
				break;
		}
	}
	
    private class EventHander extends Handler 
	{
    	
		public EventHander() 
		{
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			Log.d(TAG, "handleMessage:" + msg.toString());
			// obj is cast to String; pause and resume messages carry null.
			onNotify(msg.what, msg.arg1, msg.arg2, (String)msg.obj);
		}
    }
}
