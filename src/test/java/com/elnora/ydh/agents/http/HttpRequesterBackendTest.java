/*
 * Starts a StubBackend, stores a logged-in corp account holding a token that backend issued, then
 * sends the template-list request through HttpRequester.get2 with PrintModelItemData as the reply
 * type. The callback only collects results into a list. The test thread idles the Robolectric main
 * looper until one result arrives or twenty seconds pass. The parsed templates and the backend's
 * request log are then checked.
 */
package com.elnora.ydh.agents.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.data.bean.PrintModelItemData;
import com.elnora.ydh.agents.data.bean.PrintModelItemVo;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's own request path (ApiUrls + HttpRequester.get2 over xUtils) reaches the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterBackendTest {
    /**
     * Created and started before each test and stopped after it, so every test talks to its own
     * backend instance.
     */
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

    @Test
    public void templateListOfTheLoggedInCompanyArrives() throws Exception {
        String token = backend.issueToken("demo");
        // getTemplateListUrl takes only the two page arguments, unlike TEMPLATE_LIST_URL_FORMAT,
        // which also takes a token first. The token issued for "demo" is therefore stored here in
        // the saved account under "userAccountInfo".
        SpUtils.getInstance(AppApplication.getInstance()).putObject("userAccountInfo",
                new UserAccountVo("demo", 7200, token, "corp", System.currentTimeMillis(), "500101", false));
        final List<MResponse> replies = new ArrayList<>();
        HttpRequester.getInstance().get2(ApiUrls.getTemplateListUrl("1", "1"), null, 1, PrintModelItemData.class,
                new HttpRequester.ResponseCallback() {
                    @Override
                    public void onSuccess2(MResponse response, int flag) {
                        replies.add(response);
                    }

                    @Override
                    public void onFailure(int flag) {
                        // A failure is recorded as null so the wait below also ends on failure;
                        // the test then stops with a NullPointerException at replies.get(0).data
                        // instead of a clear assertion.
                        replies.add(null);
                    }
                });
        // Polls for up to 20 000 ms. Each pass runs the tasks queued on the main looper, so posted
        // callbacks can run, then sleeps 10 ms so the request can progress off the test thread.
        for (long end = System.currentTimeMillis() + 20000; replies.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, replies.size());
        @SuppressWarnings("unchecked")
        List<PrintModelItemVo> templates = (List<PrintModelItemVo>) replies.get(0).data;
        // The backend answers with two templates for this account; the id is checked on the first
        // and the name on the second, in reply order.
        assertEquals(2, templates.size());
        assertEquals(12, templates.get(0).getId());
        assertEquals("发货单", templates.get(1).getName());
        // The backend logs each request as method plus host and path; this exact entry shows the
        // call reached the template-list endpoint.
        assertTrue(backend.requests().contains("GET file.vendor.example/app/template/list"));
    }
}
