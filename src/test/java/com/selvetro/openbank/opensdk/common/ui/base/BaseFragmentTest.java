/*
 * Checks that the base fragment calls loadData each time its view is created. It also checks that
 * registered presenters are detached only when the fragment is destroyed. Every transaction is
 * committed with commitNow, so the counters can be asserted straight after each step.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvetro.openbank.opensdk.common.mvp.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class ListPage extends BaseFragment {
        int loads;
        int detached;

        @Override
        protected View initView(LayoutInflater inflater, ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void loadsOnEveryViewAndDetachesPresentersOnDestroy() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is final so the anonymous presenter can update its detached counter.
        final ListPage page = new ListPage();
        // The presenter is registered before the fragment is added to the activity.
        page.regesterPresenter(new BasePresenter() {
            @Override
            public void onDettach() {
                page.detached++;
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(1, page.loads);
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Detaching and re-attaching rebuilds the view, so loadData runs a second time while the
        // presenters stay attached.
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, page.loads);
        assertEquals(0, page.detached);

        page.setUserVisibleHint(false);
        assertFalse(page.getUserVisibleHint());

        // Removing the fragment destroys it, which calls onDettach exactly once.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(1, page.detached);
    }
}
