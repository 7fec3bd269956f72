/*
 * A full-screen, focusable popup that shows the share board for the given items. The constructor
 * uses the given config or creates a default one, sets its per-row limit from the orientation, and
 * builds the action frame from the items and config. It also wires dismissal: the frame's dismiss
 * callback closes this window, and closing the window forwards to the config's dismiss listener.
 * setShareListener wraps the caller's listener so that picking a platform closes the board first.
 */
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.g;

import java.util.List;

public class ShareBoardWindow extends PopupWindow {
    private ShareBoardConfig config;

    public ShareBoardWindow(Context context, List<d> items) {
        this(context, items, null);
    }

    public ShareBoardWindow(Context context, List<d> items, ShareBoardConfig cfg) {
        super(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        boolean isLandscape = context.getResources().getConfiguration().orientation == 2;
        if (cfg == null) {
            cfg = new ShareBoardConfig();
        }
        this.config = cfg;
        // The per-row limit is set before the config is handed to the frame.
        cfg.updateColumnThreshold(isLandscape);
        UMActionFrame actionFrame = new UMActionFrame(context);
        actionFrame.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(items, cfg);
        actionFrame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A dismiss request from the frame closes this window, which in turn runs the listener set
        // below.
        actionFrame.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ShareBoardWindow.this.dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The config's listener is read at dismiss time, so one set on the config after
                // construction still runs.
                OnDismissListener listener = null;
                if (ShareBoardWindow.this.config != null) {
                    listener = ShareBoardWindow.this.config.getDismissListener();
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        setContentView(actionFrame);
        setFocusable(true);

        reportBoardStyle(context, cfg);
    }

    // Stores the board's layout and style codes as "layout;style".
    private void reportBoardStyle(Context context, ShareBoardConfig cfg) {
        if (context == null || cfg == null) {
            return;
        }

        // The default config (grid, column mode with 5 rows) is reported as "2;0", and a list
        // board set to row mode is reported as "1;1".
        String styleCode = null;
        if (cfg.layoutStyle == ShareBoardConfig.LAYOUT_GRID) {
            styleCode = "0";
        } else {
            styleCode = "1";
        }
        String layoutCode = null;
        if (cfg.layoutMode == ShareBoardConfig.LAYOUT_NONE) {
            layoutCode = "0";
        } else if (cfg.layoutMode == ShareBoardConfig.LAYOUT_ROW) {
            layoutCode = "1";
        } else if (cfg.layoutMode == ShareBoardConfig.LAYOUT_COLUMN) {
            // Column mode is reported as "2" when a row count was given and as "3" when the count
            // is 0.
            if (cfg.rowCount != 0) {
                layoutCode = "2";
            } else {
                layoutCode = "3";
            }
        }
        if (!TextUtils.isEmpty(styleCode) || !TextUtils.isEmpty(layoutCode)) {
            g.襋诌兠娷面鼨睴珆婷嶁(context,
                    layoutCode + ";" + styleCode);
        }
    }

    public void setShareListener(final ShareBoardlistener listener) {
        if (config != null) {
            ShareBoardlistener wrapper =
                    new ShareBoardlistener() {
                        @Override
                        public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(d item, SHARE_MEDIA platform) {
                            // Clearing the dismiss listener first keeps the config's dismiss
                            // listener from firing when a platform is picked; the board closes
                            // even if the caller's listener is null.
                            ShareBoardWindow.this.setOnDismissListener(null);
                            ShareBoardWindow.this.dismiss();
                            if (listener != null) {
                                listener.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(item, platform);
                            }
                        }
                    };
            // The config stores the wrapper, so getShareListener returns the wrapper rather than
            // the caller's own listener.
            config.setShareListener(wrapper);
        }
    }
}
