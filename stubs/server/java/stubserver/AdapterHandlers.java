/*
 * Part of the stand-in servers (see StubServer): the servers the adapters call, which are not the
 * SDK vendor's and speak plain HTTP. Each sits under its own path on the same server; the code is
 * pointed at StubServer.url() with a system property:
 *  - ly.sdk.host, the LY framework server (u8.sdkhost.example): pay/getOrderID makes an order for
 *    LYProxy; pay/checkOrder is the channel plug-in's purchase check. Requests are signed with the
 *    app key (md5 of the fields without "&" plus the key). An order stays unpaid (data.state 1)
 *    unless a test marks it paid (AdapterState.markPaid) or failed.
 *  - tianhong.pay.host, the Tianhong pay gateway (pay.example): DoSubmit/Pay_WX_WTB.aspx takes the
 *    H5 WeChat order form, checks its signMD5 with the corp's key and answers the pay page URL
 *    (h5pay/ORDER), or a numeric error code. The notify URL is stored as data and never called.
 *  - yeyou.sdk.host, the device report server (h5game.example): Api/weiduanDeviceInfo checks the
 *    report's sn with the sign key and stores it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdapterHandlers {

    /** An order made by the LY framework server. state: 1 not paid yet, 2 paid, 4 failed. */
    public static class LyOrder {
        public String orderID;
        public String channelID;
        public String productID;
        public String roleID;
        public int price;
        public volatile int state = 1;
    }

    /** What the adapters' servers hold. */
    public static class AdapterState {
        /** The LY app key requests are signed with (the game's LY_APPKEY). */
        public volatile String lyAppKey = "";
        public final Map<String, LyOrder> lyOrders = new ConcurrentHashMap<>();
        /** Order ids in the order checkOrder was asked about them. */
        public final List<String> lyChecks = new CopyOnWriteArrayList<>();
        /** Tianhong corp id → its md5 key. */
        public final Map<String, String> tianhongCorps = new ConcurrentHashMap<>();
        /** Tianhong order id → the order form as posted. */
        public final Map<String, Map<String, String>> tianhongOrders = new ConcurrentHashMap<>();
        /** The key device reports are signed with. */
        public volatile String yeyouSignKey = "";
        public final List<JSONObject> deviceReports = new CopyOnWriteArrayList<>();
        private final AtomicInteger seq = new AtomicInteger();

        /** The player has paid the order (as the channel's pay notify would tell the server). */
        public void markPaid(String orderID) {
            lyOrders.get(orderID).state = 2;
        }

        public void markFailed(String orderID) {
            lyOrders.get(orderID).state = 4;
        }
    }

    public static void register(StubServer server) {
        final AdapterState st = server.store().adapters;
        server.onPath("/pay/getOrderID", ex -> StubServer.send(ex, 200, "application/json", lyGetOrder(st, StubServer.parseQuery(body(ex))).toString()));
        server.onPath("/pay/checkOrder", ex -> StubServer.send(ex, 200, "application/json", lyCheckOrder(st, StubServer.parseQuery(body(ex))).toString()));
        server.onPath("/DoSubmit/Pay_WX_WTB.aspx", ex -> StubServer.send(ex, 200, "text/plain", tianhongPost(st, StubServer.parseQuery(body(ex)), base(ex))));
        server.onPath("/h5pay/", ex -> StubServer.send(ex, 200, "text/html", tianhongPage(st, ex.getRequestURI().getPath())));
        server.onPath("/Api/weiduanDeviceInfo", ex -> StubServer.send(ex, 200, "application/json", deviceReport(st, body(ex)).toString()));
    }

    private static JSONObject lyGetOrder(AdapterState st, Map<String, String> f) {
        String ch = f.getOrDefault("channelID", "");
        String price = f.getOrDefault("price", "");
        String pid = f.getOrDefault("productID", "");
        String rid = f.getOrDefault("roleID", "");
        if (!StubServer.md5("channelID=" + ch + "price=" + price + "productID=" + pid + "roleID=" + rid + st.lyAppKey)
                .equalsIgnoreCase(f.getOrDefault("sign", ""))) {
            return state(0, "sign error");
        }
        int p;
        try {
            p = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            p = 0;
        }
        if (p <= 0 || pid.length() == 0) {
            return state(0, "bad price or product");
        }
        LyOrder o = new LyOrder();
        o.orderID = "LY" + System.currentTimeMillis() + st.seq.incrementAndGet();
        o.channelID = ch;
        o.productID = pid;
        o.roleID = rid;
        o.price = p;
        st.lyOrders.put(o.orderID, o);
        try {
            JSONObject ext = new JSONObject().put("payCallbackUrl", "pay/callback/" + ch);
            return state(1, "ok").put("data", new JSONObject().put("orderID", o.orderID).put("extension", ext.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject lyCheckOrder(AdapterState st, Map<String, String> f) {
        String ch = f.getOrDefault("channelID", "");
        String id = f.getOrDefault("orderID", "");
        st.lyChecks.add(id);
        if (!StubServer.md5("channelID=" + ch + "orderID=" + id + st.lyAppKey).equalsIgnoreCase(f.getOrDefault("sign", ""))) {
            return state(0, "sign error");
        }
        LyOrder o = st.lyOrders.get(id);
        if (o == null || !o.channelID.equals(ch)) {
            return state(0, "order not found");
        }
        try {
            return state(1, "ok").put("data", new JSONObject().put("state", o.state).put("orderID", id).put("money", o.price));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String tianhongPost(AdapterState st, Map<String, String> f, String base) {
        String corp = f.getOrDefault("corpID", "");
        String key = st.tianhongCorps.get(corp);
        if (key == null) {
            return "1001";
        }
        String sign = StubServer.md5(corp + f.getOrDefault("orderID", "") + f.getOrDefault("userFlag", "")
                + f.getOrDefault("userName", "") + f.getOrDefault("userIP", "") + key);
        if (!sign.equalsIgnoreCase(f.getOrDefault("signMD5", ""))) {
            return "1002";
        }
        BigDecimal money;
        try {
            money = new BigDecimal(f.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return "1003";
        }
        String id = f.getOrDefault("orderID", "");
        if (id.length() == 0 || st.tianhongOrders.putIfAbsent(id, f) != null) {
            return "1004";
        }
        return base + "h5pay/" + id;
    }

    private static String tianhongPage(AdapterState st, String path) {
        Map<String, String> o = st.tianhongOrders.get(path.substring(path.lastIndexOf('/') + 1));
        if (o == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<html><body>" + o.get("title") + " " + o.get("money") + "元<br>请在微信中完成支付</body></html>";
    }

    private static JSONObject deviceReport(AdapterState st, String body) {
        try {
            JSONObject r = new JSONObject(body);
            String[] order = {"baoming", "deviceid", "idfaimei", "idfvandroidid", "ostype", "apptype", "time", "flag",
                    "ip", "tz", "manufacturer", "ryos", "ryosversion", "devicetype", "network", "resolution", "op"};
            StringBuilder s = new StringBuilder();
            for (String k : order) {
                s.append(r.optString(k, "null"));
            }
            if (!StubServer.md5(s + st.yeyouSignKey).equals(r.optString("sn"))) {
                return new JSONObject().put("errorCode", 1).put("errorMessage", "sign error");
            }
            st.deviceReports.add(r);
            return new JSONObject().put("errorCode", 0).put("errorMessage", "ok");
        } catch (JSONException e) {
            try {
                return new JSONObject().put("errorCode", 2).put("errorMessage", "bad json");
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    private static JSONObject state(int state, String msg) {
        try {
            return new JSONObject().put("state", state).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
