/*
 * Caches GoldFinger objects in a three-level map keyed by game, server and version id, and hands a
 * chosen one to a shared Downloader. On the first request for a key it creates the entry, and on
 * later requests it calls read() on the cached object. Instance() lazily creates one shared
 * manager, while downloader_ is static and shared by every manager object. InitDownload must run
 * before DownloadGf, and again after CancelDownload, because DownloadGf uses the downloader
 * without a null check and CancelDownload sets it to null.
 */
package com.rennerel.mobileplatform.data;

import android.content.Context;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.download.Downloader;
import com.rennerel.mobileplatform.download.IDownloadListener;

import java.util.HashMap;

public class GoldFingerManager {
    private static final String TAG = "GoldFingerManager";
    private static GoldFingerManager instance = null;

    // game(int) -> server(int) -> version(int) -> goldfinger
    private HashMap<Integer, HashMap<Integer, HashMap<Integer, GoldFinger>>> map
            = new HashMap<Integer, HashMap<Integer, HashMap<Integer, GoldFinger>>>();

    public GoldFingerManager() {
    }

    /// 获得exist cdn_exist path 等值
    public GoldFinger GetGoldFinger(int game_id, int server_id, int version_id) {
        // Each branch below leaves map[game_id][server_id][version_id] filled and creates only the
        // missing levels, so repeated calls return the same object. E.g. calling with (3, 1, 7)
        // twice builds the entry once, and the second call runs read() on it.
        LogG.d("gf", "game_id: " + game_id);
        LogG.d("gf", "server_id: " + server_id);
        LogG.d("gf", "version_id: " + version_id);

        HashMap<Integer, HashMap<Integer, GoldFinger>> game = map.get(game_id);
        if (game == null) {
            /// game 没有，直接用要的版本构造一个完整路径
            GoldFinger gf = new GoldFinger(game_id, server_id, version_id);

            HashMap<Integer, GoldFinger> version = new HashMap<Integer, GoldFinger>();
            version.put(version_id, gf);

            HashMap<Integer, HashMap<Integer, GoldFinger>> server = new HashMap<Integer, HashMap<Integer, GoldFinger>>();
            server.put(server_id, version);

            map.put(game_id, server);
        } else {
            // Holds the version-id map stored under server_id; null means this game has no entry
            // for that server yet.
            HashMap<Integer, GoldFinger> version = game.get(server_id);
            if (version == null) {
                /// version 没有， 用要的版本构造一个完整路径
                GoldFinger gf = new GoldFinger(game_id, server_id, version_id);

                HashMap<Integer, GoldFinger> version_map = new HashMap<Integer, GoldFinger>();
                version_map.put(version_id, gf);
                game.put(server_id, version_map);
            } else {
                GoldFinger gf = version.get(version_id);
                if (gf == null) {
                    ///本地不存在，就构造一个
                    gf = new GoldFinger(game_id, server_id, version_id);
                    version.put(version_id, gf);
                } else {
                    ///已存在则重新读取
                    gf.read();
                }
            }
        }
        /// 返回时没有就null了
        game = map.get(game_id);
        if (game == null) {
            LogG.v(TAG, "GetGoldFinger game == null " + game_id);
            return null;
        }
        HashMap<Integer, GoldFinger> server = game.get(server_id);
        if (server == null) {
            LogG.e(TAG, "GetGoldFinger server == null " + server_id);
            return null;
        }
        GoldFinger gf = server.get(version_id);
        if (gf == null) {
            LogG.e(TAG, "GetGoldFinger version == null " + version_id);
            return null;
        }

        return gf;
    }

    /// 下载相关
    static Downloader downloader_;

    /**
     * Creates a fresh Downloader, attaches the listener and replaces whatever downloader_ held
     * before.
     */
    public void InitDownload(IDownloadListener listener) {
        downloader_ = new Downloader();
        downloader_.SetListener(listener);
    }

    /**
     * The checks run in order: a local file stops the call (with an optional toast), then a
     * missing CDN copy stops it, then an empty url or path. A download starts only when all three
     * pass.
     */
    public void DownloadGf(Context context, GoldFinger gf, boolean bToast) {
        if (gf.exist) {
            LogG.v("gf", "本地已有不下载");
            if (bToast) {
                Toast.makeText(context, "金手指文件已存在", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!gf.cdn_exist) {
            LogG.e("gf", "cdn没有有不下载");
            return;
        }
        if (gf.url.isEmpty() || gf.path.isEmpty()) {
            LogG.e("gf", "没下载地址");
            return;
        }
        if (bToast) {
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        }
        LogG.v("gf", "开始下载金手指");
        LogG.v("gf", gf.url);
        LogG.v("gf", gf.path);

        // StartDownload takes parallel arrays, so this request holds one url and its matching path
        // at index 0.
        String[] url_list = {gf.url};
        String[] path_list = {gf.path};

        downloader_.StartDownload(url_list, path_list);
    }

    /**
     * Does nothing when no downloader exists; otherwise it cancels the downloader and drops it.
     */
    public void CancelDownload() {
        if (null != downloader_) {
            downloader_.Cancel();
            downloader_ = null;
        }
    }

    /**
     * Lazily creates the shared manager on the first call; the public constructor still allows
     * separate instances, which share only downloader_.
     */
    public static GoldFingerManager Instance() {
        if (instance == null) {
            instance = new GoldFingerManager();
        }
        return instance;
    }
}
