/*
 * Tests the update check, dialog, download and install against a local HttpServer that answers
 * each path from the bodies map. Each test puts in the check answer and the apk bytes it needs,
 * then calls UpdateManager. Because that work is asynchronous, waitFor repeatedly idles the main
 * looper until a condition holds. Started activities and toasts are read from Robolectric's
 * shadows, and views are found by their tags.
 */
package com.elnora.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no app start
public class UpdateFlowTest {
    /**
     * Path to response body. A missing path is answered with 404. The server thread reads this map
     * while the test writes to it.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    /**
     * Counts every request for a path ending in .apk, including requests answered with 404.
     */
    private final AtomicInteger apkRequests = new AtomicInteger();
    private HttpServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it first saw; each test has its own data dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Initialized with the current test's application before any update call.
        x.Ext.init(app);
        // Port 0 lets the system pick a free port, and base reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith(".apk")) apkRequests.incrementAndGet();
                byte[] body = bodies.get(path);
                // A length of -1 sends a 404 with no body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every check goes to this test's local server.
        UpdateManager.setUrl(base + "/check");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(String json) {
        bodies.put("/check", json.getBytes());
    }

    private void offerUpdate(String more) {
        // more is added inside the data object, so it must begin with a comma, as in
        // ",\"updateStrategy\":2".
        answer("{\"code\":200,\"data\":{\"isAllowUpdate\":true,\"updateMode\":1,\"netType\":3,\"apkUrl\":\"" + base
                + "/app.apk\",\"versionCode\":2,\"versionName\":\"2.0\",\"title\":\"New\",\"newFeature\":\"Faster\"" + more + "}}");
    }

    /**
     * A real zip archive with one 4096-byte zeroed entry, unlike the HTML bytes written in
     * apkOnDiskIsReusedOnlyWhenValid.
     */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(new byte[4096]);
        zip.close();
        return bytes.toByteArray();
    }

    private File apkFile() {
        return new File(UpdateUtils.getDownloadDir(app), UpdateUtils.md5(base + "/app.apk2" + "2.0") + ".apk");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 15 s. It idles the main looper before each check so that
        // posted callbacks can run, and fails when time runs out.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out");
    }

    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each call takes one started intent off the recorded list, so a second call waits
                // for the next start.
                return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        return started[0];
    }

    private UpdateAppActivityDialog checkAndShowDialog() throws Exception {
        UpdateManager.newBuilder(app).check();
        Intent intent = nextStarted();
        assertEquals(UpdateAppActivityDialog.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the dialog activity is built from that intent
        // here.
        return Robolectric.buildActivity(UpdateAppActivityDialog.class, intent).setup().get();
    }

    private static View view(UpdateAppActivityDialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static String text(UpdateAppActivityDialog dialog, String tag) {
        return ((TextView) view(dialog, tag)).getText().toString();
    }

    @Test
    public void checkShowsDialogThenDownloadsAndInstalls() throws Exception {
        offerUpdate("");
        bodies.put("/app.apk", apk());
        UpdateAppActivityDialog dialog = checkAndShowDialog();
        assertEquals("New", text(dialog, "beta_title"));
        // versionName "2.0" is shown as "V2.0".
        assertEquals("V2.0", text(dialog, "beta_upgrade_info"));
        assertEquals("Faster", text(dialog, "beta_upgrade_feature"));
        // The cancel button is shown because no forced strategy was sent.
        assertEquals(View.VISIBLE, view(dialog, "beta_cancel_button").getVisibility());

        view(dialog, "beta_confirm_button").performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.elnora.ydh.agents.fileProvider", install.getData().getAuthority());
        assertTrue(UpdateUtils.isFileValid(apkFile()));
        // The confirm button shows the progress reached, 100%.
        assertEquals("100%", text(dialog, "beta_confirm_button"));
        assertTrue(dialog.isFinishing());
        // After an update that is not forced, the dialog finishes and the process stays alive,
        // unlike in forcedUpdateCannotBeDismissed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void checkWithToastTellsLatestAndFailure() throws Exception {
        // Three cases: an update that is not allowed, a body that is not JSON, and a missing body
        // that gives a 404. The last two expect the same failure message.
        String[] answers = {"{\"code\":200,\"data\":{\"isAllowUpdate\":false}}", "not json", null};
        String[] toasts = {"你已经是最新版本了", "检查新版本失败，请稍后重试", "检查新版本失败，请稍后重试"};
        for (int i = 0; i < answers.length; i++) {
            // Removing the answer makes the server send a 404.
            if (answers[i] == null) bodies.remove("/check");
            else answer(answers[i]);
            // Reset so that an earlier case's toast cannot satisfy this wait.
            ShadowToast.reset();
            UpdateManager.newBuilder(app).checkWithToast();
            final String toast = toasts[i];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return toast.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        // No case may open the update dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateModeBuglyGoesToTheListenerOnly() throws Exception {
        // The answer has no data object. The test expects exactly one listener call and no dialog.
        answer("{\"code\":200,\"isAllowUpdate\":true}");
        final AtomicInteger calls = new AtomicInteger();
        UpdateManager.newBuilder(app).setListener(new UpdateManager.BuglyListener() {
            public void onBuglyUpdate() {
                calls.incrementAndGet();
            }
        }).check();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls.get() == 1;
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // updateStrategy 2 is the forced update.
        offerUpdate(",\"updateStrategy\":2");
        bodies.put("/app.apk", apk());
        UpdateAppActivityDialog dialog = checkAndShowDialog();
        assertEquals(View.GONE, view(dialog, "beta_cancel_button").getVisibility());
        assertEquals(View.GONE, view(dialog, "line").getVisibility());
        // Back is consumed (true), and the dialog stays open.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());
        view(dialog, "beta_confirm_button").performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // After a forced install starts, the process is expected to have been killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void apkOnDiskIsReusedOnlyWhenValid() throws Exception {
        offerUpdate("");
        bodies.put("/app.apk", apk());
        // HTML bytes sit at the expected apk path, so a file exists but is not a valid apk.
        apkFile().getParentFile().mkdirs();
        FileOutputStream partial = new FileOutputStream(apkFile());
        partial.write("<html>error</html>".getBytes());
        partial.close();
        UpdateAppActivityDialog dialog = checkAndShowDialog();
        // The invalid file is not reused: the button keeps its pre-download label, and clicking it
        // downloads once.
        assertEquals("升级", text(dialog, "beta_confirm_button"));
        view(dialog, "beta_confirm_button").performClick();
        nextStarted();
        assertEquals(1, apkRequests.get());

        dialog = checkAndShowDialog();
        // Now a valid file exists, so the button shows a different label and installs without a
        // second request.
        assertEquals("立即安装", text(dialog, "beta_confirm_button"));
        view(dialog, "beta_confirm_button").performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertEquals(1, apkRequests.get());
    }

    @Test
    public void failedDownloadIsToldAndCanBeRetried() throws Exception {
        // No /app.apk body is set, so the download gets a 404.
        offerUpdate("");
        UpdateAppActivityDialog dialog = checkAndShowDialog();
        view(dialog, "beta_confirm_button").performClick();
        // Waits for any toast and then checks its text. That text is the download-failure message,
        // and the button returns to its pre-download label so the user can retry.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("升级", text(dialog, "beta_confirm_button"));
        assertFalse(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A failed download leaves no file at the expected path.
        assertFalse(apkFile().exists());
    }
}
