/*
 * Drives the share board popup under Robolectric through a helper that builds it for the given
 * platforms, counts dismiss callbacks and records picked platforms, then shows it at the bottom of
 * the activity's decor view. Tests find widgets by their visible text and tap them. They then
 * check the window state, both callbacks, and a "x;y" code the board stores under shareboard_style
 * in the umeng_socialize shared preferences. Tapping a platform closes the board without the
 * dismiss listener, while the cancel label or a click on the content view goes through it.
 */
package com.umeng.socialize.shareboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareBoardWindowTest {
    private Activity activity;
    /**
     * Platforms reported to the share listener, in tap order, gathered from every board a test
     * opens.
     */
    private final List<SHARE_MEDIA> picked = new ArrayList<>();
    /**
     * Dismiss-listener call count, kept in an array so the anonymous listener can change it; it is
     * not reset between boards in one test, so counts add up, while JUnit gives each test a fresh
     * instance.
     */
    private final int[] dismissed = {0};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wraps each platform in a d item in argument order and sets the dismiss listener on cfg
     * before the window is built from that config.
     */
    private ShareBoardWindow show(ShareBoardConfig cfg, SHARE_MEDIA... media) {
        List<d> items = new ArrayList<>();
        for (SHARE_MEDIA m : media) {
            items.add(new d(m));
        }
        cfg.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        ShareBoardWindow window = new ShareBoardWindow(activity, items, cfg);
        window.setShareListener(new ShareBoardlistener() {
            @Override
            public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(d item, SHARE_MEDIA platform) {
                picked.add(platform);
            }
        });
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return window;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text exactly. It returns null when nothing matches, which the tests use to
     * show that a label is absent.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the code the board saved when shown; null if nothing was saved.
     */
    private String storedStyle() {
        return activity.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE)
                .getString("shareboard_style", null);
    }

    @Test
    public void tapReportsPlatformAndClosesWithoutDismissListener() {
        ShareBoardWindow window = show(new ShareBoardConfig(), SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN);
        assertTrue(window.isShowing());
        View board = window.getContentView();
        assertNotNull(find(board, "选择要分享到的平台"));
        assertNotNull(find(board, "QQ"));
        assertEquals("2;0", storedStyle());

        find(board, "微信").performClick();
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN), picked);
        assertFalse(window.isShowing());
        // The platform tap closed the board without calling the dismiss listener, unlike both ways
        // of closing in the next test.
        assertEquals(0, dismissed[0]);
    }

    @Test
    public void cancelAndOutsideTapCloseThroughDismissListener() {
        ShareBoardWindow window = show(new ShareBoardConfig(), SHARE_MEDIA.QQ);
        find(window.getContentView(), "取消分享").performClick();
        assertFalse(window.isShowing());
        assertEquals(1, dismissed[0]);

        window = show(new ShareBoardConfig(), SHARE_MEDIA.QQ);
        // A click on the content view itself, outside any item, closes the board like a tap
        // outside it.
        window.getContentView().performClick();
        assertFalse(window.isShowing());
        assertEquals(2, dismissed[0]);
        // Neither way of closing reports a platform.
        assertTrue(picked.isEmpty());
    }

    @Test
    public void emptyTextsHideTitleAndCancel() {
        // An empty title and a null cancel text each remove their label, so neither default text
        // can be found.
        ShareBoardWindow window = show(new ShareBoardConfig().setTitleText("").setCancelText(null), SHARE_MEDIA.QQ);
        assertNull(find(window.getContentView(), "选择要分享到的平台"));
        assertNull(find(window.getContentView(), "取消分享"));
    }

    @Test
    public void styleAndModeGiveReportedCodesAndRowLimits() {
        // A column-mode grid stores "3;0" and allows four items per row. computeItemHeight gives
        // 95 for four items and 190 for five, twice as much.
        ShareBoardConfig grid = new ShareBoardConfig();
        show(grid.setLayoutMode(ShareBoardConfig.LAYOUT_COLUMN), SHARE_MEDIA.QQ);
        assertEquals("3;0", storedStyle());
        assertEquals(4, grid.maxItemsPerRow);
        assertEquals(95, grid.computeItemHeight(4));
        assertEquals(190, grid.computeItemHeight(5));

        ShareBoardConfig list = new ShareBoardConfig().setLayoutStyle(ShareBoardConfig.LAYOUT_LIST)
                .setLayoutMode(ShareBoardConfig.LAYOUT_ROW);
        show(list, SHARE_MEDIA.QQ);
        assertEquals("1;1", storedStyle());
        assertEquals(3, list.maxItemsPerRow);

        // Unknown values, style 7 and mode 9, fall back to the code "0;0".
        show(new ShareBoardConfig().setLayoutStyle(7).setLayoutMode(9), SHARE_MEDIA.QQ);
        assertEquals("0;0", storedStyle());
    }
}
