/*
 * Gates all logging on a static flag that starts false, so nothing is logged until
 * setEnabled(true) is called. setEnabled stores the flag and configures Logger through chained
 * calls, passing LogLevel.FULL when enabling and LogLevel.NONE when disabling. Every other method
 * forwards its arguments to a Logger method only while the flag is true.
 */
package com.elnora.ydh.agents.utils.simple;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 日志类，关闭时不输出日志
 */
public class LogUtils {

    private static boolean enabled;

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setEnabled(boolean enable) {
        // The flag is stored before Logger is reconfigured, so the forwarding methods check the
        // new value from this point on.
        enabled = enable;
        if (enabled) {
            Logger.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂("logger").粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(2).粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(LogLevel.FULL)
                    .炵蜈抮厗件叄负瑦(0);
        } else {
            Logger.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂().粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(3).粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂().粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(LogLevel.NONE)
                    .炵蜈抮厗件叄负瑦(2);
        }
    }

    /**
     * The tag goes to the first call, and the message is cast to Object to select that overload.
     */
    public static void logTagged(String tag, String msg) {
        if (enabled)
            Logger.炵蜈抮厗件叄负瑦(tag).粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂((Object) msg);
    }

    public static void logDebug(String msg) {
        if (enabled)
            Logger.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂((Object) msg);
    }

    public static void logThrowable(Throwable t, String message, Object... args) {
        if (enabled)
            Logger.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(t, message, args);
    }

    public static void logDebugArgs(String message, Object... args) {
        if (enabled)
            Logger.炵蜈抮厗件叄负瑦(message, args);
    }

    public static void logInfoArgs(String message, Object... args) {
        if (enabled)
            Logger.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(message, args);
    }

    public static void logErrorArgs(String message, Object... args) {
        if (enabled)
            Logger.喌蚝縫呐惉仐错耤媅豒(message, args);
    }

    /**
     * Forwards to the same Logger method as logErrorArgs, so the two methods behave identically.
     */
    public static void logErrorFormat(String message, Object... args) {
        if (enabled)
            Logger.喌蚝縫呐惉仐错耤媅豒(message, args);
    }

    public static void logVerboseArgs(String message, Object... args) {
        if (enabled)
            Logger.襋诌兠娷面鼨睴珆婷嶁(message, args);
    }

    public static void logInfo(String msg) {
        if (enabled)
            Logger.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(msg);
    }

    public static void logWarn(String msg) {
        if (enabled)
            Logger.喌蚝縫呐惉仐错耤媅豒(msg);
    }
}
