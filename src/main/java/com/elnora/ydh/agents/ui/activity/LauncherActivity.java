package com.elnora.ydh.agents.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.gesturepassword.PasswordLockUnlockForStartActivity;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.utils.LaunchTracker;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;

// 启动页：按登录状态、手势锁和引导记录分流
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDataManager user = UserDataManager.getInstance(this);
        if (user.isLoggedIn()) {
            if (user.isGestureLockEnabled() || user.isAppLockEnabled()) {
                PasswordLockUnlockForStartActivity.start(this);
            } else {
                CordovaMainActivity.launch(this, SpUtils.getInstance(this).getString3("appMainUrl", ""), null, false);
            }
        } else if (LaunchTracker.isGuideShown(this)) {
            LoginActivity.start(this);
        } else if (getResources().getInteger(R.integer.brand_dbid) == 2837507) {
            startActivity(new Intent(this, GuideCorpActivity.class));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }
}
