/*
 * Walks the geometry's key codes in order and makes one KeyboardKey per code, taking offsets and
 * sizes from the same index, so every geometry array must be at least as long as keyCodes. Each
 * key gets three labels derived from its code. Its text size and background depend on whether it
 * is a function key, and all keys share the same normal and pressed text colours.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * 按几何布局生成按键，顺序与几何布局一致
 */
class KeyItemBuilder {
    private static final int NORMAL_COLOR = 0xFF222222;
    private static final int PRESSED_COLOR = 0xFF000000;
    private final KeyboardGeometry geometry;
    private final KeyDrawableSet drawables;

    KeyItemBuilder(KeyboardGeometry geometry, KeyDrawableSet drawables) {
        this.geometry = geometry;
        this.drawables = drawables;
    }

    List<KeyboardKey> buildKeys() {
        List<KeyboardKey> keys = new ArrayList<>(geometry.keyCodes.length);
        for (int i = 0; i < geometry.keyCodes.length; i++) {
            int code = geometry.keyCodes[i];
            String label;
            String shiftLabel;
            String altLabel;
            // For plain characters, altLabel is the upper-case form; for example, 'q' gives "q",
            // "q" and "Q". The special codes use one fixed text for all three labels, except
            // shift, whose altLabel differs.
            switch (code) {
                case -1:
                    label = shiftLabel = "⇧";
                    altLabel = "⬆";
                    break;
                case -2:
                    label = shiftLabel = altLabel = "#+=";
                    break;
                case -3:
                    label = shiftLabel = altLabel = "⌫";
                    break;
                case -4:
                // -6 is labelled exactly like -4.
                case -6:
                    label = shiftLabel = altLabel = "ABC";
                    break;
                case 10:
                    label = shiftLabel = altLabel = "完成";
                    break;
                case 32:
                    // The label is what space inserts; shiftLabel is the text drawn on the key.
                    label = " ";
                    shiftLabel = altLabel = "空格";
                    break;
                default:
                    label = shiftLabel = String.valueOf((char) code);
                    altLabel = label.toUpperCase();
            }
            // Codes at or below zero, 10 and 32 are function keys, drawn with text size 16 and the
            // function backgrounds; every other code uses size 22 and the character backgrounds.
            boolean function = code <= 0 || code == 10 || code == 32;
            // The float sizes are also passed as ints, which drops the fraction; for example,
            // 107.9 becomes 107.
            float width = geometry.widths[i];
            float height = geometry.heights[i];
            // Keys fill their cells, so the step to the next key equals the key size.
            keys.add(new KeyboardKey(geometry.xOffsets[i], geometry.yOffsets[i], width, height,
                    (int) width, (int) height, label, shiftLabel, altLabel, function ? 16 : 22,
                    NORMAL_COLOR, PRESSED_COLOR, code,
                    function ? drawables.getFunctionKeyIcons() : drawables.getCharacterKeyIcons()));
        }
        return keys;
    }
}
