// Stand-in for the ABC (Agricultural Bank of China) open SDK pay entry (not served): billing answers unpaid.
package com.selvetro.openbank.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ABCOpenSdk {
    /** No bank app stands behind the stand-in: every order is reported as not paid. */
    public static void callPay(Activity activity, Map params, final ABCOpenSDKPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.payFailure(new ABCOpenSDKPayResult(ABCOpenSDKPayResult.UNPAID, "not paid"));
            }
        });
    }
}
