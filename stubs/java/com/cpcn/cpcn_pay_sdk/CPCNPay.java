// Stand-in for the CPCN pay SDK (not served): billing answers unpaid.
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CPCNPay {
    /** No WeChat app stands behind the stand-in, so the request is never handed over. */
    public static boolean weixinPay(Activity activity, String appId, String authCode) {
        return false;
    }

    /** Accepts a request with an auth code and answers it as not paid. */
    public static boolean zhifubaoPay(Activity activity, String authCode, final ZhifubaoCallback callback) {
        if (TextUtils.isEmpty(authCode)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new PayResult("not paid", "", PayResult.UNPAID));
            }
        });
        return true;
    }
}
