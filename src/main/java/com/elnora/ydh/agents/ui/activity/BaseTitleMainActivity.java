/*
 * Gives activities a tinted status bar and an action bar with an up arrow, whose background color
 * is read from the stored "bg_app_bar" string. initViews runs the base setup and then colors the
 * action bar. When an UpdateStatusBarColorEvent arrives on the main thread, the status bar and
 * action bar are both colored again.
 */
package com.elnora.ydh.agents.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 有主题及状态栏的基础类
public class BaseTitleMainActivity extends BaseSimpleActivity {

    @Override
    protected int getLayoutId() {
        // There is no layout of its own here; subclasses return theirs.
        return 0;
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupActionBar();
    }

    protected void setupActionBar() {
        // Any failure is caught and printed, and the bar keeps its current look. This covers
        // getSupportActionBar returning null and a stored value that Color.parseColor rejects.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            SpUtils sp = SpUtils.getInstance(this);
            String bgColor = sp.getString3("bg_app_bar", "#03b8cc");
            ColorDrawable color = new ColorDrawable(Color.parseColor(bgColor));
            // The same action bar is fetched again here; the drawable sets its background to the
            // parsed color.
            getSupportActionBar().setBackgroundDrawable(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent e) {
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
