/*
 * Runs an Alipay payment for a Cordova "pay" call and returns the outcome to JavaScript as a JSON
 * object with memo, result and resultStatus. execute sends the action to startPay. startPay reads
 * the order string from the first argument, URL-decodes it and starts a background thread. That
 * thread picks the SDK entry point from the decoded text, wraps what comes back in an AlipayResult
 * and completes the callback from the thread.
 */
package com.elnora.ydh.hybrid.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝插件,适用于调用支付宝支付
 */
public class BizAlipayPlugin extends CordovaPlugin {

    // 支付结果
    class AlipayResult {
        private String resultStatus, result, memo;

        public AlipayResult(String rawResult) {

            // An empty or null string leaves all three fields null, and JSONObject.put with a null
            // value leaves those keys out of the reply.
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            // Each segment is read as key={value}; for example "memo={ok}" sets memo to "ok".
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        /**
         * Map form: only the three known keys are copied and any other key is ignored; a null map
         * leaves all fields null.
         */
        public AlipayResult(Map<String, String> result) {
            if (null != result) {
                for (String key : result.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        this.result = result.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = result.get(key);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Takes the text after "key={" up to the last closing brace of the segment: for
         * "memo={ok}" the prefix is 6 characters long, so substring(6, 8) yields "ok".
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

    private static final int PAY_REQUEST_CODE = 1;

    private Context appContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        appContext = cordova.getActivity().getApplicationContext();
    }

    /**
     * Only "pay" is handled; any other action gets an error callback and returns false, which
     * Cordova treats as an action it does not know.
     */
    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {

        boolean flag = false;
        if ("pay".equals(action)) {
            flag = startPay(data, callbackContext);
        } else {
            callbackContext.error("发生异常，请检查API使用是否正确");
        }
        return flag;
    }

    /**
     * 调用支付宝支付
     */
    private boolean startPay(JSONArray data, final CallbackContext callbackContext) {

        boolean flag = false;
        //实例化CordovaArgs对象
        CordovaArgs cordovaArgs = new CordovaArgs(data);
        try {
            // The first argument must be an object with a string "info". A missing key throws
            // JSONException, and a decoding failure also throws; both end in the catch below as an
            // error callback.
            String info = cordovaArgs.getJSONObject(0).getString("info");
            String url = URLDecoder.decode(info, "utf-8");
            // PayTask calls block until the payment flow ends, so they run on their own thread and
            // not on the thread Cordova used to call execute.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    AlipayResult alipayResult;
                    // A decoded string that starts with alipay_sdk goes to payV2, which gets the
                    // undecoded info and returns a map. Any other string goes to pay, which gets
                    // the decoded text and returns a semicolon-separated string.
                    if (!TextUtils.isEmpty(url) && url.startsWith("alipay_sdk")) {
                        Map<String, String> resultMap = alipay.payV2(info, true);
                        alipayResult = new AlipayResult(resultMap);
                    } else {
                        String result = alipay.pay(url, true);
                        alipayResult = new AlipayResult(result);
                    }
                    try {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("memo", alipayResult.getMemo());
                        resultMap.put("result", alipayResult.getResult());
                        resultMap.put("resultStatus", alipayResult.getResultStatus());
                        callbackContext.success(resultMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("调用支付宝异常");
                    }
                }
            };
            // 在子线程中执行支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();

            // true only means the thread was started; the payment outcome arrives later through
            // callbackContext.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("调用支付宝异常");
        }
        return flag;
    }

    /**
     * 获取当前Activity
     */
    public Activity getActivity() {
        return this.cordova.getActivity();
    }
}
