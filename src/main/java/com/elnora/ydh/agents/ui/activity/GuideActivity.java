/*
 * Shows a full-screen, first-run guide of three images in a ViewPager with a circle indicator.
 * Tapping the third page opens OpenMallActivity and closes the guide. When the brand id matches, a
 * visible enter button does the same. The pages are built once in initPages and the adapter reuses
 * them, and LaunchTracker.start is called on every onStart.
 */
package com.elnora.ydh.agents.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.bean.GuideItemVo;
import com.elnora.ydh.agents.utils.LaunchTracker;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseSimpleActivity {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ArrayList<View> pages;
    private TextView enterButton;

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        indicator = (CircleIndicator) findViewById(R.id.mCircleIndicator);
        enterButton = (TextView) findViewById(R.id.tv_enter_app);
        initPages();
        viewPager.setAdapter(new GuidePagerAdapter());
        indicator.setViewPager(viewPager);

        // The enter button is shown only for the matching brand id; otherwise it keeps the
        // visibility set in the layout.
        if (isBrandCorp()) {
            enterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        // Relies on enterButton and viewPager having already been bound in initViews.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMallAndFinish();
            }
        });
        // This only calls super, so a page change adds no behavior of its own.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    private boolean isBrandCorp() {
        // Reads the brand_dbid integer resource and compares it with the fixed id 2837507.
        int brandDbid = getResources().getInteger(R.integer.brand_dbid);
        return brandDbid == 2837507;
    }

    @Override
    protected int getLayoutId() {
        // Android requires requestWindowFeature before the content view is set. Doing it here
        // relies on getLayoutId being called before the layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_guide;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LaunchTracker.start(this);
    }


    /**
     * The empty override keeps the base status bar coloring from running on this full-screen page.
     */
    @Override
    protected void updateStatusBarColor() {

    }

    View createGuidePage(GuideItemVo vo) {
        // Inflated with no parent, because the adapter attaches it later. Only the image resource
        // of the GuideItemVo is used here.
        View view = getLayoutInflater().inflate(R.layout.item_guide, null);
        ImageView ivImg = (ImageView) view.findViewById(R.id.ivImage);
        ivImg.setImageResource(vo.getImageRes());
        return view;
    }

    private void initPages() {
        // Each page passes the same drawable for both images and no listener. The click for the
        // last page is attached directly below.
        View page1 = createGuidePage(new GuideItemVo(R.drawable.guide1, R.drawable.guide1, null));
        View page2 = createGuidePage(new GuideItemVo(R.drawable.guide2, R.drawable.guide2, null));
        View page3 = createGuidePage(new GuideItemVo(R.drawable.guide3, R.drawable.guide3, null));
        page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMallAndFinish();
            }
        });
        // Insertion order is the swipe order: page1, page2, page3.
        pages = new ArrayList<View>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
    }


    /**
     * The next screen is started before finishing, so the guide does not stay on the back stack.
     */
    private void openMallAndFinish() {
        OpenMallActivity.start(getActivity());
        finish();
    }


    /**
     * Returns the stored page views, so each View is created once and reused. The view itself
     * serves as the page key.
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page must be removed here, because instantiateItem adds the same instance again
            // later and a View can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }
    }
}
