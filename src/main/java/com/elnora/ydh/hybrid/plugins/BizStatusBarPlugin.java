/*
 * Saves status-bar colour settings sent from JavaScript and announces the change: the
 * setAttributes action writes the given values through SpUtils and then posts an
 * UpdateStatusBarColorEvent on the app's EventBus.
 */
package com.elnora.ydh.hybrid.plugins;

import android.content.Context;

import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * StatusBar插件
 */
public class BizStatusBarPlugin extends CordovaPlugin {

    private Context appContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        appContext = cordova.getActivity().getApplicationContext();
    }

    /**
     * Only setAttributes is handled; any other action gets an error callback and returns false.
     */
    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {

        boolean flag = false;
        if ("setAttributes".equals(action)) {
            flag = setStatusBarAttributes(data, callbackContext);
        } else {
            callbackContext.error("发生异常，请检查API使用是否正确");
        }
        return flag;
    }

    /**
     * 设置状态栏属性
     */
    private boolean setStatusBarAttributes(JSONArray data, CallbackContext callbackContext) {

        boolean flag = false;
        try {
            //实例化CordovaArgs对象
            CordovaArgs cordovaArgs = new CordovaArgs(data);

            // Both keys are optional, and each is written only when present; a key that is absent
            // leaves its stored value as it was.
            boolean isHaveBackgroundColor = cordovaArgs.getJSONObject(0).has("backgroundColor");
            boolean isHaveIsDeepTextColor = cordovaArgs.getJSONObject(0).has("isDeepTextColor");
            if (isHaveBackgroundColor) {
                String backgroundColor = cordovaArgs.getJSONObject(0).getString("backgroundColor");
                SpUtils.getInstance(appContext).putString2("bg_app_bar", backgroundColor);
            }
            if (isHaveIsDeepTextColor) {
                // getBoolean accepts a boolean or the strings "true" and "false". Any other value
                // throws, which ends in the error callback without posting the event.
                boolean isDeepTextColor = cordovaArgs.getJSONObject(0).getBoolean("isDeepTextColor");
                SpUtils.getInstance(appContext).putBoolean2("app_bar_text_color", isDeepTextColor);
            }

            // The event is posted after the writes, and it is posted even when the object held
            // neither key.
            UpdateStatusBarColorEvent event = new UpdateStatusBarColorEvent();
            EventBus.getDefault().post(event);

            callbackContext.success();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("设置通知栏背景色异常");
        }
        return flag;
    }
}
