package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt; see README, Stand-ins): the
 * multi-process setting, only kept.
 */
public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
