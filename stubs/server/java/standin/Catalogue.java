package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's web service (utils/WebServiceUtils) and the pages it links: a small
 * catalogue of its own (news, H5 games, apps with screenshots, a forum thread, the ranking page
 * with replays of the shipped games) and what it derives from the lobby (hot words and
 * recommended games naming the shipped games, game introductions), and the app's own pages of a
 * player's records, feedback and anti-addiction, from the request. "web_base", "web_app",
 * "web_game_detail" and "web_forum_thread" answer in the shapes of webservice/*; an error is
 * {"state":0,"info":...} as the other APIs give it.
 */
public class Catalogue {
    private static final String FILES = "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/";
    private static final String BBS = "http://" + StandInServer.HOST + ":" + StandInServer.BBS_PORT;
    private static final String RANKING = "http://" + StandInServer.HOST + ":" + StandInServer.RANKING_PORT;
    /** Where the ranking pages link replays: the download vendor's host, as ui/WebActivity expects them. */
    private static final String REPLAYS = FILES + "/ranking_tvgs/video/";

    /** News: title, text. */
    static final String[][] NEWS = {
            {"平台开放测试", "示例游戏可以单机玩，也可以在游戏区里联机对战。"},
            {"高手录像上线", "排行榜页面可以下载各个游戏的对战录像来观看。"},
    };
    /** H5 games: title, what their page says. */
    static final String[][] H5S = {{"示例消除", "点击相同颜色的方块把它们消除。"}, {"示例跑酷", "点击屏幕跳过障碍。"}};
    /** Apps (aid is the position + 1): name, package, description, size, downloads, score. */
    static final Object[][] APPS = {
            {"示例助手", "com.example.standin.helper", "查看战绩、好友和比赛的助手。", "2M", "320", 4.5},
            {"示例手柄", "com.example.standin.pad", "把手机当作游戏手柄。", "1M", "85", 4.0},
    };
    /** Forum threads (tid is the position + 1): subject, then the posts as "author|message". */
    static final String[][] THREADS = {
            {"新手指南", "管理员|下载游戏后，在启动器里选择单机模式或联机模式。", "玩家甲|联机要先选游戏区吗？",
                    "管理员|是的，选好区以后创建房间或者快速加入。"},
    };
    private static final int POSTS_PER_PAGE = 10;

    private final World world;
    /** tid → times its first page was asked for. */
    private final Map<String, Integer> views = new HashMap<>();

    Catalogue(World world) {
        this.world = world;
    }

    /** The web service's answers and the catalogue's pages; null for any other path. */
    synchronized StandInServer.Reply handle(String path, String query) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/Api/web_")) {
            JSONObject q;
            try {
                q = name.equals("web_base") ? new JSONObject() : new JSONObject(JsonApi.param(query, "request"));
            } catch (JSONException e) {
                return json(fail("参数错误"));
            }
            return json(answer(name, q));
        }
        if (path.matches("/web/news/\\d+\\.html") && index(name, NEWS.length) >= 0)
            return page(NEWS[index(name, NEWS.length)][0], "<p>" + NEWS[index(name, NEWS.length)][1] + "</p>");
        if (path.matches("/web/h5/\\d+\\.html") && index(name, H5S.length) >= 0)
            return page(H5S[index(name, H5S.length)][0], "<p>" + H5S[index(name, H5S.length)][1] + "</p>");
        if (path.equals("/forum.php"))
            return threadPage(JsonApi.param(query, "tid"), query);
        if (path.startsWith("/Mobile") || path.startsWith("/Match"))
            return rankingPage();
        // The pages of RennerelUrls' record_url + a player's id, gbphone_url and true_name_bind_url.
        if (path.matches("/index.php/list/\\d+"))
            return recordPage((int) parseLong(name));
        if (path.equals("/") && !JsonApi.param(query, "nickname").isEmpty())
            return page("意见反馈", "<p>" + JsonApi.param(query, "nickname") + "，欢迎写下你对平台和游戏的意见。</p>");
        if (path.equals("/index.php/members/user_fcm"))
            return page("防沉迷", "<p>" + GameHttp.FCM_REFUSAL + "</p><p>按实名认证的身份证，未满18周岁的账号不能登录。</p>");
        return null;
    }

    /** A player's records: what the stand-in keeps of the player of that id. */
    private StandInServer.Reply recordPage(int uid) {
        synchronized (world) {
            World.Account a = world.byUid.get(uid);
            if (a == null)
                return StandInServer.Reply.notFound();
            return page(a.nickname + "的战绩", "<p>等级：" + a.level + "</p><p>经验：" + a.exp + "</p><p>豪气：" + a.haoqi
                    + "</p><p>人气：" + a.heat + "</p><p>逃跑：" + a.escapes + "次</p>");
        }
    }

    private JSONObject answer(String name, JSONObject q) throws JSONException {
        switch (name) {
            case "web_base":
                return base();
            case "web_app": {
                int aid = q.optInt("aid");
                return aid >= 1 && aid <= APPS.length ? app(aid) : fail("找不到应用");
            }
            case "web_game_detail":
                for (Lobby.Game g : world.lobby().games.values())
                    if (g.a.get("name").equals(q.optString("name")))
                        return gameDetail(g);
                return fail("没有这个游戏");
            case "web_forum_thread": {
                int t = index(q.optString("tid"), THREADS.length), page = Math.max(1, q.optInt("page", 1));
                if (t < 0)
                    return fail("没有这个帖子");
                if (page == 1)
                    views.merge(q.optString("tid"), 1, Integer::sum);
                JSONArray posts = new JSONArray();
                for (int i = 1 + (page - 1) * POSTS_PER_PAGE; i < THREADS[t].length && i <= page * POSTS_PER_PAGE; i++)
                    posts.put(new JSONObject().put("author", post(t, i)[0]).put("message", post(t, i)[1]).put("time", String.format("2024-01-%02d 12:00", i)));
                return new JSONObject().put("posts", posts);
            }
        }
        return fail("参数错误");
    }

    private JSONObject base() throws JSONException {
        JSONArray games = new JSONArray(), hot = new JSONArray(), news = new JSONArray(), h5s = new JSONArray(), apps = new JSONArray();
        for (Lobby.Game g : world.lobby().games.values()) {
            games.put(g.a.get("name"));
            hot.put(g.a.getOrDefault("title", g.a.get("name")));
        }
        for (int i = 0; i < NEWS.length; i++)
            news.put(item(NEWS[i][0], FILES + "web/news/" + (i + 1) + ".html", "news" + (i + 1)).put("desc", NEWS[i][1]).put("is_forum", false));
        for (int t = 0; t < THREADS.length; t++)
            news.put(item(THREADS[t][0], BBS + "/forum.php?mod=viewthread&tid=" + (t + 1), "thread" + (t + 1)).put("desc", post(t, 1)[1])
                    .put("is_forum", true).put("views", views.getOrDefault(String.valueOf(t + 1), 0)).put("replies", THREADS[t].length - 2));
        JSONObject ranking = item("高手录像", RANKING + "/Mobile/video", "ranking").put("desc", "示例游戏各个版本的对战录像").put("is_forum", false);
        news.put(ranking);
        for (int i = 0; i < H5S.length; i++)
            h5s.put(item(H5S[i][0], FILES + "web/h5/" + (i + 1) + ".html", "h5_" + (i + 1)));
        for (int aid = 1; aid <= APPS.length; aid++)
            apps.put(app(aid));
        return new JSONObject()
                .put("platform_config", new JSONArray(List.of("news", "arc", "phone", "h5", "new", "md", "fc")))
                .put("hot_search", hot).put("game_recommond", games)
                .put("carousel", new JSONArray().put(item(NEWS[0][0], FILES + "web/news/1.html", "news1")).put(item("高手录像", RANKING + "/Mobile/video", "ranking")))
                .put("platform_apps", apps).put("recommond_apps", apps).put("platform_h5s", h5s).put("platform_news", news)
                .put("platform_ads", new JSONObject().put("arc", item("", RANKING + "/Mobile/video", "ranking")))
                // The ad switch (webservice/AdSwitchConfig): the splash is on, from the TX source.
                .put("ad_list", new JSONObject().put("splash", new JSONObject().put("source", 2).put("code", "standin-splash")
                        .put("limit", new JSONArray().put(5).put(10))));
    }

    /** The fields that carousel pictures, H5 games and news share. */
    private static JSONObject item(String title, String uri, String pic) throws JSONException {
        return new JSONObject().put("title", title).put("uri", uri).put("pic", FILES + "web/pic/" + pic + ".png");
    }

    private static JSONObject app(int aid) throws JSONException {
        Object[] a = APPS[aid - 1];
        JSONArray pics = new JSONArray();
        for (int i = 1; i <= 3; i++)
            pics.put(FILES + "web/pic/app" + aid + "_" + i + ".png");
        return new JSONObject().put("aid", aid).put("name", a[0]).put("pack", a[1]).put("pic", FILES + "web/pic/app" + aid + ".png")
                .put("pics", pics).put("download", FILES + "web/apps/" + a[1] + ".apk").put("download_times", a[4])
                .put("size", a[3]).put("score", a[5]).put("desc", "<p>" + a[2] + "</p>");
    }

    /** A game's introduction, from its versions in the lobby and the size of its ROM file. */
    private JSONObject gameDetail(Lobby.Game g) throws JSONException {
        StringBuilder versions = new StringBuilder();
        for (Lobby.Zone z : g.zones)
            for (Map<String, String> v : z.versions)
                if (versions.indexOf(v.get("title")) < 0)
                    versions.append(versions.length() == 0 ? "" : "、").append(v.get("title"));
        byte[] rom;
        try {
            rom = Files.make("/roms/" + g.a.get("rom1") + ".zip");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JSONArray cover = new JSONArray();
        for (int i = 1; i <= 3; i++)
            cover.put(g.a.get("name") + "_" + i + ".png");
        return new JSONObject().put("host", FILES + "web/pic/").put("cover", cover).put("en_name", g.a.get("name"))
                .put("intro", g.a.getOrDefault("title", "") + "：本机的示例游戏。<br>版本：" + versions + "。")
                .put("rom_size", (rom.length + 1023) / 1024 + "K").put("language", "中文").put("sharer", "stand-in");
    }

    /** The thread's page; a logged-in reader (WebActivity adds userid, sign and token) is greeted. */
    private StandInServer.Reply threadPage(String tid, String query) {
        int t = index(tid, THREADS.length);
        if (t < 0)
            return StandInServer.Reply.notFound();
        views.merge(tid, 1, Integer::sum);
        World.Account reader;
        synchronized (world) {
            reader = world.session(parseLong(JsonApi.param(query, "userid")), JsonApi.param(query, "sign") + JsonApi.param(query, "token"));
        }
        StringBuilder body = new StringBuilder(reader == null ? "" : "<p>你好，" + reader.nickname + "</p>");
        for (int i = 1; i < THREADS[t].length; i++)
            body.append("<p><b>").append(post(t, i)[0]).append("</b>：").append(post(t, i)[1]).append("</p>");
        return page(THREADS[t][0], body.toString());
    }

    /** Ranking page: one replay of each version and difficulty of the shipped games. */
    private StandInServer.Reply rankingPage() {
        StringBuilder body = new StringBuilder();
        for (Lobby.Game g : world.lobby().games.values())
            for (Lobby.Zone z : g.zones)
                for (int i = 0; i < z.versions.size(); i++)
                    for (Map<String, String> d : z.difficults.get(i)) {
                        String file = z.versions.get(i).get("name") + "_" + d.get("name") + ".rep";
                        if (body.indexOf(file) < 0)
                            body.append("<p><a href=\"").append(REPLAYS).append(file).append("\">").append(g.a.get("title")).append(' ')
                                    .append(z.versions.get(i).get("title")).append(' ').append(d.get("title")).append("</a></p>");
                    }
        return page("高手录像", body.toString());
    }

    private String[] post(int thread, int i) {
        return THREADS[thread][i].split("\\|", 2);
    }

    /** The item of a 1-based number ("2" or "2.html"), or -1. */
    private static int index(String number, int count) {
        int n = (int) parseLong(number.replace(".html", ""));
        return n >= 1 && n <= count ? n - 1 : -1;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StandInServer.Reply page(String title, String body) {
        return StandInServer.Reply.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static JSONObject fail(String info) throws JSONException {
        return new JSONObject().put("state", 0).put("info", info);
    }

    private static StandInServer.Reply json(JSONObject o) {
        return StandInServer.Reply.text("application/json", o.toString());
    }
}
