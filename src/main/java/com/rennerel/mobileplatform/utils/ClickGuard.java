/*
 * Wraps a view's click handler so that any click arriving less than an interval after the last
 * accepted click is dropped. Preset intervals are 300, 500 and 1000 ms. A stateless check is also
 * provided for callers that track click times themselves.
 */
package com.rennerel.mobileplatform.utils;

import android.view.View;

/**
 * 点击防抖工具类
 * 用于防止按钮被重复点击
 */
public class ClickGuard {

    // 默认防抖间隔时间
    private static final long DEFAULT_INTERVAL = 500;
    // 快速点击间隔
    private static final long FAST_INTERVAL = 300;
    // 慢速点击间隔
    private static final long SLOW_INTERVAL = 1000;

    /**
     * 应用点击防抖（默认间隔）
     * @param view 需要应用防抖的View
     * @param clickListener 点击回调
     */
    public static void setGuardedClick(final View view, final View.OnClickListener clickListener) {
        setGuardedClick(view, clickListener, DEFAULT_INTERVAL);
    }

    /**
     * 应用点击防抖（自定义间隔）
     * @param view 需要应用防抖的View
     * @param clickListener 点击回调
     * @param interval 防抖间隔（毫秒）
     */
    public static void setGuardedClick(final View view, final View.OnClickListener clickListener, final long interval) {
        // A null view or listener installs nothing and leaves any existing listener on the view in
        // place.
        if (view == null || clickListener == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            // Each wrapped view gets its own lastClickTime. Starting it at 0 lets the first click
            // through.
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                // With an interval of 500: a click at 1000 ms runs; one at 1300 is dropped because
                // 300 < 500; one at 1500 runs because 500 >= 500. Dropped clicks do not update
                // lastClickTime, so they never extend the wait.
                long currentTime = System.currentTimeMillis();

                // 判断点击间隔
                if (currentTime - lastClickTime >= interval) {
                    lastClickTime = currentTime;
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 应用快速点击防抖
     */
    public static void setFastGuardedClick(final View view, final View.OnClickListener clickListener) {
        setGuardedClick(view, clickListener, FAST_INTERVAL);
    }

    /**
     * 应用慢速点击防抖
     */
    public static void setSlowGuardedClick(final View view, final View.OnClickListener clickListener) {
        setGuardedClick(view, clickListener, SLOW_INTERVAL);
    }

    /**
     * 检查是否可以执行点击操作
     * 可用于不通过View点击的场景
     * @param lastClickTime 上次点击时间
     * @param interval 防抖间隔
     * @return true-可以执行，false-不能执行
     */
    public static boolean canClick(long lastClickTime, long interval) {
        // Nothing is stored here, so the caller must save the time of each accepted click and pass
        // it back on the next check.
        long currentTime = System.currentTimeMillis();
        return currentTime - lastClickTime >= interval;
    }

    /**
     * 检查是否可以执行点击操作（默认间隔）
     */
    public static boolean canClick(long lastClickTime) {
        return canClick(lastClickTime, DEFAULT_INTERVAL);
    }
}
