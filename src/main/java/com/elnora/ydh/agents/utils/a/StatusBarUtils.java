package com.elnora.ydh.agents.utils.a;

import android.app.Activity;

import com.elnora.ydh.agents.utils.DeviceUtils;

/**
 * Status bar tint of an activity, through DeviceUtils.
 */
public class StatusBarUtils {

    /** Lollipop and later. */
    public static void setStatusBarColor(Activity activity, int color, boolean isLightMode) {
        DeviceUtils.setStatusBarColorLollipop(activity.getWindow(), color, isLightMode);
    }

    /**
     * Below Lollipop only a view can carry the colour: the content root's first child.
     */
    public static void setStatusBarColorKitKat(Activity activity, int color, boolean isLightMode) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        DeviceUtils.setStatusBarColorKitKat(content == null ? null : content.getChildAt(0),
                activity.getWindow(), color, isLightMode);
    }
}
