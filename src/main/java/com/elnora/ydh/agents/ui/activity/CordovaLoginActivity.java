/*
 * Hosts CordovaLoginFragment from its layout and registers itself as that fragment's reload
 * listener in initListeners. It closes itself whenever a FinishActivityEvent is posted, handling
 * it on the main thread. Status bar tinting is switched off here, so updateStatusBarColor changes
 * nothing.
 */
package com.elnora.ydh.agents.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.hybrid.fragment.CordovaLoginFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CordovaLoginActivity extends BaseSimpleActivity implements CordovaLoginFragment.LoginReloadListener {

    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cordova_login;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CordovaLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The fragment is found by id in the inflated layout. This works only after the content
        // view is set, and the cast fails if that id holds another fragment type.
        CordovaLoginFragment corLoginFragment = (CordovaLoginFragment) getSupportFragmentManager().findFragmentById(R.id.cordovaLoginFragment);
        corLoginFragment.setReloadListener(this);
    }

    @Override
    public void onReloadRequested() {
    }


    @Override
    protected void updateStatusBarColor() {
        // isStatusBarTintEnabled returns false in this class, so this branch never runs and the
        // status bar is left untouched.
        if (isStatusBarTintEnabled()) {
        }
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }


    /**
     * Any FinishActivityEvent posted while this screen is subscribed closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishThisEvent(FinishActivityEvent event) {
        finish();
    }
}
