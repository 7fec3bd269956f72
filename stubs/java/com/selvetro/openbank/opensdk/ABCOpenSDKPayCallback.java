// Stand-in for the ABC (Agricultural Bank of China) open SDK (not served): the pay callback.
package com.selvetro.openbank.opensdk;

public interface ABCOpenSDKPayCallback {
    void paySuccess();

    void payCancel();

    void payFailure(ABCOpenSDKPayResult result);
}
