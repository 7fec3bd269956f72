package com.elnora.ydh.agents.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.scanner.BarcodeScannerFragment;
import com.elnora.ydh.agents.ui.view.ZXingScannerView;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.activity.CordovaScannerActivity;
import com.elnora.ydh.hybrid.fragment.CordovaMainFragment;
import com.elnora.ydh.hybrid.fragment.CordovaScannerFragment;
import com.elnora.ydh.hybrid.fragment.OpenMallFragment;
import com.elnora.ydh.hybrid.plugins.BizPlugin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.ViewFinderView1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning as the page drives it: BarcodePlugin (the scanner embedded in the main and open-mall
 * pages) and BizPlugin.scanCode (the full-screen scanner) through Cordova's prompt bridge, replies
 * read from the bridge's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {

    private static final String URL = "https://agent.shop-portal.example/app/index.html";
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private FragmentActivity activity;
    private WebView webView;
    private String secret;

    @Before
    public void clearStoreAndFitABackCamera() {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear2();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** An NV21 preview frame of the camera's size whose luminance plane shows text's QR code in its middle. */
    private static byte[] frameWithCode(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 87, 87);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + top) * size.width + x + left] = 0;
                }
            }
        }
        return frame;
    }

    /** Waits for the scanner's camera to open and starts its preview. */
    private Camera previewingCamera() throws Exception {
        ViewGroup finder = activity.findViewById(R.id.viewFinderContainer);
        ZXingScannerView view = (ZXingScannerView) finder.getChildAt(0);
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        for (int i = 0; i < 300 && wrapper.get(view) == null; i++) { // it opens on its own thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Camera camera = ((CameraWrapper) wrapper.get(view)).mCamera;
        // Robolectric's surface holder has no Surface: start the preview as surfaceChanged does
        ((CameraPreview) view.getChildAt(0)).showCameraPreview();
        return camera;
    }

    private void openMain() {
        Intent intent = new Intent().putExtra(CordovaMainActivity.EXTRA_URL, URL);
        activity = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup().get();
        attach(CordovaMainFragment.class.getSimpleName());
    }

    private void attach(String webFragmentTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(webFragmentTag);
        webView = (WebView) fragment.getView();
        secret = prompt("0", "gap_init:0");
    }

    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, url.substring(0, url.indexOf('/', 8)), message, defaultValue, result);
        return answer[0];
    }

    /** The page calls BarcodePlugin.action(args); returns what the bridge hands back at once. */
    private String call(String action, String args, String callbackId) {
        return call("BarcodePlugin", action, args, callbackId);
    }

    private String call(String service, String action, String args, String callbackId) {
        return prompt(args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]");
    }

    /** Replies sent later, as the page polls for them. */
    private String poll() {
        shadowOf(Looper.getMainLooper()).idle();
        String r = prompt("", "gap_poll:" + secret);
        return r == null ? "" : r;
    }

    /** onShowCamera: the scanner opens at the top margin, and the page learns its height. */
    private BarcodeScannerFragment showScanner(int marginTop) {
        String reply = call("onShowCamera", "[{\"marginTop\":" + marginTop + "}]", "Show1");
        shadowOf(Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.scannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(marginTop, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int usableHeight = screen.heightPixels - AndroidUtils.getStatusBarHeightFromResources(activity) - AndroidUtils.getNavigationBarHeight(activity);
        int cameraHeight = ViewFinderView1.calculateViewFinderViewSize(activity, screen.widthPixels, usableHeight);
        assertTrue(reply, reply.contains("S01 Show1 {\"cameraHeight\":" + cameraHeight + "}"));
        return (BarcodeScannerFragment) activity.getSupportFragmentManager().findFragmentByTag(BarcodeScannerFragment.class.getSimpleName());
    }

    private void grantOrDeny(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        activity.onRequestPermissionsResult(4, CAMERA, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterCameraGrantReachesThePageOnItsKeptCallback() {
        openMain();
        String reply = call("requestCameraPermission", "[]", "Perm1");
        assertTrue(reply, reply.contains("S11 Perm1 {\"isGranted\":false}"));
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantOrDeny(true);

        assertTrue(poll().contains("S11 Perm1 {\"isGranted\":true}"));
    }

    @Test
    public void scannedAndTypedCodesReachThePageUntilTheScannerIsHidden() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        openMain();
        assertTrue(call("requestCameraPermission", "[]", "Perm1").contains("{\"isGranted\":true}"));
        BarcodeScannerFragment scanner = showScanner(120);
        assertEquals("", call("getBarcode", "[]", "Code1").replaceAll("\\s", ""));

        // camera frames: a hit, then decoding rests until the scanner resumes 1.5 s later
        Camera camera = previewingCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frameWithCode("6901234567892", camera));
        assertTrue(poll().contains("S11 Code1 {\"barcode\":\"6901234567892\"}"));
        ((ZXingScannerView) ((ViewGroup) activity.findViewById(R.id.viewFinderContainer)).getChildAt(0)).onPreviewFrame(frameWithCode("Q-1", camera), camera);
        shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
        assertFalse(poll().contains("Q-1"));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        shadowOf(camera).invokePreviewCallback(frameWithCode("Q-2", camera));
        assertTrue(poll().contains("S11 Code1 {\"barcode\":\"Q-2\"}"));

        // typed into the field, sent with OK
        activity.findViewById(R.id.ivWrite).performClick();
        EditText field = activity.findViewById(R.id.etBarcode);
        field.setText(" A-1001 ");
        activity.findViewById(R.id.btnOK).performClick();
        assertTrue(poll().contains("S11 Code1 {\"barcode\":\"A-1001\"}"));

        // a hardware scanner types the code and presses Enter
        field.setText("A-1002");
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(poll().contains("S11 Code1 {\"barcode\":\"A-1002\"}"));

        String hidden = call("onHideCamera", "[]", "Hide1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden, hidden.contains("S01 Hide1"));
        assertEquals(View.GONE, activity.findViewById(R.id.scannerContainer).getVisibility());
        assertTrue(scanner.isHidden());
        assertTrue(shadowOf(camera).isReleased());
        // Enter now goes to the page, not to the scanner
        field.setText("A-1003");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(poll().contains("A-1003"));

        // shown again it keeps the typing pane; switching to the camera opens it again
        showScanner(120);
        activity.findViewById(R.id.ivCamera).performClick();
        Camera reopened = previewingCamera();
        assertTrue(reopened != camera && shadowOf(reopened).isPreviewing());
    }

    @Test
    public void emptyFieldShowsATipAndSendsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        openMain();
        showScanner(0);
        call("getBarcode", "[]", "Code1");
        activity.findViewById(R.id.ivWrite).performClick();
        ((EditText) activity.findViewById(R.id.etBarcode)).setText("   ");

        activity.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tips_barcode), ShadowToast.getTextOfLatestToast());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选中条形码输入框，再进行扫码", ShadowToast.getTextOfLatestToast());
        assertFalse(poll().contains("barcode"));
    }

    @Test
    public void backViewTellsThePageToGoBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        openMain();
        call("requestCameraPermission", "[]", "Perm1");
        showScanner(0);

        activity.findViewById(R.id.back).performClick();

        assertTrue(poll().contains("S11 Perm1 {\"goBack\":true}"));
    }

    @Test
    public void deniedCameraShowsTheCameraDialogAndPermanentDenialTheSettingsDialog() {
        openMain();
        call("requestCameraPermission", "[]", "Perm1");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        grantOrDeny(false);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.elnora.ydh.agents.ui.dialog.CenterDialog);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        grantOrDeny(false);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(poll().contains("isGranted\":true"));
    }

    @Test
    public void openMallScannerOpensAtItsMarginAndHearsALaterGrant() {
        activity = Robolectric.buildActivity(OpenMallActivity.class).setup().get();
        attach(OpenMallFragment.class.getSimpleName());
        assertTrue(call("requestCameraPermission", "[]", "Perm1").contains("{\"isGranted\":false}"));
        BarcodeScannerFragment scanner = showScanner(80);

        grantOrDeny(true);
        assertTrue(poll().contains("S11 Perm1 {\"isGranted\":true}"));
        assertEquals(1, ((ViewGroup) scanner.getView().findViewById(R.id.viewFinderContainer)).getChildCount());

        call("onHideCamera", "[]", "Hide1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.scannerContainer).getVisibility());
    }

    @Test
    public void scanCodeOpensTheFullScreenScannerWhoseCodeComesBackAsText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        openMain();
        call("BizPlugin", "scanCode", "[{\"type\":\"qrCode\"}]", "Scan1");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CordovaScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BizPlugin.SCAN_REQUEST_CODE, started.requestCode);
        CordovaScannerActivity scanner = Robolectric.buildActivity(CordovaScannerActivity.class, started.intent).setup().get();
        CordovaScannerFragment fragment = (CordovaScannerFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.cordovaScannerFragment);
        fragment.handleResult(new Result("https://agent.shop-portal.example/o/77", null, null, BarcodeFormat.QR_CODE));

        assertTrue(poll().contains("S01 Scan1 {\"text\":\"https:\\/\\/agent.shop-portal.example\\/o\\/77\"}"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://agent.shop-portal.example/o/77", shadowOf(scanner).getResultIntent().getStringExtra(CordovaScannerFragment.EXTRA_CODE));
    }

    @Test
    public void scanCodeWithoutCameraAsksForItAndOpensNothing() {
        openMain();
        assertEquals("", call("BizPlugin", "scanCode", "[{\"type\":\"qrCode\"}]", "Scan1").replaceAll("\\s", ""));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("", poll());
    }
}
