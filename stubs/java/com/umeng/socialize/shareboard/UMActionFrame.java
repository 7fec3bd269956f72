// Stand-in for the Umeng share SDK (not served): the share board's view, built in code from the items and the config's style.
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class UMActionFrame extends FrameLayout {
    private PopupWindow.OnDismissListener dismissListener;
    private LinearLayout panel;
    private boolean animate;

    public UMActionFrame(Context context) {
        super(context);
    }

    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(List<d> items, final ShareBoardConfig cfg) {
        removeAllViews();
        Context context = getContext();
        animate = cfg.enableAnimation;
        setBackgroundColor(0x66000000);
        // A tap outside the panel closes the board.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(cfg.backgroundColor);
        panel.setClickable(true);
        int padding = dp(ShareBoardConfig.PADDING_LARGE);
        panel.setPadding(padding, padding, padding, padding);
        if (cfg.hasTitle) {
            TextView title = text(cfg.titleText, cfg.titleColor);
            panel.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(ShareBoardConfig.SIZE_LARGE)));
        }

        int columns = cfg.maxItemsPerRow > 0 ? cfg.maxItemsPerRow : Math.max(1, items.size());
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(0, dp(ShareBoardConfig.ITEM_SPACING), 0, 0);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(75));
                rowParams.topMargin = i == 0 ? 0 : dp(ShareBoardConfig.ITEM_SPACING);
                row.setWeightSum(columns);
                grid.addView(row, rowParams);
            }
            final d item = items.get(i);
            TextView cell = text(item.media.getLabel(), cfg.itemTextColor);
            cell.setBackgroundColor(cfg.itemBackground);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBoardlistener listener = cfg.getShareListener();
                    if (listener != null) {
                        listener.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(item, item.media);
                    }
                }
            });
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            int margin = dp(ShareBoardConfig.PADDING_SMALL);
            cellParams.setMargins(margin, 0, margin, 0);
            row.addView(cell, cellParams);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        panel.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(cfg.computeItemHeight(items.size()))));

        if (cfg.hasCancelButton) {
            View divider = new View(context);
            divider.setBackgroundColor(cfg.dividerColor);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareBoardConfig.DIVIDER_WIDTH);
            dividerParams.setMargins(0, padding, 0, padding);
            panel.addView(divider, dividerParams);
            TextView cancel = text(cfg.cancelText, cfg.cancelTextColor != 0 ? cfg.cancelTextColor : cfg.buttonTextColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(cfg.buttonBorderColor);
            background.setCornerRadius(dp(ShareBoardConfig.CORNER_RADIUS));
            cancel.setBackground(background);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            panel.addView(cancel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(ShareBoardConfig.SIZE_XLARGE)));
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animate && panel != null) {
            TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(250);
            panel.startAnimation(slideIn);
        }
    }

    private void close() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ShareBoardConfig.TEXT_SIZE_SMALL);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
