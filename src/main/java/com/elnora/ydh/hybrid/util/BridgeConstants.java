/*
 * Collects the action name strings used by the hybrid bridge, plus two storage paths, as public
 * static final constants with no other state. The paths are computed once when the class
 * initialises. externalStoragePath uses the external storage directory when the storage state
 * equals MEDIA_MOUNTED, ignoring case, and otherwise falls back to "/mnt/sdcard". cameraPath
 * appends "/DCIM/Camera", so the fallback gives "/mnt/sdcard/DCIM/Camera". A later mount or
 * unmount does not change either value.
 */
package com.elnora.ydh.hybrid.util;

import android.os.Environment;

public class BridgeConstants {
    /**
     * Each value is the exact text other code receives, so renaming a field is harmless but
     * editing a value changes the string every user sees. Several values differ in case from their
     * field names, for example cpcnAlipay holds "CPCNAlipay" and getAppMold holds "getAPPMold".
     */
    public static final String evokeKeyboard ="evokeKeyboard";
    public static final String cpcnAlipay = "CPCNAlipay";
    public static final String getBrandDbid = "getBrandDbid";
    public static final String cpcnWeiXinPay = "CPCNWeiXinPay";
    public static final String cmbPay = "CMBPay";
    public static final String abcPay = "ABCPay";
    public static final String shareContent = "shareContent";
    public static final String setAttributes = "setAttributes";
    public static final String toDownloadAttachment = "toDownloadAttachment";
    public static final String getAppMold = "getAPPMold";
    public static final String onAttachmentListStatus = "onAttachmentListStatus";
    public static final String pay = "pay";
    public static final String copyText = "copyText";
    public static final String getAccountData = "getAccountData";
    public static final String setAccountData = "setAccountData";
    public static final String getAppVersion = "getAppVersion";
    public static final String getUuid = "getUuid";
    public static final String getNetworkType = "getNetworkType";
    public static final String getChannelValue = "getChannelValue";
    public static final String getLogoutData = "getLogoutData";
    public static final String uploadFile ="uploadFile";
    public static final String uploadImages = "uploadImages";
    public static final String uploadTakePicture = "uploadTakePicture";
    public static final String call = "call";
    public static final String showToast = "showToast";
    public static final String orderBluetoothPrint = "orderBluetoothPrint";
    public static final String sendMessage = "sendMessage";
    public static final String scanCode = "scanCode";
    public static final String launchMiniProgram = "launchMiniProgram";
    public static final String updateToken = "updateToken";

    /**
     * Like the group above, these are plain names with no behaviour attached here, so adding one
     * only needs a unique value.
     */
    public static final String openLoginActivity = "openLoginActivity";
    public static final String openBrowser = "openBrowser";
    public static final String checkUpgrade = "checkUpgrade";
    public static final String openBluetoothSetting = "openBluetoothSetting";
    public static final String openService = "openService";
    public static final String saveImage = "saveImage";
    public static final String openSetGesturesPassword = "openSetGesturesPassword";
    public static final String getGesturePasswordStatus = "getGesturePasswordStatus";
    public static final String openPage = "openPage";
    public static final String setStoreInfo = "setStoreInfo";//设置门店信息
    public static final String getStoreInfo = "getStoreInfo";
    public static final String setGrowingCSData = "setGrowingCSData";
    public static final String finishPage = "finishPage";
    public static final String freeLogin = "freeLogin";
    public static final String openMainActivity = "openMainActivity";
    /**
     * 图片或文件保存的根路径
     */
    public static final String externalStoragePath = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
            .getAbsolutePath() : "/mnt/sdcard";
    /**
     * 相机默认照片的位置
     */
    public static final String cameraPath = externalStoragePath + "/DCIM/Camera";

}
