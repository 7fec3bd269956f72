/*
 * Connects four payment actions from Cordova JavaScript to native SDKs and reports the outcomes
 * back through the calling CallbackContext. execute chooses a pay method by action name. Each
 * method reads its inputs from the first argument object and passes them to an SDK or to
 * CordovaMainActivity. CMBPay is the only flow that sends more than one result: initialize
 * registers this plugin as the activity's listener, execute keeps the CMB callback in a field, and
 * each later onText call sends a code to that same callback, which stays open. The other flows
 * answer once, either from an SDK callback or by leaving the callback with the activity.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selvetro.openbank.opensdk.ABCOpenSDKPayCallback;
import com.selvetro.openbank.opensdk.ABCOpenSDKPayResult;
import com.selvetro.openbank.opensdk.ABCOpenSdk;
import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.hybrid.callback.ResultCallback;
import com.elnora.ydh.hybrid.callback.TextCallback;
import com.elnora.ydh.hybrid.util.YdhLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付插件,适用于调用支付
 */
public class BizPayPlugin extends CordovaPlugin implements TextCallback {

    private static final String TAG = "BizPayPlugin";

    private Context appContext;

    /**
     * Holds the most recent result sent on the CMB callback; it is replaced on every send.
     */
    private PluginResult barcodeResult;

    /**
     * Callback of the latest CMBPay call. Only that action sets it, so onText does nothing until a
     * CMBPay call has been made, and a newer CMBPay call takes over as the target.
     */
    private CallbackContext callbackContext;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        appContext = cordova.getActivity().getApplicationContext();
        //获取cordova当前活动
        final Activity activity = cordova.getActivity();
        //判断类型后再赋值扫描结果监听
        if (activity instanceof ResultCallback) {
            ((ResultCallback)activity).setCmbResponseListener(this);
        }
    }

    /**
     * Each branch returns its pay method's flag. A false flag, returned for unknown actions and
     * when a payment fails to start, also makes Cordova report the action as not handled.
     */
    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {

        boolean flag = false;
        if ("CMBPay".equals(action)) {
            this.callbackContext = callbackContext;
            flag = payCmb(data, callbackContext);
        } else if ("CPCNWeiXinPay".equals(action)) {
            flag = payWeixin(data, callbackContext);
        } else if ("CPCNAlipay".equals(action)) {
            flag = payAlipay(data, callbackContext);
        } else if ("ABCPay".equals(action)) {
            flag = payAbc(data, callbackContext);
        } else {
            callbackContext.error("发生异常，请检查API使用是否正确");
        }
        return flag;
    }

    /**
     * 调用招行支付
     */
    private boolean payCmb(JSONArray data, final CallbackContext callbackContext) {

        boolean flag = false;
        //实例化CordovaArgs对象
        CordovaArgs cordovaArgs = new CordovaArgs(data);
        try {
            // "info" must be a string in the first argument object; otherwise a JSONException
            // reaches the catch and an error callback is sent.
            String info = cordovaArgs.getJSONObject(0).getString("info");
            //调用招行支付
            Activity activity = getActivity();
            // The activity starts the payment with the two fixed endpoints and the action "pay".
            // The payment result is not returned here; it comes back later through onText.
            if (activity instanceof CordovaMainActivity) {
                String jumpUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
                String payUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
                ((CordovaMainActivity)activity).cmbPay(info, jumpUrl, payUrl, "pay");
                //先回传空结果并保持回调
                flag = sendBarcodeResult(callbackContext, "");
            } else {
                // Without CordovaMainActivity no payment is started, and the call is answered with
                // an empty success.
                callbackContext.success();
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("调用银行支付异常");
        }
        return flag;
    }

    /**
     * 调用微信支付
     */
    private boolean payWeixin(JSONArray data, final CallbackContext callbackContext) {

        boolean flag = false;
        //实例化CordovaArgs对象
        CordovaArgs cordovaArgs = new CordovaArgs(data);
        try {
            String authCode = cordovaArgs.getJSONObject(0).getString("authCode");
            //调用微信支付
            boolean isSuccess = CPCNPay.weixinPay(getActivity(), "YOUR_WECHAT_APP_ID", authCode);
            // isSuccess only shows whether the SDK accepted the request. A false value gets an
            // error right away and makes the method return false.
            if (isSuccess) {
                // 由Activity负责回调支付结果
                Activity activity = getActivity();
                if (activity instanceof CordovaMainActivity) {
                    ((CordovaMainActivity) activity).setWxCallbackContext(callbackContext);
                }
                flag = true;
            }else{
                callbackContext.error("参数错误或入网配置不正确");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("调用微信支付异常");
        }
        return flag;
    }

    /**
     * 调用支付宝支付
     */
    private boolean payAlipay(JSONArray data, final CallbackContext callbackContext) {

        boolean flag = false;
        //实例化CordovaArgs对象
        CordovaArgs cordovaArgs = new CordovaArgs(data);
        try {
            // "authCode" is required in the first argument object.
            String authCode = cordovaArgs.getJSONObject(0).getString("authCode");
            //调用支付宝支付
            boolean isSuccess = CPCNPay.zhifubaoPay(getActivity(), authCode, new ZhifubaoCallback() {

                @Override
                public void onResult(PayResult payResult) {
                    try {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("memo", payResult.getMemo());
                        resultMap.put("result", payResult.getResult());
                        resultMap.put("resultStatus", payResult.getResultStatus());
                        callbackContext.success(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("调用支付宝支付异常");
                    }
                }
            });
            // A false return is answered with an error here; a true return leaves the answer to
            // onResult.
            if (isSuccess) {
                flag = true;
            } else {
                callbackContext.error("参数错误或入网配置不正确");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("调用支付宝支付异常");
        }
        return flag;
    }

    /**
     * 调用农行支付
     */
    private boolean payAbc(JSONArray data, final CallbackContext callbackContext) {

        boolean flag = false;
        //实例化CordovaArgs对象
        CordovaArgs cordovaArgs = new CordovaArgs(data);
        try {
            // Every field except marketCode is read with getString, so a missing field throws and
            // ends in the error callback before the SDK is called.
            String appid = cordovaArgs.getJSONObject(0).getString("appid");
            String random = cordovaArgs.getJSONObject(0).getString("random");
            String timestamp = cordovaArgs.getJSONObject(0).getString("timestamp");
            // optString gives an empty string when marketCode is absent, so that key is put into
            // the map only when it has text.
            String marketCode = cordovaArgs.getJSONObject(0).optString("marketCode");
            String sign = cordovaArgs.getJSONObject(0).getString("sign");
            String channel = cordovaArgs.getJSONObject(0).getString("channel");
            String rst = cordovaArgs.getJSONObject(0).getString("rst");

            Map map = new HashMap();
            map.put("appid", appid);
            map.put("random", random);
            map.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(marketCode)) {
                map.put("marketCode", marketCode);
            }
            map.put("sign", sign);
            map.put("channel", channel);
            map.put("rst", rst);
            //调用农行支付
            ABCOpenSdk.callPay(getActivity(), map, new ABCOpenSDKPayCallback() {
                // All three outcomes, failure included, answer through success with a resultType
                // number, so JavaScript must check resultType to tell them apart.
                public void paySuccess() {
                    //支付成功
                    try {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("resultType", 1);//1支付成功,2支付取消,0支付失败
                        callbackContext.success(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("调用农行支付异常");
                    }
                }

                public void payCancel() {
                    //用户取消支付
                    try {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("resultType", 2);//1支付成功,2支付取消,0支付失败
                        callbackContext.success(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("调用农行支付异常");
                    }
                }

                // A failure also adds the SDK's code and message as errCode and errMessage.
                public void payFailure(ABCOpenSDKPayResult abcOpenSDKPayResult) {
                    //支付失败返回支付结果
                    try {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("resultType", 0);//1支付成功,2支付取消,0支付失败
                        resultMap.put("errCode", abcOpenSDKPayResult.getCode());
                        resultMap.put("errMessage", abcOpenSDKPayResult.getMessage());
                        callbackContext.success(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("调用农行支付异常");
                    }
                }
            });
            // true means the request was passed to the SDK; the outcome comes later through the
            // callbacks above.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("调用农行支付异常");
        }
        return flag;
    }

    /**
     * 发送扫码数据给H5
     */
    private boolean sendBarcodeResult(CallbackContext callbackContext, String code) {

        YdhLogger.debug(TAG, "getBarcodeSuccess: barcode:" + code + ",callbackContext:" + callbackContext + ",mBarcodePlugin:" + barcodeResult);
        boolean flag = true;
        try {
            // The code is sent as {"code": code}. The first reply to CMBPay carries an empty code,
            // and later onText calls carry the text they receive.
            JSONObject jsStr = new JSONObject();
            jsStr.put("code", code);
            // Each message gets its own PluginResult. Keep-callback stays true, so every later
            // message goes to the same open callback.
            if (barcodeResult == null) {
                barcodeResult = new PluginResult(PluginResult.Status.OK);
                barcodeResult.setKeepCallback(true);
            }
            barcodeResult = new PluginResult(PluginResult.Status.OK, jsStr); barcodeResult.setKeepCallback(true);
            callbackContext.sendPluginResult(barcodeResult);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            YdhLogger.debug(TAG, "getBarcodeSuccess: error");
            callbackContext.error("银行支付结果回调失败");
            flag = false;
        }
        return flag;
    }

    /**
     * 获取当前Activity
     */
    public Activity getActivity() {
        return this.cordova.getActivity();
    }

    /**
     * Called through TextCallback by the activity this plugin registered with; each text is sent
     * as a new code message on the kept CMB callback.
     */
    @Override
    public void onText(String barcode) {
        if (callbackContext != null) {
            sendBarcodeResult(callbackContext, barcode);
        }
    }
}
