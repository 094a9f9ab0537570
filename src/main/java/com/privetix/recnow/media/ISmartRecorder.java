/*
 * Contract for a screen recorder with start, stop, pause and resume, plus a callback interface for
 * those transitions and errors; the negative constants are codes passed to onError.
 */
package com.privetix.recnow.media;

public interface ISmartRecorder 
{
	public interface RecordResultListener 
	{
	    public void onStart(int width, int height, String path);
	    public void onStop(int width, int height, String path);
	    public void onPause();
	    public void onResume();
	    public void onError(int code, String error);
	}
	
    public static final int kUnknownError = -1;    
    public static final int kPrepareRecorderError = -16;    
    public static final int kStartRecorderError = -17;   
    public static final int kAuthError = -18;   
    
	void start();
	
	void stop();
	
	void pause();
	
	void resume();
	
}
