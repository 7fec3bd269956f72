// Stand-in for the Umeng share SDK (not served): told which board item was picked.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.d;

public interface ShareBoardlistener {
    void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(d item, SHARE_MEDIA platform);
}
