package com.selvetro.openbank.opensdk.common.ui.autosize;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen adaptation to a design width: one design unit becomes screenWidth / designSize pixels in
 * the units the UnitsManager enables (dp, sp, and the sub-unit mm).
 */
public class TouTiaoAdapter {
    private static TouTiaoAdapter sInstance;
    private final Context mAppContext;
    private final UnitsManager mUnitsManager = new UnitsManager();

    private TouTiaoAdapter(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized TouTiaoAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TouTiaoAdapter(context);
        }
        return sInstance;
    }

    public UnitsManager getmUnitsManager() {
        return mUnitsManager;
    }

    /**
     * Rescales the activity's and the application's display metrics; returns pixels per design unit.
     */
    public float autoConvertDensity(Activity activity, float designSize, boolean isBaseOnWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float unit = screenSize / designSize;
        convert(metrics, unit);
        convert(mAppContext.getResources().getDisplayMetrics(), unit);
        return unit;
    }

    private void convert(DisplayMetrics metrics, float unit) {
        if (mUnitsManager.isSupportDP()) {
            metrics.density = unit;
            metrics.densityDpi = (int) (unit * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (mUnitsManager.isSupportSP()) {
            metrics.scaledDensity = unit;
        }
        if (mUnitsManager.getSupportSubunits() == Subunits.MM) {
            metrics.xdpi = unit * 25.4f;
        }
    }
}
