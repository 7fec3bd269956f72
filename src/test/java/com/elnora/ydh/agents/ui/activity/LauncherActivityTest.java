/*
 * Checks where LauncherActivity sends the user. Each launch builds the activity, expects it to
 * finish at once, and returns the activity it started. With cleared preferences the first launch
 * opens GuideCorpActivity, and once a GuideActivity has been created, LoginActivity opens instead.
 * A stored logged-in account opens CordovaMainActivity with the stored main URL as its "url"
 * extra, and a saved gesture password sends the user to PasswordLockUnlockForStartActivity first.
 */
package com.elnora.ydh.agents.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.gesturepassword.PasswordLockUnlockForStartActivity;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        // Clearing preferences starts every test with no stored account, main URL or gesture
        // password.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear2();
    }

    private Intent launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private void logIn(String mainUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // setInMain(true) is set before storing, and the "appMainUrl" string stored below is what
        // the launcher is expected to pass on as the "url" extra.
        UserAccountVo vo = new UserAccountVo("agent01", 7200L, "token-1", "agent", 0L, "42", false);
        vo.setInMain(true);
        SpUtils.getInstance(app).putObject("userAccountInfo", vo);
        SpUtils.getInstance(app).putString2("appMainUrl", mainUrl);
    }

    @Test
    public void firstStartShowsTheBrandsGuideThenLoginOnceTheGuideWasShown() {
        Intent guide = launch();
        assertEquals(GuideCorpActivity.class.getName(), guide.getComponent().getClassName());

        // Only after this GuideActivity has been created does the next launch go to LoginActivity;
        // it is finished afterwards.
        GuideActivity shown = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        shown.finish();
    }

    @Test
    public void loggedInOpensTheStoredMainPage() {
        logIn("https://agent.vendor.example/index.html");
        Intent main = launch();
        assertEquals(CordovaMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://agent.vendor.example/index.html", main.getStringExtra("url"));
    }

    @Test
    public void loggedInWithGestureLockAsksForThePatternFirst() {
        logIn("https://agent.vendor.example/index.html");
        // Saved with the second argument true; the launch then has to ask for the pattern, and
        // isAppLockEnabled must report true.
        UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveGesturePassword("0124", true);
        Intent unlock = launch();
        assertEquals(PasswordLockUnlockForStartActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(UserDataManager.getInstance(RuntimeEnvironment.getApplication()).isAppLockEnabled());
    }
}
