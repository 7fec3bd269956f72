/*
 * Holds the keys of one keyboard with its type and size, and answers lookups by key code or by
 * touch point. Disorder mixes the key list with ListShuffler according to the keyboard type and a
 * DisorderType, keeping keys whose codes are in the excluded sets out of the shuffle. The last
 * non-null type is remembered so reapplyDisorder can repeat it. Separate setters relabel the
 * enter, confirm and space keys, each found by its code.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.support.annotation.Nullable;

import com.lorvatix.mobile.util.ListShuffler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 表示一个键盘布局
 */
class KeyboardLayout {
    /**
     * 不应该参加乱序的按键编码
     */
    private static final Set<Integer> excludedCodes = new HashSet<>(
            Arrays.asList(-3,
                    10, // KEYCODE_ENTER
                    32, // KEYCODE_SPACE
                    -1,
                    -2,
                    -4,
                    -6));

    /**
     * 数字键盘中不应该参加乱序的按键编码
     * @see #excludedCodes
     */
    private static final Set<Integer> numberExcludedCodes = new HashSet<>(
            Arrays.asList(-3,
                    10, // KEYCODE_ENTER
                    32, // KEYCODE_SPACE
                    -1,
                    -2,
                    -4,
                    -6,
                    88,
                    46));

    /**
     * 按编码匹配按键
     */
    private static final ListShuffler.BiPredicate<KeyboardKey, Integer> codeMatcher = (key, code) -> key.getCode() == code;

    /**
     * Shared placeholder with no type, zero size and an immutable empty key list.
     */
    static final KeyboardLayout EMPTY = new KeyboardLayout(null, 0, 0, Collections.emptyList());
    private final int width;
    private final int height;
    private final List<KeyboardKey> keys;
    /**
     * Built once from the constructor's list for membership tests and holds the same key objects
     * as keys.
     */
    private final Set<KeyboardKey> keySet = new HashSet<>();
    private final SIPKeyboardType type;

    /**
     * Null until setDisorder receives a non-null type.
     */
    private DisorderType disorderType;

    KeyboardLayout(SIPKeyboardType type, int width, int height, List<KeyboardKey> keys) {
        this.width = width;
        this.height = height;
        this.keys = keys;
        this.type = type;
        this.keySet.addAll(keys);
    }

    private void applyDisorder(DisorderType disorderType) {
        // Only ALL and ONLY_DIGITAL change the list; any other value leaves the keys as they are.
        switch (disorderType) {
            case ALL:
                // The QWERT keyboard passes an extra argument of 10 to the shuffler, while other
                // types call shuffleMatching without it.
                if (type == SIPKeyboardType.QWERT_KEYBOARD) {
                    ListShuffler.shuffleMatchingFrom(keys, excludedCodes, codeMatcher, 10);
                } else {
                    ListShuffler.shuffleMatching(keys, excludedCodes, codeMatcher);
                }
                break;
            // Under ONLY_DIGITAL the symbol keyboard is left unchanged, and the number keyboard
            // also keeps codes 88 and 46 out of the shuffle.
            case ONLY_DIGITAL:
                if (type == SIPKeyboardType.QWERT_KEYBOARD) {
                    ListShuffler.shuffle(keys, 10);
                } else if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
                    ListShuffler.shuffleMatching(keys, numberExcludedCodes, codeMatcher);
                }
                break;
        }
    }

    SIPKeyboardType getType() {
        return type;
    }

    /**
     * 根据符号编码查询按键
     *
     * @param code 按键编码
     * @return 按键, {@code null} 表示未找到
     * @see KeyboardKey#getCode()
     */
    @Nullable
    KeyboardKey findKeyByCode(int code) {
        // Linear search in list order, so the first key carrying the code at call time wins.
        for (KeyboardKey key : getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * 根据坐标查询按键
     *
     * @param x x坐标
     * @param y y坐标
     * @return 所在的按键, {@code null} 表示未找到
     */
    @Nullable
    KeyboardKey findKeyAt(int x, int y) {
        for (KeyboardKey key : getKeys()) {
            // Rect.contains includes the left and top edges and excludes the right and bottom;
            // because bounds extend one pixel past the span, neighbouring keys share a column and
            // the earlier key in the list wins.
            if (key.getBounds().contains(x, y)) {
                return key;
            }
        }
        return null;
    }

    void setDisorder(DisorderType type) {
        // A null type is ignored and leaves any earlier disorder type in place.
        if (type != null) {
            this.disorderType = type;
            applyDisorder(disorderType);
        }
    }

    /**
     * 对自定义键盘的回车键设置标签文本
     *
     * @param label Label text
     */
    void setEnterLabel(String label) {
        // The enter key is found by code 10 and relabelled through setLabel; getCasedLabel returns
        // that label unchanged for this code.
        final KeyboardKey enterKey = findKeyByCode(10);
        if (enterKey != null) {
            enterKey.setLabel(label);
        }
    }

    /**
     * 识别一个按键是否属于某个键盘
     *
     * @param key 按键
     * @return 属于该键盘返回true，否则为false
     */
    boolean containsKey(KeyboardKey key) {
        return keySet.contains(key);
    }

    int getWidth() {
        return width;
    }

    /**
     * 对自定义键盘的空格键设置标签文本
     *
     * @param spaceLabel Label text
     */
    void setSpaceLabel(String spaceLabel) {
        // Number keyboards, null labels and empty labels are skipped.
        if (type != SIPKeyboardType.NUMBER_KEYBOARD && spaceLabel != null && !spaceLabel.equals("")) {
            final KeyboardKey spaceKey = findKeyByCode(32);
            if (spaceKey != null) {
                // Stored as the shift label, which getDisplayLabel shows for the space key unless
                // it is pressed in upper case.
                spaceKey.setShiftLabel(spaceLabel);
            }
        }
    }

    int getHeight() {
        return height;
    }

    /**
     * 对自定义键盘的确认键设置标签文本
     *
     * @param label Label text
     */
    void setConfirmLabel(String label) {
        // The confirm key is found by code -4, and getCasedLabel also returns its label as set.
        final KeyboardKey confirmKey = findKeyByCode(-4);
        if (confirmKey != null) {
            confirmKey.setLabel(label);
        }
    }

    boolean isTextKeyboard() {
        // Any type other than the number keyboard counts as text, including the null type of
        // EMPTY.
        return type != SIPKeyboardType.NUMBER_KEYBOARD;
    }

    boolean isNumberKeyboard() {
        return type == SIPKeyboardType.NUMBER_KEYBOARD;
    }

    /**
     * 再次应用乱序
     */
    void reapplyDisorder() {
        // Repeats the last type stored by setDisorder on the current key order.
        applyDisorder(disorderType);
    }

    List<KeyboardKey> getKeys() {
        return keys;
    }

    public int getKeyRowHeight(){
        final List<KeyboardKey> keys = getKeys();
        if (keys == null || keys.size() == 0){
            return 0;
        }
        // The first key's height is taken as the height of every row; an empty or null list gives
        // 0.
        return keys.get(0).getKeyHeight();
    }
}
