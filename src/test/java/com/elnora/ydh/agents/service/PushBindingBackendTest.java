/*
 * Checks that the push client id reaches StubBackend bound to the logged-in account and is dropped
 * at logout. With a stored account whose token the backend issued, the test turns push on,
 * initializes PushManager and registers GetuiIntentService, then runs the started
 * GetuiIntentService intents. It waits until the backend lists the client id that UserDataManager
 * saved. After logoutFromServer it expects push to be off and the account's bound ids to empty.
 */
package com.elnora.ydh.agents.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.stub.StubBackend;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The push client id reaches the server for the logged-in account and leaves it at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushBindingBackendTest {
    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        backend.start();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so no stored account carries over from another test.
        SpUtils.getInstance(app).clear2();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits up to 20 000 ms for done to return true, idling the main looper and sleeping 10 ms
     * between checks. It returns on timeout without failing, so callers assert afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void clientIdIsBoundThenDroppedAtLogout() throws Exception {
        UserAccountVo vo = new UserAccountVo("agent01", 7200L, backend.issueToken("agent01"), "agent",
                System.currentTimeMillis(), "500102", false);
        vo.setInMain(true);
        SpUtils.getInstance(app).putObject("userAccountInfo", vo);

        PushManager.getInstance().turnOnPush(app);
        PushManager.getInstance().initialize(app, GetuiInitPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GetuiIntentService.class);
        Intent intent;
        // Runs each started GetuiIntentService intent as the system would; the client id read from
        // UserDataManager just below is expected to be there once they have run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GetuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        final String cid = UserDataManager.getInstance(app).getPushClientId();
        assertNotNull(cid);
        // The binding reaches the backend asynchronously, so the backend is polled until the id
        // appears among those bound for "agent01".
        await(() -> backend.boundClientIds("agent01").contains(cid));
        // Also requires the most recent binding on the backend to be this id, not only that it is
        // listed for the account.
        assertEquals(cid, backend.lastBoundClientId());

        UserDataManager.getInstance(app).logoutFromServer();
        // Checked right after the call, before any waiting, so push must already be off when
        // logoutFromServer returns.
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        await(() -> backend.boundClientIds("agent01").isEmpty());
        // await does not fail on timeout, so the empty list is asserted again here.
        assertTrue(backend.boundClientIds("agent01").isEmpty());
    }
}
