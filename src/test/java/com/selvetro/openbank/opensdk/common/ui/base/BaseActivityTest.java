/*
 * Checks the base activity's lifecycle hooks and toolbar through two screens, one whose layout has
 * a toolbar and one whose layout has none. The hooks append to a shared static list. That lets the
 * test assert the order in which setup ran them, and that destroying the activity detached the
 * registered presenter last.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.os.Looper;
import android.util.DisplayMetrics;

import com.selvetro.openbank.opensdk.common.R;
import com.selvetro.openbank.opensdk.common.mvp.BasePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The list is static so that hook calls from the Robolectric-built activity reach the test. It
     * outlives each test, which is why setUp clears it.
     */
    static final List<String> calls = new ArrayList<>();

    public static class BillScreen extends BaseActivity {
        @Override
        public void initView() {
            calls.add("initView");
            // The title is set before the layout, yet it must still reach the toolbar title view.
            setTitle("账单");
            setContentView(R.layout.common_activity_base_web);
        }

        @Override
        public void initData() {
            calls.add("initData");
            registerPresenter(new BasePresenter() {
                @Override
                public void onDettach() {
                    calls.add("onDettach");
                }
            });
        }

        @Override
        public void initEvent() {
            calls.add("initEvent");
        }

        @Override
        public void loadData() {
            calls.add("loadData");
        }
    }

    /**
     * Overrides only initView, with a layout that has no toolbar; the other hooks still run as
     * inherited.
     */
    public static class PlainScreen extends BillScreen {
        @Override
        public void initView() {
            setContentView(R.layout.common_dialog_network_progress_loading);
        }
    }

    @Before
    public void setUp() {
        calls.clear();
    }

    @Test
    public void hooksRunInOrderWithScaledTitledToolbarAndPresentersDetach() {
        ActivityController<BillScreen> controller = Robolectric.buildActivity(BillScreen.class).setup();
        BillScreen screen = controller.get();
        assertEquals(Arrays.asList("initView", "initData", "initEvent", "loadData"), calls);
        assertEquals("账单", screen.getToolBarTitle().getText().toString());
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // The toolbar height is 88/750 of the screen width, within 1 px: a 375 px wide screen
        // gives 44 px.
        assertEquals(88f * metrics.widthPixels / 750, screen.getToolBar().getLayoutParams().height, 1f);

        screen.showToast("已保存");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // The toolbar back button finishes the activity.
        screen.findViewById(R.id.toolbar_back).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity must end with the presenter's onDettach, after every other
        // recorded call.
        assertEquals("onDettach", calls.get(calls.size() - 1));
    }

    @Test
    public void layoutWithoutToolbarLeavesTitleSettersIdle() {
        PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
        assertNull(screen.getToolBar());
        // Setting a title with no toolbar must not throw, and there is still no title view
        // afterwards.
        screen.setToolBarTitle("无标题");
        assertNull(screen.getToolBarTitle());
    }
}
