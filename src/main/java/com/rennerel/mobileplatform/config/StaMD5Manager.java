package com.rennerel.mobileplatform.config;

import java.util.HashMap;

/**
 * The expected MD5 of each sta state file (MobilePlatformConfig.GetStaDownloadUrl), like
 * RomMD5Manager for ROMs. The zone configs list no sta digests, so after Initialize it holds
 * none.
 */
public class StaMD5Manager {
    private HashMap<String, String> md5_map_ = new HashMap<String, String>();

    public boolean Initialize() {
        md5_map_.clear();
        return true;
    }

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
