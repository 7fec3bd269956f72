/*
 * Runs the two-step creation of a gesture pattern. The first valid drawing is stored in the
 * thumbnail, and a second drawing must match it before the pattern is saved through
 * UserDataManager and the activity finishes with RESULT_OK. A drawing shorter than
 * minPatternLength, or a second drawing that differs, is shown in the wrong display mode and
 * cleared after a delay. Each clear is posted on the pattern view and its Runnable kept in
 * clearRunnable, so a new drawing that starts within the delay can cancel it.
 */
package com.elnora.ydh.agents.ui.activity.gesturepassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PasswordLockCreateGestureActivity extends PasswordLockGestureRootActivity {
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PasswordLockCreateGestureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Used when the caller needs a result back; RESULT_OK is set only after a confirmed pattern
     * has been saved.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PasswordLockCreateGestureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPatternStart() {
        // The superclass switches to the Correct display mode; then any clear still pending from
        // the last drawing is removed so it cannot wipe the pattern now being drawn.
        super.onPatternStart();

        // Do not clear the pattern view
        cancelCallback(patternView, clearRunnable);
    }

    /**
     * Removes the runnable through the view's own Handler; a null view is ignored.
     */
    public static void cancelCallback(View view, Runnable runnable) {
        if (view != null) {
            Handler handler = view.getHandler();
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Starts as a placeholder that is never posted; each scheduleClearPattern call replaces it
     * with the Runnable actually posted, which is the one onPatternStart cancels.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Checked before anything else, so a short drawing never becomes the first pattern or
        // counts as a failed confirmation; with a minimum of 4, a 3-dot drawing is rejected here.
        if (pattern.size() < minPatternLength) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            ToastUtils2.showShortNow("密码太短，请连接至少" + minPatternLength + "个点");
            scheduleClearPattern();
        } else if (thumbnail.hasPassword()) { // confirm pattern
            if (thumbnail.matches(pattern)) {
                ToastUtils2.showShortNow("设置成功");
                // Saves the string from the first drawing, which equals this one because matches
                // compared the same string form, together with the true flag.
                UserDataManager.getInstance(this).saveGesturePassword(thumbnail.getPassword(), true);

                setResult(RESULT_OK);
                finish();
            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClearPattern();
                ToastUtils2.showShortNow("与上一次绘制图案不一致");
            }
        } else {
            // First stage: stores the string form and redraws the thumbnail, so the next detected
            // pattern takes the confirm branch.
            thumbnail.setPattern(pattern);
            scheduleClearPattern();
            messageView.setText("确认解锁图案");
        }
    }

    /**
     * 清除图案
     */
    private void scheduleClearPattern() {
        clearRunnable = postClearPattern(patternView);
    }

    /**
     * 清除图案
     */
    public static Runnable postClearPattern(final LockPatternView patternView) {
        Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                patternView.clearPattern();
            }
        };
        // The clear runs 500 ms later on the view's thread, which leaves the drawn result visible
        // for half a second.
        patternView.postDelayed(clearRunnable, 500);
        return clearRunnable;
    }

    /**
     * Reapplies the status bar and action bar styling on the main thread; any exception is printed
     * and not rethrown.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent updateStatusBarColorEvent) {
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
