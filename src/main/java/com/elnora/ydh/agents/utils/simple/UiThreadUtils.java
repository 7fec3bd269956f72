package com.elnora.ydh.agents.utils.simple;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
