/*
 * Holds the ratio layouts of the full, number and symbol keyboards as parallel static arrays with
 * one entry per key, plus helpers that turn them into pixels and grid positions. Each metrics
 * class splits its KEYS rows into y, height, x and width arrays through column, so index i in
 * every array and in keyCodes is the same key. scale multiplies ratios by a pixel size. indexes
 * ranks positions into row or column numbers that are shared across rows.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 三种键盘的按键编码与比例布局。x、宽度是可用宽度的比例，y、高度是可用高度的比例；
 * 每个按键占满自己的格子（相邻按键之间没有空隙），间距由 KeyboardPanel 绘制时留出。
 */
class KeyIcons {

    /**
     * Returns a new array of pixel values, each ratio times size; for example, ratio .15 with size
     * 1080 gives 162. An empty ratio array gives an empty result.
     */
    static float[] scale(int size, float[] ratios) {
        float[] result = new float[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            result[i] = ratios[i] * size;
        }
        return result;
    }

    /**
     * One entry per key, taken from rows given as {y, height, x, width, ...} per key.
     */
    private static float[] column(float[][] keys, int index) {
        // Every row must have more than index entries, or this throws
        // ArrayIndexOutOfBoundsException; all KEYS rows here have four.
        float[] result = new float[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = keys[i][index];
        }
        return result;
    }

    /**
     * Gives each position its dense rank among the distinct values, so equal positions share a
     * number and duplicates leave no gaps; for example, {0, .5, .5, .75} gives {0, 1, 1, 2}.
     */
    private static int[] indexes(float[] positions) {
        float[] sorted = positions.clone();
        java.util.Arrays.sort(sorted);
        int[] result = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            int index = 0;
            // Counts how often the sorted values step up before passing positions[i], and stops at
            // the first value greater than it. The comparison is exact float equality, so ratios
            // meant to line up must be the same literal.
            for (int j = 1; j < sorted.length && sorted[j] <= positions[i]; j++) {
                if (sorted[j] != sorted[j - 1]) {
                    index++;
                }
            }
            result[i] = index;
        }
        return result;
    }

    /**
     * 全键盘：数字行在最前（前 10 个），其后字母、shift、删除、符号、空格、完成
     */
    static class QwertKeyboardMetrics {
        /**
         * Five rows of height .2, and in each row x plus width ends at 1. The top two rows have
         * ten keys each. The third row has nine keys inset by .05 on each side. The fourth has
         * nine keys with wider keys at both ends. The last has three keys, with a .55-wide key in
         * the middle.
         */
        private static final float[][] KEYS = {
                {0f, .2f, 0f, .1f}, {0f, .2f, .1f, .1f}, {0f, .2f, .2f, .1f}, {0f, .2f, .3f, .1f}, {0f, .2f, .4f, .1f},
                {0f, .2f, .5f, .1f}, {0f, .2f, .6f, .1f}, {0f, .2f, .7f, .1f}, {0f, .2f, .8f, .1f}, {0f, .2f, .9f, .1f},
                {.2f, .2f, 0f, .1f}, {.2f, .2f, .1f, .1f}, {.2f, .2f, .2f, .1f}, {.2f, .2f, .3f, .1f}, {.2f, .2f, .4f, .1f},
                {.2f, .2f, .5f, .1f}, {.2f, .2f, .6f, .1f}, {.2f, .2f, .7f, .1f}, {.2f, .2f, .8f, .1f}, {.2f, .2f, .9f, .1f},
                {.4f, .2f, .05f, .1f}, {.4f, .2f, .15f, .1f}, {.4f, .2f, .25f, .1f}, {.4f, .2f, .35f, .1f}, {.4f, .2f, .45f, .1f},
                {.4f, .2f, .55f, .1f}, {.4f, .2f, .65f, .1f}, {.4f, .2f, .75f, .1f}, {.4f, .2f, .85f, .1f},
                {.6f, .2f, 0f, .15f}, {.6f, .2f, .15f, .1f}, {.6f, .2f, .25f, .1f}, {.6f, .2f, .35f, .1f}, {.6f, .2f, .45f, .1f},
                {.6f, .2f, .55f, .1f}, {.6f, .2f, .65f, .1f}, {.6f, .2f, .75f, .1f}, {.6f, .2f, .85f, .15f},
                {.8f, .2f, 0f, .2f}, {.8f, .2f, .2f, .55f}, {.8f, .2f, .75f, .25f}};
        /**
         * keyCodes[i] is the key of KEYS[i]; both hold 41 entries and must stay in step.
         * KeyItemBuilder makes function keys of negative codes, 10 and 32.
         */
        static final int[] keyCodes = {
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
                'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
                'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
                -1, 'z', 'x', 'c', 'v', 'b', 'n', 'm', -3,
                -2, 32, 10};
        /**
         * These rely on KEYS being initialised first, which its earlier position in the class
         * guarantees.
         */
        static final float[] yRatios = column(KEYS, 0);
        static final float[] heightRatios = column(KEYS, 1);
        static final float[] xRatios = column(KEYS, 2);
        static final float[] widthRatios = column(KEYS, 3);

        /**
         * Column numbers count distinct x starts across all rows, so keys in different rows with
         * the same x ratio share a column; for example, x .15 ('s' and 'z') is column 3, after 0,
         * .05 and .1.
         */
        static int[] columnIndexes(int width) {
            return indexes(xRatios);
        }

        /**
         * Rows are ranked by y, which gives 0 to 4 for the five rows.
         */
        static int[] rowIndexes(int height) {
            return indexes(yRatios);
        }
    }

    /**
     * 数字键盘：3 列数字，右侧删除与完成各占两行
     */
    static class NumberKeyboardMetrics {
        /**
         * Four columns of width .25. In the right column, delete spans rows 0 and 1 and code 10
         * spans rows 2 and 3, each with height .5, so the grid holds 14 keys.
         */
        private static final float[][] KEYS = {
                {0f, .25f, 0f, .25f}, {0f, .25f, .25f, .25f}, {0f, .25f, .5f, .25f}, {0f, .5f, .75f, .25f},
                {.25f, .25f, 0f, .25f}, {.25f, .25f, .25f, .25f}, {.25f, .25f, .5f, .25f},
                {.5f, .25f, 0f, .25f}, {.5f, .25f, .25f, .25f}, {.5f, .25f, .5f, .25f}, {.5f, .5f, .75f, .25f},
                {.75f, .25f, 0f, .25f}, {.75f, .25f, .25f, .25f}, {.75f, .25f, .5f, .25f}};
        /**
         * The entries follow KEYS order, so the tall right-hand keys appear only in the first and
         * third groups. Codes 88 and 46 take the default branch in KeyItemBuilder and are drawn as
         * their characters.
         */
        static final int[] keyCodes = {
                '1', '2', '3', -3,
                '4', '5', '6',
                '7', '8', '9', 10,
                88, '0', 46};
        static final float[] yRatios = column(KEYS, 0);
        static final float[] heightRatios = column(KEYS, 1);
        static final float[] xRatios = column(KEYS, 2);
        static final float[] widthRatios = column(KEYS, 3);

        static int[] columnIndexes(int width) {
            return indexes(xRatios);
        }

        /**
         * A tall key takes the row of its top edge: delete gets row 0 and code 10 gets row 2.
         */
        static int[] rowIndexes(int height) {
            return indexes(yRatios);
        }
    }

    /**
     * 符号键盘：数字行与三行 ASCII 符号，最后一行返回、` ~、空格、删除、完成
     */
    static class SymbolKeyboardMetrics {
        /**
         * Four rows of ten .1-wide keys, then a last row of six: -4 at .2 wide, two .1 keys, a
         * .3-wide space, and delete and code 10 at .15 each, again ending at 1.
         */
        private static final float[][] KEYS = {
                {0f, .2f, 0f, .1f}, {0f, .2f, .1f, .1f}, {0f, .2f, .2f, .1f}, {0f, .2f, .3f, .1f}, {0f, .2f, .4f, .1f},
                {0f, .2f, .5f, .1f}, {0f, .2f, .6f, .1f}, {0f, .2f, .7f, .1f}, {0f, .2f, .8f, .1f}, {0f, .2f, .9f, .1f},
                {.2f, .2f, 0f, .1f}, {.2f, .2f, .1f, .1f}, {.2f, .2f, .2f, .1f}, {.2f, .2f, .3f, .1f}, {.2f, .2f, .4f, .1f},
                {.2f, .2f, .5f, .1f}, {.2f, .2f, .6f, .1f}, {.2f, .2f, .7f, .1f}, {.2f, .2f, .8f, .1f}, {.2f, .2f, .9f, .1f},
                {.4f, .2f, 0f, .1f}, {.4f, .2f, .1f, .1f}, {.4f, .2f, .2f, .1f}, {.4f, .2f, .3f, .1f}, {.4f, .2f, .4f, .1f},
                {.4f, .2f, .5f, .1f}, {.4f, .2f, .6f, .1f}, {.4f, .2f, .7f, .1f}, {.4f, .2f, .8f, .1f}, {.4f, .2f, .9f, .1f},
                {.6f, .2f, 0f, .1f}, {.6f, .2f, .1f, .1f}, {.6f, .2f, .2f, .1f}, {.6f, .2f, .3f, .1f}, {.6f, .2f, .4f, .1f},
                {.6f, .2f, .5f, .1f}, {.6f, .2f, .6f, .1f}, {.6f, .2f, .7f, .1f}, {.6f, .2f, .8f, .1f}, {.6f, .2f, .9f, .1f},
                {.8f, .2f, 0f, .2f}, {.8f, .2f, .2f, .1f}, {.8f, .2f, .3f, .1f}, {.8f, .2f, .4f, .3f}, {.8f, .2f, .7f, .15f},
                {.8f, .2f, .85f, .15f}};
        /**
         * Holds 46 entries, matching KEYS. -4 appears only in this layout, and KeyItemBuilder
         * labels it ABC.
         */
        static final int[] keyCodes = {
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
                '!', '@', '#', '$', '%', '^', '&', '*', '(', ')',
                '-', '_', '=', '+', '[', ']', '{', '}', '\\', '|',
                ';', ':', '\'', '"', ',', '.', '<', '>', '/', '?',
                -4, '`', '~', 32, -3, 10};
        static final float[] yRatios = column(KEYS, 0);
        static final float[] heightRatios = column(KEYS, 1);
        static final float[] xRatios = column(KEYS, 2);
        static final float[] widthRatios = column(KEYS, 3);

        static int[] columnIndexes(int width) {
            return indexes(xRatios);
        }

        static int[] rowIndexes(int height) {
            return indexes(yRatios);
        }
    }
}
