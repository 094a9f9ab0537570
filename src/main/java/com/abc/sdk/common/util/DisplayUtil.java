/*
 * Screen measurement, unit conversion and bitmap helpers. Each metric method reads the default
 * display's DisplayMetrics again on every call instead of caching them. The bitmap helpers return
 * new data and leave the source bitmap alone unless recycling is asked for.
 */
package com.abc.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class DisplayUtil {
	
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
		// which becomes 28 px.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int imageWidth, int imageHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) imageWidth) / width;
		float scaleHeight = ((float) imageHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so aspect ratio is not kept: a 200x100 bitmap scaled
		// to 100x100 uses 0.5 and 1.0.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Expects size in kilobytes. 500 stays below 1024 and gives "500K"; 2048 fails the first test,
	 * and 2048 / 1048576 is 0 in integer division, so it gives "2M". "#.##" allows up to two
	 * decimals.
	 */
	public static String formatSize(int size){
		DecimalFormat df = new DecimalFormat("#.##");
		
		if(size / 1024 < 1){
			return size + "K";
		}else if(size / (1024 * 1024) < 1){
			return  df.format(size * 1.0 / 1024) + "M";
		}else if(size / (1024 * 1024  * 1024) < 1){
			return df.format(size * 1.0/ (1024 * 1024) ) + "G";
		}else {
			return df.format(size * 1.0  * 1024 / (1024 * 1024  * 1024)) + "G";
		}
	}
	
	public static byte[] compressToWebp(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// The compressed bytes are already in output before recycle runs, so recycling the source
		// does not affect the result.
		bitmap.compress(Bitmap.CompressFormat.WEBP, 100, output);

		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}
	
    public static int pxToDp(Context context, int px) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Uses the same rounding as dpToPx in reverse: 100 px at density 2.75 gives 36.36 + 0.5,
        // which is cast to 36 dp.
        int dp = (int) (px / displayMetrics.density + 0.5f);
        return dp;
    }
    
    public static float getDensity(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.density;
    }

	public static String getScreenInfo(Context context){
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// x and y are squared sizes in inches, so the diagonal is sqrt(x + y). For example, 1080
		// px at 400 xdpi and 1920 px at 400 ydpi give 7.29 + 23.04, about 5.51 inches.
		double x = Math.pow((metrics.widthPixels + 0.01) / metrics.xdpi, 2);
		double y = Math.pow((metrics.heightPixels + 0.01) / metrics.ydpi, 2);
		double screenResolution = Math.sqrt( x  + y);
		return "screen size:"+screenResolution+" inches\n" +
				" widthPixels:"+metrics.widthPixels+" xdpi:"+metrics.xdpi+
				"\n heightPixels:"+metrics.heightPixels+" ydpi:"+metrics.ydpi+
				"\n density="+metrics.density+
				"\n x(inches)="+x+" y(inches)="+y;
	}

	public static  boolean isLargeScreen(Context context){
		Configuration configuration = context.getResources().getConfiguration();
		// The mask keeps only the size bits of screenLayout, and the size constants are ordered,
		// so >= LARGE also accepts XLARGE.
		int screenSizeMask = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSizeMask >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Computes the diagonal as getScreenInfo does, without the 0.01 offset, logs it, and treats 7
	 * inches or more as tablet size.
	 */
	private static boolean isTabletSize(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
    	double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2); 
    	double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
    	double screenResolution = Math.sqrt( x  + y);
    	Log.e("screen size:","screen size:"+screenResolution+" inches");
    	return screenResolution >= 7.0;
    }
}
