/*
 * Static helpers that read device and app facts (system bar sizes, navigation bar presence,
 * process identity, package version, locale, build and screen values) and apply a status bar
 * colour to a window. Each method stands alone and keeps no state, reading from the passed
 * Context, Activity or Window, or from the system. Failed lookups mostly fall back to 0, false,
 * null or a theme colour. The exception is getPackageInfo2, which rethrows. setStatusBarColor
 * picks the Lollipop or KitKat variant from the running SDK level.
 */
package com.elnora.ydh.agents.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so 0 means "height unknown"
        // rather than "no status bar".
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources ressource = context.getResources();
        // Same lookup as the status bar: the pixel size of the platform dimen, or 0 when the
        // identifier is missing.
        int identifier = ressource.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return ressource.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar boolean and stays false if the
        // resource is absent.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
        {
            hasNavigationBar = rs.getBoolean(id);
        }
        try
        {
            // qemu.hw.mainkeys overrides the resource setting: "1" hides, "0" shows the navigation bar
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection, and the static
            // get is invoked with the class as receiver. Any reflection failure is swallowed and
            // leaves the resource-based answer.
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride))
            {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    private static final String NAVIGATION_BAR_BACKGROUND_ID = "navigationBarBackground";
    /**
     * 当前包名activity有无NavigationBar
     */
    public static boolean hasNavigationBarView(@NonNull Activity activity) {
        // Looks at the real view tree rather than configuration: true only if a direct child of
        // the decor view has the resource entry name navigationBarBackground. Children without an
        // id are skipped, because View.NO_ID has no entry name to look up.
        ViewGroup mDecorView= (ViewGroup) activity.getWindow().getDecorView();
        if (mDecorView == null) {
            return false;
        }
        for (int d = 0; d < mDecorView.getChildCount(); d++) {
            mDecorView.getChildAt(d).getContext().getPackageName();
            int currentId = mDecorView.getChildAt(d).getId();
            if (currentId != View.NO_ID) {
                String idName = activity.getResources().getResourceEntryName(
                        mDecorView.getChildAt(d).getId());
                if (NAVIGATION_BAR_BACKGROUND_ID.equals(idName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @ColorInt
    public static int getAppBarColor(Context mContext){
        int color;
        try {
            // Parses the stored hex string under bg_app_bar, with #03b8cc passed as the default.
            // Any exception from parsing, for example a malformed or null string, falls back to
            // R.color.theme_color.
            color = Color.parseColor(SpUtils.getInstance(mContext).getString3("bg_app_bar", "#03b8cc"));
        } catch (Exception e){
            e.printStackTrace();
            color = mContext.getResources().getColor(R.color.theme_color);
        }
        return color;
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(View statusBarColor, Window window, int color, boolean isStatusBarColorLight) {
        // Below KitKat nothing happens, so callers on older devices get no colour change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColorLollipop(window, color, isStatusBarColorLight);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColorKitKat(statusBarColor, window, color, isStatusBarColorLight);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColorLollipop(Window window, int color, boolean isLightMode) {
        View decorView = window.getDecorView();
        // A translucent status bar overrides the colour set below, and the window must draw system
        // bar backgrounds for setStatusBarColor to show. So the flag is cleared and added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Resetting to 0 first clears any earlier light-status-bar flags, so calling again with
        // isLightMode false restores light icons.
        decorView.setSystemUiVisibility(0);
        if (isLightMode) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.setSystemUiVisibility(9216);
        }
    }

    public static void setStatusBarColorKitKat(View statusBarColor, Window window, int color, boolean isLightMode) {
        // On KitKat the window cannot colour its status bar, so only the supplied placeholder view
        // is painted, and only if one was given.
        if (statusBarColor != null) {
            statusBarColor.setBackgroundColor(color);
        }
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());
        // A null name, meaning /proc could not be read, is treated as the main process. A
        // secondary process is named like the package plus a suffix, for example package:push, so
        // it does not match.
        return processName == null || TextUtils.equals(processName, packageName);
    }

    private static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds NUL-separated arguments. trim drops trailing NUL
            // characters, since it removes every char up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info != null ? info.versionCode : -1;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info != null ? info.versionName : null;
    }

    private static PackageInfo getPackageInfo2(@NonNull Context context) {
        try {
            // A NameNotFoundException is rethrown as an unchecked RuntimeException, so version
            // lookups get an exception here rather than a null PackageInfo.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static String getPackageName2(@NonNull Context context) {
        return context.getPackageName();
    }

    /**
     * 获取当前手机系统语言。
     *
     * @return 返回当前系统语言代码。例如：当前设置的是“中文-中国”，则返回“zh”
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取当前系统上的语言列表(Locale列表)
     *
     * @return 语言列表
     */
    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取当前系统的版本号
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获得设备屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        // Pixel size taken from the context's current DisplayMetrics, so width and height swap
        // with orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获得设备屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
