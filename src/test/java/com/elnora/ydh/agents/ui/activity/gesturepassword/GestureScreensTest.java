package com.elnora.ydh.agents.ui.activity.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(context).clear2();
        UserAccountVo account = new UserAccountVo("bob", 7200L, "tok", "agent", System.currentTimeMillis(), "42", false);
        account.setInMain(true);
        SpUtils.getInstance(context).putObject("userAccountInfo", account);
    }

    /** Draws through the given cells (row * 3 + column) with one touch gesture. */
    static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.alp_view_lock_pattern);
        float cw = view.getWidth() / 3f;
        float ch = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cw;
            float y = (cells[i] / 3 + 0.5f) * ch;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createScreenOpensAndFirstPatternFillsTheThumbnail() {
        PasswordLockCreateGestureActivity activity = Robolectric.buildActivity(PasswordLockCreateGestureActivity.class).setup().get();

        draw(activity, 0, 1, 2, 4);

        assertEquals("确认解锁图案", ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        TableLayout table = (TableLayout) activity.findViewById(R.id.tlThumbnail);
        assertTrue(((CheckBox) ((TableRow) table.getChildAt(1)).getChildAt(1)).isChecked());
        assertFalse(((CheckBox) ((TableRow) table.getChildAt(2)).getChildAt(0)).isChecked());
    }

    @Test
    public void unlockAtStartOpensTheStoredMainPageForTheRightPattern() {
        UserDataManager.getInstance(context).saveGesturePassword("0124", true);
        SpUtils.getInstance(context).putString2("appMainUrl", "https://agent.shop-portal.example/app/index.html");
        UserDataManager.getInstance(context).enableAppLock();
        PasswordLockUnlockForStartActivity activity = Robolectric.buildActivity(PasswordLockUnlockForStartActivity.class).setup().get();

        draw(activity, 0, 1, 2, 4);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CordovaMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://agent.shop-portal.example/app/index.html", next.getStringExtra(CordovaMainActivity.EXTRA_URL));
        assertFalse(UserDataManager.getInstance(context).isAppLockEnabled());
        assertTrue(activity.isFinishing());
    }
}
