// Stand-in for the Umeng share SDK (not served): an image to share, by URL or drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;
    final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
