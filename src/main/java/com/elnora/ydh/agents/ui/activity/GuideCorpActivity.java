/*
 * Shows a full-screen, four-page guide. Each page has a title image and a main image on a white
 * background. Only the last page gets a begin button, which opens CordovaLoginActivity and
 * finishes this screen. updateStatusBarColor would color the status bar with theme_color by API
 * level, but it is gated by isStatusBarTintEnabled, which returns false here. Pages are built once
 * in initPages and served by the adapter from the pages list.
 */
package com.elnora.ydh.agents.ui.activity;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.bean.GuideItemVo;
import com.elnora.ydh.agents.utils.a.StatusBarUtils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class GuideCorpActivity extends BaseSimpleActivity {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ArrayList<View> pages;

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        indicator = (CircleIndicator) findViewById(R.id.mCircleIndicator);
        initPages();
        viewPager.setAdapter(new CorpGuidePagerAdapter());
        indicator.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        // The title and fullscreen flags are set here because requestWindowFeature must come
        // before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_guide;
    }

    @Override
    protected void updateStatusBarColor() {
        // isStatusBarTintEnabled returns false in this class, so none of the coloring below runs.
        if (isStatusBarTintEnabled()) {
            // Lollipop and later use setStatusBarColor, and KitKat uses its own helper. Older
            // versions get no coloring.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.setStatusBarColor(this,
                        getResources().getColor(R.color.theme_color), false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.setStatusBarColorKitKat(this,
                        getResources().getColor(R.color.theme_color), false);
            }
        }
    }

    View createGuidePage(GuideItemVo vo) {
        // Inflated without a parent; the adapter adds the view to the ViewPager when the page is
        // shown.
        View view = getLayoutInflater().inflate(R.layout.item_corp_guide, null);
        ImageView ivImgTitle = (ImageView) view.findViewById(R.id.ivImageTitle);
        ImageView ivImg = (ImageView) view.findViewById(R.id.ivImage);
        Button btnBegin = (Button) view.findViewById(R.id.btnBegin);

        ivImgTitle.setImageResource(vo.getImageTitleRes());
        ivImg.setImageResource(vo.getImageRes());
        // The listener decides the button: null hides it with GONE, so it takes no space, and
        // non-null shows it and wires the click.
        View.OnClickListener onClickListener = vo.getOnClickBeginListener();
        if (onClickListener == null) {
            btnBegin.setVisibility(View.GONE);
        } else {
            btnBegin.setVisibility(View.VISIBLE);
            btnBegin.setOnClickListener(onClickListener);
        }
        return view;
    }

    private void initPages() {
        // There are four pages, named page2 to page5. Each gets a white background, and only page5
        // receives a begin listener.
        View page2 = createGuidePage(new GuideItemVo(R.drawable.ic_new_guide_title_2, R.drawable.ic_new_guide_2, null));
        page2.setBackgroundColor(getResources().getColor(R.color.white));
        View page3 = createGuidePage(new GuideItemVo(R.drawable.ic_new_guide_title_3, R.drawable.ic_new_guide_3, null));
        page3.setBackgroundColor(getResources().getColor(R.color.white));
        View page4 = createGuidePage(new GuideItemVo(R.drawable.ic_new_guide_title_4, R.drawable.ic_new_guide_4, null));
        page4.setBackgroundColor(getResources().getColor(R.color.white));
        View page5 = createGuidePage(new GuideItemVo(R.drawable.ic_new_guide_title_5, R.drawable.ic_new_guide_5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and then finishes, so back does not return to the guide.
                CordovaLoginActivity.start(getActivity());
                finish();
            }
        }));
        page5.setBackgroundColor(getResources().getColor(R.color.white));
        // Insertion order is the swipe order, and the indicator shows four dots.
        pages = new ArrayList<View>();
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
        pages.add(page5);
    }


    /**
     * Follows the same pattern as the plain guide: the stored views are added and removed, never
     * inflated again.
     */
    class CorpGuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This adds an instance that may have been shown before. It works only because
            // destroyItem detached it first; adding a View that still has a parent throws
            // IllegalStateException.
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
