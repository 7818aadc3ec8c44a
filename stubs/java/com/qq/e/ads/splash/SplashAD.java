package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad (an ad service, not rebuilt; see README, Stand-ins):
 * every fetch is answered on the main thread with onNoAD, so there is never an ad to show.
 */
public class SplashAD {
    /** The code the stand-in gives with every answer: there is no ad. */
    public static final int NO_AD = 1;

    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly() {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onNoAD(new AdError(NO_AD, "no ad: the ad service is a stand-in")));
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showFullScreenAd(ViewGroup container) {
    }
}
