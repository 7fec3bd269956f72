/*
 * Builds two pairs of rounded, stroked gradient backgrounds once for a context: a light pair for
 * character keys and a grey pair for function keys. In each pair the lighter drawable is at index
 * 0 and the darker one at index 1. The 4 dp radius and 0.5 dp stroke are converted to pixels for
 * that context's density.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.util.BitmapUtils;
import com.lorvatix.mobile.util.DisplayUtils;

/**
 * 按键背景（普通/按下），由代码生成，三种键盘共用
 */
class KeyDrawableSet {
    private final Drawable[] characterKey;
    private final Drawable[] functionKey;

    KeyDrawableSet(Context context) {
        int radius = DisplayUtils.dpToPx(context, 4);
        int stroke = DisplayUtils.dpToPx(context, 0.5f);
        characterKey = new Drawable[]{
                BitmapUtils.createStrokedGradientDrawable(0xFFFFFFFF, 0xFFF4F4F4, radius, stroke, 0xFFC8C8C8),
                BitmapUtils.createStrokedGradientDrawable(0xFFB8C0CC, 0xFFA8B0BC, radius, stroke, 0xFF9098A4)};
        functionKey = new Drawable[]{
                BitmapUtils.createStrokedGradientDrawable(0xFFD4D8DE, 0xFFC8CCD2, radius, stroke, 0xFFB0B4BA),
                BitmapUtils.createStrokedGradientDrawable(0xFFA8B0BC, 0xFF98A0AC, radius, stroke, 0xFF8088A0)};
    }

    /**
     * Returns the field itself, not a copy, so every caller shares the same drawables.
     */
    Drawable[] getCharacterKeyIcons() {
        return characterKey;
    }

    Drawable[] getFunctionKeyIcons() {
        return functionKey;
    }
}
