/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): the request
 * types of the account centre, the dragon menu and the SDK's pages: 8 bind / unbind phone, 76
 * modify account, 69 pay history (pay host), 78 share content, 79 scan-to-login confirm, and the
 * menu settings the UserLoginCommon block of every login reply carries (b customer service, t
 * account update, l forum, e user centre, f game zone, q news, r user-centre menu, i messages,
 * n WeChat store) and the pages' pictures (/img/). Block and key names follow LoginRequestBuilder / LoginJsonBuilder and the
 * common.entity / login.model parsers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CenterHandlers {

    public static final int BIND_UNBIND_PHONE = 8;
    public static final int GET_PAYDEAL = 69;
    public static final int MODIFY_ACCOUNT = 76;
    public static final int GET_SHARE = 78;
    public static final int QRCODE_ACTION = 79;
    /** Rows of pay history per page. */
    public static final int PAGE_SIZE = 10;

    /** What the server keeps for these request types and hands out at login. */
    public static class Center {
        /** UserLoginCommon "b": the customer-service page URL, or a QQ / other value for the native page. */
        public volatile String service = "";
        /** UserLoginCommon "t": 1 lets a single-game guest rename its account. */
        public volatile int accountUpdate = 0;
        public volatile String bbsUrl = "";
        public volatile String userCenterUrl = "";
        public volatile String gameZoneUrl = "";
        public volatile String newsUrl = "";
        public volatile String messageUrl = "";
        public volatile int unreadMessages = 0;
        public volatile String wxStoreUrl = "";
        public volatile String wxStoreAppId = "";
        /** UserLoginCommon "r": 0 shows the account / user-centre item. */
        public volatile int menuUserCenter = 0;
        /** ShareResp a..d; empty title = nothing to share. */
        public volatile String shareTitle = "";
        public volatile String shareContent = "";
        public volatile String shareUrl = "";
        public volatile String shareImage = "";
        /** Past charges: account, time "yyyy-MM-dd HH:mm:ss", product, price. */
        public final List<String[]> charges = new CopyOnWriteArrayList<>();
        /** QR codes shown on other devices → "" while waiting, then the account that confirmed. */
        public final Map<String, String> qrCodes = new ConcurrentHashMap<>();

        public void charge(String account, String time, String product, String price) {
            charges.add(new String[] {account, time, product, price});
        }
    }

    static void register(StubServer server) {
        server.on(BIND_UNBIND_PHONE, CenterHandlers::bindPhone);
        server.on(MODIFY_ACCOUNT, CenterHandlers::modifyAccount);
        server.on(GET_PAYDEAL, CenterHandlers::payDeal);
        server.on(GET_SHARE, CenterHandlers::share);
        server.on(QRCODE_ACTION, CenterHandlers::qrCode);
        // the pictures the server's pages show (a long-press saves them): a 4x4 PNG
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.onPath("/img/", exchange -> StubServer.send(exchange, 200, "image/png", png.toByteArray()));
    }

    /** The menu settings of UserLoginCommon (LoginHandlers adds them to each login reply). */
    static void loginCommon(StubStore store, JSONObject common) throws JSONException {
        Center c = store.center;
        common.put("b", c.service).put("t", c.accountUpdate).put("l", c.bbsUrl).put("e", c.userCenterUrl)
                .put("f", c.gameZoneUrl).put("q", c.newsUrl).put("r", c.menuUserCenter);
        if (c.messageUrl.length() > 0) {
            common.put("i", new JSONObject().put("a", c.messageUrl).put("b", c.unreadMessages).toString());
        }
        common.put("n", new JSONObject().put("a", c.wxStoreUrl).put("b", c.wxStoreAppId).toString());
    }

    /** Body Session, BindInfo{a account, b phone, c code, d 1 bind / 2 unbind}, with a code sent for type 1. */
    static JSONObject bindPhone(StubRequest req, StubStore store) throws JSONException {
        JSONObject info = req.block("BindInfo");
        LoginHandlers.Accounts s = store.accounts;
        LoginHandlers.Account a = s.byToken(req.block("Session"));
        if (info == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        if (!a.name.equals(info.optString("a", ""))) {
            return StubServer.result(51, "账号与登录的不符");
        }
        String phone = info.optString("b", "");
        boolean bind = info.optInt("d", 0) == 1;
        if (bind && a.phone.length() > 0) {
            return StubServer.result(80, "账号已绑定手机");
        }
        if (bind && s.byPhone(phone) != null) {
            return StubServer.result(81, "该手机号已绑定其他账号");
        }
        if (!bind && !phone.equals(a.phone)) {
            return StubServer.result(82, "手机号与绑定的不符");
        }
        if (!s.takeCode(phone, LoginHandlers.CODE_BIND, info.optString("c", ""))) {
            return StubServer.result(12, "验证码错误");
        }
        a.phone = bind ? phone : "";
        return LoginHandlers.ok(a);
    }

    /** Body Session, UpdateAccount{a new name, b old name, c old password, d new password}: renames the account. */
    static JSONObject modifyAccount(StubRequest req, StubStore store) throws JSONException {
        JSONObject up = req.block("UpdateAccount");
        LoginHandlers.Accounts s = store.accounts;
        LoginHandlers.Account a = s.byToken(req.block("Session"));
        if (up == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        String name = up.optString("a", "");
        String pwd = up.optString("d", "");
        if (!a.name.equals(up.optString("b", "")) || !a.password.equals(up.optString("c", ""))) {
            return StubServer.result(41, "原账号或密码错误");
        }
        if (!name.matches("[A-Za-z0-9_]{4,20}") || pwd.length() < 6) {
            return StubServer.result(42, "账号须为4-20位字母数字，密码至少6位");
        }
        if (s.byName.containsKey(name)) {
            return StubServer.result(21, "账号已存在");
        }
        LoginHandlers.Account n = new LoginHandlers.Account(a.id, name, pwd);
        n.phone = a.phone;
        n.token = a.token;
        n.logins = a.logins;
        s.byName.remove(a.name);
        s.byName.put(name, n);
        return LoginHandlers.ok(n);
    }

    /** Pay host; body Session, ChargeDetail{a page from 1, b, c yyyyMM} → ChargeDetailResp{a total, b pages, c rows}. */
    static JSONObject payDeal(StubRequest req, StubStore store) throws JSONException {
        JSONObject q = req.block("ChargeDetail");
        LoginHandlers.Account a = store.accounts.byToken(req.block("Session"));
        if (q == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        String month = q.optString("c", "");
        month = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : "?";
        List<String[]> rows = new ArrayList<>();
        int total = 0;
        for (String[] c : store.center.charges) {
            if (c[0].equals(a.name) && c[1].startsWith(month)) {
                rows.add(c);
                total += Integer.parseInt(c[3]);
            }
        }
        int page = q.optInt("a", 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            list.put(new JSONObject().put("a", rows.get(i)[1]).put("b", rows.get(i)[2]).put("c", rows.get(i)[3]));
        }
        JSONObject root = StubServer.result(0, "");
        root.put("ChargeDetailResp", new JSONObject().put("a", total)
                .put("b", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE)).put("c", list.toString()));
        return root;
    }

    /** Body Session → ShareResp{a title, b content, c url, d image} of the game. */
    static JSONObject share(StubRequest req, StubStore store) throws JSONException {
        Center c = store.center;
        if (store.accounts.byToken(req.block("Session")) == null) {
            return StubServer.result(50, "未登录");
        }
        if (c.shareTitle.length() == 0) {
            return StubServer.result(90, "暂无分享内容");
        }
        JSONObject root = StubServer.result(0, "");
        root.put("ShareResp", new JSONObject().put("a", c.shareTitle).put("b", c.shareContent)
                .put("c", c.shareUrl).put("d", c.shareImage));
        return root;
    }

    /** Body Session, QrCodeLogin{a scanned code, b client type, c user number}: the logged-in user confirms it. */
    static JSONObject qrCode(StubRequest req, StubStore store) throws JSONException {
        JSONObject qr = req.block("QrCodeLogin");
        LoginHandlers.Account a = store.accounts.byToken(req.block("Session"));
        if (qr == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        String code = qr.optString("a", "");
        if (!"".equals(store.center.qrCodes.get(code))) {
            return StubServer.result(95, "二维码已失效");
        }
        store.center.qrCodes.put(code, a.name);
        return StubServer.result(0, "");
    }
}
