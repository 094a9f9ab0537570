/*
 * Stand-in for the SDK vendor's login and pay servers (UrlConfig's hosts lo./c.sdkvendor.example),
 * which no registry serves. It speaks the SDK's own wire format (HttpUtil/CryptoUtil): a POST whose
 * body is gzip(AES(utf-8 JSON)), answered with HTTP 200 and a body in the same form whose JSON
 * carries a "Result" block {a: code, b: message}. Requests are dispatched on the query parameter
 * "r" (UrlConfig.RequestType id) to the handler registered for it; handlers answer from the
 * request and from the server's StubStore. Point the SDK at it with the system property
 * abc.sdk.host = url().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** The key the SDK's CryptoUtil uses for the wire. */
    public static final String SDK_KEY = "YOUR_AES_KEY_16B";

    /** Answers one request type; returns the reply JSON (with its "Result" block). */
    public interface Handler {
        JSONObject handle(StubRequest request, StubStore store) throws JSONException;
    }

    private final StubStore store = new StubStore();
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    /** Plain HTTP pages under a path prefix (pay gateways and pages the server hands out by URL). */
    private final Map<String, com.sun.net.httpserver.HttpHandler> pages = new ConcurrentHashMap<>();
    private final SecretKeySpec key;
    private HttpServer server;

    public StubServer() {
        this(SDK_KEY);
    }

    /** A server keyed differently from the SDK can read none of its requests, nor the SDK its replies. */
    public StubServer(String aesKey) {
        key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.US_ASCII), "AES");
        InitHandlers.register(this);
        RecorderHandlers.register(this);
        AdapterHandlers.register(this);
        PayHandlers.register(this);
        LoginHandlers.register(this);
        CenterHandlers.register(this);
    }

    public void on(int requestType, Handler handler) {
        handlers.put(requestType, handler);
    }

    /** Serves plain HTTP requests under the path prefix (e.g. "/pay/") with the handler, as they are. */
    public void onPath(String pathPrefix, com.sun.net.httpserver.HttpHandler handler) {
        pages.put(pathPrefix, handler);
    }

    public StubStore store() {
        return store;
    }

    public synchronized StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> e : pages.entrySet()) {
            server.createContext(e.getKey(), e.getValue());
        }
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Base URL for abc.sdk.host, e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            reply = dispatch(exchange.getRequestMethod(), query, readBody(exchange.getRequestBody()));
        } catch (Exception e) {
            reply = result(-1, "server error: " + e);
        }
        byte[] body;
        try {
            body = gzip(cipher(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, "application/octet-stream", body);
    }

    /** Answers a plain page: the text in UTF-8, its type given that charset. */
    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("content-type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject dispatch(String method, Map<String, String> query, byte[] raw) throws JSONException {
        if (!"POST".equals(method)) {
            return result(-1, "POST only");
        }
        int r;
        try {
            r = Integer.parseInt(query.get("r"));
        } catch (NumberFormatException e) {
            return result(-2, "missing or bad request type r");
        }
        store.received.add(r);
        JSONObject body;
        try {
            body = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE, gunzip(raw)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return result(-3, "body does not decrypt");
        }
        Handler handler = handlers.get(r);
        if (handler == null) {
            return result(-2, "unknown request type " + r);
        }
        return handler.handle(new StubRequest(r, query, body), store);
    }

    /** A reply holding only the "Result" block. */
    public static JSONObject result(int code, String message) {
        JSONObject root = new JSONObject();
        try {
            root.put("Result", new JSONObject().put("a", code).put("b", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return root;
    }

    private byte[] cipher(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, key);
        return c.doFinal(data);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bos)) {
            out.write(data);
        }
        return bos.toByteArray();
    }
}
