/*
 * Immutable holder for one guide page: two resource ids and a click listener, all set in the
 * constructor and read through getters only. The listener may be passed as null when a page has no
 * start button.
 */
package com.elnora.ydh.agents.data.bean;

import android.view.View;

/**
 * One guide page: title image, picture and the optional start button's listener.
 */
public class GuideItemVo {
    private int imageTitleRes;
    private int imageRes;
    private View.OnClickListener onClickBeginListener;

    public GuideItemVo(int imageTitleRes, int imageRes, View.OnClickListener onClickBeginListener) {
        this.imageTitleRes = imageTitleRes;
        this.imageRes = imageRes;
        this.onClickBeginListener = onClickBeginListener;
    }

    public int getImageTitleRes() {
        return imageTitleRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public View.OnClickListener getOnClickBeginListener() {
        return onClickBeginListener;
    }
}
