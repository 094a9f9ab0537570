/*
 * Static helpers hand a payment to a separately installed plugin app. isPluginInstalled checks
 * that the host package is present at or above the version held in a string resource.
 * installPlugin uses copyAssetToFile to write the bundled apk to external storage, then opens the
 * system installer on it. launchWeixinPay starts the plugin's WXPayEntryActivity with a
 * WeixinCharge parcelled in the extras. Nothing is stored between calls besides the three fixed
 * strings.
 */
package com.abc.sdk.pay.weixin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.abc.sdk.utils.ResUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WeixinAppLauncher {
	/**
	 * Used both to find the installed plugin and to build the full class name of its entry
	 * activity.
	 */
	private static String hostPackage = "com.jskj.abcsdk";
	private static String wxPayPackage = "com.jskj.weixin.pay";
	/**
	 * The receiving activity has to read the parcelled charge under this same key.
	 */
	private static String chargeExtraKey = "weixin";

	public static void installPlugin(Activity activity) {
		// The installer only opens if the copy succeeded. The apk always goes to t.apk in the
		// external storage root, and FileOutputStream truncates any earlier copy.
		if (copyAssetToFile(activity, "abc_weixin_plug.apk", Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/t.apk")) {
			Intent localIntent;
			File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/t.apk");
			if (Build.VERSION.SDK_INT >= 24) {
				localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				try {
					// The installer reads the apk through a FileProvider content Uri
					Uri localUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", localFile);

					localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
				} catch (Exception ex) {

				}
			} else {
				localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
			}
			activity.startActivity(localIntent);
		}
	}

	public static void launchWeixinPay(Activity activity,
			WeixinCharge weixinCharge) {
		ComponentName localComponentName = new ComponentName(hostPackage,
				hostPackage + ".wxapi.WXPayEntryActivity");
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();

		localBundle.putParcelable(chargeExtraKey, weixinCharge);
		localIntent.putExtras(localBundle);
		localIntent.setComponent(localComponentName);
		localIntent.setAction(wxPayPackage);
		activity.startActivity(localIntent);
	}

	public static boolean isPluginInstalled(Context paramContext) {
		// Matches hostPackage ignoring case and accepts it only if its versionCode is at least the
		// number in abc_wxapk_version; for example, installed 3 against required 4 gives false.
		// parseInt throws if that resource is not numeric.
		List localList = paramContext.getPackageManager().getInstalledPackages(0);
		boolean bool = false;
		for (int i = 0; ; i++) {
			if (i >= localList.size())
				return bool;
			if (((PackageInfo) localList.get(i)).packageName
					.equalsIgnoreCase(hostPackage)) {
				int j = ((PackageInfo) localList.get(i)).versionCode;
				int k = Integer.parseInt(paramContext.getResources().getString(
						ResUtil.getStringId(
						paramContext, "abc_wxapk_version")));
				if (j >= k) {
					bool = true;
					break;
				}
			}
		}
		return bool;
	}

	/**
	 * Returns true only after the whole asset has been written. Any IOException is printed and
	 * yields false, and the finally block closes whichever streams were opened.
	 */
	public static boolean copyAssetToFile(Context paramContext,
			String paramString1, String paramString2) {
		boolean bool = false;
		InputStream localInputStream = null;
		FileOutputStream localFileOutputStream = null;
		try {
			localInputStream = paramContext.getAssets().open(paramString1);
			File localFile = new File(paramString2);
			localFile.createNewFile();
			localFileOutputStream = new FileOutputStream(localFile);
			byte[] arrayOfByte = new byte[1024];
			while (true) {
				int j = localInputStream.read(arrayOfByte);
				// read returns -1 at end of stream, which ends the loop.
				if (j <= 0) {
					break;
				}
				localFileOutputStream.write(arrayOfByte, 0, j);
			}
			localFileOutputStream.close();
			localInputStream.close();
			bool = true;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			try {
				if (localInputStream != null) {
					localInputStream.close();
				}
				if (localFileOutputStream != null) {
					localFileOutputStream.close();
				}
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
		}
		return bool;
	}
}
