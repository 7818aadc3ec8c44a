package com.qq.e.comm.managers.setting;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt; see README, Stand-ins): global ad
 * settings, only kept.
 */
public class GlobalSetting {
    private static int channel;
    private static Map<String, Boolean> convOptimizeInfo;

    public static void setChannel(int value) {
        channel = value;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }
}
