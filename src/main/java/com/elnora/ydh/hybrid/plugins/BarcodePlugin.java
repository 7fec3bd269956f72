/*
 * Cordova plugin that gives JavaScript four actions: check or request camera permission, fetch a
 * scanned barcode, and show or hide the camera. On initialize it registers itself with
 * PluginManager2 under its simple class name. If the host activity implements BridgeCallback, the
 * plugin also becomes that activity's result listener, so later scans arrive through onResult. The
 * barcode and permission callback contexts are stored and answered with keep-callback results,
 * which lets one JavaScript callback receive several events. requestCameraPermission must
 * therefore run before onPermissionGranted or notifyGoBack, and getBarcode before onResult.
 * onDestroy clears this state and unregisters the plugin.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppConstants;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.scanner.BarcodeScannerActivity;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.hybrid.manager.PluginManager2;
import com.elnora.ydh.hybrid.callback.BridgeCallback;
import com.elnora.ydh.hybrid.callback.StringCallback;
import com.elnora.ydh.hybrid.util.YdhLogger;

import me.dm7.barcodescanner.core.ViewFinderView1;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 条形码扫描插件
 */
@SuppressWarnings("ALL")
public class BarcodePlugin extends CordovaPlugin implements StringCallback {

    private static final String tag = "BarcodePlugin";

    /**
     * 请求相机权限
     */
    private static final String requestCameraPermissionAction = "requestCameraPermission";

    /**
     * 扫描看到条形码
     */
    private static final String getBarcodeAction = "getBarcode";

    /**
     * 显示相机
     */
    private static final String showCameraAction = "onShowCamera";

    /**
     * 隐藏相机
     */
    private static final String hideCameraAction = "onHideCamera";

    /**
     * Shared plugin registry that holds this instance under the key "BarcodePlugin"; it is set to
     * null after removal in onDestroy.
     */
    private PluginManager2 registry;

    /**
     * Context from the most recent getBarcode call; each call replaces it, and onResult sends
     * later scans through it.
     */
    private CallbackContext barcodeCallback;
    private PluginResult barcodeResult;

    /**
     * Context from the most recent requestCameraPermission call; onPermissionGranted and
     * notifyGoBack reply on it.
     */
    private CallbackContext permissionCallback;
    private PluginResult permissionResult;
    /**
     * Set only when the activity implements BridgeCallback; while it is null, the action-bar and
     * camera-visibility steps are skipped.
     */
    private BridgeCallback host;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Activity activity = cordova.getActivity();
        if (activity instanceof BridgeCallback) {
            host = (BridgeCallback) activity;
            // Registering as the result listener lets the activity push each scanned code into
            // onResult.
            host.setResultListener(this);
        }
        registry = PluginManager2.getInstance();
        registry.addPlugin(BarcodePlugin.class.getSimpleName(), this);
    }

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {

        YdhLogger.debug(tag, "execute: rawArgs:" + rawArgs);

        return dispatch(action, rawArgs, callbackContext);
    }

    /**
     * Returns false for an unknown action, which Cordova reports back to JavaScript as an invalid
     * action.
     */
    private boolean dispatch(String action, JSONArray rawArgs, CallbackContext callbackContext) {

        if (getBarcodeAction.equals(action)) {

            // Stored before the call because getBarcode, and any later onResult, reply through
            // this field rather than through a parameter.
            barcodeCallback = callbackContext;
            return getBarcode(rawArgs);

        } else if (requestCameraPermissionAction.equals(action)) {

            permissionCallback = callbackContext;
            return requestCameraPermission(rawArgs);

        } else if (showCameraAction.equals(action)) {

            return showCamera(rawArgs, callbackContext);

        } else if (hideCameraAction.equals(action)) {

            return hideCamera(rawArgs, callbackContext);
        }

        return false;
    }


    /**
     * The arguments are ignored; the host restores its action bar and the call always succeeds.
     */
    private boolean hideCamera(JSONArray rawArgs, CallbackContext callbackContext) {
        if (host != null) {
            host.initActionBar();
        }

        callbackContext.success();
        return true;
    }

    /**
     * Reads an optional marginTop from the first argument object, computes the camera height and
     * replies {"cameraHeight": n}, then asks the host to show the camera at that offset.
     */
    private boolean showCamera(JSONArray rawArgs, CallbackContext callbackContext) {
        boolean status = false;
        try {
            Activity activity = cordova.getActivity();

            CordovaArgs cordovaArgs = new CordovaArgs(rawArgs);
            // A missing or non-object first argument throws a JSONException, which leads to the
            // error reply below.
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);

            Log.d(tag, "showCamera: jsonObject:" + jsonObject);

            if (jsonObject != null) {

                // marginTop defaults to 0 when absent, and a non-numeric value throws and goes to
                // the error path.
                int marginTop = jsonObject.has("marginTop") ? jsonObject.getInt("marginTop") : 0;

                Log.d(tag, "showCamera: marginTop:" + marginTop);

                JSONObject msg = new JSONObject();
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Usable height leaves out the status and navigation bars, for example 1920 - 72 -
                // 144 = 1704 pixels.
                int screenHeight = dm.heightPixels - AndroidUtils.getStatusBarHeightFromResources(activity) - AndroidUtils.getNavigationBarHeight(activity);
                int viewFinderSize = (int) (screenHeight * 1.0);

                // The float returned for this width and height is truncated to whole pixels below.
                float calculateViewFinderViewSize = ViewFinderView1.calculateViewFinderViewSize(activity.getApplicationContext(), screenWidth, viewFinderSize);

                int cameraHeight = (int) calculateViewFinderViewSize;

                msg.put("cameraHeight", cameraHeight);

                // The height is sent before the host changes visibility, so JavaScript can lay out
                // the page around the camera.
                callbackContext.success(msg);


                if (host != null) {
                    host.setVisibility(marginTop);
                }

            }
            // A null argument object still counts as success, even though no reply is sent.
            status = true;
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("相机显示失败");
            status = false;
        }
        return status;
    }

    /**
     * 请求相机权限
     */
    private boolean requestCameraPermission(JSONArray rawArgs) {

        try {


            JSONObject jsonObject = new JSONObject();
            Activity activity = cordova.getActivity();

            // Checks every permission listed in AppConstants.CAMERA_PERMISSIONS.
            if (EasyPermissions.hasPermissions(activity, AppConstants.CAMERA_PERMISSIONS)) {
                jsonObject.put("isGranted", true);
            } else {
                jsonObject.put("isGranted", false);

                String launchShowGpsMessage = activity.getString(R.string.rationale_camera);
                // The request is asynchronous, so the reply sent below still carries isGranted
                // false.
                EasyPermissions.requestPermissions(activity, launchShowGpsMessage, 4, AppConstants.CAMERA_PERMISSIONS);
            }

            // Each send builds a new result around its message. Keep-callback stays set so the
            // JavaScript callback stays open for the initial state, a later grant and the goBack notice.
            if (permissionResult == null) {
                permissionResult = new PluginResult(PluginResult.Status.OK);
                permissionResult.setKeepCallback(true);
            }

            permissionResult = new PluginResult(PluginResult.Status.OK, jsonObject); permissionResult.setKeepCallback(true);
            permissionCallback.sendPluginResult(permissionResult);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback.error("跳转页面异常");
        }
        return false;
    }

    /**
     * Sends {"isGranted": true} on the context saved by requestCameraPermission; that call must
     * have come first.
     */
    public boolean onPermissionGranted() {
        YdhLogger.debug(tag, "onPermissionGranted: ");
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isGranted", true);

            if (permissionResult == null) {
                permissionResult = new PluginResult(PluginResult.Status.OK);
                permissionResult.setKeepCallback(true);
            }

            permissionResult = new PluginResult(PluginResult.Status.OK, jsonObject); permissionResult.setKeepCallback(true);
            permissionCallback.sendPluginResult(permissionResult);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback.error("跳转页面异常");
        }
        return false;
    }

    /**
     * 透传销毁页面的消息
     */
    public boolean notifyGoBack() {
        YdhLogger.debug(tag, "goBack: ");
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goBack", true);
            if (permissionResult == null) {
                permissionResult = new PluginResult(PluginResult.Status.OK);
                permissionResult.setKeepCallback(true);
            }
            permissionResult = new PluginResult(PluginResult.Status.OK, jsonObject); permissionResult.setKeepCallback(true);
            permissionCallback.sendPluginResult(permissionResult);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback.error("销毁页面异常");
        }
        return false;
    }

    /**
     * 获取条形码
     */
    public boolean getBarcode(JSONArray rawArgs) {
        YdhLogger.debug(tag, "getBarcode: ");
        boolean status;
        try {
            Activity activity = cordova.getActivity();

            if (activity instanceof BarcodeScannerActivity) {
                // 获取扫描到的条形码
                BarcodeScannerActivity scannerActivity = (BarcodeScannerActivity) activity;
                String barcode = scannerActivity.getScannedCode();

                status = sendBarcodeSuccess(barcodeCallback, barcode);

            } else if (activity instanceof CordovaMainActivity) {
                // No reply here; the stored barcodeCallback waits for a code delivered through
                // onResult.
                status = true;
            } else {
                barcodeCallback.success();
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            barcodeCallback.error("获取条形码异常");
            status = false;
        }
        return status;
    }

    /**
     * Wraps the code as {"barcode": code}; with org.json, putting a null code leaves the key out,
     * so the object is empty.
     */
    private boolean sendBarcodeSuccess(CallbackContext callbackContext, String barcode) {
        YdhLogger.debug(tag, "getBarcodeSuccess: barcode:" + barcode + ",callbackContext:" + callbackContext + ",mBarcodePlugin:" + barcodeResult);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("barcode", barcode);

            // Built around each code with keep-callback set, so each scanned code is delivered to
            // the same JavaScript callback.
            if (barcodeResult == null) {
                barcodeResult = new PluginResult(PluginResult.Status.OK);
                barcodeResult.setKeepCallback(true);
            }

            barcodeResult = new PluginResult(PluginResult.Status.OK, jsonObject); barcodeResult.setKeepCallback(true);
            callbackContext.sendPluginResult(barcodeResult);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            YdhLogger.debug(tag, "getBarcodeSuccess: error");
            callbackContext.error("获取条形码异常");
        }
        return false;
    }

    /**
     * This and the other lifecycle overrides below only log and pass the call on to CordovaPlugin.
     */
    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        YdhLogger.debug(tag, "onPause: ");
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        YdhLogger.debug(tag, "onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        YdhLogger.debug(tag, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        YdhLogger.debug(tag, "onStop: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YdhLogger.debug(tag, "onNewIntent: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YdhLogger.debug(tag, "onDestroy: ");

        // Dropping the contexts ensures that onResult, which checks barcodeCallback for null,
        // sends nothing after destroy.
        barcodeCallback = null;
        barcodeResult = null;

        permissionCallback = null;
        permissionResult = null;

        host = null;

        if (registry != null) {
            // Removes the plugin under the same key used in initialize, so the registry no longer
            // hands out a destroyed plugin.
            registry.removePlugin(BarcodePlugin.class.getSimpleName());
            registry = null;
        }

    }

    @Override
    public Object onMessage(String id, Object data) {
        YdhLogger.debug(tag, "onMessage: id:" + id + ",data:" + data);
        return super.onMessage(id, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        YdhLogger.debug(tag, "onActivityResult: requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void onResult(String barcode) {
        YdhLogger.debug(tag, "onBarcodeUpdate: barcode:" + barcode + ",context:" + barcodeCallback);
        if (barcodeCallback != null) {
            sendBarcodeSuccess(barcodeCallback, barcode);
        }
    }
}
