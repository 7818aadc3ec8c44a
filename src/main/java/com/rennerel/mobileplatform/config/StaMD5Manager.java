package com.rennerel.mobileplatform.config;

/**
 * The expected MD5 of each sta state file (MobilePlatformConfig.GetStaDownloadUrl), like
 * RomMD5Manager for ROMs. The zone configs list no sta digests, so after Initialize it holds
 * none.
 */
public class StaMD5Manager extends MD5Map {
    public static StaMD5Manager Instance() {
        if (instance_ == null) {
            instance_ = new StaMD5Manager();
        }
        return instance_;
    }

    private StaMD5Manager() {
    }

    private static StaMD5Manager instance_;
}
