/*
 * Pins how HttpRequester.get2 reports StubBackend replies depending on the request code passed in.
 * A 401 reply fails with a toast under request code 1 but reaches onSuccess2 under request code
 * 10. Request code 7 hands back the whole raw body as data, and the verify-code request parsed as
 * MsgResonse fails. A helper runs one request, idles the main looper until a callback arrives, and
 * flattens the result into a string for exact comparison.
 */
package com.elnora.ydh.agents.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnora.ydh.agents.data.bean.MsgResonse;
import com.elnora.ydh.agents.data.bean.PrintModelItemData;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** How HttpRequester turns the server's replies into callbacks and toasts. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterRulesTest {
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

    /** Runs one get2 and returns "ok <code> <data>" or "failed <requestCode>". */
    private String get(String url, int requestCode, Class<? extends MResponse> type) throws Exception {
        final List<String> out = new ArrayList<>();
        HttpRequester.getInstance().get2(url, null, requestCode, type, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse response, int flag) {
                // Fields are concatenated as-is, so a null message or data prints as the text
                // "null", e.g. "ok 401 invalid token null".
                out.add("ok " + response.code + " " + response.message + " " + response.data);
            }

            @Override
            public void onFailure(int flag) {
                out.add("failed " + flag);
            }
        });
        // Waits up to 20 000 ms, running main-looper tasks every 10 ms until the callback has
        // added its line.
        for (long end = System.currentTimeMillis() + 20000; out.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails both on a timeout (size 0) and on a second callback delivered within the same
        // looper pass.
        assertEquals(1, out.size());
        return out.get(0);
    }

    @Test
    public void otherCodesToastAndFailExceptForRequestCode10() throws Exception {
        // The token was never issued by the backend, which answers code 401 with message "invalid
        // token", as the request code 10 assertion below shows.
        String url = String.format(ApiUrls.TEMPLATE_LIST_URL_FORMAT, "stale-token", "1", "1");
        assertEquals("failed 1", get(url, 1, PrintModelItemData.class));
        // The toast text ends with "C" followed by code and message, e.g. "C401invalid token"; the
        // toast itself is the assertion message, so a failure prints it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("C401invalid token"));

        // Same URL and reply, but with request code 10 the 401 goes to onSuccess2 with null data
        // instead of onFailure.
        assertEquals("ok 401 invalid token null", get(url, 10, PrintModelItemData.class));
    }

    @Test
    public void requestCode7PassesTheRawBodyAndAnUnreadableBodyFails() throws Exception {
        String url = String.format(ApiUrls.TEMPLATE_LIST_URL_FORMAT, backend.issueToken("demo"), "1", "1");
        String raw = get(url, 7, PrintModelItemData.class);
        // With request code 7 the JSON body itself lands in data while message stays null, so the
        // line begins "ok 200 null {"code":200".
        assertTrue(raw, raw.startsWith("ok 200 null {\"code\":200"));

        assertEquals("failed 11", get(ApiUrls.getVerifyCodeUrl(), 11, MsgResonse.class));
    }
}
