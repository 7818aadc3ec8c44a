package com.rennerel.mobileplatform.utils;

import android.content.Context;

public class DisplayUtil {
    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to pixels with the given pixels-per-sp (DisplayParams.fontScale), rounded. */
    public static int sp2px(float spValue, float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }
}
