// Stand-in for the orhanobut logger library (served, but without the member names the code calls): prints through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Printer {
    private final Settings settings;
    private final String tag;

    Printer(Settings settings, String tag) {
        this.settings = settings;
        this.tag = tag;
    }

    /** Debug output of any object. */
    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Object object) {
        log(Log.DEBUG, null, String.valueOf(object));
    }

    void log(int priority, Throwable t, String message, Object... args) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (settings.showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        text.append(args == null || args.length == 0 ? message : String.format(message, args));
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int first = 0;
        while (first < trace.length && trace[first].getClassName().startsWith("com.orhanobut.logger.")) {
            first++;
        }
        first += settings.methodOffset;
        for (int i = first; i < trace.length && i < first + settings.methodCount; i++) {
            text.append("\n  at ").append(trace[i]);
        }
        if (t != null) {
            text.append('\n').append(Log.getStackTraceString(t));
        }
        // The whole text goes out in one Log.println call, with no border box and no splitting
        // into 4000-byte chunks as the logger library does, so logcat may cut long messages.
        Log.println(priority, tag == null ? settings.tag : tag, text.toString());
    }
}
