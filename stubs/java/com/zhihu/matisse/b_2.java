// Stand-in for the Matisse image picker (not served): the entry point.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public class b_2 {
    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Activity activity) {
        return new b_2(activity);
    }

    /** Starts a selection of the given media types. */
    public SelectionCreator 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
