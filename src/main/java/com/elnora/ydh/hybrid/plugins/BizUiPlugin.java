/*
 * Exposes UI navigation to JavaScript as a Cordova plugin. execute maps action names to private
 * handlers that open native screens (Bluetooth printer connection, login, main web shell, hybrid
 * pages, gesture password, mall), close a hybrid page, or reset stored account state. Most
 * handlers queue the screen start with runOnUiThread and answer the callback at once, so success
 * means the start was queued, not that the page opened. openPage keeps its callback in a static
 * field, and sendDestroyResult later answers that stored callback once with {"isDestroy": true}
 * and clears it. openSetGesturesPassword instead hands its callback to the current activity, which
 * must implement ExecutableAction.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.agents.ui.activity.BluePrintConnectActivity;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.OpenMallActivity;
import com.elnora.ydh.agents.ui.activity.gesturepassword.PasswordLockSetActivity;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.hybrid.action.ExecutableAction;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizUiPlugin extends CordovaPlugin {

    private static final String TAG = "BizUiPlugin";
    /**
     * Static, so one pending openPage callback is shared by all instances of this plugin; each
     * openPage call overwrites it, and sendDestroyResult answers and clears it.
     */
    private static CallbackContext callbackContext;
    private Context appContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Keeps the application context rather than the activity, so the preference and user-data
        // helpers used in the Runnables do not hold a specific screen.
        appContext = this.cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each known action delegates to a handler whose boolean becomes the return value; an
        // unmatched name such as "openSettings" gets the error callback and returns false.
        boolean result = false;
        if ("openBluetoothSetting".equals(action)) {
            result = openBluetoothSettings(args, callbackContext);
        } else if ("openMainActivity".equals(action)) {
            result = openMainActivity(args, callbackContext);
        } else if ("openLoginActivity".equals(action)) {
            result = openLoginActivity(args, callbackContext);
        } else if ("finishPage".equals(action)) {
            result = finishPage(args, callbackContext);
        } else if ("openPage".equals(action)) {
            result = openHybridPage(args, callbackContext);
        } else if ("openSetGesturesPassword".equals(action)) {
            result = openSetGesturePassword(args, callbackContext);
        } else if ("freeLogin".equals(action)) {
            result = freeLogin(args, callbackContext);
        } else {
            callbackContext.error("发生异常，请检查API使用是否正确");
        }
        return result;
    }

    private boolean openSetGesturePassword(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        try {
            // The page is started asynchronously on the UI thread, while the cast below runs at
            // once on the calling thread. The host answers the callback when the page closes.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PasswordLockSetActivity.start(getCurrentActivity());
                }
            });
            // Throws ClassCastException if the current activity does not implement
            // ExecutableAction; the catch then sends the error callback even though the page start
            // is already queued.
            ExecutableAction currentAct = (ExecutableAction) getCurrentActivity();
            currentAct.execute(callbackContext);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("设置手势密码异常");
        }
        return result;
    }

    private boolean openHybridPage(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        // Stored so sendDestroyResult can answer it when the page closes; on success no reply is
        // sent here.
        this.callbackContext = callbackContext;
        try {
            CordovaArgs cArgs = new CordovaArgs(args);
            String appName = getCurrentActivity().getString(R.string.brand_app_name);
            String filePath = "";
            String title = appName;
            String background = "#eb5447";
            // Only the first argument object is read, and every key is optional: a missing url
            // keeps the initial path, a missing title keeps the brand app name, a missing
            // background keeps "#eb5447", and a missing visible stays false. Example:
            // {"url":"a.html"} opens a.html titled with the brand name on the default red
            // background.
            boolean hasUrl = (cArgs.getJSONObject(0).has("url") ? true : false);
            boolean hasTitle = (cArgs.getJSONObject(0).has("title") ? true : false);
            boolean hasVisible = (cArgs.getJSONObject(0).has("visible") ? true : false);
            boolean hasBackground = (cArgs.getJSONObject(0).has("background") ? true : false);
            if (hasUrl) {
                filePath = cArgs.getJSONObject(0).getString("url");
            }
            if (hasTitle) {
                title = cArgs.getJSONObject(0).getString("title");
            }
            if (hasBackground) {
                background = cArgs.getJSONObject(0).getString("background");
            }
            boolean visible = false;
            if (hasVisible) {
                visible = cArgs.getJSONObject(0).getBoolean("visible");
            }
            Log.d(TAG, "executeOpenPage   executeSetAccountData: url:" + filePath);

            HybridMainActivity.setPlugin(this);
            HybridMainActivity.start(getCurrentActivity(), filePath, title, background, visible);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("跳转新页面异常");
        }
        return result;
    }

    private boolean freeLogin(JSONArray args, CallbackContext callbackContext) {
        boolean result = false;
        try {
            Activity activity = getCurrentActivity();
            // Runs on the calling thread rather than through runOnUiThread, and finishes the
            // current activity after starting the mall; success sends no callback, only a failure
            // does.
            OpenMallActivity.start(activity);
            activity.finish();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("跳转新页面异常");
        }
        return result;
    }


    private boolean finishPage(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        try {
            Activity activity = getCurrentActivity();
            // Only a HybridMainActivity is finished; any other host stays open, but the stored
            // openPage callback is answered in both cases.
            if (activity != null && activity instanceof HybridMainActivity) {
                ((HybridMainActivity) activity).finish();
            }
            // The finishPage callback itself gets no reply on success; only the callback stored by
            // openPage is answered.
            sendDestroyResult();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("关闭界面异常");
        }
        return result;
    }

    public void sendDestroyResult() {
        try {
            // Answers each stored callback at most once: clearing it makes later calls do nothing
            // until openPage stores another.
            if (callbackContext != null) {
                JSONObject buildJson = new JSONObject();
                buildJson.put("isDestroy", true);
                callbackContext.success(buildJson);
                callbackContext = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean openLoginActivity(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        try {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isLogout = false;
                    try {
                        CordovaArgs cArgs = new CordovaArgs(args);
                        // A missing or non-boolean "isLogout" is logged and leaves isLogout false.
                        isLogout = cArgs.getJSONObject(0).getBoolean("isLogout");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isLogout) {
                        // Only a true value is written, so a true stored earlier is never reset
                        // here.
                        SpUtils.getInstance(appContext).putBoolean2("isLogout", isLogout);
                    }
                    boolean login = UserDataManager.getInstance(appContext).isLoggedIn();
                    Log.e(TAG, "groupAccount: login=" + login + ",isLogout=" + isLogout);
                    if (login) {
                        SpUtils spUtils = SpUtils.getInstance(appContext);
                        // When logged in, the stored account is kept but marked as not in main and
                        // its access token is cleared; the group account is dropped only on
                        // logout. A null stored object is written back unchanged.
                        UserAccountVo userAccountVo = spUtils.getObject("userAccountInfo", UserAccountVo.class);
                        if (userAccountVo != null) {
                            userAccountVo.setInMain(false);
                            userAccountVo.setAccessToken(null);
                            if (isLogout) {
                                userAccountVo.setGroupAccount(null);
                            }
                        }
                        spUtils.putObject("userAccountInfo", userAccountVo);
                    }
                    LoginActivity.start(getCurrentActivity());
                    AppApplication.finishAllActivities();
                }
            });
            // Sent right after queuing, before the Runnable has run, so later failures inside it
            // do not reach JavaScript.
            callbackContext.success();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("打开登录界面异常");
        }
        return result;
    }

    private boolean openMainActivity(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        try {
            CordovaArgs cArgs = new CordovaArgs(args);
            // A missing "url" key makes getString throw before the has check, which lands in the
            // catch branch; the else branch answers only blank values.
            String filePath = cArgs.getJSONObject(0).getString("url");
            if (cArgs.getJSONObject(0).has("url") && !StringUtils.isBlank(filePath)) { // 跳转到主界面
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts the finish event, then, if logged in, logs out from the server and
                        // clears the account before launching the main shell; the url is saved
                        // under "appMainUrl" and the in-main flag set only after the launch call.
                        EventBus.getDefault().post(new FinishActivityEvent());
                        boolean login = UserDataManager.getInstance(appContext).isLoggedIn();
                        Log.d(TAG, "executeSetAccountData: executeOpenMainActivity:" + login);
                        Log.d(TAG, "executeSetAccountData: url:" + filePath);
                        if (login) {
                            UserDataManager.getInstance(appContext).logoutFromServer();
                            UserDataManager.getInstance(appContext).clearUserAccount();
                        }

                        CordovaMainActivity.launch(getCurrentActivity(), filePath, null, true);
                        SpUtils.getInstance(appContext).putString2("appMainUrl", filePath);
                        UserDataManager.getInstance(appContext).setInMain(true);
                    }
                });
                callbackContext.success();
                result = true;
            } else {
                callbackContext.error("加载的url不能为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("打开app异常");
        }
        return result;
    }

    private boolean openBluetoothSettings(final JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;
        try {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluePrintConnectActivity.start(getCurrentActivity());
                }
            });
            // Success means only that the Bluetooth screen start was queued on the UI thread.
            callbackContext.success();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("打开蓝牙设置界面异常");
        }
        return result;
    }

    /**
     * Every handler resolves the host activity anew, including inside Runnables at the moment they
     * run.
     */
    public Activity getCurrentActivity() {
        return this.cordova.getActivity();
    }
}
