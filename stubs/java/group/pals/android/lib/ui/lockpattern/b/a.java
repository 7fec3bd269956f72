// Stand-in for the haibison lock-pattern library (not served): its display settings.
package group.pals.android.lib.ui.lockpattern.b;

import android.content.Context;

public class a {
    public static final String PREFS_NAME = "lockpattern_settings";
    public static final String KEY_MIN_WIRED_DOTS = "min_wired_dots";
    public static final int DEFAULT_MIN_WIRED_DOTS = 4;

    /** The minimum number of dots a pattern must connect. */
    public static int 炵蜈抮厗件叄负瑦(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_MIN_WIRED_DOTS, DEFAULT_MIN_WIRED_DOTS);
    }
}
