/*
 * Tests BizPlugin's checkUpgrade against a StubBackend started before and stopped after each test.
 * The action replies S01 at once while the check goes on in the background; the helpers then wait
 * until the application starts an activity, the update dialog, or the expected toast appears.
 * checks counts the upgrade-version requests the backend received, which shows when a check was
 * skipped without asking it.
 */
package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnora.update.UpdateAppActivityDialog;
import com.elnora.update.UpdateInfo;
import com.elnora.ydh.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** checkUpgrade: UpgradeChecker asks the stand-in backend's upgrade-version and the main screen tells the outcome. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        backend.start();
        page = new MainPage("tok");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private int checks() {
        // The backend records each request as method, host and path, so only exact matches are
        // counted.
        return Collections.frequency(backend.requests(), "GET api.vendor.example/public/upgrade-version");
    }

    private Intent checkShowsUpdateDialog() throws Exception {
        assertTrue(page.exec("BizPlugin", "checkUpgrade", "BizPlugin1", "[]").contains("S01 BizPlugin1"));
        final Intent[] started = new Intent[1];
        CustomerServiceTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The update dialog is started from the application context, so it is looked for
                // there and not on the main screen.
                return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        return started[0];
    }

    private void checkToasts(final String toast) throws Exception {
        // Reset first so a toast left by an earlier check cannot satisfy the wait.
        ShadowToast.reset();
        page.exec("BizPlugin", "checkUpgrade", "BizPlugin1", "[]");
        CustomerServiceTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aNewerReleaseOpensTheUpdateDialog() throws Exception {
        Intent dialog = checkShowsUpdateDialog();
        assertEquals(UpdateAppActivityDialog.class.getName(), dialog.getComponent().getClassName());
        UpdateInfo info = (UpdateInfo) dialog.getSerializableExtra("key_update_info");
        assertEquals("1.1", info.versionName);
    }

    @Test
    public void currentVersionAndFailedCheckAreToldAndFreeTheNextCheck() throws Exception {
        // With installed versionCode 2 the backend's release is not newer, so the check answers
        // with a toast instead of the dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        checkToasts("不需要更新");
        // The check after the backend stops fails with the network toast; only the first is
        // counted, and both checks ran, so an answered check does not block the next.
        backend.stop();
        checkToasts("网络出现异常");
        assertEquals(1, checks());
    }

    @Test
    public void aCheckWithinThreeSecondsOfAnUnansweredOneIsSkipped() throws Exception {
        checkShowsUpdateDialog();
        // A second check right after the first is skipped; after the main looper has advanced
        // three seconds a third one asks the backend again, for two requests in all.
        page.exec("BizPlugin", "checkUpgrade", "BizPlugin2", "[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        checkShowsUpdateDialog();
        assertEquals(2, checks());
    }
}
