/*
 * Exercises CordovaMainActivity with push. Opening it while logged in turns push on and starts the
 * init and intent services, and tapping a push notification opens the main page on the pushed
 * item. setUp clears preferences and stores the main URL under "appMainUrl". Each test logs in
 * with an account type, opens the page, runs started services, then has PushManager send a message
 * and fires the notification's content intent. The URL the WebView last loaded shows the hash
 * built from the pushed item.
 */
package com.elnora.ydh.agents.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.service.GetuiInitPushService;
import com.elnora.ydh.agents.service.GetuiIntentService;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Push as the main page starts it, and a tap on a push notification opening the main page on the item. */
@RunWith(RobolectricTestRunner.class)
public class CordovaMainPushTest {
    /**
     * Stored as "appMainUrl" and passed as EXTRA_URL; every expected loaded URL is this value,
     * optionally followed by a hash.
     */
    private static final String MAIN_URL = "https://agent.vendor.example/app/index.html";
    /**
     * Unlike the service test's payload, custom_content has no accountType; its type 2 and
     * businessId "B42" reappear in the expected hashes as jtype=2 and jid=B42.
     */
    private static final String PAYLOAD = "{\"description\":\"Order 42 shipped\",\"custom_content\":"
            + "\"{\\\"type\\\":2,\\\"title\\\":\\\"Orders\\\",\\\"businessId\\\":\\\"B42\\\",\\\"objectId\\\":\\\"42\\\"}\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(app).clear2();
        SpUtils.getInstance(app).putString2("appMainUrl", MAIN_URL);
    }

    private void login(String accountType) {
        UserAccountVo vo = new UserAccountVo("bob", 7200L, "tok", accountType, 1L, "42", false);
        vo.setInMain(true);
        SpUtils.getInstance(app).putObject("userAccountInfo", vo);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the page loads its URL and
     * starts push within this call.
     */
    private ActivityController<CordovaMainActivity> openMainPage(Intent intent) {
        return Robolectric.buildActivity(CordovaMainActivity.class, intent).setup();
    }

    /** Runs the push services started so far, as the system would; returns the started components. */
    private List<String> runStartedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Records every started component, including GetuiInitPushService, but runs only the
        // GetuiIntentService intents.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
            if (GetuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    /** The push server sends a message, the user taps its notification: returns the activity intent that follows. */
    private Intent pushAndTap() throws Exception {
        PushManager.getInstance().sendMessage(app, PAYLOAD.getBytes(StandardCharsets.UTF_8));
        runStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        // send() fires the notification's PendingIntent; idling the main looper lets the broadcast
        // reach the receiver before the started activity is read.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the receiver opens the main page", next);
        // The receiver must start CordovaMainActivity; the intent is returned so a test can launch
        // a new page with it or pass it to an open one.
        assertEquals(CordovaMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String loadedUrl(CordovaMainActivity activity) {
        // The Cordova fragment's web view is cast to WebView so its Robolectric shadow can report
        // the last URL loaded.
        return shadowOf((WebView) activity.getCordovaFragment().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void mainPageStartsPushAndRegistersTheService() {
        login("agent");
        // Push is turned off and the started-services list emptied first, so the assertions below
        // pass only if opening the main page turns push on and starts both services.
        PushManager.getInstance().turnOffPush(app);
        shadowOf(app).clearStartedServices();

        openMainPage(new Intent().putExtra(CordovaMainActivity.EXTRA_URL, MAIN_URL));

        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        List<String> started = runStartedServices();
        assertTrue(started.contains(GetuiInitPushService.class.getName()));
        assertTrue(started.contains(GetuiIntentService.class.getName()));
        assertNotNull("the service got the client id", UserDataManager.getInstance(app).getPushClientId());
    }

    @Test
    public void tapOpensTheMainPageOnThePushedItem() throws Exception {
        login("corp");
        // The first page is opened and destroyed so push is set up while no main page is open when
        // the tap comes; the services it started are run so GetuiIntentService handles them before
        // the message.
        openMainPage(new Intent().putExtra(CordovaMainActivity.EXTRA_URL, MAIN_URL)).pause().stop().destroy();
        runStartedServices();

        CordovaMainActivity main = openMainPage(pushAndTap()).get();

        // Worked case: a corp login with a fresh launch, payload type 2 and businessId B42 gives
        // MAIN_URL + "#/noticeTransfer?source=pushMsg&jtype=2&jid=B42".
        assertEquals(MAIN_URL + "#/noticeTransfer?source=pushMsg&jtype=2&jid=B42", loadedUrl(main));
    }

    @Test
    public void tapReloadsAnOpenMainPageWithTheAgentHash() throws Exception {
        login("agent");
        ActivityController<CordovaMainActivity> controller =
                openMainPage(new Intent().putExtra(CordovaMainActivity.EXTRA_URL, MAIN_URL));
        runStartedServices();
        // Before the tap the open page shows MAIN_URL with no hash.
        assertEquals(MAIN_URL, loadedUrl(controller.get()));

        // The tap intent goes to the already open activity through newIntent instead of a second
        // launch.
        controller.newIntent(pushAndTap());

        // With an agent login the open page reloads with
        // "#!page=Home&source=pushMsg&jtype=2&jid=B42" appended.
        assertEquals(MAIN_URL + "#!page=Home&source=pushMsg&jtype=2&jid=B42", loadedUrl(controller.get()));
    }
}
