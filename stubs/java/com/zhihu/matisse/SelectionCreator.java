// Stand-in for the Matisse image picker (not served): the selection builder.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.c.c;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

// Settings whose setters only return the builder: the stand-in picker has no camera capture,
// counters, preview or grid options.
public class SelectionCreator {
    /** The selection the picker screen serves; one picker runs at a time. */
    public static SelectionCreator current;

    private final Activity activity;
    public final Set<MimeType> mimeTypes;
    public int maxSelectable = 1;
    public float thumbnailScale = 0.5f;
    public com.zhihu.matisse.a.a.a imageEngine = new com.zhihu.matisse.a.a.a();
    public c onSelectedListener;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator 炵蜈抮厗件叄负瑦(boolean value) {
        return this;
    }

    public SelectionCreator 碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(boolean value) {
        return this;
    }

    public SelectionCreator 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(com.zhihu.matisse.internal.entity.a strategy) {
        return this;
    }

    /** The most images that may be ticked. */
    public SelectionCreator 炵蜈抮厗件叄负瑦(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator 喌蚝縫呐惉仐错耤媅豒(int value) {
        return this;
    }

    /** Thumbnail size as a share of the row height. */
    public SelectionCreator 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(com.zhihu.matisse.a.a.a engine) {
        imageEngine = engine;
        return this;
    }

    public SelectionCreator 喌蚝縫呐惉仐错耤媅豒(boolean value) {
        return this;
    }

    public SelectionCreator 碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(int value) {
        return this;
    }

    public SelectionCreator 萓伦柭兜鱰朴詞戗绠菹涛轟(boolean value) {
        return this;
    }

    /** Receives the ticked images' uris and file paths. */
    public SelectionCreator 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(c listener) {
        onSelectedListener = listener;
        return this;
    }

    /** Opens the picker screen. */
    public void 古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(int requestCode) {
        current = this;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
