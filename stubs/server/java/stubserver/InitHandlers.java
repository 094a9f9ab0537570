/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): the request
 * types of SDK start-up: GAME_LOGIN (1), AD_SPLASH_PIC (71), QEQUEST_PRPTACOL_ACTION (81),
 * PROTOCOLIDENTIFY_ACTION (82).
 * Block and key names follow the SDK's LoginRequestBuilder / ApiClient and its response parsers
 * (GameLoginResponse, ProtocolResponse).
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandlers {

    public static final int GAME_LOGIN = 1;
    public static final int AD_SPLASH_PIC = 71;
    public static final int QEQUEST_PRPTACOL_ACTION = 81;
    public static final int PROTOCOLIDENTIFY_ACTION = 82;

    static void register(StubServer server) {
        server.on(GAME_LOGIN, InitHandlers::gameLogin);
        server.on(AD_SPLASH_PIC, InitHandlers::advertReport);
        server.on(QEQUEST_PRPTACOL_ACTION, InitHandlers::requestProtocol);
        server.on(PROTOCOLIDENTIFY_ACTION, InitHandlers::protocolIdentify);
    }

    /** Body DevBase, DevRun, DevExt, GameLogin{a, c} → Result + GameLoginResp of the game's settings. */
    static JSONObject gameLogin(StubRequest req, StubStore store) throws JSONException {
        if (req.block("DevBase") == null || req.block("GameLogin") == null) {
            return StubServer.result(1, "missing DevBase or GameLogin");
        }
        StubStore.Game game = store.findGame(req.packageName());
        if (game == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        store.seenDevices.put(req.deviceKey(), req.ticket());
        JSONObject resp = new JSONObject();
        resp.put("a", game.appName);
        resp.put("b", game.appVersion);
        resp.put("c", game.appCode);
        resp.put("d", game.appIconUrl);
        resp.put("f", game.appTitle);
        // the SDK keeps "g" and "ba" in the same slots as ProtocolResp's b and a
        resp.put("g", game.agreementUrl);
        resp.put("ba", game.privacyUrl);
        resp.put("bc", game.registerSwitch);
        resp.put("ai", game.noticeUrl);
        resp.put("aj", game.noticeIconUrl);
        resp.put("al", game.noticeTitle);
        resp.put("am", game.noticeContent);
        resp.put("as", game.autoLogin);
        resp.put("ax", game.loginVersion);
        LoginHandlers.gameConfig(store, resp);
        if (game.advertImage.length() > 0) {
            resp.put("aq", new JSONObject().put("a", game.advertImage).put("b", game.advertLink));
        }
        resp.put("w", game.flags);
        JSONObject root = StubServer.result(0, "");
        root.put("GameLoginResp", resp);
        return root;
    }

    /** Body DevBase, DevRun, AdSplashPic{a shown, b clicked} → Result; records the advert report. */
    static JSONObject advertReport(StubRequest req, StubStore store) throws JSONException {
        JSONObject report = req.block("AdSplashPic");
        if (req.block("DevBase") == null || report == null) {
            return StubServer.result(1, "missing DevBase or AdSplashPic");
        }
        StubStore.Game game = store.findGame(req.packageName());
        if (game == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        game.advertReports.add(report.optString("a") + "/" + report.optString("b"));
        return StubServer.result(0, "");
    }

    /** Body DevBase (slim), DevRun → Result + ProtocolResp{a privacy URL, b user-agreement URL}. */
    static JSONObject requestProtocol(StubRequest req, StubStore store) throws JSONException {
        if (req.block("DevBase") == null) {
            return StubServer.result(1, "missing DevBase");
        }
        StubStore.Game game = store.findGame(req.packageName());
        if (game == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        if (game.privacyUrl.length() == 0 && game.agreementUrl.length() == 0) {
            return StubServer.result(3, "no protocol configured");
        }
        JSONObject root = StubServer.result(0, "");
        root.put("ProtocolResp", new JSONObject().put("a", game.privacyUrl).put("b", game.agreementUrl));
        return root;
    }

    /** Body DevBase, DevRun, Session, ProtocolIdentifyReq{a} → Result; records the device's flag. */
    static JSONObject protocolIdentify(StubRequest req, StubStore store) throws JSONException {
        JSONObject identify = req.block("ProtocolIdentifyReq");
        if (req.block("DevBase") == null || identify == null || !identify.has("a")) {
            return StubServer.result(1, "missing DevBase or ProtocolIdentifyReq");
        }
        if (store.findGame(req.packageName()) == null) {
            return StubServer.result(2, "game not registered: " + req.packageName());
        }
        store.identifiedDevices.put(req.deviceKey(), identify.getInt("a"));
        return StubServer.result(0, "");
    }
}
