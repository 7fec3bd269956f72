// Stand-in for the CPCN pay SDK (not served): the Alipay result callback.
package com.cpcn.cpcn_pay_sdk;

public interface ZhifubaoCallback {
    void onResult(PayResult payResult);
}
