/*
 * Persists a single pending-interstitial flag in its own preferences file, storing the class name
 * of whoever marked it so the log shows its origin. mark sets the flag, consume reads and removes
 * it in one call, hasPending only checks it, and clear removes it unconditionally. A later mark
 * overwrites an earlier one, so at most one pending entry exists.
 */
package com.rennerel.mobileplatform.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rennerel.base.LogG;

/**
 * 插屏广告"待处理"标志（SP 持久化）
 */
public class AdPendingFlag {
    private static final String PREFS_NAME = "mp_ad_pending";
    private static final String TAG = "AdPendingFlag";
    private static final String KEY_SOURCE = "source";

    private AdPendingFlag() {}

    private static SharedPreferences getPrefs() {
        try {
            Context context = MobilePlatformApplication.GetContext();
            if(context == null)
                return null;
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 标记"待处理"，保存 source 的类名用于日志追溯 */
    public static void mark(Object source) {
        if(source == null)
            return;
        SharedPreferences sp = getPrefs();
        if(sp == null)
            return;
        try {
            // Only the runtime class name is stored, not the object, so the flag survives process
            // restarts without keeping a reference.
            String tag = source.getClass().getName();
            sp.edit().putString(KEY_SOURCE, tag).apply();
            LogG.d(TAG, "mark pending interstitial, source=" + tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费"待处理"标志：若标志存在则清除并返回 true，否则返回 false。
     */
    public static boolean consume(Object source) {
        if(source == null)
            return false;
        SharedPreferences sp = getPrefs();
        if(sp == null)
            return false;
        try {
            // The stored name is not compared with source; source only has to be non-null, and any
            // non-empty stored value is consumed.
            String pending = sp.getString(KEY_SOURCE, "");
            if(TextUtils.isEmpty(pending))
                return false;
            // apply updates the in-memory preferences at once, so a second consume right after
            // this returns false.
            sp.edit().remove(KEY_SOURCE).apply();
            LogG.d(TAG, "consume pending interstitial, source=" + pending);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 查询是否存在"待处理"标志（不消费） */
    public static boolean hasPending() {
        SharedPreferences sp = getPrefs();
        if(sp == null)
            return false;
        try {
            return !TextUtils.isEmpty(sp.getString(KEY_SOURCE, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 清除"待处理"标志 */
    public static void clear() {
        SharedPreferences sp = getPrefs();
        if(sp == null)
            return;
        try {
            sp.edit().remove(KEY_SOURCE).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
