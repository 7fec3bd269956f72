/*
 * Exercises the main page's media and file actions end to end under Robolectric. Each test sends a
 * gap: call through Cordova's prompt bridge and plays the part of the picker, camera, file chooser
 * or dialog the plugin opens. It then checks both the bridge's answer and the files or uploads
 * that result. A StubBackend, started before each test and stopped after, receives uploads, serves
 * downloads and issues the token kept in the logged-in account. Gallery answers MediaStore queries
 * from a static file list the tests fill, and answers that come later are collected by reply,
 * which idles the main looper and polls the bridge until the callback id shows up.
 */
package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.util.CameraUtil;
import com.elnora.ydh.stub.StubBackend;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Uploads, downloads, saved images, sharing and the mini program, called by the main page through Cordova's bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {
    private static final String ORIGIN = "https://agent.vendor.example";
    /**
     * Granted in setup and denied as a pair in the tests that need the permission request instead
     * of the picker.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The device's image gallery as MediaStore answers it: one row per file of {@link #IMAGES}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric builds sees the files a test adds; cleared
         * in setup because it outlives each test.
         */
        static final List<File> IMAGES = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection while each row supplies three values, so a
            // query must ask for exactly three columns. They are filled with a 1-based id, the
            // file path and a MIME type chosen by the .png suffix; the second file, other.png,
            // gives id 2, its path and image/png.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < IMAGES.size(); i++) {
                String name = IMAGES.get(i).getName();
                cursor.addRow(new Object[]{i + 1, IMAGES.get(i).getPath(), name.endsWith(".png") ? "image/png" : "image/jpeg"});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubBackend backend;
    private Application app;
    private CordovaMainActivity main;
    private WebView webView;
    private String secret;
    /**
     * Counter behind the callback ids; the first exec of a test uses BizPlugin1.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        // Nulls each singleton's static instance field so getInstance rebuilds it on this test's
        // application.
        for (Class<?> c : new Class<?>[]{UserDataManager.class, SpUtils.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the roots it first saw; each test has its own data dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        backend = new StubBackend();
        backend.start();
        app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted so the actions that write to Download/ or DCIM/ find
        // it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, Download/ and DCIM/ lie in the external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The stored account carries a token this test's backend issued, which makes the page a
        // logged-in user.
        SpUtils.getInstance(app).putObject("userAccountInfo",
                new UserAccountVo("demo", 7200L, backend.issueToken("demo"), "corp", System.currentTimeMillis(), "500101", false));
        // Cleared before the provider is created so no image from an earlier test is listed.
        Gallery.IMAGES.clear();
        // Registers Gallery under the authority media, which MediaStore's content URIs use, so
        // their queries reach it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Intent intent = new Intent().putExtra(CordovaMainActivity.EXTRA_URL, ORIGIN + "/index.html");
        main = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup().get();
        webView = (WebView) main.getCordovaFragment().getWebView();
        // The bridge secret returned by gap_init, needed by every later gap: and gap_poll: prompt.
        secret = prompt("0", "gap_init:0");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String prompt(String message, String defaultValue) {
        // The receiver fills the array only if the bridge confirms the prompt during onJsPrompt,
        // so null means no immediate answer.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, ORIGIN, message, defaultValue, result);
        return answer[0];
    }

    /** Calls BizPlugin's action with args; returns the callback id (the immediate reply, if any, is in lastReply). */
    private String exec(String action, String argsJson) {
        // Pre-increment makes the first id BizPlugin1, the next BizPlugin2, and so on, each unique
        // within a test.
        String id = "BizPlugin" + ++calls;
        // An action that answers at once leaves its message here, and reply searches it before
        // polling.
        lastReply = prompt(argsJson, "gap:[" + secret + ",\"BizPlugin\",\"" + action + "\",\"" + id + "\"]");
        return id;
    }

    /**
     * Holds only the latest exec's immediate answer; each exec overwrites it.
     */
    private String lastReply;

    /** The reply to id: what the bridge has for it now or once the I/O threads and the main looper answer. */
    private String reply(String id) throws InterruptedException {
        // Starts from the immediate reply, so an answer already given is found without polling.
        StringBuilder seen = new StringBuilder(lastReply == null ? "" : lastReply);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // The spaces around the id keep BizPlugin1 from matching inside the message for
            // BizPlugin10.
            int at = seen.indexOf(" " + id + " ");
            if (at >= 0) {
                // Three header characters such as S01 sit just before the space and the id, so
                // stepping back three yields "S01 BizPlugin1 {...}" and whatever follows it.
                return seen.substring(at - 3);
            }
            // Runs work posted to the main thread; the sleep then gives background work time
            // before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Each poll drains what the bridge has queued, so answers are appended; a null poll
            // adds nothing.
            String polled = prompt("", "gap_poll:" + secret);
            if (polled != null) seen.append(polled);
        }
        // After 20 seconds without the id the result is null, and callers fail when they read it.
        return null;
    }

    private JSONObject json(String reply) throws Exception {
        // Cuts from the first { to the last }, so S01 BizPlugin1 {"fileInfo":{...}} yields
        // {"fileInfo":{...}} without the header and callback id.
        return new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1));
    }

    private static File image(File dir, String name, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[side * side];
        // Seeding with side makes each size's pixels repeatable; random opaque noise compresses
        // poorly, which keeps a 700-pixel PNG above 512 KiB.
        Random random = new Random(side);
        // 0xff000000 sets full alpha, and the low 24 bits are a random RGB value below 0x1000000.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
        // The directory tree is created first because FileOutputStream does not create missing
        // parents.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the name: .png gives PNG, any other name gives JPEG at quality
            // 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Opens the picker the page asked for, ticks the rows at positions, confirms. */
    private MatisseActivity pick(int... positions) {
        // The next activity started for a result must be the picker with request code 23, which
        // ties this helper to the order of starts.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(23, opened.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, opened.intent).setup().get();
        // Views are found by position: the content root's first child is a column holding the list
        // at index 0 and the confirm button at index 1, so a layout change breaks this helper.
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        ListView list = (ListView) column.getChildAt(0);
        // Each click ticks the row at that position; the picker may refuse ticks beyond its limit.
        for (int p : positions) list.performItemClick(null, p, p);
        ((Button) column.getChildAt(1)).performClick();
        return picker;
    }

    @Test
    public void oneImageIsCompressedAndUploaded() throws Exception {
        // A 400-pixel PNG in DCIM is listed first, ahead of a second 40-pixel image.
        File photo = image(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shop.png", 400);
        Gallery.IMAGES.add(photo);
        Gallery.IMAGES.add(image(photo.getParentFile(), "other.png", 40));
        long before = photo.length();
        String id = exec("uploadImages", "[{\"multiple\":false,\"max\":9,\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // With multiple false the picker finishes after the ticks and the confirm, and only the
        // first image is sent.
        assertTrue(pick(0, 1).isFinishing()); // not multiple: one image at most

        JSONObject answer = json(reply(id));
        assertEquals(1, answer.getJSONArray("imageInfos").length());
        assertEquals("shop.png", answer.getJSONArray("imageInfos").getJSONObject(0).getString("name"));
        byte[] sent = backend.fileBytes("shop.png");
        // Every JPEG starts with 0xFF 0xD8, so the upload is the recompressed image and not the
        // PNG, and it is smaller than the original.
        assertTrue("JPEG-recompressed", sent[0] == (byte) 0xff && sent[1] == (byte) 0xd8 && sent.length < before);
        assertEquals("the picked file stays", before, photo.length());
        assertNull(backend.fileBytes("other.png"));
    }

    @Test
    public void severalImagesGoThroughLubanLargeOnesCompressedSmallOnesKept() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File large = image(dcim, "large.png", 700);
        File small = image(dcim, "small.png", 40);
        File third = image(dcim, "third.png", 40);
        Gallery.IMAGES.add(large);
        Gallery.IMAGES.add(small);
        Gallery.IMAGES.add(third);
        // Guards the premise that the 700-pixel noise image exceeds 512 KiB, making it the one
        // expected to be compressed.
        assertTrue(large.length() > 512 * 1024);
        String id = exec("uploadImages", "[{\"multiple\":true,\"max\":2,\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        pick(0, 1, 2); // the third tick is over max and refused

        JSONObject answer = json(reply(id));
        assertEquals(2, answer.getJSONArray("imageInfos").length());
        String compressed = answer.getJSONArray("imageInfos").getJSONObject(0).getString("name");
        assertTrue(compressed, compressed.endsWith(".jpg"));
        // The compressed copy lies in the app's external cache directory under the name the answer
        // reports.
        File written = new File(app.getExternalCacheDir(), compressed);
        assertTrue(written.length() < large.length());
        assertEquals("small.png", answer.getJSONArray("imageInfos").getJSONObject(1).getString("name"));
        // The small image is uploaded byte for byte as picked.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(small.toPath()), backend.fileBytes("small.png")));
        assertNull(backend.fileBytes("third.png"));
    }

    @Test
    public void uploadImagesRefusesMaxZeroAndWaitsForTheStoragePermission() throws Exception {
        String id = exec("uploadImages", "[{\"multiple\":true,\"max\":0,\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // A max of 0 is refused at once with an error string, and no picker opens.
        assertTrue(reply(id).contains(" " + id + " s选择图片数已超过上限"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // With storage denied the call asks for the permission under request code 323 and opens no
        // picker.
        shadowOf(app).denyPermissions(STORAGE);
        exec("uploadImages", "[{\"multiple\":true,\"max\":3,\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        assertEquals(323, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(323, shadowOf(main).getNextStartedActivityForResult().requestCode); // the permission screen, no picker
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void takenPictureIsUploaded() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the capture intent an app to
        // resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        String id = exec("uploadTakePicture", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, opened.intent.getAction());
        assertEquals(101, opened.requestCode);
        // The camera is told to write through a content URI under the app's FileProvider
        // authority.
        Uri output = opened.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnora.ydh.agents.fileProvider", output.getAuthority());
        File shot = new File(CameraUtil.getInstance().getImagePath());
        // Writes a 300-pixel image at the path CameraUtil handed out, as a camera app would,
        // before the OK result is delivered.
        image(shot.getParentFile(), shot.getName(), 300); // what the camera app writes
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);

        JSONObject info = json(reply(id)).getJSONObject("imageInfo");
        assertEquals(shot.getName(), info.getString("name"));
        // The answer's URL must point into the stub backend's file space.
        assertTrue(info.getString("url").startsWith(StubBackend.FILE_BASE));
    }

    private File pickFile(String name, int size) throws Exception {
        // The file holds zero bytes up to size, so only its name and length matter to the checks.
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[size]);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        // Answers the file chooser, request code 100, with a file URI as the result's data.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    @Test
    public void pickedFileIsUploaded() throws Exception {
        String id = exec("uploadFile", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // 4194304 bytes is exactly 4 × 1024 × 1024, and a file of that size is accepted.
        pickFile("price list.xlsx", 4194304);
        JSONObject info = json(reply(id)).getJSONObject("fileInfo");
        assertEquals("price list.xlsx", info.getString("name"));
        assertEquals(4194304, info.getInt("size"));
    }

    @Test
    public void pickedFileOfAnotherTypeOrOver4MbIsRefusedWithAToast() throws Exception {
        exec("uploadFile", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // .exe is refused for its type; at 10 bytes its size is not the issue.
        pickFile("setup.exe", 10);
        assertEquals("文件类型不对", ShadowToast.getTextOfLatestToast());
        exec("uploadFile", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // Upper-case .TXT passes the type check, and 4194305 bytes, one over 4 × 1024 × 1024,
        // draws the size toast.
        pickFile("notes.TXT", 4194305);
        assertEquals("文件大小不能超过4M", ShadowToast.getTextOfLatestToast());
        String id = exec("uploadFile", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // The same 4194305 bytes pass for a .png and are uploaded.
        pickFile("scan.png", 4194305); // images may be larger
        assertEquals(4194305, json(reply(id)).getJSONObject("fileInfo").getInt("size"));
        assertNull(backend.fileBytes("setup.exe"));
        assertNull(backend.fileBytes("notes.TXT"));
    }

    private String attachment(String name, String url, boolean isOpen) {
        // isOpen is written bare so the JSON holds a boolean, not a string.
        return "[{\"downloadUrl\":\"" + url + "\",\"attachment\":\"" + name + "\",\"isOpen\":" + isOpen + "}]";
    }

    @Test
    public void attachmentIsDownloadedThenOpenedOrOfferedAgain() throws Exception {
        byte[] bytes = "order 1001".getBytes(StandardCharsets.UTF_8);
        String url = backend.addFile("order.txt", bytes);
        String id = exec("toDownloadAttachment", attachment("order.txt", url, false));
        // The first call saves the file in Download/ and answers with a string payload.
        assertTrue(reply(id).contains(" " + id + " s下载完成"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "order.txt");
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));

        // With isOpen true and the file already there, the plugin opens it with ACTION_VIEW, a
        // type taken from .txt and a URI from the app's FileProvider.
        exec("toDownloadAttachment", attachment("order.txt", url, true));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.elnora.ydh.agents.fileProvider", view.getData().getAuthority());

        // Truncating keeps the file present but empty; the next call with isOpen false shows a
        // dialog, and its re-download button fetches the file again and restores the bytes.
        Files.write(saved.toPath(), new byte[0]);
        id = exec("toDownloadAttachment", attachment("order.txt", url, false));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_redownload);
        dialog.performClick();
        assertTrue(reply(id).contains(" " + id + " s下载完成"));
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void attachmentArgumentsAndDownloadFailuresAnswerErrors() throws Exception {
        String url = backend.addFile("a.txt", new byte[]{1});
        String id = exec("toDownloadAttachment", attachment("readme", url, false));
        // A name with no extension is refused.
        assertTrue(reply(id).contains(" " + id + " s文件名不合法"));
        id = exec("toDownloadAttachment", attachment("", url, false));
        assertTrue(reply(id).contains(" " + id + " s名称不能为空"));
        // Changing the key value in the URL makes the download fail, and the call answers with its
        // error string.
        id = exec("toDownloadAttachment", attachment("b.txt", url.replaceAll("key=[^&]*", "key=wrong"), false));
        assertTrue(reply(id).contains(" " + id + " s下载异常"));
        // a name with folders lands in Download/ under its last segment
        id = exec("toDownloadAttachment", attachment("../../a.txt", url, false));
        assertTrue(reply(id).contains(" " + id + " s下载完成"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt").isFile());
    }

    @Test
    public void attachmentListStatusFlagsTheDownloadedOnes() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Only have.pdf exists in Download/, so the first entry must be flagged and the second
        // not.
        Files.write(new File(downloads, "have.pdf").toPath(), new byte[]{1});
        String id = exec("onAttachmentListStatus", "[{\"attachmentList\":[{\"attachment\":\"have.pdf\",\"fileName\":\"A\"},"
                + "{\"attachment\":\"missing.pdf\",\"fileName\":\"B\"}]}]");
        JSONObject answer = json(reply(id));
        assertTrue(answer.getJSONArray("attachmentListStatus").getJSONObject(0).getBoolean("isDownload"));
        assertFalse(answer.getJSONArray("attachmentListStatus").getJSONObject(1).getBoolean("isDownload"));
        // Each entry's fileName comes back alongside its status.
        assertEquals("B", answer.getJSONArray("attachmentListStatus").getJSONObject(1).getString("fileName"));
    }

    private File awaitSavedImage(String name) throws InterruptedException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Waits up to 20 seconds for any toast, idling the main looper, because the save reports
        // its outcome through a toast that appears later.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("图片保存到:" + dcim.getPath() + "文件夹", ShadowToast.getTextOfLatestToast());
        File saved = new File(dcim, name);
        // The saved path must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        return saved;
    }

    @Test
    public void savedImageLandsInDcim() throws Exception {
        // The backend serves the same bytes, so the saved copy's length must equal the source's.
        File source = image(app.getCacheDir(), "poster.png", 60);
        String url = backend.addFile("poster.png", Files.readAllBytes(source.toPath()));
        String id = exec("saveImage", "[{\"url\":\"" + url + "\",\"name\":\"poster.png\"}]");
        assertTrue(reply(id).startsWith("S01 " + id));
        assertEquals(source.length(), awaitSavedImage("poster.png").length());
    }

    @Test
    public void longPressedImageOfThePageIsSavedUnderItsLastSegment() throws Exception {
        String url = backend.addFile("logo.png", new byte[]{1, 2, 3});
        // The hit test result makes the web view report an image at url, which the long-press
        // handler reads.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // what the web view's long press calls (Robolectric's WebView keeps no long-click listener)
        assertTrue(main.getCordovaFragment().onLongClick(webView));
        ShadowDialog.getLatestDialog().findViewById(R.id.saveImage).performClick();
        // The last segment is everything after the final '/', so any query string stays part of
        // the saved name.
        String lastSegment = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(3, awaitSavedImage(lastSegment).length());
    }

    @Test
    public void deniedCameraLeadsToTheSettingsDialogAndNoCamera() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        String id = exec("uploadTakePicture", "[{\"uploadUrl\":\"" + backend.uploadUrl() + "\"}]");
        // The camera call requests the permission under code 10; delivering a denial makes the
        // plugin show a dialog whose message is permissions_request_info.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.permissions_request_info), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A denied permission leaves the call unanswered.
        assertTrue(lastReply == null || !lastReply.contains(id));
        assertEquals(10, shadowOf(main).getNextStartedActivityForResult().requestCode); // the permission screen
        assertNull("no camera", shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void shareBoardListsThePlatformsAndReportsTheAbsentApp() throws Exception {
        // With platforms 4,5 the board must show the two labels checked below and not the third
        // one.
        String id = exec("shareContent", "[{\"url\":\"" + ORIGIN + "/goods/1\",\"title\":\"T\",\"content\":\"C\",\"image\":\"//img.example/a.png\",\"platforms\":\"4,5\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // The board is a popup window, so it is taken from the application's shadow after the
        // looper has run.
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertNotNull(board);
        List<TextView> items = new ArrayList<>();
        collect(board.getContentView(), items);
        List<String> labels = new ArrayList<>();
        for (TextView item : items) labels.add(item.getText().toString());
        assertTrue(labels.toString(), labels.contains("微信") && labels.contains("微信朋友圈") && !labels.contains("QQ"));
        items.get(labels.indexOf("微信")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(board.isShowing());
        // The click closes the board and shows a failure toast without answering the call, since
        // no app for that platform is present.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(lastReply == null || !lastReply.contains(id));
    }

    private static void collect(View view, List<TextView> out) {
        // Walks the tree depth-first in child order, so labels keep their layout order and indexOf
        // finds the matching item.
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void miniProgramLaunchAnswersAndNeedsItsArguments() throws Exception {
        String id = exec("launchMiniProgram", "[{\"userName\":\"gh_0001\",\"miniprogramType\":0,\"path\":\"pages/index\"}]");
        // With userName present the launch answers success.
        assertTrue(reply(id).startsWith("S01 " + id));
        // Without userName the call answers with an error string.
        id = exec("launchMiniProgram", "[{\"miniprogramType\":0}]");
        assertTrue(reply(id).contains(" " + id + " s请传入userName"));
    }
}
