/*
 * Holds the settings for a share board popup: title and cancel texts, colors, grid or list style,
 * row or column mode, and the share and dismiss listeners. The constructor fills in defaults
 * through the same chained setters that callers use, and each setter returns this so calls can be
 * chained. Several setters also set a second field, such as turning the title and cancel flags on
 * or off depending on whether their text is empty. updateColumnThreshold must run with the screen
 * orientation before computeItemHeight, because it sets the per-row item limit that the height
 * depends on.
 */
package com.umeng.socialize.shareboard;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareBoardConfig {
    /**
     * LAYOUT_AUTO has the same value as LAYOUT_ROW, and LAYOUT_LIST the same as LAYOUT_COLUMN.
     * Style values go into layoutStyle and mode values into layoutMode, and separate setters check
     * them, so the shared numbers are never compared against each other.
     */
    static int LAYOUT_AUTO = 1;
    public static int LAYOUT_LIST = 2;
    public static int LAYOUT_GRID = 3;
    public static int LAYOUT_NONE = 0;
    public static int LAYOUT_ROW = 1;
    public static int LAYOUT_COLUMN = 2;
    /**
     * Set through setTitleText, it is true only when the last title given was non-empty.
     */
    boolean hasTitle;
    String titleText;
    boolean hasCancelButton;
    String cancelText;
    int labelColor;
    int labelBorderColor;
    int layoutStyle;
    int backgroundColor;
    int layoutMode;
    int rowCount;
    /**
     * Stays 0 until updateColumnThreshold runs, and that method leaves it unchanged when the style
     * is LAYOUT_AUTO.
     */
    int maxItemsPerRow;
    int itemSpacingValue;
    boolean enableAnimation;
    int buttonTextColor;
    int buttonBorderColor;
    int titleColor;
    int pageMargin;
    int itemBackground;
    int itemTextColor;
    int cancelTextColor;
    int dividerColor;
    private PopupWindow.OnDismissListener dismissListener;
    private ShareBoardlistener shareListener;

    public ShareBoardConfig() {
        applyDefaults();
    }

    /**
     * The defaults go through the public setters, so their side effects apply too: the title and
     * cancel texts turn on hasTitle and hasCancelButton, and setItemColors turns on animation.
     */
    private void applyDefaults() {
        int darkGray = Color.parseColor("#575A5C");
        setBackgroundColor(Color.parseColor("#E9EFF2"));
        setLayoutStyle(LAYOUT_GRID);
        setTitleText("选择要分享到的平台");
        setDividerColor(darkGray);
        setLayoutModeWithRows(LAYOUT_COLUMN, 5);
        setButtonColors(Color.parseColor("#ffffff"), Color.parseColor("#22000000"));
        setPageMargin(Color.parseColor("#22000000"));
        setTitleColor(darkGray);
        setCancelText("取消分享");
        setItemSpacing(darkGray);
        setLabelColors(Color.parseColor("#ffffff"), Color.parseColor("#22000000"));
        setItemColors(Color.parseColor("#C2C9CC"), Color.parseColor("#0086DC"));
    }

    void setShareListener(ShareBoardlistener listener) {
        this.shareListener = listener;
    }

    ShareBoardlistener getShareListener() {
        return shareListener;
    }

    /**
     * Landscape allows more items per row than portrait, and grid more than list; for example, a
     * grid in portrait gets 4 and a list in landscape gets 5.
     */
    void updateColumnThreshold(boolean isLandscape) {
        if (isLandscape) {
            if (layoutStyle == LAYOUT_GRID) {
                maxItemsPerRow = 6;
            } else if (layoutStyle == LAYOUT_LIST) {
                maxItemsPerRow = 5;
            }
        } else if (layoutStyle == LAYOUT_GRID) {
            maxItemsPerRow = 4;
        } else if (layoutStyle == LAYOUT_LIST) {
            maxItemsPerRow = 3;
        }
    }

    public ShareBoardConfig setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
        return this;
    }

    public ShareBoardConfig setTitleText(String title) {
        // A null or empty title only hides the title; titleText keeps whatever value it had
        // before.
        if (TextUtils.isEmpty(title)) {
            setHasTitle(false);
        } else {
            setHasTitle(true);
            this.titleText = title;
        }
        return this;
    }

    public ShareBoardConfig setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public ShareBoardConfig setHasCancelButton(boolean hasCancelButton) {
        this.hasCancelButton = hasCancelButton;
        return this;
    }

    public ShareBoardConfig setCancelText(String text) {
        // A null or empty text only hides the cancel button, and cancelText keeps its previous
        // value.
        if (TextUtils.isEmpty(text)) {
            setHasCancelButton(false);
        } else {
            setHasCancelButton(true);
            this.cancelText = text;
        }

        return this;
    }

    public ShareBoardConfig setItemSpacing(int spacing) {
        this.itemSpacingValue = spacing;
        return this;
    }

    public ShareBoardConfig setLabelColor(int textColor) {
        // Passing 0 clears any border color that was set earlier.
        setLabelColors(textColor, 0);
        return this;
    }

    public ShareBoardConfig setLabelColors(int textColor, int borderColor) {
        this.labelColor = textColor;
        this.labelBorderColor = borderColor;
        return this;
    }

    public ShareBoardConfig setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setLayoutStyle(int style) {
        // Any value other than grid, list or auto falls back to grid.
        if (style != LAYOUT_GRID && style != LAYOUT_LIST && style != LAYOUT_AUTO) {
            style = LAYOUT_GRID;
        }
        this.layoutStyle = style;
        return this;
    }

    public ShareBoardConfig setLayoutMode(int mode) {
        // Passes a row count of 0, which the window reports as layout code "3" when the mode is
        // LAYOUT_COLUMN.
        setLayoutModeWithRows(mode, 0);
        return this;
    }

    public ShareBoardConfig setLayoutModeWithRows(int mode, int count) {
        // An unknown mode becomes LAYOUT_NONE, but the count is still stored as given.
        if (mode != LAYOUT_ROW && mode != LAYOUT_COLUMN) {
            mode = LAYOUT_NONE;
        }

        this.layoutMode = mode;
        this.rowCount = count;
        return this;
    }

    public ShareBoardConfig setButtonTextColor(int textColor) {
        setButtonColors(textColor, 0);
        return this;
    }

    public ShareBoardConfig setButtonColors(int textColor, int borderColor) {
        this.buttonTextColor = textColor;
        this.buttonBorderColor = borderColor;
        return this;
    }

    public ShareBoardConfig setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public ShareBoardConfig setPageMargin(int color) {
        this.pageMargin = color;
        return this;
    }

    public ShareBoardConfig setItemBackground(int color) {
        setItemColors(color, 0);
        return this;
    }

    /**
     * A 0 argument leaves that color unchanged, so setItemBackground keeps the current text color;
     * every call also enables animation.
     */
    public ShareBoardConfig setItemColors(int bgColor, int textColor) {
        if (bgColor != 0) {
            this.itemBackground = bgColor;
        }
        if (textColor != 0) {
            this.itemTextColor = textColor;
        }

        setEnableAnimation(true);
        return this;
    }

    public ShareBoardConfig setEnableAnimation(boolean enable) {
        this.enableAnimation = enable;
        return this;
    }

    public ShareBoardConfig setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    PopupWindow.OnDismissListener getDismissListener() {
        return dismissListener;
    }


    public ShareBoardConfig setCancelTextColor(int color) {
        this.cancelTextColor = color;
        return this;
    }

    static final int SIZE_MEDIUM = 2 * 10;
    static final int SIZE_LARGE = 3 * 12;
    static final int SIZE_XLARGE = 4 * 12 + 2;
    static final int PADDING_LARGE = 15;
    static final int TEXT_SIZE_SMALL = 16;
    static final int LABEL_HEIGHT = 20;
    static final int LINE_WIDTH = 3;
    static final int DIVIDER_WIDTH = 2;
    static final int ITEM_SPACING = 20;
    static final int PADDING_SMALL = 5;
    static final int CORNER_RADIUS = 10;
    private static final int MARGIN_SMALL = 5;
    private static final int MARGIN_TINY = 3;
    private static final int ROW_SPACING = 6;
    private static final int ICON_PADDING = MARGIN_TINY + 1;
    static final int BUTTON_HEIGHT = 20;


    /**
     * Chooses one row when the items fit under maxItemsPerRow and two rows otherwise; with a limit
     * of 4, 3 items give 95 and 9 items give 190.
     */
    int computeItemHeight(int itemCount) {
        int result;
        if (itemCount <= maxItemsPerRow) {
            result = 1;
        } else {
            // the height covers at most two rows
            result = 2;
        }

        // Adds 75 per row, 20 for each gap between rows, plus a fixed 20.
        return result * 75
                + (result - 1) * 20
                + 20;
    }
}
