/*
 * Runs the version check off the main thread. It fetches a JSON array of version entries from the
 * URL passed to execute and compares each entry's version with AppConfig.APP_VERSION_CODE. The
 * outcome is packed into an UpdateResult and handed, on the main thread, to the UpdateListener,
 * which UpdateManager supplies as an UpdateResultHandler. Result type 0 means a newer version was
 * found, 1 means none is newer, and 2 means a URL, I/O or JSON failure.
 */
package qualeren.sharep.device;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.qualeren.sdk.DebugConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<String, Integer, UpdateResult> {
    private static final String TAG = UpdateCheckTask.class.getName();

    /**
     * Used only as the connect timeout, one second; no read timeout is set.
     */
    private static final int TIMEOUT_MILLIS = 1000;

    private UpdateListener listener;
    private UpdateManager manager;


    /**
     * 开始执行异步任务
     *
     * @param task.url 检测更新的网址
     * @return 返回结果status
     */
    protected UpdateResult requestVersion(String... task) {

        // Parsed before the try block, so a non-numeric APP_VERSION_CODE throws
        // NumberFormatException out of the task instead of producing a type 2 result.
        int versionCode = Integer.parseInt(AppConfig.APP_VERSION_CODE);

        try {

            URL url = new URL(task[0]);
            Log.d(TAG, "checkupdatexxx:" + url.toString());

            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "SharePlus/Android");
            conn.setRequestProperty("connection", "close");
            conn.setConnectTimeout(TIMEOUT_MILLIS);

            // getInputStream sends the request; for HTTP an error status makes it throw
            // IOException, which ends in the type 2 result.
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            String jsonString = readStream(inputStream); //Http链接读取到的json
            inputStream.close();
            Log.d(TAG, "jsonString:" + jsonString);

            //读取返回的Http状态码
            int status = 0;
            // Read after the body is consumed; a connection that is not HTTP leaves status at 0.
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
                status = httpURLConnection.getResponseCode();
            }

            JSONArray json = new JSONArray(jsonString);
            // Stops at the first entry newer than the installed code. For example, installed 5
            // with entries 4, 6, 7 returns type 0 at 6, and the whole array is still passed on. An
            // entry lacking an int version throws JSONException and yields type 2.
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                int version = jsonObject.getInt("version");
                //比较本地apk版本和服务器返回版本，如果服务器返回版本比本地高，即提示更新
                if (version > versionCode) {
                    Log.d(TAG, "find new version: " + version + " > " + versionCode);
                    return new UpdateResult(0, status, json);
                }
            }
            // Also reached for an empty array.
            return new UpdateResult(1, status, json);

        } catch (MalformedURLException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        // Status -1 and null versions mark a failed check.
        return new UpdateResult(2, -1, null);
    }

    /**
     * Appends each line plus a newline and closes the stream in every case; a read error returns
     * whatever was read before it.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream), 1024);
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = in.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        return (builder.toString());
    }


    @Override
    protected UpdateResult doInBackground(String... task) {
        return requestVersion(task);
    }

    /**
     * Runs the base onPostExecute, then forwards the result; with a null listener the result is
     * dropped.
     */
    protected void notifyResult(UpdateResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onUpdateResult(result);
        }

    }

    @Override
    protected void onPostExecute(UpdateResult result) {
        notifyResult(result);
    }

    public interface UpdateListener {
        void onUpdateResult(UpdateResult result);
    }

    public UpdateCheckTask(UpdateManager manager, UpdateListener listener) {
        this.listener = listener;
        this.manager = manager;
    }
}
