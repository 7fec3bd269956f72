/*
 * Represents one key: its position and size, labels, colours, code, icons and pressed state.
 * Geometry, colours and icons are fixed at construction, while code and label can be exchanged
 * with another key through swapWith, so a swap moves a character and its code between fixed
 * positions. The label getters choose among label, shiftLabel and altLabel from the pressed state
 * and the shift or caps flags supplied by the caller.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.util.DisplayUtils;
import com.lorvatix.mobile.util.Shuffleable;

/**
 * 键盘上的一个键
 */
class KeyboardKey implements Shuffleable<KeyboardKey> {
    /**
     * 是否按下状态
     */
    private boolean pressed;

    /**
     * 所占矩形区域
     */
    private final Rect bounds;

    /**
     * 按键中心点的x坐标
     */
    private final float centerX;

    /**
     * 按键中心点的y坐标
     */
    private final float centerY;

    /**
     * Spacing beyond the key's own size, derived in the constructor.
     */
    private final float gapX;
    private final float gapY;

    /**
     * 宽
     */
    private final int keyWidth;

    /**
     * 高
     */
    private final int keyHeight;

    /**
     * 键盘标签文本
     */
    private String label;

    private String shiftLabel;

    /**
     * 变体键盘标签
     */
    private final String altLabel;

    /**
     * 文本尺寸
     */
    private final int textSizeDp;

    /**
     * 正常情况下的颜色
     */
    private final int normalColor;

    /**
     * 按压状态下的颜色
     */
    private final int pressedColor;

    /**
     * 该键盘上的字符串代码<br>
     * 对于其它多字符按键有特殊的值
     */
    private int code;

    /**
     * 键盘上的图片
     */
    private final Drawable[] icons;

    /**
     * x and y are the top-left corner; gapX and gapY are the horizontal and vertical spans the key
     * occupies including spacing.
     */
    KeyboardKey(float x, float y, float gapX, float gapY, int width, int height, String label, String shiftLabel,
                String altLabel, int textSizeDp, int normalColor, int pressedColor, int code, Drawable[] icons) {
        // width / 2 is integer division, so x = 10 and width = 91 give centerX = 55.
        this.centerX = x + width / 2;
        this.centerY = y + height / 2;
        // Keeps only the spacing: a span of 100 with width 90 leaves gapX = 10.
        this.gapX = gapX - width;
        this.gapY = gapY - height;

        this.keyWidth = width;
        this.keyHeight = height;

        this.label = label;
        this.shiftLabel = shiftLabel;
        this.altLabel = altLabel;
        this.textSizeDp = textSizeDp;

        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.code = code;
        this.icons = icons;

        // Touch bounds use the full spans rather than the key size: x = 10 with a span of 100
        // gives a right edge of 111, one pixel past the span, while the bottom edge adds no extra
        // pixel.
        bounds = new Rect((int) x, (int) y, (int) (x + gapX + 1), (int) (y + gapY));
    }

    float getCenterX() {
        return centerX;
    }

    int getTextSizePx(Context context) {
        return DisplayUtils.spToPx(context, textSizeDp);
    }

    Drawable getIcon(boolean pressed) {
        // Index 1 is used only when the key is pressed and the caller asks for the pressed icon,
        // otherwise index 0, so icons needs two entries whenever a pressed icon can be requested.
        return icons[(this.pressed && pressed) ? 1 : 0];
    }

    String getDisplayLabel(boolean upperCase, boolean shift) {
        // For code -1 shift inverts the choice: with shift a pressed key shows shiftLabel and a
        // released one altLabel, and without shift the reverse.
        if (getCode() == -1) {
            return shift
                    ? isPressed() ? getShiftLabel() : getAltLabel()
                    : isPressed() ? getAltLabel() : getShiftLabel();
        } else {
            // Every other key shows altLabel only while pressed in upper case, and shiftLabel
            // otherwise.
            return (isPressed() && upperCase) ? getAltLabel() : getShiftLabel();
        }
    }

    @Override
    public void swapWith(KeyboardKey another) {
        // Only code and label move; position, colours, icons, shiftLabel and altLabel stay with
        // this key.
        final int tempCode = this.code;
        this.code = another.code;
        another.code = tempCode;

        final String tempLabel = this.label;
        this.label = another.label;
        another.label = tempLabel;
    }

    void setShiftLabel(String label) {
        shiftLabel = label;
    }

    float getCenterY() {
        return centerY;
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getCasedLabel(boolean capsLock) {
        if (getLabel() == null) { // 当键盘标签文本不存在时，直接返回null
            return null;
        }

        // 特殊功能键直接返回原文本
        if (getCode() == 10 || getCode() == -6 || getCode() == -4 || getCode() == 88) {
            return getLabel();
        }

        // 当处于大写字母模式时而非小写字母时，大写字母
        if (capsLock) {
            // The no-argument case conversions use the default locale.
            return getLabel().toUpperCase();
        }

        return getLabel().toLowerCase();
    }

    float getGapX() {
        return gapX;
    }

    int getColor(boolean hasColor) {
        // pressedColor is returned only when hasColor is true and the key is pressed.
        return hasColor ? isPressed() ? pressedColor : normalColor : normalColor;
    }

    float getGapY() {
        return gapY;
    }

    String getLabel() {
        return label;
    }

    String getShiftLabel() {
        return shiftLabel;
    }

    String getAltLabel() {
        return altLabel;
    }

    Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    int getAlpha() {
        return 0xff;
    }

    int getCode() {
        return code;
    }

    void press() {
        this.pressed = true;
    }

    boolean isPressed() {
        return pressed;
    }

    void release() {
        this.pressed = false;
    }

    Rect getBounds() {
        return bounds;
    }

    int getKeyWidth() {
        return keyWidth;
    }

    int getKeyHeight() {
        return keyHeight;
    }

    /**
     * @return 是否为特殊按键
     */
    public boolean isSpecialKey() {
        return code == 47 // '/'
                || code == 92 // '\'
                || code == 124 // '|'
                || code == 126 // '~'
                || code == 96; // '`'
    }

    @Override
    public String toString() {
        return "[Code: " + code + " label: " + label + "]";
    }
}
