/*
 * Static holder for the application Context and a debug flag; init must run before anything reads
 * appContext, such as ToastUtils2.
 */
package com.elnora.ydh.agents.utils.simple;

import android.content.Context;

/**
 * Application工具类
 */
public class AppUtils {
    public static Context appContext;
    
    public static boolean debugMode;

    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        debugMode = debug;
    }
}
