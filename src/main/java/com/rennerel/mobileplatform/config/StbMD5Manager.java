package com.rennerel.mobileplatform.config;

/**
 * The expected MD5 of each save file, keyed <version name>_<difficulty name>, as the zone configs
 * the server sends list them. The download URL carries it, and a local file whose MD5 differs is
 * fetched again.
 */
public class StbMD5Manager extends MD5Map {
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
