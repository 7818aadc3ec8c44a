/*
 * Keeps per-user daily interstitial data in SharedPreferences, with every stored key prefixed by
 * the user key from getUserKey. Each public method gets the preferences, derives the user key,
 * then calls ensureToday before it reads or writes. If the stored date differs from today's
 * string, ensureToday resets that user's count to 0 and free flag to false, so both values only
 * cover the current local day. When no Context is available, readers return 0 or false and writers
 * do nothing.
 */
package com.rennerel.mobileplatform.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 插屏广告每日记录（区分用户，SP持久化，跨天自动重置）
 * 包括：
 *   - 插屏广告播放次数（用于插屏每日播放上限）
 *   - 该用户今日是否为插屏免费用户
 */
public class AdDailyRecord {
    private static final String PREFS_NAME = "mp_ad_daily";
    private static final String TAG = "AdDailyRecord";
    private static final String KEY_DATE = "date";

    /** 插屏广告播放次数 key */
    private static final String KEY_INTERSTITIAL_COUNT = "interstitial_count";
    /** 今日是否为插屏免费用户 key */
    private static final String KEY_FREE_TODAY = "interstitial_free_today";

    /**
     * Formats a time as a zero-padded year-month-day string; ensureToday compares these strings,
     * so all times on the same local day give equal values.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    /** 无 uid 且无账号时的固定 key */
    private static final String ANONYMOUS = "anonymous";

    private AdDailyRecord() {}

    /**
     * Returns null instead of throwing when the application Context is absent or the lookup fails;
     * every caller checks for null first.
     */
    private static SharedPreferences getPrefs() {
        try {
            Context context = MobilePlatformApplication.GetContext();
            if (context == null) return null;
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前用户标识：有 uid 用 uid，否则有账号用账号，否则用固定 "anonymous"
     */
    private static String getUserKey() {
        // A positive uid takes priority over the account, so records kept under an account key are
        // no longer read once a uid is set; for example uid 42 yields "uid_42".
        if (MPGlobalData.mUid > 0)
            return "uid_" + MPGlobalData.mUid;
        if (!TextUtils.isEmpty(MPGlobalData.account))
            return "acc_" + MPGlobalData.account;
        return ANONYMOUS;
    }

    /** 拼接当前用户的 key */
    private static String keyOf(String userKey, String base) {
        // For example user "uid_42" and base "date" give "uid_42.date", which keeps each user's
        // entries apart in one preferences file.
        return userKey + "." + base;
    }

    private static String today() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * 检查当前用户是否跨天，跨天则重置计数并清空免费标记
     */
    private static void ensureToday(SharedPreferences sp, String userKey) {
        if (sp == null) return;
        String dateKey = keyOf(userKey, KEY_DATE);
        // A user with no stored date gets the default, which never matches a formatted day, so the
        // first access writes today's date with zeroed fields.
        String lastDate = sp.getString(dateKey, "");
        String today = today();
        if (!today.equals(lastDate)) {
            LogG.d(TAG, "new day detected, reset ad daily record. user=" + userKey + ", old=" + lastDate);
            sp.edit()
              .putString(dateKey, today)
              .putInt(keyOf(userKey, KEY_INTERSTITIAL_COUNT), 0)
              .putBoolean(keyOf(userKey, KEY_FREE_TODAY), false)
              .apply();
        }
    }

    // ===== 插屏播放次数 =====

    /** 增加当前用户今日播放次数 */
    public static void addInterstitialCount() {
        SharedPreferences sp = getPrefs();
        if (sp == null) return;
        try {
            String userKey = getUserKey();
            ensureToday(sp, userKey);
            String countKey = keyOf(userKey, KEY_INTERSTITIAL_COUNT);
            // Read-increment-write: a stored 2 becomes 3; after a reset by ensureToday, the first
            // play of a day stores 1.
            int count = sp.getInt(countKey, 0);
            count += 1;
            sp.edit().putInt(countKey, count).apply();
            LogG.d(TAG, "addInterstitialCount, user=" + userKey + ", today count=" + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取当前用户今日播放次数，跨天自动重置 */
    public static int getInterstitialCount() {
        SharedPreferences sp = getPrefs();
        if (sp == null) return 0;
        try {
            String userKey = getUserKey();
            ensureToday(sp, userKey);
            return sp.getInt(keyOf(userKey, KEY_INTERSTITIAL_COUNT), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 判断当前用户插屏广告播放次数是否已达到上限（上限不大于 0 时视为无上限）
     */
    public static boolean reachInterstitialLimit(int maxLimit) {
        // A limit of 0 or below disables the cap; with limit 3, counts 0 to 2 return false and 3
        // or more return true.
        if (maxLimit <= 0) return false;
        return getInterstitialCount() >= maxLimit;
    }

    // ===== 插屏每日上限免费（今日生效）=====

    /** 将当前用户设为今日插屏免费用户 */
    public static void setInterstitialFreeToday() {
        SharedPreferences sp = getPrefs();
        if (sp == null) return;
        try {
            String userKey = getUserKey();
            ensureToday(sp, userKey);
            sp.edit()
              .putString(keyOf(userKey, KEY_DATE), today())
              .putBoolean(keyOf(userKey, KEY_FREE_TODAY), true)
              .apply();
            LogG.d(TAG, "setInterstitialFreeToday, user=" + userKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 当前用户今日是否为插屏免费用户（跨天自动失效） */
    public static boolean isInterstitialFreeToday() {
        SharedPreferences sp = getPrefs();
        if (sp == null) return false;
        try {
            String userKey = getUserKey();
            ensureToday(sp, userKey);
            return sp.getBoolean(keyOf(userKey, KEY_FREE_TODAY), false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 判断两个时间戳是否在同一天 */
    static boolean isSameDay(long ts1, long ts2) {
        // Both calendars use the default time zone, so the result follows local midnights; the
        // YEAR check stops equal days of different years from matching.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(ts1);
        c2.setTimeInMillis(ts2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
