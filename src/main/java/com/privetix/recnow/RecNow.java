package com.privetix.recnow;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.shareplus.SharePlus;

/**
 * RecNow
 * 
 */
public class RecNow {
	
    /**
     * Error codes reported to OnErrorListener are negative; the recorder layer's own codes
     * continue the range at -16 to -18.
     */
    public static final int kUnknownError =-1; 
    public static final int kOpenCodecError =-2; 
    public static final int kAddVideoSourceError =-3; 
    public static final int kAddAudioSourceError =-4; 
    public static final int kScreenshotError =-5; 
    public static final int kEGLNotInitError=-6;
    public static final int kRecorderPlusStartError=-7;
	
    private static final String TAG = RecNow.class.getName();
    static {
        // The native library is loaded only on armeabi-v7a; on any other ABI, or when the library
        // is missing, the load is skipped, and any later call that needs it fails rather than this
        // class failing to load.
        if (Build.CPU_ABI.equals("armeabi-v7a"))
        try {
        System.loadLibrary("recnow"); 
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "librecnow not loaded: " + e.getMessage());
        }
    }

    /**
     *  Calling this method will initialize RecNow.
     * @param application  configuration signature "com.example.MyApplication"
     * 
     */
    @Deprecated
    public static void initializeWithApplication(Application application){
    	Log.d(TAG, "initialize width Application instance");
    	// Passing null for the main Activity class is all that separates this deprecated overload
    	// from the two-argument one.
    	Invoker.initializeWithApplication(application, null);
    	
    }

    /**
     *  Calling this method will initialize RecNow.
     *  
     * @param application  configuration signature "com.example.MyApplication"

     * @param mainActivityClass  the main Activity
     * 
     */
    public static void initializeWithApplication(Application application,Class<?> mainActivityClass){
    	Log.d(TAG, "initialize width Application instance");
    	// Every overload hands off to Invoker, so RecNow itself keeps no initialization state.
    	Invoker.initializeWithApplication(application, mainActivityClass);
    }
    /**
     * Use this method to initialize RecNow， inside the Application class
     * 
     * @param application signature "com.example.MyApplication"

     * @param initListener initListener
     */
    @Deprecated
    public static void initializeWithApplication(Application application,OnInitListener initListener){
    	// Same as the three-argument overload with a null main Activity class; the init result
    	// arrives through initListener.
    	Invoker.initializeWithApplication(application,null, initListener);
    }
    /**
     * Use this method to initialize RecNow， inside the Application class
     * 
     * @param application  signature "com.example.MyApplication"

     * @param mainActivityClass the main Activity
     * @param initListener initListener and initialize statue will response here

     */
    public static void initializeWithApplication(Application application,Class<?> mainActivityClass,OnInitListener initListener){
    	Invoker.initializeWithApplication(application,mainActivityClass, initListener);
    }
    /**
     * Please call this method when your main Activity is about to launch.
     *
     * @param activity the main Activity.
     */
    public static void onCreatedGameActivity(Activity activity){
		// Call this once the main Activity exists, after one of the initializeWithApplication
		// overloads.
		Invoker.createdGameActivity(activity);
    	
    }
    /**
     * Use this method to check RecNow's current status.
     * 
     * @return  isEnabled
     */
    public static boolean isEnabled(){
    	// Every method below forwards to the SharePlus singleton, so state and listeners are
    	// shared across all callers.
    	return SharePlus.getInstance().isEnabled();
    }
 
    /**
     *  
     * set Video Quality
     * 
    **/
    public static void setVideoQuality(int level){	
    	// The level is expected to be one of the MediaFormat quality constants from 1 to 5.
    	SharePlus.getInstance().setVideoQuality(level);
    }
   
    /**
     * 
     * Return the path of the output video file
    **/
    public static String getVideoPath(){
    	return SharePlus.getInstance().getVideoPath();
    }
    
    /**
     * Return video length,milliseconds
    **/
    public static long getVideoTimesMs(){
    	return SharePlus.getInstance().getVideoTimesMs();
    }
    /**
     * Start screen record. Errors are reported
     * with {@link RecNow.OnErrorListener}
      
     * @see setOnErrorListener 
    **/    
    public static int startRecord(){
    	// The returned int comes directly from SharePlus; failures after the call are reported
    	// through OnErrorListener.
    	return SharePlus.getInstance().startRecord();   	
    }

    /**
     * Stop screen record.
    **/       
    public static void stopRecord(){
    	SharePlus.getInstance().stopRecord();     	
    }
   
  
    /**
     * Pause screen record.
    **/   
    public static void pauseRecord(){
       	SharePlus.getInstance().pauseRecord();     	
    }
   
    /**
     * Resume screen record.
    **/    
    public static void resumeRecord(){
       	SharePlus.getInstance().resumeRecord();     	
    }
   
    /**
     * Show video management page.
    **/  
    public static void showVideoStore(){
       	SharePlus.getInstance().showVideoStore();     	
    }
 
    /**
     * Show the toolbar.
    **/  
    public static void showToolbar(){
       	SharePlus.getInstance().showToolbar();     	
    }    
    
    /**
     * Hide the toolbar.
    **/   
    public static void hideToolbar(){
       	SharePlus.getInstance().hideToolbar();     	
    }

    /**
     * Take a screenshot of the game.
    **/  
    public static void takeScreenshot(){
       	SharePlus.getInstance().takeScreenshot();     	
    }    
    
    /**
     * 
     * Delete the screen video corresponding to the path.
     * @param videoPath path of the video.
     */
    public static void deleteVideo(String videoPath){
       	// The path is passed through unchanged, so it should be one returned by getVideoPath or
       	// OnStopListener.
       	SharePlus.getInstance().deleteVideo(videoPath);     	
    }
    
    /**
     * Share the recorded video.
     * 
     * @param videoPath path of the video
     */
    public static void fastShare(String videoPath){
    	SharePlus.getInstance().fastShare(videoPath);
	
    }
    
    /**
     * 
     * 播放视频
     * @param videoPath path of the video
     */
    public static void playback(String videoPath){
    	SharePlus.getInstance().playback(videoPath);
	
    }

    /**
     * show PlayerClub
     */
    public static void showPlayerClub(){
       	SharePlus.getInstance().showPlayerClub();     	
    }
    
    /**
     * 
     * show welfare center
     */
    public static void showWelfareCenter(){
    	SharePlus.getInstance().showWelfareCenter();
    }
    
    /**
     * enable toolbar
     */
    public static void enableToolbar(){
    	SharePlus.getInstance().enableToolbar();
    }
    
    /**
     * disable toolbar
     */
    public static void disableToolbar(){
    	SharePlus.getInstance().disableToolbar();
    }

    /**
     * 
     * set upload info
     * 
     * @param username username
     */
    public static void setUploadInfo(String username){
	   	  SharePlus.getInstance().setUploadInfo(username);
    }
    /**
     * recording
     */
    public static boolean isRecording(){
	   	  return SharePlus.getInstance().isRecording();
    }
    /**
     * pauesed
     */
    public static boolean isPaused(){
    	  return SharePlus.getInstance().isPaused();
    }
    /**
     * onStart
     * @param listener video onStart
     */
	
    public static void setOnStartListener(OnStartListener listener){
    	// Each setter below replaces the listener held by SharePlus for that event.
    	SharePlus.getInstance().setOnStartListener(listener);
    }    
    /**
     * onStop
     * @param listener video onStop
     */    
    public static void setOnStopListener(OnStopListener listener){
    	SharePlus.getInstance().setOnStopListener(listener);
    }    
    /**
     * onPause
     * @param listener video onPause
     */    
    public static void setOnPauseListener(OnPauseListener listener){
    	SharePlus.getInstance().setOnPauseListener(listener);
    }    
    /**
     * onResume
     * @param listener video onResume
     */    
    public static void setOnResumeListener(OnResumeListener listener){
    	SharePlus.getInstance().setOnResumeListener(listener);
    }
    /**
     * 
     * @param listener record error
     */    
    public static void setOnErrorListener(OnErrorListener listener){
    	SharePlus.getInstance().setOnErrorListener(listener);
    }    
    /**
     * 
     * @param listener screenshot over
     */
    public static void setOnScreenshotListener(OnScreenshotListener listener){
    	SharePlus.getInstance().setOnScreenshotListener(listener);
    }
    /**
     * 
     * @param listener upload complete
     */
    public static void setOnUploadCompletedListener(OnUploadCompletedListener listener){
    	SharePlus.getInstance().setOnUploadCompletedListener(listener);
    }
    
    /**
     * 
     * fast upload
     * @param videoPath  path of the video
     */
    public static void fastUpload(String videoPath){
    	SharePlus.getInstance().fastUpload(videoPath);
    }
    /**
     *初始化监听器
     */
    public interface OnInitListener {
    	/**
    	 * The code reports the outcome of initialization.
    	 */
    	public void onInit(int code);
    }   

    public interface OnStartListener {
		/**
		 * 
		 * 录制开始
		 * @param width 视频宽
		 * @param height 视频高
		 * @param path 视频路径
		 * 
		 */
    	public void onStart(int width, int height, String path);
    }     
    
    public interface OnStopListener {
		/**
		 * 录制结束
		 * @param width 视频宽
		 * @param height 视频高
		 * @param path 视频路径
		 */
    	public void onStop(int width, int height, String path);
    }     
     
    public interface OnPauseListener {
    	public void onPause();
    }    
    
    public interface OnResumeListener {
    	public void onResume();
    }    
    
    public interface OnErrorListener {
    	/**
    	 * The code is one of the negative error constants declared above.
    	 */
    	public void onError(int code);
    }
    
    public interface OnScreenshotListener {
    	public void onOver(String path);
    }

    public interface OnUploadCompletedListener {
    	public void onUploadCompleted(Bundle data);
    }
    
}
