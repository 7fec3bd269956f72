/*
 * Forwards messages to android.util.Log under tag "YDHLog", but only after enable() has been
 * called, and nothing turns logging back off. Each level logs fmt + "-->" + msg, so debug("pay",
 * "ok") writes "pay-->ok".
 */
package com.elnora.ydh.hybrid.util;

import android.util.Log;

/**
 * 可开关的日志工具，默认关闭
 */
public class YdhLogger {
    private static final String tag = "YDHLog";
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String fmt, String msg) {
        if (enabled) {
            Log.d(tag, fmt + "-->" + msg);
        }
    }

    public static void info(String fmt, String msg) {
        if (enabled) {
            Log.i(tag, fmt + "-->" + msg);
        }
    }

    public static void warn(String fmt, String msg) {
        if (enabled) {
            Log.w(tag, fmt + "-->" + msg);
        }
    }


    public static void error(String fmt, String msg) {
        if (enabled) {
            Log.e(tag, fmt + "-->" + msg);
        }
    }

    public static void verbose(String fmt, String base64png, String msg) {
        if (enabled) {
            Log.v(tag, fmt + "-->" + msg);
        }
    }
}
