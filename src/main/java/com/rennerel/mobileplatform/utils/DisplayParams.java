package com.rennerel.mobileplatform.utils;

import android.content.Context;

/**
 * The screen's scale for text, read once from the first context's display metrics.
 */
public class DisplayParams {
    private static DisplayParams instance;

    /** Pixels per sp, the user's font size setting included. */
    public float fontScale;

    private DisplayParams(Context context) {
        fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static synchronized DisplayParams getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayParams(context);
        }
        return instance;
    }
}
