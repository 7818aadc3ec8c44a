package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt; see README, Stand-ins): start()
 * succeeds once initWithoutStart has been given an app id, and fails before that. The stand-in
 * serves no ads (see SplashAD).
 */
public class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
        } else {
            listener.onStartSuccess();
        }
    }
}
