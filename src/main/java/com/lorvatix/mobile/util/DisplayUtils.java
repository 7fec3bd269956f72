/*
 * Reads screen size, density and configuration from the Context's resources to convert units and
 * to size layout elements. getLayoutSizes builds on getScreenSize and isTablet: it picks size
 * ratios by device class, then scales them by a screen dimension chosen by orientation.
 */
package com.lorvatix.mobile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel and never returns less than 2. For example, 1dp at density
        // 1.5 gives (int)(1.5+0.5) = 2, and 0.5dp at density 1.0 gives 1, which is raised to 2.
        return Math.max((int) (dpValue * density + 0.5f), 2);
    }

    public static int dpToPxFromInt(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.max((int) (dpValue * density + 0.5f), 2);
    }

    public static int spToPx(Context context, int spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike the dp conversions this has no minimum, so 0sp gives 0.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        int[] ret = new int[2];
        ret[0] = getScreenWidth(context);
        ret[1] = getScreenHeight(context);
        return ret;
    }

    /**
     * Returns {screen width in pixels, button width, button height}.
     */
    public static int[] getLayoutSizes(Context context) {
        int[] screenSizes = getScreenSize(context);
        int rows = screenSizes[0];
        float widthRatio;
        float heightRatio;
        if (isTablet(context)) {
            widthRatio = 0.4349f;
            heightRatio = 0.4193f;
        } else {
            widthRatio = 0.7013f;
            heightRatio = 0.5730f;
        }
        int keyButtonWidth;
        int keyButtonHeight;
        // Portrait scales the ratios by screen width; any other orientation scales them by screen
        // height. Example: a phone in portrait 1080 px wide gets 0.7013*1080 = 757 and 0.5730*1080
        // = 618 after truncation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyButtonWidth = (int) (widthRatio * screenSizes[0]);
            keyButtonHeight = (int) (heightRatio * screenSizes[0]);
        } else {
            keyButtonWidth = (int) (widthRatio * screenSizes[1]);
            keyButtonHeight = (int) (heightRatio * screenSizes[1]);
        }
        return new int[]{rows, keyButtonWidth, keyButtonHeight};
    }

    public static boolean isTablet(Context context) {
        // A device counts as a tablet only if its screen layout is large or bigger and its
        // physical diagonal reaches 6.5 inches. The diagonal comes from the pixel counts divided
        // by xdpi and ydpi. Example: 1600x2560 px at 320 dpi is 5x8 inches, a diagonal of about
        // 9.4, so the result is true.
        boolean largeOrBigger = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (largeOrBigger) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float widthDpi = metrics.xdpi;
            float heightDpi = metrics.ydpi;
            float widthInches = metrics.widthPixels / widthDpi;
            float heightInches = metrics.heightPixels / heightDpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            if (diagonalInches >= 6.5) {
                return true;
            }
        }
        return false;
    }
}
