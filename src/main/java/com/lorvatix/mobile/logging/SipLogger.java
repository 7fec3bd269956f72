/*
 * A lazily created, single shared log sink that writes every message into the MLog file trace. The
 * constructor sets up that trace at a path under the app's files directory, with a 100 * 1024 size
 * argument. Each message is prefixed with a bracketed tag that combines this logger's own tag with
 * the caller's tag.
 */
package com.lorvatix.mobile.logging;

import android.content.Context;
import android.util.Log;

import com.lorvatix.mobile.log.MLog;

public class SipLogger implements LogSink {
    private static SipLogger instance;
    private String tag = "SIPINPUT";
    private int logLevel = 6;

    /**
     * Only the first call creates the logger and initialises MLog. Later calls ignore their
     * context and return the same instance.
     */
    public static SipLogger getInstance(Context context) {
        if (SipLogger.instance == null) {
            SipLogger.instance = new SipLogger(context);
        }
        return SipLogger.instance;
    }

    private SipLogger(Context context) {
        MLog.init(context.getFilesDir() + "/cfcalog.log", 100 * 1024);
    }

    /**
     * With the default tag, a caller tag "NET" becomes "[SIPINPUT:NET]". The form without the
     * logger's tag is used only when the field is null.
     */
    private String formatTag(String mTag) {
        if (tag != null) {
            return (new StringBuilder()).append("[").append(tag).append(":").append(mTag).append("]").toString();
        } else {
            return (new StringBuilder()).append("[").append(mTag).append("]").toString();
        }
    }

    private void writeLog(int priority, String tag, String message) {
        if (priority >= Log.ERROR) {
            MLog.traceError(formatTag(tag) + message);
        } else {
            MLog.traceInfo(formatTag(tag) + message);
        }
    }

    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void log(String tag, String message) {
        // Always passes error priority, so every message from log goes to the error trace.
        writeLog(Log.ERROR, tag, message);
    }

    @Override
    public boolean isLoggable(int logType) {
        // Compares against logLevel, which starts at 6 and is not changed anywhere in this class.
        return logType >= getLogLevel();
    }


}
