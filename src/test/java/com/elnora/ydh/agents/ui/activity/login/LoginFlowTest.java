/*
 * Drives LoginActivity under Robolectric against a StubBackend that is started fresh for each
 * test, typing into the account, password and captcha fields and tapping views as a user would.
 * setUp clears shared preferences and any pending ToastUtils2 toast before starting the backend,
 * so each test begins with no stored account, and tearDown stops the backend. open builds the
 * screen and waits for its login-page-setting request. tap spaces taps beyond the screen's 500 ms
 * debounce. login waits until the login button is clickable again or the screen is finishing, then
 * returns the latest toast. Assertions read started intents, the stored UserAccountVo and the
 * requests and tokens the backend recorded.
 */
package com.elnora.ydh.agents.ui.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.OpenMallActivity;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;
import com.elnora.ydh.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native login screen against the stand-in backend, tapped as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Started in setUp and stopped in tearDown; tests may change its settings, as with setShowReg,
     * before open so the screen sees them when it starts.
     */
    private StubBackend backend;
    /**
     * Replaced by each open call, so the helpers always act on the most recently opened screen.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Without this, an account saved by an earlier test would prefill the fields and make
        // stored() non-null.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear2();
        ToastUtils2.cancel();
        backend = new StubBackend();
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds and starts a new LoginActivity, then waits until it has asked the backend for its
     * page settings, so checks on the register row see its settled state.
     */
    private LoginActivity open() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the register switch answers (or fails) before the user taps anything
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Requests are recorded as method, host and path, so this matches only the
                // page-settings call.
                return backend.requests().contains("GET corp.vendor.example/public/queryAppLoginPageSetting");
            }
        }, 3000);
        // A condition that never holds makes await pump the main looper for the full 500 ms, which
        // gives the settings answer, or its failure, time to be handled on the main thread.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 500);
        return activity;
    }

    /**
     * Checks done, then idles the main looper and sleeps 10 ms, until done returns true or ms
     * milliseconds pass; a timeout returns silently, so callers assert the outcome themselves.
     */
    private void await(Callable<Boolean> done, long ms) throws Exception {
        // done is checked before the deadline, so a condition that is already true returns without
        // pumping the looper.
        for (long end = System.currentTimeMillis() + ms; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps a view; taps closer than 500 ms are dropped by the screen, so each tap waits that long. */
    private void tap(int id) throws Exception {
        // 510 ms leaves a 10 ms margin over the 500 ms the screen drops taps for.
        Thread.sleep(510);
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the caller reads toasts
        // or intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the fields, taps login and waits for the answer; returns the toast shown, if any. */
    private String login(String account, String password, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_login_verify_code)).setText(code);
        // Reset so the returned text belongs to this attempt and is null when the attempt shows no
        // toast.
        ShadowToast.reset();
        tap(R.id.tv_login);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the login button is clickable again or the screen is
                // finishing, as it is after a successful login; the 20 s limit leaves room for
                // slow answers.
                return activity.findViewById(R.id.tv_login).isClickable() || activity.isFinishing();
            }
        }, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    /**
     * Returns the account saved under "userAccountInfo", or null when no login in this test has
     * stored one.
     */
    private UserAccountVo stored() {
        return SpUtils.getInstance(activity).getObject("userAccountInfo", UserAccountVo.class);
    }

    @Test
    public void corpAccountLogsInToTheCorpIndexAndIsPrefilledNextTime() throws Exception {
        open();
        // The register row is visible here because the backend's show-register setting is on by
        // default in these tests.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_login_register).getVisibility());
        login("demo", "demo123", "");
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(CordovaMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://corp.shop-portal.example/app/index.html", main.getStringExtra(CordovaMainActivity.EXTRA_URL));
        assertTrue(main.getBooleanExtra(CordovaMainActivity.EXTRA_FROM_LOGIN, false));
        assertTrue("the login screen closes on FinishActivityEvent", activity.isFinishing());

        UserAccountVo account = stored();
        assertEquals("corp", account.getAccountType());
        assertEquals("demo", account.getGroupAccount());
        assertEquals("500101", account.getDbid());
        // The token must be one the backend actually issued, not merely a non-empty string.
        assertTrue(backend.isTokenValid(account.getAccessToken()));
        assertTrue(account.isInMain());
        assertEquals(main.getStringExtra(CordovaMainActivity.EXTRA_URL), SpUtils.getInstance(activity).getString2("appMainUrl"));

        // Preferences are not cleared between the two opens, so the saved group account should
        // fill the account field of the new screen.
        open();
        assertEquals("demo", ((EditText) activity.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void agentGoesToTheAgentIndexAndPassportToTheAccountList() throws Exception {
        open();
        login("agent01", "agent123", "");
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://agent.shop-portal.example/app/index.html", main.getStringExtra(CordovaMainActivity.EXTRA_URL));
        assertEquals("agent", stored().getAccountType());

        // The passport login overwrites the stored agent account, so stored() in the URL check
        // reads the new token.
        open();
        login("group01", "group123", "");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridMainActivity.class.getName(), list.getComponent().getClassName());
        String url = list.getStringExtra(HybridMainActivity.KEY_URL);
        assertTrue(url, url.contains("jwt=" + stored().getAccessToken()) && url.contains("groupAccount=group01"));
        // Unlike the corp and agent logins, this path leaves the login screen open beneath the
        // account list.
        assertFalse(activity.isFinishing());
        // back from the account list the button can be tapped again
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
        assertEquals(text(R.string.login_tips_login_retry), ((android.widget.TextView) activity.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequestAndRegisterFollowsTheSetting() throws Exception {
        // Set before open because the screen asks for the setting while it starts.
        backend.setShowReg(false);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_login_register).getVisibility());
        ShadowToast.reset();
        tap(R.id.tv_login);
        assertEquals(text(R.string.login_tips_empty_username), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("demo");
        tap(R.id.tv_login);
        assertEquals(text(R.string.login_tips_empty_password), ShadowToast.getTextOfLatestToast());
        // Neither empty-field tap reaches the token endpoint; both are refused on the screen
        // itself.
        assertFalse(backend.requests().contains("GET sso.login-service.example/v2/app/token"));
    }

    @Test
    public void threeFailuresShowTheCaptchaWhichIsThenRequiredAndChecked() throws Exception {
        open();
        View captchaRow = activity.findViewById(R.id.cl_login_verify_code);
        assertEquals(text(R.string.login_tips_login_error), login("agent01", "bad", ""));
        assertEquals(text(R.string.login_tips_login_error), login("agent01", "bad", ""));
        // Two failures keep the captcha row hidden; only the third brings it up.
        assertEquals(View.GONE, captchaRow.getVisibility());
        assertEquals(text(R.string.login_tips_login_error), login("agent01", "bad", ""));
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        final ImageView image = (ImageView) activity.findViewById(R.id.iv_login_verify_code);
        // The captcha image loads asynchronously, so the test waits for a drawable before reading
        // lastCaptcha.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        }, 20000);
        assertNotNull("captcha image loaded", image.getDrawable());
        // Read after the image has loaded, so it matches the code the screen is showing.
        String captcha = backend.lastCaptcha();

        // Once the row is visible, a login with an empty code is refused with the verify prompt.
        assertEquals(text(R.string.login_tips_verify), login("agent01", "agent123", ""));
        // Picks a code sure to differ from the real one: "1111" when the captcha is "0000",
        // otherwise "0000".
        String wrong = captcha.equals("0000") ? "1111" : "0000";
        assertEquals(text(R.string.login_tips_verify_error), login("agent01", "agent123", wrong));
        // Neither refused attempt stores an account.
        assertNull(stored());
        login("agent01", "agent123", captcha);
        assertTrue(activity.isFinishing());
        assertEquals("agent01", stored().getUserName());
    }

    @Test
    public void lockedAndDisabledAccountsAreToldApart() throws Exception {
        open();
        // Three failures bring up the captcha, as in the test above.
        for (int i = 0; i < 3; i++) {
            login("demo", "bad", "");
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastCaptcha() != null;
            }
        }, 20000);
        // The fourth wrong password is sent with the current captcha so that the code check passes
        // and the password itself fails.
        login("demo", "bad", backend.lastCaptcha());
        // The fifth wrong password, again with a valid captcha, gets the limit message instead of
        // the plain error.
        assertEquals(text(R.string.login_tips_limit5), login("demo", "bad", backend.lastCaptcha()));
        // A different account that the backend reports as disabled gets its own message, separate
        // from the lock.
        assertEquals(text(R.string.login_tips_user_disabled), login("frozen", "frozen123", ""));
        assertNull(stored());
    }

    @Test
    public void withoutNetworkLoginFailsAndRegisterStaysHidden() throws Exception {
        // Stops the backend first so port 443 on the loopback address can be bound here.
        backend.stop();
        // hold the port with something that drops every connection (another JVM's stand-in may wait for it)
        ServerSocket dead = null;
        // Retries once a second while the port is taken; at i == 121 the next BindException is
        // thrown, so at most 122 binds are tried.
        for (int i = 0; dead == null; i++) {
            try {
                dead = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (i > 120) throw e;
                Thread.sleep(1000);
            }
        }
        final ServerSocket socket = dead;
        // Accepts each connection and closes it at once, so the screen's HTTP calls fail instead
        // of hanging; the loop ends when the socket is closed and accept throws.
        Thread dropper = new Thread(() -> {
            try {
                while (true) socket.accept().close();
            } catch (Exception closed) {
                // test over
            }
        });
        // A daemon thread still blocked in accept cannot keep the JVM running.
        dropper.setDaemon(true);
        dropper.start();
        try {
            open();
            // The settings request failed, so the register row stays hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.cl_login_register).getVisibility());
            assertEquals(text(R.string.login_tips_http_error), login("demo", "demo123", ""));
            assertTrue(activity.findViewById(R.id.tv_login).isClickable());
        } finally {
            // Closing the socket ends the dropper thread and frees the port for later tests.
            socket.close();
        }
    }

    @Test
    public void forgotPasswordRegisterAndBackHomeLinks() throws Exception {
        open();
        tap(R.id.tv_login_forgot_password);
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        // Forgot password opens a hybrid page whose URL carries a themeColor parameter.
        assertTrue(forgot.getStringExtra(HybridMainActivity.KEY_URL).startsWith("https://sso.shop-portal.example/forgetpwd/index?themeColor="));
        tap(R.id.tv_login_register);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridMainActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getStringExtra(HybridMainActivity.KEY_URL).contains("2837507"));
        tap(R.id.tv_login_back_to_home);
        // Back to home opens OpenMallActivity and closes the login screen.
        assertEquals(OpenMallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
