package com.rennerel.mobileplatform.config;

import java.util.HashMap;

/**
 * The expected MD5 of each save file, keyed <version name>_<difficulty name>, as the zone configs
 * the server sends list them. The download URL carries it, and a local file whose MD5 differs is
 * fetched again.
 */
public class StbMD5Manager {
    private HashMap<String, String> md5_map_ = new HashMap<String, String>();

    /**
     * Starts empty: the digests arrive with the zone configs after login.
     */
    public boolean Initialize() {
        md5_map_.clear();
        return true;
    }

    public synchronized void AddMd5(String name, String md5) {
        if (name == null || name.isEmpty()) {
            return;
        }
        md5_map_.put(name, md5);
    }

    /**
     * Returns null for a name that no zone config listed.
     */
    public synchronized String GetMD5(String name) {
        return md5_map_.get(name);
    }

    public static StbMD5Manager Instance() {
        if (instance_ == null) {
            instance_ = new StbMD5Manager();
        }
        return instance_;
    }

    private StbMD5Manager() {
    }

    private static StbMD5Manager instance_;
}
