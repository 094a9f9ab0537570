/*
 * Turns a quality level into concrete recording settings for the current screen. createMediaFormat
 * lowers the requested level until its size limit is no larger than the screen's longer side, then
 * scales the screen size into that limit through ScreenUtils.AdjustSize2. It fills a MediaFormat
 * with the scaled size, the level's frame rate and bitrate, fixed mono 64000 audio settings, a
 * sample rate from AudioUtils and file paths from FileUtils.
 */
package com.privetix.recnow.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.privetix.recnow.media.utils.AudioUtils;
import com.privetix.recnow.media.utils.FileUtils;
import com.privetix.recnow.media.utils.ScreenUtils;
import com.privetix.recnow.media.utils.Size;

public class MediaFormat 
{
    public static final int kVideoQualityFluency   = 1;
    public static final int kVideoQualityStandard  = 2;
    public static final int kVideoQualityHigh      = 3;
    public static final int kVideoQualitySuper     = 4;
    public static final int kVideoQualityUltra     = 5;

	private final static String TAG = MediaFormat.class.getName();
	/**
	 * Passed to ScreenUtils.AdjustSize2 as its alignment argument.
	 */
	public final static int kAlign = 32;
	/**
	 * Indexed by level minus one: each entry holds the size limit, frame rate and bitrate for
	 * levels 1 (kVideoQualityFluency) to 5 (kVideoQualityUltra).
	 */
	private final static Quality sLevels[] = {
		new Quality(480, 12, 650000),
		new Quality(640, 15, 780000),
		new Quality(960, 15, 1100000),
		new Quality(1280, 15, 1300000),
		new Quality(1920, 20, 2000000),
	};
	
	private static final Quality getQuality(int level)
	{
		Quality q = null;
		// Levels outside 1..5 are logged and give null.
		if (level >= 1 && level <= sLevels.length)
		{
			q = sLevels[level - 1];
		}
		else
		{
			Log.e(TAG, "error quality level:" + level);
		}
		return q;
	}
	
	// Steps the level down until its size limit fits the screen's longer side.
	private static final int adjustVideoQuality(int width, int height, int level)
	{
		int adjust_level = level;
		int max_length = (width > height ? width : height);
		// Example: a 720x1280 screen at level 5 has limit 1920 > 1280, so it drops to 4; limit
		// 1280 is not greater than 1280, so 4 is kept. Level 1 is never lowered, even when 480
		// exceeds the screen's longer side.
		while (adjust_level > 1)
		{
			if (sLevels[adjust_level - 1].sizeLimit > max_length)
			{
				--adjust_level;
			}
			else
			{
				break;
			}
		}
		Log.d(TAG, "adjust_quality_level:" + adjust_level);
		return adjust_level;
	}
	
	public static MediaFormat createMediaFormat(Context context, int quality_level)
	{
		MediaFormat format = null;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics screen = new DisplayMetrics();
		display.getMetrics(screen);
		
		int real_width = screen.widthPixels;
		int real_height = screen.heightPixels;
		int density = screen.densityDpi;
		
		int new_quality = adjustVideoQuality(real_width, real_height, quality_level);
		Quality quality = getQuality(new_quality);
		
		Size realsize = new Size(real_width, real_height);
		// Both sides get the level's limit; AdjustSize2 writes its result into zoomsize and
		// returns false on failure, in which case this method returns null.
		Size limit_size = new Size(quality.sizeLimit, quality.sizeLimit);
		Size zoomsize = new Size();
		
		boolean ok = ScreenUtils.AdjustSize2(realsize, limit_size, zoomsize, kAlign);
		if (!ok)
		{
			Log.e(TAG, "AdjustSize2 error");
		}
		else
		{
			format = new MediaFormat();
			format.mLibPath = FileUtils.getLibPath(context);
			format.mOutPath = FileUtils.getFilePath(context, "mp4");
			format.mVideoWidth = zoomsize.width;
			format.mVideoHeight = zoomsize.height;
			format.mVideoFrameRate = quality.frameRate;
			format.mVideoBitrate = quality.bitrate;
			format.mAudioBitrate = 64000;
			format.mAudioChannel = 1;
			format.mAudioSample = AudioUtils.findBestSampleRate();
			format.mScreenDensity = density;
		}
		return format;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		sb.append("  mLibPath:" + mLibPath).append("\n");
		sb.append("  mOutPath:" + mOutPath).append("\n");
		sb.append("  mVideoWidth:" + mVideoWidth).append("\n");
		sb.append("  mVideoHeight:" + mVideoHeight).append("\n");
		sb.append("  mVideoFrameRate:" + mVideoFrameRate).append("\n");
		sb.append("  mAudioBitrate:" + mAudioBitrate).append("\n");
		sb.append("  AudioChannel:" + mAudioChannel).append("\n");
		sb.append("  mAudioSample:" + mAudioSample).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
	
	public String mOutPath;
	public String mLibPath;
	
	public int mVideoWidth;
	public int mVideoHeight;
	public int mVideoFrameRate;
	public int mVideoBitrate;
	public int mScreenDensity;
	
	public int mAudioBitrate;
	public int mAudioChannel;
	public int mAudioSample;
	
	private static final class Quality
	{
		public int sizeLimit;
		public int frameRate;
		public int bitrate;
		
		public Quality(int sizeLimit, int frameRate, int bitrate)
		{
			this.sizeLimit = sizeLimit;
			this.frameRate = frameRate;
			this.bitrate = bitrate;
		}
	}
}
