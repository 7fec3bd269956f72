/*
 * Checks UserDataManager's session, gesture password and app lock rules against an account written
 * straight into shared preferences under "userAccountInfo", in the form a login stores it. setUp
 * clears preferences, so each test starts with no account. The assertions show that a session
 * needs both a token and the in-main flag, that gesture data read for one user is not seen by
 * another, and that the app lock reads enabled only while the gesture lock is on and a gesture
 * password exists.
 */
package com.elnora.ydh.agents.utils.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {
    private Context context;
    private UserDataManager udm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        udm = UserDataManager.getInstance(context);
        SpUtils.getInstance(context).clear2();
    }

    /**
     * Stores an account with the given user name and token and the fixed account type "agent"; the
     * other constructor values are the same for every call.
     */
    private void login(String name, String token, boolean inMain) {
        UserAccountVo vo = new UserAccountVo(name, 7200L, token, "agent", 0L, "42", false);
        vo.setInMain(inMain);
        SpUtils.getInstance(context).putObject("userAccountInfo", vo);
    }

    @Test
    public void sessionNeedsTokenAndMainPageAndLogoutKeepsUserName() {
        assertFalse(udm.isLoggedIn());
        login("bob", "tok", false);
        // A token alone is not enough; the in-main flag must also be set.
        assertFalse(udm.isLoggedIn());
        udm.setInMain(true);
        assertTrue(udm.isLoggedIn());
        assertEquals("tok", udm.getAccessToken());
        assertEquals("agent", udm.getAccountType());
        assertTrue(udm.getStartTime() > 0);

        // Clearing drops the token but keeps the user name.
        udm.clearUserAccount();
        assertFalse(udm.isLoggedIn());
        assertNull(udm.getAccessToken());
        assertEquals("bob", udm.getUserName());
    }

    @Test
    public void gesturePasswordIsKeptPerUserAndBlankCountsAsUnset() {
        // With no stored user the save is ignored.
        udm.saveGesturePassword("0124", true);
        assertNull("no user, nothing saved", udm.getGesturePassword());

        login("bob", "tok", true);
        // A blank password reads back as unset.
        udm.saveGesturePassword("   ", true);
        assertNull(udm.getGesturePassword());
        udm.saveGesturePassword("0124", true);
        assertEquals("0124", udm.getGesturePassword());
        assertTrue(udm.isGestureLockEnabled());

        // Switching to ann shows none of bob's gesture password or lock state.
        login("ann", "tok2", true);
        assertNull(udm.getGesturePassword());
        assertFalse(udm.isGestureLockEnabled());
    }

    @Test
    public void appLockFollowsTheGestureLock() {
        login("bob", "tok", true);
        udm.enableAppLock();
        // enableAppLock has no effect while no gesture password exists.
        assertFalse("no gesture lock yet", udm.isAppLockEnabled());

        udm.saveGesturePassword("0124", true);
        udm.enableAppLock();
        assertTrue(udm.isAppLockEnabled());
        // The key is the user name followed by "_lockApp".
        assertEquals("bob_lockApp", udm.getAppLockKey());

        // Turning the gesture lock off makes the app lock read disabled, and turning it back on
        // restores it.
        udm.setGestureLockEnable(false);
        assertFalse(udm.isAppLockEnabled());

        udm.setGestureLockEnable(true);
        assertTrue(udm.isAppLockEnabled());
        udm.clearGesturePassword();
        assertFalse(udm.isGestureLockEnabled());
        // After the password is cleared, re-enabling the gesture lock does not bring the app lock
        // back.
        udm.setGestureLockEnable(true);
        assertFalse(udm.isAppLockEnabled());
    }
}
