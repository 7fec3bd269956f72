/*
 * Drives the push path inside Robolectric. setUp clears stored preferences, initializes
 * PushManager with GetuiInitPushService, registers GetuiIntentService and turns push on, then runs
 * any GetuiIntentService intents that were started. A message sent through PushManager.sendMessage
 * reaches the service the same way. The tests check that a logged-in user gets a notification
 * whose tap intent targets PushMsgBroadcastReceiver with the parsed PushVo. They also check that
 * no notification appears while logged out or after logoutFromServer.
 */
package com.elnora.ydh.agents.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.data.bean.push.PushVo;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {
    /**
     * custom_content is itself a JSON string, so its inner quotes are escaped twice, once for JSON
     * and once for Java. Its businessId "B42" and other fields are read back from the PushVo in
     * the tap intent.
     */
    private static final String PAYLOAD = "{\"description\":\"Order 42 shipped\",\"custom_content\":"
            + "\"{\\\"type\\\":2,\\\"title\\\":\\\"Orders\\\",\\\"businessId\\\":\\\"B42\\\",\\\"objectId\\\":\\\"42\\\",\\\"accountType\\\":2}\"}";

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing preferences leaves no stored account, so a message produces a notification only
        // after login() has run.
        SpUtils.getInstance(app).clear2();
        PushManager.getInstance().initialize(app, GetuiInitPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GetuiIntentService.class);
        PushManager.getInstance().turnOnPush(app);
        drainStartedServices();
    }

    private void login() {
        // Stored under "userAccountInfo" with setInMain(true), the same way the other push tests
        // record a logged-in user.
        UserAccountVo vo = new UserAccountVo("bob", 7200L, "tok", "agent", 1L, "42", false);
        vo.setInMain(true);
        SpUtils.getInstance(app).putObject("userAccountInfo", vo);
    }

    /** Runs the services the push stand-in started, as the system would. */
    private void drainStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty; intents for other services, such as the init service, are dropped without
        // running.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GetuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // create followed by startCommand with flags 0 and startId 1 runs onCreate and
                // then onStartCommand with the started intent, as a system start would.
                Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void passThroughMessageBecomesNotificationOpeningTheReceiver() {
        login();
        PushManager.getInstance().sendMessage(app, PAYLOAD.getBytes(StandardCharsets.UTF_8));
        drainStartedServices();

        // Looks up the notification posted with id 0, the one the pushed message is expected to
        // raise.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        // The title is the brand app name, a hyphen, then the payload title, giving "<app
        // name>-Orders"; the text is the payload description.
        assertEquals(app.getString(R.string.brand_app_name) + "-Orders", shadowOf(n).getContentTitle().toString());
        assertEquals("Order 42 shipped", shadowOf(n).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent to the intent a tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.elnora.ydh.agents.receiver.PushMsgBroadcastReceiver", tap.getComponent().getClassName());
        PushVo vo = (PushVo) tap.getSerializableExtra("push_message_entity");
        assertEquals("B42", vo.getCustomContentNotNull().getBusinessIdNotNull());
        assertTrue(vo.isToOrderDetail());
        assertTrue(vo.isAgent());
    }

    @Test
    public void noNotificationWhenLoggedOutOrPushOff() {
        PushManager.getInstance().sendMessage(app, PAYLOAD.getBytes(StandardCharsets.UTF_8));
        drainStartedServices();
        assertEquals(0, shadowOf(nm).size());

        login();
        // Services started by the logout are run before the second message, so the check covers a
        // user who was logged in and then logged out.
        UserDataManager.getInstance(app).logoutFromServer();
        drainStartedServices();
        PushManager.getInstance().sendMessage(app, PAYLOAD.getBytes(StandardCharsets.UTF_8));
        drainStartedServices();
        assertEquals(0, shadowOf(nm).size());
    }
}
