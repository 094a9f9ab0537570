/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): the pay host's
 * request types GET_PAYLIST (51), GET_CHARGE (52), RETURN_CHARGERESULT (53), and the third-party
 * pages the server hands out by URL in its charge replies (card gateway, web cashier, WeChat H5 page
 * and its result query), served on the same server under /pay/. Block and key names follow the SDK's
 * ChargeStyle / PayRequest / ChargeInfo / ChargeResult and its parsers (ChargeStyleResp, ChargeLists,
 * PayDetail, ChargeResponse, WeixinOrderResponse, ShougyConfig).
 *
 * Billing answers unpaid: an order counts as paid only once a caller (a test) calls
 * store.billing.markPaid(orderNo), or when its coupon covers the whole amount. The "simulated
 * recharge" answer (ChargeResp z = "success") is sent only for the next order after
 * store.billing.simulateNextCharge().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PayHandlers {

    public static final int GET_PAYLIST = 51;
    public static final int GET_CHARGE = 52;
    public static final int RETURN_CHARGERESULT = 53;

    /** A payment method offered to a game (one ChargeLists entry). */
    public static class Method {
        public final int id;
        public final String name;
        public String helpInfo = "";
        /** Preset amounts in fen; the SDK cuts the last two digits off for yuan ("1000" = 10). */
        public String feeCode = "1000,3000,5000,10000";
        public String couponInfo = "";
        /** ChargeLists k: for QQ wallet (70) the QQ app id, which names the return scheme "qwallet" + id. */
        public String appKey = "";
        /** For WeChat ids: "cashier" (web cashier page), "h5" (H5 page + result query) or "plugin". */
        public String mode = "";

        public Method(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A coupon of the player (one PayDetail entry); value in yuan. */
    public static class Coupon {
        public final int id;
        public final String name;
        public final int value;

        public Coupon(int id, String name, int value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }
    }

    /** What the pay list (51) of a game answers with. */
    public static class PaySettings {
        public final List<Method> methods = new CopyOnWriteArrayList<>();
        public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
        public String helpInfo = "<b>充值说明</b><br/>1元 = 10元宝";
        /** Charge real-name switch sent as ChargeStyleResp f: -1 = none sent, 0 not needed, 1 optional, 2 must. */
        public int realNameType = -1;

        public PaySettings() {
            methods.add(new Method(13, "支付宝"));
            Method wx = new Method(22, "微信支付");
            wx.mode = "cashier";
            methods.add(wx);
            Method wxH5 = new Method(222, "微信H5支付");
            wxH5.mode = "h5";
            methods.add(wxH5);
            Method qq = new Method(70, "QQ钱包");
            qq.appKey = "1001";
            methods.add(qq);
            methods.add(new Method(3, "移动充值卡"));
            methods.add(new Method(6, "联通充值卡"));
            methods.add(new Method(7, "电信充值卡"));
            methods.add(new Method(14, "财付通"));
            methods.add(new Method(21, "快钱"));
        }

        public Method method(int id) {
            for (Method m : methods) {
                if (m.id == id) {
                    return m;
                }
            }
            return null;
        }

        Coupon coupon(int id) {
            for (Coupon c : coupons) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }
    }

    /** An order made by GET_CHARGE, with the results the SDK reported for it. */
    public static class Order {
        public String orderNo;
        public String game;
        public String account;
        public String token;
        public int paymentId;
        public double amount;
        /** Amount left to pay after the coupon. */
        public double due;
        public int couponId;
        public String serverId;
        public String roleId;
        public String orderRef;
        public String subject;
        public String extra;
        public String cardNo = "";
        public String cardPwd = "";
        public boolean simulated;
        volatile boolean paid;
        /** Referer the H5 page was opened with. */
        public volatile String h5Referer;
        public final AtomicInteger gatewayCalls = new AtomicInteger();
        /** The ChargeResult blocks of RETURN_CHARGERESULT, in order. */
        public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

        public boolean isPaid() {
            return paid || due <= 0;
        }

        /** Status code ("0" / "-1") of the latest report, or null before any. */
        public String reportedStatus() {
            return reports.isEmpty() ? null : reports.get(reports.size() - 1).optString("c", null);
        }
    }

    /** The orders and the test-only switches of billing. */
    public static class Billing {
        private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
        private final AtomicInteger seq = new AtomicInteger(1000);
        private volatile boolean simulateNext;
        /** The next this many RETURN_CHARGERESULT requests are answered with an error (the SDK retries). */
        public final AtomicInteger failReports = new AtomicInteger();

        public Order order(String orderNo) {
            return orders.get(orderNo);
        }

        public List<Order> orders() {
            synchronized (orders) {
                return new ArrayList<>(orders.values());
            }
        }

        /** The latest order, or null. */
        public Order last() {
            List<Order> all = orders();
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }

        /** The payment of the order arrived (only a test says so). */
        public void markPaid(String orderNo) {
            Order order = orders.get(orderNo);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderNo);
            }
            order.paid = true;
        }

        /** The next order's charge reply carries the simulated-recharge answer z = "success". */
        public void simulateNextCharge() {
            simulateNext = true;
        }

        Order create() {
            Order order = new Order();
            order.orderNo = "P" + seq.incrementAndGet();
            order.simulated = simulateNext;
            simulateNext = false;
            orders.put(order.orderNo, order);
            return order;
        }
    }

    static void register(StubServer server) {
        server.on(GET_PAYLIST, PayHandlers::payList);
        server.on(GET_CHARGE, (req, store) -> charge(req, store, server.url() + "pay/"));
        server.on(RETURN_CHARGERESULT, PayHandlers::chargeResult);
        server.onPath("/pay/", exchange -> page(exchange, server.store()));
    }

    /** Null when the request carries the session of a login (LoginHandlers) and names a registered game, else the error reply. */
    private static JSONObject refuse(StubRequest req, StubStore store) {
        if (store.accounts.byToken(req.block("Session")) == null) {
            return StubServer.result(10, "not logged in");
        }
        if (store.findGame(req.packageName()) == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        return null;
    }

    /** Body Session, ChargeStyle{a serverId, b roleId, d price, e propsId, f source} → Result + ChargeStyleResp. */
    static JSONObject payList(StubRequest req, StubStore store) throws JSONException {
        JSONObject refused = refuse(req, store);
        if (refused != null) {
            return refused;
        }
        if (req.block("ChargeStyle") == null) {
            return StubServer.result(1, "missing ChargeStyle");
        }
        PaySettings pay = store.findGame(req.packageName()).pay;
        if (pay.methods.isEmpty()) {
            return StubServer.result(3, "no pay methods for this game");
        }
        JSONArray list = new JSONArray();
        for (Method m : pay.methods) {
            list.put(new JSONObject().put("a", m.id).put("b", m.name).put("c", m.helpInfo).put("d", 0)
                    .put("e", m.feeCode).put("h", m.couponInfo).put("k", m.appKey));
        }
        JSONArray coupons = new JSONArray();
        for (Coupon c : pay.coupons) {
            coupons.put(new JSONObject().put("a", c.id).put("b", c.name).put("c", c.value)
                    .put("d", "2024-01-01").put("e", "2099-12-31"));
        }
        JSONObject resp = new JSONObject().put("a", pay.helpInfo).put("b", list).put("c", coupons);
        if (pay.realNameType >= 0) {
            resp.put("f", new JSONObject().put("a", pay.realNameType).put("b", 0).put("c", 0)
                    .put("d", "充值前请完成实名认证"));
        }
        JSONObject root = StubServer.result(0, "");
        root.put("ChargeStyleResp", resp);
        return root;
    }

    /** Body Session, Pay{a..i} (+ Charge{a cardNo, b cardPwd} for cards) → Result + ChargeResp of a new order. */
    static JSONObject charge(StubRequest req, StubStore store, String pages) throws JSONException {
        JSONObject refused = refuse(req, store);
        if (refused != null) {
            return refused;
        }
        JSONObject pay = req.block("Pay");
        if (pay == null) {
            return StubServer.result(1, "missing Pay");
        }
        PaySettings settings = store.findGame(req.packageName()).pay;
        int paymentId = pay.optInt("f", 0);
        Method method = settings.method(paymentId);
        if (method == null) {
            return StubServer.result(4, "pay method " + paymentId + " not offered");
        }
        double amount = pay.optDouble("e", 0);
        if (!(amount > 0)) {
            return StubServer.result(5, "amount must be above 0");
        }
        boolean card = paymentId == 3 || paymentId == 6 || paymentId == 7;
        JSONObject cardBlock = req.block("Charge");
        if (card && (cardBlock == null || cardBlock.optString("a", "").length() == 0
                || cardBlock.optString("b", "").length() == 0)) {
            return StubServer.result(6, "card number and password required");
        }
        // PayRequest sends the coupon id in "h" (setChannel) and the quota in "i" (setQuota)
        int couponId = pay.optInt("h", 0);
        Coupon coupon = couponId == 0 ? null : settings.coupon(couponId);
        if (couponId != 0 && coupon == null) {
            return StubServer.result(7, "unknown coupon " + couponId);
        }
        Order order = store.billing.create();
        LoginHandlers.Account account = store.accounts.byToken(req.block("Session"));
        order.game = req.packageName();
        order.account = account.name;
        order.token = account.token;
        order.paymentId = paymentId;
        order.amount = amount;
        order.couponId = couponId;
        order.due = coupon == null ? amount : Math.max(0, amount - coupon.value);
        order.serverId = pay.optString("a", "");
        order.roleId = pay.optString("b", "");
        order.orderRef = pay.optString("c", "");
        order.subject = pay.optString("d", "");
        order.extra = pay.optString("g", "");
        if (card) {
            order.cardNo = cardBlock.optString("a");
            order.cardPwd = cardBlock.optString("b");
        }
        String q = "?order=" + order.orderNo;
        JSONObject resp = new JSONObject().put("a", order.orderNo).put("z", order.simulated ? "success" : "");
        if (card) {
            resp.put("g", pages + "card" + q);
        } else if (paymentId == 13) {
            resp.put("b", "out_trade_no=" + order.orderNo + "&total_amount=" + order.due + "&subject=" + order.subject);
        } else if (paymentId == 70) {
            long now = System.currentTimeMillis() / 1000;
            resp.put("q", new JSONObject().put("a", "prepay" + order.orderNo).put("b", "n" + order.orderNo)
                    .put("c", String.valueOf(now)).put("d", "token" + order.orderNo).put("e", "").put("f", "")
                    .put("g", "1900000109").put("h", "HMAC-SHA1")
                    .put("i", Integer.toHexString((order.orderNo + now).hashCode())).toString());
        } else if (paymentId == 22 || paymentId == 222 || paymentId == 223) {
            // WeixinOrderResponse reads e{...}; WeixinCharge takes j as the cashier URL, k as the
            // result query, l (222) or m (others) as the H5 page and n as its Referer
            JSONObject wx = new JSONObject().put("a", "1900000109").put("b", "wx-standin").put("c", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("d", "sign" + order.orderNo).put("e", "prepay" + order.orderNo).put("f", "n" + order.orderNo)
                    .put("g", "Sign=WXPay").put("h", "token" + order.orderNo).put("i", "wx-standin");
            if ("cashier".equals(method.mode)) {
                wx.put("j", pages + "page" + q);
            } else if ("h5".equals(method.mode)) {
                wx.put("k", pages + "query" + q).put(paymentId == 222 ? "l" : "m", pages + "h5" + q).put("n", pages);
            }
            resp.put("e", wx);
        } else {
            resp.put("b", pages + "page" + q);
        }
        JSONObject root = StubServer.result(0, "");
        root.put("ChargeResp", resp);
        return root;
    }

    /** Body Session, Pay, ChargeResult{a paymentId, b orderId, c status, d resultCode, e desc} → Result. */
    static JSONObject chargeResult(StubRequest req, StubStore store) throws JSONException {
        JSONObject refused = refuse(req, store);
        if (refused != null) {
            return refused;
        }
        JSONObject result = req.block("ChargeResult");
        if (result == null) {
            return StubServer.result(1, "missing ChargeResult");
        }
        Order order = store.billing.order(result.optString("b", ""));
        if (order == null) {
            return StubServer.result(8, "unknown order " + result.optString("b", ""));
        }
        if (store.billing.failReports.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            return StubServer.result(9, "result not recorded, try again");
        }
        order.reports.add(result);
        return StubServer.result(0, "");
    }

    /** GET /pay/card, /pay/page, /pay/h5, /pay/query ?order=NO: the pages the charge replies point to. */
    static void page(HttpExchange exchange, StubStore store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String orderNo = StubServer.parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("order", "");
        Order order = store.billing.order(orderNo);
        if (order == null) {
            StubServer.send(exchange, 404, "text/plain", "no order " + orderNo);
            return;
        }
        order.gatewayCalls.incrementAndGet();
        if (path.endsWith("/card")) {
            // prepaid card gateway: lines key=value, r1_Code 1 = the card paid the order
            StubServer.send(exchange, 200, "text/plain", "r0_Cmd=ChargeCardDirect\nr1_Code=" + (order.isPaid() ? "1" : "-1")
                    + "\nr6_Order=" + order.orderNo + "\nrq_ReturnMsg=" + (order.isPaid() ? "paid" : "card not accepted") + "\n");
        } else if (path.endsWith("/query")) {
            StubServer.send(exchange, 200, "text/plain", order.isPaid() ? "SUCCESS" : "NOTPAY");
        } else if (path.endsWith("/h5")) {
            order.h5Referer = exchange.getRequestHeaders().getFirst("Referer");
            StubServer.send(exchange, 200, "text/html", "<html><body><script>location.href='weixin://wap/pay?prepayid=prepay"
                    + order.orderNo + "';</script></body></html>");
        } else if (path.endsWith("/page")) {
            // web cashier: reports through the SDK's JS bridge once the order is paid
            String body = order.isPaid()
                    ? "<script>JsAndroid.callPayResult('success');</script>"
                    : "<p>订单 " + order.orderNo + " 待支付 ￥" + order.due + "</p><button onclick=\"JsAndroid.callExitWeb()\">返回</button>";
            StubServer.send(exchange, 200, "text/html", "<html><body>" + body + "</body></html>");
        } else {
            StubServer.send(exchange, 404, "text/plain", "no page " + path);
        }
    }
}
