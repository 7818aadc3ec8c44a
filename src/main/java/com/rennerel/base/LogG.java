package com.rennerel.base;

import android.util.Log;

public class LogG {
    public static final String EXCEPTION = "EXCEPTION";
    /**
     * Only truncateLog uses this limit. The logging methods pass messages through at full length.
     */
    private static final int MAX_LOG_LENGTH = 1000;
    /**
     * This flag is public and can be changed at runtime. When it is false every method below logs
     * nothing, but the caller lookup still runs first.
     */
    public static boolean DEBUG = true;

    /**
     * Send a DEBUG log message
     *
     * @param TAG the tag can be you want, such as Class name or others
     * @param msg the message you want to print
     */
    public static void d(String TAG, String msg) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.d(TAG, infos[3] + " : " + msg);
        }
    }

    /**
     * Send a DEBUG log message with a throwable
     *
     * @param TAG the tag you want
     * @param msg the log message
     * @param tr  the throwable you want to print
     */
    public static void d(String TAG, String msg, Throwable tr) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.d(TAG, infos[3] + " : " + msg, tr);
        }
    }

    /**
     * Send a VERBOSE log message
     *
     * @param TAG the tag can be you want, such as Class name or others
     * @param msg the message you want to print
     */
    public static void v(String TAG, String msg) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.v(TAG, infos[3] + " : " + msg);
        }
    }

    /**
     * Send a VERBOSE log message with a throwable
     *
     * @param TAG the tag you want
     * @param msg the message you want to print
     * @param tr  the throwable you want to print
     */
    public static void v(String TAG, String msg, Throwable tr) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.v(TAG, infos[3] + " : " + msg, tr);
        }
    }

    /**
     * Send a INFO log message
     *
     * @param TAG the tag can be you want, such as Class name or others
     * @param msg the message you want to print
     */
    public static void i(String TAG, String msg) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.i(TAG, infos[3] + " : " + msg);
        }
    }

    /**
     * Send a INFO log message with a throwable
     *
     * @param TAG the tag you want
     * @param msg the message you want to print
     * @param tr  the throwable you want to print
     */
    public static void i(String TAG, String msg, Throwable tr) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.i(TAG, infos[3] + " : " + msg, tr);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param TAG the tag can be you want, such as Class name or others
     * @param msg the message you want to print
     */
    public static void w(String TAG, String msg) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.w(TAG, infos[3] + " : " + msg);
        }
    }

    /**
     * Send a WARN log message with a throwable
     *
     * @param TAG the tag you want
     * @param msg the message you want to print
     * @param tr  the throwable you want to print
     */
    public static void w(String TAG, String msg, Throwable tr) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.w(TAG, infos[3] + " : " + msg, tr);
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param TAG the tag can be you want, such as Class name or others
     * @param msg the message you want to print
     */
    public static void e(String TAG, String msg) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.e(TAG, infos[3] + " : " + msg);
        }
    }

    /**
     * Send a ERROR log throwable message
     *
     * @param TAG the tag can be you want
     * @param msg the message you want to print
     * @param tr  the throwable you want to print
     */
    public static void e(String TAG, String msg, Throwable tr) {
        String[] infos = getAutoJumpLogInfos();
        if (DEBUG) {
            Log.e(TAG, infos[3] + " : " + msg, tr);
        }
    }

    /**
     * Send a log message with different log level, tagged with the caller's class name
     *
     * @param level 1 verbose, 2 debug, 3 info, 4 warn, 5 error
     * @param msg   the message you want to print
     */
    public static void P(int level, String msg) {
        String[] infos = getAutoJumpLogInfos();

        // The tag is the caller's simple class name. A level outside 1 to 5 logs nothing.
        switch (level) {
            case 1:
                if (DEBUG) {
                    Log.v(infos[0], infos[3] + " : " + msg);
                }
                break;

            case 2:
                if (DEBUG) {
                    Log.d(infos[0], infos[3] + " : " + msg);
                }
                break;

            case 3:
                if (DEBUG) {
                    Log.i(infos[0], infos[3] + " : " + msg);
                }
                break;

            case 4:
                if (DEBUG) {
                    Log.w(infos[0], infos[3] + " : " + msg);
                }
                break;

            case 5:
                if (DEBUG) {
                    Log.e(infos[0], infos[3] + " : " + msg);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Get Caller's className, methodName, Click and jump line
     *
     * @return the Caller's className, methodName, Click and jump line
     */
    private static String[] getAutoJumpLogInfos() {
        // Starts with empty strings, so a shallow stack still yields a prefix of " : " followed by
        // the message.
        String[] infos = {"", "", "", ""};
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // Frame 4 is taken as the code that called the public LogG method. Below it sit the
        // stack-trace frames, this method and that LogG method. Calling this from one more wrapper
        // level makes it report the wrong frame.
        if (elements.length < 5) {
            Log.e("MyLogger",
                    "Stack is too shallow!!!");
            return infos;
        } else {
            // Simple class name: "com.rennerel.jnicallback.Native" gives "Native". With no dot,
            // lastIndexOf returns -1 and the whole name is kept. Inner classes keep their $
            // suffix.
            infos[0] = elements[4].getClassName().substring(
                    elements[4].getClassName().lastIndexOf(".") + 1);
            infos[1] = elements[4].getMethodName() + "()";
            infos[2] = " at ("
                    + elements[4].getClassName() + ".java:"
                    + elements[4].getLineNumber() + ")";
            // Gives the form "(Native.java:306)", the file:line pattern IDE consoles turn into a
            // link. A null file name prints as "null".
            infos[3] = "(" + elements[4].getFileName() + ":"
                    + elements[4].getLineNumber() + ")";
            return infos;
        }
    }

    /**
     * If log message len too long, truncate it
     *
     * @return truncated log message
     */
    public static String truncateLog(String msg) {
        // A null message comes back as null.
        if (msg != null) {
            // Exactly 1000 characters pass unchanged. 1001 or more become the first 1000 plus the
            // 15-character marker, 1015 in all.
            return msg.length() > MAX_LOG_LENGTH ? msg.substring(0, MAX_LOG_LENGTH)
                    + "... [truncated]"
                    : msg;
        } else {
            return null;
        }
    }
}
