/*
 * Initializes the splash-ad SDK and fetches one full-screen splash ad, reporting the outcome
 * through SplashAdCallback. The application calls adInit in its onCreate, so the SDK is set up
 * before any screen calls loadSplashAd. loadSplashAd races the SDK listener events against its own
 * 4500 ms timeout. A shared one-element finished flag lets only the first of load, no-ad or
 * timeout report, and a later dismiss of a presented ad reports onAdDismissed. Every callback is
 * posted to or run from a main-looper Handler, so callers may touch views inside them.
 */
package com.rennerel.mobileplatform.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rennerel.base.LogG;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdLogic {
    public static final String TAG = "AdLogic";

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static final boolean USE_TX_SPLASH_AD = true;
    public static boolean mCanJump = true;
    public static boolean mTxSplashShowing = false;

    private static final int SPLASH_FETCH_DELAY = 3000;  // 等待开屏广告的时间（毫秒）
    private static final int SPLASH_DEVELOPER_LOGO = 0;
    /**
     * Own timeout, 1500 ms above the fetch delay given to SplashAD. When it fires first, the
     * caller gets onAdFailed("timeout") and any later load or no-ad result is ignored.
     */
    private static final int SPLASH_FETCH_TIMEOUT = 4500;

    /**
     * One of onAdPresent or onAdFailed ends the wait. onAdDismissed is reported only after the SDK
     * has signalled onADPresent.
     */
    public interface SplashAdCallback {
        void onAdPresent();
        void onAdDismissed();
        void onAdFailed(String msg);
    }

    public static void adInit(final Context context) {
        txAdInit(context);
    }

    /**
     * Sets single-process mode, initializes with the app id, then starts asynchronously. Start
     * success or failure is only logged, so no caller learns whether the SDK is ready.
     */
    public static void txAdInit(final Context context) {
        MultiProcessFlag.setMultiProcess(false);
        GDTAdSdk.initWithoutStart(context, GDT_APP_ID);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                LogG.d(TAG, "gdt onStartSuccess");
            }

            @Override
            public void onStartFailed(Exception e) {
                LogG.e(TAG, "gdt onStartFailed: " + e.toString());
            }
        });
        GlobalSetting.setChannel(3);
        Map<String, Boolean> conv = new HashMap<>();
        conv.put("soate", true);
        GlobalSetting.setConvOptimizeInfo(conv);
    }

    /**
     * Returns the SplashAD at once, before any result. The container is made visible and filled
     * only when the ad loads.
     */
    public static SplashAD loadSplashAd(final Activity activity, final ViewGroup container,
            final SplashAdCallback callback) {
        // The Handler is bound to the main looper, so the timeout and every callback run on the UI
        // thread whatever thread the SDK listener uses.
        final Handler handler = new Handler(Looper.getMainLooper());
        // One-element arrays let the anonymous listener and runnables share mutable state. The
        // holder is filled after construction because the listener cannot name splashAD inside its
        // own initializer.
        final SplashAD[] splashHolder = new SplashAD[1];
        // Set by whichever of timeout, load or no-ad acts first. Each of them checks it and
        // returns if it is already set, so the caller gets only one of these outcomes.
        final boolean[] finished = new boolean[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                LogG.w(TAG, "splash ad fetch timeout");
                if (callback != null) {
                    callback.onAdFailed("timeout");
                }
            }
        };
        // Posted before the SplashAD is built, so the 4500 ms include construction and the fetch.
        handler.postDelayed(timeout, SPLASH_FETCH_TIMEOUT);

        final boolean[] presented = new boolean[1];
        // The third constructor argument is SPLASH_FETCH_DELAY, the 3000 ms wait handed to the
        // SDK.
        final SplashAD splashAD = new SplashAD(activity, SPLASH_POS_ID, new SplashADListener() {
            @Override
            public void onADPresent() {
                LogG.d(TAG, "splash onADPresent");
                presented[0] = true;
            }

            @Override
            public void onADClicked() {
                LogG.d(TAG, "splash onADClicked");
            }

            @Override
            public void onADExposure() {
                LogG.d(TAG, "splash onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                LogG.d(TAG, "splash onADLoaded expireTimestamp=" + expireTimestamp);
                // A load arriving after a timeout or no-ad is dropped, and the ad is never shown.
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                handler.removeCallbacks(timeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the fetch. Showing is then skipped
                        // and reported as a failure instead of a present.
                        if (activity == null || activity.isFinishing()) {
                            if (callback != null) {
                                callback.onAdFailed("activity is finishing");
                            }
                            return;
                        }
                        container.setVisibility(View.VISIBLE);
                        // The holder was set before fetchFullScreenAdOnly started the request.
                        SplashAD splash = splashHolder[0];
                        splash.showFullScreenAd(container);
                        if (callback != null) {
                            callback.onAdPresent();
                        }
                    }
                });
            }

            @Override
            public void onADDismissed() {
                LogG.d(TAG, "splash onADDismissed");
                // A dismiss before onADPresent is only logged and no callback is made; the timeout
                // stays, so the wait still ends unless load or no-ad ends it first.
                if (presented[0]) {
                    // Also cancels the timeout, so a presented-and-dismissed ad can no longer turn
                    // into a timeout failure.
                    handler.removeCallbacks(timeout);
                    finished[0] = true;
                } else {
                    LogG.d(TAG, "splash no presented");
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogG.d(TAG, "splash no presented2");
                        if (callback != null) {
                            LogG.d(TAG, "splash no presented3");
                            callback.onAdDismissed();
                        }
                    }
                });

            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error gives "unknown". Otherwise code 100 with text "x" becomes
                // "eCode=100, errorMsg=x".
                final String msg = adError == null
                        ? "unknown"
                        : String.format(Locale.CHINESE, "eCode=%d, errorMsg=%s",
                                adError.getErrorCode(), adError.getErrorMsg());
                LogG.e(TAG, "splash onNoAD " + msg);
                // Checked after logging, so a no-ad that follows a timeout is still logged but not
                // reported a second time.
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                handler.removeCallbacks(timeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAdFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }
        }, SPLASH_FETCH_DELAY);
        splashHolder[0] = splashAD;
        // Only fetches; showing happens in onADLoaded through showFullScreenAd on the container.
        splashAD.fetchFullScreenAdOnly();
        return splashAD;
    }

}
