/*
 * Holds the laid-out keys of one keyboard type as arrays of key codes, offsets, sizes and grid
 * indexes. Each static factory takes the ratio tables of one KeyIcons metrics class and scales
 * them, using the available width for x offsets and widths and the available height for y offsets
 * and heights. It also records whether the layout is landscape.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘几何布局
 */
class KeyboardGeometry {
    final SIPKeyboardType type;
    final int[] keyCodes;
    final float[] xOffsets;
    final float[] yOffsets;
    final float[] widths;
    final float[] heights;
    final int[] columnIndexes;
    final int[] rowIndexes;
    public final boolean landscape;

    /**
     * Arrays are stored by position and shared with the caller: the seventh argument lands in
     * columnIndexes and the eighth in rowIndexes, which is the order all three factories pass
     * them.
     */
    private KeyboardGeometry(SIPKeyboardType type, int[] keyCodes, float[] x, float[] y, float[] w, float[] h, int[] row, int[] column,
                             boolean landscape) {
        this.type = type;
        this.keyCodes = keyCodes;
        this.xOffsets = x;
        this.yOffsets = y;
        this.widths = w;
        this.heights = h;
        this.columnIndexes = row;
        this.rowIndexes = column;
        this.landscape = landscape;
    }

    /**
     * 计算QWERT键盘的几何布局
     *
     * @return QWERT键盘几何布局
     */
    static KeyboardGeometry forQwertKeyboard(int availableWidth, int availableHeight,
                                             boolean landscape) {
        // Horizontal values scale with availableWidth and vertical ones with availableHeight; the
        // index helpers also receive the matching dimension.
        return new KeyboardGeometry(SIPKeyboardType.QWERT_KEYBOARD, KeyIcons.QwertKeyboardMetrics.keyCodes,
                KeyIcons.scale(availableWidth, KeyIcons.QwertKeyboardMetrics.xRatios),
                KeyIcons.scale(availableHeight, KeyIcons.QwertKeyboardMetrics.yRatios),
                KeyIcons.scale(availableWidth, KeyIcons.QwertKeyboardMetrics.widthRatios),
                KeyIcons.scale(availableHeight, KeyIcons.QwertKeyboardMetrics.heightRatios),
                KeyIcons.QwertKeyboardMetrics.columnIndexes(availableWidth),
                KeyIcons.QwertKeyboardMetrics.rowIndexes(availableHeight), landscape);
    }

    /**
     * 计算数字键盘的键盘几何布局
     */
    static KeyboardGeometry forNumberKeyboard(int availableWidth, int availableHeight, boolean landscape) {
        // Unlike the other two factories, the number layout passes 0 instead of the available size
        // to columnIndexes and rowIndexes.
        return new KeyboardGeometry(SIPKeyboardType.NUMBER_KEYBOARD, KeyIcons.NumberKeyboardMetrics.keyCodes,
                KeyIcons.scale(availableWidth, KeyIcons.NumberKeyboardMetrics.xRatios),
                KeyIcons.scale(availableHeight, KeyIcons.NumberKeyboardMetrics.yRatios),
                KeyIcons.scale(availableWidth, KeyIcons.NumberKeyboardMetrics.widthRatios),
                KeyIcons.scale(availableHeight, KeyIcons.NumberKeyboardMetrics.heightRatios),
                KeyIcons.NumberKeyboardMetrics.columnIndexes(0),
                KeyIcons.NumberKeyboardMetrics.rowIndexes(0), landscape);
    }

    /**
     * 计算符号键盘的键盘几何布局
     */
    static KeyboardGeometry forSymbolKeyboard(int availableWidth, int availableHeight, boolean landscape) {
        // Same scaling as the QWERT factory, applied to the symbol metrics.
        return new KeyboardGeometry(SIPKeyboardType.SYMBOL_KEYBOARD, KeyIcons.SymbolKeyboardMetrics.keyCodes,
                KeyIcons.scale(availableWidth, KeyIcons.SymbolKeyboardMetrics.xRatios),
                KeyIcons.scale(availableHeight, KeyIcons.SymbolKeyboardMetrics.yRatios),
                KeyIcons.scale(availableWidth, KeyIcons.SymbolKeyboardMetrics.widthRatios),
                KeyIcons.scale(availableHeight, KeyIcons.SymbolKeyboardMetrics.heightRatios),
                KeyIcons.SymbolKeyboardMetrics.columnIndexes(availableWidth),
                KeyIcons.SymbolKeyboardMetrics.rowIndexes(availableHeight), landscape);
    }
}
