package com.norlafen.tdwt.util;

import android.util.Log;

/**
 * Log wrapper.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs msg followed by extra; an exception is logged with its stack trace. */
    public static void e(String tag, String msg, Object extra) {
        if (extra instanceof Throwable) {
            Log.e(tag, String.valueOf(msg), (Throwable) extra);
        } else {
            Log.e(tag, msg + extra);
        }
    }
}
