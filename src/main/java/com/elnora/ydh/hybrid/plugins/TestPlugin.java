/*
 * Exposes native scanner-permission, data-push and page-lifecycle calls to Cordova JavaScript, and
 * registers itself with the PluginManager2 singleton under TAG while alive. JS actions arrive
 * through execute and are routed by action name: getData and barcodeScanner each keep their
 * CallbackContext so that later sends (pushUpdate, allowJump, goBack) can reach the same JS
 * callback again. onResume and onDestroy actions answer at once and forward to the hosting
 * activity when it implements LifecycleCallback. Every result sent on a kept callback sets
 * keepCallback, so the JS side stays subscribed.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;

import com.elnora.ydh.agents.app.AppConstants;
import com.elnora.ydh.agents.ui.activity.scanner.BarcodeScannerActivity;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.hybrid.callback.LifecycleCallback;
import com.elnora.ydh.hybrid.manager.PluginManager2;
import com.elnora.ydh.hybrid.util.YdhLogger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TestPlugin extends CordovaPlugin {
    /**
     * Also the key used to add this instance to PluginManager2 in initialize and to remove it in
     * onDestroy.
     */
    private static final String TAG = "TestPlugin";
    private static final String BARCODE_SCANNER_ACTION = "barcodeScanner";
    private static final String GET_DATA_ACTION = "getData";
    private static final String ON_RESUME_ACTION = "onResume";
    private static final String ON_DESTROY_ACTION = "onDestroy";
    private PluginResult updateResult;
    private String jsData;
    /**
     * Makes the first pushUpdate send the literal "hello" rather than the data; flips to false
     * once and never resets for this instance.
     */
    boolean first = true;
    /**
     * Last string given to pushUpdate; null until the first push.
     */
    String otherData = null;
    private PluginResult pluginResult;
    /**
     * Stored by the barcodeScanner action; checkPermission, allowJump and goBack all send on it.
     */
    private CallbackContext callback;//会通知前端页面
    private PluginManager2 cache;

    /**
     * Stored by the getData action; pushUpdate does nothing while this is still null.
     */
    private CallbackContext getDataCallback;
    /**
     * Stays null when the activity does not implement LifecycleCallback, so the resume and destroy
     * actions then only acknowledge.
     */
    private LifecycleCallback listener;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cache = PluginManager2.getInstance();
        cache.addPlugin(TAG, this);
        Activity activity = cordova.getActivity();
        if (activity instanceof LifecycleCallback) {
            listener = (LifecycleCallback) activity;
        }
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        // rawArgs is JSON array text; malformed text throws JSONException out to Cordova. This
        // override does not call super, so the CordovaArgs overload below is not reached through
        // it.
        YdhLogger.debug(TAG, "execute: rawArgs:" + rawArgs);
        return dispatchAction(action, new JSONArray(rawArgs), callbackContext);
    }

    /**
     * Returning false for an unknown action makes Cordova report it to JS as an invalid action.
     */
    private boolean dispatchAction(String action, JSONArray jsonArray, CallbackContext callbackContext) {
        if (GET_DATA_ACTION.equals(action)) {
            // Must be stored before updateData, because pushUpdate sends on this field and returns
            // silently if it is null.
            getDataCallback = callbackContext;
            return updateData(jsonArray);
        } else if (BARCODE_SCANNER_ACTION.equals(action)) {
            YdhLogger.debug(TAG, "onPostExecute: barcodeScanner:" + callbackContext);
            // Set before checkPermission, which sends its result on this field.
            callback = callbackContext;
            return checkPermission(jsonArray);
        } else if (ON_DESTROY_ACTION.equals(action)) {
            return handleDestroy(jsonArray, callbackContext);
        } else if (ON_RESUME_ACTION.equals(action)) {
            return handleResume(jsonArray, callbackContext);
        } else {
            return false;
        }
    }

    private boolean handleDestroy(JSONArray jsonArray, CallbackContext callbackContext) {
        // Acknowledges first, so the JS callback resolves even when no listener is attached.
        callbackContext.success();//让前端的回调响应
        if (listener != null) {
            listener.reset();
        }
        return true;
    }

    private boolean handleResume(JSONArray jsonArray, CallbackContext callbackContext) {
        callbackContext.success();
        if (listener != null) {
            listener.refresh();
        }
        return true;
    }

    /**
     * Only reports the current permission state, e.g. {"isGranted":false} when denied; it neither
     * requests permission nor opens the scanner. Returns false only if building or sending the
     * result throws.
     */
    private boolean checkPermission(JSONArray jsonArray) {
        boolean state;
        try {
            state = true;
            JSONObject jsonObject = new JSONObject();
            if (EasyPermissions.hasPermissions(cordova.getActivity(), AppConstants.SCANNER_PERMISSIONS)) {
                jsonObject.put("isGranted", true);
            } else {
                jsonObject.put("isGranted", false);
            }
            // pluginResult is shared with allowJump and goBack. All three send a kept-alive
            // result built around their message on the scanner callback.
            if (pluginResult == null) {
                pluginResult = new PluginResult(PluginResult.Status.OK);
                pluginResult.setKeepCallback(true);
            }
            // Replaces the placeholder with a result carrying the object, keeping the callback
            // open so allowJump or goBack can later reuse it.
            pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject); pluginResult.setKeepCallback(true);
            callback.sendPluginResult(pluginResult);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("跳转页面异常");
            state = false;
        }
        return state;
    }

    /**
     * Always reports isGranted true on the callback stored by the barcodeScanner action, so that
     * action must have run first.
     */
    public boolean allowJump() {// 通知前端已授权，可以跳转
        boolean state;
        YdhLogger.debug(TAG, "allowJump: ");
        try {
            state = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isGranted", true);
            if (pluginResult == null) {
                pluginResult = new PluginResult(PluginResult.Status.OK);
                pluginResult.setKeepCallback(true);
            }
            pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject); pluginResult.setKeepCallback(true);
            callback.sendPluginResult(pluginResult);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("跳转页面异常");
            state = false;
        }
        return state;
    }

    /**
     * Sends {"goBack":true} on the same kept scanner callback as allowJump.
     */
    public boolean goBack() {
        boolean state;
        YdhLogger.debug(TAG, "goBack: ");
        try {
            state = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goBack", true);
            if (pluginResult == null) {
                pluginResult = new PluginResult(PluginResult.Status.OK);
                pluginResult.setKeepCallback(true);
            }
            pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject); pluginResult.setKeepCallback(true);
            callback.sendPluginResult(pluginResult);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("销毁页面异常");
            state = false;
        }
        return state;
    }

    /**
     * EasyPermissions calls this method again for request code 4 once all requested permissions
     * are granted; the re-check guards against launching the scanner without them.
     */
    @AfterPermissionGranted(4)
    private void openScanner() {
        Activity context = cordova.getActivity();
        LogUtils.logDebug("onPermissionGranted: " + context);
        if (EasyPermissions.hasPermissions(context, AppConstants.SCANNER_PERMISSIONS)) {
            // 启动扫码页面
            BarcodeScannerActivity.launch(context);
        }
    }


    /**
     * Expects arguments like [{"data":"abc"}]; a missing first object or "data" key throws
     * JSONException, which reports an error on getDataCallback and returns false.
     */
    private boolean updateData(JSONArray jsonArray) {
        boolean state = false;
        try {
            // 取得第一个JSONObject对象中的数据
            CordovaArgs cordovaArgs = new CordovaArgs(jsonArray);
            jsData = cordovaArgs.getJSONObject(0).getString("data");//data对应前台传过的key
            YdhLogger.debug(TAG, "updateData: jsData:" + jsData + ",first:" + first);
            // 收到JS传过来的数据之后马上调用一次pushUpdate
            pushUpdate(jsData);
            state = true;
        } catch (JSONException e) {
            e.printStackTrace();
            getDataCallback.error("更新数据异常");
        }
        return state;
    }

    /**
     * Returns the value of the most recent pushUpdate, or null if none has run.
     */
    public String getOtherData() {
        return otherData;
    }

    /**
     * Can be called repeatedly on the kept getData callback: pushUpdate("a") first sends "hello",
     * then pushUpdate("b") sends "b"; otherData holds the latest argument either way.
     */
    public void pushUpdate(String data) {
        // PluginResult对象的作用有三个:
        // 作用1: 作为Java层返回JS层的数据的中转站
        // 作用2: 可以控制回调函数维持多久,默认是直接使用后就销毁,可以控制持续长时间持有回调函数
        // 作用3: 可以传递状态,比如告诉JS层这个结果是正确还是错误,一般控制Error状态
        if (getDataCallback == null) {
            return;
        }
        // Each result is built with keepCallback set, so every later push reuses the same
        // callback on the JS side instead of closing it after the first send.
        if (updateResult == null) {
            updateResult = new PluginResult(PluginResult.Status.OK);
            //这里设置此push回调有效。默认是只发一次。
            updateResult.setKeepCallback(true);
        }
        // Updated before the first-call branch, so getOtherData returns the real data even when
        // "hello" was sent.
        otherData = data;
        if (first) {
            first = false;
            updateResult = new PluginResult(PluginResult.Status.OK, "hello"); updateResult.setKeepCallback(true);
        } else {
            updateResult = new PluginResult(PluginResult.Status.OK, otherData); updateResult.setKeepCallback(true);
        }

        YdhLogger.debug(TAG, "update: otherData:" + otherData);
        //getDataCallback 的具体实现,在org.apache.cordova.CallbackContext类
        getDataCallback.sendPluginResult(updateResult);

    }

    /**
     * Only logs and defers to the base class, whose CordovaArgs overload handles no actions
     * itself.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        YdhLogger.debug(TAG, "execute: cordovaArgs:" + args);
        return super.execute(action, args, callbackContext);
    }

    /**
     * These lifecycle hooks only forward to the base class; the listener is reached only through
     * the JS onResume and onDestroy actions.
     */
    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager no longer hands out this destroyed instance; nulling cache
        // makes a second onDestroy skip this step.
        if (cache != null) {
            cache.removePlugin(TAG);
            cache = null;
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Messages are passed straight to the base class without handling any id here.
        return super.onMessage(id, data);
    }

}
