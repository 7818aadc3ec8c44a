package com.rennerel.mobileplatform.config;

/**
 * The emulated CPU speed setting. Each online version brings its own speed in its zone config
 * (GameVersionInfo.CpuSpeed, from "Extra"), so there is no local table to load.
 */
public class CpuSpeedConfig {

    public boolean Initialize() {
        return true;
    }

    public static CpuSpeedConfig Instance() {
        if (instance_ == null) {
            instance_ = new CpuSpeedConfig();
        }
        return instance_;
    }

    private CpuSpeedConfig() {
    }

    private static CpuSpeedConfig instance_;
}
