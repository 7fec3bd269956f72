/*
 * Gesture unlock screen used at app start. start turns the app lock on before opening this screen,
 * and a correct pattern turns the lock off, opens CordovaMainActivity at the stored main URL and
 * closes this screen.
 */
package com.elnora.ydh.agents.ui.activity.gesturepassword;

import android.app.Activity;
import android.content.Intent;

import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;

public class PasswordLockUnlockForStartActivity extends PasswordLockUnlockGestureActivity {

    public static void start(final Activity activity) {
        //启用应用锁定
        UserDataManager.getInstance(activity).enableAppLock();

        Intent intent = new Intent();
        intent.setClass(activity, PasswordLockUnlockForStartActivity.class);
        activity.startActivity(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPasswordCorrect() {
        // 禁用应用锁定
        UserDataManager.getInstance(this).disableAppLock();

        // The URL is read from SpUtils under the key appMainUrl, with an empty string used when
        // none is stored.
        CordovaMainActivity.launch(getActivity(), SpUtils.getInstance(getActivity()).getString3("appMainUrl", ""), null, false);
        this.finish();
    }
}
