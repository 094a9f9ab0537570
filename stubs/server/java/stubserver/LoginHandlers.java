/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): the request
 * types of the login area: accounts, passwords, phones and the verify codes the server "sent"
 * (2 generated account, 3 user login, 4 register, 5 one-key game, 6 verify code, 7 password
 * update, 12 valid user, 13 user status, 66 user role (pay host), 67 register button, 68
 * activation, 70 real name) and WeChat's OAuth2 token exchange as a plain page. Block and key
 * names follow LoginRequestBuilder / ApiClient and the login.model / common.entity parsers; a
 * login reply carries UserLoginResp (or UserRegResp / OneKeyGameResp), Session and the
 * UserLoginCommon block ExtraInfo reads (c anti-addiction, h 1 = activation asked, s 1 = protocol
 * to confirm, g real-name switch, aa real-name page, z real-name profile).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginHandlers {

    public static final int GET_GENERATED_ACCOUNT = 2;
    public static final int USER_LOGIN = 3;
    public static final int USER_REGISTER = 4;
    public static final int ONE_KEY_GAME = 5;
    public static final int GET_VERIFY_CODE = 6;
    public static final int MODIFY_PASSWORD = 7;
    public static final int VALID_USER = 12;
    public static final int CHECKUSERSTATUS_ACTION = 13;
    public static final int RECORD_USERROLE = 66;
    public static final int REGBTN_ACTION = 67;
    public static final int ACTIVE_ACTION = 68;
    public static final int REAL_NAME_ACTION = 70;

    /** UserLogin "c": the login types the SDK sends (QQ's is QQLoginView.QQ_LOGIN_TYPE). */
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_WEIXIN = 8;
    public static final int TYPE_QQ = 9;
    public static final int TYPE_PHONE = 11;
    public static final int TYPE_QRCODE = 14;

    /** VerifyCode "c": what a code is for (VerifyCodeSender.VcodeType). */
    public static final int CODE_BIND = 1;
    public static final int CODE_REGISTER = 2;
    public static final int CODE_FIND_PASSWORD = 3;
    public static final int CODE_LOGIN = 5;

    /** A user account the server keeps. */
    public static class Account {
        public final int id;
        public final String name;
        public String password;
        public String phone = "";
        /** WeChat / QQ openid the account was made for. */
        public String thirdId = "";
        /** Session "b", issued at each login. */
        public String token = "";
        /** UserLoginCommon "c". */
        public int antiAddiction = 0;
        public boolean activated = false;
        public String realName = "";
        public String idNumber = "";
        public int logins = 0;

        Account(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /** The login area's state: accounts, codes sent, reports received, and the game's login settings. */
    public static class Accounts {
        public final Map<String, Account> byName = new ConcurrentHashMap<>();
        /** "phone/type" → the code last sent. */
        public final Map<String, String> codesSent = new ConcurrentHashMap<>();
        /** Names handed out by GET_GENERATED_ACCOUNT and not yet registered. */
        public final Set<String> generated = ConcurrentHashMap.newKeySet();
        /** Pay blocks received with RECORD_USERROLE, each with the session's user as "user". */
        public final List<JSONObject> roles = new CopyOnWriteArrayList<>();
        /** Users whose VALID_USER report was accepted. */
        public final List<String> validUsers = new CopyOnWriteArrayList<>();
        public volatile int registerClicks = 0;
        /** Account made by register / one-key game → the ProtocolIdentifyReq "a" it came with. */
        public final Map<String, Integer> protocolFlags = new ConcurrentHashMap<>();
        /** Activation codes still unused; with askActivation, logins of unactivated accounts ask for one. */
        public final Set<String> activationCodes = ConcurrentHashMap.newKeySet();
        public volatile boolean askActivation = false;
        /** Real-name switch (0 not needed, 1 not must, 2 must) and its page. */
        public volatile int realNameType = 0;
        public volatile String realNameUrl = "";
        /** Asks the client to confirm the protocol again after login / register. */
        public volatile boolean protocolConfirm = false;
        /** GameLoginResp "ak" (WeChat app id / secret), "i" (QQ app id), "aw" (QR login page). */
        public volatile String weixinAppId = "";
        public volatile String weixinSecret = "";
        public volatile String qqAppId = "";
        public volatile String qrLoginPage = "";
        /** WeChat auth codes the WeChat app handed out → the openid they stand for. */
        public final Map<String, String> weixinCodes = new ConcurrentHashMap<>();
        /** The openids and unionids the token exchange has handed out. */
        public final Set<String> weixinIssued = ConcurrentHashMap.newKeySet();
        private int nextId = 10001;
        private int nextCode = 246810;

        public synchronized Account add(String name, String password) {
            Account a = new Account(nextId++, name, password);
            byName.put(name, a);
            return a;
        }

        public Account byPhone(String phone) {
            for (Account a : byName.values()) {
                if (phone.length() > 0 && phone.equals(a.phone)) {
                    return a;
                }
            }
            return null;
        }

        Account byThirdId(String id) {
            for (Account a : byName.values()) {
                if (id.equals(a.thirdId)) {
                    return a;
                }
            }
            return null;
        }

        Account byToken(JSONObject session) {
            if (session == null) {
                return null;
            }
            Account a = byName.get(session.optString("a", ""));
            return a != null && a.token.length() > 0 && a.token.equals(session.optString("b", "")) ? a : null;
        }

        synchronized String newCode() {
            return String.valueOf(nextCode++);
        }

        synchronized String newName(String prefix) {
            String name;
            do {
                name = prefix + (nextId + generated.size() + (int) (Math.random() * 9000));
            } while (byName.containsKey(name) || generated.contains(name));
            return name;
        }

        /** The code sent to the phone for the purpose, used up when it matches. */
        boolean takeCode(String phone, int type, String code) {
            String key = phone + "/" + type;
            if (code != null && code.length() > 0 && code.equals(codesSent.get(key))) {
                codesSent.remove(key);
                return true;
            }
            return false;
        }

        /** What the server's real-name page records when the user fills it in. */
        public void verifyRealName(String account, String realName, String idNumber) {
            Account a = byName.get(account);
            if (a != null) {
                a.realName = realName;
                a.idNumber = idNumber;
            }
        }
    }

    static void register(StubServer server) {
        server.on(GET_GENERATED_ACCOUNT, LoginHandlers::generatedAccount);
        server.on(USER_LOGIN, LoginHandlers::userLogin);
        server.on(USER_REGISTER, LoginHandlers::userRegister);
        server.on(ONE_KEY_GAME, LoginHandlers::oneKeyGame);
        server.on(GET_VERIFY_CODE, LoginHandlers::verifyCode);
        server.on(MODIFY_PASSWORD, LoginHandlers::modifyPassword);
        server.on(VALID_USER, LoginHandlers::validUser);
        server.on(CHECKUSERSTATUS_ACTION, LoginHandlers::checkUserStatus);
        server.on(RECORD_USERROLE, LoginHandlers::recordUserRole);
        server.on(REGBTN_ACTION, LoginHandlers::registerClick);
        server.on(ACTIVE_ACTION, LoginHandlers::activate);
        server.on(REAL_NAME_ACTION, LoginHandlers::realName);
        server.onPath("/sns/oauth2/access_token", exchange -> weixinToken(exchange, server.store()));
        // the pages the server hands out by URL (GameLoginResp "aw", UserLoginCommon "aa"): a form whose
        // script calls the app's bridge, WebJsAndroid.callback(account, password, clientOS) / JsAndroid.callRealNameBack(json),
        // callVerificationCode(phone) and callRealNameAuthentication(json of UserRealNameDetail a..d)
        server.onPath("/qrlogin/", exchange -> StubServer.send(exchange, 200, "text/html", "<html><body><p>扫码登录</p><script>"
                + "function done(a,p){WebJsAndroid.callback(a,p,'2');}</script></body></html>"));
        server.onPath("/realname/", exchange -> StubServer.send(exchange, 200, "text/html", "<html><body><p>实名认证</p><script>"
                + "function done(json){JsAndroid.callRealNameBack(json);}"
                + "function code(phone){JsAndroid.callVerificationCode(phone);}"
                + "function auth(json){JsAndroid.callRealNameAuthentication(json);}</script></body></html>"));
    }

    /** The login settings GameLoginResp carries: "ak" WeChat, "i" QQ, "aw" QR login page. */
    static void gameConfig(StubStore store, JSONObject resp) throws JSONException {
        Accounts s = store.accounts;
        if (s.weixinAppId.length() > 0) {
            resp.put("ak", new JSONObject().put("a", s.weixinAppId).put("b", s.weixinSecret));
        }
        if (s.qqAppId.length() > 0) {
            resp.put("i", new JSONObject().put("a", s.qqAppId));
        }
        if (s.qrLoginPage.length() > 0) {
            resp.put("aw", s.qrLoginPage);
        }
    }

    private static JSONObject checkGame(StubRequest req, StubStore store) {
        if (req.block("DevBase") == null) {
            return StubServer.result(1, "missing DevBase");
        }
        if (store.findGame(req.packageName()) == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        return null;
    }

    /** Result 0 and the Session of the account. */
    static JSONObject ok(Account a) throws JSONException {
        JSONObject root = StubServer.result(0, "");
        root.put("Session", new JSONObject().put("a", a.name).put("b", a.token).put("c", a.id)
                .put("d", a.phone).put("e", 0).put("h", String.valueOf(a.id)));
        return root;
    }

    /** Result 0, Session of the account and the UserLoginCommon block, as every login reply has. */
    private static JSONObject loggedIn(Account a, StubStore store) throws JSONException {
        Accounts s = store.accounts;
        a.token = Long.toHexString(Double.doubleToLongBits(Math.random())) + a.id;
        a.logins++;
        JSONObject root = ok(a);
        JSONObject common = new JSONObject();
        common.put("ab", 0);
        common.put("c", a.antiAddiction);
        common.put("h", s.askActivation && !a.activated ? 1 : 0);
        common.put("s", s.protocolConfirm ? 1 : 0);
        common.put("g", new JSONObject().put("a", s.realNameType).put("b", 0).put("c", 0).put("d", "").toString());
        common.put("aa", s.realNameUrl);
        if (a.idNumber.length() > 0) {
            common.put("z", new JSONObject().put("a", 30).put("d", a.idNumber).put("e", 0).toString());
        }
        CenterHandlers.loginCommon(store, common);
        root.put("UserLoginCommon", common);
        return root;
    }

    /** Body DevBase → GenerateAccountResp{a}: a free account name, reserved for the register. */
    static JSONObject generatedAccount(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        String name = store.accounts.newName("abc");
        store.accounts.generated.add(name);
        JSONObject root = StubServer.result(0, "");
        root.put("GenerateAccountResp", new JSONObject().put("a", name));
        return root;
    }

    /** Body UserLogin{a user/phone/openid, b password, c type, d code} → UserLoginResp + Session + UserLoginCommon. */
    static JSONObject userLogin(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        JSONObject login = req.block("UserLogin");
        if (login == null) {
            return StubServer.result(1, "missing UserLogin");
        }
        Accounts s = store.accounts;
        String user = login.optString("a", "");
        String pwd = login.optString("b", "");
        int type = login.optInt("c", 0);
        Account a;
        if (type == TYPE_ACCOUNT || type == TYPE_QRCODE) {
            a = s.byName.get(user);
            if (a == null) {
                return StubServer.result(10, "账号不存在");
            }
            if (!a.password.equals(pwd)) {
                return StubServer.result(11, "密码错误");
            }
        } else if (type == TYPE_PHONE) {
            if (!s.takeCode(user, CODE_LOGIN, login.optString("d", ""))) {
                return StubServer.result(12, "验证码错误");
            }
            a = s.byPhone(user);
            if (a == null) {
                a = s.add(user, "");
                a.phone = user;
            }
        } else if (type == TYPE_WEIXIN || type == TYPE_QQ) {
            if (user.length() == 0 || (type == TYPE_WEIXIN && !s.weixinIssued.contains(user))) {
                return StubServer.result(13, "unknown openid");
            }
            a = s.byThirdId(type + ":" + user);
            if (a == null) {
                a = s.add((type == TYPE_WEIXIN ? "wx" : "qq") + s.newCode(), "");
                a.thirdId = type + ":" + user;
            }
        } else {
            return StubServer.result(14, "unknown login type " + type);
        }
        JSONObject root = loggedIn(a, store);
        root.put("UserLoginResp", new JSONObject().put("a", a.token).put("b", System.currentTimeMillis())
                .put("c", "sign-" + a.id).put("e", ""));
        return root;
    }

    /** Body ProtocolIdentifyReq, UserReg{a name/phone, b password, c generated name, d code, e 1 common / 2 phone}. */
    static JSONObject userRegister(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        JSONObject reg = req.block("UserReg");
        if (reg == null || req.block("ProtocolIdentifyReq") == null) {
            return StubServer.result(1, "missing UserReg or ProtocolIdentifyReq");
        }
        Accounts s = store.accounts;
        String name = reg.optString("a", "");
        String pwd = reg.optString("b", "");
        if (name.length() == 0 || pwd.length() == 0) {
            return StubServer.result(20, "账号或密码为空");
        }
        if (s.byName.containsKey(name)) {
            return StubServer.result(21, "账号已存在");
        }
        String phone = "";
        if (reg.optInt("e", 1) == 2) {
            if (s.byPhone(name) != null) {
                return StubServer.result(22, "手机号已注册");
            }
            if (!s.takeCode(name, CODE_REGISTER, reg.optString("d", ""))) {
                return StubServer.result(12, "验证码错误");
            }
            phone = name;
        }
        s.generated.remove(name);
        Account a = s.add(name, pwd);
        a.phone = phone;
        s.protocolFlags.put(a.name, req.block("ProtocolIdentifyReq").optInt("a", 0));
        JSONObject root = loggedIn(a, store);
        root.put("UserRegResp", new JSONObject().put("a", a.token).put("b", System.currentTimeMillis())
                .put("c", "sign-" + a.id));
        return root;
    }

    /** Body ProtocolIdentifyReq → a new guest account: OneKeyGameResp{a name, b password, c id, d time, e sign}. */
    static JSONObject oneKeyGame(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        if (req.block("ProtocolIdentifyReq") == null) {
            return StubServer.result(1, "missing ProtocolIdentifyReq");
        }
        Accounts s = store.accounts;
        Account a = s.add(s.newName("yk"), "p" + s.newCode());
        s.protocolFlags.put(a.name, req.block("ProtocolIdentifyReq").optInt("a", 0));
        JSONObject root = loggedIn(a, store);
        root.put("OneKeyGameResp", new JSONObject().put("a", a.name).put("b", a.password)
                .put("c", String.valueOf(a.id)).put("d", System.currentTimeMillis()).put("e", "sign-" + a.id));
        return root;
    }

    /** Body VerifyCode{a account, b phone, c type}: "sends" a code to the phone and keeps it. */
    static JSONObject verifyCode(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        JSONObject vc = req.block("VerifyCode");
        if (vc == null) {
            return StubServer.result(1, "missing VerifyCode");
        }
        Accounts s = store.accounts;
        String phone = vc.optString("b", "");
        int type = vc.optInt("c", 0);
        if (!phone.matches("1\\d{10}")) {
            return StubServer.result(30, "手机号格式不正确");
        }
        if (type == CODE_REGISTER && s.byPhone(phone) != null) {
            return StubServer.result(22, "手机号已注册");
        }
        if (type == CODE_FIND_PASSWORD && s.byPhone(phone) == null) {
            return StubServer.result(31, "该手机号未绑定账号");
        }
        s.codesSent.put(phone + "/" + type, s.newCode());
        return StubServer.result(0, "");
    }

    /** Body UpdatePwd{a account/phone, b old password, c new password, d code, e 1 common / 2 by phone code}. */
    static JSONObject modifyPassword(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        JSONObject up = req.block("UpdatePwd");
        if (up == null) {
            return StubServer.result(1, "missing UpdatePwd");
        }
        Accounts s = store.accounts;
        String user = up.optString("a", "");
        String newPwd = up.optString("c", "");
        if (newPwd.length() == 0) {
            return StubServer.result(40, "新密码为空");
        }
        Account a;
        if (up.optInt("e", 1) == 2) {
            a = s.byPhone(user);
            if (a == null) {
                return StubServer.result(31, "该手机号未绑定账号");
            }
            if (!s.takeCode(user, CODE_FIND_PASSWORD, up.optString("d", ""))) {
                return StubServer.result(12, "验证码错误");
            }
        } else {
            a = s.byName.get(user);
            if (a == null) {
                return StubServer.result(10, "账号不存在");
            }
            if (!a.password.equals(up.optString("b", ""))) {
                return StubServer.result(41, "原密码错误");
            }
        }
        a.password = newPwd;
        return ok(a);
    }

    /** Body Session: the logged-in user is counted as a valid user. */
    static JSONObject validUser(StubRequest req, StubStore store) throws JSONException {
        Account a = store.accounts.byToken(req.block("Session"));
        if (a == null) {
            return StubServer.result(50, "未登录");
        }
        store.accounts.validUsers.add(a.name);
        return StubServer.result(0, "");
    }

    /** Body Session, CheckUserStatus{a account, b, c} → CheckUserStatusRsp{a account, b 0, c 1 when real-named}. */
    static JSONObject checkUserStatus(StubRequest req, StubStore store) throws JSONException {
        JSONObject check = req.block("CheckUserStatus");
        Account a = store.accounts.byToken(req.block("Session"));
        if (check == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        JSONObject root = StubServer.result(0, "");
        root.put("CheckUserStatusRsp", new JSONObject().put("a", a.name).put("b", 0)
                .put("c", a.idNumber.length() > 0 ? 1 : 0));
        return root;
    }

    /** Body Session, UserRealNameDetail{a name, b id number, c, d}: records the real name. */
    static JSONObject realName(StubRequest req, StubStore store) throws JSONException {
        JSONObject detail = req.block("UserRealNameDetail");
        Account a = store.accounts.byToken(req.block("Session"));
        if (detail == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        if (!detail.optString("b", "").matches("\\d{17}[\\dX]")) {
            return StubServer.result(60, "身份证号不正确");
        }
        a.realName = detail.optString("a", "");
        a.idNumber = detail.optString("b", "");
        JSONObject root = StubServer.result(0, "");
        root.put("UserRealNameDetailResp", new JSONObject().put("a", a.antiAddiction).put("b", true)
                .put("c", new JSONObject().put("a", 30).put("d", a.idNumber).put("e", 0)));
        return root;
    }

    /** Pay host; body Session, Pay{a..i}: the game's role of the logged-in user. */
    static JSONObject recordUserRole(StubRequest req, StubStore store) throws JSONException {
        JSONObject pay = req.block("Pay");
        Account a = store.accounts.byToken(req.block("Session"));
        if (pay == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        store.accounts.roles.add(new JSONObject(pay.toString()).put("user", a.name));
        return StubServer.result(0, "");
    }

    /** The register button was pressed (counted). */
    static JSONObject registerClick(StubRequest req, StubStore store) throws JSONException {
        JSONObject bad = checkGame(req, store);
        if (bad != null) {
            return bad;
        }
        store.accounts.registerClicks++;
        return StubServer.result(0, "");
    }

    /** Body Session, Activate{a code}: an unused code activates the logged-in account. */
    static JSONObject activate(StubRequest req, StubStore store) throws JSONException {
        JSONObject act = req.block("Activate");
        Account a = store.accounts.byToken(req.block("Session"));
        if (act == null || a == null) {
            return StubServer.result(50, "未登录");
        }
        if (!store.accounts.activationCodes.remove(act.optString("a", ""))) {
            return StubServer.result(70, "激活码无效");
        }
        a.activated = true;
        return StubServer.result(0, "");
    }

    /** WeChat's OAuth2 access_token?appid&secret&code&grant_type, answered from the codes the WeChat app gave. */
    static void weixinToken(HttpExchange exchange, StubStore store) throws IOException {
        Map<String, String> q = StubServer.parseQuery(exchange.getRequestURI().getRawQuery());
        Accounts s = store.accounts;
        JSONObject reply = new JSONObject();
        try {
            String openid = s.weixinCodes.remove(q.getOrDefault("code", ""));
            // A wrong appid also gets 40125 here, while WeChat answers an invalid appid with
            // 40013.
            if (!s.weixinAppId.equals(q.get("appid")) || !s.weixinSecret.equals(q.get("secret"))) {
                reply.put("errcode", 40125).put("errmsg", "invalid appsecret");
            } else if (!"authorization_code".equals(q.get("grant_type")) || openid == null) {
                reply.put("errcode", 40029).put("errmsg", "invalid code");
            } else {
                s.weixinIssued.add(openid);
                s.weixinIssued.add("u-" + openid);
                // A unionid is always returned here, while WeChat returns one only when the app is
                // bound to an Open Platform account.
                reply.put("access_token", "at-" + openid).put("expires_in", 7200).put("refresh_token", "rt-" + openid)
                        .put("openid", openid).put("scope", "snsapi_userinfo").put("unionid", "u-" + openid);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
