/*
 * Finds a writable storage root and creates a directory path under it one level at a time. A root
 * comes either from Environment.getExternalStorageDirectory() or from reading /proc/mounts through
 * a cat child process, and a root once found is kept in the static fields in and out.
 * getRealDirPath starts with the inner-first root and switches to the outer-first order only when
 * the first path segment is missing under it.
 */
package net.qualeren.protocols;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SDcardUtils {
	/**
	 * Cached roots, where null means not found yet. A failed lookup is repeated on every call,
	 * while a found path is reused for the life of the process.
	 */
	private static String in = null;
	private static String out = null;
	
	@TargetApi(9)
	public static String getRealDirPath(Context context, String dir) {
		if(dir == null || dir.trim().isEmpty()) {
			Log.e("getRealDirPath-error", "dir string is null");
			return null;
		}
		// For example, "Tencent/shouyoubao/ScreenRecord" splits into three segments and probes
		// root/Tencent. Each level is then created or checked, and the result is
		// root/Tencent/shouyoubao/ScreenRecord.
		String[] sub_dirs = dir.split("/");
		String first_dir_name = "/" + sub_dirs[0];
		String sdcard_path = getSDCardPathInOut();
		if(sdcard_path == null ) {
			Log.e("getRealDirPath-error", "no sdcard");
			return null;
		}
		// The inner-first root is kept only if the first segment already exists under it.
		// Otherwise the outer-first order is used, and its root is kept even when that segment is
		// absent there too.
		if(!(new File(sdcard_path + first_dir_name).exists())) {
			sdcard_path = getSDCardPathOutIn();
			if(sdcard_path == null ) { 
				Log.e("getRealDirPath-error", "no sdcard");
				return null;
			}
		}
		for(int i=0; i<sub_dirs.length; i++)	{
			String sub_dir = sub_dirs[i];
			// Empty segments are skipped, so "a//b" and "/a/b" both give root/a/b; split already
			// drops trailing empty pieces.
			if(!sub_dir.trim().isEmpty()) {
				sdcard_path += "/" + sub_dir;
				File dir_file = new File(sdcard_path);
				if(!dir_file.exists())	{
					// mkdir creates a single level, which is why each segment is created in turn.
					// On failure null is returned, and the levels made earlier stay on disk.
					if(!dir_file.mkdir()) {
						Log.e("getRealDirPath-error", "mkdir() faile:" + sdcard_path);
						return null;
					}
				} else if(!dir_file.isDirectory())	{
					Log.e("getRealDirPath-error", "not a dir:" + sdcard_path);
					return null;
				}
			}
		}
		Log.i("getRealDirPath", sdcard_path);
		return sdcard_path;
	}
	
	
	public static String getSDCardPathInOut() {
		String sdcard_path = getInnerSdcard();
		if(sdcard_path == null) {
			sdcard_path = getOuterSdcard();
		}
		return sdcard_path;
	}
	
	public static String getSDCardPathOutIn() {
		String sdcard_path = getOuterSdcard();
		if(sdcard_path == null) {
			sdcard_path = getInnerSdcard();
		}
		return sdcard_path;
	}
	
	
	private static String getInnerSdcard() {
		if(in == null) {
	        File sDCardDir = Environment.getExternalStorageDirectory();
	        if ((sDCardDir == null) || !sDCardDir.isDirectory() || !sDCardDir.canWrite()) {
	        	in = getInnerSdcardCmd();
	        } else {
	        	in = sDCardDir.getPath();
	        }
		}
		return in;
	}
	

	private static String getInnerSdcardCmd() {		   
        Runtime runtime = Runtime.getRuntime(); 
        String result = null;
        try {       
            Process proc = runtime.exec("cat /proc/mounts");        
            InputStream is = proc.getInputStream();  
            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedReader br = new BufferedReader(new InputStreamReader(bis));  
            String line; 
            while ((line = br.readLine()) != null) {
                Log.i("CommonUtil:getSDCardPath", line);
                // Each /proc/mounts line holds device, mount point, type, options, dump and pass,
                // so index 1 is the mount point. The first writable directory on a line that names
                // sdcard but not .android_secure wins.
                if (line.contains("sdcard") && !line.contains(".android_secure")) {            
                    String[] strArray = line.split(" ");            
                    if (strArray != null && strArray.length >= 5) {
                        String path = strArray[1];
                        File sdcard_inner = new File(path);
                        if(sdcard_inner != null && sdcard_inner.isDirectory() && sdcard_inner.canWrite()) {
                        	result = path;
                        	break;
                        }

                    }
                }
            }
            br.close();
            bis.close();
            // waited for only once its output is read and closed, so a full pipe can't block it
            if (proc.waitFor() != 0) {
                if (proc.exitValue() == 1) {
                	Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
                }
            }
        } catch (Exception e) {
        	Log.e("CommonUtil:getSDCardPath", e.toString());
        }
        return result;
	}

    private static String getOuterSdcard() {
    	if(out == null) {
	        Runtime runtime = Runtime.getRuntime(); 
	        try {       
	            Process proc = runtime.exec("cat /proc/mounts");        
	            InputStream is = proc.getInputStream();  
	            BufferedInputStream bis = new BufferedInputStream(is);
	            BufferedReader br = new BufferedReader(new InputStreamReader(bis));  
	            String line; 
	            while ((line = br.readLine()) != null) {          
	                Log.i("CommonUtil:getSDCardPath", line);         
	                // Only a line naming both sdcard and .android_secure is used, and the card
	                // root is its mount point minus that suffix: /mnt/sdcard/.android_secure
	                // becomes /mnt/sdcard. The loop stops at the first such line with five fields,
	                // and that path is cached only if the directory is writable.
	                if (line.contains("sdcard") && line.contains(".android_secure")) {  
	                    String[] strArray = line.split(" ");            
	                    if (strArray != null && strArray.length >= 5) {
	                        String path = strArray[1].replace("/.android_secure", "");                       
	                        File sdcard_outer = new File(path);
	                        if(sdcard_outer != null && sdcard_outer.isDirectory() && sdcard_outer.canWrite()) {
	                        	out = path;
	                        }
	                        break;
	                    }                   
	                }
	            }		
	            br.close();
	            bis.close();
	            if (proc.waitFor() != 0) {
	                if (proc.exitValue() == 1) {
	                	Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
	                }
	            }
	            
	        } catch (Exception e) {
	        	Log.e("CommonUtil:getSDCardPath", e.toString());
	        }
    	}
        return out;
    }


}
