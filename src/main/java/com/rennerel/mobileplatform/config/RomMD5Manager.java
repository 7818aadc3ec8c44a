package com.rennerel.mobileplatform.config;

/**
 * The expected MD5 of each ROM zip file name (rom1/rom2 of a version), as the zone configs
 * the server sends list them. The download URL carries it, and a local file whose MD5 differs is
 * fetched again.
 */
public class RomMD5Manager extends MD5Map {
    public static RomMD5Manager Instance() {
        if (instance_ == null) {
            instance_ = new RomMD5Manager();
        }
        return instance_;
    }

    private RomMD5Manager() {
    }

    private static RomMD5Manager instance_;
}
