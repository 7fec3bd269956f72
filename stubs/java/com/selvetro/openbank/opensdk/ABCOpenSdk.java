// Stand-in for the ABC (Agricultural Bank of China) open SDK pay entry (not served): billing answers unpaid.
package com.selvetro.openbank.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ABCOpenSdk {
    public static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
    private static int nextResult = UNPAID;

    /** Test-only: the outcome of the next order (then back to unpaid). */
    public static void setNextResult(int outcome) {
        nextResult = outcome;
    }

    /** No bank app stands behind the stand-in: every order is reported as not paid. */
    public static void callPay(Activity activity, Map params, final ABCOpenSDKPayCallback callback) {
        final int outcome = nextResult;
        nextResult = UNPAID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == PAID) {
                    callback.paySuccess();
                } else if (outcome == CANCELLED) {
                    callback.payCancel();
                } else {
                    callback.payFailure(new ABCOpenSDKPayResult(ABCOpenSDKPayResult.UNPAID, "not paid"));
                }
            }
        });
    }
}
