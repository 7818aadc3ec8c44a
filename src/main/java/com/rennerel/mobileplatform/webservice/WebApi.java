package com.rennerel.mobileplatform.webservice;

import com.rennerel.mobileplatform.utils.WebServiceUtils;

import org.json.JSONObject;

/**
 * The ad switches of the web service: the "ad_list" object of its base data (see
 * WebServiceUtils), which the cache file keeps between runs.
 */
public class WebApi {
    private static WebApi instance_;

    public interface AdConfigCallback {
        /** Called on a worker thread once the fetch ends. */
        void onResult(boolean success);
    }

    public static synchronized WebApi Instance() {
        if (instance_ == null) {
            instance_ = new WebApi();
        }
        return instance_;
    }

    private WebApi() {
    }

    /**
     * The switches of the base data held now, fetched or cached; loaded only when that data has
     * an ad_list object.
     */
    public AdSwitchConfig readAdSwitch() {
        AdSwitchConfig config = new AdSwitchConfig();
        JSONObject adList = WebServiceUtils.GetBaseData().optJSONObject("ad_list");
        if (adList != null) {
            config.parse(adList);
            config.setLoaded(true);
        }
        return config;
    }

    /** Fetches the base data again in the background; the callback tells whether it came. */
    public void pullAdConfig(final AdConfigCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = WebServiceUtils.FetchBase();
                if (callback != null) callback.onResult(success);
            }
        }, "WebApiAdConfig").start();
    }
}
