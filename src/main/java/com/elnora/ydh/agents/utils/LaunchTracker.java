package com.elnora.ydh.agents.utils;

import android.app.Activity;
import android.content.Context;

import com.elnora.ydh.agents.utils.simple.SpUtils;

/**
 * Records that the first-run guide was shown, so the launcher shows it only once.
 */
public class LaunchTracker {
    private static final String KEY_GUIDE_SHOWN = "guideShown";

    public static void start(Activity activity) {
        SpUtils.getInstance(activity).putBoolean2(KEY_GUIDE_SHOWN, true);
    }

    public static boolean isGuideShown(Context context) {
        return SpUtils.getInstance(context).getBoolean3(KEY_GUIDE_SHOWN, false);
    }
}
