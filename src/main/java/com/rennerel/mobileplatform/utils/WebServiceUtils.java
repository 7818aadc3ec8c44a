package com.rennerel.mobileplatform.utils;

import android.content.Context;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.webservice.App;
import com.rennerel.mobileplatform.webservice.Carousel;
import com.rennerel.mobileplatform.webservice.ForumThread;
import com.rennerel.mobileplatform.webservice.H5;
import com.rennerel.mobileplatform.webservice.News;
import com.rennerel.mobileplatform.webservice.PlatformAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The platform's web service: JSON over HTTP GET at RennerelUrls.api_domain + "index.php/Api/"
 * + name, with the request's JSON (URL-encoded) in the parameter "request", as the app's other
 * APIs take it.
 * <p>
 * "web_base" answers the data that the screens show, one JSON object kept in the cache file
 * MobilePlatformConfig.GetWebApiFilePath(), so that the app shows the last data it got while the
 * service cannot be reached:
 * <pre>
 * {"platform_config":["news","phone","h5","md","fc", ...],  names of the platform buttons shown
 *  "hot_search":["word", ...],
 *  "carousel":[Carousel, ...],
 *  "game_recommond":["game name", ...],                      names of root.xml's games
 *  "platform_apps":[App, ...], "recommond_apps":[App, ...],
 *  "platform_h5s":[H5, ...], "platform_news":[News, ...],
 *  "platform_ads":{"platform name":PlatformAd, ...},
 *  "ad_list":{...}}                                          see webservice.AdSwitchConfig
 * </pre>
 * (each class's JSON is in its comment). Asked each time: "web_app" {"aid":1} answers an App;
 * "web_game_detail" {"name":"game name"} answers {"host":"picture address prefix",
 * "cover":["path", ...], "intro", "en_name", "rom_size", "language", "sharer"};
 * "web_forum_thread" {"tid":"1", "page":1} answers a ForumThread.
 * An error is answered as the other APIs answer it, {"state":0, "info":"..."}, and kept as no data.
 * Every getter gives an empty list, or null for an object, when its data is missing.
 */
public class WebServiceUtils {
    private static final String TAG = "WebServiceUtils";
    private static JSONObject base_;

    private static String ApiUrl(String name) {
        return RennerelUrls.api_domain + "index.php/Api/" + name;
    }

    /** GETs the API with the request; the reply's text, or null when it fails. */
    static String Request(String name, JSONObject request) {
        HttpURLConnection conn = null;
        try {
            String url = ApiUrl(name);
            if (request != null) {
                url += "?request=" + URLEncoder.encode(request.toString(), "UTF-8");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != 200) {
                LogG.w(TAG, name + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(CommonUtils.readFromStream(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LogG.w(TAG, name + " failed: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static JSONObject RequestObject(String name, JSONObject request) {
        String text = Request(name, request);
        if (text == null) return null;
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("state") && json.optInt("state") != 1) {
                LogG.w(TAG, name + " answered an error: " + json.optString("info"));
                return null;
            }
            return json;
        } catch (JSONException e) {
            LogG.w(TAG, name + " answered no JSON object");
            return null;
        }
    }

    /** Fetches the base data in the background; the app starts with it. */
    public static void getBase(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FetchBase();
            }
        }, "WebServiceBase").start();
    }

    /**
     * Fetches the base data and keeps it in memory and in the cache file. On failure the data
     * kept before stays. Returns whether it got new data.
     */
    public static boolean FetchBase() {
        JSONObject base = RequestObject("web_base", null);
        if (base == null) return false;
        synchronized (WebServiceUtils.class) {
            base_ = base;
            try (OutputStream out = new FileOutputStream(MobilePlatformConfig.GetWebApiFilePath())) {
                out.write(base.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LogG.w(TAG, "cache write failed: " + e);
            }
        }
        return true;
    }

    /** The base data: from memory, else from the cache file, else empty. */
    public static synchronized JSONObject GetBaseData() {
        if (base_ == null) {
            base_ = new JSONObject();
            File cache = new File(MobilePlatformConfig.GetWebApiFilePath());
            if (cache.exists()) {
                try (InputStream in = new FileInputStream(cache)) {
                    base_ = new JSONObject(new String(CommonUtils.readFromStream(in), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    LogG.w(TAG, "cache read failed: " + e);
                }
            }
        }
        return base_;
    }

    private static JSONArray BaseArray(String key) {
        JSONArray array = GetBaseData().optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static ArrayList<String> Strings(String key) {
        JSONArray array = BaseArray(key);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static ArrayList<JSONObject> Objects(String key) {
        JSONArray array = BaseArray(key);
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) list.add(object);
        }
        return list;
    }

    public static ArrayList<String> getPlatformConfig() {
        return Strings("platform_config");
    }

    public static ArrayList<String> getHotSearch() {
        return Strings("hot_search");
    }

    public static ArrayList<Carousel> getCarousel() {
        ArrayList<Carousel> list = new ArrayList<Carousel>();
        for (JSONObject json : Objects("carousel")) list.add(new Carousel(json));
        return list;
    }

    /** The recommended games that the local game list holds, in the service's order. */
    public static ArrayList<GameInfo> getGameRecommond() {
        ArrayList<GameInfo> list = new ArrayList<GameInfo>();
        for (String name : Strings("game_recommond")) {
            GameInfo game = GameInfoManager.Instance().SearchGameInfoByName(name);
            if (game != null) list.add(game);
        }
        return list;
    }

    private static ArrayList<App> Apps(String key) {
        ArrayList<App> list = new ArrayList<App>();
        for (JSONObject json : Objects(key)) list.add(new App(json));
        return list;
    }

    public static ArrayList<App> getPlatformApps() {
        return Apps("platform_apps");
    }

    public static ArrayList<App> getRecommondApp() {
        return Apps("recommond_apps");
    }

    public static ArrayList<H5> getPlatformH5s() {
        ArrayList<H5> list = new ArrayList<H5>();
        for (JSONObject json : Objects("platform_h5s")) list.add(new H5(json));
        return list;
    }

    public static ArrayList<News> getPlatformNews() {
        ArrayList<News> list = new ArrayList<News>();
        for (JSONObject json : Objects("platform_news")) list.add(new News(json));
        return list;
    }

    /** The banner of the platform's page, or null when it has none. */
    public static PlatformAd getPlatformAd(String platform) {
        JSONObject ads = GetBaseData().optJSONObject("platform_ads");
        JSONObject ad = ads == null ? null : ads.optJSONObject(platform);
        return ad == null ? null : new PlatformAd(ad);
    }

    /** Asks the service for the app; null when it cannot, or has no such app. Not on the UI thread. */
    public static App getAppById(int aid) {
        try {
            JSONObject app = RequestObject("web_app", new JSONObject().put("aid", aid));
            return app == null || app.optInt("aid") != aid ? null : new App(app);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Asks the service for a game's introduction; null when it cannot. Not on the UI thread. */
    public static JSONObject getGameDetail(String name) {
        try {
            return RequestObject("web_game_detail", new JSONObject().put("name", name));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A page of the thread's posts; without posts when the service cannot answer. */
    public static ForumThread getForumThread(String tid, int page) {
        JSONObject thread = null;
        try {
            thread = RequestObject("web_forum_thread", new JSONObject().put("tid", tid).put("page", page));
        } catch (JSONException e) {
            LogG.w(TAG, "getForumThread: " + e);
        }
        return new ForumThread(thread == null ? new JSONObject() : thread);
    }
}
