// Stand-in for the Umeng share SDK (not served): open() shows the share board; a share reports its platform as unreachable.
package com.umeng.socialize;

import android.app.Activity;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.j;
import com.umeng.socialize.shareboard.ShareBoardWindow;
import com.umeng.socialize.shareboard.d;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private j media;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(j media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /**
     * In this stub every share calls onStart and then onError at once, for any platform, and the
     * media set by withMedia goes unused; the Umeng SDK instead hands the content to the chosen
     * platform and reports the outcome.
     */
    public void share() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onStart(platform);
                callback.onError(platform, new IllegalStateException("share platform not available: " + platform));
            }
        });
    }

    public void open() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<d> items = new ArrayList<>();
                for (SHARE_MEDIA media : displayList) {
                    items.add(new d(media));
                }
                final ShareBoardWindow board = new ShareBoardWindow(activity, items);
                board.setShareListener(new ShareBoardlistener() {
                    @Override
                    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(d item, SHARE_MEDIA picked) {
                        board.dismiss();
                        setPlatform(picked).share();
                    }
                });
                board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }
}
