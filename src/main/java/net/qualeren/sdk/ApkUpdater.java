/*
 * Keeps a plugin APK that is bundled in the app's assets in step across a cache location and an
 * install location, then builds a runtime environment from the installed copy. prepare() first
 * creates the plugin directory. extractFiles() then seeds cached copies of the bundled archive and
 * JSON descriptor and drops unreadable ones. checkVersions() compares descriptor version codes to
 * decide whether installApk() should copy an archive to the install path. loadPlugin() parses that
 * installed archive through PackageManager and ApkPackage to produce a PluginEnvironment. The
 * updated flag read by isReady() is set only by extractApk and installApk, after a copy finishes
 * without an I/O error.
 */
package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdater {

	private static final String TAG = ApkUpdater.class.getName();

	/**
	 * Starts false and is only ever set to true in this class, so isReady stays true once an
	 * install copy has succeeded.
	 */
	private boolean updated = false;
	private Context context;
	private ClassLoader classLoader;

	public ApkUpdater(Context context, ClassLoader classLoader) {
		this.context = context;
		this.classLoader = classLoader;
	}
	
	/**
	 * buildPlugin obtains its package through this protected factory, so a subclass can override
	 * it to supply a different ApkPackage.
	 */
	protected ApkPackage createPackage(Context context, String apkPath,
			String dataPath, ClassLoader classLoader) {
		return new ApkPackage(context, apkPath, dataPath, classLoader);
	}

	public void prepare() {
		/* create base directory */
		String pluginDir = FileUtils2.dirPath(context,
				CacheNames.pluginDirName(), 0);
		if (!FileUtils2.fileExists(pluginDir)) {
			Log.d(TAG, "mkdirs: " + pluginDir);
			new File(pluginDir).mkdirs();
		}

		// Extraction must run before checkVersions, because checkVersions reads the cached
		// descriptor that extractFiles may have just written or deleted.
		this.extractFiles();
		
		/* 检查更新 */
		if (checkVersions()) {
			/* save to apk path */
			installApk();
		}
	}

	private void extractFiles() {
		String path1 = FileUtils2.cacheDirPath(context, CacheNames.cacheFileName(".json"));
		String path1b = FileUtils2.cacheDirPath(context, CacheNames.cacheFileName(".update.json"));
		String path2 = FileUtils2.cacheDirPath(context, CacheNames.cacheFileName(".apk"));

		File file = new File(path2);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			Log.d(TAG, "mkdirs: " + dir.toString());
			dir.mkdirs();
		}
		
		// The bundled archive is copied into the cache only when no cached archive exists, so an
		// existing cached archive is never overwritten here.
		if (!FileUtils2.fileExists(path2)
				&& FileUtils2.assetExists(context.getAssets(), CacheNames.assetName(".zip"))) {
			try {
				FileUtils2.copyStream(
						context.getAssets().open(CacheNames.assetName(".zip")),
						new FileOutputStream(new File(path2)));
			} catch (FileNotFoundException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
				// After an I/O failure the partial copy is deleted, so the existence check above
				// will not accept a truncated archive on the next run.
				file.delete();
			}
		}
		
		if (!FileUtils2.fileExists(path1)) {
			try {

				Log.d(TAG, "extract file: " + path1);
				FileUtils2.copyStream(
						context.getAssets().open(CacheNames.assetName(".json")),
						new FileOutputStream(new File(path1)));

			} catch (FileNotFoundException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		// A descriptor that readJsonFile cannot turn into an object is deleted, so checkVersions
		// treats it as absent.
		JSONObject json1 = FileUtils2.readJsonFile(path1);
		if (json1 == null) {
			Log.d(TAG, "delete invalide file: " + path1);
			FileUtils2.deleteFile(context, path1);
		}
		
		JSONObject json1b = FileUtils2.readJsonFile(path1b);
		if (json1b == null) {
			Log.d(TAG, "delete invalide file: " + path1b);
			FileUtils2.deleteFile(context, path1b);
		}

		// Without a bundled archive, the cached archive is the only source, so it is kept only if
		// FileUtils2.checkIntegrity accepts it.
		if (!FileUtils2.assetExists(context.getAssets(), CacheNames.assetName(".zip"))) {
			if (file.exists()) {
				if (!FileUtils2.checkIntegrity(context, path2)) {
					file.delete();
				}
			}
		}
	}
	
	public void release() {
	}

	/**
	 * Scans the archive entries in order and returns the stored time of the first classes.dex
	 * entry. It returns 0 if the file is missing, has no such entry, or reading fails.
	 * ZipEntry.getTime gives -1 when the entry has no time.
	 */
	public long getDexTime(String path) {
		long time = 0L;

		if (FileUtils2.fileExists(path)) {
			ZipInputStream zis = null;
			try {
				try {
					zis = new ZipInputStream(
							new FileInputStream(new File(path)));
					while (true) {
						ZipEntry zipe = zis.getNextEntry();
						if (zipe != null) {
							if (zipe.getName().equals("classes.dex")) {
								time = zipe.getTime();
								break;
							}

							// Closes the current entry before getNextEntry so the stream advances
							// past its data.
							zis.closeEntry();
						} else {
							break;
						}
					}
				} catch (IOException e) {
					if (DebugConfigReader.isDebugEnabled()) {
						e.printStackTrace();
					}
				}
			} finally {
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException e) {
						if (DebugConfigReader.isDebugEnabled()) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return time;
	}

	/**
	 * A true result means installApk should run. Traced outcomes: installed archive missing gives
	 * true; cached descriptor missing gives true; bundled version above cached deletes the cached
	 * descriptor and archive and gives true; update descriptor missing gives false; cached version
	 * below update version rewrites the cached descriptor and gives true; anything else gives
	 * false.
	 */
	public boolean checkVersions() {
		boolean result = true;

		String path0 = FileUtils2.dirPath(context,
				CacheNames.apkFileName(".apk"), 0);
		if (!FileUtils2.fileExists(path0)) {
			Log.d(TAG, path0 + " not exists");
		} else {

			// The loop runs once and acts as a block that each break leaves with the result chosen
			// so far.
			do {
				/* start: from version small and apk big to only apk big */
				try {

					JSONObject json12 = FileUtils2.readJson(context
							.getAssets().open(CacheNames.assetName(".json")));
					String path1 = FileUtils2.cacheDirPath(context,
							CacheNames.cacheFileName(".json"));
					JSONObject json11 = FileUtils2
							.readJsonFile(path1);
					if (json11 == null) {
						break;
					}

					if (json12 != null) {
						int version1 = json12.getInt("versionCode");
						int version2 = json11.getInt("versionCode");

						// Example: bundled versionCode 12 and cached 10. Both cached files are
						// deleted and true is returned, so installApk falls back to the bundled
						// asset.
						if (version1 > version2) {
							Log.d(TAG, "coverage install from version:" + version1
									+ " to version:" + version2);

							File file = new File(path1);
							file.delete();

							String path2 = FileUtils2.cacheDirPath(context,
									CacheNames.cacheFileName(".apk"));
							file = new File(path2);
							file.delete();
							
							break;
						}
					}
				} catch (JSONException e) {
					if (DebugConfigReader.isDebugEnabled()) {
						e.printStackTrace();
					}
				} catch (IOException e) {
				}
				/* end: from version small and apk big to only apk big */

				/* start: from version big and apk small to version and apk big */
				String path1 = FileUtils2.cacheDirPath(context,
						CacheNames.cacheFileName(".json"));
				String path1b = FileUtils2.cacheDirPath(context,
						CacheNames.cacheFileName(".update.json"));
				
				JSONObject json11 = FileUtils2
						.readJsonFile(path1);
				JSONObject json11b = FileUtils2
						.readJsonFile(path1b);
				if (json11 == null) {
					// If the bundled-version branch threw, control still reaches here. A cached
					// descriptor deleted above or unreadable ends with true.
					break;
				}

				if (json11b == null) {
					result = false;
					break;
				}

				try {
					int version1 = json11.getInt("versionCode");
					int version2 = json11b.getInt("versionCode");

					Log.d(TAG, "version1: " + version1 + ", version2:" + version2);
					// Example: cached 10 and update 11. The cached descriptor takes versionCode 11
					// plus the update's md5 and versionName, and true is returned. Equal or higher
					// cached versions fall through to false.
					if (version1 < version2) {

						json11.put("versionCode", version2);
						json11.put("md5", json11b.getString("md5"));
						json11.put("versionName", json11b.getString("versionName"));

						FileUtils2.writeTextFile(json11.toString(), path1);
						break;
					}
				} catch (JSONException e) {
					if (DebugConfigReader.isDebugEnabled()) {
						e.printStackTrace();
					}
				}
				/* end: from version big and apk small to version and apk big */
				
				result = false;
				break;
			} while (true);
		}

		return result;
	}

	/**
	 * Stages the bundled archive as "<cache apk>.in" and replaces the cached archive only if the
	 * staged copy is newer. It then reports whether the cached archive is newer than the installed
	 * one. The staging file is deleted only after a replacement.
	 */
	public boolean copyAndVerify() {
		PackageManager pm = context.getPackageManager();

		String path1 = FileUtils2.cacheDirPath(context,
				CacheNames.cacheFileName(".apk"));
		Log.d(TAG, "dexPath1:" + path1);

		/* 1) 解压zip包 */
		{
			String assetname = CacheNames.assetName(".zip");
			try {
				Log.d(TAG, "mkdirs: " + path1);
				new File(path1).getParentFile().mkdirs();
				/* 拷贝assets文件到缓存目录先 */
				String path2 = path1 + ".in";
				Log.d(TAG, "start copy assert " + assetname + " to " + path2);
				FileUtils2.copyStream(
						context.getAssets().open(assetname),
						new FileOutputStream(new File(path2)));
				Log.d(TAG, "end   copy assert " + assetname + " to " + path2);

				if (isNewerVersion(pm, PackageManager.GET_CONFIGURATIONS
						| PackageManager.GET_SIGNATURES
						| PackageManager.GET_META_DATA, path2, path1)) {
					Log.d(TAG, "start copy " + path2 + " to " + path1);
					FileUtils2.copyStream(new FileInputStream(
							new File(path2)), new FileOutputStream(
							new File(path1)));
					Log.d(TAG, "end   copy " + path2 + " to " + path1);
					new File(path2).delete();
				}
			} catch (FileNotFoundException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}

		String apkPath = FileUtils2.dirPath(context,
				CacheNames.apkFileName(".apk"), 0);
		if (isNewerVersion(pm, PackageManager.GET_CONFIGURATIONS
				| PackageManager.GET_SIGNATURES
				| PackageManager.GET_META_DATA, path1, apkPath)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the versionCode values of two archive files. An unparseable source gives false. A
	 * parseable source with an unparseable destination gives true. Otherwise the result is true
	 * only if the source is strictly higher; for example, 5 against 5 gives false.
	 */
	private boolean isNewerVersion(PackageManager pm, int flag,
			String srcPath, String desPath) {
		boolean isNew = true;

		Log.d(TAG, "start cmp " + srcPath + " to " + desPath);
		PackageInfo info1 = pm.getPackageArchiveInfo(srcPath, flag);
		PackageInfo info2 = pm.getPackageArchiveInfo(desPath, flag);
		Log.d(TAG, "end   cmp " + srcPath + " to " + desPath);
		
		if (info1 == null) {
			isNew = false;
		} else if (info2 != null) {
			int version1 = info1.versionCode;
			int version2 = info2.versionCode;

			if (version1 <= version2) {
				isNew = false;
			}
		}
		

		return isNew;
	}

	public boolean hasInstalledApk() {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(
				FileUtils2.dirPath(context, CacheNames.apkFileName(".apk"), 0),
				PackageManager.GET_CONFIGURATIONS
						| PackageManager.GET_SIGNATURES
						| PackageManager.GET_META_DATA);

		// True whenever PackageManager can parse the installed archive, whatever its version.
		return info != null;
	}

	/**
	 * Copies the bundled archive straight to the install path, bypassing the cache and any version
	 * checks.
	 */
	public void extractApk() {
		String path1 = FileUtils2.dirPath(context, CacheNames.apkFileName(".apk"), 0);
		try {
			FileUtils2.copyStream(context.getAssets().open(CacheNames.assetName(".zip")),
					new FileOutputStream(new File(path1)));
		} catch (IOException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}

			return;
		}

		updated = true;
	}

	public void installApk() {
		String path1 = FileUtils2.cacheDirPath(context, CacheNames.cacheFileName(".apk"));
		String path2 = FileUtils2.dirPath(context, CacheNames.apkFileName(".apk"), 0);

		// The cached archive is preferred; the bundled asset is used only when no cached archive
		// exists.
		try {
			if (FileUtils2.fileExists(path1)) {
				FileUtils2.copyStream(new FileInputStream(path1), new FileOutputStream(
						new File(path2)));
			} else {
				FileUtils2.copyStream(context.getAssets().open(CacheNames.assetName(".zip")),
						new FileOutputStream(new File(path2)));
			}
		} catch (IOException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
			return;
		}

		updated = true;
	}

	/**
	 * 装载插件
	 * 
	 * @return PluginEnvironment
	 */
	public PluginEnvironment loadPlugin() {
		String path1 = FileUtils2.dirPath(context, CacheNames.apkFileName(".apk"), 0);
		// The plugin directory created in prepare is passed as the package's data path.
		String path2 = FileUtils2.dirPath(context, CacheNames.pluginDirName(), 0);

		return buildPlugin(context, path1, path2, classLoader);
	}

	public PluginEnvironment buildPlugin(Context context, String apkPath, String dataPath,
			ClassLoader classLoader) {
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null when the archive cannot be parsed, and that null is
		// passed on to environment.init unchecked here.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
						| PackageManager.GET_RECEIVERS
						| PackageManager.GET_PROVIDERS
						| PackageManager.GET_CONFIGURATIONS
						| PackageManager.GET_INSTRUMENTATION
						| PackageManager.GET_PERMISSIONS
						| PackageManager.GET_RECEIVERS
						| PackageManager.GET_RESOLVED_FILTER
						| PackageManager.GET_SIGNATURES
						| PackageManager.GET_GIDS);

		ApkPackage apkPackage = createPackage(context, apkPath, dataPath, classLoader);
		PluginEnvironment environment = new PluginEnvironment();
		ClassLoader plugInLoader = apkPackage.getClassLoader();
		environment.init(context, packageInfo, apkPackage.getDexPath(),
				plugInLoader);

		return environment;
	}

	public boolean isReady() {
		return this.updated;
	}
}
