/*
 * Answers device queries from JavaScript as a Cordova plugin. execute dispatches "getUuid",
 * "showToast", "getNetworkType" and "getAppVersion" to handlers; each replies with a JSON object
 * or plain success, or with an error message when its body throws. initialize must run first,
 * since it sets the application context and ConnectivityManager that the handlers read. The
 * platform string in getAppVersion comes from the build manufacturer through isApple and
 * getPlatform.
 */
package com.elnora.ydh.hybrid.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class DevicePlugin extends CordovaPlugin {

    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private static final String PLATFORM_APPLE = "Apple";
    private static final String PLATFORM_IOS = "IOS";
    private static final String PLATFORM_ANDROID = "Android";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The application context is held because the version helpers and the connectivity service
        // are read long after the calling activity may change.
        context = this.cordova.getActivity().getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments in JSON form.
     * @param callbackContext The callback context used when calling back into JavaScript.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // An unmatched action gets the error callback and execute returns false.
        boolean result = false;
        if ("getUuid".equals(action)) {
            result = getUuid(args, callbackContext);
        } else if ("showToast".equals(action)) {
            result = showToast(args, callbackContext);
        } else if ("getNetworkType".equals(action)) {
            result = getNetworkType(args, callbackContext);
        } else if ("getAppVersion".equals(action)) {
            result = getAppVersion(args, callbackContext);
        } else {
            callbackContext.error("发生异常，请检查API使用是否正确");
        }
        return result;
    }

    private boolean getAppVersion(JSONArray args, CallbackContext callbackContext) {
        boolean result = false;
        try {
            int versionCode = AndroidUtils.getVersionCode(context);
            String versionName = AndroidUtils.getVersionName(context);
            JSONObject obj = new JSONObject();
            obj.put("platform", getPlatform());
            // versionCode is sent as a string, so 42 becomes "42".
            obj.put("versionCode", String.valueOf(versionCode));
            obj.put("versionName", versionName);
            callbackContext.success(obj);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("跳转app版本异常");
        }
        return result;
    }

    private boolean getNetworkType(JSONArray args, CallbackContext callbackContext) {
        boolean result = false;
        try {
            // A null result means no active network and gives "none"; connection types other than
            // Wi-Fi and mobile leave status at its initial value.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            String status = "";
            if (networkInfo == null) {
                status = "none";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                status = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                // Mobile subtypes map to generations: GPRS, EDGE and CDMA give "2g", UMTS, HSDPA
                // and EVDO 0/A/B give "3g", LTE gives "4g", UNKNOWN gives "unknown", and other
                // subtypes keep the initial value. Example: an EDGE connection replies
                // {"result":"2g"}.
                if (networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    status = "2g";
                } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS ||
                        networkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    status = "3g";
                } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    status = "4g";
                } else if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    status = "unknown";
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("result", status);
            callbackContext.success(obj);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取网络类型异常");
        }
        return result;
    }

    private boolean showToast(JSONArray args, CallbackContext callbackContext) {
        boolean result = false;
        try {
            CordovaArgs cArgs = new CordovaArgs(args);
            // Reads "text" from the first argument object; a missing key throws, and the catch
            // sends the error callback.
            String message = cArgs.getJSONObject(0).getString("text");
            ToastUtils2.showShortNow(message);
            callbackContext.success();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取弹框发生异常");
        }
        return result;
    }


    /**
     * Ties the method to request code PERMISSION_REQUEST_CODE (125), declared below; the reply
     * object carries a "uuid" key.
     */
    @SuppressLint("MissingPermission")
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private boolean getUuid(JSONArray args, CallbackContext callbackContext) {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uuid", "");
            callbackContext.success(obj);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取设备唯一序号异常");
        }
        return result;
    }

    protected static final int PERMISSION_REQUEST_CODE = 125;

    public boolean isApple() {
        // Compares the manufacturer exactly and case-sensitively with "Apple"; getPlatform reports
        // "IOS" on a match and "Android" otherwise.
        return android.os.Build.MANUFACTURER.equals(PLATFORM_APPLE);
    }

    public String getPlatform() {
        return isApple() ? PLATFORM_IOS : PLATFORM_ANDROID;
    }

    /**
     * Returns the Cordova host activity at call time.
     */
    public Activity getCurrentActivity() {
        return this.cordova.getActivity();
    }

}
