/*
 * Holds the ad switch configuration in one lazily created instance and answers per-slot questions,
 * such as enabled state, source and position id, from its cached copy. pull asks WebApi to fetch
 * the config and then calls refresh on the main thread. refresh reads the parsed result and
 * replaces the cache only when that result reports loaded, so a failure keeps the previous copy.
 * Until a load succeeds, queries run against an empty default config in which every slot reports
 * closed.
 */
package com.rennerel.mobileplatform.logic;

import android.os.Handler;
import android.os.Looper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.webservice.AdSwitchConfig;
import com.rennerel.mobileplatform.webservice.WebApi;

/**
 * 广告开关配置管理器（单例）
 * <p>
 * 配合 {@link com.rennerel.mobileplatform.webservice.WebApi#readAdSwitch()} 与
 * {@link com.rennerel.mobileplatform.webservice.AdSwitchConfig} 使用。
 * <p>
 * 内部缓存解析后的开关配置，提供 isEnable(key)/getSource(key) 等便捷方法，
 * 由各广告入口在加载广告前调用进行判定。
 */
public class AdSwitchConfigManager {

    private static final String TAG = "AdTestSwitchMgr";

    private static AdSwitchConfigManager instance_;

    /** 最近一次解析的配置，若 loaded_=false 表示未成功读取过（服务异常或 ad_list 字段不存在） */
    private AdSwitchConfig config_ = new AdSwitchConfig();
    /** 是否已成功读取过一次并解析成功 */
    private boolean loaded_ = false;
    /** 主线程 Handler，使 pull 的回调始终在主线程触发 */
    private final Handler mainHandler_ = new Handler(Looper.getMainLooper());
    /** 拉取是否进行中（防重叠） */
    private boolean pulling_ = false;
    /** 拉取完成回调（null 表示无人监听） */
    private PullCallback pendingCallback_ = null;

    /** 拉取完成回调：成功与失败都会回调，调用方按需读取配置或走默认流程 */
    public interface PullCallback {
        /** 拉取结束（无论成功或失败）；调用方按需读取配置或走默认流程 */
        void onFinished();
    }

    /** 获取单例实例（lazy 初始化） */
    public static AdSwitchConfigManager get() {
        if(instance_ == null) {
            instance_ = new AdSwitchConfigManager();
        }
        return instance_;
    }

    private AdSwitchConfigManager() {
    }

    /**
     * 同步读取一次开关配置并更新缓存。
     * <p>
     * 读取失败会保留上一次缓存结果，不会抛异常。
     *
     * @return 最新（或上一次成功的）配置
     */
    public AdSwitchConfig refresh() {
        try {
            AdSwitchConfig config = WebApi.Instance().readAdSwitch();
            // A null result, or one not marked loaded, leaves both config_ and loaded_ unchanged,
            // so loaded_ never returns to false once set.
            if(config != null && config.isLoaded()) {
                config_ = config;
                loaded_ = true;
                LogG.d(TAG, "refresh success: " + config_);
            } else {
                // 服务异常或 ad_list 字段不存在时保持旧值
                LogG.w(TAG, "refresh skipped: ad_list not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogG.e(TAG, "refresh error: " + e.getMessage());
        }
        return config_;
    }

    /**
     * 异步拉取一次开关配置并更新缓存。
     * 可在 UI 线程调用（内部使用回调，不会阻塞）；
     * 拉取结束（无论成功或失败）后在主线程回调 {@link PullCallback#onFinished()}。
     *
     * @param callback 拉取完成回调，可为 null
     */
    public void pull(PullCallback callback) {
        // While a pull is running, a new non-null callback replaces the waiting one, so only the
        // latest caller gets onFinished; a null callback leaves the waiting one in place.
        if(pulling_) {
            LogG.d(TAG, "pull skipped: already pulling");
            // 已有拉取在进行，保存回调等待
            if(callback != null) pendingCallback_ = callback;
            return;
        }
        pulling_ = true;
        pendingCallback_ = callback;
        WebApi.Instance().pullAdConfig(new WebApi.AdConfigCallback() {
            @Override
            public void onResult(boolean success) {
                // Posting to the main looper makes refresh, the reset of pulling_ and onFinished
                // run on the main thread, whatever thread delivers onResult.
                mainHandler_.post(new Runnable() {
                    @Override
                    public void run() {
                        if(success) {
                            refresh();
                        } else {
                            LogG.w(TAG, "pull failed, keep current config");
                        }
                        // pulling_ is cleared and the callback is taken out before onFinished
                        // runs, so a callback that calls pull again starts a new fetch instead of
                        // being skipped.
                        pulling_ = false;
                        PullCallback cb = pendingCallback_;
                        pendingCallback_ = null;
                        if(cb != null) cb.onFinished();
                    }
                });
            }
        });
    }

    /** 获取缓存的开关配置（可能未加载过，loaded_=false 时返回默认空配置） */
    public AdSwitchConfig getConfig() {
        return config_;
    }

    /** 判定指定广告位是否开启 */
    public boolean isEnable(String key) {
        return config_.isEnable(key);
    }

    /** 获取指定广告位的广告源 */
    public int getSource(String key) {
        return config_.getSource(key);
    }

    /** 获取指定广告位配置（可直接读取 limit/code/source） */
    public AdSwitchConfig.AdSpace getSpace(String key) {
        return config_.getSpace(key);
    }

    /** 获取指定广告位的 posid（code）；不区分广告类型 */
    public String getPosId(String key) {
        AdSwitchConfig.AdSpace space = getSpace(key);
        // Returns an empty string when the slot has no code; unknown keys also end up here,
        // because getSpace creates an empty slot for them.
        if(space != null && space.hasCode()) {
            return space.code;
        }
        return "";
    }

    /**
     * 判定服务器是否返回过可用的 ad_list（即 loaded_）。
     */
    public boolean isLoaded() {
        return loaded_;
    }

}
