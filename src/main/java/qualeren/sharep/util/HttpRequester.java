/*
 * Starts a new thread for each call and sends a GET with fixed timeouts and a User-Agent. The body
 * is read and dropped.
 */
package qualeren.sharep.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget GET (the launch beacon): runs on its own thread, reads and drops the reply, and
 * never throws to the caller.
 */
public class HttpRequester {

    /**
     * This applies separately to connecting and to each read, so a slow body can take longer in
     * total.
     */
    private static final int TIMEOUT_MS = 5000;

    public void request(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.addRequestProperty("User-Agent", "SharePlus/Android");
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[1024];
                    // The body is drained in 1 KB chunks; nothing is kept.
                    while (in.read(buf) != -1) {
                    }
                    in.close();
                } catch (Exception e) {
                } finally {
                    // The connection is disconnected on both the success path and the failure
                    // path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
