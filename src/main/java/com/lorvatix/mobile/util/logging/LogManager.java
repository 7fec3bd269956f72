/*
 * Sends formatted error messages to one process-wide LogSink, tagged with the simple name of the
 * given class.
 */
package com.lorvatix.mobile.util.logging;

import android.util.Log;

import com.lorvatix.mobile.logging.LogSink;

/**
 * 全局日志入口，未设置输出目标时不记录
 */
public final class LogManager {
    private static volatile LogSink sink;

    public static void setLogger(LogSink logger) {
        sink = logger;
    }

    public static void logError(Class<?> where, String format, Object... args) {
        // Reading the volatile field once means a concurrent setLogger(null) cannot clear it
        // between the check and the log call; the message is formatted only when the sink accepts
        // ERROR.
        LogSink current = sink;
        if (current != null && current.isLoggable(Log.ERROR)) {
            current.log(where.getSimpleName(), String.format(format, args));
        }
    }
}
