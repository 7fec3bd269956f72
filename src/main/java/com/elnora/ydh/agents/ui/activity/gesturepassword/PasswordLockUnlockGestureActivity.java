/*
 * Unlock screen for the gesture lock: every drawn pattern is copied into the thumbnail, whose
 * password string is compared with the stored gesture password. A match disables the app lock and
 * closes the screen. A mismatch shows a red, shaking error, marks the pattern wrong and schedules
 * its clearing through a Runnable kept in savedPattern, which is cancelled when the next drawing
 * starts. The forget button asks for confirmation, then opens login, clears the gesture and
 * account data and closes this screen.
 */
package com.elnora.ydh.agents.ui.activity.gesturepassword;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.ui.dialog.ConfirmDialog;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

public class PasswordLockUnlockGestureActivity extends PasswordLockGestureRootActivity {

    /**
     * Pending clear task returned by postClearPattern; it is kept only so onPatternStart can
     * cancel it.
     */
    private Runnable savedPattern;
    protected Button forgetPasswordButton;

    protected void doNothing() {
        LogUtils.logDebug("不作任何处理");
    }

    @Override
    protected void initViews() {
        super.initViews();

        initForgetButton();
        messageView.setText("请绘制手势密码");
    }

    /**
     * Success path: the lock is lifted before finish, so the app is not locked again at once.
     */
    protected void onPasswordCorrect() {
        //取消锁定
        UserDataManager.getInstance(this).disableAppLock();
        LogUtils.logDebug("密码正确，进入应用");
        finish();
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        super.onPatternDetected(pattern);
        // The thumbnail turns the cell list into the password string used for the comparison
        // below, so it must be set first.
        thumbnail.setPattern(pattern, false);

        String patternStr = thumbnail.getPassword();
        // Exact string match against the stored password; any difference counts as wrong.
        if (patternStr.equals(UserDataManager.getInstance(this).getGesturePassword())) {
            ToastUtils2.showShortNow("密码正确");
            onPasswordCorrect();
        } else {
            LogUtils.logDebug("密码不正确");
            showError("密码错误");
            // Wrong mode stays visible until the scheduled clear runs or the user starts drawing
            // again.
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            loadSavedPattern();
        }
    }

    @Override
    public void onPatternStart() {
        super.onPatternStart();
        // Cancels a clear still pending from a failed attempt, so it cannot wipe the new pattern
        // mid-draw.
        PasswordLockCreateGestureActivity.cancelCallback(patternView, savedPattern);
    }

    private void loadSavedPattern() {

        // Replaces any earlier task reference; only the latest one can be cancelled.
        savedPattern = PasswordLockCreateGestureActivity.postClearPattern(patternView);
    }

    protected void showError(String message) {
        messageView.setText(message);
        messageView.setTextColor(Color.RED);
        // The shake is reloaded on each error, so repeated failures each animate.
        Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.ir_shake_anim);
        messageView.startAnimation(shakeAnim);
    }

    protected void initForgetButton() {
        forgetPasswordButton = (Button) findViewById(R.id.btnForgetPassword);
        forgetPasswordButton.setVisibility(View.VISIBLE);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared unless the user confirms; cancelling leaves the lock and
                // account intact.
                ConfirmDialog.builder(getActivity())
                        .setMessage("您确定要重新登录吗？重新登录后密码锁失效")
                        .setCancelText("取消")
                        .setOkText("确认 ").setOkListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //跳转到登录界面，提示重新登录
                        LoginActivity.start(getActivity());

                        //清除用户和手势数据
                        UserDataManager dataManager = UserDataManager.getInstance(getActivity());
                        // Both gesture and account data are cleared, so the user must log in again
                        // and set a new pattern.
                        dataManager.clearGesturePassword();
                        dataManager.clearUserAccount();

                        //关闭当前界面
                        getActivity().finish();
                    }
                }).create();
            }
        });
    }
}
