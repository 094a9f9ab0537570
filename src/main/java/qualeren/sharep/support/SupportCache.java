/*
 * Keeps one device-support answer in a JSON file with the keys "date" and "support". The
 * constructor loads at once: it creates the file if absent, reads and parses it, and fixes
 * existed, supported and expired, which the getters only return and never refresh. save reuses the
 * parsed JSON object, sets both keys and rewrites the whole file, so other keys already in it are
 * kept. A missing file gives existed false, and an empty one parses as {} with supported false and
 * expired true.
 */
package qualeren.sharep.support;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.shareplus.util.ShareConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportCache {
	private static final String TAG = SupportCache.class.getName();
	private static final int VERSION = 1;
	private String path;
	private JSONObject json;
	private boolean supported;
	private boolean expired;
	private boolean existed;

	public SupportCache(String path) {
		this.path = path;
		load();
	}

	@SuppressLint("SimpleDateFormat")
	private void load() {
		String str = "{}";
		// ensureFile creates an empty file when none exists, so existed stays false on this load
		// but the next instance finds the file.
		if (ensureFile(path)) {
			existed = true;
			try {
				str = ShareConfigHelper.readAll(new FileInputStream(new File(
						path)));
				// An empty file is read as an empty object, leaving no date and so an expired,
				// unsupported result.
				if (str.equals("")) {
					str = "{}";
				}
			} catch (FileNotFoundException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
		}
		try {
			json = new JSONObject(str);
			supported = readSupport(json);
			expired = checkExpired(json);
		} catch (JSONException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
			// unreadable content counts as an empty cache: no answer, and save writes a fresh one
			json = new JSONObject();
			expired = true;
		}
	}

	public boolean isExisted() {
		return existed;
	}

	public boolean isSupported() {
		return supported;
	}

	public boolean isExpired() {
		return expired;
	}

	@SuppressLint("SimpleDateFormat")
	public void save(boolean supported) {
		File file = new File(path);
		try {
			Date currDate = new Date();
			// The format must match the one checkExpired parses, or every saved entry reads as
			// expired.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String currDateStr = sdf.format(currDate);

			json.put("date", currDateStr);
			json.put("support", supported);

			// FileOutputStream without append truncates, so the file always holds just the current
			// object.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			bw.write(json.toString());
			bw.close();
		} catch (IOException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whether the file existed before this call; the return is false whenever it was
	 * missing, even if creating it failed.
	 */
	private boolean ensureFile(String path) {
		boolean exist = true;
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				if (DebugConfigReader.isDebugEnabled()) {
					e.printStackTrace();
				}
			}
			exist = false;
		}
		return exist;
	}

	/**
	 * A missing "support" key or a value that is not a boolean gives false.
	 */
	private boolean readSupport(JSONObject json) {
		boolean supported = false;
		try {
			if (json.has("support")) {
				supported = json.getBoolean("support");
			}
		} catch (JSONException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return supported;
	}

	@SuppressLint("SimpleDateFormat")
	private boolean checkExpired(JSONObject json) {
		// Starts as expired, so a missing or unparsable date keeps the entry expired.
		boolean expired = true;
		try {
			if (json.has("date")) {
				String dateStr = json.getString("date");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date date = sdf.parse(dateStr);
				Date currDate = new Date();
				Log.d(TAG, "date:" + date.toString());
				Log.d(TAG, "currDate:" + currDate.toString());
				long diffMils = currDate.getTime() - date.getTime();
				// Integer division truncates: 23 hours gives 0 days, which is not expired, while
				// 25 hours gives 1, which is.
				long diffDays = diffMils / 1000 / 3600 / 24;
				Log.d(TAG, "interval days:" + diffDays);
				// the cached result stays valid for less than one full day
				expired = diffDays < VERSION ? false : true;
			}
		} catch (JSONException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
		} catch (ParseException e) {
			if (DebugConfigReader.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return expired;
	}
}
