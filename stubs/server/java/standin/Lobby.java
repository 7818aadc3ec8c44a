/*
 * Builds an in-memory game list from root.xml and serves it as JSON config strings. load strips
 * XML comments, then scans start tags in document order: each server tag attaches to the latest
 * game, each version to the latest server, and each difficult to the latest version's list, so
 * versions and difficults stay index-aligned. A zone's server id is gameId * 100 + zoneId, which
 * zoneByServerId splits back; for example, game 12 zone 3 gives 1203. zoneCfg and romMd5 put in
 * MD5s computed by Files.md5 over Files.make for the matching /stb2/ and /roms/ paths. knowsFile
 * matches a file's base name against game, version, ROM and save names.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lobby the stand-in serves: the games, zones, versions and difficulties of the game list the
 * app ships (assets/gameconfig/root.xml), turned into the JSON config strings the app reads. The
 * MD5s it gives are those of the files {@link Files} makes, so downloads check out.
 */
public class Lobby {
    public static class Game {
        public int id, consoleId;
        public Map<String, String> a = new LinkedHashMap<>();
        public final List<Zone> zones = new ArrayList<>();
    }

    public static class Zone {
        public int gameId, zoneId;
        public Map<String, String> a = new LinkedHashMap<>();
        public final List<Map<String, String>> versions = new ArrayList<>();
        public final List<List<Map<String, String>>> difficults = new ArrayList<>();

        /** The zone server id that the app puts in /zone/<id>/. */
        public int serverId() {
            return gameId * 100 + zoneId;
        }

        public int slots() {
            return Math.max(1, Math.min(4, Integer.parseInt(a.getOrDefault("slot", "2"))));
        }
    }

    public final Map<Integer, Game> games = new LinkedHashMap<>();
    public int consoleId = 1;

    /**
     * Reads the start tags of root.xml (machine, game, server, version, difficult) with their
     * attributes. A plain scan: the JVM's XML parser is shadowed by Android's on this class path.
     */
    public static Lobby load(File rootXml) throws Exception {
        Lobby lobby = new Lobby();
        String xml = new String(java.nio.file.Files.readAllBytes(rootXml.toPath()), java.nio.charset.StandardCharsets.UTF_8)
                .replaceAll("(?s)<!--.*?-->", "");
        Matcher tag = Pattern.compile("<(\\w+)([^>]*)>").matcher(xml);
        Game game = null;
        Zone zone = null;
        while (tag.find()) {
            Map<String, String> m = new LinkedHashMap<>();
            Matcher at = Pattern.compile("([\\w.-]+)\\s*=\\s*\"([^\"]*)\"").matcher(tag.group(2));
            while (at.find())
                m.put(at.group(1), at.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
            switch (tag.group(1)) {
                case "machine":
                    lobby.consoleId = Integer.parseInt(m.getOrDefault("id", "1"));
                    break;
                case "game":
                    game = new Game();
                    game.id = Integer.parseInt(m.get("gameid"));
                    game.consoleId = lobby.consoleId;
                    game.a = m;
                    if (!"0".equals(m.getOrDefault("visible", "1")))
                        lobby.games.put(game.id, game);
                    break;
                case "server":
                    zone = new Zone();
                    zone.gameId = game.id;
                    zone.zoneId = Integer.parseInt(m.get("id"));
                    zone.a = m;
                    game.zones.add(zone);
                    break;
                case "version":
                    zone.versions.add(m);
                    zone.difficults.add(new ArrayList<>());
                    break;
                case "difficult":
                    zone.difficults.get(zone.difficults.size() - 1).add(m);
                    break;
            }
        }
        return lobby;
    }

    public Zone zone(int gameId, int zoneId) {
        Game g = games.get(gameId);
        if (g != null)
            for (Zone z : g.zones)
                if (z.zoneId == zoneId)
                    return z;
        return null;
    }

    public Zone zoneByServerId(int serverId) {
        return zone(serverId / 100, serverId % 100);
    }

    /** Whether a ROM, save or cheat file of this name belongs to a game of the lobby. */
    public boolean knowsFile(String kind, String base) {
        for (Game g : games.values())
            if ((kind.equals("ini") || kind.equals("ips")) && base.equals(g.a.get("name")))
                return true;
        for (Game g : games.values())
            for (Zone z : g.zones)
                for (int i = 0; i < z.versions.size(); i++) {
                    Map<String, String> v = z.versions.get(i);
                    switch (kind) {
                        case "rom":
                            if (base.equals(v.get("rom1")) || base.equals(v.get("rom2")))
                                return true;
                            break;
                        case "ini":
                        case "ips":
                            if (base.equals(v.get("name")))
                                return true;
                            break;
                        case "save":
                            for (Map<String, String> d : z.difficults.get(i))
                                if (base.equals(v.get("name") + "_" + d.get("name")) || base.endsWith("_" + v.get("name")) || base.startsWith(v.get("name") + "_"))
                                    return true;
                            break;
                    }
                }
        return false;
    }

    public String gameCfg(Game g) throws JSONException {
        return new JSONObject().put("MobileHide", 0).put("Name", g.a.get("name")).put("Title", g.a.getOrDefault("title", ""))
                .put("Desc", g.a.getOrDefault("title", "")).put("Id", g.id).put("GameType", num(g.a.get("type")))
                .put("BIOS", num(g.a.get("BIOS"))).put("Coins", num(g.a.get("coins")))
                .put("Rom1", g.a.getOrDefault("rom1", "")).put("Rom2", g.a.getOrDefault("rom2", "")).toString();
    }

    public String zoneCfg(Zone z) throws Exception {
        JSONArray versions = new JSONArray();
        for (int i = 0; i < z.versions.size(); i++) {
            Map<String, String> v = z.versions.get(i);
            JSONArray diffs = new JSONArray();
            for (Map<String, String> d : z.difficults.get(i)) {
                String save = v.get("name") + "_" + d.get("name");
                diffs.put(new JSONObject().put("title", d.getOrDefault("title", "")).put("name", d.get("name"))
                        .put("md5", Files.md5(Files.make("/stb2/" + save + ".fs"))).put("id", num(d.get("id"))));
            }
            versions.put(new JSONObject().put("Id", num(v.get("id"))).put("Name", v.get("name")).put("Title", v.getOrDefault("title", ""))
                    .put("Rom1", v.getOrDefault("rom1", "")).put("Rom2", v.getOrDefault("rom2", ""))
                    .put("Rom1Md5", romMd5(v.get("rom1"))).put("Rom2Md5", romMd5(v.get("rom2")))
                    .put("Provider", v.getOrDefault("provider", "")).put("CpuCore", num(v.get("cpucore")))
                    .put("Bios", num(games.get(z.gameId).a.get("BIOS"))).put("MobileHide", 0).put("Buttons", num(v.get("buttons")))
                    .put("DifficultList", diffs)
                    .put("Extra", new JSONObject().put("CpuSpeed", 100).put("UseDefaultRefreshRate", 1).put("ResetEnable", 1)
                            .put("DiagEnable", 0).put("SkipReadFirstSnapShot", 0).put("SkipRomCheckCrc", 0)));
        }
        return new JSONObject().put("Name", z.a.getOrDefault("name", "")).put("Id", z.zoneId).put("P2p", num(z.a.get("p2p")))
                .put("Limit", num(z.a.get("limit"))).put("MaxRoomNum", num(z.a.get("roomNum"))).put("Slot", z.slots())
                .put("ServerType", num(z.a.get("serverType"))).put("MobileHide", 0).put("VersionList", versions).toString();
    }

    private static String romMd5(String rom) throws Exception {
        return rom == null || rom.isEmpty() || rom.equals("0") ? "" : Files.md5(Files.make("/roms/" + rom + ".zip"));
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
