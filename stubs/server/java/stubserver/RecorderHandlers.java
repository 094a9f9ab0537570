/*
 * Part of the stand-in server (see StubServer), for the screen recorder's own vendor services, which
 * no registry serves: plain HTTP GETs (no wire encryption) on the paths of the recorder's fixed URLs,
 * reached when abc.sdk.host points them here (AppConfig.host):
 *   /lieyou/share_plus/stat/launch             launch report (LaunchStatReporter)
 *   /recnow/uploadApi.php?action=whitelist      device support (DeviceSupportChecker)
 *   /api/2/apps/<package>?format=json|apk|cpumark  addon update list, addon apk, app info
 *                                                (UpdateManager, AppInfoRequest)
 *   /lieyou/photo/api/get_app_info_photo/<gameid>  watermark logo urls (LogoFetcher), the images
 *                                                under /shareplus/logo/<gameid>/small|big.png
 * Answers come from the request and from StubStore.recorder; unknown things get 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecorderHandlers {

    /** An addon release the update server hands out. */
    public static class Release {
        public final int version;
        public final String shortVersion;
        public final byte[] apk;

        public Release(int version, String shortVersion, byte[] apk) {
            this.version = version;
            this.shortVersion = shortVersion;
            this.apk = apk;
        }
    }

    /** The recorder vendor's state: releases, app infos, logos, whitelist, and what came in. */
    public static class Recorder {
        /** Addon package → its releases. */
        public final Map<String, List<Release>> releases = new ConcurrentHashMap<>();
        /** Package → the "cpumark" app-info json. */
        public final Map<String, String> appInfo = new ConcurrentHashMap<>();
        /** Game id → {small, big} logo images. */
        public final Map<String, byte[][]> logos = new ConcurrentHashMap<>();
        /** Device models the recorder supports. */
        public final Set<String> whitelist = ConcurrentHashMap.newKeySet();
        /** Query of every accepted launch report. */
        public final List<Map<String, String>> launches = new CopyOnWriteArrayList<>();
        /** Path and query of every request, in order. */
        public final List<String> requests = new CopyOnWriteArrayList<>();

        public void release(String pkg, int version, String shortVersion, byte[] apk) {
            releases.computeIfAbsent(pkg, k -> new CopyOnWriteArrayList<>()).add(new Release(version, shortVersion, apk));
        }
    }

    static void register(StubServer server) {
        StubStore store = server.store();
        server.onPath("/lieyou/share_plus/stat/launch", ex -> serve(ex, store, RecorderHandlers::launch));
        server.onPath("/recnow/uploadApi.php", ex -> serve(ex, store, RecorderHandlers::whitelist));
        server.onPath("/api/2/apps/", ex -> serve(ex, store, RecorderHandlers::apps));
        server.onPath("/lieyou/photo/api/get_app_info_photo/", ex -> serve(ex, store, RecorderHandlers::logoInfo));
        server.onPath("/shareplus/logo/", ex -> serve(ex, store, RecorderHandlers::logo));
    }

    /** A reply: status, content type, body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Route {
        Reply answer(String path, Map<String, String> query, String base, Recorder rec) throws JSONException;
    }

    private static void serve(HttpExchange ex, StubStore store, Route route) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        Recorder rec = store.recorder;
        rec.requests.add(path + (raw == null ? "" : "?" + raw));
        Reply reply;
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                reply = Reply.json(405, new JSONObject().put("msg", "GET only"));
            } else {
                String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
                reply = route.answer(path, StubServer.parseQuery(raw), base, rec);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        StubServer.send(ex, reply.status, reply.type, reply.body);
    }

    /** Launch report: needs the device, game and a sign of md5(device_id + game_id). */
    static Reply launch(String path, Map<String, String> q, String base, Recorder rec) throws JSONException {
        String device = q.get("device_id");
        String game = q.get("game_id");
        if (device == null || device.isEmpty() || game == null || game.isEmpty()) {
            return Reply.json(400, new JSONObject().put("code", 1).put("msg", "missing device_id or game_id"));
        }
        if (!StubServer.md5(device + game).equals(q.get("sign"))) {
            return Reply.json(403, new JSONObject().put("code", 2).put("msg", "bad sign"));
        }
        rec.launches.add(q);
        return Reply.json(200, new JSONObject().put("code", 0));
    }

    /** Whitelist: code 0 for a listed device model, 1 otherwise. */
    static Reply whitelist(String path, Map<String, String> q, String base, Recorder rec) throws JSONException {
        if (!"whitelist".equals(q.get("action"))) {
            return Reply.json(400, new JSONObject().put("msg", "unknown action"));
        }
        boolean listed = q.get("device") != null && rec.whitelist.contains(q.get("device"));
        return Reply.json(200, new JSONObject().put("code", listed ? 0 : 1));
    }

    /** /api/2/apps/<package>: the release list (json), the newest apk (apk) or the app info (cpumark). */
    static Reply apps(String path, Map<String, String> q, String base, Recorder rec) throws JSONException {
        String pkg = path.substring("/api/2/apps/".length());
        String format = q.get("format");
        if ("cpumark".equals(format)) {
            String info = rec.appInfo.get(pkg);
            return info == null ? Reply.json(404, new JSONObject().put("msg", "no app info for " + pkg))
                    : new Reply(200, "application/json", info.getBytes(StandardCharsets.UTF_8));
        }
        List<Release> list = rec.releases.get(pkg);
        if (list == null || list.isEmpty()) {
            return Reply.json(404, new JSONObject().put("msg", "unknown app " + pkg));
        }
        if ("json".equals(format)) {
            JSONArray versions = new JSONArray();
            for (Release r : list) {
                versions.put(new JSONObject().put("version", r.version).put("md5", StubServer.md5(r.apk))
                        .put("shortversion", r.shortVersion));
            }
            return Reply.json(200, versions);
        }
        if ("apk".equals(format)) {
            Release newest = list.get(0);
            for (Release r : list) {
                if (r.version > newest.version) {
                    newest = r;
                }
            }
            return new Reply(200, "application/vnd.android.package-archive", newest.apk);
        }
        return Reply.json(400, new JSONObject().put("msg", "unknown format " + format));
    }

    /** Logo info: urls of the game's small and big logo on this server. */
    static Reply logoInfo(String path, Map<String, String> q, String base, Recorder rec) throws JSONException {
        String game = path.substring("/lieyou/photo/api/get_app_info_photo/".length());
        if (!rec.logos.containsKey(game)) {
            return Reply.json(404, new JSONObject().put("msg", "no logo for game " + game));
        }
        String dir = base + "shareplus/logo/" + game + "/";
        return Reply.json(200, new JSONObject().put("small", dir + "small.png").put("big", dir + "big.png"));
    }

    static Reply logo(String path, Map<String, String> q, String base, Recorder rec) throws JSONException {
        String[] parts = path.substring("/shareplus/logo/".length()).split("/");
        byte[][] images = parts.length == 2 ? rec.logos.get(parts[0]) : null;
        if (images == null || !(parts[1].equals("small.png") || parts[1].equals("big.png"))) {
            return Reply.json(404, new JSONObject().put("msg", "no such logo"));
        }
        return new Reply(200, "image/png", parts[1].equals("small.png") ? images[0] : images[1]);
    }
}
