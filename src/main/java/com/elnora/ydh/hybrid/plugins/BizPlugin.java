/*
 * Bridges JavaScript calls from a Cordova web page to native Android features. execute matches the
 * action string and passes the JSON arguments and the callback to one private handler, which reads
 * the first argument object and answers through the callback with success or error. Account, store
 * and logout state are written to SpUtils and read back under fixed keys such as userAccountInfo
 * and setStoreInfo, so each set action and its get action must agree on the key. Actions that need
 * a permission check it with EasyPermissions first; when it is missing, they only request it and
 * return without answering. Uploads and downloads run on an IO executor or an asynchronous HTTP
 * callback behind a LoadingDialog, and the file upload keeps its URL and callback in static fields
 * from executeUploadFile until uploadSelectedFile runs.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.app.AppConstants;
import com.elnora.ydh.agents.data.bean.AccessorySo;
import com.elnora.ydh.agents.data.bean.Attachment;
import com.elnora.ydh.agents.data.bean.RegisterUrlVo;
import com.elnora.ydh.agents.data.bean.StoreInfoVo;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.ToolJiaXinInitActivity;
import com.elnora.ydh.agents.ui.dialog.DownloadActionDialog;
import com.elnora.ydh.agents.ui.dialog.LoadingDialog;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.ApkUtils;
import com.elnora.ydh.agents.utils.simple.CollectionUtils;
import com.elnora.ydh.agents.utils.simple.CommonUtils;
import com.elnora.ydh.agents.utils.simple.JsonUtils;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ThreadPoolManager;
import com.elnora.ydh.agents.utils.simple.UiThreadUtils;
import com.elnora.ydh.hybrid.action.ResultAction;
import com.elnora.ydh.hybrid.activity.CordovaScannerActivity;
import com.elnora.ydh.hybrid.fragment.CordovaMainFragment;
import com.elnora.ydh.hybrid.util.BitmapUtil;
import com.elnora.ydh.hybrid.util.ChannelUrlRegistry;
import com.elnora.ydh.hybrid.util.ImageSaver;
import com.elnora.ydh.hybrid.util.ShareHelper;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.b_2;
import com.zhihu.matisse.c.c;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;


/**
 * The inherited cordova field gives every handler the hosting activity. appContext is the only
 * per-instance state; the upload URL and callback fields are static and shared by all instances.
 */
public class BizPlugin extends CordovaPlugin {
    /**
     * Used as the log tag by the instance handlers and by the static upload methods.
     */
    private static final String TAG = "BizPlugin";
    /**
     * Application context captured once in initialize and used for SpUtils, UserDataManager,
     * ImageSaver and the external cache directory, so these helpers do not keep a reference to the
     * activity.
     */
    private Context appContext;

    /**
     * Written by executeUploadTakePicture just before the image picker opens; being static, the
     * value outlives that plugin call and is replaced by the next call.
     */
    public static String pictureUploadUrl;
    /**
     * Holds only the latest page callback: each uploadTakePicture call that passes the camera
     * permission check overwrites it.
     */
    public static CallbackContext pictureUploadCallback;
    /**
     * Passed to CordovaScannerActivity.start by executeScanCode as the request code for the scan
     * screen.
     */
    public static final int SCAN_REQUEST_CODE = 1031;


    /**
     * Runs before any execute call; the application context is taken from the activity here and
     * kept for the storage helpers.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        appContext = cordova.getActivity().getApplicationContext();
    }

    /**
     * Compares action with a fixed list of names and returns whatever the matching handler
     * returns. Each handler is responsible for answering the callback itself, and several return
     * true while leaving the answer to a permission request or another component.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("call".equals(action)) {
            return executeCall(args, callbackContext);

        } else if ("sendMessage".equals(action)) {
            return executeSendMessage(args, callbackContext);

        } else if ("copyText".equals(action)) {
            return executeCopyText(args, callbackContext);

        } else if ("saveImage".equals(action)) {
            return executeSaveImage(args, callbackContext);

        } else if ("shareContent".equals(action)) {
            return executeShareContent(args, callbackContext);

        } else if ("scanCode".equals(action)) {
            return executeScanCode(args, callbackContext);

        } else if ("uploadImages".equals(action)) {
            return executeUploadImages(args, callbackContext);

        } else if ("orderBluetoothPrint".equals(action)) {
            return orderBluetoothPrint(args, callbackContext);

        } else if ("setAccountData".equals(action)) {
            return executeSetAccountData(args, callbackContext);

        } else if ("setStoreInfo".equals(action)) {
            return executeSetStoreInfo(args, callbackContext);

        } else if ("getLogoutData".equals(action)) {
            return executeGetLogoutData(args, callbackContext);

        } else if ("getStoreInfo".equals(action)) {
            return executeGetStoreInfo(args, callbackContext);

        } else if ("updateToken".equals(action)) {
            return executeUpdateToken(args, callbackContext);

        } else if ("getAccountData".equals(action)) {
            return executeGetAccountData(args, callbackContext);

        } else if ("toDownloadAttachment".equals(action)) {
            return executeToDownloadAttachment(args, callbackContext);

        } else if ("onAttachmentListStatus".equals(action)) {
            return executeOnAttachmentListStatus(args, callbackContext);

        } else if ("uploadFile".equals(action)) {
            return executeUploadFile(args, callbackContext);

        } else if ("getGesturePasswordStatus".equals(action)) {
            return executeGetGesturePasswordStatus(args, callbackContext);

        } else if ("getChannelValue".equals(action)) {
            return executeGetChannelValue(args, callbackContext);

        } else if ("uploadTakePicture".equals(action)) {
            return executeUploadTakePicture(args, callbackContext);

        } else if ("openService".equals(action)) {
            return executeOpenService(args, callbackContext);

        } else if ("setGrowingCSData".equals(action)) {
            return executeSetGrowingCSData(args, callbackContext);

        } else if ("evokeKeyboard".equals(action)) {
            return executeEvokeKeyboard(args, callbackContext);

        } else if ("getBrandDbid".equals(action)) {
            return executeGetBrandDbid(args, callbackContext);

        } else if ("openBrowser".equals(action)) {
            return executeOpenBrowser(args, callbackContext);

        } else if ("getAPPMold".equals(action)) {
            return executeGetAPPMold(args, callbackContext);

        } else if ("launchMiniProgram".equals(action)) {
            return executeLaunchMiniProgram(args, callbackContext);

        } else if ("checkUpgrade".equals(action)) {
            return executeCheckUpgrade(args, callbackContext);

        }
        // Reached only when no name matched, which includes a null action, because equals is
        // called on the literal and does not throw.
        callbackContext.error("发生异常，请检查API使用是否正确");
        return false;
    }

    /**
     * Asks the main activity to check for updates only when it is the host; any other activity
     * still gets success without a check.
     */
    private boolean executeCheckUpgrade(JSONArray args, CallbackContext callbackContext) {
        Activity activity = getActivity();
        if (activity instanceof CordovaMainActivity) {
            ((CordovaMainActivity) activity).checkUpdate();
        }
        callbackContext.success();
        return true;
    }

    /**
     * Requires userName and miniprogramType in the first argument object, while path is optional
     * and stays null when absent. The checks run in that order, so a call missing both keys
     * reports userName.
     */
    private boolean executeLaunchMiniProgram(JSONArray args, CallbackContext callbackContext) {
        CordovaArgs cordovaArgs = new CordovaArgs(args);
        try {
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            boolean hasUserName = jsonObject.has("userName");
            boolean hasMiniprogramType = jsonObject.has("miniprogramType");
            if (!hasUserName) {
                callbackContext.error("请传入userName");
                return false;
            }
            if (!hasMiniprogramType) {
                callbackContext.error("请传入miniprogramType");
                return false;
            }
            String userName = jsonObject.getString("userName");
            String path = null;
            if (jsonObject.has("path")) {
                path = jsonObject.getString("path");
            }
            // org.json getInt accepts a number or a numeric string; any other value throws
            // JSONException, which ends in the catch with the mini-program error.
            int miniprogramType = jsonObject.getInt("miniprogramType");
            ShareHelper.openMiniProgram(getActivity(), userName, path, miniprogramType);
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("打开小程序异常");
        }
        return true;
    }

    /**
     * Ignores its arguments and answers a fixed object whose type field is the string "3".
     */
    private boolean executeGetAPPMold(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "3");
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("打开浏览器异常");
        }
        return true;
    }

    /**
     * Needs a url key; the value is parsed as a Uri and sent in an ACTION_VIEW intent so the
     * system chooses the app. When there is no activity, nothing is started but success is still
     * sent.
     */
    private boolean executeOpenBrowser(JSONArray args, CallbackContext callbackContext) {
        CordovaArgs cordovaArgs = new CordovaArgs(args);
        try {
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            if (!jsonObject.has("url")) {
                callbackContext.error("请传入url");
                return false;
            }
            String url = jsonObject.getString("url");
            Activity activity = getActivity();
            if (activity != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
            callbackContext.success("打开浏览器成功");
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("打开浏览器异常");
        }
        return true;
    }

    /**
     * Reads the brand_dbid integer resource and returns it as a string, for example 42 becomes
     * "42", together with a fixed groupType of "0".
     */
    private boolean executeGetBrandDbid(JSONArray args, CallbackContext callbackContext) {

        try {
            JSONObject jsonObject = new JSONObject();
            Activity activity = getActivity();
            int dbid = activity.getResources().getInteger(R.integer.brand_dbid);
            jsonObject.put("brandDbid", "" + dbid);
            jsonObject.put("groupType", "0");
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("获取dbid失败");
        }

        return false;
    }

    /**
     * Shows the soft keyboard for the WebView of the main fragment with flags 0. inputType is only
     * logged and echoed back as the success message, and it is null when the key is absent.
     */
    private boolean executeEvokeKeyboard(JSONArray args, CallbackContext callbackContext) {
        CordovaArgs cordovaArgs = new CordovaArgs(args);
        try {
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            String inputType = null;
            if (jsonObject.has("inputType")) {
                inputType = jsonObject.getString("inputType");
            }
            Log.d(TAG, "executeEvokeKeyboard: inputType:" + inputType);
            Activity activity = getActivity();
            if (activity instanceof CordovaMainActivity) {
                CordovaMainActivity cordovaMainActivity = (CordovaMainActivity) activity;
                CordovaMainFragment cordovaFragment = cordovaMainActivity.getCordovaFragment();
                // When the fragment is not available yet, no keyboard is requested, but the page
                // still receives success.
                if (cordovaFragment != null) {
                    InputMethodManager imm = (InputMethodManager) cordovaMainActivity.getSystemService(cordovaMainActivity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(cordovaFragment.getWebView(), 0);
                }
            }
            callbackContext.success(inputType);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "executeEvokeKeyboard: 调用键盘失败:");
            callbackContext.error("调用键盘失败");
        }

        return false;
    }

    /**
     * Only checks that the first argument is a JSON object and then reports success; getJSONObject
     * throws when the argument is missing or not an object, and the catch then sends the error.
     */
    private boolean executeSetGrowingCSData(JSONArray args, CallbackContext callbackContext) {
        CordovaArgs cordovaArgs = new CordovaArgs(args);
        try {
            cordovaArgs.getJSONObject(0);
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("迁移用户属性异常");
        }

        return false;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value of the app, looks it up in the ChannelUrlRegistry
     * map and returns that entry's channelID and channelName.
     */
    private boolean executeGetChannelValue(JSONArray args, CallbackContext callbackContext) {

        try {
            String channelName = AndroidUtils.getMetaDataString(getActivity(), "UMENG_CHANNEL");
            Map channelUrls = ChannelUrlRegistry.getChannelUrls();
            // The map is raw, so the value is cast here; a value of another type throws
            // ClassCastException, which the catch below turns into the channel error.
            RegisterUrlVo registerUrlVo = (RegisterUrlVo) channelUrls.get(channelName);
            JSONObject jsonObject = new JSONObject();
            // An unknown or missing channel falls back to a fixed ID and name, so the page
            // receives both fields in every successful answer.
            if (registerUrlVo == null) {
                jsonObject.put("channelID", "610100100010100001");
                jsonObject.put("channelName", "samplestore");
            } else {
                jsonObject.put("channelID", registerUrlVo.getChannelID());
                jsonObject.put("channelName", registerUrlVo.getChannelName());
            }
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取渠道值异常");
        }
        return false;
    }

    /**
     * Maps the stored gesture state to a three-value code: "-1" when no password containing a
     * non-whitespace character is stored, otherwise "1" when the lock is enabled and "0" when it
     * is not.
     */
    private boolean executeGetGesturePasswordStatus(JSONArray args, CallbackContext callbackContext) {
        try {
            UserDataManager userDataManager = UserDataManager.getInstance(appContext);
            String gesturePassword = userDataManager.getGesturePassword();
            String gestureStatus = "-1";
            // A stored password made only of spaces counts as unset, and the enabled flag is then
            // not read at all.
            if (StringUtils.hasNonWhitespace((CharSequence) gesturePassword)) {
                if (userDataManager.isGestureLockEnabled()) {
                    LogUtils.logDebug("已启用密码锁，则显示已启用");
                    gestureStatus = "1";
                } else {
                    LogUtils.logDebug("未启用密码锁，则显示未启用");
                    gestureStatus = "0";
                }
            } else {
                LogUtils.logDebug("未设置密码锁密码，显示未设置");
                gestureStatus = "-1";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gestureStatus", gestureStatus);
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取手势密码异常");
        }
        return false;
    }

    /**
     * Validates the login fields in a fixed order, builds a UserAccountVo stamped with the current
     * time and saves it under userAccountInfo, the key that executeUpdateToken and the
     * groupAccount fallback below read.
     */
    private boolean executeSetAccountData(JSONArray args, CallbackContext callbackContext) {
        try {
            SpUtils spUtils = SpUtils.getInstance(appContext);
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            // Presence flags are read first; every getJSONObject(0) call reads the same first
            // argument object again.
            boolean hasAccessToken = cordovaArgs.getJSONObject(0).has("accessToken");
            boolean hasExpiresIn = cordovaArgs.getJSONObject(0).has("expiresIn");
            boolean hasAccountType = cordovaArgs.getJSONObject(0).has("accountType");
            boolean hasUserName = cordovaArgs.getJSONObject(0).has("userName");
            boolean hasDbid = cordovaArgs.getJSONObject(0).has("dbid");
            boolean hasIsExperience = cordovaArgs.getJSONObject(0).has("isExperience");
            boolean hasGroupAccount = cordovaArgs.getJSONObject(0).has("groupAccount");
            // Validation order is userName, accessToken, accountType, expiresIn. Only the first
            // missing or blank field is reported, and every such error returns false without
            // saving anything.
            if (!hasUserName) {
                callbackContext.error("请传入userName");
                return false;
            }
            String userName = cordovaArgs.getJSONObject(0).getString("userName");
            if (StringUtils.isBlank(userName)) {
                callbackContext.error("userName不能为空");
                return false;
            }
            if (!hasAccessToken) {
                callbackContext.error("请传入accessToken");
                return false;
            }
            String accessToken = cordovaArgs.getJSONObject(0).getString("accessToken");
            Log.d(TAG, "executeSetAccountData: accessToken received");
            if (StringUtils.isBlank(accessToken)) {
                callbackContext.error("accessToken不能为空");
                return false;
            }
            if (!hasAccountType) {
                callbackContext.error("请传入accountType");
                return false;
            }
            String accountType = cordovaArgs.getJSONObject(0).getString("accountType");
            if (StringUtils.isBlank(accountType)) {
                callbackContext.error("accountType不能为空");
                return false;
            }
            if (!hasExpiresIn) {
                callbackContext.error("请传入expiresIn");
                return false;
            }
            Long expiresIn = cordovaArgs.getJSONObject(0).getLong("expiresIn");
            // Only zero is rejected here; a negative expiresIn passes this check and is stored.
            if (expiresIn == null || expiresIn.longValue() == 0) {
                callbackContext.error("expiresIn值无效");
                return false;
            }

            // isExperience defaults to false and dbid to an empty string when their keys are
            // absent.
            boolean isExperience = false;
            if (hasIsExperience) {
                isExperience = cordovaArgs.getJSONObject(0).getBoolean("isExperience");
            }

            String dbid = "";
            if (hasDbid) {
                dbid = cordovaArgs.getJSONObject(0).getString("dbid");
            }
            // Without a groupAccount argument, the value from the account saved earlier is kept,
            // so a later login that omits the key does not erase it. With no saved account, it
            // stays empty.
            String groupAccount = "";
            if (hasGroupAccount) {
                groupAccount = cordovaArgs.getJSONObject(0).getString("groupAccount");
            } else {
                UserAccountVo userAccountVo = spUtils.getObject("userAccountInfo", UserAccountVo.class);
                if (userAccountVo != null) {
                    groupAccount = userAccountVo.getGroupAccount();
                }
            }
            Log.d(TAG, "executeSetAccountData: groupAccount:" + groupAccount);
            UserAccountVo userAccountVo;
            // For an experience login, the first constructor argument is the user name already
            // held by UserDataManager and the passed userName goes second; a normal login uses
            // only the passed name.
            if (isExperience) {
                UserDataManager userDataManager = UserDataManager.getInstance(AppApplication.getInstance());
                String userName1 = userDataManager.getUserName();
                boolean experience = userDataManager.isExperience();
                Log.d(TAG, "executeSetAccountData: isExperience:  isExpe:" + experience + ",loginName:" + userName1);
                userAccountVo = new UserAccountVo(userName1, userName, expiresIn.longValue(), accessToken, accountType,
                        System.currentTimeMillis(), dbid, isExperience);
            } else {
                userAccountVo = new UserAccountVo(userName, expiresIn.longValue(), accessToken, accountType, System.currentTimeMillis(), dbid, isExperience);
            }
            // The push client ID is copied from UserDataManager so that the rewritten record keeps
            // it.
            userAccountVo.setGroupAccount(groupAccount);
            userAccountVo.setPushClientId(UserDataManager.getInstance(appContext).getPushClientId());
            // inMain is used once: when it is set, the preference is cleared and the flag is
            // carried onto this account record instead.
            boolean inMain = spUtils.getBoolean3("inMain", false);
            if (inMain) {
                spUtils.putBoolean2("inMain", false);
                userAccountVo.setInMain(true);
            }
            // Clears the logout flag that executeGetLogoutData reports; this happens before the
            // account record is written.
            spUtils.putBoolean2("isLogout", false);
            Log.d(TAG, "executeSetAccountData: ====:accessToken saved");
            spUtils.putObject("userAccountInfo", userAccountVo);
            callbackContext.success("获取登录信息成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取登录信息异常");
        }
        return false;
    }

    /**
     * Saves groupType and subDbid as a StoreInfoVo under setStoreInfo; either field is null when
     * its key is not passed. executeGetStoreInfo reads the same key.
     */
    private boolean executeSetStoreInfo(JSONArray args, CallbackContext callbackContext) {
        try {
            SpUtils spUtils = SpUtils.getInstance(appContext);
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            boolean hasGroupType = cordovaArgs.getJSONObject(0).has("groupType");
            boolean hasSubDbid = cordovaArgs.getJSONObject(0).has("subDbid");
            String groupType = null;
            if (hasGroupType) {
                groupType = cordovaArgs.getJSONObject(0).getString("groupType");
            }
            Log.d(TAG, "executeSetStoreInfo: groupType:" + groupType);
            String subDbid = null;
            if (hasSubDbid) {
                subDbid = cordovaArgs.getJSONObject(0).getString("subDbid");
            }
            Log.d(TAG, "executeSetStoreInfo:subDbid:" + subDbid);
            StoreInfoVo storeInfoVo = new StoreInfoVo(groupType, subDbid);
            spUtils.putObject("setStoreInfo", storeInfoVo);
            callbackContext.success("设置店铺信息成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("设置店铺信息异常");
        }
        return false;
    }

    /**
     * Reports the isLogout preference, which reads as false when it was never written;
     * executeSetAccountData writes it back to false on each login.
     */
    private boolean executeGetLogoutData(JSONArray args, CallbackContext callbackContext) {
        try {
            SpUtils spUtils = SpUtils.getInstance(appContext);
            boolean isLogout = spUtils.getBoolean3("isLogout", false);
            Log.d(TAG, "getLogoutData: isLogout=" + isLogout);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isLogout", isLogout);
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取店铺信息异常");
        }
        return false;
    }


    /**
     * Returns the saved groupType and subDbid. With nothing saved, both are null, and org.json put
     * with a null value removes the key, so the page receives an empty object.
     */
    private boolean executeGetStoreInfo(JSONArray args, CallbackContext callbackContext) {
        try {
            SpUtils spUtils = SpUtils.getInstance(appContext);
            StoreInfoVo storeInfoVo = spUtils.getObject("setStoreInfo", StoreInfoVo.class);
            String groupType = null;
            String subDbid = null;
            if (storeInfoVo != null) {
                groupType = storeInfoVo.getGroupType();
                subDbid = storeInfoVo.getSubDbid();
            }
            Log.d(TAG, "executeGetStoreInfo: groupType=" + groupType + ",subDbid=" + subDbid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupType", groupType);
            jsonObject.put("subDbid", subDbid);
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取店铺信息异常");
        }
        return false;
    }

    /**
     * Needs an account already saved by executeSetAccountData. It replaces only the token, the
     * lifetime and the start time, and keeps user name, account type and the other fields.
     */
    private boolean executeUpdateToken(JSONArray args, CallbackContext callbackContext) {
        try {
            SpUtils spUtils = SpUtils.getInstance(appContext);
            UserAccountVo userAccountVo = spUtils.getObject("userAccountInfo", UserAccountVo.class);
            if (userAccountVo == null) {
                callbackContext.error("token更新失败");
                return false;
            }
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            if (!cordovaArgs.getJSONObject(0).has("accessToken")) {
                callbackContext.error("请传入accessToken");
                return false;
            }
            if (!cordovaArgs.getJSONObject(0).has("expiresIn")) {
                callbackContext.error("请传入expiresIn");
                return false;
            }
            String accessToken = cordovaArgs.getJSONObject(0).getString("accessToken");
            Long expiresIn = cordovaArgs.getJSONObject(0).getLong("expiresIn");
            userAccountVo.setAccessToken(accessToken);
            userAccountVo.setExpiresIn(expiresIn);
            // Resetting startTime restarts the countdown that executeGetAccountData uses to
            // compute the remaining lifetime.
            userAccountVo.setStartTime(System.currentTimeMillis());
            spUtils.putObject("userAccountInfo", userAccountVo);
            callbackContext.success("token更新成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("token更新失败");
        }
        return false;
    }

    /**
     * Builds the answer from UserDataManager rather than from the arguments, and adds fixed
     * brandId, deviceType and appType fields.
     */
    private boolean executeGetAccountData(JSONArray args, CallbackContext callbackContext) {
        try {
            UserDataManager userDataManager = UserDataManager.getInstance(AppApplication.getInstance());
            String accessToken = userDataManager.getAccessToken();
            String userName = userDataManager.getUserName();
            String accountType = userDataManager.getAccountType();
            String identifyId = userDataManager.getPushClientId();
            long startTime = userDataManager.getStartTime();
            long expiresIn = userDataManager.getExpiresIn();
            boolean experience = userDataManager.isExperience();
            String groupAccount = userDataManager.getGroupAccount();
            Log.d(TAG, "executeGetAccountData : groupAccount:" + groupAccount);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("userName", userName);
            jsonObject.put("accountType", accountType);
            jsonObject.put("isExperience", experience);
            jsonObject.put("groupAccount", groupAccount);
            // Example: with expiresIn 7200 s and a startTime 600000 ms ago, the result is 7200 -
            // 600 = 6600. After 8000 s, max gives 0. A startTime in the future makes the value
            // larger than 7200, and min cuts it back to 7200.
            long currentTimeMillis = System.currentTimeMillis();
            // remaining lifetime in seconds, clamped to [0, expiresIn]
            long max = Math.min(Math.max(expiresIn - (currentTimeMillis - startTime) / 1000, 0L), expiresIn);
            jsonObject.put("expiresIn", max);
            jsonObject.put("identifyId", identifyId);
            jsonObject.put("brandId", "");
            // deviceType is sent as a JSON number, while executeGetAPPMold sends its type field as
            // a string.
            jsonObject.put("deviceType", Integer.valueOf("3"));
            jsonObject.put("appType", "ydh-agent");
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取token失败");
        }
        return false;
    }

    /**
     * Requires a non-blank orderNum and passes it, with the callback, to execPlugin of the main
     * activity, so this method sends no answer itself on success. A host of another activity type
     * fails the cast and gets the print error.
     */
    private boolean orderBluetoothPrint(JSONArray args, CallbackContext callbackContext) {
        try {
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            String orderNum = jsonObject.getString("orderNum");
            if (!StringUtils.hasNonWhitespace((CharSequence) orderNum)) {
                callbackContext.error("订单号为空");
                return false;
            }
            CordovaMainActivity mainActivity = (CordovaMainActivity) getActivity();
            mainActivity.execPlugin(orderNum, callbackContext);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("订单打印异常");
        }
        return false;
    }

    /**
     * Requires a type key; the value is read only so that getString throws, and the call fails,
     * when the key is absent.
     */
    private boolean executeScanCode(JSONArray args, CallbackContext callbackContext) {
        try {
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            jsonObject.getString("type");
            // The callback goes to a ResultAction host before the permission check, so the host
            // holds it even when only a permission request follows.
            if (cordova.getActivity() instanceof ResultAction) {
                ((ResultAction) cordova.getActivity()).handleResult(callbackContext);
            }
            // With camera permission, the scanner opens with SCAN_REQUEST_CODE. Otherwise a
            // rationale containing the app name is shown with request code 7, and no answer is
            // sent now.
            if (EasyPermissions.hasPermissions(cordova.getActivity(), AppConstants.PERMISSIONS_CAMERA)) {
                CordovaScannerActivity.start(cordova.getActivity(), callbackContext, SCAN_REQUEST_CODE);
            } else {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_camera), getActivity().getString(R.string.brand_app_name)),
                        7, AppConstants.PERMISSIONS_CAMERA);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("扫码异常");
        }
        return false;
    }

    /**
     * url, title, content and image must all be present, and platforms defaults to an empty
     * string. ShareHelper receives them in the order title, content, image, url, platforms, and
     * this method sends no success answer itself.
     */
    private boolean executeShareContent(JSONArray args, CallbackContext callbackContext) {

        try {
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            String url = cordovaArgs.getJSONObject(0).getString("url");
            String title = cordovaArgs.getJSONObject(0).getString("title");
            String content = cordovaArgs.getJSONObject(0).getString("content");
            String image = cordovaArgs.getJSONObject(0).getString("image");
            String platforms;
            if (cordovaArgs.getJSONObject(0).has("platforms")) {
                platforms = cordovaArgs.getJSONObject(0).getString("platforms");
            } else {
                platforms = "";
            }
            ShareHelper.shareLink(getActivity(), title, content, image, url, platforms);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("分享内容异常");
        }
        return false;
    }

    /**
     * Without both storage permissions, it asks only for write access and returns true without
     * answering, so the page must call again after the user grants it.
     */
    private boolean executeSaveImage(JSONArray args, CallbackContext callbackContext) {
        try {

            if (!EasyPermissions.hasPermissions(cordova.getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_storage), getActivity().getString(R.string.brand_app_name)),
                        1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return true;
            }

            CordovaArgs cordovaArgs = new CordovaArgs(args);
            ImageSaver imageSaver = ImageSaver.getInstance(appContext);
            String imageUrl = cordovaArgs.getJSONObject(0).getString("url");
            // The name argument is used as given; without it, the file is named after the current
            // millisecond count plus .jpg.
            if (cordovaArgs.getJSONObject(0).has("name")) {
                String name = cordovaArgs.getJSONObject(0).getString("name");
                imageSaver.saveRemoteImage(imageUrl, name);
            } else {
                imageSaver.saveRemoteImage(imageUrl, System.currentTimeMillis() + ".jpg");
            }
            callbackContext.success();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("保存图片异常");
            return false;
        }
    }

    /**
     * Rejects a blank copyText; otherwise it puts the text on the system clipboard as a plain-text
     * clip labelled Copy Text.
     */
    private boolean executeCopyText(JSONArray args, CallbackContext callbackContext) {

        try {
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            JSONObject jsonObject = cordovaArgs.getJSONObject(0);
            String copyText = jsonObject.getString("copyText");
            if (StringUtils.isBlank(copyText)) {
                callbackContext.error("复制文本为空");
                return false;
            }
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copy Text", copyText);
            clipboard.setPrimaryClip(clip);
            callbackContext.success();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("复制文本异常");
        }
        return false;
    }

    /**
     * Always answers with an error stating that SMS sending is not supported, and returns true.
     */
    private boolean executeSendMessage(JSONArray args, CallbackContext callbackContext) {

        try {
            callbackContext.error("不支持短信发送");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("短信发送异常");
        }
        return false;
    }

    /**
     * When the permissions in AppConstants.PERMISSIONS_SMS are granted, every non-digit is removed
     * from phone, for example "(010) 1234-5678" becomes "01012345678", and the result goes to
     * AndroidUtils.dialPhone. Without them, only a request with code 9 is made.
     */
    private boolean executeCall(JSONArray args, CallbackContext callbackContext) {
        try {
            if (EasyPermissions.hasPermissions(cordova.getActivity(), AppConstants.PERMISSIONS_SMS)) {
                CordovaArgs cordovaArgs = new CordovaArgs(args);
                String tel = cordovaArgs.getJSONObject(0).getString("phone");
                String regEx = "[^\\d]";
                String phone = tel.replaceAll(regEx, "");
                AndroidUtils.dialPhone(cordova.getActivity(), phone);
                callbackContext.success();
            } else {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_sms), getActivity().getString(R.string.brand_app_name)),
                        9, AppConstants.PERMISSIONS_SMS);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("拨号异常");
        }
        return false;
    }

    /**
     * With camera permission, it stores the upload URL and the callback in the static fields, then
     * requires mounted external storage and opens the image picker of the main activity. Without
     * permission, it requests it with code 10. No path answers success here.
     */
    private boolean executeUploadTakePicture(JSONArray args, CallbackContext callbackContext) {
        try {
            if (EasyPermissions.hasPermissions(cordova.getActivity(), AppConstants.PERMISSIONS_CAMERA)) {
                CordovaArgs cordovaArgs = new CordovaArgs(args);
                pictureUploadUrl = cordovaArgs.getJSONObject(0).getString("uploadUrl");
                pictureUploadCallback = callbackContext;
                // The statics are already overwritten at this point, so a failed storage check
                // still replaces the previous URL and callback.
                String fileState = Environment.getExternalStorageState();
                if (!fileState.equals(Environment.MEDIA_MOUNTED)) {
                    callbackContext.error("sdcard不可用");
                    return false;
                }
                Activity activity = getActivity();
                if (activity instanceof CordovaMainActivity) {
                    ((CordovaMainActivity) activity).openImagePicker();
                }
            } else {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_camera), getActivity().getString(R.string.brand_app_name)),
                        10, AppConstants.PERMISSIONS_CAMERA);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("拍照图片上传异常");
        }
        return false;
    }

    /**
     * With record-audio permission, it starts ToolJiaXinInitActivity; otherwise it shows the
     * record rationale with request code 5. Neither path answers the callback.
     */
    private boolean executeOpenService(JSONArray args, CallbackContext callbackContext) {

        try {
            if (EasyPermissions.hasPermissions(cordova.getActivity(), AppConstants.PERMISSIONS_RECORD_AUDIO)) {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, ToolJiaXinInitActivity.class);
                activity.startActivity(intent);
            } else {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        cordova.getActivity().getString(R.string.rationale_record),
                        5, AppConstants.PERMISSIONS_RECORD_AUDIO);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("打开客服页异常");
        }
        return false;
    }

    /**
     * multiple, max and uploadUrl are all required. A max of zero or less answers an error, and
     * single mode forces max to 1, so multiple false with max 9 allows one image.
     */
    private boolean executeUploadImages(JSONArray args, CallbackContext callbackContext) {

        try {
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            boolean multiple = cordovaArgs.getJSONObject(0).getBoolean("multiple");
            int max = cordovaArgs.getJSONObject(0).getInt("max");
            String uploadUrl = cordovaArgs.getJSONObject(0).getString("uploadUrl");
            Activity activity = cordova.getActivity();
            if (max <= 0) {
                callbackContext.error("选择图片数已超过上限");
                return true;
            }
            if (!multiple) {
                max = 1;
            }

            // With both storage permissions, the Matisse picker is built and opened, and its
            // callback uploads the paths it returns. Without them, write access is requested with
            // code 323 and nothing is answered.
            if (EasyPermissions.hasPermissions(getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                b_2.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(activity)
                        .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(MimeType.ofAll(), false)
                        .炵蜈抮厗件叄负瑦(true)
                        .碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(true)
                        .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(new com.zhihu.matisse.internal.entity.a(true, activity.getPackageName() + ".fileProvider", "ydh"))
                        .炵蜈抮厗件叄负瑦(max)
                        .喌蚝縫呐惉仐错耤媅豒(1)
                        .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(0.85f)
                        .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(new com.zhihu.matisse.a.a.a())
                        .喌蚝縫呐惉仐错耤媅豒(true)
                        .碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯(10)
                        .萓伦柭兜鱰朴詞戗绠菹涛轟(true)
                        .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(new c() {
                            @Override
                            public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(List<Uri> result, List<String> newPath) {
                                // Uploads only when newPath has entries; an empty selection leaves
                                // the page callback unanswered.
                                if (!CollectionUtils.isEmpty(newPath)) {
                                    uploadPictures(uploadUrl, newPath, callbackContext, cordova.getActivity());
                                }
                            }
                        })
                        .古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(23);
            } else {
                EasyPermissions.requestPermissions(getActivity(),
                        getActivity().getString(R.string.main_prem_info),
                        323, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("选择图片上传异常");
        }
        return false;
    }

    /**
     * Shows a LoadingDialog on the calling thread, then compresses and posts each path on the IO
     * executor and collects the data of each response into an array under imageInfos. One path
     * goes through BitmapUtil; several go through the luban chain first. Any Throwable in either
     * branch sends one error and dismisses the dialog.
     */
    public static void uploadPictures(String uploadUrl, List<String> paths, CallbackContext callbackContext, Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在上传");
        dialog.show();
        Log.d(TAG, "onSelectFileResult: paths:" + paths + ",uploadUrl:" + uploadUrl);
        // The work runs off the main thread because postSync blocks until the server answers, and
        // decoding and compressing the bitmaps also take time.
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A single image is compressed by BitmapUtil with a File for its own path as
                    // the output target; two or more paths take the else branch.
                    if (paths.size() == 1) {
                        List<Object> attachmentList = new ArrayList<>();
                        String accessToken = UserDataManager.getInstance(AppApplication.getInstance()).getAccessToken();
                        File outFile = new File(paths.get(0));
                        File file = BitmapUtil.compressToFile(BitmapUtil.decodeBitmap(paths.get(0)), outFile);
                        Log.d(TAG, "onSelectFileResult: 111:" + file.getAbsolutePath() + ",len:" + file.length());
                        RequestParams requestParams1 = new RequestParams(uploadUrl);
                        // A non-empty WebCookie preference is sent as the Cookie header, so the
                        // upload carries the same session as the web page.
                        SharedPreferences sp = activity.getSharedPreferences("WebCookie", Context.MODE_PRIVATE);
                        String cookie = sp.getString("cookie", "");
                        if (!TextUtils.isEmpty(cookie)) {
                            requestParams1.addHeader("Cookie", cookie);
                        }
                        requestParams1.addBodyParameter("file", file);
                        requestParams1.setMultipart(true);
                        // The multipart body carries two fields: file and access_token.
                        requestParams1.addBodyParameter("access_token", accessToken);
                        // postSync returns the response body as a String. JsonUtils maps it to
                        // AccessorySo, whose data field is what the page receives.
                        String jsonData = x.http().postSync(requestParams1, String.class);
                        Log.d(TAG, "onSelectFileResult: 111: jsonData:" + jsonData);
                        AccessorySo accessorySo = JsonUtils.jsonToBean(jsonData, AccessorySo.class);
                        if (accessorySo != null) {
                            Log.d(TAG, "onSelectFileResult: accessorySo:" + accessorySo.toString());
                        }
                        attachmentList.add(accessorySo.data);
                        // The list is serialized with JsonUtils and parsed again into a JSONArray,
                        // which gives a one-element imageInfos array in this branch.
                        JSONArray jsonArray = new JSONArray(JsonUtils.beanToJson(attachmentList));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("imageInfos", jsonArray);
                        callbackContext.success(jsonObject);
                        // Dismissal is posted to the main thread because dialogs are views and
                        // this code runs on the IO thread; the page callback itself is answered
                        // from the IO thread.
                        UiThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // The chain receives the paths and the external cache directory path, and
                        // each File it returns is uploaded in the order of that list.
                        List<File> files = top.zibin.luban.f.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(AppApplication.getInstance())
                                .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(paths).炵蜈抮厗件叄负瑦(512)
                                .炵蜈抮厗件叄负瑦(AppApplication.getInstance().getExternalCacheDir().getAbsolutePath()).炵蜈抮厗件叄负瑦();

                        List<Object> attachmentList = new ArrayList<>();
                        String accessToken = UserDataManager.getInstance(AppApplication.getInstance()).getAccessToken();
                        Log.d(TAG, "onSelectFileResult: files" + files);
                        // Each file is posted on its own. The first failure leaves the loop for
                        // the catch, so the page gets only the error and none of the data already
                        // uploaded.
                        for (File file : files) {
                            Log.d(TAG, "onSelectFileResult: file:" + file.length() + ",file:" + file.getAbsolutePath() + ",exist:" + file.exists());
                            RequestParams requestParams = new RequestParams(uploadUrl);
                            SharedPreferences sp = activity.getSharedPreferences("WebCookie", Context.MODE_PRIVATE);
                            String cookie = sp.getString("cookie", "");
                            if (!TextUtils.isEmpty(cookie)) {
                                requestParams.addHeader("Cookie", cookie);
                            }
                            requestParams.addBodyParameter("file", file);
                            requestParams.setMultipart(true);
                            requestParams.addBodyParameter("access_token", accessToken);
                            Log.d(TAG, "onSelectFileResult: cookie present:" + !TextUtils.isEmpty(cookie));
                            String jsonData = x.http().postSync(requestParams, String.class);
                            Log.d(TAG, "onSelectFileResult: jsonData:" + jsonData);
                            AccessorySo accessorySo = JsonUtils.jsonToBean(jsonData, AccessorySo.class);
                            attachmentList.add(accessorySo.data);
                        }
                        JSONArray jsonArray = new JSONArray(JsonUtils.beanToJson(attachmentList));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("imageInfos", jsonArray);
                        callbackContext.success(jsonObject);
                        UiThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callbackContext.error("图片选择上传异常");
                    UiThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Single-path variant: compresses the image with BitmapUtil, posts it with access_token, and
     * answers one object under imageInfo instead of an array. The request carries no Cookie header
     * and is not set to multipart.
     */
    public static void uploadPicture(String uploadUrl, String path, CallbackContext callbackContext, Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在上传");
        dialog.show();
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File outFile = new File(path);
                    File file = BitmapUtil.compressToFile(BitmapUtil.decodeBitmap(path), outFile);
                    String accessToken = UserDataManager.getInstance(AppApplication.getInstance()).getAccessToken();
                    RequestParams requestParams = new RequestParams(uploadUrl);
                    requestParams.addBodyParameter("file", file);
                    requestParams.addBodyParameter("access_token", accessToken);
                    String result = x.http().postSync(requestParams, String.class);
                    AccessorySo accessorySo = JsonUtils.jsonToBean(result, AccessorySo.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageInfo", new JSONObject(JsonUtils.beanToJson(accessorySo.data)));
                    callbackContext.success(jsonObject);
                    UiThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    callbackContext.error("图片选择上传异常");
                    UiThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * Asks cordova for the current activity on every call instead of keeping a copy, so the
     * handlers and the listeners always get the current host.
     */
    public Activity getActivity() {
        return cordova.getActivity();
    }

    /**
     * After the storage permission check, it requires a non-empty downloadUrl, a non-empty
     * attachment and an extension in attachment. It then resolves the target file and decides
     * whether to download it, open it or ask the user.
     */
    private boolean executeToDownloadAttachment(JSONArray args, CallbackContext callbackContext) {

        try {
            if (!EasyPermissions.hasPermissions(cordova.getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_storage), getActivity().getString(R.string.brand_app_name)),
                        1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return true;
            }

            CordovaArgs cordovaArgs = new CordovaArgs(args);
            String downloadUrl = "";
            if (cordovaArgs.getJSONObject(0).has("downloadUrl")) {
                downloadUrl = cordovaArgs.getJSONObject(0).getString("downloadUrl");
            }
            // A missing key leaves the default empty string, so TextUtils.isEmpty rejects an
            // absent key and an empty value the same way.
            if (TextUtils.isEmpty(downloadUrl)) {
                callbackContext.error("下载地址不能为空");
                return false;
            }
            String attachment = "";
            if (cordovaArgs.getJSONObject(0).has("attachment")) {
                attachment = cordovaArgs.getJSONObject(0).getString("attachment");
            }
            if (TextUtils.isEmpty(attachment)) {
                callbackContext.error("名称不能为空");
                return false;
            }
            boolean isOpen = false;
            if (cordovaArgs.getJSONObject(0).has("isOpen")) {
                isOpen = cordovaArgs.getJSONObject(0).getBoolean("isOpen");
            }
            String extension = CommonUtils.getFileExtension(attachment);
            if (TextUtils.isEmpty(extension)) {
                callbackContext.error("文件名不合法");
                return false;
            }

            // The file name is rebuilt from the base name and the extension that CommonUtils
            // extracts from attachment.
            String name = CommonUtils.getBaseName(attachment);
            String fileName = name + "." + extension;
            File downloadDir;
            // Public Downloads is used while external storage is mounted, and the external cache
            // of the app otherwise. executeOnAttachmentListStatus chooses the directory the same
            // way, so its statuses refer to the same files.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            } else {
                downloadDir = appContext.getExternalCacheDir();
            }
            File targetFile = new File(downloadDir, fileName);
            // Rejects a name whose canonical path leaves downloadDir, such as one with ../
            // segments.
            if (!isInsideDir(downloadDir, targetFile)) {
                callbackContext.error("文件名不合法");
                return false;
            }
            // A missing file is downloaded. An existing one is passed to ApkUtils.installApk when
            // isOpen is true; otherwise a dialog lets the user download it again or open it.
            if (!targetFile.exists()) {
                downloadFile(downloadUrl, targetFile, callbackContext);
            } else if (isOpen) {
                ApkUtils.installApk(getActivity(), targetFile);
            } else {
                // This copy is needed because downloadUrl is reassigned above, so it is not
                // effectively final and the anonymous listener cannot capture it.
                String finalDownloadUrl = downloadUrl;
                DownloadActionDialog.builder(getActivity()).setRedownloadListener(new DownloadActionDialog.RedownloadListener() {
                    @Override
                    public void onRedownload() {
                        downloadFile(finalDownloadUrl, targetFile, callbackContext);
                    }
                })
                        .setOpenListener(new DownloadActionDialog.OpenListener() {
                            @Override
                            public void onOpen() {
                                ApkUtils.installApk(getActivity(), targetFile);
                            }
                        })
                        .create();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("下载异常");
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links, and adds a
     * separator to the base so that a sibling such as Download2 does not match Download. Example:
     * base /sd/Download and target /sd/Download/../x.pdf becomes /sd/x.pdf and fails.
     * getCanonicalPath can throw IOException, which the callers catch as a general error.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Deletes any existing file first so the download writes a fresh copy, adds the WebCookie
     * header when one is stored, and lets the asynchronous xUtils GET save the body directly to
     * targetFile.
     */
    private void downloadFile(String downloadUrl, File targetFile, CallbackContext callbackContext) {
        if (targetFile.exists()) {
            targetFile.delete();
        }
        RequestParams request = new RequestParams(downloadUrl);
        request.setSaveFilePath(targetFile.getAbsolutePath());
        SharedPreferences sp = getActivity().getSharedPreferences("WebCookie", Context.MODE_PRIVATE);
        String cookie = sp.getString("cookie", "");
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        x.http().get(request, new Callback.ProgressCallback<File>() {
            // The dialog is created in onStarted, and only once even if onStarted runs again; the
            // terminal callbacks check it for null.
            private LoadingDialog dialog;

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (dialog == null) {
                    dialog = new LoadingDialog(cordova.getActivity());
                    dialog.setMessage("正在下载");
                    dialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is only logged, as current/total bytes.
                LogUtils.logTagged("downloadFile", current + "/" + total);
            }

            // Each terminal callback dismisses the dialog and answers once: success reports the
            // finished download, while error and cancellation send their own messages.
            @Override
            public void onSuccess(File result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callbackContext.success("下载完成");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callbackContext.error("下载异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callbackContext.error("取消停止");
            }

            // Guarded by isShowing, so a dialog that a terminal callback already closed is not
            // dismissed a second time.
            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * For each entry, reads attachment and fileName, computes the same path
     * executeToDownloadAttachment would use, and sets isDownload when that path is inside the
     * directory and exists. The list is returned under attachmentListStatus in the input order.
     */
    private boolean executeOnAttachmentListStatus(JSONArray args, CallbackContext callbackContext) {
        try {
            if (!EasyPermissions.hasPermissions(cordova.getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_storage), getActivity().getString(R.string.brand_app_name)),
                        1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return true;
            }

            CordovaArgs cordovaArgs = new CordovaArgs(args);
            JSONArray attachmentArray = cordovaArgs.getJSONObject(0).getJSONArray("attachmentList");
            // An empty array answers an error; a missing attachmentList key makes org.json
            // getJSONArray throw, which gives the generic status error.
            if (attachmentArray == null || attachmentArray.length() <= 0) {
                callbackContext.error("传入附件为空");
                return false;
            }
            List<Attachment> attachmentList = new ArrayList<>();
            for (int i = 0; i < attachmentArray.length(); i++) {
                JSONObject object = attachmentArray.getJSONObject(i);
                Attachment attachment = new Attachment();
                attachment.attachment = object.getString("attachment");
                attachment.fileName = object.getString("fileName");
                // The extension is not checked for emptiness here; the name is built as base name,
                // dot and extension whatever their values.
                String extension = CommonUtils.getFileExtension(attachment.attachment);
                File targetFile;
                String name = CommonUtils.getBaseName(attachment.attachment);
                String fileName = name + "." + extension;
                File downloadDir;
                if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    downloadDir = appContext.getExternalCacheDir();
                }
                targetFile = new File(downloadDir, fileName);
                // isInsideDir runs first, so a name outside the directory is reported as not
                // downloaded without testing whether it exists.
                attachment.isDownload = (isInsideDir(downloadDir, targetFile) && targetFile.exists());
                attachmentList.add(attachment);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attachmentListStatus", new JSONArray(JsonUtils.beanToJson(attachmentList)));
            callbackContext.success(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取文件下载状态异常");
        }
        return false;
    }

    /**
     * After the storage permission check, stores the callback and the upload URL in the static
     * fields that uploadSelectedFile reads, then opens a file picker with request code 100. These
     * fields must be set before uploadSelectedFile runs, or it has no URL or callback to use.
     */
    private boolean executeUploadFile(JSONArray args, CallbackContext callbackContext) {
        try {
            if (!EasyPermissions.hasPermissions(cordova.getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                EasyPermissions.requestPermissions(cordova.getActivity(),
                        String.format(getActivity().getString(R.string.rationale_storage), getActivity().getString(R.string.brand_app_name)),
                        1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return true;
            }
            fileUploadCallback = callbackContext;
            CordovaArgs cordovaArgs = new CordovaArgs(args);
            fileUploadUrl = cordovaArgs.getJSONObject(0).getString("uploadUrl");
            Intent intent = CommonUtils.createFilePickerIntent("选择一个文件上传");
            cordova.getActivity().startActivityForResult(intent, 100);
            return true;
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            AndroidUtils.showToast(cordova.getActivity(), "手机尚未安装文件管理器");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("选择文件上传异常");
        }
        return false;
    }

    /**
     * Written by executeUploadFile and read by uploadSelectedFile. A second executeUploadFile
     * before an upload finishes replaces both, so the running upload answers the newer callback.
     */
    public static CallbackContext fileUploadCallback;
    public static String fileUploadUrl;

    /**
     * Posts the given file with access_token and the WebCookie header to fileUploadUrl on the IO
     * executor, and answers fileUploadCallback with the response data under fileInfo. Both statics
     * are read when the task runs, not when it is queued.
     */
    public static void uploadSelectedFile(File file, Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在上传");
        dialog.show();
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // UserDataManager is obtained with the activity here, while the image upload
                    // methods pass the application instance.
                    String accessToken = UserDataManager.getInstance(activity).getAccessToken();
                    RequestParams requestParams = new RequestParams(fileUploadUrl);
                    SharedPreferences sp = activity.getSharedPreferences("WebCookie", Context.MODE_PRIVATE);
                    String cookie = sp.getString("cookie", "");
                    if (!TextUtils.isEmpty(cookie)) {
                        requestParams.addHeader("Cookie", cookie);
                    }
                    requestParams.addBodyParameter("file", file);
                    requestParams.addBodyParameter("access_token", accessToken);
                    String result = x.http().postSync(requestParams, String.class);
                    AccessorySo accessorySo = JsonUtils.jsonToBean(result, AccessorySo.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileInfo", new JSONObject(JsonUtils.beanToJson(accessorySo.data)));
                    fileUploadCallback.success(jsonObject);
                    UiThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Any Throwable sends the file upload error to the stored callback, and the
                    // dialog is then closed on the main thread.
                    e.printStackTrace();
                    fileUploadCallback.error("文件上传异常");
                    UiThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
