/*
 * Turns the static name fields into local file paths under the external storage base and into
 * remote URLs built by plain string joining. Initialize creates the base, rom, save and cheats
 * folders. Some file-path getters create their own parent folder before returning, while the Dir
 * getters and the rest only build strings. The rom, sta, ini, save and ips URLs need
 * LoginServerConfig.Initialize to have loaded a group with a download URL. LoginServerConfig may
 * rewrite the public fields holding http addresses at start, and the getters read them at call
 * time.
 */
package com.rennerel.mobileplatform.config;

import android.os.Build;
import android.os.Environment;

import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.io.File;
import java.util.Objects;

/**
 * Every local path hangs off GetExternalStoragePath(), which is <base>/rennerel. Download URLs start
 * from the first download URL of the first LoginServerConfig group.
 */
public class MobilePlatformConfig {
    /**
     * Read by GetExternalStoragePath on every call, so changing it moves every local path at once.
     */
    public static String app_data_path_ = "rennerel";
    public static String config_path_ = "configs";
    public static String ips_path_ = "ips";
    public static String rom_path_ = "roms";
    public static String save_path_ = "stb";
    // rom附属文件夹名列表
    public static String[] rom_dependencies = {"neogeo", "pgm"};
    public static String etc_path_ = "etc";
    /**
     * Evaluated once at class initialisation, giving "rennerel.db". Later changes to app_data_path_
     * do not change it.
     */
    public static String etc_file_ = app_data_path_ + ".db";
    public static String update_path_ = "update";
    public static String control_path_ = "control";
    public static String control_path2_ = "control2";
    public static String webserver_cache_path_ = "webapi";
    public static String video_path_ = "video";
    public static String user_path_ = "user";
    public static String ini_path_ = "cheats";
    public static String ini_floder = "jinshouzhi";
    /**
     * Fields starting with http, this one included, are rewritten when LoginServerConfig points
     * URL constants.
     */
    public static String remote_asset_dir = "http://download.example/phone/assets";
    public static String avatar_path_ = "avatar";
    public static String remote_avatar_dir = "http://download.example/image/avatar";
    public static String remote_config_dir = "http://download.example/remotecfg/pc/";
    public static String remote_config_file = "cfg.xml";
    /**
     * Built once at class initialisation from remote_config_dir. It also starts with http, so
     * LoginServerConfig rewrites it on its own, and later changes to remote_config_dir do not
     * reach it.
     */
    public static String remote_auth_image_dir = remote_config_dir + "download_data/resource/res/authentication/image/";
    // 用户组信息
    public static String bbs_user_group_path_ = "bbs_user_group";

    /**
     * mkdirs also creates missing parents, and its result is ignored, so true is returned even if
     * nothing could be created. Other folders are created on demand by their path getters.
     */
    public static boolean Initialize() {
        // 生成目录
        File externalDir = new File(GetExternalStoragePath());
        externalDir.mkdirs();
        File romDir = new File(GetRomDir());
        romDir.mkdirs();
        File saveDir = new File(GetSaveDir());
        saveDir.mkdirs();
        File cheatsDir = new File(GetIniDir());
        cheatsDir.mkdirs();

        return true;
    }

    /**
     * From Android N (API 24) on, this uses the app-specific external files dir instead of the
     * shared storage root. If the chosen dir is unavailable, the base is "" and the result is
     * "/rennerel".
     */
    public static String GetExternalStoragePath() {
        // Worked out again on every call, not cached.
        String path = "";
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            path = Environment.getExternalStorageDirectory().toString();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = "";
            // From N on, the path is reset first, so a null result from getExternalFilesDir leaves
            // it empty even when shared storage exists.
            File external_files_path = MobilePlatformApplication.GetContext().getExternalFilesDir(null);
            if (external_files_path != null) {
                path = Objects.requireNonNull(MobilePlatformApplication.GetContext().getExternalFilesDir(null)).toString();
            }
        }
        return path + "/" + app_data_path_;
    }

    /**
     * Writable only for MEDIA_MOUNTED; the readable check also accepts MEDIA_MOUNTED_READ_ONLY.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * remote_auth_image_dir already ends with a slash, so the name is appended directly.
     */
    public static String GetAuthDownloadUrl(String image_name) {
        return remote_auth_image_dir + image_name;
    }

    public static String GetBbsUserGroupDir() {
        return GetExternalStoragePath() + "/" + bbs_user_group_path_;
    }

    public static String GetBbsUserGroupPath(String filename) {
        // Keeps only the last slash-separated segment, e.g. "a/b/c.png" gives "c.png". The file is
        // placed under bbs_user_group_path_.
        String[] tmp_zu = filename.split("/");
        String fileName_group = tmp_zu[tmp_zu.length-1];
        return String.format("%s/%s/%s", GetExternalStoragePath(), bbs_user_group_path_, fileName_group);
    }

    // 用户认证图标文件夹
    public static String auth_path_ = "auth";
    public static String GetAuthDir() {
        return GetExternalStoragePath() + "/" + auth_path_;
    }
    public static String GetAuthPath(String filename) {
        // filename is used as given, unlike GetBbsUserGroupPath, which keeps only its last
        // segment.
        return String.format("%s/%s/%s", GetExternalStoragePath(), auth_path_, filename);
    }

    // 游戏资源文件夹
    public static String GetResourceDir() {
        return GetExternalStoragePath() + "/";
    }

    public static String GetRomDir() {
        return GetExternalStoragePath() + "/" + rom_path_;
    }

    /**
     * Example: game "123" gives <base>/roms/123.zip.
     */
    public static String GetRomPath(String game_id) {
        return String.format("%s/%s/%s.zip", GetExternalStoragePath(), rom_path_, game_id);
    }

    // 目前不做校验，始终返回 false
    public static boolean CheckRomValid(String rom_id, String rom_dir) {
        return false;
    }

    public static String GetSaveDir() {
        return GetExternalStoragePath() + "/" + save_path_;
    }

    public static String GetSavePath(String game_id) {
        return String.format("%s/%s/%s.fs", GetExternalStoragePath(), save_path_, game_id);
    }

    /**
     * Groups saves by MPGlobalData.mUid, so before that field is set the folder is 0, as in
     * <base>/stb/0/123.
     */
    public static String GetUserGameSaveDir(String game_id) {
        return String.format("%s/%s/%s/%s", GetExternalStoragePath(), save_path_, MPGlobalData.mUid, game_id);
    }

    public static String GetIniDir() {
        return GetExternalStoragePath() + "/" + ini_path_;
    }

    public static String GetIpsDir(String game_id) {
        return String.format("%s/%s/%s", GetExternalStoragePath(), ips_path_, game_id);
    }

    public static String GetIpsPath(String game_id, String name) {
        return String.format("%s/%s/%s/%s", GetExternalStoragePath(), ips_path_, game_id, name);
    }

    public static String GetIniPathByGame(String game_id) {
        return String.format("%s/%s/%s.ini", GetExternalStoragePath(), ini_path_, game_id);
    }

    public static String GetUpdateDir() {
        return GetExternalStoragePath() + "/" + update_path_;
    }

    /**
     * True when the file named by GetSavePath exists; the file is not read.
     */
    public static boolean CheckStaExists(String game_id) {
        String save_path = GetSavePath(game_id);
        File file = new File(save_path);
        return file.exists();
    }

    /**
     * The download prefix must end with a slash, since paths are appended directly. Example:
     * prefix P and game "123" give P + "roms/123.zip" for a null or empty region, and region "US"
     * gives P + "roms2/123_us.zip". An empty group list or download list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String GetRomDownloadUrl(String game_id, String region) {
        String svr_domain = LoginServerConfig.Instance().server_group_.get(0).http_download_.get(0);
        if(region == null || region.isEmpty()){
            return String.format("%sroms/%s.zip", svr_domain, game_id);
        }else {
            return String.format("%sroms2/%s_%s.zip", svr_domain, game_id, region.toLowerCase());
        }
    }

    /**
     * Unlike the rom URL, the region goes before the game id and is not lowercased: region "US"
     * and game "123" give "sta/US_123.fs"; a null region prints as "null".
     */
    public static String GetStaDownloadUrl(String game_id, String region) {
        String svr_domain = LoginServerConfig.Instance().server_group_.get(0).http_download_.get(0);
        return String.format("%ssta/%s_%s.fs", svr_domain, region, game_id);
    }

    public static String GetIniDownloadUrl(String game_id) {
        String svr_domain = LoginServerConfig.Instance().server_group_.get(0).http_download_.get(0);
        return String.format("%sjinshouzhi/%s.ini", svr_domain, game_id);
    }

    /**
     * Here the game id comes first: game "123" and region "US" give "stb2/123_US.fs".
     */
    public static String GetSaveDownloadUrl(String game_id, String region) {
        String svr_domain = LoginServerConfig.Instance().server_group_.get(0).http_download_.get(0);
        return String.format("%sstb2/%s_%s.fs", svr_domain, game_id, region);
    }

    /**
     * Same folder as GetRomDir.
     */
    public static String GetDownloadPath() {
        return String.format("%s/%s", GetExternalStoragePath(), rom_path_);
    }

    // Ips相关
    public static String GetIpsDownloadUrl(String game_id, String name) {
        // name is used as given, with no extension added.
        String svr_domain = LoginServerConfig.Instance().server_group_.get(0).http_download_.get(0);
        return String.format("%sips/%s/%s", svr_domain, game_id, name);
    }

    // Etc相关
    public static String GetEtcPathByGameId(String game_id) {
        // Per-game etc files use the .ini extension, in the same folder as the etc db file.
        return String.format("%s/%s/%s.ini", GetExternalStoragePath(), etc_path_, game_id);
    }

    // etc db path
    public static String GetEtcFilePath() {
        return String.format("%s/%s/%s", GetExternalStoragePath(), etc_path_, etc_file_);
    }

    public static String GetEtcDir() {
        return GetExternalStoragePath() + "/" + etc_path_;
    }


    // Control相关

    public static String GetControlFilePath(int game_id, int game_sub_id, int key_id) {
        // check dir
        String control_dir = GetControlFileDir(game_id, game_sub_id);
        // Creates <base>/control/<game>/<sub> first so the caller can write the file. Example:
        // game 12, sub 3, key 5 gives <base>/control/12/3/5.txt.
        File file = new File(control_dir);
        if(!file.exists()) {
            file.mkdirs();
        }
        String path = String.format("%s/%s/%s/%s/%s", GetExternalStoragePath(),
                control_path_, game_id + "", game_sub_id + "", key_id + ".txt");
        return path;
    }

    // 内部透明度设置文件本地路径
    public static String GetControlAlphaFilePath(int game_id, int game_sub_id) {
        // check dir
        String control_dir = GetControlFileDir(game_id, game_sub_id);
        File file = new File(control_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s/%s/%s", GetExternalStoragePath(),
                control_path_, game_id + "", game_sub_id + "", "alpha.txt");
        return path;

    }

    /**
     * Builds only the string; the path getters that use it call mkdirs themselves.
     */
    public static String GetControlFileDir(int game_id, int game_sub_id) {
        String path = String.format("%s/%s/%s/%s", GetExternalStoragePath(),
                control_path_, game_id + "", game_sub_id + "");
        return path;
    }

    public static String GetControlDir() {
        return GetExternalStoragePath() + "/" + control_path_;
    }

    // Combos相关
    public static String GetControlComboFilePath(int game_id, int game_sub_id) {
        // check dir
        String control_dir = GetControlFileDir(game_id, game_sub_id);
        File file = new File(control_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s/%s/%s", GetExternalStoragePath(),
                control_path_, game_id + "", game_sub_id + "", "combo.txt");
        return path;
    }

    // Control2相关
    public static String GetControlComboFilePath2(int game_id, int game_sub_id) {
        // check dir
        String control_dir = GetControlFileDir2(game_id, game_sub_id);
        // Creates the folder in the control2 tree, not the control tree, so both trees can hold a
        // combo.txt for the same game.
        File file = new File(control_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s/%s/%s", GetExternalStoragePath(),
                control_path2_, game_id + "", game_sub_id + "", "combo.txt");
        return path;
    }

    public static String GetControlCtrlFilePath(int game_id, int game_sub_id) {
        // check dir
        String control_dir = GetControlFileDir(game_id, game_sub_id);
        File file = new File(control_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s/%s/%s", GetExternalStoragePath(),
                control_path_, game_id + "", game_sub_id + "", "ctrl.txt");
        return path;
    }

    public static String GetControlFileDir2(int game_id, int game_sub_id) {
        String path = String.format("%s/%s/%s/%s", GetExternalStoragePath(),
                control_path2_, game_id + "", game_sub_id + "");
        return path;
    }

    // web api相关
    public static String GetWebApiDir() {
        return GetExternalStoragePath() + "/" + webserver_cache_path_;
    }

    /**
     * Creates the webapi folder and returns the fixed cache.txt inside it.
     */
    public static String GetWebApiFilePath() {
        String webapi_dir = GetWebApiDir();
        File file = new File(webapi_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s", GetExternalStoragePath(),
                webserver_cache_path_, "cache.txt");
        return path;
    }

    // video相关
    public static String GetVideoDir() {
        return GetExternalStoragePath() + "/" + video_path_;
    }

    /**
     * game_name becomes the file name unchanged, with no extension added.
     */
    public static String GetVideoFilePath(String game_name) {
        String webapi_dir = GetVideoDir();
        File file = new File(webapi_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s", GetExternalStoragePath(),
                video_path_, game_name);
        return path;
    }

    // 用户信息文件相关
    public static String GetUserDir() {
        return GetExternalStoragePath() + "/" + user_path_;
    }

    /**
     * Appends .txt to filename: "profile" gives <base>/user/profile.txt.
     */
    public static String GetUserFilePath(String filename) {
        String user_dir = GetUserDir();
        File file = new File(user_dir);
        if(!file.exists()) {
            file.mkdirs();
        }
        String path = "";
        path = String.format("%s/%s/%s", GetExternalStoragePath(), user_path_, filename+".txt");

        return path;
    }

    // 头像相关
    public static String GetAvatarDir() {
        return GetExternalStoragePath() + "/" + avatar_path_;
    }

    public static String GetAvatarLocalPath(String avatarName) {
        String avatar_dir = GetAvatarDir();
        File file = new File(avatar_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s", GetExternalStoragePath(), avatar_path_, avatarName);

        return path;
    }

    /**
     * Adds a slash between folder and name, since remote_avatar_dir has none at its end;
     * GetRemoteFileUrl adds none because remote_config_dir ends with one.
     */
    public static String GetRemoteAvatarUrl(String avatargName) {
        return String.format("%s/%s", remote_avatar_dir, avatargName);
    }

    // remote config 相关
    public static String GetRemoteConfigUrl() {
        // Same as GetRemoteFileUrl(remote_config_file), so it follows both fields' current values.
        return GetRemoteFileUrl(remote_config_file);
    }

    public static String GetRemoteFileUrl(String filename) {
        return remote_config_dir +filename;
    }

    public static String GetRemoteAssetUrl(String filename) {
        return String.format("%s/%s", remote_asset_dir, filename);
    }

    // config文件
    public static String GetConfigDir() {
        return GetExternalStoragePath() + "/" + config_path_;
    }

    /**
     * Creates only the configs folder, so a name with slashes points into subfolders that are not
     * created.
     */
    public static String GetConfigFilePath(String filename) {
        String config_dir = GetConfigDir();
        File file = new File(config_dir);
        if(!file.exists()) {
            file.mkdirs();
        }

        String path = String.format("%s/%s/%s", GetExternalStoragePath(), config_path_, filename);

        return path;
    }

    /**
     * The local copy keeps the remote file's name and sits in the configs folder, which is created
     * if missing.
     */
    public static String GetRemoteConfigFilePath() {
        return GetConfigFilePath(remote_config_file);
    }
}
