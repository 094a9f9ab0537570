/*
 * Fetches a URL on a background thread, parses the body as one JSON object and hands a FetchResult
 * to an optional listener on the main thread. fetchJson opens the connection, reads the whole body
 * through readStream, then reads the HTTP status and parses the text. notifyResult forwards
 * whatever fetchJson returns. Status 0 with the HTTP code and the object marks success. Any URL,
 * I/O or JSON failure collapses into status 2 with code -1 and no data, so the listener can't tell
 * the causes apart.
 */
package qualeren.sharep.logo;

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

import org.json.JSONException;
import org.json.JSONObject;

import net.qualeren.sdk.DebugConfigReader;

public class JsonFetchTask extends AsyncTask {

    /**
     * Bounds only the connect step, at one second.
     */
    private static final int TIMEOUT_MS = 1000;
    private static final String TAG = JsonFetchTask.class.getName();
    private JsonFetchListener listener;


    /**
     * method invoked in background (not in main thread)
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds only when execute was given a String array whose first element is the
        // URL.
        return fetchJson((String[])objects);
    }

    /**
     * method invoked in main (UI) thread after doInBackground() completed
     */
    @Override
    protected void onPostExecute(Object result) {
        notifyResult((FetchResult) result);
    }


    public JsonFetchTask(JsonFetchListener listener) {
        super();

        this.listener = listener;
    }
    protected FetchResult fetchJson(String... params) {
        try {
            Log.d(TAG, "FetchLogoPathTask doInBackground");
            URL url = new URL(params[0]);
            Log.d(TAG, "url:" + url);
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "SharePlus/Android");
            // Asks the server to close the connection after the response rather than keep it
            // alive.
            conn.setRequestProperty("connection", "close");
            conn.setConnectTimeout(TIMEOUT_MS); // 1 second

            // For HTTP, getInputStream throws IOException on an error status such as 404, so such
            // responses end in the failure result.
            InputStream in = new BufferedInputStream(conn.getInputStream());
            String jsonString = readStream(in);
            in.close();
            Log.d(TAG, "jsonString:" + jsonString);
            // Stays 0 for URLs that are not HTTP; for HTTP the code is read after the body, from
            // the response already received.
            int httpStatusCode = 0;
            if(conn instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection)conn;
                httpStatusCode = httpConn.getResponseCode();
            }


            // A body that is a JSON array, or not JSON at all, throws JSONException and yields the
            // failure result.
            JSONObject obj = new JSONObject(jsonString);
            return new FetchResult(0, httpStatusCode, obj);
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

        return new FetchResult(2, -1, null);

    }

    private String readStream(InputStream in) {
        // The reader uses the platform default charset and a 1024-character buffer.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in),1024);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the text always ends in one; JSON parsing
                // ignores that whitespace.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Closes the caller's stream whether or not reading succeeded.
                in.close();
            } catch (IOException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
    protected void notifyResult(FetchResult result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onFetched(result);
        }
    }

    public static interface JsonFetchListener {
        public void onFetched(FetchResult result);
    }
}
