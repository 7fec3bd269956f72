/*
 * Checks two guide screens. GuideCorpActivity has four ViewPager pages and hides the begin button
 * on its first page; after moving to the last page, a visible begin button opens
 * CordovaLoginActivity and finishes the guide. GuideActivity has three pages and a visible enter
 * view that opens OpenMallActivity and finishes.
 */
package com.elnora.ydh.agents.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnora.ydh.agents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void corpGuidePagesToItsLastPageWhoseButtonOpensTheLoginPage() {
        GuideCorpActivity guide = Robolectric.buildActivity(GuideCorpActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btnBegin).getVisibility());

        // Jumps to index 3 without animation. ViewPager children need not line up with item
        // positions, so the loop looks through all children for the begin button that is visible.
        pager.setCurrentItem(3, false);
        View begin = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnBegin);
            if (button.getVisibility() == View.VISIBLE) {
                begin = button;
            }
        }
        // begin is still null if no visible button was found, and this click then throws.
        begin.performClick();
        assertEquals(CordovaLoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideEnterButtonShowsForTheCorpBrandAndOpensTheMall() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        View enter = guide.findViewById(R.id.tv_enter_app);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertEquals(OpenMallActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
