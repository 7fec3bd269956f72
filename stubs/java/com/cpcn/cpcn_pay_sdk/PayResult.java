// Stand-in for the CPCN pay SDK (not served): an Alipay pay result.
package com.cpcn.cpcn_pay_sdk;

public class PayResult {
    public static final String UNPAID = "unpaid";

    private final String memo;
    private final String result;
    private final String resultStatus;

    public PayResult(String memo, String result, String resultStatus) {
        this.memo = memo;
        this.result = result;
        this.resultStatus = resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
