/*
 * Tests BizPlugin's openService: the main page starts ToolJiaXinInitActivity, which gets the
 * user's chat account from a StubBackend and then opens JXChatUIActivity for a single workgroup,
 * lists several for the user to pick, or shows a toast and closes when the user has none. Without
 * RECORD_AUDIO the action asks for the permission first. waitFor, also used by the other plugin
 * tests, re-checks a condition while idling the main looper, so work that ends on the main thread
 * keeps running during the wait.
 */
package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.ToolJiaXinInitActivity;
import com.elnora.ydh.stub.StubBackend;
import com.jxccp.ui.view.JXChatUIActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** openService: the chat account from the stand-in backend, IM login and workgroups through the JiaXin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, then the deadline, then the main looper is
        // idled and the thread sleeps 10 ms; after 60 seconds without success the test fails with
        // "timed out".
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity openChatEntry(String userName, String suborgId) throws Exception {
        // The token comes from the backend for this user name, so the backend's answers are for
        // that user; granting RECORD_AUDIO skips the permission request.
        MainPage page = new MainPage(backend.issueToken(userName));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.exec("BizPlugin", "openService", "BizPlugin1", "[]");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ToolJiaXinInitActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is added to the recorded intent before the entry screen is built from it; with
        // "sales" the backend offers two workgroups.
        if (suborgId != null) intent.putExtra("EXTRA_SUBORG_ID_KEY", suborgId);
        return Robolectric.buildActivity(ToolJiaXinInitActivity.class, intent).setup().get();
    }

    @Test
    public void theOnlyWorkgroupOpensTheChatWithTheUsersIdentity() throws Exception {
        final Activity entry = openChatEntry("demo", null);
        final Intent[] chat = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (chat[0] = shadowOf(entry).getNextStartedActivity()) != null;
            }
        });
        assertEquals(JXChatUIActivity.class.getName(), chat[0].getComponent().getClassName());
        // The chat goes to the only workgroup, with extend data naming the user and the Android
        // platform; the entry screen closes after starting it.
        assertEquals("jx_service", chat[0].getStringExtra("jx_username"));
        assertEquals("在线客服", chat[0].getStringExtra("jx_skills_displayName"));
        JSONObject user = new JSONObject(chat[0].getStringExtra("jx_extend_data"));
        assertEquals("demo", user.getString("userName"));
        assertEquals("Android", user.getString("platform"));
        assertTrue(entry.isFinishing());
        assertTrue(backend.requests().contains("GET api.vendor.example/jiaxin/user"));
    }

    @Test
    public void severalWorkgroupsAreListedAndAPickOpensItsChat() throws Exception {
        final Activity entry = openChatEntry("demo", "sales");
        final ListView list = (ListView) entry.findViewById(R.id.lv_groups);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // With two workgroups the list is shown and nothing starts until one is picked with
        // onEnter.
        assertEquals(2, list.getAdapter().getCount());
        assertNull(shadowOf(entry).getNextStartedActivity());
        ((ToolJiaXinInitActivity) entry).onEnter("jx_aftersale", "售后服务");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("jx_aftersale", shadowOf(entry).getNextStartedActivity().getStringExtra("jx_username"));
    }

    @Test
    public void aUserWithoutChatAccountIsToldAndTheScreenCloses() throws Exception {
        // An account the backend knows but that gets no chat account: the entry screen closes
        // without starting a chat.
        backend.addAccount("nochat", "pw", 1);
        final Activity entry = openChatEntry("nochat", null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.isFinishing();
            }
        });
        // Idling once more lets the toast shown while closing appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取客服信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void withoutRecordAudioPermissionItIsAskedFirst() throws Exception {
        MainPage page = new MainPage("tok");
        page.exec("BizPlugin", "openService", "BizPlugin1", "[]");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page.activity).getNextStartedActivity().getAction());
        // The request code openService asks with must stay 5 for this check.
        assertEquals(5, shadowOf(page.activity).getLastRequestedPermission().requestCode);
    }
}
