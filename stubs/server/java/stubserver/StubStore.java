/*
 * Part of the stand-in for the SDK vendor's login and pay servers (see StubServer): the state the
 * server keeps. Games are registered by package name with the settings the server hands out
 * (texts, notice, protocol URLs); devices are recorded as they call in and as they confirm the
 * protocol. Later request types add their own state here.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubStore {

    /** A registered game and the settings the server answers GAME_LOGIN / protocol requests with. */
    public static class Game {
        public String appName = "";
        public String appVersion = "";
        public String appCode = "";
        public String appIconUrl = "";
        public String appTitle = "";
        public String noticeUrl = "";
        public String noticeIconUrl = "";
        public String noticeTitle = "";
        public String noticeContent = "";
        public String privacyUrl = "";
        public String agreementUrl = "";
        public String registerSwitch = "1";
        public String autoLogin = "0";
        public String loginVersion = "2";
        /** GAME_LOGIN "w": flag bits (0x4 yaya, 0x8 deal pay, 0x10 the screen recorder's menu item). */
        public int flags = 0;
        /** GAME_LOGIN "aq" a, b: the advert's image and link, shown before the single-game login and at its quit. */
        public String advertImage = "";
        public String advertLink = "";
        /** AD_SPLASH_PIC (71) reports, "shown/clicked" ("1" or "-1" each). */
        public final List<String> advertReports = new CopyOnWriteArrayList<>();
        /** The pay methods, coupons and charge real-name setting the pay list (51) answers with. */
        public final PayHandlers.PaySettings pay = new PayHandlers.PaySettings();
    }

    private final Map<String, Game> games = new ConcurrentHashMap<>();

    /** Request types in the order they arrived. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    /** Device key → ticket of its last GAME_LOGIN. */
    public final Map<String, String> seenDevices = new ConcurrentHashMap<>();
    /** Device key → the flag it sent with PROTOCOLIDENTIFY_ACTION. */
    public final Map<String, Integer> identifiedDevices = new ConcurrentHashMap<>();

    /** Pay orders made by GET_CHARGE (52) and the results reported for them (53). */
    public final PayHandlers.Billing billing = new PayHandlers.Billing();

    /** What the adapters' servers hold (LY orders, Tianhong orders, device reports). */
    public final AdapterHandlers.AdapterState adapters = new AdapterHandlers.AdapterState();

    /** The screen recorder vendor's services (RecorderHandlers). */
    public final RecorderHandlers.Recorder recorder = new RecorderHandlers.Recorder();

    /** Accounts, codes sent and login settings of the login request types (LoginHandlers). */
    public final LoginHandlers.Accounts accounts = new LoginHandlers.Accounts();

    /** Account-centre, menu, share and pay-history settings and state (CenterHandlers). */
    public final CenterHandlers.Center center = new CenterHandlers.Center();

    /** Registers the game (or returns the registered one) so its settings can be set. */
    public Game game(String packageName) {
        return games.computeIfAbsent(packageName, k -> new Game());
    }

    /** The registered game for a package name, with or without its dots; null when unknown. */
    public Game findGame(String packageName) {
        Game game = games.get(packageName);
        if (game == null) {
            for (Map.Entry<String, Game> e : games.entrySet()) {
                if (e.getKey().replace(".", "").equals(packageName)) {
                    return e.getValue();
                }
            }
        }
        return game;
    }
}
