/*
 * Works out which ROM, save (sta/stb), IPS patch and cheat files a game version needs, using game
 * metadata from GameInfoManager and paths from MobilePlatformConfig. The GetRequired* methods
 * build lists of file names, and the Get*Download methods keep only names whose file is absent.
 * CheckNeedDownload combines these lists and opens the download screen through a message.
 * GetRequiredRom and getRequiredStaOrStbs also compare files against expected MD5 values and
 * delete mismatches as a side effect. That is why they run before the existence filters: a stale
 * file is removed first and then counted as missing, so it gets downloaded again.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.os.Bundle;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;
import com.rennerel.mobileplatform.config.RomMD5Manager;
import com.rennerel.mobileplatform.config.StbMD5Manager;
import com.rennerel.mobileplatform.data.GoldFinger;
import com.rennerel.mobileplatform.data.GoldFingerManager;
import com.rennerel.mobileplatform.gameinfo.GameDifficultInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameInfoManager;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.gameinfo.GameZoneInfo;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RomUtils {

    /**
     * Deletes the ROM when its MD5 differs from the expected value and does nothing when the file
     * is absent. A null md5 never equals the digest, so the file is deleted.
     */
    public static void CheckRomUpdate(String romFileName, String md5) {
        String romPath = MobilePlatformConfig.GetRomPath(romFileName);
        try {
            String fileMd5 = MD5Utils.GetMD5String(new FileInputStream(romPath));
            if (!fileMd5.equals(md5)) {
                new File(romPath).delete();
            }
        } catch (FileNotFoundException e) {

        }
    }

    /**
     * Returns true only when the save file exists and matches md5. A mismatched file is deleted
     * and false returned; an absent file also gives false.
     */
    public static boolean CheckStbUpdate(String staFileName, String md5) {
        String staPath = MobilePlatformConfig.GetSavePath(staFileName);
        try {
            String fileMd5 = MD5Utils.GetMD5String(new FileInputStream(staPath));
            if (fileMd5.equals(md5)) {
                return true;
            }else {
                new File(staPath).delete();
                return false;
            }
        } catch (FileNotFoundException e) {

        }
        return false;
    }

    public static boolean CheckRomExists(String romName) {
        String romPath = MobilePlatformConfig.GetRomPath(romName);
        File file = new File(romPath);
        return file.exists();
    }

    public static boolean CheckStbExists(String staName) {
        String staPath = MobilePlatformConfig.GetSavePath(staName);
        File file = new File(staPath);
        return file.exists();
    }

    public static boolean CheckIpsExists(String gameName, String ipsName) {
        String ipsPath = MobilePlatformConfig.GetIpsPath(gameName, ipsName);
        File file = new File(ipsPath);
        return file.exists();
    }

    /**
     * Starts with the global rom_dependencies, then adds the version's rom1_ and rom2_ when set;
     * null, "" and "0" all mean "none". Only the version ROMs get an MD5 check here. If gameId or
     * zoneId is unknown, the chained calls throw instead of returning.
     */
    public static String[] GetRequiredRom(int gameId, int zoneId, int versionId) {
        ArrayList<String> requiredRoms = new ArrayList<>();

        Collections.addAll(requiredRoms, MobilePlatformConfig.rom_dependencies);

        GameInfo game = GameInfoManager.Instance().GetGameInfo(gameId);
        GameZoneInfo zone = game.GetServerInfo(zoneId);
        GameVersionInfo version = zone.GetVersionInfo(versionId);
        if (version == null) {
            return requiredRoms.toArray(new String[requiredRoms.size()]);
        }
        if (version.rom1_ != null && !version.rom1_.equals("") && !version.rom1_.equals("0")) {
            String rom1 = version.rom1_;
            requiredRoms.add(rom1);
            String md5 = version.rom1Md5_;
            RomUtils.CheckRomUpdate(rom1, md5);
        }
        if (version.rom2_ != null && !version.rom2_.equals("") && !version.rom2_.equals("0")) {
            String rom2 = version.rom2_;
            requiredRoms.add(rom2);
            String md5 = version.rom2Md5_;
            RomUtils.CheckRomUpdate(rom2, md5);
        }
        return requiredRoms.toArray(new String[requiredRoms.size()]);
    }

    /**
     * Scans all zones and versions whose ids match and adds "<version name>_<difficulty name>" for
     * each difficulty, checking each against its MD5. For example version "v1" with difficulty
     * "hard" gives "v1_hard". The HashSet drops duplicates and doesn't keep order.
     */
    public static String[] getRequiredStaOrStbs(int gameId, int zoneId, int versionId) {
        HashSet<String> requiredStas = new HashSet<>();

        GameInfo game = GameInfoManager.Instance().GetGameInfo(gameId);

        for (int i = 0; i < game.server_info_.size(); i++) {
            GameZoneInfo zone = game.server_info_.get(i);
            if (zoneId == zone.id_) {
                for (int j = 0; j < zone.game_versions_.size(); j++) {
                    GameVersionInfo version = zone.game_versions_.get(j);
                    if (versionId == version.id_) {
                        for (int k = 0; k < version.game_difficult_info_.size(); k++) {
                            GameDifficultInfo difficult = version.game_difficult_info_.get(k);
                            String staOrStb = String.format("%s_%s", version.name_, difficult.name_);
                            requiredStas.add(staOrStb);
                            String md5 = difficult.md5_;
                            CheckStbUpdate(staOrStb, md5);
                        }
                    }
                }
            }
        }

        return requiredStas.toArray(new String[requiredStas.size()]);
    }

    /**
     * Builds the same "<version>_<difficulty>" name for one difficulty index and returns "" when
     * that difficulty doesn't exist.
     */
    public static String GetRequiredStaOrStb(int gameId, int zoneId, int versionId, int index) {
        GameVersionInfo version = GameInfoManager.Instance().GetVersionInfo(gameId, zoneId, versionId);
        GameDifficultInfo difficult = version.GetDifficultInfo(index);
        if (difficult == null) {
            return "";
        }
        return String.format("%s_%s", version.name_, difficult.name_);
    }

    /**
     * ips_ becomes "<ips>.dat", and each comma-separated entry of ipsPatch_ becomes "<entry>.ips";
     * for example "p1,p2" gives "p1.ips" and "p2.ips". Entries aren't trimmed, so surrounding
     * spaces stay in the names.
     */
    public static String[] GetRequiredIps(int gameId, int zoneId, int versionId) {
        ArrayList<String> requiredIpses = new ArrayList<>();

        GameVersionInfo version = GameInfoManager.Instance().GetVersionInfo(gameId, zoneId, versionId);
        if (version == null) {
            return requiredIpses.toArray(new String[requiredIpses.size()]);
        }
        if (version.ips_ != null && !version.ips_.equals("")
                && !version.ips_.equals("0")) {
            requiredIpses.add(version.ips_ + ".dat");
        }
        if (version.ipsPatch_ != null && !version.ipsPatch_.equals("")
                && !version.ipsPatch_.equals("0")) {
            String[] patches = version.ipsPatch_.split(",");
            for (String patch : patches) {
                requiredIpses.add(patch + ".ips");
            }
        }
        return requiredIpses.toArray(new String[requiredIpses.size()]);
    }

    /**
     * Offline it returns true, so the game loads with whatever is on disk. Online it checks every
     * required ROM, dependencies included, against RomMD5Manager, deletes any that are absent or
     * mismatched, and returns true only when none needed that.
     */
    public static boolean PrepareRomForLoading(int gameId, int zoneId, int versionId) {
        if (!MobilePlatformApplication.Instance().isNetworkOn()) {
            return true;
        }
        String[] requiredRoms = GetRequiredRom(gameId, zoneId, versionId);
        ArrayList<String> needDownloadFiles = new ArrayList<>();
        for (String rom : requiredRoms) {
            String path = MobilePlatformConfig.GetRomPath(rom);
            try {
                String fileMd5Code = MD5Utils.GetMD5String(new FileInputStream(path));
                if (!fileMd5Code.equals(RomMD5Manager.Instance().GetMD5(rom))) {
                    needDownloadFiles.add(path);
                }
            } catch (FileNotFoundException e) {
                needDownloadFiles.add(path);
                e.printStackTrace();
            }
        }
        if (!needDownloadFiles.isEmpty()) {
            for (int i = 0; i < needDownloadFiles.size(); i++) {
                new File(needDownloadFiles.get(i)).delete();
            }
        }
        return needDownloadFiles.isEmpty();
    }

    /**
     * diffId 0 needs no save file. Otherwise the save must match StbMD5Manager's MD5; an absent or
     * mismatched file gives false and is deleted.
     */
    public static boolean PrepareStbForLoading(int gameId, int zoneId, int versionId, int diffId) {
        if (!MobilePlatformApplication.Instance().isNetworkOn()) {
            return true;
        }
        if(diffId==0){
            return true;
        }
        String required = GetRequiredStaOrStb(gameId, zoneId, versionId, diffId);
        String path = MobilePlatformConfig.GetSavePath(required);
        boolean ret = true;
        try {
            String fileMd5Code = MD5Utils.GetMD5String(new FileInputStream(path));
            if (!fileMd5Code.equals(StbMD5Manager.Instance().GetMD5(required))) {
                ret = false;
                LogG.v("zjh_debugtag", "PrepareStaForLoading false");
            }
        } catch (FileNotFoundException e) {
            ret = false;
            LogG.v("zjh_debugtag", "FileNotFoundException false");
        }
        if (!ret) {
            new File(path).delete();
        }
        return ret;
    }

    /**
     * Lists ".zip" files in the ROM directory without the extension, for example "abc.zip" gives
     * "abc". The list is empty when the directory is missing or can't be read.
     */
    public static List<String> GetAllRomFiles() {
        ArrayList<String> availableRoms = new ArrayList<>();
        File romDirFile = new File(MobilePlatformConfig.GetRomDir());
        if (romDirFile.isDirectory()) {
            File[] subFiles = romDirFile.listFiles();
            if (subFiles == null) {
                return availableRoms;
            }
            for (File file : subFiles) {
                String fileName = file.getName();
                if (fileName.endsWith(".zip")) {
                    availableRoms.add(fileName.substring(0, fileName.length() - 4));
                }
            }
        }
        return availableRoms;
    }

    /**
     * Checks only the game's default rom1_ and returns false for a null game or an empty rom1_.
     */
    public static boolean CheckDefaultRomExist(GameInfo gameInfo) {
        if (gameInfo == null) {
            return false;
        }
        boolean ret = false;

        if (gameInfo.rom1_ != null && !gameInfo.rom1_.equals("")) {
            ret = CheckRomExists(gameInfo.rom1_);
        }
        return ret;
    }

    /**
     * Treats the first zone and its first version as the default and returns true when there is
     * none to check. It returns false when a required ROM is absent; otherwise it returns true if
     * the game needs no save or every save file exists. The MD5 checks inside the required-file
     * calls may delete stale files along the way.
     */
    public static boolean CheckDefaultServerRomSta(GameInfo gameInfo) {
        List<GameZoneInfo> tempServers = gameInfo.server_info_;
        if (tempServers.isEmpty()) {
            return true;
        }
        GameZoneInfo tempZone = tempServers.get(0);
        if (tempZone == null) {
            return true;
        }
        List<GameVersionInfo> tempVersions = tempZone.game_versions_;
        if (tempVersions.isEmpty()) {
            return true;
        }
        GameVersionInfo tempVersion = tempVersions.get(0);

        String[] rom = RomUtils.GetRequiredRom(gameInfo.id_, tempZone.id_, tempVersion.id_);

        if(RomUtils.GetRomDownload(rom).length > 0){
            return false;
        }

        rom = RomUtils.GetStaOrStbDownload(RomUtils.getRequiredStaOrStbs(gameInfo.id_, tempZone.id_, tempVersion.id_));
        return GameInfoManager.Instance().notNeedSave(gameInfo) || rom.length == 0;
    }

    /**
     * Keeps, in input order, the ROM names whose file doesn't exist; GetStaOrStbDownload and
     * GetIpsDownload filter the same way.
     */
    public static String[] GetRomDownload(String[] requiredRoms) {
        ArrayList<String> needDownload = new ArrayList<>();
        for (String rom : requiredRoms) {
            if (!CheckRomExists(rom)) {
                needDownload.add(rom);
            }
        }
        return needDownload.toArray(new String[needDownload.size()]);
    }

    public static String[] GetStaOrStbDownload(String[] requiredStas) {
        ArrayList<String> needDownload = new ArrayList<>();
        for (String sta : requiredStas) {
            if (!CheckStbExists(sta)) {
                needDownload.add(sta);
            }
        }
        return needDownload.toArray(new String[needDownload.size()]);
    }

    private static String[] GetIpsDownload(String gameName, String[] requiredIpses) {
        ArrayList<String> needDownload = new ArrayList<>();
        for (String ips : requiredIpses) {
            if (!CheckIpsExists(gameName, ips)) {
                needDownload.add(ips);
            }
        }
        return needDownload.toArray(new String[needDownload.size()]);
    }

    /**
     * A cheat file needs downloading only when a record exists, it isn't already local, it exists
     * on the CDN, and its url and path are non-empty. GetGfDownloadUrl applies the same test and
     * returns the url, so the two arrays line up entry for entry.
     */
    private static String[] GetGfDownload(int gameId, int zoneId, int versionId) {
        GoldFinger gf = GoldFingerManager.Instance().GetGoldFinger(gameId, zoneId, versionId);
        if (gf != null && !gf.exist && gf.cdn_exist && !gf.url.isEmpty() && !gf.path.isEmpty()) {
            return new String[]{gf.path};
        }
        return new String[0];
    }

    private static String[] GetGfDownloadUrl(int gameId, int zoneId, int versionId) {
        GoldFinger gf = GoldFingerManager.Instance().GetGoldFinger(gameId, zoneId, versionId);
        if (gf != null && !gf.exist && gf.cdn_exist && !gf.url.isEmpty() && !gf.path.isEmpty()) {
            return new String[]{gf.url};
        }
        return new String[0];
    }

    /**
     * Returns false for an unknown version or when nothing is missing. Otherwise it sends
     * ui_enter_download with every list and returns true.
     */
    public static boolean CheckNeedDownload(int gameId, int zoneId, int versionId, boolean downloadGf, Context context) {
        GameVersionInfo gameVersionInfo = GameInfoManager.Instance().GetVersionInfo(gameId, zoneId, versionId);
        if (gameVersionInfo == null) {
            return false;
        }

        String[] romDownload = GetRomDownload(GetRequiredRom(gameId, zoneId, versionId));
        String[] staDownload = GetStaOrStbDownload(getRequiredStaOrStbs(gameId, zoneId, versionId));
        String[] ipsDownload = GetIpsDownload(gameVersionInfo.name_, GetRequiredIps(gameId, zoneId, versionId));
        String[] gfsDownload = GetGfDownload(gameId, zoneId, versionId);
        String[] gfsDownloadUrl = GetGfDownloadUrl(gameId, zoneId, versionId);

        if (!downloadGf) {
            // Passing downloadGf false empties both cheat arrays together, so they stay the same
            // length.
            gfsDownload = new String[0];
            gfsDownloadUrl = gfsDownload;
        }
        GameInfo gameInfo = GameInfoManager.Instance().GetGameInfo(gameId);
        // For BIOS_ values 10 through 16 no save files are requested.
        if (gameInfo.BIOS_ >= 10 && gameInfo.BIOS_ <= 16) {
            staDownload = new String[0];
        }
        // Missing ROM, save or IPS files always lead to the download screen. Missing cheat files
        // lead to it only while the network is on, so offline with only cheats missing the method
        // returns false.
        if (romDownload.length == 0
                && staDownload.length == 0
                && ipsDownload.length == 0
                && (!MobilePlatformApplication.Instance().isNetworkOn() || gfsDownload.length == 0)) {
            return false;
        }
        LogG.v("zjh_debugtag6", "get download");
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.game_id_, gameId);
        bundle.putString(BundleParameterDefine.game_name_, gameVersionInfo.name_);
        bundle.putStringArray(BundleParameterDefine.rom_download_, romDownload);
        bundle.putStringArray(BundleParameterDefine.save_download_, staDownload);
        bundle.putStringArray(BundleParameterDefine.ips_download_, ipsDownload);
        bundle.putStringArray(BundleParameterDefine.gfs_download_, gfsDownload);
        bundle.putStringArray(BundleParameterDefine.gfs_download_url_, gfsDownloadUrl);
        // Here context is the second argument and the bundle the third, unlike the download
        // messages that pass the bundle second.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_download, context, bundle);
        return true;
    }
}
