// Stand-in for the Umeng share SDK (not served): one platform item of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class d {
    final SHARE_MEDIA media;

    public d(SHARE_MEDIA media) {
        this.media = media;
    }
}
