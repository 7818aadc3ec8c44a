package com.rennerel.mobileplatform.utils;

import android.content.Context;

public class YJDensityUtil {
    /** dip to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dipValue) {
        return DisplayUtil.dp2px(context, dipValue);
    }
}
