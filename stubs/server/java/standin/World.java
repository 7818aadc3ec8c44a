package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The stand-in server's state, kept in memory and changed only by the requests it gets. */
public class World {
    /** One account: what registration, login, the mall, orders and play change. */
    public static class Account {
        public int uid;
        public String account, password, nickname, trueName, idcard, mobile;
        public String token = "";
        public int ticket, youbi, exp, level = 1, gender;
        public int vipLevel, vipExpire;
        public int avatarId, bgId, titleId;
        public int haoqi, heat;
        /** prop id → count; good class → owned ids; "class:id" → end (s) of an owned good that expires. */
        public final Map<Integer, Integer> props = new TreeMap<>();
        public final Map<String, List<Integer>> owned = new TreeMap<>();
        public final Map<String, Integer> expire = new TreeMap<>();
        /** "class:id" of the free goods that it has got. */
        public final java.util.Set<String> claimed = new java.util.TreeSet<>();
        /** Rooms left while their game was under way, until a paid item clears them. */
        public int escapes;
        /** Where the player is: zone and room (0 = none), slot in the room. */
        public int consoleId, gameId, zoneId, roomId, slot = -1, udpPort;
        public int udpIp;
        /** Until when (ms) a mute card used on the player keeps its chat refused. */
        public long mutedUntil;

        public int trueNameStatus() {
            return trueName.isEmpty() || idcard.isEmpty() ? 0 : 1;
        }
    }

    /** A real name with an adult's ID card, bound to the accounts that runs and tests create to log in. */
    public static final String ADULT_NAME = "张三", ADULT_IDCARD = "11010519491231002X";

    private final SecureRandom random = new SecureRandom();
    private Lobby lobby;

    /** The lobby, read once from the game list the app ships (standin.assets, else src/main/assets). */
    public synchronized Lobby lobby() {
        if (lobby == null) {
            try {
                lobby = Lobby.load(new java.io.File(System.getProperty("standin.assets", "src/main/assets"), "gameconfig/root.xml"));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in: cannot read the shipped game list", e);
            }
        }
        return lobby;
    }
    private int nextUid = 10001;
    public final Map<String, Account> byName = new LinkedHashMap<>();
    public final Map<Integer, Account> byUid = new LinkedHashMap<>();
    /** The chat reports (message 583) and the clients' log lines (1191) taken, in order. */
    public final List<String> reports = new ArrayList<>(), logs = new ArrayList<>();

    /** The password as the app's login screens send it: the lower-case hex MD5 of what the user typed. */
    public static String loginPassword(String plain) {
        try {
            return Files.md5(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** password: as the login request carries it (see loginPassword). */
    public synchronized Account register(String account, String password, String nickname, String trueName, String idcard, String mobile) {
        Account a = new Account();
        a.uid = nextUid++;
        a.account = account;
        a.password = password;
        a.nickname = nickname;
        a.trueName = trueName;
        a.idcard = idcard;
        a.mobile = mobile;
        // Every account has the default avatar, background and title, and uses them.
        for (String cls : new String[]{"dress", "bg", "title"})
            a.owned.put(cls, new ArrayList<>(List.of(1)));
        a.avatarId = a.bgId = a.titleId = 1;
        byName.put(account, a);
        byUid.put(a.uid, a);
        return a;
    }

    public synchronized Account byNickname(String nickname) {
        for (Account a : byName.values())
            if (a.nickname.equals(nickname))
                return a;
        return null;
    }

    public synchronized Account byMobile(String mobile) {
        for (Account a : byName.values())
            if (!mobile.isEmpty() && a.mobile.equals(mobile))
                return a;
        return null;
    }

    /** The account a request's uid and token name, or null when they don't match a login. */
    public synchronized Account session(long uid, String token) {
        Account a = byUid.get((int) uid);
        return a != null && !a.token.isEmpty() && a.token.equals(token) ? a : null;
    }

    /** 32 hex digits: ui/WebActivity cuts the game token at 0-16 and 16-32. */
    public synchronized String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    public synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }
}
