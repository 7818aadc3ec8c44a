package com.rennerel.mobileplatform.config;

import java.util.HashMap;

/**
 * Expected MD5s by file name, as the zone configs the server sends list them. The managers of the
 * ROM, save and sta files each keep one.
 */
public class MD5Map {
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
}
