/*
 * Login screen opened through a static helper, using the activity_login layout with swipe-back
 * enabled. It closes itself when a FinishActivityEvent is delivered to this subscriber.
 */
package com.elnora.ydh.agents.ui.activity.login;

import android.content.Context;
import android.content.Intent;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseSimpleActivity {
    /**
     * Starts the activity from any Context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }


    /**
     * Runs on the main thread, so finish is called safely from an event posted on any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishActivityEvent event) {
        finish();
    }

}
