package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt; see README, Stand-ins): the events of
 * a splash ad. The stand-in only ever calls onNoAD.
 */
public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADTick(long millisUntilFinished);
}
