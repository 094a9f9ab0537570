/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): one decrypted
 * request, i.e. its type r, its query parameters (v, r, z, p) and its JSON body of named blocks
 * ("DevBase", "DevRun", "Session", the request's own block).
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;

public class StubRequest {
    public final int type;
    public final Map<String, String> query;
    public final JSONObject body;

    StubRequest(int type, Map<String, String> query, JSONObject body) {
        this.type = type;
        this.query = query;
        this.body = body;
    }

    /** The named block of the body, or null when it was not sent. */
    public JSONObject block(String name) {
        return body.optJSONObject(name);
    }

    /** The game's package: DevBase.g, else the query's p (the package without dots). */
    public String packageName() {
        JSONObject dev = block("DevBase");
        String g = dev == null ? "" : dev.optString("g", "");
        return g.length() > 0 ? g : query.getOrDefault("p", "");
    }

    /** Identifies the device: DevBase.w's android id, else its OAID, else DevBase.i. */
    public String deviceKey() {
        JSONObject dev = block("DevBase");
        if (dev == null) {
            return "";
        }
        JSONObject ids = dev.optJSONObject("w");
        if (ids != null) {
            String androidId = ids.optString("d", "");
            if (androidId.length() > 0 && !"null".equals(androidId)) {
                return androidId;
            }
            if (ids.optString("a", "").length() > 0) {
                return ids.optString("a");
            }
        }
        return dev.optString("i", "");
    }

    /** DevRun.a, the ticket the SDK made for this request (also sent as z). */
    public String ticket() {
        JSONObject run = block("DevRun");
        return run == null ? query.getOrDefault("z", "") : run.optString("a", "");
    }
}
