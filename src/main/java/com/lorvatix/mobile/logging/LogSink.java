package com.lorvatix.mobile.logging;

/**
 * 日志输出目标
 */
public interface LogSink {

    void log(String tag, String message);

    boolean isLoggable(int priority);
}
