package com.rennerel.mobileplatform.logic;

import android.content.Context;

import com.rennerel.base.LogG;

/**
 * The process's default uncaught-exception handler: logs the crash, then hands it on to the
 * handler that was installed before (the platform's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance_;

    private final Context context_;
    private final Thread.UncaughtExceptionHandler default_handler_;

    private CrashHandler(Context context) {
        context_ = context;
        default_handler_ = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new CrashHandler(context);
        }
        return instance_;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogG.e(TAG, "uncaught exception in " + thread.getName() + " (" + context_.getPackageName() + ")", ex);
        if (default_handler_ != null && default_handler_ != this) {
            default_handler_.uncaughtException(thread, ex);
        }
    }
}
