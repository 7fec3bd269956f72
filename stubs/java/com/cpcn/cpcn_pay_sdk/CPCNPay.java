// Stand-in for the CPCN pay SDK (not served): billing answers unpaid.
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CPCNPay {
    private static boolean nextWeixinAccepted;
    private static PayResult nextResult;

    /** Test-only: whether WeChat takes the next request (then back to refusing). */
    public static void setNextWeixinAccepted(boolean accepted) {
        nextWeixinAccepted = accepted;
    }

    /** Test-only: the result of the next Alipay request (then back to unpaid). */
    public static void setNextResult(PayResult result) {
        nextResult = result;
    }

    /** No WeChat app stands behind the stand-in, so the request is never handed over. */
    public static boolean weixinPay(Activity activity, String appId, String authCode) {
        boolean accepted = nextWeixinAccepted;
        nextWeixinAccepted = false;
        return accepted;
    }

    /** Accepts a request with an auth code and answers it as not paid. */
    public static boolean zhifubaoPay(Activity activity, String authCode, final ZhifubaoCallback callback) {
        if (TextUtils.isEmpty(authCode)) {
            return false;
        }
        final PayResult result = nextResult != null ? nextResult : new PayResult("not paid", "", PayResult.UNPAID);
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
        return true;
    }
}
