// Stand-in for the Umeng share SDK (not served): keeps the share board's "layout;style" codes.
package com.umeng.socialize.utils;

import android.content.Context;

public class g {
    public static void 襋诌兠娷面鼨睴珆婷嶁(Context context, String boardStyle) {
        context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit()
                .putString("shareboard_style", boardStyle).apply();
    }
}
