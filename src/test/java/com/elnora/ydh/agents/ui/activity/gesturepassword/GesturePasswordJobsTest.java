package com.elnora.ydh.agents.ui.activity.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.LauncherActivity;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The gesture-password jobs as a user runs them: patterns are drawn with touches on the pattern view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GesturePasswordJobsTest {
    private Context app;
    private UserDataManager user;

    @Before
    public void setUp() throws Exception {
        // The singletons and the reused toast outlive one test's application.
        for (Object[] f : new Object[][]{{UserDataManager.class, "instance"}, {SpUtils.class, "instance"}, {ToastUtils2.class, "toast"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        user = UserDataManager.getInstance(app);
        UserAccountVo vo = new UserAccountVo("bob", 7200L, "tok", "agent", 0L, "42", false);
        vo.setInMain(true);
        SpUtils.getInstance(app).putObject("userAccountInfo", vo);
    }

    /** Draws the cells (row * 3 + column) in order: down on the first, moves over the others, up on the last. */
    private static void draw(Activity screen, int... cells) {
        View view = screen.findViewById(R.id.alp_view_lock_pattern);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String thumbnail(Activity screen) {
        TableLayout table = screen.findViewById(R.id.tlThumbnail);
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            if (((CheckBox) ((TableRow) table.getChildAt(i / 3)).getChildAt(i % 3)).isChecked()) checked.append(i);
        }
        return checked.toString();
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvMessage)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Draws a pattern twice on the create screen, as its settings screen opens it. */
    private Activity createWith(Activity settings, int... cells) {
        Activity create = open(PasswordLockCreateGestureActivity.class, settings);
        draw(create, cells);
        idle(500);
        draw(create, cells);
        return create;
    }

    @Test
    public void createRefusesShortPatternsShowsTheFirstAndSavesTheMatchingSecond() {
        PasswordLockSetActivity settings = Robolectric.buildActivity(PasswordLockSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llCreateLockPassword).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llAmendLockPassword).getVisibility());
        settings.findViewById(R.id.btnCreatePassword).performClick();
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        PasswordLockCreateGestureActivity create = open(PasswordLockCreateGestureActivity.class, settings);

        draw(create, 0, 1, 2);
        assertEquals("密码太短，请连接至少4个点", ShadowToast.getTextOfLatestToast());
        assertEquals("", thumbnail(create));

        idle(500);
        draw(create, 0, 4, 8, 5);
        assertEquals("0458", thumbnail(create));
        assertEquals("确认解锁图案", message(create));

        idle(500);
        draw(create, 0, 4, 8, 7);
        assertEquals("与上一次绘制图案不一致", ShadowToast.getTextOfLatestToast());
        assertNull(user.getGesturePassword());

        idle(500);
        draw(create, 0, 4, 8, 5);
        assertEquals("0485", user.getGesturePassword());
        assertTrue(user.isGestureLockEnabled());
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(View.GONE, settings.findViewById(R.id.llCreateLockPassword).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llAmendLockPassword).getVisibility());
        assertTrue(((CheckBox) settings.findViewById(R.id.cbLockEnable)).isChecked());
    }

    @Test
    public void changeReplacesTheStoredPattern() {
        user.saveGesturePassword("0124", true);
        PasswordLockSetActivity settings = Robolectric.buildActivity(PasswordLockSetActivity.class).setup().get();
        settings.findViewById(R.id.btnAmendLockPassword).performClick();
        Activity create = createWith(settings, 2, 4, 6, 7, 8);
        assertTrue(create.isFinishing());
        assertEquals("24678", user.getGesturePassword());
        assertTrue(user.isGestureLockEnabled());
    }

    @Test
    public void enableSwitchTurnsTheLockOffAndOn() {
        user.saveGesturePassword("0124", true);
        PasswordLockSetActivity settings = Robolectric.buildActivity(PasswordLockSetActivity.class).setup().get();
        CheckBox enable = settings.findViewById(R.id.cbLockEnable);
        View amend = settings.findViewById(R.id.btnAmendLockPassword);
        assertTrue(enable.isChecked());

        enable.performClick();
        assertFalse(user.isGestureLockEnabled());
        assertEquals("0124", user.getGesturePassword());
        assertEquals(View.GONE, amend.getVisibility());

        enable.performClick();
        assertTrue(user.isGestureLockEnabled());
        assertEquals(View.VISIBLE, amend.getVisibility());
    }

    @Test
    public void unlockAtStartShowsWrongPatternsAndOpensTheMainUrlOnTheRightOne() {
        user.saveGesturePassword("0124", true);
        SpUtils.getInstance(app).putString2("appMainUrl", "https://agent.vendor.example/index.html");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(user.isAppLockEnabled());
        PasswordLockUnlockForStartActivity unlock = open(PasswordLockUnlockForStartActivity.class, launcher);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.btnForgetPassword).getVisibility());

        draw(unlock, 0, 1, 2, 5);
        TextView text = unlock.findViewById(R.id.tvMessage);
        assertEquals("密码错误", message(unlock));
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertTrue(text.getAnimation() != null);
        View pattern = unlock.findViewById(R.id.alp_view_lock_pattern);
        Bitmap shown = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(shown));
        assertEquals(app.getResources().getColor(R.color.apl_color_pattern_path_for_wrong),
                shown.getPixel(pattern.getWidth() / 6, pattern.getHeight() / 6));
        assertTrue(user.isAppLockEnabled());
        assertFalse(unlock.isFinishing());

        idle(500);
        draw(unlock, 0, 1, 2, 4);
        assertFalse(user.isAppLockEnabled());
        assertTrue(unlock.isFinishing());
        Intent main = shadowOf(unlock).getNextStartedActivity();
        assertEquals(CordovaMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://agent.vendor.example/index.html", main.getStringExtra(CordovaMainActivity.EXTRA_URL));
    }

    @Test
    public void forgotPatternConfirmedLeadsToLoginWithAccountAndPatternCleared() {
        user.saveGesturePassword("0124", true);
        PasswordLockUnlockGestureActivity unlock = Robolectric.buildActivity(PasswordLockUnlockGestureActivity.class).setup().get();
        unlock.findViewById(R.id.btnForgetPassword).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertNull(user.getGesturePassword());
        assertFalse(user.isLoggedIn());
        assertEquals("bob", user.getUserName());
        assertTrue(unlock.isFinishing());
    }
}
