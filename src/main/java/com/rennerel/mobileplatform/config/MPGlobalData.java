/*
 * Holds process-wide session and player state as public static fields that any code may read or
 * write. OnChangeInfo applies a server change message by copying each resource entry into the
 * matching player field and passing the server time to a handler that ignores it. The quick-game
 * flag has synchronized accessors, the token check measures time since mLoginTimestamp, and the
 * mute flag alone lives in SharedPreferences, so it outlasts the process.
 */
package com.rennerel.mobileplatform.config;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.gameinfo.GameInfo;
import com.rennerel.mobileplatform.gameinfo.GameVersionInfo;
import com.rennerel.mobileplatform.protobufG.Common;
import com.rennerel.mobileplatform.protobufG.Game;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MPGlobalData {
    public static String account;
    public static String gateTcpAddr;
    public static String roomPass = "";
    public static long rk1;
    public static long rk2;
    public static String password;
    public static String versionName;
    public static String mToken = "";
    public static long mLoginTimestamp = 0;
    public static int server_group;
    public static int line = 0;
    public static String machineCode;
    public static int ticket;
    public static int beginPack;
    public static String ver;
    public static BigInteger raknetId;
    public static GameInfo gameInfo;
    public static GameVersionInfo versionInfo;
    public static Common.ServerInfo gameServer;
    public static int gameVersion;
    public static String gameName;
    public static boolean isLogin;
    public static ArrayList<Game.ChatNtf> chatNtfList = new ArrayList<>();
    public static Game.SystemConfig mSystemCfg;
    public static boolean isInTournamentZone = false;
    public static boolean cfgTournamentTest = true;
    public static boolean isInQuickGame = false;
    public static int mMyWaitingLineNum = -1;
    public static boolean isAppForeground = true;
    // 弹幕显示表情包gif 图
    public static boolean danmakuGifEnabled = true;

    public static int mLevel;
    public static long mExp;
    public static int mAvatar;
    public static int mBg;
    public static int mTitle;
    public static int mCoinMax;
    public static int mGender;
    public static int mVipLevel;
    public static int mVipExpire;
    public static int mUid;
    public static String mNickName;

    public static boolean is_control = true;
    // 是否使用过作弊功能
    public static int useCheat = 0;

    public static int useSaveLoad = 0;

    /**
     * Returns true when loginTimeSec seconds or more have passed since mLoginTimestamp, read as
     * milliseconds, and also while mLoginTimestamp is still 0. Example: login at 1,000,000 ms and
     * now 1,090,000 ms gives 90 s, so a limit of 60 returns true and 120 returns false.
     */
    public static boolean isTokenClearProtected(long loginTimeSec) {
        if (mLoginTimestamp == 0) {
            return true; // 从未登录过，视为受保护
        }

        long nowTimeSec = System.currentTimeMillis();
        // Integer division drops the remainder, so 59,999 ms counts as 59 s.
        long diffSeconds = (nowTimeSec - mLoginTimestamp) / 1000;

        return diffSeconds >= loginTimeSec;
    }

    /**
     * Both accessors lock on the MPGlobalData class, so a read through GetIsInQuickGame waits for
     * a write in progress; the field itself is also public.
     */
    public static synchronized void SetIsInQuickGame(boolean val)
    {
        isInQuickGame = val;
    }

    public static synchronized boolean GetIsInQuickGame()
    {
        return isInQuickGame;
    }


    /**
     * Each entry is dispatched on its resource type: codes 10000 and 20000 read the 64-bit and
     * string values, the other listed codes read the 32-bit value, and unlisted codes are skipped.
     * A later entry with the same code overwrites an earlier one. Always returns true.
     */
    public static boolean OnChangeInfoResList(List<Game.ResourceChange> list) {
        for (Game.ResourceChange info : list) {
            // 资源类型编号
            switch (info.getResValue()) {
                case 1:
                    mLevel = info.getVal32();
                    break;
                case 10000:
                    mExp = info.getVal64();
                    break;
                case 2:
                    mAvatar = info.getVal32();
                    break;
                case 3:
                    mBg = info.getVal32();
                    break;
                case 4:
                    mTitle = info.getVal32();
                    break;
                case 5:
                    mCoinMax = info.getVal32();
                    break;
                case 6:
                    mGender = info.getVal32();
                    break;
                case 7:
                    mVipLevel = info.getVal32();
                    break;
                case 20000:
                    mNickName = info.getValStr();
                    break;
                case 8:
                    // Code 8 writes ticket, the same field SetTicket sets.
                    ticket = info.getVal32();
                    break;
            }
        }
        LogG.d("MPGlobalData", "OnChangeInfoResList " + list.toString());
        return true;
    }

    /**
     * Ignores the server time and returns true.
     */
    public static boolean OnChangeInfoServerTime(Game.ServerTime svrTime) {
        return true;
    }

    /**
     * Resources are applied before the server time; with the current time handler only the
     * resource list has an effect.
     */
    public static boolean OnChangeInfo(Game.ChangeInfo gc) {
        LogG.d("MPGlobalData", "OnChangeInfo " + gc.toString());
        OnChangeInfoResList(gc.getResList());
        OnChangeInfoServerTime(gc.getServerTime());
        return true;
    }

    /**
     * mark is only logged; the count replaces ticket outright.
     */
    public static void SetTicket(int ticket_num, String mark) {
        LogG.d("MPGlobalData", "SetTicket ticket_num:" + ticket_num + " mark:" + mark);
        ticket = ticket_num;
    }

    // 全局静音相关
    private static final String PREFS_SOUND = "mp_sound_prefs";
    private static final String KEY_SOUND_MUTED = "sound_muted";

    /**
     * Reads the private preferences file on each call; false when nothing has been saved.
     */
    public static boolean isSoundMuted(android.content.Context ctx) {
        return ctx.getSharedPreferences(PREFS_SOUND, android.content.Context.MODE_PRIVATE)
                .getBoolean(KEY_SOUND_MUTED, false);
    }

    /**
     * apply writes to disk in the background, while the in-memory value read by isSoundMuted
     * changes at once.
     */
    public static void setSoundMuted(android.content.Context ctx, boolean muted) {
        ctx.getSharedPreferences(PREFS_SOUND, android.content.Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SOUND_MUTED, muted)
                .apply();
    }
}
